/*
 * Builds and parses one framed printer message. A frame holds a start byte (0xAA to the device,
 * 0xBB from it), the command byte, and a length of one byte, or two when it is 0xC0 or more. After
 * the length come the payload and a checksum byte. toBytes writes a frame and valueOf reads one
 * back, and the payload is read with caller-held cursors through the pop methods. PackageBuffer
 * collects serialized frames.
 */
package com.syrovia.printer;

import com.syrovia.common.DzArrays;
import com.syrovia.common.DzInteger;
import com.syrovia.common.DzString;

import java.io.InvalidObjectException;
import java.util.Arrays;

public class DataPackage {
	public static final byte HOST_TO_DEVICE_DATA_START  =   (byte)0xAA;
	public static final byte DEVICE_TO_HOST_DATA_START  =   (byte)0xBB;

	/**
	 * The third argument is used as an end position: available bytes are length - offset. Returns
	 * null while the frame is still incomplete, so the caller can retry with more data. Throws on
	 * a wrong start byte or a bad checksum.
	 */
	public static DataPackage valueOf(byte[] data, int offset, int length) throws InvalidObjectException {
		if (data[offset + 0] != DEVICE_TO_HOST_DATA_START) {
			throw new InvalidObjectException("Package should start with 0x" + DzInteger.toHexString(DEVICE_TO_HOST_DATA_START));
		}

		// 数据不够，无法进行进一步判断
		if (length - offset < 4)
			return null;

		DataPackage ret = null;
		// Long form: e.g. length bytes C1 02 give ((0xC1 & 0x3F) << 8) + 0x02 = 258, and the whole
		// frame is 258 + 5 = 263 bytes.
		if (DzInteger.toInteger(data[offset + 2]) >= 0xC0) {
			// 数据不够，无法进行进一步判断
			if (length - offset < 5)
				return null;

			int dataLen = ((DzInteger.toInteger(data[offset + 2]) & 0x3F) << 8) + DzInteger.toInteger(data[offset + 3]);

			// 数据不够，无法进行进一步判断
			if (length - offset < dataLen + 5)
				return null;

			// Summing from the command byte through the checksum gives a checksum of 0 for a
			// well-formed frame. This is because the stored byte is the complement of the sum
			// before it.
			if (calcCRC(data, offset + 1, offset + dataLen + 5) != 0)
				throw new InvalidObjectException("Package CRC error!");

			// An empty payload leaves mData null rather than a zero-length array. Otherwise the
			// payload is copied out of the input buffer.
			ret = dataLen <= 0
				? new DataPackage(data[offset + 1])
				: new DataPackage(data[offset + 1], Arrays.copyOfRange(data, offset + 4, offset + 4 + dataLen));
		} else {
			int dataLen = DzInteger.toInteger(data[offset + 2]);

			// 数据不够，无法进行进一步判断
			if (length - offset < dataLen + 4)
				return null;

			if (calcCRC(data, offset + 1, offset + dataLen + 4) != 0)
				throw new InvalidObjectException("Package CRC error!");
			ret = dataLen <= 0 ? new DataPackage(data[offset + 1]) : new DataPackage(data[offset + 1], Arrays.copyOfRange(data, offset + 3, offset + 3 + dataLen));
		}

		return ret;
	}

	public final byte mCMD;

	public final byte[] mData;

	public DataPackage(byte cmd) {
		mCMD = cmd;
		mData = null;
	}

	public DataPackage(byte cmd, byte[] data) {
		mCMD = cmd;
		mData = data;
	}

	public DataPackage(byte cmd, byte[] data1, int offset1, int length1, byte[] data2, int offset2, int length2) {
		mCMD = cmd;
		// Sized as (length1 - offset1) + (length2 - offset2), so the lengths act as end positions.
		// For example, offsets 0 and 2 with lengths 3 and 5 give 6 bytes, the second part starting
		// at index 3.
		mData = new byte[length1 - offset1 + length2 - offset2];
		DzArrays.copyTo(mData, 0, data1, offset1, length1);
		DzArrays.copyTo(mData, length1 - offset1, data2, offset2, length2);
	}

	public DataPackage(byte cmd, byte data) {
		mCMD = cmd;
		mData = new byte[1];
		mData[0] = data;
	}

	public DataPackage(byte cmd, byte data1, byte data2) {
		mCMD = cmd;
		mData = new byte[2];
		mData[0] = data1;
		mData[1] = data2;
	}

	/**
	 * With ebv, values of 0xC0 or more take two bytes with the top two bits set: 300 = 0x12C
	 * becomes C1 2C, while 0x50 stays the single byte 50. Without ebv the value is always two
	 * big-endian bytes.
	 */
	public DataPackage(byte cmd, short data, boolean ebv) {
		mCMD = cmd;
		if (ebv) {
			if (data >= 0xC0) {
				mData = new byte[2];
				mData[0] = (byte)((data >> 8) | 0xC0);
				mData[1] = (byte)(data & 0xFF);
			} else {
				mData = new byte[1];
				mData[0] = (byte)(data & 0xFF);
			}
		} else {
			mData = new byte[2];
			mData[0] = (byte)(data >> 8);
			mData[1] = (byte)(data & 0xFF);
		}
	}

	public byte popByte() {
		// These wrappers start a fresh cursor at 0, so every call reads the first payload byte.
		// Nothing is removed from the package, and only a caller-supplied DzInteger carries
		// position between calls.
		return popByte(new DzInteger(0), (byte)0);
	}

