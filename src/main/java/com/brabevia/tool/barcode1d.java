/*
 * Encodes text into a one-dimensional barcode with ZXing and turns the resulting bit matrix into
 * an opaque black-and-white ARGB bitmap. toBitmap is shared with barcode2d, which uses it for
 * two-dimensional formats.
 */
package com.brabevia.tool;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class barcode1d {
	/**
	 * Never returns null: content or a size the format cannot take gives a blank bitmap.
	 */
	public static Bitmap create1DImage(String content, int width, int height, BarcodeFormat format) {
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height);
			return toBitmap(matrix);
		} catch (Exception e) {
			e.printStackTrace();
			// Clamps each side to at least 1 pixel because createBitmap rejects zero or negative
			// sizes; a request of 0 by 40 gives a 1 by 40 blank image.
			return Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Config.ARGB_8888);
		}
	}

	static Bitmap toBitmap(BitMatrix matrix) {
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		// Row-major order: pixel (x, y) sits at y * w + x, which matches the stride w passed to
		// setPixels.
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
