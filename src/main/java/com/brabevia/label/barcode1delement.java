/*
 * Draws a one-dimensional barcode and its readable text as a single bitmap element on a label
 * canvas. init sets up a paint and picks the ZXing format from barcodeType. It then generates a
 * bar image one text line shorter than the element. drawtext composes the bars and the text into
 * tempBitmap, and rate rotates that into reelBitmap and re-centres the bounding rect on its old
 * centre. draw redoes the composition while zooming and builds everything lazily if nothing exists
 * yet. It then paints reelBitmap and syncs the rect, width and height before the base class draws.
 */
package com.brabevia.label;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.google.zxing.BarcodeFormat;
import com.brabevia.puty.Global;
import com.brabevia.tool.utility;

public class barcode1delement extends element {
	public Bitmap img1d = null;
	public int textPlace = 0;

	float linew = 0;
	float rectsize = 0;

	BarcodeFormat barcodeFormat;
	Bitmap reelBitmap, tempBitmap, image;

	/**
	 * x and y are added to the rect origin's current values rather than replacing them; right and
	 * bottom then follow from w and h.
	 */
	public barcode1delement(String content, BarcodeFormat _barcodeFormat, float x, float y, float w, float h,
			float zoom) {
		this.scale = zoom;
		this.type = 1;
		this.Title = "一维码属性";
		this._content = content;

		this.width = w;
		this.tempWidth = w;
		this.height = h;
		this.tempHeight = h;
		this.barcodeFormat = _barcodeFormat;
		this.RectLeft += x;
		this.RectTop += y;
		this.RectRight = this.RectLeft + w;
		this.RectBottom = this.RectTop + h;
		// Pixel lengths of half a millimetre and three millimetres.
		this.linew = utility.MM2Px(0.5f);
		rectsize = utility.MM2Px(3);
	}

	@Override
	public void init() {
		super.init();
		Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		myPaint.setAntiAlias(true);
		myPaint.setTypeface(Typeface.DEFAULT);
		// Text size is the millimetre size at fontIndex in the global table, converted to pixels
		// and multiplied by scale.
		myPaint.setTextSize(utility.MM2Px(Global.fontSize[fontIndex]) * scale);
		myPaint.setColor(Color.BLACK);
		myPaint.setFakeBoldText(fontBlod != 0);
		myPaint.setTextSkewX(fontItalic == 0 ? 0 : -0.5f);
		myPaint.setUnderlineText(fontUnderline != 0);
		FontMetrics fm = myPaint.getFontMetrics();
		// This is the full line height from font top to bottom, and it is taken off the bar height
		// below; e.g. tempHeight 200 and textHeight 30 leave 170 px of bars.
		float textHeight = (fm.bottom - fm.top);

		// This overrides the format passed to the constructor; only type 1 gives CODE_39, and
		// every other value, including ones outside 0 to 4, gives CODE_128.
		this.barcodeFormat = BarcodeFormat.CODE_128;
		switch (this.barcodeType) {
		case 0:
			this.barcodeFormat = BarcodeFormat.CODE_128;
			break;
		case 1:
			this.barcodeFormat = BarcodeFormat.CODE_39;
			break;
		case 2:
		case 3:
		case 4:
			this.barcodeFormat = BarcodeFormat.CODE_128;
			break;
		}

		image = com.brabevia.tool.barcode1d.create1DImage(_content, (int) tempWidth, (int) (tempHeight - textHeight),
				this.barcodeFormat);

		drawtext();
		rate();
	}

	/**
	 * Needs image from init, and allocates a new tempBitmap of tempWidth by tempHeight on every
	 * call.
	 */
	void drawtext() {
		Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		myPaint.setAntiAlias(true);
		myPaint.setTypeface(Typeface.DEFAULT);
		myPaint.setTextSize(utility.MM2Px(Global.fontSize[fontIndex]) * scale);
		myPaint.setColor(Color.BLACK);
		myPaint.setFakeBoldText(fontBlod != 0);
		myPaint.setTextSkewX(fontItalic == 0 ? 0 : -0.5f);
		myPaint.setUnderlineText(fontUnderline != 0 ? true : false);
		FontMetrics fm = myPaint.getFontMetrics();
		float textHeight = (fm.bottom - fm.top);
		float textWidth = myPaint.measureText(_content);
		tempBitmap = Bitmap.createBitmap((int) (tempWidth), (int) tempHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(tempBitmap);

		// Centres the text horizontally; e.g. tempWidth 300 and textWidth 100 give x = 100, and
		// text wider than the element gets a negative x and is cut off at both sides.
		float cptw = (this.tempWidth - textWidth) / 2;
		// With textPlace 0 the text sits below the bars, its baseline 0.2 mm above the bottom.
		// With 1 it sits above, its top at y = 0 and the bars starting 0.2 mm above the line's
		// end. Any other value draws the bars only and leaves the bottom band blank.
		if (this.textPlace == 0) {
			RectF desF = new RectF(0, 0, tempWidth, tempHeight - textHeight);
			canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), desF, null);
			canvas.drawText(_content, cptw, desF.height() + textHeight - utility.MM2Px(0.2f), myPaint);
		} else if (this.textPlace == 1) {
			RectF desF = new RectF(0, 0 + textHeight - utility.MM2Px(0.2f), tempWidth, tempHeight);
			canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), desF, null);
			canvas.drawText(_content, cptw, -fm.top, myPaint);

		} else {
			RectF desF = new RectF(0, 0, tempWidth, tempHeight - textHeight);
			canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), desF, null);
		}
	}

	/**
	 * Rotates tempBitmap by rate degrees and keeps the rect's centre fixed; e.g. a rect of 0..300
	 * by 0..100 with a 100 by 300 rotated bitmap becomes left 100, top -100, right 200, bottom
	 * 200.
	 */
	public void rate() {
		reelBitmap = utility.rotateBitmap(tempBitmap, this.rate);
		float ew = reelBitmap.getWidth();
		float eh = reelBitmap.getHeight();
		PointF centerPoint = new PointF(this.RectLeft + (this.RectRight - RectLeft) / 2,
				this.RectTop + (this.RectBottom - RectTop) / 2);
		RectF ds = new RectF(centerPoint.x - ew / 2, centerPoint.y - eh / 2, centerPoint.x + ew / 2,
				centerPoint.y + eh / 2);
		this.RectLeft = ds.left;
		this.RectRight = ds.right;
		this.RectTop = ds.top;
		this.RectBottom = ds.bottom;
	}

	@Override
	public void draw(Canvas canvas) {
		// The rect holds the rotated size, so an odd number of quarter turns swaps it back to
		// unrotated width and height; rate 90 gives rt 1 and swaps, rate 45 gives rt 0 and does
		// not.
		if (iszoom) {
			int rt = this.rate / 90;
			if (rt % 2 == 0) {
				this.tempWidth = RWidth();
				this.tempHeight = RHeight();
			} else {
				this.tempWidth = RHeight();
				this.tempHeight = RWidth();
			}
			drawtext();
			rate();
		}
		// A null tempBitmap means nothing has been composed yet, so the whole build runs first.
		if (this.tempBitmap == null)
			init();
		canvas.drawBitmap(reelBitmap, RectLeft, RectTop, null);

		// The rect takes the rotated bitmap's size, so width and height follow it after each draw.
		this.RectRight = this.RectLeft + reelBitmap.getWidth();
		this.RectBottom = this.RectTop + reelBitmap.getHeight();
		this.width = this.RWidth();
		this.height = this.RHeight();
		super.draw(canvas);
	}

}
