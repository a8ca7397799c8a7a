/*
 * Provides the screen for editing label-wide settings of MainActivity.currentLabel.lb: name, size,
 * data source, background image, page type and print direction. onResume fills the fields from the
 * shared label each time the screen shows. Rows whose tag is a non-negative number open
 * sub-screens, and page type or print direction come back through onActivityResult. Both the back
 * key and the header back button go through reback, which validates the size, writes name and size
 * to the label, and opens the label editor.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.tool.utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LabelPropertyActivity extends Activity implements View.OnClickListener {

	LinearLayout propertyLayout;
	ImageView datasourceImageView;
	
	EditText labelnameEditText;
	EditText labelWidthEditText;
	EditText labelHeightEditText;
	
	TextView datasourceTextView;
	TextView pageTextView;
	TextView directTextView;
	
	ImageView backgroundimageImageView;
	TextView backgroundimagetextTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propertyselect);

		RelativeLayout headerLayout = (RelativeLayout) this
				.findViewById(R.id.header);

		TextView titleTextView = (TextView) headerLayout
				.findViewById(R.id.yuntextView1);
		titleTextView.setText(R.string.label_attributes);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout contentLayout = (LinearLayout) this
				.findViewById(R.id.content34);
		// The property rows are inflated and added to the content area; the later lookups search
		// inside this inflated view.
		View view = View.inflate(this, R.layout.view_label_property,
				null);
		view.setLayoutParams(params);
		contentLayout.addView(view);

		propertyLayout = (LinearLayout) view;
		datasourceImageView = (ImageView) this.propertyLayout
				.findViewById(R.id.ImageView05);
		datasourceTextView = (TextView) propertyLayout
				.findViewById(R.id.TextView10);
		
		labelnameEditText = (EditText) propertyLayout
				.findViewById(R.id.editText21);
		labelWidthEditText = (EditText) propertyLayout
				.findViewById(R.id.EditText01);
		labelHeightEditText = (EditText) propertyLayout
				.findViewById(R.id.EditText013);
		backgroundimageImageView = (ImageView) propertyLayout
				.findViewById(R.id.imageView1);
		backgroundimagetextTextView = (TextView) propertyLayout
				.findViewById(R.id.TextView09);
		datasourceImageView.setOnClickListener(this);
		// The clear button for the data source stays hidden until onResume finds a data source
		// path.
		this.datasourceImageView.setVisibility(View.GONE);
		// Each direct child is cast to LinearLayout. A tag that parses to 0 or more makes the row
		// clickable, and onClick dispatches on the same number.
		int len = propertyLayout.getChildCount();
		for (int j = 0; j <len; j++) {
			LinearLayout llView = (LinearLayout) propertyLayout.getChildAt(j);
			if (llView.getTag() != null) {
				String cTagString = llView.getTag().toString();
				if (cTagString != null && cTagString.length() != 0) {
					int tag = Integer.parseInt(cTagString);
					if (tag >= 0) {
						llView.setOnClickListener(this);
					}
				}
			}	
		}
		
			
			ImageView rebackImageView = (ImageView) headerLayout
					.findViewById(R.id.reback);
			rebackImageView.setOnClickListener(this);
		
		pageTextView = (TextView) this.findViewById(R.id.textView07);
		directTextView = (TextView) this.findViewById(R.id.TextView06);		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that leaving always passes through the size check in reback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			reback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Width and height must both parse as floats before either is written. A bad value shows a
	 * toast and keeps the screen open. The name is stored untrimmed.
	 */
	void reback() {
		String width = labelWidthEditText.getText().toString().trim();
		if (utility.isFloat(width) == false) {
			Toast.makeText(LabelPropertyActivity.this, R.string.width_padding_type,
					Toast.LENGTH_SHORT).show();
			return;
		}

		String height = labelHeightEditText.getText().toString().trim();
		if (utility.isFloat(height) == false) {
			Toast.makeText(LabelPropertyActivity.this,
					R.string.height_padding_type, Toast.LENGTH_SHORT).show();
			return;
		}

		MainActivity.currentLabel.lb.Width = Float.parseFloat(width);
		MainActivity.currentLabel.lb.Height = Float.parseFloat(height);
		MainActivity.currentLabel.lb.LabelName = this.labelnameEditText.getText().toString();
		
		Intent intent = new Intent();
		intent.putExtra("lid", MainActivity.labelId);
		intent.putExtra("lname", MainActivity.labelName);
		intent.putExtra("xpath", MainActivity.xmlPath);
		intent.putExtra("action", "edit");
		// Opens the label editor in "edit" mode for the label id, name and xml path held in
		// MainActivity, and then closes this screen.
		intent.setClass(LabelPropertyActivity.this, LabelActvity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		this.labelnameEditText.setText(MainActivity.currentLabel.lb.LabelName);
		datasourceImageView.setVisibility(View.GONE);
		datasourceTextView.setText("");
		// Only the last path segment is shown; for example "a/b/data.xls" shows "data.xls".
		if (MainActivity.currentLabel.lb.DataSourcePath.length()>0) {
			String[] names = MainActivity.currentLabel.lb.DataSourcePath.split("/");
			this.datasourceImageView.setVisibility(View.VISIBLE);
			datasourceTextView.setText(names[names.length -1]);
		}
		
		if (MainActivity.currentLabel.lb.backGroundImageUrl!=null&&MainActivity.currentLabel.lb.backGroundImageUrl.length()>0) {

			String[] names = MainActivity.currentLabel.lb.backGroundImageUrl.split("/");
			
			String imageNameString = names[names.length -1];
			
			names =imageNameString.split("\\@");
			backgroundimagetextTextView.setText(names[0]);
			backgroundimageImageView.setVisibility(View.GONE);

			this.labelHeightEditText.setEnabled(false);
			this.labelWidthEditText.setEnabled(false);
		}
		
		// The US locale keeps '.' as the decimal separator so reback can read the value back with
		// Float.parseFloat; for example 40 becomes "40.00".
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		labelWidthEditText.setText(df.format(MainActivity.currentLabel.lb.Width));
		labelHeightEditText.setText(df.format(MainActivity.currentLabel.lb.Height));
		
		// Page types 0 to 3 map to text, and any other value leaves the field's previous text.
		switch (MainActivity.currentLabel.lb.Printinfo.PageType) {
		case 0:
			pageTextView.setText(R.string.Continuous_paper);
			break;
		case 1:
			pageTextView.setText(R.string.Locating_hole);
			break;
		case 2:
			pageTextView.setText(R.string.Gap_paper);
			break;
		case 3:
			pageTextView.setText(R.string.Black_label_paper);
			break;
		default:
			break;
		}
		
		// Print directions 0 to 3 map to rotations in 90 degree steps, and other values leave the
		// text unchanged.
		switch (MainActivity.currentLabel.lb.Printinfo.PrintDirect) {
		case 0:
			directTextView.setText(R.string.horizontal_direction);
			break;
		case 1:
			directTextView.setText(R.string.Turn_right_90_degrees);
			break;
		case 2:
			directTextView.setText(R.string.Turn_right_180_degrees);
			break;
		case 3:
			directTextView.setText(R.string.Turn_right_270_degrees);
			break;	
		default:
			break;
		}
	
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.ImageView05:
			// Clearing the data source also nulls Global.dataSourceList, which LabelInputActivity
			// checks before it offers column binding.
			Global.dataSourceList = null;
			MainActivity.currentLabel.lb.DataSourcePath = "";
			datasourceTextView.setText("");
			this.datasourceImageView.setVisibility(View.GONE);
			break;
		case R.id.reback:
			reback();
			break;
		default:
			// Tag 1 opens the file selector without awaiting a result. Tags 2 and 3 open the
			// option list with the current value as a string and request codes 1 and 2. Any other
			// tag does nothing.
			int tag = -1;
			String cTagString = view.getTag().toString();
			if (cTagString != null && cTagString.length() != 0) {
				tag = Integer.parseInt(cTagString);
				if (tag >= 0) {
					Intent intent = new Intent();
					int requestCode = -1;
					switch (tag) {

					case 1:
						Intent intent3 = new Intent();
					
						
						intent3.putExtra("action", "SELECT_FILE");
						intent3.setClass(LabelPropertyActivity.this, ExportActvity.class);
						startActivity(intent3);
						
						return;
					case 2:
						intent.putExtra("action", "pagetype2");
						intent.putExtra("title", R.string.label_page_type);
						intent.putExtra("value",String.valueOf(MainActivity.currentLabel.lb.Printinfo.PageType));
						requestCode =1;
						break;
					case 3:
						intent.putExtra("action", "printdirect2");
						intent.putExtra("title", R.string.newlabel_print_direction);
						intent.putExtra("value",String.valueOf(MainActivity.currentLabel.lb.Printinfo.PrintDirect));
						requestCode =2;
						break;
					default:
						return;
					}
					intent.setClass(LabelPropertyActivity.this, PropertySelectActivity.class);
					startActivityForResult(intent,requestCode);
					
					

				}
			}
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// The chosen option arrives as the "type" extra, -1 when absent; request 1 sets the
			// page type and request 2 sets the print direction. onResume runs afterwards and shows
			// the new choice.
			int type = -1;
			type = data.getIntExtra("type", type);
			if (requestCode==1) {
				MainActivity.currentLabel.lb.Printinfo.PageType = type;
			}else if (requestCode ==2) {
				MainActivity.currentLabel.lb.Printinfo.PrintDirect = type;
			}
		}
	}
}
