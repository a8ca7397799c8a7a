package com.brabevia.label;

import java.io.Serializable;

/**
 * Serializable base holding barcode settings; a dataSourceColIndex of -1 means no data column is
 * bound.
 */
public class Property implements Serializable {

	public int barcodeType = 0;// 编码类型
	public int encoding = 1;// 字符集
	public int barckgroundTransparency = 0;// 背景透明度
	public int blankSpaceWidth = 0;// 空白边距
	public int errorCorrectionLevel = 1;// 纠错等级 L M H Q
	public int isLock = 0;
	public int isPrinter = 1;
	public int rate = 0;
	
	
	public String dataSourceColName = "";
	public int dataSourceColIndex = -1;
}
