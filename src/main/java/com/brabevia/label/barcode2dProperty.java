package com.brabevia.label;

/**
 * Defaults for two-dimensional barcodes; transparency defaults to 1 here but 0 in Property.
 */
public class barcode2dProperty {

	public int barcodeType = 0;// 条码类型
	public int encoding = 1;// 编码
	public int barckgroundTransparency = 1;// 透明度
	public int blankSpaceWidth = 0;// 空白边距
	public int errorCorrectionLevel = 1;// 纠错等级

}
