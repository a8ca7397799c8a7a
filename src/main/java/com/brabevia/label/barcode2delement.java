/*
 * Draws a two-dimensional code (QR, Data Matrix or PDF417) as a label element. The constructor
 * stores content, position and size and calls init at once, so the inherited barcode settings at
 * that moment decide the symbol. init maps the numeric type, charset and correction codes to ZXing
 * values, generates img2d, rotates it and sizes the rect. draw stretches img2d into the rect.
 */
package com.brabevia.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.brabevia.tool.barcode2d;
import com.brabevia.tool.utility;

public class barcode2delement extends element {
	public Bitmap img2d = null;
	public int fontColor = Color.BLACK;
	private static final long serialVersionUID = -4408832763855531282L;

	public barcode2delement(String content, Property pty, Float _l, Float _t, float _w, float _h, float zoom) {
		this.scale = zoom;
		this.Title = "二维码属性";
		this.type = 2;
		this._content = content;
		this.left = _l;
		this.top = _t;
		this.width = _w;
		this.height = _h;
		this.RectLeft = this.left;
		this.RectTop = this.top;

		this.init();
	}

	@Override
	public void init() {
		BarcodeFormat _barcodetype;
		// Type 1 gives Data Matrix, 2 gives PDF417, and any other value gives QR.
		switch (this.barcodeType) {
		case 1:
			_barcodetype = BarcodeFormat.DATA_MATRIX;
			break;
		case 2:
			_barcodetype = BarcodeFormat.PDF_417;
			break;
		default:
			_barcodetype = BarcodeFormat.QR_CODE;
			break;

		}
		String _encoding = "utf-8";
		// Encoding 2 gives GBK, 3 gives ISO-8859-1, and anything else keeps UTF-8.
		switch (this.encoding) {
		case 2:
			_encoding = "gbk";
			break;
		case 3:
			_encoding = "iso-8859-1";
			break;
		}
		ErrorCorrectionLevel el = ErrorCorrectionLevel.H;
		// Codes 0, 1 and 2 give L, M and H; any other value gives Q.
		switch (this.errorCorrectionLevel) {
		case 0:
			el = ErrorCorrectionLevel.L;
			break;
		case 1:
			el = ErrorCorrectionLevel.M;
			break;
		case 2:
			el = ErrorCorrectionLevel.H;
			break;
		default:
			el = ErrorCorrectionLevel.Q;
			break;

		}
		// Size is truncated to whole pixels, and blankSpaceWidth is passed on as the margin.
		img2d = barcode2d.create2DImage(this._content, (int) this.width, (int) this.height, _barcodetype, _encoding,
				this.blankSpaceWidth, el);

		// On a null image the rect keeps its old right and bottom edges and draw paints nothing.
		if (img2d != null) {
			// Turns by 360 minus rate, so rate 90 rotates the image 270 degrees.
			img2d = utility.rotateBitmap(img2d, 360 - this.rate);
			Canvas txtcanvas = new Canvas();
			txtcanvas.drawBitmap(img2d, 0, 0, null);
			// The rect takes the stored width and height, not the rotated bitmap's size, so the
			// image is scaled into that box.
			this.RectRight = this.RectLeft + this.width;
			this.RectBottom = this.RectTop + this.height;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (img2d != null) {
			// Width and height are first taken back from the rect, so a rect changed elsewhere
			// resizes the element.
			width = RWidth();
			height = RHeight();

			Rect sr = new Rect(0, 0, img2d.getWidth(), img2d.getHeight());
			canvas.drawBitmap(img2d, sr, new RectF(RectLeft, RectTop, RectRight, RectBottom), null);
			super.draw(canvas);
		}
	}
}
