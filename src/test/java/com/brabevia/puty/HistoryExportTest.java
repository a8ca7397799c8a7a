/*
 * Robolectric tests for two screens: the history screen, which lists saved labels, and the export
 * screen, which lists spreadsheets in the data folder. Each test first builds MainActivity through
 * start(), which also sets home. It then writes real files under home: xls sheets through jxl, and
 * label XML and PNG files. It drives the screens by clicks and checks the shared state that the
 * app fills in: MainActivity.currentLabel, Global.dataSourceList and the SqliteHelper tables. Work
 * that clicks post to the main looper only runs when idle() is called, so asserts on deletions
 * come after it.
 */
package com.brabevia.puty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevia.core.SqliteHelper;
import com.syrovia.printer.IDzPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryExportTest {
	/**
	 * App folder path ending in a slash. It is set by start(), so xls and the file paths in the
	 * tests are only valid after start() has run.
	 */
	String home;

	@After
	public void quit() {
		// Runs after every test so the shared IDzPrinter instance is quit and the next test does
		// not share it.
		IDzPrinter.Factory.getInstance().quit();
	}

	void start() {
		// Gives printinfo three empty entries before the activity is built.
		Global.globalOther().printinfo = new String[] { "", "", "" };
		Robolectric.buildActivity(MainActivity.class).setup();
		// Read after setup from MainActivity's static field. The trailing slash lets callers
		// append "data/" or "labels/" directly.
		home = MainActivity.contentPathString + "/BrabeViaPrinter/";
	}

	String xls(String name) throws Exception {
		// Default sheet whose Tea row has code "101".
		return xls(name, "101");
	}

	/** A sheet of a header and two rows; an empty teaCode leaves that cell out. */
	String xls(String name, String teaCode) throws Exception {
		// The file goes in home's data folder, so start() must come first; the full path is
		// returned for comparing with tags and DataSourcePath.
		WritableWorkbook w = Workbook.createWorkbook(new File(home + "data/" + name));
		WritableSheet s = w.createSheet("s", 0);
		String[][] v = { { "name", "code" }, { "Tea", teaCode }, { "Rice", "102" } };
		// Writes 3 rows by 2 columns. An empty value gets no Label, so xls(name, "") leaves row 1
		// with only the name cell.
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 2; c++)
				if (v[r][c].length() > 0)
					s.addCell(new Label(c, r, v[r][c]));
		// write() puts the cells into the file, and close() then releases the workbook.
		w.write();
		w.close();
		return home + "data/" + name;
	}

	void idle() {
		// Runs every task queued on the main looper, so work that clicks post has finished before
		// the next assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	TextView text(View v, int id) {
		return (TextView) v.findViewById(id);
	}

	HistoryActivty allLabels() {
		HistoryActivty h = Robolectric.buildActivity(HistoryActivty.class).setup().get();
		// Clicking logincontent switches the list to the view the tests then read rows from; idle
		// lets any queued refresh run.
		h.findViewById(R.id.logincontent).performClick();
		idle();
		return h;
	}

	@Test
	public void savedLabelIsListedReopenedAndDeleted() throws Exception {
		start();
		String data = xls("d.xls");
		new File(home + "labels").mkdirs();
		// A minimal label: DataSourcePath points at the sheet just written, size is 40×30,
		// PrintQuantity is 2 and there are no elements.
		new FileOutputStream(home + "labels/L1.xml").write(("<?xml version='1.0' encoding='utf-8' ?><label><header><DataSourcePath>" + data
				+ "</DataSourcePath><Width>40.0</Width><Height>30.0</Height></header><printinfo><PrintQuantity>2</PrintQuantity></printinfo><elements/></label>").getBytes());
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(home + "labels/L1.png"));
		// The fourth argument, 1, is the same value GetLabelInfos(1) is checked with after the
		// delete.
		SqliteHelper.Save("L1", "Shelf", "40×30", 1, home + "labels/L1.xml");

		HistoryActivty h = Robolectric.buildActivity(HistoryActivty.class).setup().get();
		// The history screen shows the saved name "Shelf" as soon as it opens.
		assertEquals("Shelf", text(h.findViewById(R.id.scontentlist), R.id.textView1).getText().toString());
		h = allLabels();
		// The first child of scontentlist is the ListView, and its first child is the row for L1.
		View row = ((ListView) ((ViewGroup) h.findViewById(R.id.scontentlist)).getChildAt(0)).getChildAt(0);
		assertEquals("Turn right 90°", text(row, R.id.TextView01).getText().toString());
		// imageView2 reopens the label: LabelActvity starts with lid "L1", and the XML and its
		// sheet are loaded into the shared state.
		row.findViewById(R.id.imageView2).performClick();
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(LabelActvity.class.getName(), i.getComponent().getClassName());
		assertEquals("L1", i.getStringExtra("lid"));
		assertEquals("Shelf", MainActivity.currentLabel.lb.LabelName);
		assertEquals(2, MainActivity.currentLabel.lb.Printinfo.PrintQuantity);
		// The header row of the sheet gives the column names, and the data rows follow in
		// dataSourceList, so index 1 holds "Rice".
		assertEquals("[name, code]", Arrays.toString(MainActivity.currentLabel.lb.colNameStrings));
		assertEquals("Rice", ((Map<?, ?>) Global.dataSourceList.get(1)).get("name"));

		// A fresh activity, so the list is built again from the files and the database.
		h = allLabels();
		row = ((ListView) ((ViewGroup) h.findViewById(R.id.scontentlist)).getChildAt(0)).getChildAt(0);
		// imageView1 marks the row; the left button asks for confirmation, and the test answers
		// with the negative button.
		row.findViewById(R.id.imageView1).performClick();
		h.findViewById(R.id.left).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// The delete removes both files, the database row and the list row, and the toast reports
		// a count of 1.
		assertFalse(new File(home + "labels/L1.xml").exists() || new File(home + "labels/L1.png").exists());
		assertEquals(0, SqliteHelper.GetLabelInfos(1).getCount());
		assertEquals(0, ((ListView) ((ViewGroup) h.findViewById(R.id.scontentlist)).getChildAt(0)).getCount());
		assertEquals("Deleted 1 label(s)", ShadowToast.getTextOfLatestToast());
	}

	View child(ExpandableListView list, int c) {
		// Turns group 1, child c into a flat list position. Subtracting the first visible position
		// turns that into an index among the attached child views; group 1 is where the sheets are
		// counted.
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, c));
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	void click(ExpandableListView list, int c) {
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, c));
		// The flat position and the child index go to performItemClick as position and id, as a
		// real tap on that row would.
		list.performItemClick(child(list, c), pos, c);
	}

	@Test
	public void dataFolderSheetIsListedLoadedAndDeleted() throws Exception {
		start();
		String a = xls("a.xls"), b = xls("b.xls");
		// With action SELECT_FILE, clicking a sheet loads it into the current label and finishes
		// the screen.
		ExportActvity e = Robolectric.buildActivity(ExportActvity.class, new Intent().putExtra("action", "SELECT_FILE")).setup().get();
		ExpandableListView list = (ExpandableListView) e.findViewById(R.id.list);
		// The order of a.xls and b.xls in the list is not fixed. The tag of the first row holds
		// the full path, so the test reads it instead of assuming a.xls.
		String first = text(child(list, 0), R.id.textView1).getTag().toString();
		click(list, 0);
		assertTrue(e.isFinishing());
		assertEquals(first, MainActivity.currentLabel.lb.DataSourcePath);
		assertEquals("[name, code]", Arrays.toString(MainActivity.currentLabel.lb.colNameStrings));
		assertEquals(2, Global.dataSourceList.size());
		assertEquals("102", ((Map<?, ?>) Global.dataSourceList.get(1)).get("code"));

		// Without the action, a click only selects the row. The left button and then the positive
		// button delete the selected file.
		e = Robolectric.buildActivity(ExportActvity.class).setup().get();
		list = (ExpandableListView) e.findViewById(R.id.list);
		click(list, 0);
		e.findViewById(R.id.left).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(first).exists());
		// Only the other sheet remains in group 1.
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
		// Whichever file was not first is now the first row.
		assertEquals(first.equals(a) ? b : a, text(child(list, 0), R.id.textView1).getTag());
	}

	ExpandableListView select() {
		ExportActvity e = Robolectric.buildActivity(ExportActvity.class, new Intent().putExtra("action", "SELECT_FILE")).setup().get();
		return (ExpandableListView) e.findViewById(R.id.list);
	}

	@Test
	public void onlySheetsTheReaderReadsAreListed() throws Exception {
		start();
		String a = xls("a.xls");
		// A b.xlsx holding just 4 bytes is written beside a real sheet; only a.xls may appear in
		// the list.
		new FileOutputStream(home + "data/b.xlsx").write(new byte[] { 'P', 'K', 3, 4 });
		ExpandableListView list = select();
		// Group 1 holds one row, so b.xlsx was left out.
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
		assertEquals(a, text(child(list, 0), R.id.textView1).getTag());
	}

	@Test
	public void rowEndingInBlankCellIsLoaded() throws Exception {
		start();
		// The Tea row has no code cell at all, so its row ends after the name.
		xls("a.xls", "");
		click(select(), 0);
		assertEquals(2, Global.dataSourceList.size());
		// The missing cell loads as "", and the row count stays 2.
		assertEquals("", ((Map<?, ?>) Global.dataSourceList.get(0)).get("code"));
		assertEquals("Rice", ((Map<?, ?>) Global.dataSourceList.get(1)).get("name"));
	}
}
