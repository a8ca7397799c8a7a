/*
 * Shows saved labels in two tab views, one for the most recent label and one listing all labels,
 * and opens a chosen label in the editor. Tapping a label image records its use through
 * SqliteHelper.UpdateTime; loadLabelXml then rebuilds a label object from its XML file with a pull
 * parser. Along the way it may load a spreadsheet into Global.dataSourceList, stores the label in
 * MainActivity.currentLabel, finishes this activity and starts LabelActvity. In the list, share
 * icons toggle a "delete" flag in the maps held by mData, and the left header button deletes every
 * flagged label's database row and files, then rebuilds the list. The static init methods turn
 * single XML start tags into header, print-info and element fields, and loadLabelXml calls them
 * for each start tag inside the matching section.
 */
package com.brabevia.puty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.brabevia.core.SqliteHelper;
import com.brabevia.label.Property;
import com.brabevia.label.barcode1delement;
import com.brabevia.label.barcode2delement;
import com.brabevia.label.element;
import com.brabevia.label.imageelement;
import com.brabevia.label.label;
import com.brabevia.label.lineelement;
import com.brabevia.label.tableelement;
import com.brabevia.label.txtelement;
import com.brabevia.tool.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.xmlpull.v1.XmlPullParser;

/**
 * Silences the lint warning for the anonymous Handler subclass built in loadlabelslist, which
 * keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class HistoryActivty extends Activity implements OnClickListener {
	/**
	 * Container that shows either the last-label panel or the list; each display method clears it
	 * before adding its view.
	 */
	LinearLayout linearLayout;
	/**
	 * Last-label panel, cached once built so later tab switches reuse it without querying the
	 * database again.
	 */
	LinearLayout lsLayout;
	/**
	 * Cached list view, null until the list tab is first opened, then reused unless loadlabelslist
	 * is called with true.
	 */
	ListView listView;
	/**
	 * Rows behind the list adapter, each with a mutable "delete" flag; while it is null, before
	 * the list is first built, deletefile shows no dialog.
	 */
	List<Map<String, Object>> mData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		LinearLayout layout = (LinearLayout) findViewById(R.id.left);
		layout.setOnClickListener(this);

		LinearLayout rightLayout = (LinearLayout) findViewById(R.id.right);
		rightLayout.setOnClickListener(this);

		final LinearLayout register = (LinearLayout) findViewById(R.id.registercontent);
		final TextView tv1 = (TextView) register.findViewById(R.id.textView1);

		final LinearLayout login = (LinearLayout) findViewById(R.id.logincontent);
		final TextView tv2 = (TextView) login.findViewById(R.id.textViewprintname);

		// The tapped tab gets the light background and dark text and the other tab the accent
		// background and white text; this tab then shows the last-label panel.
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				login.setBackgroundColor(0xFF0EAFBB);
				tv2.setTextColor(Color.parseColor("#ffffff"));
				register.setBackgroundColor(0xFFE7E7E7);
				tv1.setTextColor(Color.parseColor("#333333"));

				loadlastlabelwindow();
			}

		});
		// Mirror of the other tab's colours, then shows the full list, built on first use and
		// reused afterwards.
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				login.setBackgroundColor(0xFFE7E7E7);
				tv2.setTextColor(Color.parseColor("#333333"));
				register.setBackgroundColor(0xFF0EAFBB);
				tv1.setTextColor(Color.parseColor("#ffffff"));

				loadlabelslist(false);
			}

		});
		// The screen starts on the last-label panel, so the list is not built until its tab is
		// tapped.
		linearLayout = (LinearLayout) findViewById(R.id.scontentlist);
		loadlastlabelwindow();

		ImageView back = (ImageView) findViewById(R.id.reback);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * When no label exists, loadlastlabel returns null and the container is left as it is, so a
	 * list already on screen stays visible after switching to this tab.
	 */
	void loadlastlabelwindow() {
		if (lsLayout != null) {
			linearLayout.removeAllViews();
			linearLayout.addView(lsLayout);
		} else {
			final Map<String, Object> map = loadlastlabel();
			if (map != null) {
				linearLayout.removeAllViews();
				lsLayout = (LinearLayout) View.inflate(this, R.layout.view_lastlabel, null);
				linearLayout.addView(lsLayout);
				lsLayout.findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String lbid = map.get("labelID").toString();
						SqliteHelper.UpdateTime(lbid);
						loadLabelXml(lbid);
					}
				});
				// Thumbnails live beside the XML files as <labelID>.png; when the file is missing,
				// the image view keeps its layout default.
				String pathString = MainActivity.contentPathString + "/BrabeViaPrinter/labels/" + map.get("labelID").toString() + ".png";

				File file = new File(pathString);
				if (file.exists()) {
					Bitmap bmp = BitmapFactory.decodeFile(pathString);
					ImageView lbImageView = (ImageView) lsLayout.findViewById(R.id.imageView1);
					lbImageView.setImageBitmap(bmp);
				}

				((TextView) lsLayout.findViewById(R.id.textView1)).setText(map.get("labelName").toString());
				((TextView) lsLayout.findViewById(R.id.textView2)).setText(map.get("labelSize").toString());
				((TextView) lsLayout.findViewById(R.id.textView3)).setText(map.get("labelRate").toString());
			}
		}
	}

	/**
	 * Reads the first row of GetLabelInfos(0) into a map, using columns 0 id, 1 name, 2 size, 3
	 * rotation code and 4 path. Codes 1, 2 and 3 map to the 90, 180 and 270 degree right-turn
	 * strings, and any other value, 0 included, maps to the horizontal string. Returns null when
	 * the cursor is empty; the cursor is closed on both paths.
	 */
	Map<String, Object> loadlastlabel() {
		Map<String, Object> map = null;
		Cursor crs = SqliteHelper.GetLabelInfos(0);
		if (crs.moveToFirst()) {
			map = new HashMap<String, Object>();
			map.put("labelName", crs.getString(1));
			map.put("labelSize", crs.getString(2));
			int rate = crs.getInt(3);
			String labelRate;
			labelRate = getString(R.string.horizontal_direction);
			switch (rate) {
				case 1:
					labelRate = getString(R.string.Turn_right_90_degrees);
					break;
				case 2:
					labelRate = getString(R.string.Turn_right_180_degrees);
					break;
				case 3:
					labelRate = getString(R.string.Turn_right_270_degrees);
					break;
			}
			map.put("labelRate", labelRate);
			map.put("labelPath", crs.getString(4));
			map.put("labelID", crs.getString(0));
		}
		crs.close();
		return map;

	}

	/**
	 * Builds the list only on the first call or when isreload is true; otherwise it re-adds the
	 * cached list view, whose rows keep their listeners and toggled icons.
	 */
	void loadlabelslist(boolean isreload) {
		if (listView == null || isreload == true) {
			linearLayout.removeAllViews();
			mData = getDataList(1);

			// The five map keys bind in order to the five row views, for example labelRate to
			// TextView01 and labelID to textView3.
			final SimpleAdapter adapter = new SimpleAdapter(this, mData, R.layout.view_labellist,
					new String[] {"labelName", "labelSize", "labelRate", "labelPath", "labelID"}, new int[] {R.id.textView1, R.id.TextView02, R.id.TextView01, R.id.textView2, R.id.textView3});
			listView = new ListView(this);
			listView.setAdapter(adapter);
			listView.setDividerHeight(0);
			linearLayout.removeAllViews();
			linearLayout.addView(listView);

			// Measures each row with unspecified size and sets the list height to the sum plus the
			// dividers, so the list is as tall as all its rows. Example: three rows of 120 px with
			// divider height 0 give 360 + 0 × 2 = 360; with no rows the height is 0.
			int totalHeight = 0, i;
			for (i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			// The list must already be added to the container here, since addView gives it default
			// layout params and getLayoutParams would otherwise return null.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
			listView.setLayoutParams(params);

			// The message is posted with no delay but still runs on a later main-loop pass, after
			// the list has created its child rows; before that getChildCount would be 0. Child i
			// is paired with adapter item i, and these line up because the list is sized to hold
			// every row.
			Handler mHandler = new Handler() {
				@Override
				@SuppressLint("HandlerLeak")
				public void handleMessage(android.os.Message msg) {
					int len = listView.getChildCount();
					for (int i = 0; i < len; i++) {
						View cView = listView.getChildAt(i);
						final ImageView shareImageView = (ImageView) cView.findViewById(R.id.imageView1);
						final ImageView labelImageView = (ImageView) cView.findViewById(R.id.imageView2);
						// Rows without the label image view are skipped and get no listeners.
						if (labelImageView != null) {
							// SimpleAdapter.getItem returns the map stored in mData itself, so
							// flags written here are the ones deletefile reads; the cast holds
							// because getDataList builds HashMaps.
							final HashMap<String, Object> object = (HashMap<String, Object>) adapter.getItem(i);
							labelImageView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String lbid = object.get("labelID").toString();
									SqliteHelper.UpdateTime(lbid);
									loadLabelXml(lbid);
								}
							});
							// Toggles the view tag between 0 and 1, swapping the icon and copying
							// the tag into "delete". Example: first tap, tag null → 0 → 1, yellow
							// icon, delete = 1; second tap, 1 → 0, gray icon, delete = 0.
							shareImageView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									int tag = 0;
									if (v.getTag() != null) {
										tag = Integer.parseInt(v.getTag().toString());
									}
									if (tag == 0) {
										tag = 1;
										shareImageView.setImageResource(R.drawable.share_yellow);
									} else {
										tag = 0;
										shareImageView.setImageResource(R.drawable.share_gray);
									}
									v.setTag(tag);
									object.put("delete", tag);
								}
							});

							// Loads the row's thumbnail by label id, as the last-label panel does.
							String pathString = MainActivity.contentPathString + "/BrabeViaPrinter/labels/" + object.get("labelID") + ".png";

							File file = new File(pathString);
							if (file.exists()) {
								Bitmap bmp = BitmapFactory.decodeFile(pathString);
								labelImageView.setImageBitmap(bmp);
							}
						}
					}

				}
			};
			mHandler.sendMessageDelayed(new Message(), 0);
		} else {
			linearLayout.removeAllViews();
			linearLayout.addView(listView);
		}
	}

	/**
	 * Builds one map per row of GetLabelInfos(1), with the same columns and rotation text as
	 * loadlastlabel, plus "delete" and "share" set to 0. An empty cursor gives an empty list,
	 * which shows an empty list view.
	 */
	List<Map<String, Object>> getDataList(int type) {

		List<Map<String, Object>> arrList = new ArrayList<Map<String, Object>>();
		Cursor crs = SqliteHelper.GetLabelInfos(1);
		while (crs.moveToNext()) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("labelName", crs.getString(1));
			map.put("labelSize", crs.getString(2));
			int rate = crs.getInt(3);
			String labelRate;
			labelRate = getString(R.string.horizontal_direction);
			switch (rate) {
				case 1:
					labelRate = getString(R.string.Turn_right_90_degrees);
					break;
				case 2:
					labelRate = getString(R.string.Turn_right_180_degrees);
					break;
				case 3:
					labelRate = getString(R.string.Turn_right_270_degrees);
					break;
			}
			map.put("labelRate", labelRate);
			map.put("labelPath", crs.getString(4));
			map.put("labelID", crs.getString(0));
			map.put("delete", 0);
			map.put("share", 0);

			arrList.add(map);

		}
		crs.close();

		return arrList;
	}

	/**
	 * Only the left header button has an action here: it starts the delete confirmation.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.left:

				deletefile();

				break;

		}

	}

	/**
	 * Confirm sits on the negative button and cancel on the neutral one. Each row with a non-zero
	 * "delete" loses its database row and, if present, its .xml and .png files. The list is
	 * rebuilt only when something was deleted, but the toast always shows the count. Example: two
	 * flagged rows give deleteCount 2, a reload and a toast showing 2.
	 */
	void deletefile() {

		if (mData != null)

		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.system_prompt);
			builder.setMessage(R.string.Sure_to_delete_it);
			builder.setNeutralButton(R.string.cancel, null);
			builder.setNegativeButton(R.string.Confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					int deleteCount = 0;
					for (Map<String, Object> item : mData) {
						String labelid = item.get("labelID").toString();
						if (Integer.parseInt(item.get("delete").toString()) != 0) {
							SqliteHelper.DelLabel(labelid);
							String xmlPath = MainActivity.contentPathString + "/BrabeViaPrinter/labels/" + labelid + ".xml";
							File file = new File(xmlPath);
							if (file.exists()) {
								file.delete();
							}
							String pngPath = MainActivity.contentPathString + "/BrabeViaPrinter/labels/" + labelid + ".png";
							File pngFile = new File(pngPath);
							if (pngFile.exists()) {
								pngFile.delete();
							}
							deleteCount++;
						}
					}
					if (deleteCount > 0) {
						loadlabelslist(true);
					}
					Toast.makeText(HistoryActivty.this, HistoryActivty.this.getString(R.string.delete_label_msg) + String.valueOf(deleteCount) + HistoryActivty.this.getString(R.string.delete_label_msg2),
							Toast.LENGTH_SHORT).show();
				}
			});
			builder.show();
		}

	}

	/**
	 * Does nothing when the XML file is missing. The three flags track the open section: each is
	 * set on its start tag and cleared on its end tag. Every start tag inside a section is passed
	 * to that section's init method, so the section's own start tag reaches it too and simply
	 * matches no field.
	 */
	void loadLabelXml(final String labelid) {
		String xmlPath = MainActivity.contentPathString + "/BrabeViaPrinter/labels/" + labelid + ".xml";
		File file = new File(xmlPath);
		if (file.exists()) {
			label lb = null;
			boolean isheader = false, iselement = false, isprintinfo = false;
			element element = null;
			FileInputStream fsFileInputStream = null;
			try {
				fsFileInputStream = new FileInputStream(file);

				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(fsFileInputStream, "utf-8");
				int type = parser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();

					switch (type) {
						case XmlPullParser.START_DOCUMENT:
							// The label's name and size come from the database, not the XML; the
							// size text is split on "×", so "40×30" gives w 40 and h 30. With no
							// database row the method returns before opening the editor, and the
							// finally block still closes the stream.
							String[] labelinfo = SqliteHelper.GetLabelInfoById(labelid);
							if (labelinfo != null) {
								String[] arr = labelinfo[2].split("×");
								float w = Float.parseFloat(arr[0]);
								float h = Float.parseFloat(arr[1]);

								lb = new label(labelinfo[1], w, h);
								lb.LabelId = labelinfo[0];
							} else {
								return;
							}
							break;
						case XmlPullParser.START_TAG:
							if (name.equals("header")) {
								isheader = true;
							}
							if (name.equals("element")) {
								iselement = true;
							}
							if (name.equals("printinfo")) {
								isprintinfo = true;
							}
							// When an init method reads a leaf value with nextText, the parser is
							// left on that leaf's end tag and the next() below moves past it, so
							// only container end tags and unmatched tags reach the END_TAG case.
							if (isheader) {
								initHeader(lb, parser);
							}
							if (isprintinfo) {
								initPrintInfo(lb, parser);
							}
							if (iselement) {
								element = initElement(lb, parser, element);
							}
							break;
						case XmlPullParser.END_TAG:
							if (name.equals("header")) {
								isheader = false;
							}
							if (name.equals("printinfo")) {
								isprintinfo = false;
							}
							if (name.equals("element")) {
								iselement = false;
								// An element is added only if initElement returned non-null; an
								// element with type 6 first renders its text image, then init()
								// runs before the element joins lb.Elements.
								if (element != null) {
									if (element.type == 6) {
										((txtelement) element).drawTxtImage();
									}
									element.init();
									lb.Elements.add(element);

								}
							}
							break;
					}
					type = parser.next();
				}
				// Loads the spreadsheet data source. Row 0 supplies the column names. Data rows
				// are read from row 1, a shorter row (it ends at its last non-blank cell) getting
				// "" for its missing columns, and no more than 199 data rows are read because
				// rlen is capped at 200.
				if (lb.DataSourcePath.length() > 0) {
					try {
						Workbook workbook = Workbook.getWorkbook(new File(lb.DataSourcePath));
						Sheet sheet1 = workbook.getSheet(0);
						if (sheet1.getRows() != 0) {
							Cell[] allCells = sheet1.getRow(0);
							int len = allCells.length;
							lb.colNameStrings = new String[len];
							for (int i = 0; i < len; i++) {
								lb.colNameStrings[i] = allCells[i].getContents();
							}

							List<Object> list = new ArrayList<Object>();
							int rlen = sheet1.getRows();
							if (rlen > 200) {
								rlen = 200;
							}

							for (int k = 1; k < rlen; k++) {
								Cell[] cells = sheet1.getRow(k);
								Map<String, String> row = new HashMap<String, String>();
								for (int n = 0; n < len; n++) {
									row.put(lb.colNameStrings[n], n < cells.length ? cells[n].getContents() : "");
								}
								list.add(row);
							}
							// The shared data source is replaced only when the sheet has rows; an
							// empty sheet or a read error leaves any earlier list in place.
							Global.dataSourceList = list;
						}
						workbook.close();

					} catch (BiffException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// A label with no data source path clears the shared list, so a source from a
					// previously opened label does not carry over.
					Global.dataSourceList = null;
				}
				// Reached only if parsing threw nothing; any exception is logged, and this
				// activity stays open without starting the editor.
				MainActivity.currentLabel.lb = lb;
				finish();
				Intent intent = new Intent();
				intent.putExtra("action", "edit");
				intent.putExtra("lid", lb.LabelId);
				intent.putExtra("lname", lb.LabelName);
				intent.putExtra("xpath", xmlPath);
				intent.setClass(HistoryActivty.this, LabelActvity.class);
				startActivity(intent);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception E) {
				E.printStackTrace();
			} finally {
				try {
					if (fsFileInputStream != null) {
						fsFileInputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Called for each start tag inside an element section, and the caller passes the result back
	 * in, so the current element is threaded through the parse. On an "element" tag the first
	 * attribute picks a new element: 1 a CODE_128 1D barcode, 2 a 2D barcode, 3 an image, 4 a
	 * line, 5 a table, 6 a text box. Any other value returns null, and every later child tag then
	 * returns null too, so the whole element is dropped. Other tags set the field of the same name
	 * through nextText, and subclass fields are set through a cast; an image path is also decoded
	 * into a bitmap at once. Unknown tags leave the element unchanged.
	 */
	public static element initElement(label lb, XmlPullParser parser, element element) {
		element current = element;
		try {
			String tag = parser.getName();

			if (tag.equals("element")) {
				new element();
				// The type is read by position, so it must be the first attribute of the element
				// tag.
				int type = Integer.parseInt(parser.getAttributeValue(0));
				switch (type) {
					case 1:
						current = new barcode1delement("", BarcodeFormat.CODE_128, 0, 0, 0, 0, 1);

						break;
					case 2:
						Property p = new Property();
						current = new barcode2delement("", p, 0f, 0f, 0, 0, 1);
						break;

					case 3:
						current = new imageelement(null, 0f, 0f);

						break;
					case 4:
						current = new lineelement(0, 0, 0, 0, 0, 0, 1);
						break;
					case 5:
						current = new tableelement(0, 0, 0, 0, 0, 0, 0, 1);
						break;
					case 6:
						// A new text box starts 30 mm wide and 5 mm high, converted to pixels.
						float w = utility.MM2Px(30);
						float h = utility.MM2Px(5);
						current = new txtelement("", 0, 0, w, h, 0, 1, 1);
						break;
					default:
						return null;
				}
			} else if (element == null) {
				return null;
			} else if ("LbSelectRectBottom".equals(tag)) {
				current.LbSelectRectBottom = Float.parseFloat(parser.nextText());

			} else if ("LbSelectRectLeft".equals(tag)) {
				current.LbSelectRectLeft = Float.parseFloat(parser.nextText());

			} else if ("LbelectRectRight".equals(tag)) {
				current.LbelectRectRight = Float.parseFloat(parser.nextText());

			} else if ("LbelectRectTop".equals(tag)) {
				current.LbelectRectTop = Float.parseFloat(parser.nextText());

			} else if ("LtSelectRectBottom".equals(tag)) {
				current.LtSelectRectBottom = Float.parseFloat(parser.nextText());

			} else if ("LtSelectRectLeft".equals(tag)) {
				current.LtSelectRectLeft = Float.parseFloat(parser.nextText());

			} else if ("LtSelectRectRight".equals(tag)) {
				current.LtSelectRectRight = Float.parseFloat(parser.nextText());

			} else if ("LtSelectRectTop".equals(tag)) {
				current.LtSelectRectTop = Float.parseFloat(parser.nextText());

			} else if ("RbSelectRectBottom".equals(tag)) {
				current.RbSelectRectBottom = Float.parseFloat(parser.nextText());

			} else if ("RbSelectRectLeft".equals(tag)) {
				current.RbSelectRectLeft = Float.parseFloat(parser.nextText());

			} else if ("RbSelectRectRight".equals(tag)) {
				current.RbSelectRectRight = Float.parseFloat(parser.nextText());

			} else if ("RbSelectRectTop".equals(tag)) {
				current.RbSelectRectTop = Float.parseFloat(parser.nextText());

			} else if ("RectBottom".equals(tag)) {
				current.RectBottom = Float.parseFloat(parser.nextText());

			} else if ("RectLeft".equals(tag)) {
				current.RectLeft = Float.parseFloat(parser.nextText());

			} else if ("RectRight".equals(tag)) {
				current.RectRight = Float.parseFloat(parser.nextText());

			} else if ("RectTop".equals(tag)) {
				current.RectTop = Float.parseFloat(parser.nextText());

			} else if ("RtSelectRectBottom".equals(tag)) {
				current.RtSelectRectBottom = Float.parseFloat(parser.nextText());

			} else if ("RtSelectRectLeft".equals(tag)) {
				current.RtSelectRectLeft = Float.parseFloat(parser.nextText());

			} else if ("RtSelectRectRight".equals(tag)) {
				current.RtSelectRectRight = Float.parseFloat(parser.nextText());

			} else if ("RtSelectRectTop".equals(tag)) {
				current.RtSelectRectTop = Float.parseFloat(parser.nextText());

			} else if ("Title".equals(tag)) {
				current.Title = parser.nextText();

			} else if ("_content".equals(tag)) {
				current._content = parser.nextText();

			} else if ("barckgroundTransparency".equals(tag)) {
				current.barckgroundTransparency = Integer.parseInt(parser.nextText());

			} else if ("barcodeType".equals(tag)) {
				current.barcodeType = Integer.parseInt(parser.nextText());

			} else if ("blankSpaceWidth".equals(tag)) {
				current.blankSpaceWidth = Integer.parseInt(parser.nextText());

			} else if ("Title".equals(tag)) {
				current.Title = parser.nextText();

			} else if ("dataSourceColIndex".equals(tag)) {
				current.dataSourceColIndex = Integer.parseInt(parser.nextText());

			} else if ("dataSourceColName".equals(tag)) {
				current.dataSourceColName = parser.nextText();

			} else if ("encoding".equals(tag)) {
				current.encoding = Integer.parseInt(parser.nextText());

			} else if ("errorCorrectionLevel".equals(tag)) {
				current.errorCorrectionLevel = Integer.parseInt(parser.nextText());

			} else if ("fontBlod".equals(tag)) {
				current.fontBlod = Integer.parseInt(parser.nextText());

			} else if ("fontIndex".equals(tag)) {
				current.fontIndex = Integer.parseInt(parser.nextText());

			} else if ("fontItalic".equals(tag)) {
				current.fontItalic = Integer.parseInt(parser.nextText());

			} else if ("fontUnderline".equals(tag)) {
				current.fontUnderline = Integer.parseInt(parser.nextText());

			} else if ("height".equals(tag)) {
				current.height = Float.parseFloat(parser.nextText());

			} else if ("id".equals(tag)) {
				current.id = parser.nextText();

			} else if ("isLock".equals(tag)) {
				current.isLock = Integer.parseInt(parser.nextText());

			} else if ("isPrinter".equals(tag)) {
				current.isPrinter = Integer.parseInt(parser.nextText());

			} else if ("left".equals(tag)) {
				current.left = Float.parseFloat(parser.nextText());

			} else if ("rate".equals(tag)) {
				// The XML rate is taken only while the element's rate is not positive, so the
				// first positive value, from the constructor or an earlier tag, is the one kept.
				int rate = Integer.parseInt(parser.nextText());
				if (current.rate <= 0) {
					current.rate = rate;
				}

			} else if ("scale".equals(tag)) {
				current.scale = Float.parseFloat(parser.nextText());

			} else if ("textPlace".equals(tag)) {
				((barcode1delement) current).textPlace = Integer.parseInt(parser.nextText());

			} else if ("top".equals(tag)) {
				current.top = Float.parseFloat(parser.nextText());

			} else if ("type".equals(tag)) {
				current.type = Integer.parseInt(parser.nextText());

			} else if ("width".equals(tag)) {
				current.width = Float.parseFloat(parser.nextText());

			} else if ("zoomdirect".equals(tag)) {
				current.zoomdirect = Integer.parseInt(parser.nextText());
			} else if ("id".equals(tag)) {
				current.id = parser.nextText();

			} else if ("rowcount".equals(tag)) {
				((tableelement) current).rowcount = Integer.parseInt(parser.nextText());

			} else if ("cellcount".equals(tag)) {
				((tableelement) current).cellcount = Integer.parseInt(parser.nextText());

			} else if ("strokeWidth".equals(tag)) {
				((tableelement) current).strokeWidth = Float.parseFloat(parser.nextText());

			} else if ("lineType".equals(tag)) {
				((lineelement) current).lineType = Integer.parseInt(parser.nextText());
			} else if ("rectRound".equals(tag)) {
				((lineelement) current).rectRound = Float.parseFloat(parser.nextText());
			} else if ("lineStrokeWidth".equals(tag)) {
				((lineelement) current).lineStrokeWidth = Float.parseFloat(parser.nextText());
			} else if ("fillRect".equals(tag)) {
				((lineelement) current).fillRect = Integer.parseInt(parser.nextText());
			} else if ("imageUrlString".equals(tag)) {

				((imageelement) current).imageUrlString = parser.nextText();
				((imageelement) current).img = BitmapFactory.decodeFile(((imageelement) current).imageUrlString);

			} else if ("familyName".equals(tag)) {

				current.familyName = parser.nextText();

			} else if ("tempWidth".equals(tag)) {

				current.tempWidth = Float.parseFloat(parser.nextText());

			} else if ("tempHeight".equals(tag)) {

				current.tempHeight = Float.parseFloat(parser.nextText());

			}
		} catch (Exception e) {
			// Any failure, such as a bad number or a field tag whose cast does not match the
			// element's class, discards the element being built.
			e.printStackTrace();
			current = null;
		}

		return current;
	}

	/**
	 * Copies print settings from leaf tags in the printinfo section into lb.Printinfo. A value
	 * that fails to parse is logged and that field keeps its earlier value; the label itself is
	 * still loaded.
	 */
	public static void initPrintInfo(label lb, XmlPullParser parser) {
		try {
			String tag = parser.getName();
			if ("PageType".equals(tag)) {
				lb.Printinfo.PageType = Integer.parseInt(parser.nextText());
			} else if ("PrintDirect".equals(tag)) {
				lb.Printinfo.PrintDirect = Integer.parseInt(parser.nextText());
			} else if ("PrintQuantity".equals(tag)) {
				lb.Printinfo.PrintQuantity = Integer.parseInt(parser.nextText());
			} else if ("PrintDestiny".equals(tag)) {
				lb.Printinfo.PrintDestiny = Integer.parseInt(parser.nextText());
			} else if ("PrintSpeed".equals(tag)) {
				lb.Printinfo.PrintSpeed = Integer.parseInt(parser.nextText());
			}
		} catch (Exception E) {
			E.printStackTrace();
		}

	}

	/**
	 * Copies header fields into the label, with the same log-and-keep handling of bad values.
	 * Width and Height read here overwrite the size taken from the database, and a non-empty
	 * DataSourcePath makes loadLabelXml read the spreadsheet.
	 */
	public static void initHeader(label lb, XmlPullParser parser) {
		try {
			String tag = parser.getName();

			if ("DataSourcePath".equals(tag)) {
				lb.DataSourcePath = parser.nextText();
			} else if ("ElementCount".equals(tag)) {
				lb.ElementCount = Integer.parseInt(parser.nextText());
			} else if ("Height".equals(tag)) {
				lb.Height = Float.parseFloat(parser.nextText());
			} else if ("Width".equals(tag)) {
				lb.Width = Float.parseFloat(parser.nextText());
			} else if ("backGroundImageUrl".equals(tag)) {
				lb.backGroundImageUrl = parser.nextText();
			} else if ("gap".equals(tag)) {
				lb.gap = Float.parseFloat(parser.nextText());
			} else if ("leftMargin".equals(tag)) {
				lb.leftMargin = Float.parseFloat(parser.nextText());
			} else if ("printCopies".equals(tag)) {
				lb.printCopies = Integer.parseInt(parser.nextText());
			} else if ("rate".equals(tag)) {
				lb.rate = Integer.parseInt(parser.nextText());
			} else if ("scale".equals(tag)) {
				lb.scale = Float.parseFloat(parser.nextText());
			} else if ("topMargin".equals(tag)) {
				lb.topMargin = Float.parseFloat(parser.nextText());
			}
		} catch (Exception E) {
			E.printStackTrace();
		}

	}
}
