/*
 * Serializable holder for one label element's state: font style flags and size, frame position and
 * size, scale, kind, title, id, content text, rotation, selection and zoom flags, and lock and
 * print flags, on top of the barcode settings it inherits from Property.
 */
package com.brabevia.label;

public class ElementData extends Property {
	private static final long serialVersionUID = -4562416625227634181L;

	public int fontBlod = 0;
	public int fontItalic = 0;
	public int fontUnderline = 0;// 字体样式
	public float fontSize = 80f;// 字体大小
	public float left;// 边框位置
	public float top;
	public float height;
	public float width;
	public float scale = 1f;
	public int type = -1;
	public String Title = "";
	public String id = "";
	public int zoomdirect = 0;
	public float ltRectLeft = 0;
	public float ltRectRight = 0;
	public float ltRectTop = 0;
	public float ltRectBottom = 0;
	public boolean isselected = false;
	public boolean iszoom = false;
	public String _content = "";
	public int rate = 0;

	public int isLock = 0;
	public int isPrinter = 1;

}
