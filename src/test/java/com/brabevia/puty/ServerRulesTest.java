/*
 * Robolectric tests of the rules for reading a server's version file and template file names.
 * Version tests start LabelServer on a temp folder holding update/version.txt and a one-byte apk,
 * then point the app's static server path and address at it. The shared static helpers await,
 * text, list, row and DATA come from ServerJobsTest. unpoint restores the statics that were saved
 * when the test was created.
 */
package com.brabevia.puty;

import static com.brabevia.puty.ServerJobsTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brabevia.label.label;
import com.brabevia.stubs.LabelServer;
import com.brabevia.tool.utility;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {
	final String[] was = { utility.serverAddr, utility.serverPath };

	@After
	public void unpoint() {
		utility.serverAddr = was[0];
		utility.serverPath = was[1];
	}

	@Test
	public void versionAnswersThatOfferNoUpdate() throws Exception {
		File dir = Files.createTempDirectory("srv").toFile(), up = new File(dir, "update"), apk = new File(up, "x.apk");
		up.mkdir();
		Files.write(apk.toPath(), new byte[1]);
		File ver = new File(up, "version.txt");
		Files.write(ver.toPath(), "1.0|2015".getBytes()); // three parts
		utility.serverPath = LabelServer.start(dir);
		// The address is the stub's base path plus "api.ashx".
		utility.serverAddr = utility.serverPath + "api.ashx";
		final Activity m = Robolectric.buildActivity(MainActivity.class).setup().get(); // the automatic check
		// The three-part version sent at MainActivity start must be reported as server_fail.
		await(() -> ShadowToast.showedToast(m.getString(R.string.server_fail)));

		final Activity a = Robolectric.buildActivity(SystemActivity.class).setup().get();
		for (String v : new String[] { "1.0.2015.125", "1.0.2015.124", null }) { // same, older, empty answer
			if (v == null)
				apk.delete();
			else
				Files.write(ver.toPath(), v.getBytes());
			// Toasts are cleared each round so showedToast sees only this round's message.
			ShadowToast.reset();
			a.findViewById(R.id.checkversion).performClick();
			Dialog wait = ShadowDialog.getLatestDialog();
			await(() -> ShadowToast.showedToast(a.getString(R.string.check_version_fail_2)));
			// The wait dialog from the click must still be the latest dialog and must be closed,
			// so no update dialog opened over it.
			assertSame(wait, ShadowDialog.getLatestDialog());
			assertFalse(wait.isShowing());
		}
	}

	@Test
	public void versionComparedPartByPartAndTextRefused() throws Exception {
		File dir = Files.createTempDirectory("srv").toFile(), up = new File(dir, "update"), ver = new File(up, "version.txt");
		up.mkdir();
		Files.write(new File(up, "x.apk").toPath(), new byte[1]);
		Files.write(ver.toPath(), "1.0.2016.1".getBytes()); // newer, though 10201610 < 102015125
		utility.serverPath = LabelServer.start(dir);
		utility.serverAddr = utility.serverPath + "api.ashx";
		final Activity a = Robolectric.buildActivity(SystemActivity.class).setup().get();
		a.findViewById(R.id.checkversion).performClick();
		// An update dialog offering 1.0.2016.1 shows the parts are compared as numbers one by one.
		await(() -> text(ShadowDialog.getLatestDialog()).contains("1.0.2016.1"));

		Files.write(ver.toPath(), "1.0.beta".getBytes());
		a.findViewById(R.id.checkversion).performClick();
		// A non-numeric part must be refused with server_fail.
		await(() -> ShadowToast.showedToast(a.getString(R.string.server_fail)));
	}

	@Test
	public void templateNameWithoutEightFieldsTakesBitmapSizeAndDefaults() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		File cat = new File(Environment.getExternalStorageDirectory(), "BrabeViaPrinter/templetes/plain");
		cat.mkdirs();
		byte[] png = Files.readAllBytes(new File(DATA, "Templete/price/price@40_30_90_1_8_2_1_2.png").toPath()); // 40x30 px
		// One name has no @ fields and one has seven. Both must ignore the name and take size from
		// the bitmap: 40 × 30 px gives 6.35 × 4.76 mm, which fits 160 px per inch (40 / 160 × 25.4
		// = 6.35). They must also take the defaults 0, 2, 6, 3, 2 and 3.
		for (String name : new String[] { "plain.png", "plain@10_20_90_1_8_2_1.png" }) {
			File f = new File(cat, name);
			Files.write(f.toPath(), png);
			TempleteActivity a = Robolectric.buildActivity(TempleteActivity.class).setup().get();
			a.findViewById(R.id.registercontent).performClick();
			ListView l = (ListView) ((LinearLayout) row(list(a, R.id.localcontentlist), 0).findViewById(R.id.ctempletelist)).getChildAt(0);
			row(l, 0).findViewById(R.id.imageView2).performClick();
			label lb = MainActivity.currentLabel.lb;
			assertArrayEquals(new float[] { 6.35f, 4.76f, 0, 2, 6, 3, 2, 3 }, new float[] { lb.Width, lb.Height, lb.Printinfo.PrintDirect,
					lb.Printinfo.PageType, lb.Printinfo.PrintDestiny, lb.Printinfo.PrintSpeed, lb.Printinfo.PrintQuantity, lb.gap }, 0.01f);
			// The file is deleted so that next round's file is the only template in the folder and
			// sits in row 0.
			f.delete();
		}
	}
}
