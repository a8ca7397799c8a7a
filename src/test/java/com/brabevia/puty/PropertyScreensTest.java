package com.brabevia.puty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevia.label.*;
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
		return Robolectric.buildActivity(c, new Intent().putExtra("title", "P")).setup();
	}

	static View tagged(Activity a, int parentId, String tag) {
		return a.findViewById(parentId).findViewWithTag(tag);
	}

	/** Opens the picker the screen started, checks its title, taps the row tagged tag and hands the result back. */
	static void pick(Activity a, int title, String tag) {
		ShadowActivity sa = shadowOf(a);
		Intent req = sa.getNextStartedActivityForResult().intent;
		Activity p = Robolectric.buildActivity(PropertySelectActivity.class, req).setup().get();
		assertEquals(a.getString(title), ((TextView) p.findViewById(R.id.yuntextView1)).getText().toString());
		tagged(p, R.id.content34, tag).performClick();
		sa.receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void tableRotationInDegrees() {
		tableelement el = new tableelement(2, 2, 10, 10, 200, 100, 2, 1);
		el.rate = 180;
		ElementTablePropertyActivity.currentSelectElement = el;
		Activity a = open(ElementTablePropertyActivity.class).get();
		assertEquals("1", a.findViewById(R.id.imageView08).getTag());
		tagged(a, R.id.ratecontent, "1").performClick();
		back(a);
		assertEquals(90, el.rate);
	}

	@Test
	public void rectShapeTypeFromPicker() {
		lineelement el = new lineelement(10, 10, 200, 100, 2, 0, 1);
		ElementRectPropertyActivity.currentSelectElement = el;
		Activity a = open(ElementRectPropertyActivity.class).get();
		a.findViewById(R.id.viewelementtextmode).performClick();
		pick(a, R.string.Graphic_type, "3");
		back(a);
		assertEquals(3, el.lineType);
	}

	@Test
	public void barcode1dBoundToDataColumn() {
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
		list.getAdapter().getView(1, null, list).performClick();
		shadowOf(a).receiveResult(req, shadowOf(ds).getResultCode(), shadowOf(ds).getResultIntent());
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
	}
}
