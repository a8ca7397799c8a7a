package com.syrovia.common;

import android.content.Context;

import java.nio.charset.Charset;

public class DzString {
	public static String format(Context ctx, int resId, Object... args) {
		// args fill the placeholders of the string resource.
		return ctx.getString(resId, args);
	}

	public static String createStringWithTailZero(byte[] data) {
		return data == null ? null : createStringWithTailZero(data, 0, data.length);
	}

	/**
	 * Decodes the bytes from offset up to the first 0 byte or the end index length.
	 */
	public static String createStringWithTailZero(byte[] data, int offset, int length) {
		// Null data gives null rather than an exception.
		if (data == null)
			return null;
		int end = offset;
		// length is an end index: data {0x41, 0x42, 0, 0x43} with offset 0 and length 4 gives
		// "AB".
		while (end < length && data[end] != 0)
			end++;
		return new String(data, offset, end - offset, Charset.forName("UTF-8"));
	}
}
