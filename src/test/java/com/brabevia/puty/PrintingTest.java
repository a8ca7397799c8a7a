package com.brabevia.puty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevia.core.printerparameter;
import com.brabevia.label.element;
import com.brabevia.label.label;
import com.brabevia.sdk.Print;
import com.brabevia.stubs.StandInPrinter;
import com.brabevia.tool.utility;
import com.brabevia.ui.PrintExpandableListView;
import com.syrovia.printer.BitmapPackage;
import com.syrovia.printer.Command;
import com.syrovia.printer.IDzPrinter;
import com.syrovia.printer.PackageBuffer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintingTest {
	StandInPrinter printer;

	@Before
	public void start() throws Exception {
		printer = new StandInPrinter();
		// The entries are the name, the MAC and an empty third entry. noPrinterChosenGivesMessage
		// overwrites all three with empty strings to reach its no-printer path.
		Global.globalOther().printinfo = new String[] { StandInPrinter.NAME, StandInPrinter.MAC, "" };
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void quit() throws Exception {
		IDzPrinter.Factory.getInstance().quit();
		printer.finish();
		// Both fields are static and would otherwise leak into the next test run in the same JVM.
		Global.dataSourceList = null;
		PrintActvity.printModeByPage = 0;
	}

	/**
	 * Polls up to 1000 times, sleeping 10 ms and then idling the main looper so posted callbacks
	 * run. That gives about 10 s of real time before the final assertTrue fails.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** A text element of the current label bound to column "name" of two data rows. */
	element bind() {
		label lb = MainActivity.currentLabel.lb;
		// createTXT appends the new element, so the last entry of lb.Elements is the one just
		// made.
		new Print().createTXT(lb, "x", 5, 5, 60, 20);
		element e = lb.Elements.get(lb.Elements.size() - 1);
		// Index 0 and name "name" match the single key each row map below holds.
		e.dataSourceColIndex = 0;
		e.dataSourceColName = "name";
		List<Object> rows = new ArrayList<Object>();
		for (String s : new String[] { "A1", "B2" }) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("name", s);
			rows.add(m);
		}
		// Two rows make the preview count "1 / 2" and "2 / 2", and make the print jobs below
		// produce one label per row.
		Global.dataSourceList = rows;
		return e;
	}

	@Test
	public void previewStepsThroughDataRows() {
		element e = bind();
		// The preview opens on row one, so the element's content has already been replaced by
		// "A1".
		PrintViewActvity a = Robolectric.buildActivity(PrintViewActvity.class).setup().get();
		TextView count = (TextView) a.findViewById(R.id.textView3);
		ImageView image = (ImageView) a.findViewById(R.id.printviewlabelimage);
		assertEquals("1 / 2", count.getText().toString());
		assertEquals("A1", e._content);
		a.findViewById(R.id.nextlabel).performClick();
		assertEquals("2 / 2", count.getText().toString());
		assertEquals("B2", e._content);
		// The image view shows the same bitmap object that the app keeps in
		// MainActivity.currentBitmap, not a copy.
		assertSame(MainActivity.currentBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
		// A second next on the last row leaves the count at "2 / 2", so paging does not wrap.
		a.findViewById(R.id.nextlabel).performClick();
		assertEquals("2 / 2", count.getText().toString());
		a.findViewById(R.id.lastlabel).performClick();
		assertEquals("A1", e._content);
	}

	@Test
	public void portraitBackgroundDrawnWhole() throws Exception {
		// 200 pixels make a 10 × 20 image. Indices 100–199 are rows 10–19, the bottom half.
		int[] px = new int[200];
		Arrays.fill(px, 100, 200, Color.BLUE); // 10 x 20: top half clear, bottom half blue
		File f = File.createTempFile("tall", ".png");
		Bitmap.createBitmap(px, 10, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		// The label is taller than wide, like the image. A blue pixel near the bottom middle shows
		// that the lower half was drawn rather than cut off.
		label lb = new label("", 20, 40);
		lb.backGroundImageUrl = f.getPath();
		Bitmap b = utility.createBitmap(lb, true);
		assertEquals(Color.BLUE, b.getPixel(b.getWidth() / 2, b.getHeight() - 2));
	}

	@Test
	public void everyPrintSettingsGroupExpands() {
		// The test passes if expanding groups 0 to 4 of the settings adapter throws nothing.
		ExpandableListView l = new ExpandableListView(RuntimeEnvironment.getApplication());
		l.setAdapter(new PrintExpandableListView(RuntimeEnvironment.getApplication()).adapter);
		for (int g = 0; g < 5; g++)
			l.expandGroup(g);
	}

	/** The print progress dialog that was shown. */
	static Dialog progress() {
		// The dialog is matched by its loading text starting with printing_msg_1. Returns null
		// when no shown dialog matches.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = (TextView) d.findViewById(R.id.loading_textView1);
			if (t != null && t.getText().toString().startsWith(d.getContext().getString(R.string.printing_msg_1)))
				return d;
		}
		return null;
	}

	/**
	 * Starts a print without waiting for it to finish.
	 */
	PrintActvity print() {
		PrintActvity a = Robolectric.buildActivity(PrintActvity.class).setup().get();
		a.findViewById(R.id.right).performClick();
		return a;
	}

	@Test
	public void printsEachDataRowTwiceAtThePrinter() throws Exception {
		element e = bind();
		label lb = MainActivity.currentLabel.lb;
		PrintActvity a = Robolectric.buildActivity(PrintActvity.class).setup().get();
		// With imageView3 tapped before printing, the test below expects every data row to be sent
		// twice.
		a.findViewById(R.id.imageView3).performClick();
		a.findViewById(R.id.right).performClick();
		// Idling first lets the progress dialog be shown before progress() looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		final Dialog progress = progress();
		await(() -> !progress.isShowing());

		// The expected stream is rebuilt the way the app is expected to build it: render each row,
		// scale it, pack it with BitmapPackage and write every packet buffer twice.
		ByteArrayOutputStream want = new ByteArrayOutputStream(), got = new ByteArrayOutputStream();
		for (String row : new String[] { "A1", "B2" }) {
			e._content = row;
			Bitmap r = utility.createBitmap(lb, false);
			Matrix m = new Matrix();
			// The rendered bitmap is scaled to the label's pixel size at 203 dpi in each axis.
			m.postScale(utility.MM2Px(lb.Width, 203) / r.getWidth(), utility.MM2Px(lb.Height, 203) / r.getHeight());
			BitmapPackage p = new BitmapPackage(203, printer.width);
			p.print(Bitmap.createBitmap(r, 0, 0, r.getWidth(), r.getHeight(), m, true), printerparameter.GetBundle(lb));
			for (int copy = 0; copy < 2; copy++)
				for (PackageBuffer b = p.getHead(); b != null; b = p.getNext(b))
					want.write(b.mBuffer, 0, b.length());
		}
		// All frames are joined and compared byte for byte, so both order and count must match:
		// A1, A1, B2, B2.
		for (byte[] f : printer.pages())
			got.write(f, 0, f.length);
		assertArrayEquals(want.toByteArray(), got.toByteArray());
	}

	/** Runs a print after tapping the rows tagged tags, with pages typed into the pages field, and returns the labels printed. */
	int printRows(String pages, String... tags) throws Exception {
		PrintActvity a = Robolectric.buildActivity(PrintActvity.class).setup().get();
		for (String t : tags)
			a.findViewById(R.id.content34).findViewWithTag(t).performClick();
		((EditText) a.findViewById(R.id.editText1)).setText(pages);
		a.findViewById(R.id.right).performClick();
		await(() -> PrintActvity.currentPrintCount == 0);
		int n = 0;
		for (byte[] f : printer.pages())
			n += f[1] == 0x28 ? 1 : 0;
		return n;
	}

	@Test
	public void decimalPageNumberPrintsThatPage() throws Exception {
		element e = bind();
		// The typed "2.0" must select page 2: exactly one label, and the element is left holding
		// the second row's "B2".
		assertEquals(1, printRows("2.0", "6"));
		assertEquals("B2", e._content);
	}

	@Test
	public void loopPerDataRowPrintsOneCopyEach() throws Exception {
		bind();
		// With printCopies set to 3 and two rows, tapping the row tagged "7" is still expected to
		// give 2 labels, one per row.
		MainActivity.currentLabel.lb.printCopies = 3;
		assertEquals(2, printRows("", "7"));
	}

	@Test
	public void printerFaultOffersRetrySkipCancelAll() throws Exception {
		printer.status = Command.DZIP_NOPAPER;
		print();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = progress();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The fault alert names the status and offers Confirm, cancel and cancel_all on the
		// positive, negative and neutral buttons.
		assertTrue(shadowOf(d).getMessage().toString().contains("NoPaper"));
		assertEquals(d.getContext().getString(R.string.Confirm), d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals(d.getContext().getString(R.string.cancel), d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals(d.getContext().getString(R.string.cancel_all), d.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		// Cancel all must close progress and reset the print count to 0.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertEquals(0, PrintActvity.currentPrintCount);
	}

	@Test
	public void noPrinterChosenGivesMessage() {
		// Empty name and MAC mean no printer is chosen. The test expects a toast and no frames
		// sent.
		Global.globalOther().printinfo = new String[] { "", "", "" };
		PrintActvity a = print();
		assertEquals(a.getString(R.string.Please_select_a_printer), ShadowToast.getTextOfLatestToast());
		assertTrue(printer.frames.isEmpty());
	}

	@Test
	public void moreSettingsPickersSetPrintInfo() {
		ActivityController<PrintSettingMoreActivity> c = Robolectric.buildActivity(PrintSettingMoreActivity.class).setup();
		PrintSettingMoreActivity a = c.get();
		// The picker rows are children of the first child of content34. The first three rows open
		// pickers in the order of actions.
		LinearLayout rows = (LinearLayout) ((LinearLayout) a.findViewById(R.id.content34)).getChildAt(0);
		String[] actions = { "printdestiny2", "printspeed2", "printquantity2" };
		int[] picked = { 12, 4, 3 };
		for (int i = 0; i < 3; i++) {
			rows.getChildAt(i).performClick();
			ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(actions[i], r.intent.getStringExtra("action"));
			// -1 is Activity.RESULT_OK, and the "type" extra carries the picked value.
			shadowOf(a).receiveResult(r.intent, -1, new Intent().putExtra("type", picked[i]));
		}
		((EditText) a.findViewById(R.id.EditText013)).setText("2.5");
		// The pause and resume cycle is what the test relies on to copy the typed gap and picked
		// values into the label.
		c.pause().resume();
		assertEquals(2.5f, MainActivity.currentLabel.lb.gap, 0);
		assertEquals(12, MainActivity.currentLabel.lb.Printinfo.PrintDestiny);
		assertEquals(4, MainActivity.currentLabel.lb.Printinfo.PrintSpeed);
		assertEquals(3, MainActivity.currentLabel.lb.Printinfo.PrintQuantity);
		// Picked values 12, 4 and 3 are expected to display as deep, Fast and high.
		assertEquals(a.getString(R.string.deep), ((TextView) a.findViewById(R.id.textView07)).getText().toString());
		assertEquals(a.getString(R.string.Fast), ((TextView) a.findViewById(R.id.textView09)).getText().toString());
		assertEquals(a.getString(R.string.high), ((TextView) a.findViewById(R.id.textView11)).getText().toString());
	}

	@Test
	public void sdkTestButtonPrintsItsImage() throws Exception {
		SDKtest a = Robolectric.buildActivity(SDKtest.class).setup().get();
		a.findViewById(R.id.button1).performClick();
		// Waits until the last frame's second byte is 0x28. It then requires that some frame has
		// 0x21 as its second byte.
		await(() -> printer.pages().size() > 0 && printer.pages().get(printer.pages().size() - 1)[1] == 0x28);
		boolean dots = false;
		for (byte[] f : printer.pages())
			dots |= f[1] == 0x21;
		assertTrue(dots);
	}

	@Test
	public void mainActivity2ToastsWhenConnected() throws Exception {
		Robolectric.buildActivity(MainActivity2.class).setup();
		IDzPrinter.Factory.getInstance().connect(new IDzPrinter.PrinterAddress(StandInPrinter.MAC));
		await(() -> "连接打印机成功！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
