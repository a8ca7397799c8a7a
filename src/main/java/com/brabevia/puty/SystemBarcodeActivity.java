/*
 * Edits shared barcode defaults held in Global: the barcode1d settings, the 2D barcode Property,
 * and the other object's background transparency and line width. Tapping a tagged row opens
 * PropertySelectActivity with an action, a title and the current value. That screen writes the
 * choice into these same global objects, and onResume redraws every label from them when this
 * screen comes back. The two text fields are checked and stored only in reback, while transparency
 * flips at once on tap.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.label.Property;
import com.brabevia.label.barcode1d;
import com.brabevia.label.other;
import com.brabevia.tool.utility;

public class SystemBarcodeActivity extends Activity{
	/**
	 * Toggle image whose tag, "1" or "0", always matches the stored barckgroundTransparency.
	 */
	ImageView backgroundtrans;
	TextView barcode1dtype;
	TextView barcodeplace;
	EditText readcontentplace;
	EditText linewidth;
	TextView barcode2dtype;
	TextView barcode2dencoding;	
	other _other;
	barcode1d _barcode1d;
	Property _barcode2d;
	
	/**
	 * Indicator padding in pixels, rounded with +0.5f: 9dp for the selected teal circle and 10dp
	 * for the white one, e.g. density 1.5 gives 14 and 15.
	 */
	int padding;
	int padding2;
	float scale;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemlabel);
		
		TextView tv=(TextView)findViewById(R.id.yuntextView1);
		tv.setText(R.string.barcode_attributes);
		LinearLayout ll=(LinearLayout)findViewById(R.id.content34);	
		
		
		
		LinearLayout view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.system_barcode, null);
		ll.addView(view);
		
		bindEvent(view);
		
		ImageView v=(ImageView)findViewById(R.id.reback);
		v.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				reback();							
			}
			
		});
		
		
		backgroundtrans=(ImageView)findViewById(R.id.imageView25); //背景透明
		barcode1dtype=(TextView)findViewById(R.id.textView07); //一维码类型
		barcodeplace=(TextView)findViewById(R.id.textView09); //可视字符位置
		readcontentplace=(EditText)findViewById(R.id.EditText02); //可视字符距离位置
		linewidth=(EditText)findViewById(R.id.EditText01); //线条宽度
		barcode2dtype=(TextView)findViewById(R.id.textView14); //二维码类型
		barcode2dencoding=(TextView)findViewById(R.id.textView24); //编码
		
		// These are the same objects PropertySelectActivity edits, so a choice made there shows up
		// once onResume runs again.
		_other=Global.globalOther();
		_barcode1d=Global.globalBarcode1D();
		_barcode2d=Global.globalBarcode2D();
		
		scale=getResources().getDisplayMetrics().density;
		padding=(int) (9 * scale + 0.5f);
		padding2=(int) (10 * scale + 0.5f);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// backgroundtranselect takes the opposite of the wanted state: a stored 1 passes 0, which
		// shows the teal circle and writes 1 back, so the value is kept.
		backgroundtranselect(_other.barckgroundTransparency==1?0:1);
		
		// Each switch below leaves its label's text unchanged for a value it does not list.
		switch (_barcode1d.barcodeType) {
		case 0:
			barcode1dtype.setText(R.string.auto);
			break;
		case 1:
			barcode1dtype.setText("Code 39");
			break;
		case 2:
			barcode1dtype.setText("Code 128");
			break;
		case 3:
			barcode1dtype.setText(R.string.Interlaced_Code);
			break;
		case 4:
			barcode1dtype.setText(R.string.Code_Bar);
			break;
		}
		
		switch (_barcode1d.barcodePlace) {
		case 0:
			barcodeplace.setText(R.string.barcode_bottom);
			break;
		case 1:
			barcodeplace.setText(R.string.barcode_top);
			break;
		case 2:
			barcodeplace.setText(R.string.None);
			break;
		}
		
		readcontentplace.setText(utility.Float2Point(_barcode1d.readContentPlace));
		
		switch (_barcode2d.barcodeType) {
		case 0:
			barcode2dtype.setText("QR Code");
			break;
		case 1:
			barcode2dtype.setText("Data Matrix");
			break;
		case 2:
			barcode2dtype.setText("PDF417");
			break;
		}
		
		switch (_barcode2d.encoding) {
		case 0:
			barcode2dencoding.setText(R.string.auto);
			break;
		case 1:
			barcode2dencoding.setText("UTF-8");
			break;
		case 2:
			barcode2dencoding.setText("GBK");
			break;
		case 3:
			barcode2dencoding.setText("ISO-8859-1");
			break;
		}
		linewidth.setText(utility.Float2Point(_other.lineWidth));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			 reback();
			  return true;
		  }
		 return super.onKeyDown(keyCode, event);		
	}
	
	/**
	 * Both fields are validated before either is stored, so one bad field keeps the screen open
	 * and saves neither.
	 */
	void reback(){
		String readplace=readcontentplace.getText().toString().trim();
		if (readplace.length() >0) {
			if (!utility.isFloat(readplace)) {
				Toast.makeText(this, R.string.Visible_character, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		String linew=linewidth.getText().toString().trim();
		if (linew.length() >0) {
			if (!utility.isFloat(linew)) {
				Toast.makeText(this, R.string.width_padding_type, Toast.LENGTH_SHORT).show();
				return;
			}
		}
						
		// Keeps two decimals. For example, 1.236 × 100 = 123.6, which rounds to 124 and gives
		// 1.24. Empty fields keep their previous value.
		if (readplace.length() >0) _barcode1d.readContentPlace=Math.round(Float.parseFloat(readplace) * 100) / 100f;
		if (linew.length() >0) _other.lineWidth=Math.round(Float.parseFloat(linew) * 100) / 100f;
		finish();
	}
	
	void bindEvent(LinearLayout ll){		
		int len=ll.getChildCount();		
		for(int i=0;i<len;i++){
			LinearLayout cll=(LinearLayout)ll.getChildAt(i);
			// Rows with no tag or tag -1 get no listener; every other tag must be an integer
			// string.
			if(cll.getTag()==null || Integer.parseInt(cll.getTag().toString())==-1) continue;
					
			cll.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					int tag=Integer.parseInt(arg0.getTag().toString());					
					switch (tag) {
					case 1:
						intent.putExtra("action", "barcode1dtype");
						intent.putExtra("title", R.string.barcode1d_type);
						intent.putExtra("value", String.valueOf(_barcode1d.barcodeType));
						break;
					case 2:
						intent.putExtra("action", "barcode1dplace");
						intent.putExtra("title", R.string.visible_character_position);
						intent.putExtra("value", String.valueOf(_barcode1d.barcodePlace));
						break;
					case 3:
						intent.putExtra("action", "barcode2dtype");
						intent.putExtra("title", R.string.barcode2d_type);
						intent.putExtra("value", String.valueOf(_barcode2d.barcodeType));
						break;
					case 4:
						intent.putExtra("action", "barcode2dencoding");
						intent.putExtra("title", R.string.encoding);
						intent.putExtra("value", String.valueOf(_barcode2d.encoding));
						break;
					// Tag 7 flips transparency in place instead of opening the chooser.
					case 7:
						backgroundtranselect(-1);
						return; //透明单独处理	
					}					
					
					// Started from the main activity with no request code, so no result comes
					// back; the chooser stores the value in the globals and onResume displays it.
					intent.setClass(MainActivity.AppMainActivity, PropertySelectActivity.class);					
					MainActivity.AppMainActivity.startActivity(intent);				
				}
				
			});
		}
	}
	
	void backgroundtranselect(int tag){
		// -1 means a tap: the current tag equals the stored transparency, so passing it on flips
		// the state, e.g. tag "1" takes the white branch and stores 0.
		if(tag==-1){
			tag=Integer.parseInt(backgroundtrans.getTag().toString());
		}
		if(tag==0){
			backgroundtrans.setImageResource(R.drawable.circle_teal);
			backgroundtrans.setTag("1");
			_other.barckgroundTransparency=1;
			backgroundtrans.setPadding(padding, padding, padding, padding);
		}else{
			backgroundtrans.setImageResource(R.drawable.circle_white);
			backgroundtrans.setTag("0");
			_other.barckgroundTransparency=0;
			backgroundtrans.setPadding(padding2, padding2, padding2, padding2);
		}
	}
}
