/*
 * Robolectric tests of the label editor, LabelActvity, drawn with native graphics on a surface
 * that HostSurface supplies. The helpers build MainActivity, open the editor in "new" mode and
 * size the label through its panel, then tap tool buttons found by tag, send raw touch events to
 * the canvas and copy its bitmap. The tests check that inserting elements, dragging, resizing,
 * formatting, locking, deleting and saving change the label model in canvasEditlabel.lb. This is
 * the same object as MainActivity.currentLabel.lb, so results read through either one agree.
 * Saving goes through LabelSaveActivity and a result fed back into the editor, then is checked
 * against SqliteHelper and the files on disk.
 */
package com.brabevia.puty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevia.core.SqliteHelper;
import com.brabevia.label.element;
import com.brabevia.label.label;

import com.brabevia.stubs.HostSurface;
import com.syrovia.printer.IDzPrinter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelEditorTest {
	/**
	 * MainActivity from start(); the child screens in some tests are started through it.
	 */
	MainActivity main;
	/**
	 * Editor under test, replaced by newLabel() and show().
	 */
	LabelActvity ed;
	/**
	 * Label model read from the canvas after its surface exists; the asserts inspect it directly.
	 */
	label lb;

	@After
	public void quit() {
		IDzPrinter.Factory.getInstance().quit();
	}

	static MainActivity start() {
		Global.globalOther().printinfo = new String[] { "", "", "" };
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void touch(View v, int action, float x, float y) {
		// Sends the event straight to the view, with down time and event time 0 and no meta state;
		// x and y are in the view's own coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void tap(View v, float x, float y) {
		// A down and an up at one point, with no move, so the canvas sees a tap rather than a
		// drag.
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	static void tap(View v) {
		// Taps near the top-left corner, for buttons where the exact point does not matter.
		tap(v, 1, 1);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fills the width (EditText01) and height (EditText03) fields of the size panel view2, then
	 * confirms with button1.
	 */
	void size(String w, String h) {
		((EditText) ed.view2.findViewById(R.id.EditText01)).setText(w);
		((EditText) ed.view2.findViewById(R.id.EditText03)).setText(h);
		ed.view2.findViewById(R.id.button1).performClick();
	}

	LabelActvity show(Intent in) {
		// Builds an editor from a given intent, such as the one a property screen starts. Idling
		// before HostSurface.create matches the order newLabel uses.
		ed = Robolectric.buildActivity(LabelActvity.class, in).setup().get();
		idle();
		HostSurface.create(ed.canvasEditlabel);
		// lb is only read once the canvas has its surface, as in newLabel.
		lb = ed.canvasEditlabel.lb;
		return ed;
	}

	void newLabel() {
		main = start();
		// Opens a new label, opens the size panel with labbeldrawcontet and makes it 60 by 40.
		ed = Robolectric.buildActivity(LabelActvity.class, new Intent().putExtra("action", "new")).setup().get();
		ed.findViewById(R.id.labbeldrawcontet).performClick();
		size("60", "40");
		idle();
		HostSurface.create(ed.canvasEditlabel);
		lb = ed.canvasEditlabel.lb;
	}

	View tool(int bar, String tag) {
		// Tags repeat across bars, so "4" in ctool (save) is a different tool from "4" in
		// bottomtool (picture).
		return ed.findViewById(bar).findViewWithTag(tag);
	}

	element insert(String tag) {
		tap(tool(R.id.bottomtool, tag));
		// Returns whatever element is last in Elements after the tap.
		return lb.Elements.get(lb.Elements.size() - 1);
	}

	void tapOn(element e) {
		// Taps the centre of the element's rectangle: a rect from 10 to 50 across and 20 to 40
		// down gives (30, 30).
		tap(ed.canvasEditlabel, (e.RectLeft + e.RectRight) / 2, (e.RectTop + e.RectBottom) / 2);
	}

	/** Saves the editor's label as name through the save screen and returns the id it was saved under. */
	String save(String name) {
		// ctool tag "4" starts the save screen for a result. Its result intent is handed back to
		// the editor with RESULT_OK, as the system would do.
		tap(tool(R.id.ctool, "4"));
		IntentForResult sv = shadowOf(ed).getNextStartedActivityForResult();
		LabelSaveActivity ls = Robolectric.buildActivity(LabelSaveActivity.class, sv.intent).setup().get();
		((EditText) ls.findViewById(R.id.editText21)).setText(name);
		ls.findViewById(R.id.left).performClick();
		shadowOf(ed).receiveResult(sv.intent, Activity.RESULT_OK, shadowOf(ls).getResultIntent());
		return shadowOf(ls).getResultIntent().getStringExtra("lid");
	}

	Bitmap shot() {
		// An immutable copy, so later drawing into currentLabelImage cannot change a bitmap kept
		// for comparison.
		return ed.canvasEditlabel.currentLabelImage.copy(Bitmap.Config.ARGB_8888, false);
	}

	@Test
	public void newLabelTakesTheSizeFromThePanel() {
		main = start();
		ed = Robolectric.buildActivity(LabelActvity.class, new Intent().putExtra("action", "new")).setup().get();
		ed.findViewById(R.id.labbeldrawcontet).performClick();
		// A missing width is refused with the width_padding_type toast.
		size("", "40");
		assertEquals(ed.getString(R.string.width_padding_type), ShadowToast.getTextOfLatestToast());
		((EditText) ed.view2.findViewById(R.id.EditText02)).setText("");
		size("60", "40");
		assertEquals(ed.getString(R.string.label_print_direct_msg), ShadowToast.getTextOfLatestToast());
		// The direction comes from the buttons; a decimal in the field is accepted too.
		((EditText) ed.view2.findViewById(R.id.EditText02)).setText("1.5");
		// Button02 picks the direction, which ends up as PrintDirect 1.
		ed.view2.findViewById(R.id.Button02).performClick();
		size("60", "40");
		idle();
		HostSurface.create(ed.canvasEditlabel);
		lb = MainActivity.currentLabel.lb;
		// The canvas and MainActivity share one label object.
		assertSame(ed.canvasEditlabel.lb, lb);
		assertEquals(60f, lb.Width, 0);
		assertEquals(1, lb.Printinfo.PrintDirect);
		assertEquals(View.VISIBLE, ed.llcanvascontent.getVisibility());
		Bitmap img = ed.canvasEditlabel.currentLabelImage;
		// The image keeps the label's shape: 60 / 40 = 1.5, within 0.05.
		assertEquals(1.5f, img.getWidth() / (float) img.getHeight(), 0.05f);
	}

	@Test
	public void newLabelFromImportedImage() throws Exception {
		main = start();
		// A leftover id from an earlier label; after the import the editor's labelId must be "".
		MainActivity.labelId = "jam";
		ed = Robolectric.buildActivity(LabelActvity.class, new Intent().putExtra("action", "new")).setup().get();
		ed.findViewById(R.id.labbeldrawcontet).performClick();
		// button1 of the image panel dv starts a picker for a result.
		ed.dv.findViewById(R.id.button1).performClick();
		IntentForResult pick = shadowOf(ed).getNextStartedActivityForResult();
		// A file that does not decode leaves the panel as it is.
		shadowOf(ed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(ed.getCacheDir(), "none.png"))));
		File f = new File(ed.getCacheDir(), "back.png");
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		// A 60×40 PNG that decodes, so this second result does change the label.
		shadowOf(ed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertSame(ed.canvasEditlabel.lb, MainActivity.currentLabel.lb);
		assertEquals("", ed.labelId);
		// The new label is marked as not saved.
		assertTrue(MainActivity.currentLabel.lb.isNotSave);
	}

	@Test
	public void eachInsertIsDrawnAndAdded() throws Exception {
		newLabel();
		Bitmap before = shot();
		// Each tool must change the drawn image; the tag is the assert message so a failure names
		// the tool.
		for (String t : new String[] { "1", "2", "3", "5", "6" }) {
			insert(t);
			Bitmap now = shot();
			assertFalse(t, now.sameAs(before));
			before = now;
		}
		// The picture tool starts ACTION_PICK instead of inserting at once; the picked red 20×20
		// PNG becomes the element.
		tap(tool(R.id.bottomtool, "4"));
		IntentForResult pick = shadowOf(ed).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File f = new File(ed.getCacheDir(), "red.png");
		Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		red.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		shadowOf(ed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		List<Integer> types = new ArrayList<Integer>();
		for (element e : lb.Elements)
			types.add(e.type);
		// Elements are not kept in insertion order: types 6, 5 and the picture's 4 come before 1,
		// 2 and 3.
		assertEquals(List.of(6, 5, 4, 1, 2, 3), types);
		element p = lb.Elements.get(5);
		assertEquals(Color.RED, ed.canvasEditlabel.currentLabelImage.getPixel((int) p.RectLeft + 10, (int) p.RectTop + 10));
	}

	@Test
	public void canvasEditing() {
		newLabel();
		element line = insert("3");
		// Remembers the centre and left edge before dragging from the centre by (+10, +5).
		float cx = (line.RectLeft + line.RectRight) / 2, cy = (line.RectTop + line.RectBottom) / 2, l = line.RectLeft;
		touch(ed.canvasEditlabel, MotionEvent.ACTION_DOWN, cx, cy);
		touch(ed.canvasEditlabel, MotionEvent.ACTION_MOVE, cx + 10, cy + 5);
		touch(ed.canvasEditlabel, MotionEvent.ACTION_UP, cx + 10, cy + 5);
		// A move from the middle shifts the element, so RectLeft grows by 10 (within 0.5).
		assertEquals(l + 10, line.RectLeft, 0.5f);
		float w = line.RWidth();
		// Grabbing the bottom-right corner resizes instead: moving it 12 right widens the element
		// by 12.
		touch(ed.canvasEditlabel, MotionEvent.ACTION_DOWN, line.RectRight, line.RectBottom);
		touch(ed.canvasEditlabel, MotionEvent.ACTION_MOVE, line.RectRight + 12, line.RectBottom + 6);
		assertEquals(w + 12, line.RWidth(), 0.5f);

		element txt = insert("1");
		tapOn(txt);
		// Tapping the text selects it and clears the line's selection.
		assertTrue(txt.isselected && !line.isselected);
		// ctool "1" switches the bottom bar to text tools; after taps on "1", "3" and "4" the
		// expected result is fontIndex 10 with underline and bold set.
		tap(tool(R.id.ctool, "1"));
		tap(tool(R.id.bottomtool, "1"));
		tap(tool(R.id.bottomtool, "3"));
		tap(tool(R.id.bottomtool, "4"));
		assertEquals(10, txt.fontIndex);
		assertEquals(1, txt.fontUnderline);
		assertEquals(1, txt.fontBlod);
		// textView2 shows the Global.fontTip entry for fontIndex 10.
		assertEquals(Global.fontTip[10], ((TextView) ed.findViewById(R.id.textView2)).getText().toString());

		// After ctool "2", bottom tag "3" puts RectLeft at 10 and tag "7" sets rate to 90.
		tap(tool(R.id.ctool, "2"));
		tool(R.id.bottomtool, "3").performClick();
		assertEquals(10, txt.RectLeft, 0.5f);
		tool(R.id.bottomtool, "7").performClick();
		assertEquals(90, txt.rate);

		// img_lock reacts to ACTION_DOWN alone; the element is locked and the Lock_success toast
		// appears.
		touch(ed.findViewById(R.id.img_lock), MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(1, txt.isLock);
		assertEquals(ed.getString(R.string.Lock_success), ShadowToast.getTextOfLatestToast());
		l = txt.RectLeft;
		touch(ed.canvasEditlabel, MotionEvent.ACTION_DOWN, txt.RectLeft + 3, txt.RectTop + 3);
		touch(ed.canvasEditlabel, MotionEvent.ACTION_MOVE, txt.RectLeft + 30, txt.RectTop + 3);
		// A drag on the locked element leaves RectLeft exactly as it was.
		assertEquals(l, txt.RectLeft, 0);

		// Bottom tag "6" turns on multi-select; img_del then removes the text and leaves only the
		// line.
		tool(R.id.bottomtool, "6").performClick();
		assertTrue(ed.canvasEditlabel.MulSelectMode);
		touch(ed.findViewById(R.id.img_del), MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(List.of(line), lb.Elements);
	}

	@Test
	public void contentEditingAndDataColumn() {
		newLabel();
		element txt = insert("1");
		tapOn(txt);
		// The first tap selects and the second opens the content screen, started through main with
		// the element's id.
		tapOn(txt);
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(txt.id, in.getStringExtra("id"));
		// One data row, name → "Tea", set before the input screen is built.
		Global.dataSourceList = new ArrayList<Object>(List.of(Collections.singletonMap("name", "Tea")));
		LabelInputActivity li = Robolectric.buildActivity(LabelInputActivity.class, in).setup().get();
		assertEquals(li.getString(R.string.labeledit_font_in), ((TextView) ((android.view.ViewGroup) li.findViewById(R.id.fontd)).getChildAt(0)).getText().toString());
		((EditText) li.findViewById(R.id.editText21)).setText("Hello");
		// Typing writes through to _content at once, with no confirm step.
		assertEquals("Hello", txt._content);
		li.findViewById(R.id.LinearLayout01).performClick();
		IntentForResult ds = shadowOf(li).getNextStartedActivityForResult();
		assertEquals(DataSourceActivity.class.getName(), ds.intent.getComponent().getClassName());
		// Picking column index 0, named "name", from DataSourceActivity and pressing button1 fills
		// the content from row 0 and records the column.
		shadowOf(li).receiveResult(ds.intent, Activity.RESULT_OK, new Intent().putExtra("index", 0).putExtra("name", "name"));
		li.findViewById(R.id.button1).performClick();
		assertEquals("Tea", txt._content);
		assertEquals(0, txt.dataSourceColIndex);
		assertTrue(li.isFinishing());
	}

	@Test
	public void labelPropertiesApplied() {
		newLabel();
		// Bottom tag "7" finishes the editor and opens LabelPropertyActivity through main.
		tap(tool(R.id.bottomtool, "7"));
		assertTrue(ed.isFinishing());
		Intent in = shadowOf(main).getNextStartedActivity();
		LabelPropertyActivity lp = Robolectric.buildActivity(LabelPropertyActivity.class, in).setup().get();
		((EditText) lp.findViewById(R.id.editText21)).setText("Shelf");
		((EditText) lp.findViewById(R.id.EditText01)).setText("50");
		((EditText) lp.findViewById(R.id.EditText013)).setText("30");
		View rows = lp.findViewById(R.id.content34);
		// Rows in content34 are found by tag. "2" asks for a page type with action "pagetype2",
		// and the result type 2 becomes PageType.
		rows.findViewWithTag("2").performClick();
		IntentForResult sel = shadowOf(lp).getNextStartedActivityForResult();
		assertEquals("pagetype2", sel.intent.getStringExtra("action"));
		shadowOf(lp).receiveResult(sel.intent, Activity.RESULT_OK, new Intent().putExtra("type", 2));
		// Row "1" opens file selection with action SELECT_FILE.
		rows.findViewWithTag("1").performClick();
		assertEquals("SELECT_FILE", shadowOf(lp).getNextStartedActivity().getStringExtra("action"));
		// reback starts the editor again with the edited properties.
		lp.findViewById(R.id.reback).performClick();
		show(shadowOf(lp).getNextStartedActivity());
		assertEquals("Shelf", lb.LabelName);
		assertEquals(2, lb.Printinfo.PageType);
		Bitmap img = ed.canvasEditlabel.currentLabelImage;
		// The new 50×30 size shows in the image shape: 50 / 30 ≈ 1.67.
		assertEquals(50 / 30f, img.getWidth() / (float) img.getHeight(), 0.05f);
	}

	@Test
	public void newLabelAfterLabelPropertiesIsSavedAsAnother() {
		newLabel();
		// First save of a label, recording its id.
		String jam = save("Jam jar");
		newLabel();
		tap(tool(R.id.bottomtool, "7"));
		LabelPropertyActivity lp = Robolectric.buildActivity(LabelPropertyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		lp.findViewById(R.id.reback).performClick();
		show(shadowOf(lp).getNextStartedActivity());
		// A second new label that went through the property screen gets its own id on save.
		assertNotEquals(jam, save("Spice tin"));
		// The first name still maps to its original id.
		assertEquals(jam, SqliteHelper.GetLabelInfo("Jam jar")[0]);
	}

	@Test
	public void savedNameAndPathKeepEveryCharacter() {
		newLabel();
		// The name mixes an underscore, a space and parentheses; both the stored id and the file
		// path must work with it.
		String id = save("Jam_jar (1)");
		String[] row = SqliteHelper.GetLabelInfo("Jam_jar (1)");
		assertEquals(id, row[0]);
		// Column 4 of the row is the XML path, and that file exists.
		assertTrue(new File(row[4]).exists());
	}

	@Test
	public void labelCanBeWrittenToAnObjectStream() throws Exception {
		newLabel();
		// writeObject throws if anything reachable from the label cannot be serialized; returning
		// is the pass.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(lb);
	}

	@Test
	public void backgroundFollowsTheLabel() throws Exception {
		newLabel();
		File red = new File(ed.getCacheDir(), "bg.png"), bad = new File(ed.getCacheDir(), "bg.txt");
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(red));
		// Creating the surface again redraws the label with the red background.
		lb.backGroundImageUrl = red.getPath();
		HostSurface.create(ed.canvasEditlabel);
		assertEquals(Color.RED, shot().getPixel(1, 1));
		ed.canvasEditlabel.init(new label("", 60, 40)); // a label without a background
		HostSurface.create(ed.canvasEditlabel);
		// A label with no background is drawn white.
		assertEquals(Color.WHITE, shot().getPixel(1, 1));
		new FileOutputStream(bad).write("not a picture".getBytes());
		ed.canvasEditlabel.lb.backGroundImageUrl = bad.getPath();
		HostSurface.create(ed.canvasEditlabel);
		// A background file that does not decode is also drawn white.
		assertEquals(Color.WHITE, shot().getPixel(1, 1));
	}

	@Test
	public void savedLabelFileIsClosed() throws Exception {
		newLabel();
		File xml = new File(MainActivity.contentPathString + "/BrabeViaPrinter/labels/" + save("Jar") + ".xml").getCanonicalFile();
		// /proc/self/fd holds one link per open descriptor of this process; none may resolve to
		// the saved XML.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(xml, fd.getCanonicalFile());
	}

	@Test
	public void savedLabelComesBackAtStart() {
		newLabel();
		element line = insert("3");
		// Selects the line and locks it, so the lock must survive the save.
		tapOn(line);
		touch(ed.findViewById(R.id.img_lock), MotionEvent.ACTION_DOWN, 1, 1);
		tap(tool(R.id.ctool, "4"));
		IntentForResult sv = shadowOf(ed).getNextStartedActivityForResult();
		LabelSaveActivity ls = Robolectric.buildActivity(LabelSaveActivity.class, sv.intent).setup().get();
		ls.findViewById(R.id.left).performClick();
		// Saving with no name is refused with a toast.
		assertEquals(ls.getString(R.string.Please_enter_a_label_name), ShadowToast.getTextOfLatestToast());
		((EditText) ls.findViewById(R.id.editText21)).setText("Shelf");
		ls.findViewById(R.id.left).performClick();
		Intent res = shadowOf(ls).getResultIntent();
		String lid = res.getStringExtra("lid");
		// The XML and the PNG are both named after lid in the labels folder.
		String dir = MainActivity.contentPathString + "/BrabeViaPrinter/labels/" + lid;
		assertTrue(new File(dir + ".xml").exists() && new File(dir + ".png").exists());
		assertEquals(lid, SqliteHelper.GetLabelInfo("Shelf")[0]);
		// Handing the result back to the editor shows label_saved_successfully.
		shadowOf(ed).receiveResult(sv.intent, Activity.RESULT_OK, res);
		assertEquals(ed.getString(R.string.label_saved_successfully), ShadowToast.getTextOfLatestToast());

		// A fresh MainActivity loads the last saved label.
		start();
		label back = MainActivity.currentLabel.lb;
		assertEquals("Shelf", back.LabelName);
		assertEquals(1, back.Elements.size());
		// The single element comes back with type 4 and its lock.
		assertEquals(4, back.Elements.get(0).type);
		assertEquals(1, back.Elements.get(0).isLock);
	}
}
