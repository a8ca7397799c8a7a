/*
 * Shows two tabs: one lists every file in BrabeViaPrinter/fonts, previewed in its own typeface and
 * deletable, and the other lists server fonts not yet installed, each with a download button. Both
 * lists use MySimpleAdapter, which chooses a row's form by whether its map holds "font" (local) or
 * "sfont" (server). A finished download writes the file, removes it from the static server list
 * slist and sets the static refresh flag, so the next switch to the local tab rebuilds that list.
 * When opened with the extra from="labelinput", tapping a local font returns its name as the
 * "font" result.
 */
package com.brabevia.puty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.tool.utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists fonts in BrabeViaPrinter/fonts on one tab and downloadable server fonts on the other.
 * Fonts can be deleted, downloaded, or picked and returned to the caller.
 */
@SuppressLint("DefaultLocale")
public class FontActivity extends Activity {
	ListView localListView;
	static ListView serverListView;
	LinearLayout linearLayout;
	LinearLayout fontcategorylistLayout;
	ScrollView scrollView1;
	ScrollView scrollView2;
	LinearLayout serverfontLayout;
	LinearLayout loadserverfontLayout;
	LinearLayout loadserverfontfailLayout;
	LinearLayout loadserverfontcontentLayout;
	LinearLayout fontlistcontentLayout;

