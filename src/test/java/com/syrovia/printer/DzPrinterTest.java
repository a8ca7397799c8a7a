package com.syrovia.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.brabevia.stubs.StandInPrinter;
import com.syrovia.printer.IDzPrinter.PrinterAddress;
import com.syrovia.printer.IDzPrinter.PrinterState;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DzPrinterTest {
	final BlockingQueue<String> events = new LinkedBlockingQueue<>();
	final DzPrinter driver = new DzPrinter();
	final PrinterAddress address = new PrinterAddress(StandInPrinter.MAC);
	final Bitmap bmp = Bitmap.createBitmap(400, 6, Bitmap.Config.ARGB_8888);
	StandInPrinter printer;

	@Before
	public void setUp() throws Exception {
		printer = new StandInPrinter();
		bmp.eraseColor(Color.WHITE);
		bmp.setPixel(1, 2, Color.BLACK);
		bmp.setPixel(398, 4, Color.BLACK); // beyond 384 dots: kept only at the width the printer reports
		// Discovery and progress-info callbacks are ignored, so only state changes and print
		// progress reach the queue.
		driver.init(RuntimeEnvironment.getApplication(), new IDzPrinter.IDzPrinterCallback() {
			public void onStateChange(PrinterAddress a, PrinterState state) { events.add(state.name()); }
			public void onPrinterDiscovery(PrinterAddress a, IDzPrinter.PrinterInfo info) { }
			public void onProgressInfo(IDzPrinter.ProgressInfo info, Object addInfo) { }
			public void onPrintProgress(PrinterAddress a, Bitmap b, IDzPrinter.PrintProgress p, Object addInfo) { events.add(p + " " + addInfo); }
		});
	}

	@After
	public void tearDown() throws Exception {
		printer.finish();
	}

	String next() throws InterruptedException {
		// Gives null after 10 s without an event, so a stalled driver fails an equality check
		// rather than hanging the test.
		return events.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void printWhileConnectingSendsEveryCopyThenOneSuccess() throws Exception {
		Bundle param = new Bundle();
		param.putInt("PRINT_QUALITY", 2);
		param.putInt("PRINT_DENSITY", 6);
		param.putInt("PRINT_SPEED", 3);
		param.putInt("GAP_TYPE", 2);
		param.putInt("PRINT_DIRECTION", 0);
		param.putInt("PRINT_COPIES", 2);
		assertTrue(driver.connect(address));
		// print is called right after connect returns, before Connected arrives, and the job must
		// still go out once connected.
		assertTrue(driver.print(bmp, param));
		assertEquals("Connecting", next());
		assertEquals("Connected", next());
		assertEquals(StandInPrinter.NAME, driver.getPrinterInfo().deviceName);
		assertEquals(StandInPrinter.MAC, driver.getPrinterInfo().deviceAddress);
		assertEquals("Printing", next());
		assertEquals("Connected", next());
		// Two copies are requested but only one Success follows; the 300 ms poll below checks that
		// no second event arrives.
		assertEquals("Success null", next());
		assertNull(events.poll(300, TimeUnit.MILLISECONDS));

		BitmapPackage expected = new BitmapPackage(203, 832);
		expected.print(bmp, param);
		ByteArrayOutputStream want = new ByteArrayOutputStream(), got = new ByteArrayOutputStream();
		for (int i = 0; i < 2; i++)
			for (PackageBuffer b = expected.getHead(); b != null; b = expected.getNext(b))
				want.write(b.mBuffer, 0, b.length());
		for (byte[] f : printer.pages())
			got.write(f, 0, f.length);
		assertArrayEquals(want.toByteArray(), got.toByteArray());
	}

	@Test
	public void faultGivesFailedWithReason() throws Exception {
		printer.status = Command.DZIP_NOPAPER;
		driver.connect(address);
		driver.print(bmp, new Bundle());
		String e;
		while ((e = next()) != null && !e.startsWith("Failed")) { }
		assertEquals("Failed NoPaper", e);
		// After the fault the driver stays Connected and does not drop the link.
		assertEquals(PrinterState.Connected, driver.getPrinterState());
	}

	@Test
	public void failedConnectionGivesDisconnected() throws Exception {
		printer.socket.close();
		assertTrue(driver.connect(address));
		driver.print(bmp, new Bundle());
		assertEquals("Connecting", next());
		assertEquals("Disconnected", next());
		assertEquals("Failed Disconnected", next());
	}
}
