/*
 * Plain settings holder for a one-dimensional barcode's type, bar position and readable-text
 * position.
 */
package com.brabevia.label;

public class barcode1d {

	public int barcodeType = 1; // 编码类型
	public int barcodePlace = 0;// 条码位置
	public float readContentPlace = 5;// 可读字符位置
}
