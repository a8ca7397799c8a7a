/*
 * Shows a single-choice list chosen by the "action" extra, marks the row whose tag equals the
 * "value" extra, and applies the user's pick. loadPageType inflates one layout per action family,
 * then walks that layout's direct child rows. Each row's tag is its option value, and rows with a
 * null, empty or "-1" tag get no listener. A tap either writes the parsed tag straight into a
 * shared Global object (printinfo, barcode1d, Property, font or other) or returns it through
 * setResult, and then finishes. The action field set while loading is read later by the click
 * handlers and by reback.
 */
package com.brabevia.puty;

import android.annotation.SuppressLint;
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
import com.brabevia.label.font;
import com.brabevia.label.other;
import com.brabevia.label.printinfo;
import com.brabevia.tool.utility;

/**
 * The lint suppression covers inflating each row layout with a null parent; layout params are then
 * set by hand in loadPageType.
 */
@SuppressLint("InflateParams")
public class PropertySelectActivity extends Activity{
	
	/**
	 * Request kind from the "action" extra; it picks both the inflated layout and what a tap does
	 * with the chosen tag.
	 */
	String action="";
	/**
	 * Non-empty only when the caller sent a "from" extra; for barcode1dtype and barcode1dplace it
	 * switches from editing the global barcode1d to returning a type/value pair.
	 */
	String fromString="";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propertyselect);		
			
		LinearLayout ll=(LinearLayout)findViewById(R.id.content34);
		TextView tv=(TextView)findViewById(R.id.yuntextView1);		
		
		Intent intent=getIntent();
		// A string resource id; 0 means none was passed, so the layout's own heading text stays.
		int title=intent.getIntExtra("title",0);
		if(title!=0){
			tv.setText(title);
		}
		// Sets action, which reback reads, before the back icon or key can be used.
		loadPageType(ll,intent);
		ImageView v=(ImageView)findViewById(R.id.reback);
		v.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				reback();	
							
			}
			
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // The hardware back key takes the same path as the back icon, so the row-space field is
		  // checked and returned either way.
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  reback();
			  return true;
		  }
		 return super.onKeyDown(keyCode, event);		
	}
	
	
	
	/**
	 * Only "elementtextrowspace" returns a typed value on leaving. Text that is not a float shows
	 * a toast and keeps the screen open; an empty field returns nothing. Every other action
	 * finishes without setting a result.
	 */
	void reback(){
		if(action.equals("elementtextrowspace")){
			EditText tv=(EditText)findViewById(R.id.EditText013);
			String rowspaceString=tv.getText().toString().trim();
			if (rowspaceString.length() >0) {
				if (!utility.isFloat(rowspaceString)) {
					Toast.makeText(this, R.string.line_msg_1, Toast.LENGTH_SHORT).show();
					return;
				}
				float rowspace=Float.parseFloat(rowspaceString);
							
				Intent intent=new Intent();			
				intent.putExtra("type", rowspace);	
				setResult(RESULT_OK, intent);		
			}
		}
		finish();
	}
	
	void loadPageType(LinearLayout ll,Intent intent){
		String vString=intent.getStringExtra("value");
		action=intent.getStringExtra("action");
		fromString=intent.getStringExtra("from");
		// "from" is optional; mapping null to "" lets the click handler test its length.
		fromString=fromString==null?"":fromString;
		LinearLayout view=null;		
		// A suffixed variant such as pagetype2 shares its base action's layout but returns the
		// choice to the caller instead of writing printinfo.
		if(action.equals("pagetype") || action.equals("pagetype2")){
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_pagetype, null);			
		}else if(action.equals("printdirect") || action.equals("printdirect2")){
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_printdirect, null);
		}
		else if(action.equals("printquantity") || action.equals("printquantity2")){
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_printquantity, null);
		}		
		else if(action.equals("printdestiny") || action.equals("printdestiny2")){
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_printdestiny, null);
		}	
		else if(action.equals("printspeed") || action.equals("printspeed2")){
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_printspeed, null);
		}
		else if(action.equals("barcode1dtype")){
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_barcode1d_barcodetype, null);
		}else if(action.equals("barcode1dplace")){
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_barcode1d_readplace, null);
		}else if(action.equals("barcode2dtype") || action.equals("elementbarcode2dtype")){
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_barcode2d_barcodetype, null);
		}else if(action.equals("barcode2dencoding") || action.equals("elementbarcode2dencoding")){
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_barcode2d_encoding, null);
		}
		else if(action.equals("fontsize") || action.equals("txtelementfontsize")){
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_fontsize, null);
		}else if(action.equals("textmode")){
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_textmode, null);
		}
		else if(action.equals("recttype") ){
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_recttype, null);
		}
		else if(action.equals("blankspacewidth")){ //空白符比例
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_elementbarcode2dblankwidth, null);
		}
		else if(action.equals("errorcorrectionlevel")){ //二维码纠错等级
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_elementbarcode2d_errorcorrectionlevel, null);
		}
		else if(action.equals("elementtextmode")){
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_textmode, null);
		}
		else if(action.equals("elementtextrowspace")){//文本行间距
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_textrowspace, null);
		}else if(action.equals("linerecttype")){//线条样式
			view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.select_linerecttype, null);
		}
		
		// The view was inflated without a parent, so it carries no layout params; it is made to
		// fill the container in both directions.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
				
		view.setLayoutParams(params);
		
		// Only direct children are rows, and each is cast to LinearLayout, so every child of these
		// layouts must be one.
		int len=view.getChildCount();
		
		for(int i=0;i<len;i++){
			LinearLayout cview=(LinearLayout)view.getChildAt(i);
			if(cview==null) continue;
			if(cview.getTag()==null) continue;
			String t=cview.getTag().toString();
			if(t.length()==0 || "-1".equals(t)) continue; //标题排除
			// Marks the current selection: child 1 of the row is its indicator image, switched to
			// the teal circle. The 9dp padding is turned into pixels through density, e.g. 9 × 2.0
			// = 18 px on a density-2 screen.
			if(vString.equals(t)){
				float scale=getResources().getDisplayMetrics().density;
				int padding=(int) (9 * scale);
				ImageView iv=(ImageView)cview.getChildAt(1);
				iv.setImageResource(R.drawable.circle_teal);
				iv.setPadding(padding, padding, padding, padding);
			}
			cview.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// The row's tag is the option value; every branch but the float one parses it
					// as an int, so tags on these rows must be integer strings.
					String tag=arg0.getTag().toString();										
										
					// All five globals are fetched, but at most one is changed, chosen by action
					// below.
					printinfo pinfo=Global.globalPrintInfo();
					barcode1d b1d=Global.globalBarcode1D();
					Property b2d=Global.globalBarcode2D();
					font _font=Global.globalFont();
					other _other=Global.globalOther();
					
					if(action.equals("pagetype")){
						pinfo.PageType=Integer.parseInt(tag);
					}
					else if(action.equals("printdirect")){
						pinfo.PrintDirect=Integer.parseInt(tag);
					}
					else if(action.equals("printquantity")){
						pinfo.PrintQuantity=Integer.parseInt(tag);
					}
					else if(action.equals("printdestiny")){
						pinfo.PrintDestiny=Integer.parseInt(tag);
					}
					else if(action.equals("printspeed")){
						pinfo.PrintSpeed=Integer.parseInt(tag);
					}
					else if(action.equals("barcode1dtype") && fromString.length()==0){
						b1d.barcodeType=Integer.parseInt(tag);
					}else if(action.equals("barcode1dplace") && fromString.length()==0){
						b1d.barcodePlace=Integer.parseInt(tag);
					}else if(action.equals("barcode2dtype")){
						b2d.barcodeType=Integer.parseInt(tag);
					}else if(action.equals("barcode2dencoding")){
						b2d.encoding=Integer.parseInt(tag);
					}
					else if(action.equals("fontsize")){
						_font.FontSize=Integer.parseInt(tag);
					}else if(action.equals("textmode")){
						_other.textmode=Integer.parseInt(tag);
					}
					else if(action.equals("recttype")){
						_other.recttype=Integer.parseInt(tag);
					}
					else if(action.equals("elementbarcode2dtype") || action.equals("elementbarcode2dencoding") || action.equals("errorcorrectionlevel") || action.equals("blankspacewidth") || action.equals("elementtextmode") || action.equals("txtelementfontsize") || action.equals("linerecttype") || action.equals("pagetype2") || action.equals("printdirect2") || action.equals("printquantity2") || action.equals("printdestiny2") || action.equals("printspeed2")){
						Intent intent=new Intent();
						intent.putExtra("type", Integer.parseInt(tag));						
						setResult(RESULT_OK, intent);
					}					
					else if(action.equals("barcode1dtype") && fromString.length()>0){
						Intent intent=new Intent();
						intent.putExtra("type", 0);
						intent.putExtra("value", Integer.parseInt(tag));	
						setResult(RESULT_OK, intent);
					}else if(action.equals("barcode1dplace") && fromString.length()>0){
						Intent intent=new Intent();
						intent.putExtra("type", 1);
						intent.putExtra("value", Integer.parseInt(tag));	
						setResult(RESULT_OK, intent);
					}
					else if(action.equals("elementtextrowspace") || action.equals("txtelementfontsize")){
						float tag2=Float.parseFloat(arg0.getTag().toString());	
						Intent intent=new Intent();
						intent.putExtra("type", tag2);	
						setResult(RESULT_OK, intent);
					}

					
					// An action that matches no branch still closes the screen, with no result
					// set.
					finish();
				}
				
			});
		}		
		
		ll.addView(view);
	}	
}