	public byte popByte(byte defaultValue) {
		return popByte(new DzInteger(0), defaultValue);
	}

	/**
	 * On success the cursor advances by one. Past the end, the default is returned and the cursor
	 * is left alone.
	 */
	public byte popByte(DzInteger offset, byte defaultValue) {
		if ((offset != null) && (offset.value < getDataLen())) {
			defaultValue = mData[offset.value];
			offset.value++;
		}
		return defaultValue;
	}

	public short popShort() {
		return popShort(new DzInteger(0), (short)0);
	}

	public short popShort(short defaultValue) {
		return popShort(new DzInteger(0), defaultValue);
	}

	public short popShort(DzInteger offset, short defaultValue) {
		if ((offset != null) && (offset.value + 1 < getDataLen())) {
			// Reads big-endian: bytes 01 2C give 300. With a single byte left, that byte alone is
			// returned and the cursor moves by one.
			defaultValue = (short)((DzInteger.toInteger(mData[offset.value]) << 8) | DzInteger.toInteger(mData[offset.value + 1]));
			offset.value += 2;
		} else if ((offset != null) && (offset.value < getDataLen())) {
			defaultValue = (short)(DzInteger.toInteger(mData[offset.value]));
			offset.value++;
		}
		return defaultValue;
	}

	public short popEBV() {
		return popEBV(new DzInteger(0), (short)0);
	}

	public short popEBV(short defaultValue) {
		return popEBV(new DzInteger(0), defaultValue);
	}

	public short popEBV(DzInteger offset, short defaultValue) {
		if ((offset != null) && (offset.value < getDataLen())) {
			defaultValue = (short)(DzInteger.toInteger(mData[offset.value]));
			// Both top bits set (0xC0 or more) makes this two-byte EBV. If the second byte is
			// missing, the raw first byte is returned and only one byte is consumed.
			if (((defaultValue & 0xC0) == 0xC0) && (offset.value + 1 < getDataLen())) {
				defaultValue = (short)(((defaultValue & 0x3F) << 8) | (DzInteger.toInteger(mData[offset.value + 1])));
				offset.value += 2;
			} else {
				offset.value++;
			}
		}
		return defaultValue;
	}

	public String popString() {
		return popString(null);
	}

	public String popString(String defaultValue) {
		// Always decodes the whole payload, not from any cursor. The default is kept when the
		// payload is empty or the helper returns null.
		if (getDataLen() > 0) {
			String ret = DzString.createStringWithTailZero(mData);
			if (ret != null)
				defaultValue = ret;
		}

		return defaultValue;
	}

	/**
	 * Returns one int per payload byte, converted the same way as the length bytes, or null for an
	 * empty payload.
	 */
	public int[] popIntArray() {
		int dataLen = getDataLen();
		if (dataLen <= 0)
			return null;

		int[] ret = new int[dataLen];
		for(int i = 0;i < dataLen;i++) {
			ret[i] = DzInteger.toInteger(mData[i]);
		}
		return ret;
	}

	/**
	 * The largest value two EBV bytes can hold: 14 bits, 0x3FFF.
	 */
	public static final int MAX_EBV_VALUE = 16383;

	/**
	 * The third argument is an exclusive end. The byte sum is complemented and cut to 8 bits:
	 * bytes 01 02 sum to 3, giving 0xFC.
	 */
	public static byte calcCRC(byte[] data, int offset, int length) {
		int ret = 0;
		while (offset < length)
			ret += DzInteger.toInteger(data[offset++]);
		return (byte)(~ret);
	}

	/**
	 * Writes the same encoding as the ebv constructor into a caller buffer and returns the
	 * position after it, offset + 1 or offset + 2.
	 */
	public static int pushEBV(byte[] data, int offset, short ebvData) {
		if (ebvData >= 0xC0) {
			data[offset + 0] = (byte)((ebvData >> 8) | 0xC0);
			data[offset + 1] = (byte)(ebvData & 0xFF);
			return offset + 2;
		} else {
			data[offset + 0] = (byte)ebvData;
			return offset + 1;
		}
	}

	public int getDataLen() {
		return mData == null ? 0 : mData.length;
	}

	/**
	 * Overhead is 4 bytes (start, command, length, checksum), or 5 with a two-byte length. For
	 * example, a 10-byte payload gives 14 and a 200-byte payload gives 205.
	 */
	public int getPackageLen() {
		int retLen = getDataLen();
		if (retLen >= 0xC0)
			retLen += 5;
		else
			retLen += 4;
		return retLen;
	}

	public byte[] toBytes() {
		int retLen = getPackageLen();
		byte[] ret = new byte[retLen];
		ret[0] = DataPackage.HOST_TO_DEVICE_DATA_START;
		ret[1] = mCMD;
		int dataLen = getDataLen();
		if (dataLen >= 0xC0) {
			ret[2] = (byte)((dataLen >> 8) | 0xC0);
			ret[3] = (byte)(dataLen & 0xFF);
			DzArrays.copyTo(ret, 4, mData, 0, dataLen);
			// Checksum covers the command byte up to the last payload byte and is stored in the
			// final slot.
			ret[retLen - 1] = calcCRC(ret, 1, retLen - 1);
		} else {
			ret[2] = (byte)dataLen;
			DzArrays.copyTo(ret, 3, mData, 0, dataLen);
			ret[retLen - 1] = calcCRC(ret, 1, retLen - 1);
		}
		return ret;
	}

	public String toString() {
		return DzArrays.toString(toBytes(), DzArrays.HexSeperator.WithOx);
	}
}
