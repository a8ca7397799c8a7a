package com.brabevia.tool;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class barcode2d {
	/**
	 * Returns null when the content cannot be encoded in this format.
	 */
	public static Bitmap create2DImage(String content, int width, int height, BarcodeFormat format, String encoding,
			int margin, ErrorCorrectionLevel level) {
		// A new map each call, so hints from one call never reach another.
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, encoding);
		// The margin is passed to the writer as given.
		hints.put(EncodeHintType.MARGIN, margin);
		// only QR_CODE takes the level in this form
		if (format == BarcodeFormat.QR_CODE)
			hints.put(EncodeHintType.ERROR_CORRECTION, level);
		try {
			// Shares barcode1d's conversion, so set modules are black and clear ones white.
			return barcode1d.toBitmap(new MultiFormatWriter().encode(content, format, width, height, hints));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
