/*
 * Checks the DataPackage frame: AA, command, length, data, then a check byte that is the NOT of
 * the sum of every byte after AA. Replies start with BB and parse back through valueOf, which
 * returns null for too few bytes and throws InvalidObjectException on a bad check byte. Also
 * covers popEBV reading values below 0xC0 as one byte, and DzArrays.combine joining byte arrays.
 */
package com.syrovia.printer;

import static org.junit.Assert.*;

import com.syrovia.common.DzArrays;
import com.syrovia.common.DzInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InvalidObjectException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataPackageTest {
	static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
		return r;
	}

	@Test
	public void framesWithCrcAndOneOrTwoByteLength() throws Exception {
		// ~(0x46 + 0x01 + 0x02) = ~0x49 = 0xB6.
		assertArrayEquals(b(0xAA, 0x46, 0x01, 0x02, 0xB6), new DataPackage((byte) 0x46, (byte) 2).toBytes());
		// With the flag set, 300 (0x012C) is written as the two bytes C1 2C. The check is ~(0x26 +
		// 0x02 + 0xC1 + 0x2C) = ~0x115, whose low byte is 0xEA.
		assertArrayEquals(b(0xAA, 0x26, 0x02, 0xC1, 0x2C, 0xEA), new DataPackage((byte) 0x26, (short) 300, true).toBytes());
		// A 0xC0-byte payload needs the two-byte length C0 C0, so the frame is AA and the command,
		// two length bytes, the payload, and one check byte: 0xC0 + 5.
		byte[] big = new DataPackage((byte) 0x21, new byte[0xC0]).toBytes();
		assertEquals(0xC0 + 5, big.length);
		assertArrayEquals(b(0xAA, 0x21, 0xC0, 0xC0), Arrays.copyOf(big, 4));
		assertEquals((byte) ~(0x21 + 0xC0 + 0xC0), big[big.length - 1]);
		// Replacing AA with BB makes the frame a reply, which valueOf parses.
		big[0] = (byte) 0xBB;
		assertEquals(0xC0, DataPackage.valueOf(big, 0, big.length).getDataLen());
	}

	@Test
	public void parsesReplyBack() throws Exception {
		byte[] reply = b(0xBB, 0x70, 0x02, 0x01, 0x2C, 0x60, 0xBB);
		// 4 of the 6 bytes are not a full frame, so the result is null; the trailing BB past byte
		// 6 is never read.
		assertNull(DataPackage.valueOf(reply, 0, 4));
		DataPackage p = DataPackage.valueOf(reply, 0, 6);
		assertEquals(0x70, p.mCMD);
		assertEquals(300, p.popShort());
		reply[5] = 0x61;
		try {
			DataPackage.valueOf(reply, 0, 6);
			fail();
		} catch (InvalidObjectException e) {
		}
	}

	@Test
	public void popsOneByteEbvBelowC0() {
		DataPackage p = new DataPackage((byte) 0x70, b(0x80, 0x05));
		DzInteger off = new DzInteger(0);
		// 0x80 is below 0xC0, so it is read as one byte and the offset moves by one; the next byte
		// then gives 5.
		assertEquals(0x80, p.popEBV(off, (short) 0));
		assertEquals(5, p.popEBV(off, (short) 0));
	}

	@Test
	public void combinesPrimitiveArrays() {
		assertArrayEquals(b(1, 2, 3), (byte[]) DzArrays.combine(b(1), b(2, 3)));
	}
}
