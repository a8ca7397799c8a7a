/*
 * Renders pages through IAtBitmap and measures them by counting dark pixels. Drawing follows
 * startJob, startPage, the draw calls, endPage, endJob, and then getJobPages to collect the pages.
 * page() and end() wrap the two ends of that sequence for the shorter tests. A job 6000 units wide
 * comes out 479 pixels wide, about 8 pixels per millimetre, and dark() relies on that scale to
 * take its box in mm.
 */
package com.syrovia.lpapi;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.syrovia.lpapi.helper.EncodeHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AtBitmapTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// dark pixels in a box given in mm
	static int dark(Bitmap b, int x0, int y0, int x1, int y1) {
		// A pixel counts as dark when its alpha is above 128 and its red below 128. The box is
		// scaled by 8, so (0, 0, 5, 5) covers 40 x 40 = 1600 pixels, and more than 1400 means
		// nearly full.
		int n = 0;
		for (int y = y0 * 8; y < y1 * 8; y++)
			for (int x = x0 * 8; x < x1 * 8; x++)
				if (Color.alpha(b.getPixel(x, y)) > 128 && Color.red(b.getPixel(x, y)) < 128) n++;
		return n;
	}

	@Test
	public void drawsJobPages() throws Exception {
		// drawImage takes a file path, so an 8x8 black PNG is written to a temporary file first.
		File img = tmp.newFile("dot.png");
		Bitmap black = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		black.eraseColor(Color.BLACK);
		FileOutputStream out = new FileOutputStream(img);
		black.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		IAtBitmap api = new AtBitmap();
		// Each call in the sequence returns 0 on success.
		assertEquals(0, api.startJob(6000, 4000));
		assertEquals(0, api.startPage());
		assertEquals(0, api.drawText("ABC", 0, 0, 2000, 1000, 800, 0));
		assertEquals(0, api.draw1DBarcode("12345670", 0, 1000, 2500, 1200));
		assertEquals(0, api.draw2DQRCode("hello", 3000, 0, 2000));
		assertEquals(0, api.drawLine(0, 2500, 2000, 2500, 50));
		assertEquals(0, api.drawRectangle(2500, 2500, 1000, 1000, 50));
		assertEquals(0, api.drawEllipse(4000, 2500, 1000, 1000, 50));
		assertEquals(0, api.drawImage(img.getPath(), 0, 3000, 500, 500));
		assertEquals(0, api.endPage());
		assertEquals(0, api.endJob());

		List<Bitmap> pages = new ArrayList<Bitmap>();
		assertEquals(0, api.getJobPages(pages));
		assertEquals(1, pages.size());
		Bitmap page = pages.get(0);
		assertEquals(479, page.getWidth());
		assertTrue(dark(page, 0, 0, 20, 10) > 0);   // text
		assertTrue(dark(page, 0, 10, 25, 22) > 500); // 1D code
		assertTrue(dark(page, 30, 0, 50, 20) > 500); // QR code
		assertTrue(dark(page, 0, 24, 20, 26) > 0);   // line
		assertTrue(dark(page, 25, 25, 35, 35) > 0);  // rectangle
		// The rectangle is drawn only as an outline, so its middle stays white.
		assertEquals(0, dark(page, 27, 27, 33, 33)); // its inside
		assertTrue(dark(page, 40, 25, 50, 35) > 0);  // ellipse
		// 500 x 500 units is 5 x 5 mm, or 1600 pixels, so more than 1400 dark means the 8x8 image
		// was stretched to fill the box.
		assertTrue(dark(page, 0, 30, 5, 35) > 1400); // image, 5 x 5 mm black
		// The gap between the shapes must stay empty, which catches any drawing that spills over.
		assertEquals(0, dark(page, 20, 20, 25, 25));
	}

	static IAtBitmap page() {
		IAtBitmap api = new AtBitmap();
		api.startJob(6000, 4000);
		api.startPage();
		return api;
	}

	static Bitmap end(IAtBitmap api) {
		api.endPage();
		api.endJob();
		List<Bitmap> pages = new ArrayList<Bitmap>();
		api.getJobPages(pages);
		return pages.get(0);
	}

	@Test
	public void drawsDecodedImageAtItsOwnSize() {
		Bitmap black = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		black.eraseColor(Color.BLACK);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		black.compress(Bitmap.CompressFormat.PNG, 100, png);
		Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(png.toByteArray()));
		IAtBitmap api = page();
		assertEquals(0, api.drawBitmap(decoded, 0, 0));
		assertTrue(dark(end(api), 0, 0, 5, 5) > 1400);
	}

	@Test
	public void transparentPartsOfAnImageStayWhite() {
		// A new ARGB_8888 bitmap starts fully transparent, so only the top-left 8x8 quarter is
		// opaque black.
		Bitmap dot = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				dot.setPixel(x, y, Color.BLACK);
		IAtBitmap api = page();
		// Stretched to 1000 x 1000 units (10 mm), the black quarter fills 0-5 mm, and the
		// transparent rest must come out white rather than black.
		assertEquals(0, api.drawBitmap(dot, 0, 0, 1000, 1000));
		Bitmap b = end(api);
		assertTrue(dark(b, 0, 0, 5, 5) > 1400);
		assertEquals(0, dark(b, 5, 5, 10, 10));
	}

	@Test
	public void dashPatternOfZerosInItsUsedPartDrawsNothing() {
		// A count of 2 uses only the first two entries, both 0, and the call returns 1 instead of
		// the 0 returned when it draws.
		assertEquals(1, page().drawDashLine(0, 0, 2000, 0, 50, new int[] { 0, 0, 100 }, 2));
	}

	@Test
	public void barcodeContentKeepsValidDigitsAndGuards() {
		assertEquals("1234567", new EncodeHelper("1234567").setBarcodeFormat(21)); // UPC-E
		// The result is 978, then 012345678, then the check digit 6: weighting the first twelve
		// digits 1, 3, 1, 3... gives 114, and 120 - 114 = 6.
		assertEquals("9780123456786", new EncodeHelper("123456789").setBarcodeFormat(29)); // ISBN
		// Codabar keeps the A and B guard letters around the digits.
		assertEquals("A1234B", new EncodeHelper("A1234B").setBarcodeFormat(26)); // Codabar
		// A Codabar draw with digits only still returns 0.
		assertEquals(0, page().draw1DBarcode("1234", 26, 0, 0, 4000, 1000, 0));
	}
}
