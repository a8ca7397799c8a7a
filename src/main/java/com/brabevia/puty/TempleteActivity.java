/*
 * Shows label templates from two sources and turns a chosen one into the current label for
 * editing. Local templates are image files in category subfolders of the app's templates folder. A
 * handler message starts loadLocalTempletes, which builds a category list; each category row holds
 * a nested list of its files. Tapping a file's image parses label settings from its name, replaces
 * MainActivity.currentLabel.lb and opens LabelActvity. The server tab fetches categories, then the
 * templates of a clicked category, hiding those already on disk by comparing against
 * localTempleteList; each listed template can be downloaded into the local folder. The MyDialog2
 * wait dialog is shown before each load and hidden from several callbacks once the load is done or
 * has failed.
 */
package com.brabevia.puty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.label.label;
import com.brabevia.tool.utility;
import com.brabevia.ui.MyDialog2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler below is an anonymous inner subclass and keeps a reference to this activity, which
 * is what this lint warning is about.
 */
@SuppressLint("HandlerLeak")
public class TempleteActivity extends Activity implements OnClickListener{

	/**
	 * stemLayout (logincontent) is the tab that shows server templates, and ltemLayout
	 * (registercontent) is the tab that shows local ones; sTextView and lTextView are their
	 * captions.
	 */
	LinearLayout categoryLayout, templistLayout,localLayout,scontentLayout,localcontentLayout,stemLayout,ltemLayout;
	TextView sTextView,lTextView;
	LinearLayout serverTempleteContentLayout;
	LinearLayout bottomToolLayout;
	/**
	 * Server templates of the category last clicked, minus those found locally;
	 * loadCategoryTempletes replaces it and DownLoading prunes it after each download.
	 */
	List<Map<String, Object>> templeteList;