	/**
	 * Local font rows, each a map with key "font". The server fetch also uses this list to skip
	 * installed fonts, so it relies on loadLocalFonts having filled it, as onCreate does.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Server font rows keyed "sfont"; being static, this list and serverListView outlive a single
	 * instance of the screen.
	 */
	static List<Map<String, Object>> slist;
	String fromString = "";
	/**
	 * Set after a download and cleared by loadLocalFonts, so the next click on the local tab
	 * rebuilds the local list.
	 */
	static boolean refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font);

		final LinearLayout register = (LinearLayout) findViewById(R.id.registercontent);
		final TextView tv1 = (TextView) register.findViewById(R.id.textView1);
		final LinearLayout login = (LinearLayout) findViewById(R.id.logincontent);
		final TextView tv2 = (TextView) login
				.findViewById(R.id.textViewprintname);

		fontlistcontentLayout = (LinearLayout) findViewById(R.id.fontlistcontent);
		loadserverfontcontentLayout = (LinearLayout) findViewById(R.id.serverfontloadcontent);
		// A missing extra becomes "", so the equals check in the item click needs no null test.
		fromString = getIntent().getStringExtra("from");
		if (fromString == null) {
			fromString = "";
		}

		ImageView v = (ImageView) findViewById(R.id.reback);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				finish();
			}
		});

		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// The tabs swap colors: the clicked tab turns light grey with dark text and the
				// other turns teal with white text.
				login.setBackgroundColor(0xff0eafbb);
				tv2.setTextColor(Color.parseColor("#ffffff"));
				register.setBackgroundColor(0xffe7e7e7);
				tv1.setTextColor(Color.parseColor("#333333"));
				loadLocalFonts(refresh);

			}
		});

		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				login.setBackgroundColor(0xffe7e7e7);
				tv2.setTextColor(Color.parseColor("#333333"));
				register.setBackgroundColor(0xff0eafbb);
				tv1.setTextColor(Color.parseColor("#ffffff"));

				LoadServerFontCategory();
			}
		});

		linearLayout = (LinearLayout) findViewById(R.id.scontentlist);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		scrollView2 = (ScrollView) findViewById(R.id.scrollView2);

		serverfontLayout = (LinearLayout) findViewById(R.id.serverfontlist);
		loadserverfontfailLayout = (LinearLayout) findViewById(R.id.loadserverfail);
		loadserverfontLayout = (LinearLayout) findViewById(R.id.loadserverfont);
		fontcategorylistLayout = (LinearLayout) findViewById(R.id.fontcategorylist);

		loadLocalFonts(false);
	}

	@SuppressLint("DefaultLocale")
	void LoadServerFontCategory() {
		if (serverListView != null) {
			scrollView1.setVisibility(View.GONE);
			serverfontLayout.setVisibility(View.VISIBLE);
		} else {
			scrollView1.setVisibility(View.GONE);
			serverfontLayout.setVisibility(View.VISIBLE);

			String url = utility.serverAddr + "?action=font";
			AsyncHttpClient client = new AsyncHttpClient();
			// Posts to serverAddr with action=font and expects the body to be a JSON array of
			// objects, each with a "font" string.
			client.post(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] binaryData) {
					if (statusCode == 200) {
						// The loading panel is hidden before parsing, so a malformed body leaves
						// the list area empty and the error is only logged.
						loadserverfontcontentLayout.setVisibility(View.GONE);
						fontlistcontentLayout.setVisibility(View.VISIBLE);

						String dataString = new String(binaryData);
						JSONArray jsonArray;
						try {
							jsonArray = new JSONArray(dataString);
							int len = jsonArray.length();
							slist = new ArrayList<Map<String, Object>>();
							for (int i = 0; i < len; i++) {
								JSONObject cObject = jsonArray.getJSONObject(i);
								String fontName = cObject.getString("font");

								// skip fonts that are already installed locally
								boolean isexists = false;
								for (Map<String, Object> map : list) {
									// Matching ignores case: a server "Arial.TTF" is skipped when
									// "arial.ttf" is installed.
									if (map.get("font").toString()
											.toLowerCase()
											.equals(fontName.toLowerCase()))
									{
										isexists = true;
										break;
									}
								}
								if (!isexists) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("sfont", fontName);
									slist.add(map);
								}
							}

							createServerFonts();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						loadserverfontfailLayout.setVisibility(View.VISIBLE);
						loadserverfontLayout.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] binaryData, Throwable error) {
					loadserverfontfailLayout.setVisibility(View.VISIBLE);
					loadserverfontLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Builds a new ListView on each call, replaces whatever the category panel held, then sizes
	 * the list to its full height.
	 */
	void createServerFonts() {
		SimpleAdapter adapter = new MySimpleAdapter(this, slist,
				R.layout.listview_fonts, new String[] { "sfont" },
				new int[] { R.id.textView1 });
		ListView listView = new ListView(this);

		listView.setAdapter(adapter);
		fontcategorylistLayout.removeAllViews();
		fontcategorylistLayout.addView(listView);

		setListViewHeight(adapter, listView);
	}

	public void downloadFile(final String url, final String fontName,
			final TextView tView) throws Exception {

		AsyncHttpClient client = new AsyncHttpClient();
		String[] allowedContentTypes = null;

		client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				String tempPath = MainActivity.contentPathString
						+ "/BrabeViaPrinter/fonts/";

				File file = new File(tempPath);
				if (!file.exists()) {
					file.mkdirs();
				}

				// The name from the server is appended to the folder path, so it may hold path
				// parts such as "../a.ttf"; the folder check below refuses any result outside the
				// folder and shows the failure toast.
				tempPath += fontName;

				try {

					if (!isInsideFolder(file, new File(tempPath))) {
						Toast.makeText(FontActivity.this, fontName+getString(R.string.Download_failed),
								Toast.LENGTH_LONG).show();
						return;
					}

					FileOutputStream out = new FileOutputStream(tempPath);
					try {
						out.write(binaryData);
						out.flush();
					} finally {
						out.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(FontActivity.this, fontName+getString(R.string.Download_failed),
							Toast.LENGTH_LONG).show();
					return;
				}

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("sfont", fontName);
				// Removing by an equal map works because HashMap equality compares entries, so
				// this deletes the entry whose only key "sfont" equals fontName. It runs only once
				// the file is written.
				slist.remove(map);
				createServerFonts();
				refresh = true;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
				Toast.makeText(FontActivity.this, fontName+getString(R.string.Download_failed),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);

				// The percentage uses floating-point division, then truncation: 512 of 2048 bytes
				// gives 25 and the text "512/2048 ( 25% )".
				int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
				tView.setText(String.valueOf(bytesWritten) + "/"
						+ String.valueOf(totalSize) + " ( "
						+ String.valueOf(count) + "% )");
			}

			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);
			}
		});
	}

	/**
	 * Compares canonical paths, which resolve ".", ".." and links. The separator is appended so
	 * that a sibling such as fonts2/a.ttf does not count as inside fonts.
	 */
	private static boolean isInsideFolder(File base, File target) throws java.io.IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * getView binds each row by hand instead of calling SimpleAdapter's own binding: a map with
	 * "font" becomes a local row, and otherwise its "sfont" value becomes a server row.
	 */
	class MySimpleAdapter extends SimpleAdapter {

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(FontActivity.this,
						R.layout.listview_fonts, null);
			}
			final String fontPath = MainActivity.contentPathString + "/BrabeViaPrinter/fonts/";

			// The cast holds because both lists are filled only with HashMap instances.
			HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
			final TextView tView = (TextView) convertView
					.findViewById(R.id.textView1);

			ImageView btnImageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			final ImageView dImageView = (ImageView) convertView
					.findViewById(R.id.imageView2);
			final TextView tView2 = (TextView) convertView
					.findViewById(R.id.textView2);

			File dic = new File(fontPath);
			if (!dic.exists()) {
				dic.mkdirs();
			}

			if (map.get("font") != null) {
				tView.setText(map.get("font").toString());

				final String fontPath2 = fontPath + map.get("font").toString();
				File file3 = new File(fontPath2);
				if (file3.exists()) {
					// The font file itself is loaded so each name is previewed in its own
					// typeface; a name with no file keeps the default typeface.
					Typeface tf = Typeface.createFromFile(fontPath2);
					tView.setTypeface(tf);
				}

				dImageView.setVisibility(View.GONE);
				btnImageView.setVisibility(View.VISIBLE);
				tView2.setVisibility(View.GONE);
				btnImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								FontActivity.this);
						builder.setTitle(R.string.system_prompt);
						builder.setMessage(R.string.Sure_to_delete_it);
						builder.setPositiveButton(R.string.Confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										File file = new File(fontPath2);
										if (file.exists()) {
											file.delete();
										}
										// After deleting, the local list is rebuilt from the
										// folder because isreload is true.
										loadLocalFonts(true);
									}
								});
						builder.setNegativeButton(R.string.cancel, null);
						builder.show();
					}
				});

			} else {
				btnImageView.setVisibility(View.GONE);
				tView.setText(map.get("sfont").toString());
				dImageView.setVisibility(View.VISIBLE);

				dImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The download URL is serverPath + "font/" + the shown name, and the same
						// name becomes the local file name.
						String urlString = utility.serverPath + "font/"
								+ tView.getText().toString();
						try {
							// The download icon is replaced by the progress text that onProgress
							// updates.
							dImageView.setVisibility(View.GONE);
							tView2.setVisibility(View.VISIBLE);
							downloadFile(urlString, tView.getText().toString(),
									tView2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			return convertView;
		}
	}

	void loadLocalFonts(boolean isreload) {

		// Without isreload, an existing list is only shown again; a rebuild happens on first use,
		// after a delete, or when a download has set refresh.
		if (localListView != null && !isreload) {
			scrollView1.setVisibility(View.VISIBLE);
			serverfontLayout.setVisibility(View.GONE);
		} else {
			refresh = false;

			scrollView1.setVisibility(View.VISIBLE);
			serverfontLayout.setVisibility(View.GONE);

			String fontPath = MainActivity.contentPathString
					+ "/BrabeViaPrinter/fonts/";

			File dir = new File(fontPath);
			// If the folder does not exist, nothing is rebuilt and list keeps its previous
			// contents.
			if (dir.exists()) {

				linearLayout.removeAllViews();

				list = new ArrayList<Map<String, Object>>();
				// Every file in the folder is listed, with no extension filter.
				File[] flist = dir.listFiles();
				for (File file2 : flist) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("font", file2.getName());
					list.add(map);
				}

				SimpleAdapter adapter = new MySimpleAdapter(this, list,
						R.layout.listview_fonts, new String[] { "font" },
						new int[] { R.id.textView1 });
				localListView = new ListView(this);
				localListView.setAdapter(adapter);
				linearLayout.addView(localListView);
				setListViewHeight(adapter, localListView);

				localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Outside label input, tapping a font does nothing.
						if (fromString.equals("labelinput")) {
							TextView tView = (TextView) view
									.findViewById(R.id.textView1);
							String fontName = tView.getText().toString();

							Intent intent = new Intent();
							intent.putExtra("font", fontName);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
			}
		}

	}

	/**
	 * Gives the list a fixed height equal to all rows plus the dividers between them, so every row
	 * shows at once: three 60px rows with 2px dividers give 60*3 + 2*2 = 184.
	 */
	void setListViewHeight(SimpleAdapter adapter, ListView listView) {
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);

			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = totalHeight + (listView.getDividerHeight())
				* (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

}
