/*
 * Feeds bytes one at a time to a SocketPackageReader whose callbacks record text lines as they
 * arrive and packets as "cmd:short", and moves the main looper's clock to test timing. Lines come
 * out trimmed. After a frame with a bad check byte, input is dropped until 1 s passes with no
 * bytes. A packet left incomplete is discarded after 10 s.
 */
package com.syrovia.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrovia.printer.DataPackage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketPackageReaderTest {
	final List<String> got = new ArrayList<>();
	final SocketPackageReader r = new SocketPackageReader(null) {
		protected void onReadCommand(String c) { got.add(c); }
		protected void onReadPackage(DataPackage p) { got.add(p.mCMD + ":" + p.popShort()); }
	};

	void feed(byte... b) {
		for (byte x : b)
			r.onReadData(x);
	}

	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void linesAndPacketsPassWhileBadDataShutsTheLineUntilQuiet() {
		// reply is command 0x70 carrying 0x01 0x2C = 300, which is logged as "112:300"; bad
		// changes only the final check byte.
		byte[] reply = { (byte) 0xBB, 0x70, 0x02, 0x01, 0x2C, 0x60 }, bad = reply.clone();
		bad[5] = 0x61;
		feed("\r\n OK 1 \r\n".getBytes());
		feed(reply);
		assertEquals(List.of("OK 1", "112:300"), got);

		feed(bad); // CRC error: what follows within 1 s of the last dropped byte is dropped too
		feed(reply);
		// Each reply fed within 1 s restarts the quiet window, so two 600 ms waits never make one
		// clear second and both later replies are dropped.
		later(600);
		feed(reply);
		later(600);
		feed(reply);
		assertEquals(2, got.size());
		// 1001 ms without a byte reopens the line.
		later(1001);
		feed(reply);
		assertEquals("112:300", got.get(2));

		feed((byte) 0xBB, (byte) 0x70); // a partial packet is dropped after 10 s
		// 11.1 s passes the 10 s limit, so the two header bytes are discarded and "AT" is read as
		// a line.
		later(11100);
		feed("AT\n".getBytes());
		assertEquals(List.of("OK 1", "112:300", "112:300", "AT"), got);
	}
}
