/*
 * Tests the barcode rules. Creating a 1D image gives a blank bitmap of the asked size rather than
 * throwing on bad sizes or on text the format cannot encode. A stored Barcode1DList row maps each
 * column to the right field of barcode1delement. A 2D element keeps no image when encoding fails
 * and applies the error-correction level only for QR. Every test sets up MainActivity first, and
 * the stored-row test then uses SqliteHelper.DB.
 */
package com.brabevia.tool;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brabevia.core.SqliteHelper;
import com.brabevia.core.b1d;
import com.brabevia.label.barcode1delement;
import com.brabevia.label.barcode2delement;
import com.brabevia.puty.MainActivity;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeRulesTest {
	/**
	 * Asserts the exact width x height and that no pixel is opaque black, which rejects any drawn
	 * bar.
	 */
	static void blank(Bitmap b, int w, int h) {
		assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		for (int p : px)
			assertNotEquals(Color.BLACK, p);
	}

	@Test
	public void oneDNeverFailsAndGivesABlankOfTheAskedSize() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// a caption taller than the element: the element asks for a negative height
		new barcode1delement("123", BarcodeFormat.CODE_128, 0, 0, 80, 5, 1).init();
		// Non-positive sizes come out as one pixel here: a height of -20 gives 80x1, and a width
		// of 0 gives 1x30.
		blank(barcode1d.create1DImage("123", 80, -20, BarcodeFormat.CODE_128), 80, 1);
		blank(barcode1d.create1DImage("", 0, 30, BarcodeFormat.CODE_128), 1, 30);
		// Chinese text cannot be encoded in CODE_128, nor é in CODE_39, and both still give a
		// blank of the full 80x30.
		blank(barcode1d.create1DImage("中文", 80, 30, BarcodeFormat.CODE_128), 80, 30);
		blank(barcode1d.create1DImage("é", 80, 30, BarcodeFormat.CODE_39), 80, 30);
	}

	@Test
	public void storedOneDElementReadsEachColumn() {
		Robolectric.buildActivity(MainActivity.class).setup();
		b1d.CreateBarcode1DList();
		// Because each column holds its own index, a field's value shows which column it was read
		// from: left comes from column 21, dataSourceColIndex from 32, and dataSourceColName is
		// the text "31".
		Object[] row = new Object[33]; // every column holds its own index
		for (int i = 0; i < 33; i++)
			row[i] = i;
		row[0] = "B1";
		// repeat(32) plus the final "?" gives 33 placeholders, one per column.
		SqliteHelper.DB.execSQL("insert into Barcode1DList values(" + "?,".repeat(32) + "?)", row);
		barcode1delement el = new b1d().getBarcode1delements("B1").get(0);
		assertArrayEquals(new float[] { 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 32 }, new float[] { el.left, el.top, el.rate, el.isLock, el.isPrinter,
				el.barcodeType, el.encoding, el.barckgroundTransparency, el.blankSpaceWidth, el.errorCorrectionLevel, el.dataSourceColIndex }, 0);
		assertEquals("31", el.dataSourceColName);
	}

	@Test
	public void twoDCatchesAllAndTakesTheLevelOnlyForQr() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// An element built with empty content and a null argument has no image until init() runs.
		barcode2delement el = new barcode2delement("", null, 0f, 0f, 0, 0, 1); // as every XML load does
		assertNull(el.img2d);
		el._content = "中文";
		// DATA_MATRIX cannot encode these characters, so init() must swallow the failure and leave
		// img2d null.
		el.barcodeType = 1; // DATA_MATRIX
		el.init();
		assertNull(el.img2d);
		el._content = "HELLO WORLD 12345";
		el.barcodeType = 2; // PDF_417, with the level the element always has
		el.init();
		assertNotNull(el.img2d);
		el.barcodeType = 0;
		el.blankSpaceWidth = 0;
		int[] sides = new int[3];
		// With no quiet zone, one pixel per module makes the width equal the module count. The 17
		// alphanumeric characters fit QR version 1 (21 modules) at L and M, but H needs version 2
		// (25 modules).
		for (int l = 0; l < 3; l++) { // L, M, H: version 1, 1, 2
			el.errorCorrectionLevel = l;
			el.init();
			sides[l] = el.img2d.getWidth();
		}
		assertArrayEquals(new int[] { 21, 21, 25 }, sides);
		// A blank space of 4 adds 4 modules on each side at level H: 25 + 2 * 4 = 33.
		el.blankSpaceWidth = 4;
		el.init();
		assertEquals(33, el.img2d.getWidth());
	}
}
