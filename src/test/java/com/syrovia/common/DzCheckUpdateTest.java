/*
 * Two checks of the update code. check() shows a progress dialog and, when no server answers,
 * closes it and shows a failure toast. DzHttpUtil.sendGetRequest puts its parameter map into the
 * query string. The first test polls the main looper while the request thread runs. The second
 * starts a JDK HttpServer on a free local port and stops it in finally.
 */
package com.syrovia.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syrovia.net.DzHttpUtil;
import com.syrovia.view.DzMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DzCheckUpdateTest {
	@Test
	public void showsCheckingThenNoAnswerMessage() throws Exception {
		DzMainActivity a = Robolectric.buildActivity(DzMainActivity.class).setup().get();
		new DzCheckUpdate().check(a);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Checking for updates…", shadowOf(dialog).getMessage().toString());

		// the fixed host does not answer here; wait for the request thread to give up
		for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Could not reach the update server", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void getSendsParametersAsQuery() throws Exception {
		final String[] query = new String[1];
		// Port 0 lets the system choose a free port, which is read back through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// A one-element array holds the query because the lambda can capture only effectively
			// final locals.
			query[0] = ex.getRequestURI().getQuery();
			// A length of -1 sends the headers with no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		try {
			DzHttpUtil.sendGetRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/v",
					Collections.singletonMap("a", "1")).close();
		} finally {
			server.stop(0);
		}
		// Checked after the request has returned, by which time the handler has stored the query.
		assertEquals("a=1", query[0]);
	}
}
