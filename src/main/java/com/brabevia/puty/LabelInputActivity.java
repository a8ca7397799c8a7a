/*
 * Provides the screen for editing the content of one element of the shared label in
 * MainActivity.currentLabel.lb. onCreate builds an edit-mode canvas over that label and selects
 * the element named by the "id" extra. It also clears the selection of every other element and
 * records their ids in selectList, so that reback can restore them. Each keystroke goes through
 * the TextWatcher into refresh, which writes the trimmed text into the clicked text-like elements
 * and redraws the canvas. Font, data-source and barcode-property screens are launched from
 * onClick, and font and data-source results come back through onActivityResult.
 */
package com.brabevia.puty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.label.editlabel;
import com.brabevia.label.element;
import com.brabevia.label.txtelement;
import com.brabevia.tool.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class LabelInputActivity extends Activity implements View.OnClickListener {

	// Edit-mode view that draws the label; getSelectElement, refresh and setfontsize all walk its
	// lb.Elements.
	public editlabel canvasEditlabel;
	
	LinearLayout llcanvascontent;
	
	LinearLayout propertyLayout,fontselectLayout,dfontselectLayout,ifontselectLayout;
	
	Button btnOkButton;
	
	ScrollView clLayout;
	
	EditText inputText;
	
	// Ids of elements that were selected when the screen opened and were deselected here so that
	// only the target element stays selected; reback selects them again.
	List<String> selectList;
	
	// Id of the element to edit, replaced in onCreate by the "id" extra; when that extra is absent
	// the value is null, no id matches, and every selected element is deselected.
	String selectIdString = "";
	
	// Looked up by the same view id as inputText, so both fields refer to one view; this reference
	// gets the text watcher and is handed to the canvas.
	EditText inputEditText;
	
	LinearLayout fontLayout;
	
	// Shows the Global.fontTip entry for the new font index after a size step; it sits inside
	// fontLayout, which fades in and then hides.
	TextView fontTipTextView;
	
	// The canvas posts an element here through callbackHandler. Types 1 and 2 show the property
	// panel and hide the three font controls, and any other type does the reverse, using the same
	// rule as onCreate.
	Handler mHandler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			element cElement = (element) msg.obj;
			if (cElement.type==2 || cElement.type ==1) {
				fontselectLayout.setVisibility(View.GONE);
				propertyLayout.setVisibility(View.VISIBLE);
				dfontselectLayout.setVisibility(View.GONE);
				ifontselectLayout.setVisibility(View.GONE);
			}else {
				fontselectLayout.setVisibility(View.VISIBLE);
				propertyLayout.setVisibility(View.GONE);
				dfontselectLayout.setVisibility(View.VISIBLE);
				ifontselectLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	// Fade-in whose listener keeps fontLayout visible while it runs and hides it at the end, so
	// the font tip shows only briefly.
	Animation animation;
	
	// Scales the label canvas to fit the scroll view
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			// Available space is the scroll view's width less 26dp. For example, a label of 400 x
			// 300 px in a 600 px space gives scalex 1.5 and scaley 2.0.
			int padding = utility.dip2px(LabelInputActivity.this, 26);
			float width = canvasEditlabel.lb.Width;
			float height = canvasEditlabel.lb.Height;
			
			width = utility.MM2Px(width);
			height = utility.MM2Px(height);

			int w = clLayout.getWidth() - padding;
			int h = clLayout.getWidth() - padding;

			float scalex,scaley;
			
			scalex = w / width;
			scaley = h / height;

			// Taking the smaller ratio makes both sides fit while keeping the aspect ratio; in the
			// example it is 1.5, giving 600 x 450.
			canvasEditlabel.lb.scale = scalex >= scaley ? scaley : scalex;
			
			width = width * canvasEditlabel.lb.scale;
			height = height * canvasEditlabel.lb.scale;
			
			// Resizing the container is what gives the canvas its scaled on-screen size.
			LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams((int)width,(int) height);

			llcanvascontent.setLayoutParams(rl);
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_labelinput);
		
		fontLayout = (LinearLayout) findViewById(R.id.labelfonttip);
		fontTipTextView = (TextView) fontLayout.findViewById(R.id.textView2);
		
		
		 animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				fontLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				fontLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				fontLayout.setVisibility(View.GONE);
			}
		});
		
		
		btnOkButton = (Button) this.findViewById(R.id.button1);
		btnOkButton.setOnClickListener(this);

		inputText = (EditText) this.findViewById(R.id.editText21);
		
		propertyLayout = (LinearLayout) this.findViewById(R.id.property);
		propertyLayout.setOnClickListener(this);
	
		fontselectLayout = (LinearLayout) this.findViewById(R.id.fontselect);
		fontselectLayout.setOnClickListener(this);
		dfontselectLayout = (LinearLayout) this.findViewById(R.id.fontd);
		dfontselectLayout.setOnClickListener(this);
		ifontselectLayout = (LinearLayout) this.findViewById(R.id.fontin);
		ifontselectLayout.setOnClickListener(this);
		
		LinearLayout datalinearLayout = (LinearLayout) this.findViewById(R.id.LinearLayout01);
		datalinearLayout.setOnClickListener(this);
		
		inputEditText = (EditText) this.findViewById(R.id.editText21);
		// Every text change runs refresh, so the canvas follows typing live.
		inputEditText.addTextChangedListener(new editchangelistener());
		
		
		
		ImageView rebackImageView = (ImageView) this.findViewById(R.id.reback);
		rebackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				reback();
			}
		});

		selectIdString = getIntent().getStringExtra("id");
		
		canvasEditlabel = new editlabel(LabelInputActivity.this,
				MainActivity.currentLabel.lb);
		// The mode, edit field and callback handler are set before init so the canvas has them
		// from its first setup.
		canvasEditlabel.isEditMode =true;
		canvasEditlabel.editmodeEditText = inputEditText;
		canvasEditlabel.callbackHandler = mHandler2;
		selectList = new ArrayList<String>();
		canvasEditlabel.init(MainActivity.currentLabel.lb);
		// A matching element of type 1, 2 or 6 receives the input text, the selection and the
		// panel choice. A matching element of any other type is left as it is. Any non-matching
		// element that was selected is deselected and recorded.
		for (element ele : MainActivity.currentLabel.lb.Elements) {
			if (ele.id.equals(selectIdString)) {
				if (ele.type ==1||ele.type ==2||ele.type==6) {
					inputText.setText(ele._content);
					// Selecting all makes the first keystroke replace the existing content.
					inputText.selectAll();
					ele.isselected = true;
					if (ele.type==2 || ele.type ==1) {
						fontselectLayout.setVisibility(View.GONE);
						propertyLayout.setVisibility(View.VISIBLE);
						dfontselectLayout.setVisibility(View.GONE);
						ifontselectLayout.setVisibility(View.GONE);
					}else {
						fontselectLayout.setVisibility(View.VISIBLE);
						propertyLayout.setVisibility(View.GONE);
						dfontselectLayout.setVisibility(View.VISIBLE);
						ifontselectLayout.setVisibility(View.VISIBLE);
					}
				}
			}else {
				if (ele.isselected) {
					ele.isselected = false;
					selectList.add(ele.id);
				}
			}
		}
		
		llcanvascontent = (LinearLayout) this.findViewById(R.id.labeldrawcanvacontent);
		
		clLayout = (ScrollView) this.findViewById(R.id.content);

		llcanvascontent.removeAllViews();
		llcanvascontent.addView(canvasEditlabel);
		// Posting defers the sizing to a later turn of the main looper, after onCreate returns,
		// because a view that is not yet laid out reports a width of 0.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		}, 0);

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	// Re-selects every element whose id is in selectList and then closes; the edited element keeps
	// its selection.
	void reback(){
		
		for (element ele : MainActivity.currentLabel.lb.Elements) {
			for (String strid : selectList) {
				if (ele.id.equals(strid)) {
					ele.isselected = true;
					break;
				}
			}
		}
		this.finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The screen closes only when refresh accepts the text; rejected type 1 content keeps it
		// open.
		case R.id.button1:
			if (refresh()) {
				reback();
			}
			break;
		// The font picker opens only for types 1 and 6, and its result returns with request code
		// 95.
		case R.id.fontselect:
			element selectElement= getSelectElement();
			if (selectElement!=null&&(selectElement.type ==1||selectElement.type==6)) {
				Intent intent2 = new Intent();
				intent2.putExtra("from", "labelinput");
				intent2.setClass(LabelInputActivity.this, FontActivity.class);
				startActivityForResult(intent2, 95);
			}
			break;
		case R.id.fontd:
			// The boolean from setfontsize is ignored; at a limit nothing more changes.
			setfontsize(-1);
			break;
		case R.id.fontin:
			setfontsize(1);
			break;	
		case R.id.LinearLayout01:
			// The column picker needs a non-empty data source. It receives the element's current
			// column index and replies with request code 77.
			if (Global.dataSourceList != null
					&& Global.dataSourceList.size() > 0) {
				
				element ce = getSelectElement();
				if (ce!=null) {
					Intent intent = new Intent();
					intent.putExtra("value", ce.dataSourceColIndex);
					intent.setClass(LabelInputActivity.this,
							DataSourceActivity.class);
					startActivityForResult(intent, 77);
				}
				
			} else {
				Toast.makeText(LabelInputActivity.this,
						getString(R.string.No_available_data),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.property:
			element cElement = getSelectElement();
			Intent intent4 = new Intent();
			// The element goes to the property screen through a static field rather than the
			// intent. Type 2 uses the 2D screen and every other type uses the 1D screen.
			intent4.putExtra("title", cElement.type ==2?getString(R.string.barcode2d_attributes):getString(R.string.barcode1d_attributes));
			if (cElement.type ==2) {
				intent4.setClass(LabelInputActivity.this, ElementBarcode2dPropertyActivity.class);
				ElementBarcode2dPropertyActivity.currentSelectElement = cElement;
			}else {
				ElementBarcode1dPropertyActivity.currentSelectElement = cElement;
				intent4.setClass(LabelInputActivity.this, ElementBarcode1dPropertyActivity.class);
			}
			
		
			
			startActivity(intent4);
		
			break;
		default:
			break;
		}
	}
	
	 // Returns the first selected element in list order, or null when none is selected.
	 element getSelectElement(){
		element cElement = null;
		for (element element : canvasEditlabel.lb.Elements) {
			if (element.isselected) {
				cElement = element;
				break;
			}
		}
		return cElement;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled. Code 77 binds the first selected element to a data
		// column, and code 95 sets its font.
		if (resultCode ==RESULT_OK ) {
			if (requestCode==77) {
				// The column index defaults to -1 when the reply has no "index" extra.
				int colindex = data.getIntExtra("index", -1);
				
				String name = data.getStringExtra("name");
				
				element cElement = null;
				for (element element : canvasEditlabel.lb.Elements) {
					if (element.isselected) {
						cElement  = element;
						break;
					}
				}

				cElement.dataSourceColIndex = colindex;
				cElement.dataSourceColName = name;
				
				// The input is filled from the first data row by column name; setText fires the
				// watcher, so refresh runs there as well as on the next line.
				Map<String, String> dataMap = (Map<String, String>) Global.dataSourceList.get(0);
				String content = dataMap.get(name);
				inputText.setText(content);
				refresh();
			}else if(requestCode ==95){
				element cElement = getSelectElement();
				if (cElement!=null &&(cElement.type==1||cElement.type==6)) {
					String fontName  = data.getStringExtra("font");
					
					String fpath = MainActivity.contentPathString + "/BrabeViaPrinter/fonts/"+fontName;
					
					File file = new File(fpath);

					// The font name is stored only when a file of that name exists in the app's
					// fonts folder.
					if (file.exists()) {
						cElement.familyName = fontName;
						
						refresh();
					}
				}
				
				
			}
		}
	}
	
	
	
	class editchangelistener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			refresh();
		}
		
	}
	
	
	// Changes fontIndex by delta for each selected text-like element. It stops at the first element
	// that would leave the range 1..16 and returns false, so elements before it keep the change.
	boolean setfontsize(int delta){
		List<element> elements = canvasEditlabel.lb.Elements;
		for (element element : elements) {
			
			if (element!=null &&(element.type==1||element.type==2||element.type==6)&&element.isselected==true) {

				if (delta >0) {
					if (element.fontIndex>=16) {
						return false;
					}
				}else {
					if (element.fontIndex<=1) {
						return false;
					}
				}
		
				
				element.fontIndex = element.fontIndex + delta;

				if (!canvasEditlabel.MulSelectMode) {
					// fontIndex has already moved, so the tip shows the new size, indexed 1 to 16;
					// it is skipped in multi-select mode.
					fontTipTextView.setText(Global.fontTip[element.fontIndex]);
					fontLayout.startAnimation(animation);
					fontLayout.setVisibility(View.VISIBLE);
				}
				// Type 6 elements redraw their text image before init so the new size takes
				// effect.
				if (element.type ==6) {
					((txtelement) element).drawTxtImage();
				}
				element.init();
				canvasEditlabel.refresh(true);
			}
		}
		return true;
	}
	
	@SuppressLint("ShowToast")
	boolean refresh() {
		List<element> elements = canvasEditlabel.lb.Elements;
		for (element element : elements) {
			if (element!=null &&(element.type==1||element.type==2||element.type==6)&&element.isclicked==true) {
				String txt = inputText.getText().toString().trim();

				if (txt.length() != 0) {
					if (element.type==1) {
						char[] data = txt.toCharArray();
						for (int i = 0; i < data.length; i++) {
							if (utility.isChinese(data[i])) {
								Toast.makeText(LabelInputActivity.this,
										getString(R.string.content_not_support_chinese),
										Toast.LENGTH_SHORT).show();
								return false;
							}
						}
					}
					
					// The font is refreshed before the content is assigned and init rebuilds the
					// element.
					if (element instanceof txtelement) {
						((txtelement) element).refreshFont();
					}
					
					element._content = txt;
					element.init();
					
				}
			}
		}
		
		canvasEditlabel.refresh(true);
		return true;
	}
}
