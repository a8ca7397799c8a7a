/*
 * Robolectric tests of the settings screens: each test opens activities, clicks their rows or
 * buttons, and checks which activity was started, which dialog appeared, or what value landed in
 * the Global holders. start() sets up MainActivity before every test. quit() calls quit() on the
 * IDzPrinter factory instance and resets Global.globalOther().printinfo to three empty strings, so
 * a default printer chosen in one test does not reach the next. open() and text() are shared
 * helpers for launching a screen and reading a TextView.
 */
package com.brabevia.puty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevia.stubs.StandInPrinter;
import com.syrovia.printer.IDzPrinter;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void start() {
		// Runs MainActivity through create, start and resume before each test, so every settings
		// screen opens on top of the state it leaves.
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void quit() {
		IDzPrinter.Factory.getInstance().quit();
		Global.globalOther().printinfo = new String[] { "", "", "" };
	}

	/**
	 * setup() takes the activity through its whole start-up lifecycle; no intent is passed, so the
	 * screen receives Robolectric's default launch intent.
	 */
	static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	@Test
	public void hubRowsOpenTheirScreens() {
		SystemActivity a = open(SystemActivity.class);
		// rows and screens are parallel arrays, so clicking rows[i] must start screens[i] and a
		// reorder in one needs the same reorder in the other; templete leads to SystemFontActivity
		// and fontmanger to FontActivity.
		int[] rows = { R.id.print, R.id.labelproperty, R.id.barcode, R.id.image, R.id.templete, R.id.fontmanger };
		Class<?>[] screens = { SystemPrintActivity.class, SystemLabelActivity.class, SystemBarcodeActivity.class,
				SystemImageActivity.class, SystemFontActivity.class, FontActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			// getNextStartedActivity consumes the recorded intent, so each loop step checks only
			// the start caused by its own click.
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// The last three rows open dialogs rather than activities, and each one is read back
		// through ShadowDialog.getLatestDialog().
		a.findViewById(R.id.changelanguage).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup1));
		a.findViewById(R.id.checkversion).performClick();
		// Right after the click, the version check shows a loading dialog whose text is the
		// check_version_wait string.
		assertEquals(a.getString(R.string.check_version_wait), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.loading_textView1));
		a.findViewById(R.id.getverisonhistory).performClick();
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textView2).length() > 0);
	}

	@Test
	public void defaultPrinterIsWherePrintingReadsIt() throws Exception {
		StandInPrinter printer = new StandInPrinter();
		ActivityController<PrintActvity> c = Robolectric.buildActivity(PrintActvity.class).setup();
		// The second child of content34 holds the setting rows, and its first row opens the
		// printer chooser; that intent is replayed into SystemPrintActivity so the chooser starts
		// the way PrintActvity launches it.
		LinearLayout rows = (LinearLayout) ((LinearLayout) c.get().findViewById(R.id.content34)).getChildAt(1);
		rows.getChildAt(0).performClick();
		Intent i = shadowOf(c.get()).getNextStartedActivity();
		SystemPrintActivity s = Robolectric.buildActivity(SystemPrintActivity.class, i).setup().get();
		ListView list = (ListView) ((LinearLayout) s.findViewById(R.id.content2)).getChildAt(0);
		// getView(0, ...) builds the first list row directly; clicking the parent of imageView06
		// makes that printer the default.
		View row = list.getAdapter().getView(0, null, list);
		((View) row.findViewById(R.id.imageView06).getParent()).performClick();
		// The choice is stored as {lower-case name, MAC, ""} in printinfo, and the chooser then
		// finishes itself.
		assertArrayEquals(new String[] { StandInPrinter.NAME.toLowerCase(), StandInPrinter.MAC, "" }, Global.globalOther().printinfo);
		assertTrue(s.isFinishing());
		// Pausing and resuming makes PrintActvity show the stored printer again, and its label
		// carries the name in upper case.
		c.pause().resume();
		assertEquals(StandInPrinter.NAME.toUpperCase(), ((TextView) c.get().findViewById(R.id.textViewprintname)).getText().toString());
		printer.finish();
	}

	@Test
	public void namelessBondedPrinterIsListed() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The bonded device has an address but no name, and the list must still hold one row for
		// it.
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
		SystemPrintActivity s = open(SystemPrintActivity.class);
		ListView list = (ListView) ((LinearLayout) s.findViewById(R.id.content2)).getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void defaultsAreStoredInTheirGlobals() {
		SystemLabelActivity l = open(SystemLabelActivity.class);
		((EditText) l.findViewById(R.id.editText21)).setText("60");
		l.findViewById(R.id.reback).performClick();
		// Typing 60 into the width field and pressing reback stores 60 in
		// Global.globalLabel().Width.
		assertEquals(60f, Global.globalLabel().Width, 0);

		// Blod acts as a 0/1 toggle, so one click on the row around imageView07 must give 1 -
		// previous: 0 becomes 1 and 1 becomes 0.
		int blod = Global.globalFont().Blod;
		((View) open(SystemFontActivity.class).findViewById(R.id.imageView07).getParent()).performClick();
		assertEquals(1 - blod, Global.globalFont().Blod);

		int trans = Global.globalOther().barckgroundTransparency;
		SystemBarcodeActivity b = open(SystemBarcodeActivity.class);
		((View) b.findViewById(R.id.imageView25).getParent()).performClick();
		// barckgroundTransparency flips the same way, from 0 to 1 or from 1 to 0.
		assertEquals(1 - trans, Global.globalOther().barckgroundTransparency);
		// An emptied field keeps its value.
		float lw = Global.globalOther().lineWidth;
		((EditText) b.findViewById(R.id.EditText01)).setText("");
		b.findViewById(R.id.reback).performClick();
		// An empty field does not stop reback from closing the screen.
		assertTrue(b.isFinishing());
		assertEquals(lw, Global.globalOther().lineWidth, 0);

		SystemImageActivity m = open(SystemImageActivity.class);
		((EditText) m.findViewById(R.id.editText1)).setText("1.5");
		m.findViewById(R.id.reback).performClick();
		// The image screen takes a decimal, and 1.5 lands unchanged in roundradius.
		assertEquals(1.5f, Global.globalOther().roundradius, 0);
	}

	@Test
	public void yunTabsSwitchForms() {
		// The Yun screen shows one form at a time inside content34, registration by default. The
		// first TextView of the shown form matches the caption of its tab.
		YunActvity a = open(YunActvity.class);
		ViewGroup content = (ViewGroup) a.findViewById(R.id.content34);
		View login = a.findViewById(R.id.logincontent), register = a.findViewById(R.id.registercontent);
		assertEquals(text(register, R.id.textView1), text(content.getChildAt(0), 0));
		login.performClick();
		assertEquals(text(login, R.id.textViewprintname), text(content.getChildAt(0), 0));
		// The selected login tab gets the 0xffe7e7e7 background.
		assertEquals(0xffe7e7e7, ((ColorDrawable) login.getBackground()).getColor());
		register.performClick();
		// Switching back leaves exactly one child, so the old form is replaced rather than
		// stacked.
		assertEquals(1, content.getChildCount());
		assertEquals(text(register, R.id.textView1), text(content.getChildAt(0), 0));
	}

	/** The text of v's view id, or of v's first child for id 0. */
	static String text(View v, int id) {
		// A missing id yields null and then a NullPointerException, and a view that is not a
		// TextView throws ClassCastException; either one fails the calling test.
		return ((TextView) (id == 0 ? ((ViewGroup) v).getChildAt(0) : v.findViewById(id))).getText().toString();
	}
}