	/**
	 * Binds the views, then shows the wait dialog and posts message 1 after 10 ms, so the local
	 * list loads through the handler without a forced refresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_templete);
		scontentLayout = (LinearLayout) findViewById(R.id.scontentlist);
		categoryLayout = (LinearLayout) scontentLayout.findViewById(R.id.templetecategory);
		templistLayout = (LinearLayout) scontentLayout.findViewById(R.id.templetelist);
		
		stemLayout = (LinearLayout) findViewById(R.id.logincontent);
		sTextView = (TextView) stemLayout.findViewById(R.id.textViewprintname);
		stemLayout.setOnClickListener(this);
		ltemLayout = (LinearLayout)findViewById(R.id.registercontent);
		lTextView = (TextView) ltemLayout.findViewById(R.id.textView1);
		ltemLayout.setOnClickListener(this);
		
		localLayout = (LinearLayout) findViewById(R.id.localcontent);
		localcontentLayout = (LinearLayout)findViewById(R.id.localcontentlist);
		
		bottomToolLayout = (LinearLayout) findViewById(R.id.bottomtoolrefresh);
		// The refresh button posts message 0, which forces a rescan; posting defers the disk scan
		// to a later pass of the main loop, after the wait dialog has been shown.
		bottomToolLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MyDialog2.Show(getString(R.string.please_wait), TempleteActivity.this, true);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						Message msgMessage = new Message();
						msgMessage.what = 0;
						mHandler.sendMessage(msgMessage);
					}
				}, 10);
			}
		});
		ImageView backView = (ImageView) findViewById(R.id.reback);
		backView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TempleteActivity.this.finish();
			}
		});
		MyDialog2.Show(getString(R.string.please_wait), this, true);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Message msgMessage = new Message();
				msgMessage.what = 1;
				mHandler.sendMessage(msgMessage);
			}
		}, 10);
	
	}
	
	// what == 0 forces the local template list to be reloaded
	Handler mHandler = new Handler(){
		// Every message switches to the local view, and any value other than 0, such as 1 from
		// onCreate, reuses the cached lists when they are already filled.
		public void handleMessage(Message msg){
			localLayout.setVisibility(View.VISIBLE);
			scontentLayout.setVisibility(View.GONE);
			
			boolean isrefresh = false;
			if(msg.what == 0)
				isrefresh = true;
			loadLocalTempletes(isrefresh);
		}
	};
	/**
	 * Names of category folders that hold at least one entry; LSimpleAdapter reads its rows from
	 * this list by position.
	 */
	List<Map<String, Object>> localCategoryList = new ArrayList<Map<String,Object>>();
	/**
	 * Every local file entry (category, fileName, filePath); LSimpleAdapter.getView appends to it
	 * as rows are drawn, and loadCategoryTempletes reads it to hide server templates that are
	 * already downloaded.
	 */
	List<Map<String, Object>> localTempleteList = new ArrayList<Map<String,Object>>();
	/**
	 * Does nothing when categories are cached and no refresh is asked for. Otherwise both lists
	 * are replaced and each child of the templates folder becomes a category. The wait dialog is
	 * hidden here only when there is nothing to show; in the other case ISimpleAdapter hides it
	 * when the last file row is drawn.
	 */
	void loadLocalTempletes(boolean isrefresh){
		if(localCategoryList.size() <= 0 || isrefresh){
			localCategoryList = new ArrayList<Map<String,Object>>();
			localTempleteList = new ArrayList<Map<String,Object>>();
			String templetePath = MainActivity.contentPathString + "/BrabeViaPrinter/templetes/";
			File file = new File(templetePath);
			if(file.exists()){
				File[] flist = file.listFiles();
				for (File file2 : flist) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("category", file2.getName());
					String fpath = MainActivity.contentPathString + "/BrabeViaPrinter/templetes/" + file2.getName();
					File file3 = new File(fpath);
					File[] itempaths = file3.listFiles();
					// Categories whose folder is empty are left out, and so is an entry that is not
					// a directory, for which listFiles returns null.
					if(itempaths != null && itempaths.length > 0)
						localCategoryList.add(map);
				}
				if(localCategoryList.size() == 0)
					MyDialog2.Hide();
				// The empty from/to arrays mean SimpleAdapter binds nothing itself; all row
				// content is set in LSimpleAdapter.getView.
				SimpleAdapter adapter = new LSimpleAdapter(TempleteActivity.this, localCategoryList, R.layout.listview_localtempletes, new String[] {}, new int[] {});
				ListView listView = new ListView(TempleteActivity.this);
				listView.setAdapter(adapter);
				localcontentLayout.removeAllViews();
				localcontentLayout.addView(listView);
				utility.setListViewHeight(adapter, listView);
			}else {
				MyDialog2.Hide();
			}
		}
	}
	/**
	 * Builds one category row: the folder name plus a nested ListView of that folder's files. It
	 * reads rows from localCategoryList rather than through the adapter's data, which here is the
	 * same list.
	 */
	class LSimpleAdapter extends SimpleAdapter{

		public LSimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row keeps its old nested list, so cLayout is cleared below before the new
			// one is added.
			if(null == convertView)
				convertView = View.inflate(TempleteActivity.this, R.layout.listview_localtempletes, null);
			Map<String, Object> map = localCategoryList.get(position);
			TextView ctextView = (TextView) convertView.findViewById(R.id.textView13);
			ctextView.setText(map.get("category").toString());
			String categoryPath = MainActivity.contentPathString + "/BrabeViaPrinter/templetes/" + map.get("category").toString();
			File file = new File(categoryPath);
			if(file.exists()){
				List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
				File[] flist = file.listFiles();
				// Each file gives one entry, added to both the row's own list and
				// localTempleteList; for example, a folder with two images yields a nested list of
				// two rows.
				for (File file2 : flist) {
					Map<String, Object> cmap = new HashMap<String, Object>();
					cmap.put("category", map.get("category").toString());
					cmap.put("fileName", file2.getName());
					cmap.put("filePath", categoryPath + "/" + file2.getName());
					list.add(cmap);
					localTempleteList.add(cmap);
				}
				if(list.size() == 0)
					MyDialog2.Hide();
				SimpleAdapter cAdapter = new ISimpleAdapter(TempleteActivity.this, 
						list, R.layout.listview_ltempletes, new String[] {"fileName","filePath" }, new int[] {  R.id.textView1, R.id.textView2 });
				ListView clListView = new ListView(TempleteActivity.this);
				clListView.setAdapter(cAdapter);
				LinearLayout cLayout = (LinearLayout) convertView.findViewById(R.id.ctempletelist);
				cLayout.removeAllViews();
				cLayout.addView(clListView);
				utility.setListViewHeight(cAdapter, clListView);
			}
			return convertView;
		}
	}
	/**
	 * Draws one template file: its decoded image, a display name, a tap action to edit it and a
	 * delete button.
	 */
	class ISimpleAdapter extends SimpleAdapter{

		List<Map<String, Object>> datalistList;
		public ISimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			// The data is kept with its concrete map type so getView can read the fileName and
			// filePath keys directly.
			datalistList = (List<Map<String, Object>>) data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(null == convertView)
				convertView = View.inflate(TempleteActivity.this, R.layout.listview_ltempletes, null);
			final Map<String, Object> map = datalistList.get(position);
			ImageView tempImageView = (ImageView) convertView.findViewById(R.id.imageView2);
			// decodeFile returns null for a file it cannot decode; that null is kept for the click
			// handler.
			final Bitmap bmp = BitmapFactory.decodeFile(map.get("filePath").toString());
			tempImageView.setImageBitmap(bmp);
			String fileName = map.get("fileName").toString();
			int index = fileName.lastIndexOf(".");
			final String[] arrStrings = fileName.substring(0, index).split("\\@");
			TextView textView = (TextView) convertView.findViewById(R.id.textView3);
			textView.setText(arrStrings[0]);
			tempImageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// bmp is null when the file cannot be decoded; such a template is not used.
					if(bmp == null) return;
					// Defaults used when the name carries no settings: the bitmap's pixel size,
					// direction 0, density 6, page type 2, speed 3, quantity 2 and gap 3.
					float w = bmp.getWidth(),h=bmp.getHeight();
					int direct=0,pageN = 6,pagespace = 2, pagespeed = 3,pageQ=2;
					float spaceW=3;
					MainActivity.currentLabel.lb.LabelName = arrStrings[0];
					if(arrStrings.length > 1){
						// label properties after the last '@': width_height_rotation_pagetype_density_speed_quantity_gap
						String labelProperty = arrStrings[arrStrings.length - 1];
						String[] cStrings = labelProperty.split("\\_");
						// Settings are read only when there are exactly eight fields. If one fails
						// to parse, the fields parsed before it stay and the rest keep their
						// defaults; for example, a bad fifth field leaves size, direction and page
						// type set.
						if(cStrings.length == 8){
							try {
								w = utility.MM2Px(Float.parseFloat(cStrings[0]));
								h = utility.MM2Px(Float.parseFloat(cStrings[1]));
								
								// Rotation in degrees maps to a direction index: 0→0, 90→1, 180→2,
								// 270→3; any other value is treated as 3.
								switch (Integer.parseInt(cStrings[2])) {
								case 0:
									direct=0;break;
								case 90:
									direct=1;break;
								case 180:
									direct=2;break;
								case 270:
									direct=3;break;
								default:
									direct = 3;
									break;
								}
								pagespace = Integer.parseInt(cStrings[3]);
								pageN = Integer.parseInt(cStrings[4]);
								pagespeed = Integer.parseInt(cStrings[5]);
								pageQ = Integer.parseInt(cStrings[6]);
								spaceW = Float.parseFloat(cStrings[7]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Both branches leave w and h in pixels here (the name's millimetres were
					// converted with MM2Px), so they are converted back with Px2MM before the
					// label is built.
					w = utility.Px2MM(w);
					h = utility.Px2MM(h);
					
					// The current label is replaced by a new one that carries the parsed print
					// settings and uses the template file as its background image.
					MainActivity.currentLabel.lb = new label("", w, h);
					MainActivity.currentLabel.lb.Printinfo.PrintDirect = direct;
					MainActivity.currentLabel.lb.Printinfo.PageType = pagespace;
					MainActivity.currentLabel.lb.Printinfo.PrintDestiny = pageN;
					MainActivity.currentLabel.lb.Printinfo.PrintSpeed = pagespeed;
					MainActivity.currentLabel.lb.Printinfo.PrintQuantity = pageQ;
					MainActivity.currentLabel.lb.gap = spaceW;
					MainActivity.currentLabel.lb.backGroundImageUrl = map.get("filePath").toString();
					
					// Finishing first keeps this screen off the back stack, so leaving the editor
					// does not return here.
					TempleteActivity.this.finish();
					Intent intent = new Intent();
					intent.putExtra("action", "edit");
					intent.putExtra("lname", arrStrings[0]);
					intent.setClass(TempleteActivity.this, LabelActvity.class);
					startActivity(intent);
				}
			});
			ImageView delimageView = (ImageView) convertView.findViewById(R.id.imageView1);
			// After the user confirms, the file is removed from disk and message 0 is posted, so
			// both local lists are rebuilt from the folder.
			delimageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(TempleteActivity.this);// 创建对话框构建器
					// 设置提示框的标题
					builder.setTitle(R.string.system_prompt);
					// 设置提示框的消息
					builder.setMessage(R.string.Sure_to_delete_it);
					// 给对话框添加确定按钮
					builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									MyDialog2.Show(getString(R.string.please_wait), TempleteActivity.this, true);
									File file = new File(map.get("filePath").toString());
									if(file.exists())
										file.delete();
									mHandler.postDelayed(new Runnable() {
										public void run() {
											Message msgMessage = new Message();
											msgMessage.what = 0;
											mHandler.sendMessage(msgMessage);
										}
									}, 10);
								}
							});
					// 给对话框添加取消按钮
					builder.setNegativeButton(R.string.cancel, null);
					// 在按键响应事件中显示此对话框
					builder.show();
				}
			});
			// Hides the wait dialog once the last row of a nested list is drawn, which ends the
			// wait started by loadLocalTempletes.
			if(position >= datalistList.size() - 1)
				MyDialog2.Hide();
			return convertView;
		}
	}
	
	/**
	 * Server categories; once filled, OpenServerTemplete reuses them instead of asking the server
	 * again.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
	/**
	 * Lists the server categories; clicking one fetches its templates into templistLayout.
	 */
	void CreateCategory(){
		SimpleAdapter adapter = new SimpleAdapter(TempleteActivity.this, dataList, R.layout.listview_templetecategory, new String[] {"category" }, new int[] {  R.id.textView1 });
		
		ListView listView = new ListView(TempleteActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = dataList.get(position);
				loadCategoryTempletes(map.get("category").toString(), templistLayout);
			}
		});
		categoryLayout.removeAllViews();
		categoryLayout.addView(listView);
		utility.setListViewHeight(adapter, listView);
	}

	/**
	 * Switches tabs. The selected tab turns grey with black text, and the refresh button is shown
	 * only on the local tab.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logincontent:
			stemLayout.setBackgroundColor(0xFFe7e7e7);
			ltemLayout.setBackgroundColor(0xFF0eafbb);
			sTextView.setTextColor(Color.BLACK);
			lTextView.setTextColor(Color.WHITE);
			
			scontentLayout.setVisibility(View.VISIBLE);
			localLayout.setVisibility(View.GONE);
			bottomToolLayout.setVisibility(View.GONE);
			OpenServerTemplete();
			break;
		case R.id.registercontent:
			stemLayout.setBackgroundColor(0xFF0eafbb);
			ltemLayout.setBackgroundColor(0xFFe7e7e7);
			sTextView.setTextColor(Color.WHITE);
			lTextView.setTextColor(Color.BLACK);
			scontentLayout.setVisibility(View.GONE);
			localLayout.setVisibility(View.VISIBLE);
			bottomToolLayout.setVisibility(View.VISIBLE);
			loadLocalTempletes(false);
			break;

		default:
			break;
		}
	}
	/**
	 * Asks the server for categories only when none are cached. The reply must be a JSON array of
	 * objects with a "category" string; an empty array builds no list. A non-200 status shows a
	 * network toast, and a JSON error is only printed.
	 */
	void OpenServerTemplete() {
		if(dataList.size() > 0){
			MyDialog2.Hide();
		}else{
			dataList = new ArrayList<Map<String,Object>>();
			MyDialog2.Show(getString(R.string.please_wait), this, true);
			String url = utility.serverAddr + "?action=category";
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					MyDialog2.Hide();
					if(statusCode != 200){
						Toast.makeText(TempleteActivity.this, R.string.please_check_network, Toast.LENGTH_SHORT).show();
						return;
					}
					String resultString = new String(responseBody);
					try {
						JSONArray array = new JSONArray(resultString);
						int len = array.length();
						if(len != 0){
							for(int i = 0;i < len;i ++){
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("category", array.getJSONObject(i).getString("category"));
								dataList.add(map);
							}
							CreateCategory();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					MyDialog2.Hide();
					Toast.makeText(TempleteActivity.this, R.string.please_check_network, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Fetches one category's templates as a JSON array of objects with "tempName" and "fileType".
	 * The fileType is compared with local file names and used as the download file name. Each
	 * template is skipped when a local entry has the same category and fileName; for example, a
	 * local "Box@….png" under the same category hides the server item whose fileType matches it.
	 */
	void loadCategoryTempletes(final String category, final LinearLayout contentLayout){
		templeteList = new ArrayList<Map<String,Object>>();
		MyDialog2.Show(getString(R.string.please_wait), this, true);
		String url = utility.serverAddr + "?action=templete&category=" + category;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				MyDialog2.Hide();
				if(statusCode != 200){
					Toast.makeText(TempleteActivity.this, R.string.please_check_network, Toast.LENGTH_SHORT).show();
					return;
				}
				String result = new String(responseBody);
				try {
					JSONArray array = new JSONArray(result);
					int len = array.length();
					for(int i = 0;i < len;i ++){
						JSONObject jsonObject = array.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("category", category);
						map.put("tempName", jsonObject.getString("tempName"));
						map.put("fileType", jsonObject.getString("fileType"));
						
						boolean isexists = false;
						int llen = localTempleteList.size();
						for (int j = 0; j < llen; j++) {
							Map<String, Object> lMap = localTempleteList.get(j);
							if(lMap.get("category").toString().equals(category) && lMap.get("fileName").toString().equals(jsonObject.getString("fileType")))
								isexists = true;
						}
						if(!isexists)
							templeteList.add(map);
					}
					// The container is remembered so CreateTempleteList, which DownLoading calls
					// again, redraws into the same place.
					serverTempleteContentLayout = contentLayout;
					CreateTempleteList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyDialog2.Hide();
				Toast.makeText(TempleteActivity.this, R.string.please_check_network, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Rebuilds the server list from the current templeteList, replacing whatever the container
	 * held.
	 */
	void CreateTempleteList(){
		SimpleAdapter adapter = new MySimpleAdapter(TempleteActivity.this, templeteList, R.layout.listview_templetes, new String[] {}, new int[] {});
		ListView listView = new ListView(TempleteActivity.this);
		listView.setAdapter(adapter);
		serverTempleteContentLayout.removeAllViews();
		serverTempleteContentLayout.addView(listView);
		utility.setListViewHeight(adapter, listView);
	}
	/**
	 * Draws one server template: the name before the first '@', its fileType and a download button
	 * that hides itself and starts DownLoading.
	 */
	class MySimpleAdapter extends SimpleAdapter{
		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(null == convertView){
				convertView = View.inflate(TempleteActivity.this, R.layout.listview_templetes, null);
			}
			final Map<String, Object> map = templeteList.get(position);
			String tname = map.get("tempName").toString().split("\\@")[0];
			((TextView) convertView.findViewById(R.id.textView1)).setText(tname);
			((TextView) convertView.findViewById(R.id.textView2)).setText(map.get("fileType").toString());
			final TextView loadTextView = (TextView) convertView.findViewById(R.id.textView3);
			convertView.findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					// The button is passed along so DownLoading can show it again when the
					// download fails.
					DownLoading(map.get("fileType").toString(), map.get("category").toString(), loadTextView, v);
				}
			});
			return convertView;
		}
	}
	
	
	/**
	 * Resolves the canonical paths of the base folder, the category folder and the file. It
	 * returns the file only when the category folder is a direct child of the base and the file is
	 * a direct child of that folder; otherwise it returns null, and an IOException also gives
	 * null. For example, a category "a/b" resolves to base/a/b, whose parent base/a is not the
	 * base, so the result is null.
	 */
	private File resolveTempletePath(String basePath, String category, String fileName) {
		try {
			File base = new File(basePath).getCanonicalFile();
			File dir = new File(base, category).getCanonicalFile();
			File target = new File(dir, fileName).getCanonicalFile();
			if (!base.equals(dir.getParentFile()) || !dir.equals(target.getParentFile()))
				return null;
			return target;
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Downloads one server template from serverPath/Templete/category/file and shows progress in
	 * tView. On success the bytes are written into the local category folder, the item moves from
	 * templeteList to localTempleteList, and the server list is redrawn. On any failure sender is
	 * shown again so the user can retry.
	 */
	void DownLoading(final String fileString,final String categoryString,final TextView tView,final View sender){
		AsyncHttpClient client = new AsyncHttpClient();
		String urlString = utility.serverPath + "Templete/" + categoryString + "/" + fileString;
		tView.setVisibility(View.VISIBLE);
		client.get(urlString, new BinaryHttpResponseHandler() {
			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);
			}
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Percent done; for example, 512 of 2048 bytes gives 0.25 × 100 = 25.
				int count = (int) (bytesWritten * 1.0 / totalSize * 100);
				tView.setText(String.valueOf(bytesWritten) + "/" + String.valueOf(totalSize) + " ( " + String.valueOf(count) + "% )");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				sender.setVisibility(View.VISIBLE);
				tView.setText("");
				tView.setVisibility(View.GONE);
				Toast.makeText(TempleteActivity.this, R.string.tempelete_down_fail, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				tView.setText("");
				tView.setVisibility(View.GONE);
				// A non-200 status is treated as a failed download even though the library calls
				// onSuccess.
				if (statusCode == 200) {
					String basePath = MainActivity.contentPathString + "/BrabeViaPrinter/templetes/";
					// The category and file names come from the server, so the target must pass
					// resolveTempletePath before the raw names are joined into tempPath.
					if (resolveTempletePath(basePath, categoryString, fileString) == null) {
						Toast.makeText(TempleteActivity.this, R.string.tempelete_down_fail, Toast.LENGTH_SHORT).show();
						sender.setVisibility(View.VISIBLE);
						return;
					}
					String tempPath = basePath + categoryString + "/";
					File file = new File(tempPath);
					if(!file.exists())
						file.mkdirs();
					tempPath += fileString;
					FileOutputStream out;
					try {
						// A write failure is reported as a failed download, and the item stays in
						// the server list.
						out = new FileOutputStream(tempPath);
						try {
							out.write(binaryData);
							out.flush();
						} finally {
							out.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(TempleteActivity.this, R.string.tempelete_down_fail, Toast.LENGTH_SHORT).show();
						sender.setVisibility(View.VISIBLE);
						return;
					}
					// The downloaded entry is moved to localTempleteList with an empty filePath,
					// which is enough for the category and fileName match in
					// loadCategoryTempletes. The other entries are kept in order.
					List<Map<String, Object>> tList = new ArrayList<Map<String,Object>>();
					int clen = templeteList.size();
					for(int i = 0;i < clen;i ++){
						Map<String, Object> cmap = templeteList.get(i);
						if(cmap.get("category").toString().equals(categoryString) && cmap.get("fileType").toString().equals(fileString)){
							Map<String, Object> ccmap = new HashMap<String, Object>();
							ccmap.put("category", categoryString);
							ccmap.put("fileName", fileString);
							ccmap.put("filePath", "");
							localTempleteList.add(ccmap);
						}else {
							tList.add(cmap);
						}
					}
					templeteList = tList;
					CreateTempleteList();
				} else {
					Toast.makeText(TempleteActivity.this, R.string.tempelete_down_fail, Toast.LENGTH_SHORT).show();
					sender.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
