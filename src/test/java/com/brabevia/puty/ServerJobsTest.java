/*
 * Robolectric tests that download templates, fonts and an app update from a LabelServer stub
 * serving stubs/labelserver, then use them locally. start points the app at the stub, builds
 * MainActivity and finds the BrabeViaPrinter folder in external storage where downloads land.
 * unpoint restores the static server address and path saved in was. Downloads finish
 * asynchronously, so await pumps the main looper with simulated time between real sleeps. The list
 * and row helpers read list views held as the first child of a LinearLayout and build row views
 * straight from their adapters.
 */
package com.brabevia.puty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevia.stubs.LabelServer;
import com.brabevia.tool.utility;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	static final File DATA = new File("stubs/labelserver");
	/**
	 * was is filled when JUnit creates the instance, before start runs pointApp. That instance is
	 * made anew for each test.
	 */
	final String[] was = { utility.serverAddr, utility.serverPath };
	File base;

	@Before
	public void start() throws Exception {
		LabelServer.pointApp();
		Robolectric.buildActivity(MainActivity.class).setup();
		base = new File(Environment.getExternalStorageDirectory(), "BrabeViaPrinter");
	}

	@After
	public void unpoint() {
		utility.serverAddr = was[0];
		utility.serverPath = was[1];
	}

	/**
	 * Up to 200 rounds of 50 ms sleep plus 100 ms of looper time: about 10 s real and 20 s
	 * simulated before failing.
	 */
	static void await(BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(c.getAsBoolean());
	}

	static ListView list(Activity a, int id) {
		return (ListView) ((LinearLayout) a.findViewById(id)).getChildAt(0);
	}

	static View row(ListView l, int i) {
		// Each row view is built anew with a null convertView. Clicks on it work only through
		// handlers that the adapter attaches in getView.
		return l.getAdapter().getView(i, null, l);
	}

	@Test
	public void serverTemplateDownloadedThenUsedAsNewLabel() throws Exception {
		final TempleteActivity a = Robolectric.buildActivity(TempleteActivity.class).setup().get();
		// logincontent shows the server list and registercontent shows the local one.
		a.findViewById(R.id.logincontent).performClick();
		await(() -> list(a, R.id.templetecategory) != null);
		ListView cats = list(a, R.id.templetecategory);
		cats.performItemClick(row(cats, 0), 0, 0);
		await(() -> list(a, R.id.templetelist) != null);
		row(list(a, R.id.templetelist), 0).findViewById(R.id.imageView1).performClick();
		// The name starts 100_150, and the new label is later expected to be 100 × 150 with
		// "express", its folder, as lname.
		String name = "express/express@100_150_0_2_6_3_1_3.png";
		final File got = new File(base, "templetes/" + name);
		// A download counts as done once the file exists and the downloaded entry has left the
		// server list.
		await(() -> got.exists() && list(a, R.id.templetelist).getAdapter().getCount() == 0);
		assertArrayEquals(Files.readAllBytes(new File(DATA, "Templete/" + name).toPath()), Files.readAllBytes(got.toPath()));

		a.findViewById(R.id.registercontent).performClick();
		View cat = row(list(a, R.id.localcontentlist), 0);
		row((ListView) ((LinearLayout) cat.findViewById(R.id.ctempletelist)).getChildAt(0), 0).findViewById(R.id.imageView2).performClick();
		com.brabevia.label.label lb = MainActivity.currentLabel.lb;
		assertEquals(100f, lb.Width, 0.01f);
		assertEquals(150f, lb.Height, 0.01f);
		assertEquals(got.getPath(), lb.backGroundImageUrl);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LabelActvity.class.getName(), next.getComponent().getClassName());
		assertEquals("express", next.getStringExtra("lname"));
	}

	@Test
	public void serverFontDownloadedAndPicked() throws Exception {
		final FontActivity a = Robolectric.buildActivity(FontActivity.class, new Intent().putExtra("from", "labelinput")).setup().get();
		a.findViewById(R.id.logincontent).performClick();
		await(() -> list(a, R.id.fontcategorylist) != null);
		row(list(a, R.id.fontcategorylist), 0).findViewById(R.id.imageView2).performClick();
		final File got = new File(base, "fonts/Arvo-Regular.ttf");
		await(() -> got.exists() && list(a, R.id.fontcategorylist).getAdapter().getCount() == 0);
		assertEquals(new File(DATA, "font/Arvo-Regular.ttf").length(), got.length());

		a.findViewById(R.id.registercontent).performClick();
		ListView local = list(a, R.id.scontentlist);
		local.performItemClick(row(local, 0), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Arvo-Regular.ttf", shadowOf(a).getResultIntent().getStringExtra("font"));
	}

	@Test
	public void newerVersionDownloadedThenHistoryShown() throws Exception {
		await(() -> text(ShadowDialog.getLatestDialog()).contains("1.0.2015.126"));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		final File apk = new File(base, "BrabeViaPrinter.apk");
		await(() -> apk.exists() && new File(base, "update.txt").exists());
		assertEquals(new File(DATA, "update/BrabeViaPrinter.apk").length(), apk.length());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		// A second MainActivity create is expected to delete update.txt and show the history
		// dialog starting with the installed version, 1.0.2015.125.
		Robolectric.buildActivity(MainActivity.class).create();
		assertFalse(new File(base, "update.txt").exists());
		assertTrue(text(ShadowDialog.getLatestDialog()).startsWith("1.0.2015.125"));
	}

	@Test
	public void downloadThatCannotBeWrittenIsReported() throws Exception {
		await(() -> text(ShadowDialog.getLatestDialog()).contains("1.0.2015.126"));
		// With the content path pointing into a missing folder, writing the update fails and the
		// Download_failed toast must appear.
		MainActivity.contentPathString = base + "/gone"; // its folder is missing
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		await(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.Download_failed)));
	}

	/** Opens the templates screen on its local list, with the folder's files (path, bytes) written first. */
	TempleteActivity local(String... files) throws Exception {
		// Arguments come in path and content pairs. An odd count reads past the end of files.
		for (int i = 0; i < files.length; i += 2) {
			File f = new File(base, "templetes/" + files[i]);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), files[i + 1].getBytes());
		}
		TempleteActivity a = Robolectric.buildActivity(TempleteActivity.class).setup().get();
		// 100 ms of looper time lets the local list fill before the test reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return a;
	}

	@Test
	public void strayFileInTemplatesFolderIsNoCategory() throws Exception {
		// A loose file at the top of the templates folder must not become a category; only the
		// "shop" folder is listed.
		TempleteActivity a = local("notes.txt", "x", "shop/tag.png", "x");
		ListView cats = list(a, R.id.localcontentlist);
		assertEquals(1, cats.getAdapter().getCount());
		assertEquals("shop", ((TextView) row(cats, 0).findViewById(R.id.textView13)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void undecodableTemplateIsNotUsed() throws Exception {
		// The bytes "x" are not a PNG, so tapping use on this template must start no activity.
		TempleteActivity a = local("shop/tag.png", "x");
		View cat = row(list(a, R.id.localcontentlist), 0);
		row((ListView) ((LinearLayout) cat.findViewById(R.id.ctempletelist)).getChildAt(0), 0).findViewById(R.id.imageView2).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	static String text(Dialog d) {
		// A missing dialog or text view gives "" so await conditions can call contains safely.
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.textView2);
		return t == null ? "" : t.getText().toString();
	}
}
