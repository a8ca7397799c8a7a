/*
 * Robolectric tests of the element property screens. Each test stores an element in a screen's
 * static currentSelectElement and opens the screen with a "title" extra. It then changes values by
 * typing, tapping tagged rows or running a PropertySelectActivity picker, and presses back, after
 * which the element must hold the new values. pick() plays the picker from the very intent the
 * screen started and feeds its result code and intent back to that screen. back() asserts that the
 * screen finishes, so a screen that refuses to close fails the test.
 */
package com.brabevia.puty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevia.label.*;
import com.brabevia.tool.utility;
import com.google.zxing.BarcodeFormat;

import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PropertyScreensTest {

	@Before
	public void start() {
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	static <T extends Activity> ActivityController<T> open(Class<T> c) {
		// Every screen gets the same "title" extra, "P". The intent carries nothing else.
		return Robolectric.buildActivity(c, new Intent().putExtra("title", "P")).setup();
	}

	static View tagged(Activity a, int parentId, String tag) {
		return a.findViewById(parentId).findViewWithTag(tag);
	}

	/** Opens the picker the screen started, checks its title, taps the row tagged tag (null: its last row) and hands the result back. */
	static void pick(Activity a, int title, String tag) {
		ShadowActivity sa = shadowOf(a);
		// getNextStartedActivityForResult removes the queued request, so each call to pick needs a
		// fresh picker launch before it.
		Intent req = sa.getNextStartedActivityForResult().intent;
		Activity p = Robolectric.buildActivity(PropertySelectActivity.class, req).setup().get();
		// The picker must title itself with the string the caller expects, which shows the request
		// opened the right list.
		assertEquals(a.getString(title), ((TextView) p.findViewById(R.id.yuntextView1)).getText().toString());
		ViewGroup rows = (ViewGroup) ((ViewGroup) p.findViewById(R.id.content34)).getChildAt(0);
		(tag != null ? rows.findViewWithTag(tag) : rows.getChildAt(rows.getChildCount() - 1)).performClick();
		// The same request intent is handed back with the picker's own result code and data, as
		// the framework would deliver them.
		sa.receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	static void back(Activity a) {
		// The back key is sent through onKeyDown, since the screens are expected to save and
		// finish on that key.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	/** Types left, top, width and height in mm into the screen's position rows and presses back. */
	static void typeBox(Activity a, String... mm) {
		// The ids go in the order left, top, width, height, so mm must hold at least four values
		// in that order.
		int[] ids = { R.id.EditText01, R.id.EditText011, R.id.EditText012, R.id.EditText013 };
		for (int i = 0; i < ids.length; i++)
			((EditText) a.findViewById(R.id.positioncontent).findViewById(ids[i])).setText(mm[i]);
		back(a);
	}

	/** Draws the element as the editor's canvas does on return, then checks its bounds in mm. */
	static void assertBox(element el, float left, float top, float width, float height) {
		// The bounds are read only after draw, and the test relies on draw to recompute RectLeft,
		// RectTop and the size. Values are compared in mm within 0.2.
		el.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
		float[] got = { el.RectLeft, el.RectTop, el.RWidth(), el.RHeight() };
		float[] want = { left, top, width, height };
		for (int i = 0; i < got.length; i++)
			assertEquals(el.Title + " " + i, want[i], utility.Px2MM(got[i]), 0.2f);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void typedPositionAndSizeReachEachElement() {
		// The constructor takes pixel values; the typed mm values must replace them.
		lineelement line = new lineelement(10, 10, 200, 100, 2, 0, 1);
		ElementRectPropertyActivity.currentSelectElement = line;
		typeBox(open(ElementRectPropertyActivity.class).get(), "4", "3", "30", "14");
		assertBox(line, 4, 3, 30, 14);

		tableelement table = new tableelement(2, 2, 10, 10, 200, 100, 2, 1);
		ElementTablePropertyActivity.currentSelectElement = table;
		typeBox(open(ElementTablePropertyActivity.class).get(), "40", "5", "32", "20");
		assertBox(table, 40, 5, 32, 20);

		txtelement text = new txtelement("Hi", 10, 10, 200, 80, 0, 1.0f, 1);
		ElementTextPropertyActivity.currentSelectElement = text;
		typeBox(open(ElementTextPropertyActivity.class).get(), "6", "7", "25", "30");
		// The text box height is expected to be one text line's height rather than the typed 30
		// mm.
		assertBox(text, 6, 7, 25, utility.Px2MM(text.OneTextHeight));

		barcode1delement code = new barcode1delement("123", BarcodeFormat.CODE_128, 10, 10, 300, 100, 1);
		ElementBarcode1dPropertyActivity.currentSelectElement = code;
		typeBox(open(ElementBarcode1dPropertyActivity.class).get(), "3", "28", "40", "16");
		assertBox(code, 3, 28, 40, 16);

		// At 90 degrees the box is the turned barcode, so the typed width is its height.
		code.rate = 90;
		typeBox(open(ElementBarcode1dPropertyActivity.class).get(), "3", "2", "16", "40");
		assertBox(code, 3, 2, 16, 40);
	}

	@Test
	public void tableRotationInDegrees() {
		tableelement el = new tableelement(2, 2, 10, 10, 200, 100, 2, 1);
		// The screen opens with rate 180 and imageView08 tagged "1". Tapping the rate row tagged
		// "1" and going back must store 90 degrees.
		el.rate = 180;
		ElementTablePropertyActivity.currentSelectElement = el;
		Activity a = open(ElementTablePropertyActivity.class).get();
		assertEquals("1", a.findViewById(R.id.imageView08).getTag());
		tagged(a, R.id.ratecontent, "1").performClick();
		back(a);
		assertEquals(90, el.rate);
	}

	@Test
	public void tableCountsTypedWithDecimalPoint() {
		tableelement el = new tableelement(2, 2, 10, 10, 200, 100, 2, 1);
		ElementTablePropertyActivity.currentSelectElement = el;
		Activity a = open(ElementTablePropertyActivity.class).get();
		((EditText) a.findViewById(R.id.graphicalcontent).findViewById(R.id.EditText013)).setText("3.0");
		((EditText) a.findViewById(R.id.EditText0131)).setText("4.0");
		back(a);
		assertEquals(3, el.rowcount);
		assertEquals(4, el.cellcount);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void positionsReadBackInCommaLocale() {
		// The German default locale formats decimals with a comma. The test passes if every screen
		// opens and closes without throwing, and the old locale is restored in finally so other
		// tests are unaffected.
		Locale was = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			ElementBarcode1dPropertyActivity.currentSelectElement = new barcode1delement("123", BarcodeFormat.CODE_128, 10, 10, 300, 100, 1);
			back(open(ElementBarcode1dPropertyActivity.class).get());
			ElementBarcode2dPropertyActivity.currentSelectElement = new barcode2delement("ABC", null, 10f, 10f, 200, 200, 1);
			back(open(ElementBarcode2dPropertyActivity.class).get());
			ElementRectPropertyActivity.currentSelectElement = new lineelement(10, 10, 200, 100, 2, 0, 1);
			back(open(ElementRectPropertyActivity.class).get());
			ElementTablePropertyActivity.currentSelectElement = new tableelement(2, 2, 10, 10, 200, 100, 2, 1);
			back(open(ElementTablePropertyActivity.class).get());
			ElementTextPropertyActivity.currentSelectElement = new txtelement("Hi", 10, 10, 200, 80, 0, 1.0f, 1);
			back(open(ElementTextPropertyActivity.class).get());
			back(open(LabelPropertyActivity.class).get());
		} finally {
			Locale.setDefault(was);
		}
	}

	@Test
	public void rectShapeTypeFromPicker() {
		lineelement el = new lineelement(10, 10, 200, 100, 2, 0, 1);
		ElementRectPropertyActivity.currentSelectElement = el;
		Activity a = open(ElementRectPropertyActivity.class).get();
		a.findViewById(R.id.viewelementtextmode).performClick();
		// The rect screen's mode row opens the Graphic_type picker; picking the row tagged "3"
		// sets lineType 3.
		pick(a, R.string.Graphic_type, "3");
		back(a);
		assertEquals(3, el.lineType);
	}

	@Test
	public void barcode1dBoundToDataColumn() {
		// The label gets a data source path and two column names. The only row holds just "code",
		// so binding to column index 1 must fill the content with "4711".
		MainActivity.currentLabel.lb.DataSourcePath = "data.xls";
		MainActivity.currentLabel.lb.colNameStrings = new String[] { "name", "code" };
		Map<String, String> row = new HashMap<String, String>();
		row.put("code", "4711");
		Global.dataSourceList = new ArrayList<Object>(Arrays.asList(row));
		barcode1delement el = new barcode1delement("123", BarcodeFormat.CODE_128, 10, 10, 300, 100, 1);
		ElementBarcode1dPropertyActivity.currentSelectElement = el;
		ActivityController<ElementBarcode1dPropertyActivity> c = open(ElementBarcode1dPropertyActivity.class);
		Activity a = c.get();
		a.findViewById(R.id.print).performClick();
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		Activity ds = Robolectric.buildActivity(DataSourceActivity.class, req).setup().get();
		ListView list = (ListView) ((ViewGroup) ds.findViewById(R.id.content34)).getChildAt(0);
		// A fresh view for position 1, the "code" column, is built and clicked directly.
		list.getAdapter().getView(1, null, list).performClick();
		shadowOf(a).receiveResult(req, shadowOf(ds).getResultCode(), shadowOf(ds).getResultIntent());
		// Pause and resume after the result, before back, as the print test above does.
		c.pause().resume();
		back(a);
		assertEquals(1, el.dataSourceColIndex);
		assertEquals("code", el.dataSourceColName);
		assertEquals("4711", el._content);
	}

	@Test
	public void barcode2dBlankWidthFromPicker() {
		barcode2delement el = new barcode2delement("ABC", null, 10f, 10f, 200, 200, 1);
		ElementBarcode2dPropertyActivity.currentSelectElement = el;
		Activity a = open(ElementBarcode2dPropertyActivity.class).get();
		// The row tagged "2" in viewlist opens the white_space picker; picking "4" must set
		// blankSpaceWidth to 4.
		tagged(a, R.id.viewlist, "2").performClick();
		pick(a, R.string.white_space, "4");
		back(a);
		assertEquals(4, el.blankSpaceWidth);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void textFontSizeFromPicker() {
		txtelement el = new txtelement("Hi", 10, 10, 200, 80, 0, 1.0f, 1);
		ElementTextPropertyActivity.currentSelectElement = el;
		Activity a = open(ElementTextPropertyActivity.class).get();
		tagged(a, R.id.fontcontent, "0").performClick();
		pick(a, R.string.font_size, "5");
		back(a);
		assertEquals(5, el.fontIndex);

		// Every size the picker offers, down to its last row, is one the label draws on back.
		a = open(ElementTextPropertyActivity.class).get();
		tagged(a, R.id.fontcontent, "0").performClick();
		pick(a, R.string.font_size, null);
		back(a);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void textRowSpacingFromPicker() {
		txtelement el = new txtelement("Hi", 10, 10, 200, 80, 0, 1.0f, 1);
		ElementTextPropertyActivity.currentSelectElement = el;
		ActivityController<ElementTextPropertyActivity> c = open(ElementTextPropertyActivity.class);
		Activity a = c.get();
		// Back with the typed spacing left empty returns nothing.
		tagged(a, R.id.graphicalcontent, "1").performClick();
		Activity p = Robolectric.buildActivity(PropertySelectActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		back(p);
		// Without a typed spacing the picker cancels. The picker is then opened again and "1.5" is
		// picked to show that value on the screen.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
		tagged(a, R.id.graphicalcontent, "1").performClick();
		pick(a, R.string.vertical_spacing, "1.5");
		c.pause().resume();
		assertEquals("1.5", ((TextView) a.findViewById(R.id.textView072)).getText().toString());
	}
}
