/*
 * Lists the .xls files in the content root and in its BrabeViaPrinter/data folder as two groups of
 * an expandable list, and lets the user mark one file with a radio-style circle. A child click
 * first calls unSelected, which resets every other row. It then calls setImage, which toggles the
 * clicked row and records its path in currentSelectFilePath. With the "SELECT_FILE" action,
 * setImage also reads the chosen workbook into the label's column names and Global.dataSourceList,
 * then calls reback, which closes the screen and stores the path on the current label. Otherwise
 * the left button deletes the marked file after a confirmation.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.tool.utility;
import com.brabevia.ui.ExportExpandableListView;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Screen that lists .xls files from two folders in two groups. With action "SELECT_FILE" it
 * reads one file as the label's data source and closes.
 */
public class ExportActvity extends Activity implements View.OnClickListener{
	/**
	 * padding is the pixel padding of a selected circle (9dp) and padding2 that of an unselected
	 * one (10dp), so a selected image draws slightly bigger inside the same view.
	 */
	int padding;
	int padding2;
	float scale;
	ExportExpandableListView eelv;
	ExpandableListView list;
	
	/**
	 * action comes from the intent extra "action" and is null when the extra is absent, which is
	 * why every check tests null first; currentSelectFilePath is "" whenever no row is marked.
	 */
	String action = "";
	String currentSelectFilePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export);
		
		action = getIntent().getStringExtra("action");
		
		LinearLayout leftLayout = (LinearLayout)findViewById(R.id.left);
		LinearLayout rightLayout = (LinearLayout)findViewById(R.id.right);
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		
		scale = utility.getDisplaysMetrics().density;
		// Converts dp to px with rounding: at density 2.0, padding = (int)(18 + 0.5) = 18 and
		// padding2 = (int)(20 + 0.5) = 20.
		padding = (int) (9 * scale + 0.5f);
		padding2 = (int) (10 * scale + 0.5f);
		
		try {
			list = (ExpandableListView) findViewById(R.id.list);
			list.setGroupIndicator(null);
			Object[][] arrObjects = loadLocalFiles();
			eelv = new ExportExpandableListView(this, arrObjects);
			list.setAdapter(eelv.adapter);
			// Group 0 is the content root and group 1 is the BrabeViaPrinter/data folder, matching
			// the order built in loadLocalFiles.
			list.expandGroup(1);
			list.expandGroup(0);
			
			// When picking a data source, the bottom toolbar is hidden, so picking a row is the
			// only action offered.
			if(action != null && action.equals("SELECT_FILE")){
				list.expandGroup(0);
				LinearLayout bottomLayout = (LinearLayout)findViewById(R.id.bottomtool);
				bottomLayout.setVisibility(View.GONE);
				list.expandGroup(0);
				
			}
			
			list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					LinearLayout cLayout = (LinearLayout) eelv.adapter.getChildView(groupPosition, childPosition, false, null, null);
					ImageView childImageView = (ImageView) cLayout.findViewById(R.id.mainlabelimageview);

					// Every other row is reset first because setImage clears currentSelectFilePath
					// on each call; handling the clicked row last leaves its path as the one
					// recorded.
					unSelected(eelv, 0, eelv.generals[0].length, groupPosition, childPosition);
					unSelected(eelv, 1, eelv.generals[1].length, groupPosition, childPosition);
					
					TextView tView = (TextView) cLayout.findViewById(R.id.textView1);
					// Type 1 toggles the clicked row, and the file path is read from the tag of
					// its textView1; returning false leaves the list's default click handling in
					// place.
					setImage(childImageView, 1, tView);
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageView v = (ImageView) findViewById(R.id.reback);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				reback();
			}
		});
		
	}

	/**
	 * Puts each of the first len children of groupPosition into the unselected look, skipping the
	 * child at exgroupPosition/exchildPosition; a null child view is passed over.
	 */
	void unSelected(ExportExpandableListView eelv, int groupPosition, int len, int exgroupPosition, int exchildPosition) {

		for (int i = 0; i < len; i++) {
			if (groupPosition == exgroupPosition && i == exchildPosition) {
				continue;
			}
			LinearLayout cLayout = (LinearLayout) eelv.adapter.getChildView(groupPosition, i, false, null, null);
			if(cLayout != null ){
				ImageView childImageView = (ImageView) cLayout.findViewById(R.id.mainlabelimageview);
				TextView tView = (TextView) cLayout.findViewById(R.id.textView1);
				setImage(childImageView, 0, tView);
			}
		}
	}

	/**
	 * Type 0 forces the unselected look and any other type toggles. A tag of null or "0" means
	 * unselected: it becomes "1" and takes the path from tView's tag. A tag of "1" goes back to
	 * "0" and leaves the path empty.
	 */
	void setImage(ImageView childImageView, int type, TextView tView) {
		
		currentSelectFilePath = "";
		if (childImageView != null) {
			if (type == 0) {
				childImageView.setPadding(padding2, padding2, padding2, padding2);
				childImageView.setImageResource(R.drawable.circle_white);
				childImageView.setTag("0");
			} else {
				Object tag = childImageView.getTag();
				if (tag == null) {
					currentSelectFilePath = tView.getTag().toString();
					childImageView.setPadding(padding, padding, padding, padding);
					childImageView.setImageResource(R.drawable.circle_teal);
					childImageView.setTag("1");
				} else {
					int t = Integer.parseInt(tag.toString());
					if (t == 0) {
						currentSelectFilePath = tView.getTag().toString();
						childImageView.setPadding(padding, padding, padding, padding);
						childImageView.setImageResource(R.drawable.circle_teal);
						childImageView.setTag("1");
					} else {
						childImageView.setPadding(padding2, padding2, padding2, padding2);
						childImageView.setImageResource(R.drawable.circle_white);
						childImageView.setTag("0");
					}
				}
				
				// In pick mode every toggle, on or off, ends the screen through reback once the
				// read is done.
				if(action != null && action.equals("SELECT_FILE")){
					try {
						Workbook workbook = Workbook.getWorkbook(new File(currentSelectFilePath));
						Sheet sheet1 = workbook.getSheet(0);
						// An empty sheet clears the path, so reback stores nothing on the label.
						if(sheet1.getRows() ==0){
							currentSelectFilePath = "";
						}else{
							// Row 0 is the header: its cell texts become the column names and the
							// keys of every row map. Header cells with the same text share one
							// key, so the later column's value is kept.
							Cell[] allCells =  sheet1.getRow(0);
							int len = allCells.length;
							MainActivity.currentLabel.lb.colNameStrings = new String[len];
							for(int i=0; i < len; i++){
								MainActivity.currentLabel.lb.colNameStrings[i] = allCells[i].getContents();
							}
							List<Object> list = new ArrayList<Object>();

							int rlen = sheet1.getRows();
							// The limit counts the header row, so at most 199 data rows are kept:
							// a 350-row sheet gives rlen 200, and k runs from 1 to 199.
							if(rlen > 200) rlen = 200;
							for(int k=1; k < rlen; k++){
								Cell[] cells =  sheet1.getRow(k);
								// A row ends at its last non-blank cell, so a shorter row gets "" for
								// its missing columns; cells past the header have no column name.
								Map<String, String> map = new HashMap<String, String>();
								for(int n =0; n < len; n++){
									map.put(MainActivity.currentLabel.lb.colNameStrings[n], n < cells.length ? cells[n].getContents() : "");
								}
								list.add(map);
							}
							// The global data source is replaced only after a sheet with rows is
							// read; on an exception it keeps its old value and the path is
							// cleared.
							Global.dataSourceList= list;
						}
						workbook.close();
					} catch (BiffException e) {
						e.printStackTrace();
						currentSelectFilePath = "";
					} catch (IOException e) {
						e.printStackTrace();
						currentSelectFilePath = "";
					}
					reback();
				}
			}
		}
	}

	/**
	 * Adds one map per .xls file directly inside path. The keys are fileName, filePath,
	 * lastModified and fileSize. The folder is created if it is missing.
	 */
	void loadSDFiles(String path, List<Object> list) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		FileFilter filter = new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				
				String fname = pathname.getName().toLowerCase();
				// The name is lower-cased first, so ".XLS" also matches. Only .xls is listed: the
				// workbook reader reads no .xlsx.
				return fname.endsWith(".xls");
			}
		};
		File[] files = file.listFiles(filter);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (File f : files) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("fileName", f.getName());
			map.put("filePath", f.getAbsolutePath());

			Date dtDate = new Date(f.lastModified());
			map.put("lastModified", formatter.format(dtDate));

			try {
				FileInputStream fStream = new FileInputStream(f);
				// available() is taken as the file size and divided by 1024 in integer arithmetic
				// before formatting: 5000 bytes gives 4 and "4.00KB".
				long k = fStream.available() / 1024;
				DecimalFormat dFormat = new DecimalFormat("#.00");
				map.put("fileSize", dFormat.format(k) + "KB");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				map.put("fileSize", "");
			} catch (IOException e) {
				e.printStackTrace();
				map.put("fileSize", "");
			}
			list.add(map);
		}
	}

	Object[][] loadLocalFiles() {

		String pathString = MainActivity.contentPathString + "/BrabeViaPrinter/data/";
		List<Object> sdList = new ArrayList<Object>();
		List<Object> kmList = new ArrayList<Object>();
		// kmList becomes group 1 and sdList group 0, so the data folder is listed second even
		// though it is read first.
		loadSDFiles(pathString, kmList);
		loadSDFiles(MainActivity.contentPathString, sdList);

		Object[][] generals = new Object[][] { sdList.toArray(), kmList.toArray() };
		return generals;
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back goes through reback, so a picked path is stored on the label just as when the back
		// arrow is tapped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			reback();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * finish() only schedules the close, so the lines after it still run and store a non-empty
	 * picked path as the label's DataSourcePath.
	 */
	void reback() {
		finish();
		
		if(action != null && action.equals("SELECT_FILE")){
			if(currentSelectFilePath.length() > 0){
				MainActivity.currentLabel.lb.DataSourcePath = currentSelectFilePath;
			}
		}
	}

	void delFile(){
		// Deleting needs a marked file; with none, only a hint is shown.
		if(currentSelectFilePath.length() == 0){
			Toast.makeText(ExportActvity.this, R.string.delete_file_tip, Toast.LENGTH_SHORT).show();
		}else{
			
			AlertDialog.Builder builder=new AlertDialog.Builder(ExportActvity.this).setTitle(R.string.system_prompt).setMessage(R.string.Sure_to_delete_it);
			builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					
							// After the delete, the adapter is rebuilt from a fresh listing, which
							// drops every mark, and only group 1 is left expanded.
							File file = new File(currentSelectFilePath);
							if (file.exists()) {
								file.delete();
							}
							currentSelectFilePath = "";
							eelv = new ExportExpandableListView(ExportActvity.this, loadLocalFiles());
							list.setAdapter(eelv.adapter);
							list.collapseGroup(0);
							list.collapseGroup(1);
							list.expandGroup(1);

					
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				
				}
			});
			builder.show();
		
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			delFile();
			break;
		// The right button has no action here.
		case R.id.right:
			break;

		default:
			break;
		}
		
	}

}
