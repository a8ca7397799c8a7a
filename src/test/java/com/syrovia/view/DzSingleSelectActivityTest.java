/*
 * Tests of view helpers. DzSingleSelectActivity.show starts the select screen from a ShowParam and
 * reports the tapped index to an OnProgressListener. DzMainActivity closes only on a second back
 * press within a short interval. DzView.setTextViewIcon gives the icon drawable bounds.
 * ItemsAdapter and its item classes build rows for null items, for item classes added after the
 * adapter was made, and for recycled rows that now need an icon.
 */
package com.syrovia.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovia.view.menu.ItemBase;
import com.syrovia.view.menu.ItemNameValue;
import com.syrovia.view.menu.ItemTitleBar;
import com.syrovia.view.menu.ItemsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DzSingleSelectActivityTest {
	@Test
	public void listsItemsAndHandsTappedIndexToListener() {
		Application app = RuntimeEnvironment.getApplication();
		DzSingleSelectActivity.ShowParam param = new DzSingleSelectActivity.ShowParam("Pick", 0);
		param.setItems(new CharSequence[] { "A", "B", "C" });
		final Object[] got = new Object[1];
		DzSingleSelectActivity.show(app, param, new OnProgressListener() {
			@Override
			public void onProgress(Object result) {
				got[0] = result;
			}
		});
		// show() starts the screen from the application context; the recorded intent is replayed
		// into Robolectric to build it.
		Intent started = shadowOf(app).getNextStartedActivity();
		DzSingleSelectActivity a = Robolectric.buildActivity(DzSingleSelectActivity.class, started).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_single_select);
		assertEquals(3, list.getCount());
		// Rows are CheckedTextViews in item order.
		assertEquals("B", ((CheckedTextView) list.getChildAt(1)).getText().toString());

		list.performItemClick(list.getChildAt(2), 2, 2);
		// Advancing the looper 50 ms runs any posted work. After that the listener holds index 2,
		// an Integer, and the screen is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(2, got[0]);
		assertTrue(a.isFinishing());
	}

	@Test
	public void mainActivityExitsOnSecondBackWithinInterval() {
		DzMainActivity a = Robolectric.buildActivity(DzMainActivity.class).setup().get();
		a.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		// The second press 2 s after the first only starts a new window. A third press 1.9 s after
		// that closes the activity, so the interval lies between 1.9 s and 2 s and each press
		// restarts it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		a.onBackPressed();
		assertFalse(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void textViewIconGetsItsSize() {
		TextView t = new TextView(RuntimeEnvironment.getApplication());
		DzView.setTextViewIcon(t, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// A compound drawable with empty bounds is not drawn, so a width above 0 shows the bounds
		// were set.
		assertTrue(t.getCompoundDrawables()[0].getBounds().width() > 0);
	}

	@Test
	public void menuRowsShowNullItemsLaterClassesAndRecycledIcons() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// A mutable ArrayList lets items be added after construction. Index 1 is null and must
		// still get a view.
		ItemsAdapter a = new ItemsAdapter(new ArrayList<ItemBase>(Arrays.asList(new ItemNameValue("A"), null)));
		assertNotNull(a.getView(1, null, parent));
		a.getItemList().add(new ItemTitleBar("H"));
		// The title bar added later must get a different view type from the name-value row.
		assertNotEquals(a.getItemViewType(0), a.getItemViewType(2));

		Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		View row = new ItemNameValue("A").getView(parent);
		// A row first made without an icon is reused for an item with one, and the icon must
		// become visible.
		new ItemNameValue(icon, "B", null).getView(0, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.listitem_icon_begin).getVisibility());
		row = new ItemTitleBar("H").getView(parent);
		// The title bar row must make its icon visible the same way.
		new ItemTitleBar(icon, "I").getView(0, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.listview_title_icon).getVisibility());
	}
}
