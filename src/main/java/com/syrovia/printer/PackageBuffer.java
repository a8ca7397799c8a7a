/*
 * Packs serialized DataPackage frames back to back into one fixed 1000-byte array, tracking the
 * used length. mBuffer is public, so only its first length() bytes are meaningful.
 */
package com.syrovia.printer;

import com.syrovia.common.DzArrays;

public class PackageBuffer {
	public static final int BUFFER_MAX_LENGTH = 1000;

	public final byte[] mBuffer = new byte[BUFFER_MAX_LENGTH];

	protected int mBufLen = 0;

	public boolean push(DataPackage package2Write) {
		int packageLen = package2Write.getPackageLen();
		// A frame that would overflow is rejected whole and nothing is written. The caller must
		// check the result.
		if (mBufLen + packageLen > BUFFER_MAX_LENGTH)
			return false;

		DzArrays.copyTo(mBuffer, mBufLen, package2Write.toBytes());
		mBufLen += packageLen;

		return true;
	}

	public boolean push(byte cmd) {
		return push(new DataPackage(cmd));
	}

	public boolean push(byte cmd, byte[] data) {
		return push(new DataPackage(cmd, data));
	}

	public boolean push(byte cmd, byte data) {
		return push(new DataPackage(cmd, data));
	}

	public boolean push(byte cmd, byte data1, byte data2) {
		return push(new DataPackage(cmd, data1, data2));
	}

	public boolean push(byte cmd, short data, boolean ebv) {
		return push(new DataPackage(cmd, data, ebv));
	}

	public boolean pushEBV(byte cmd, short data) {
		return push(new DataPackage(cmd, data, true));
	}

	public int length() {
		return mBufLen;
	}

	public String toString() {
		// Dumps only the used part as hex.
		return DzArrays.toString(mBuffer, 0, mBufLen, DzArrays.HexSeperator.WithOx);
	}
}
