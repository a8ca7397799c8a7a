package com.syrovia.common;

/**
 * A mutable int (used as an in-out offset) and unsigned byte helpers.
 */
public class DzInteger {
	public int value;

	public DzInteger(int value) {
		this.value = value;
	}

	public static int toInteger(byte b) {
		// (byte) -1 gives 255.
		return b & 0xFF;
	}

	public static String toHexString(byte b) {
		// (byte) 0x0A gives "0A"; (byte) -1 gives "FF".
		return String.format("%02X", b & 0xFF);
	}
}
