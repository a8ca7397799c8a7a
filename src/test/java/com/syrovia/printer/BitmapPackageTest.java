/*
 * Checks the bytes BitmapPackage emits for a bitmap. print() fills a chain of PackageBuffer
 * objects, walked from getHead() through getNext(), and hex() joins them into spaced upper-case
 * hex. Each frame in the expected string is AA, a command, a length, the data, and a check byte.
 * The second test runs one package on a narrow and then a wider bitmap and expects the same bytes
 * as a fresh package given only the wide one.
 */
package com.syrovia.printer;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapPackageTest {
	@Test
	public void emitsPageForSmallBitmap() {
		// A 16x6 bitmap with a black 4x3 block at x 8-11, y 2-4, plus single dots in both bottom
		// corners.
		Bitmap bmp = Bitmap.createBitmap(16, 6, Bitmap.Config.ARGB_8888);
		for (int y = 2; y < 5; y++)
			for (int x = 8; x < 12; x++)
				bmp.setPixel(x, y, Color.BLACK);
		bmp.setPixel(0, 5, Color.BLACK);
		bmp.setPixel(15, 5, Color.BLACK);
		Bundle param = new Bundle();
		// The four values show up in the expected stream as one-byte frames (AA 46 01 02, AA 43 01
		// 06, AA 44 01 03, AA 42 01 02). Each check byte is the NOT of command + length + data:
		// ~(0x46 + 0x01 + 0x02) = 0xB6.
		param.putInt("PRINT_QUALITY", 2);
		param.putInt("PRINT_DENSITY", 6);
		param.putInt("PRINT_SPEED", 3);
		param.putInt("GAP_TYPE", 2);

		assertEquals("AA 20 00 DF AA 25 04 C0 04 C0 00 52 AA 46 01 02 B6 AA 43 01 06 B5 AA 44 01 03 B7 AA 42 01 02 BA "
				+ "AA 27 01 02 D5 AA 26 01 06 D2 AA 22 01 01 DB AA 21 03 02 01 F0 E8 AA 21 04 00 00 80 01 59 AA 28 00 D7",
				hex(new BitmapPackage(Command.Default_PrinterParam), bmp, param));
	}

	static String hex(BitmapPackage pkg, Bitmap bmp, Bundle param) {
		// print must report success before the chain is read.
		assertTrue(pkg.print(bmp, param));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (PackageBuffer b = pkg.getHead(); b != null; b = pkg.getNext(b))
			out.write(b.mBuffer, 0, b.length());
		StringBuilder hex = new StringBuilder();
		for (byte v : out.toByteArray())
			hex.append(String.format("%02X ", v));
		return hex.toString().trim();
	}

	@Test
	public void widerPageAfterNarrowOneIsNotClipped() {
		Bitmap wide = Bitmap.createBitmap(24, 1, Bitmap.Config.ARGB_8888);
		wide.setPixel(23, 0, Color.BLACK);
		// The reference comes from a fresh package, so any width left over from the 8-pixel page
		// would show up as a difference.
		String alone = hex(new BitmapPackage(Command.Default_PrinterParam), wide, new Bundle());
		BitmapPackage pkg = new BitmapPackage(Command.Default_PrinterParam);
		hex(pkg, Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888), new Bundle());
		assertEquals(alone, hex(pkg, wide, new Bundle()));
	}
}
