/*
 * Edits the line or rectangle shape held in the static currentSelectElement, which is set
 * elsewhere before this screen starts. onCreate builds the property panel and wires listeners. The
 * fill, rotation, lock and print listeners write straight into the element as they are tapped.
 * onResume refills the rounding, stroke width, type label and fill icon from the element each time
 * the screen shows. Choosing a graphic type opens PropertySelectActivity, and its result reaches
 * onActivityResult before onResume runs, so the new type shows on return. The text fields are read
 * back only in reback, which converts millimetres to element pixels and finishes once all six
 * numbers parse.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.label.element;
import com.brabevia.label.lineelement;
import com.brabevia.tool.utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ElementRectPropertyActivity extends Activity{
	String title="";
	View elproperty=null;
	TextView tvBarcode2dType,tvBarcode2dErrorCorretionLevel,tvBarcode2dEncoding,
	typeTextView;
	EditText tvContent=null,marginTopText,marginLeftText,widthText,heightText
	,roundEditText,lineWidthEditText;
	ImageView rateSelectImageView,fillImageView,tvBackgroundtrans;
	LinearLayout rectroundLayout0,rectroundLayout1,fillLayout0,fillLayout1,
	positionLayout,rateLayout,graphicalLayout;
	float scale;
	int padding,padding2;
	/**
	 * Must be set before this activity is created, and be a lineelement for the casts below;
	 * otherwise the first field access throws NullPointerException or the cast throws
	 * ClassCastException.
	 */
	public static element currentSelectElement=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propertyselect);
		LinearLayout ll=(LinearLayout)this.findViewById(R.id.content34);
		TextView tv=(TextView)this.findViewById(R.id.yuntextView1);
		title=this.getIntent().getStringExtra("title");
		tv.setText(title);
		elproperty=LayoutInflater.from(this).inflate(R.layout.view_element_property, null);
		ll.addView(elproperty);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		elproperty.setLayoutParams(params);
		ImageView v=(ImageView)this.findViewById(R.id.reback);
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				reback();
			}
		});
		scale=this.getResources().getDisplayMetrics().density;
		// Converts 9dp and 10dp to whole pixels, rounding to nearest. At density 2.0 this gives 18
		// and 20; at 1.5 it gives 14 and 15. Selected teal icons use the smaller padding and
		// unselected white icons the larger.
		padding=(int)(9*scale+0.5f);
		padding2=(int)(10*scale+0.5f);
		LinearLayout ll3=(LinearLayout)this.findViewById(R.id.fontcontentheader);
		ll3.setVisibility(View.GONE);
		LinearLayout ll4=(LinearLayout)this.findViewById(R.id.fontcontent);
		ll4.setVisibility(View.GONE);
		ll3=(LinearLayout)this.findViewById(R.id.printcontentheader);
		ll3.setVisibility(View.GONE);
		ll4=(LinearLayout)this.findViewById(R.id.print);
		ll4.setVisibility(View.GONE);
		// Runs after padding is computed because the load methods already use those fields to mark
		// the initially selected icons.
		init(title,elproperty);
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume, including the return from the type picker, so unsaved text in the
		// rounding and stroke fields is replaced with the element's stored values.
		initRectProperty();
	}
	void init(String title,View property){
		this.tvContent=(EditText)this.findViewById(R.id.editText21);
		loadList();
	}
	void loadList(){
		loadgraphicallist();
		loadpositionlist();
		loadPrintDirectConfig();
		loadOtherProperty();
	}
	void loadgraphicallist(){
		graphicalLayout=(LinearLayout)this.findViewById(R.id.graphicalcontent);
		View rView=LayoutInflater.from(this).inflate(R.layout.view_element_rectgraphical, null);
		graphicalLayout.addView(rView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		rView.setLayoutParams(params);
		roundEditText=(EditText)graphicalLayout.findViewById(R.id.EditText013);
		lineWidthEditText=(EditText)graphicalLayout.findViewById(R.id.EditText0132);
		typeTextView=(TextView)graphicalLayout.findViewById(R.id.textView07);
		rectroundLayout0=(LinearLayout)graphicalLayout.findViewById(R.id.rectround0);
		rectroundLayout1=(LinearLayout)graphicalLayout.findViewById(R.id.rectround1);
		fillLayout0=(LinearLayout)graphicalLayout.findViewById(R.id.fllrect0);
		fillLayout1=(LinearLayout)graphicalLayout.findViewById(R.id.fillrect1);
		// Captured for the listeners below, which change the shared element at once, so a later
		// failed validation in reback does not undo these taps.
		final lineelement element=(lineelement)currentSelectElement;
		fillImageView=(ImageView)graphicalLayout.findViewById(R.id.imageView092);
		LinearLayout fillLayout=(LinearLayout)fillImageView.getParent();
		fillLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Only the value 1 counts as filled here; any other value, not just 0, becomes 1
				// on the next tap.
				if(element.fillRect==1){
					element.fillRect=0;
					fillImageView.setImageResource(R.drawable.circle_white);
					fillImageView.setPadding(padding2,padding2,padding2,padding2);
				}
				else{
					element.fillRect=1;
					fillImageView.setImageResource(R.drawable.circle_teal);
					fillImageView.setPadding(padding,padding,padding,padding);
				}
			}
		});
		LinearLayout typeLinearLayout=(LinearLayout)graphicalLayout.findViewById(R.id.viewelementtextmode);
		typeLinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.putExtra("action", "linerecttype");
				// The title extra is the string resource id as an int, while value carries the
				// current type code as a decimal string.
				intent.putExtra("title",  R.string.Graphic_type);
				intent.putExtra("value",String.valueOf(element.lineType));
				// Request code 0 is the only case onActivityResult acts on.
				int requestCode=0;
				intent.setClass(ElementRectPropertyActivity.this, PropertySelectActivity.class);
				startActivityForResult(intent,requestCode);		
			}
		});
	}

	void initRectProperty() {
		lineelement element=(lineelement)currentSelectElement;
		// With "#.00" and US symbols the text always has two decimals and a dot separator. For
		// example, 1.5 gives "1.50" and 0.25 gives ".25" with no leading zero.
		DecimalFormat dFormat=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		roundEditText.setText(dFormat.format(utility.Px2MM(element.rectRound/currentSelectElement.scale)));
		lineWidthEditText.setText(dFormat.format(utility.Px2MM(element.lineStrokeWidth/currentSelectElement.scale)));
		rectroundLayout0.setVisibility(View.VISIBLE);
		rectroundLayout1.setVisibility(View.VISIBLE);
		fillLayout0.setVisibility(View.VISIBLE);
		fillLayout1.setVisibility(View.VISIBLE);
		// Type 0 hides both the rounding and the fill rows; types 1 to 4 keep them visible. Any
		// other code, such as -1, leaves the label as it was and all rows shown.
		switch (element.lineType) {
		case 0:
			typeTextView.setText(R.string.Line);
			rectroundLayout0.setVisibility(View.GONE);
			rectroundLayout1.setVisibility(View.GONE);
			fillLayout0.setVisibility(View.GONE);
			fillLayout1.setVisibility(View.GONE);
			break;
		case 1:
			typeTextView.setText( R.string.rect);
			break;
		case 2:
			typeTextView.setText(R.string.Rounded_rectangle);
			break;
		case 3:
			typeTextView.setText( R.string.Ellipse);
			break;
		case 4:
			typeTextView.setText( R.string.Circular);
			break;
		default:
			break;
		}
		// Unlike the tap handler, this treats only 0 as unfilled, so a stored 2 shows teal.
		if(element.fillRect==0){
			fillImageView.setImageResource(R.drawable.circle_white);
			fillImageView.setPadding(padding2,padding2,padding2,padding2);
		}
		else{
			fillImageView.setImageResource(R.drawable.circle_teal);
			fillImageView.setPadding(padding,padding,padding,padding);
		}	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data){
		// A cancelled picker changes nothing. A missing "type" extra stores -1, which
		// initRectProperty then treats as an unknown type.
		if(resultCode==RESULT_OK){
			int tag=-1;
			tag=data.getIntExtra("type", tag);
			switch (requestCode) {
			case 0:
				((lineelement)currentSelectElement).lineType=tag;
				break;
			default:
				break;
			}
		}
	}
	void loadpositionlist(){
		positionLayout=(LinearLayout)this.findViewById(R.id.positioncontent);
		View pv=LayoutInflater.from(this).inflate(R.layout.view_element_postion, null);
		positionLayout.addView(pv);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		pv.setLayoutParams(params);
		LinearLayout poscontentLayout=(LinearLayout)positionLayout.findViewById(R.id.positioncontent);
		marginLeftText=(EditText)poscontentLayout.findViewById(R.id.EditText01);
		marginTopText=(EditText)poscontentLayout.findViewById(R.id.EditText011);
		widthText=(EditText)poscontentLayout.findViewById(R.id.EditText012);
		heightText=(EditText)poscontentLayout.findViewById(R.id.EditText013);
		initPositionConfig();
	}
	void initPositionConfig(){
		RectF rt=new RectF(currentSelectElement.RectLeft,currentSelectElement.RectTop,
				currentSelectElement.RectRight,currentSelectElement.RectBottom);
		// Width and height come from RectRight minus RectLeft and RectBottom minus RectTop. Each
		// pixel value is converted to millimetres and then divided by the element's scale.
		double left=utility.Px2MM(rt.left)/currentSelectElement.scale;
		double top=utility.Px2MM(rt.top)/currentSelectElement.scale;
		double width=utility.Px2MM(rt.width())/currentSelectElement.scale;
		double height=utility.Px2MM(rt.height())/currentSelectElement.scale;
		DecimalFormat dFormat=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		marginLeftText.setText(dFormat.format(left));
		marginTopText.setText(dFormat.format(top));
		widthText.setText(dFormat.format(width));
		heightText.setText(dFormat.format(height));
	}

	void loadPrintDirectConfig(){
		rateLayout=(LinearLayout)this.findViewById(R.id.ratecontent);
		View rView=LayoutInflater.from(this).inflate(R.layout.select_printdirect, null);
		rateLayout.addView(rView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		rView.setLayoutParams(params);
		LinearLayout ratecontentLayout=(LinearLayout)rateLayout.findViewById(R.id.ratecontent);
		// Any rate other than 0, 90 or 180 degrees marks the fourth option.
		switch (currentSelectElement.rate/90) {
		case 0:
			rateSelectImageView=(ImageView)ratecontentLayout.findViewById(R.id.imageView06);
			break;
		case 1:
			rateSelectImageView=(ImageView)ratecontentLayout.findViewById(R.id.imageView07);
			break;
		case 2:
			rateSelectImageView=(ImageView)ratecontentLayout.findViewById(R.id.imageView08);
			break;
		default:
			rateSelectImageView=(ImageView)ratecontentLayout.findViewById(R.id.imageView09);
			break;
		}
		rateSelectImageView.setImageResource(R.drawable.circle_teal);
		// The tag "1" marks the icon that currently holds the selection; the click handler resets
		// it to "0" when moving the mark.
		rateSelectImageView.setTag("1");
		rateSelectImageView.setPadding(padding,padding,padding,padding);
		LinearLayout ratelistLayout=(LinearLayout)ratecontentLayout.getChildAt(0);
		int len=ratelistLayout.getChildCount();
		// Children with a null, empty or "-1" tag get no listener. Any other tag must parse as an
		// integer, or parseInt throws NumberFormatException.
		for(int i=0;i<len;i++){
			LinearLayout cLayout=(LinearLayout)ratelistLayout.getChildAt(i);
			if(cLayout.getTag()==null)continue;
			String tagString=cLayout.getTag().toString();
			if(tagString.length()==0)continue;
			int tag=Integer.parseInt(tagString);
			if(tag==-1)continue;
			cLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// The child's tag times 90 becomes the new rate in degrees. The switch below then picks the icon
					// inside the clicked child and moves the teal mark there from the old icon.
					int tag=Integer.parseInt(arg0.getTag().toString());
					// For example, tag 3 stores 270.
					currentSelectElement.rate=tag*90;
					rateSelectImageView.setImageResource(R.drawable.circle_white);
					rateSelectImageView.setTag("0");
					rateSelectImageView.setPadding(padding2,padding2,padding2,padding2);
					switch (tag) {
					case 0:
						rateSelectImageView=(ImageView)arg0.findViewById(R.id.imageView06);
						break;
					case 1:
						rateSelectImageView=(ImageView)arg0.findViewById(R.id.imageView07);
						break;
					case 2:
						rateSelectImageView=(ImageView)arg0.findViewById(R.id.imageView08);
						break;
					default:
						rateSelectImageView=(ImageView)arg0.findViewById(R.id.imageView09);
						break;
					}
					rateSelectImageView.setImageResource(R.drawable.circle_teal);
					rateSelectImageView.setTag("1");
					rateSelectImageView.setPadding(padding,padding,padding,padding);
				}
			 });
		}
	}
	void loadOtherProperty(){
		LinearLayout otherLayout=(LinearLayout)this.findViewById(R.id.othercontent);
		// These lookups are scoped to othercontent, so they find different views from the same ids
		// in the rotation list.
		final ImageView lockImageView=(ImageView)otherLayout.findViewById(R.id.imageView06);
		final LinearLayout lockLayout=(LinearLayout)lockImageView.getParent();
		// The parent layout's tag mirrors the lock state, and the click handler reads that tag
		// rather than the element field.
		if(currentSelectElement.isLock==1){
			lockLayout.setTag("1");
			lockImageView.setImageResource(R.drawable.circle_teal);
			lockImageView.setPadding(padding,padding,padding,padding);
		}
		else{
			lockLayout.setTag("0");
			lockImageView.setImageResource(R.drawable.circle_white);
			lockImageView.setPadding(padding2,padding2,padding2,padding2);
		}
		lockLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The handler flips on the tag value, then updates the field, tag and icon
				// together so they stay in step.
				int tag=Integer.parseInt(arg0.getTag().toString());
				if(tag==1){
					currentSelectElement.isLock=0;
					lockLayout.setTag("0");
					lockImageView.setImageResource(R.drawable.circle_white);
					lockImageView.setPadding(padding2,padding2,padding2,padding2);
				}
				else{
					currentSelectElement.isLock=1;
					lockLayout.setTag("1");
					lockImageView.setImageResource(R.drawable.circle_teal);
					lockImageView.setPadding(padding,padding,padding,padding);
				}
			}
		});
		final ImageView printImageView=(ImageView)otherLayout.findViewById(R.id.imageView07);
		final LinearLayout printLayout=(LinearLayout)printImageView.getParent();
		// Same pattern as the lock toggle: a "1" or "0" tag on the parent tracks isPrinter, and
		// the icon shows teal when printing is on.
		if(currentSelectElement.isPrinter==1){
			printLayout.setTag("1");
			printImageView.setImageResource(R.drawable.circle_teal);
			printImageView.setPadding(padding,padding,padding,padding);
		}
		else{
			printLayout.setTag("0");
			printImageView.setImageResource(R.drawable.circle_white);
			printImageView.setPadding(padding2,padding2,padding2,padding2);
		}
		printLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				int tag=Integer.parseInt(arg0.getTag().toString());
				if(tag==1){
					currentSelectElement.isPrinter=0;
					printLayout.setTag("0");
					printImageView.setImageResource(R.drawable.circle_white);
					printImageView.setPadding(padding2,padding2,padding2,padding2);
				}
				else{
					currentSelectElement.isPrinter=1;
					printLayout.setTag("1");
					printImageView.setImageResource(R.drawable.circle_teal);
					printImageView.setPadding(padding,padding,padding,padding);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming Back means the screen closes only through reback, which stays open while any
		// numeric field fails to parse.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			reback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	void reback() {
		// read fillet radius and line thickness
		String roundString=roundEditText.getText().toString().trim();
		String linewString=lineWidthEditText.getText().toString().trim();
		// Rounding is checked first and stroke width second. Each failure shows its own message
		// and returns before anything is stored.
		if(!utility.isFloat(roundString)){
			Toast.makeText(this, R.string.Fillet_radius_must_be_numeric_type, Toast.LENGTH_LONG).show();
			return;
		}
		// Converts millimetres to pixels and then multiplies by the element scale, the reverse of
		// the display conversion in initRectProperty.
		float round=utility.MM2Px(Float.parseFloat(roundString))*currentSelectElement.scale;
		if(!utility.isFloat(linewString)){
			Toast.makeText(this, R.string.Line_thickness_must_be_numeric_type, Toast.LENGTH_LONG).show();
			return;
		}
		// Uses the same millimetre-to-pixel-times-scale conversion as the rounding value, so 1 mm
		// at scale 2 stores twice MM2Px(1).
		float lineWidth=(utility.MM2Px(Float.parseFloat(linewString)))*currentSelectElement.scale;
		
		lineelement element=(lineelement)currentSelectElement;
		element.rectRound=round;
		element.lineStrokeWidth=lineWidth;
		
		// The content text is stored without any check.
		String contentString=tvContent.getText().toString();
		currentSelectElement._content=contentString;

		String leftsString=marginLeftText.getText().toString();
		String topString=marginTopText.getText().toString();
		String widthString=widthText.getText().toString();
		String heightString=heightText.getText().toString();
		// By this point rounding, stroke width and content are already written to the element, so
		// a failure here returns with those values kept.
		if(!utility.isFloat(leftsString)){
			Toast.makeText(this, R.string.left_padding_type, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!utility.isFloat(topString)){
			Toast.makeText(this, R.string.top_padding_type, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!utility.isFloat(widthString)){
			Toast.makeText(this, R.string.width_padding_type, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!utility.isFloat(heightString)){
			Toast.makeText(this, R.string.height_padding_type, Toast.LENGTH_SHORT).show();
			return;
		}
		// All four position values are converted the same way as the rounding, the reverse of
		// initPositionConfig's pixel-to-millimetre display.
		float left=utility.MM2Px(Float.parseFloat(leftsString))*currentSelectElement.scale;
		float top=utility.MM2Px(Float.parseFloat(topString))*currentSelectElement.scale;
		float width=utility.MM2Px(Float.parseFloat(widthString))*currentSelectElement.scale;
		float height=utility.MM2Px(Float.parseFloat(heightString))*currentSelectElement.scale;
		// Left and top go to both the Rect fields and the plain fields, while width and height go
		// only to their own fields. The element's init then runs on the new values before the
		// activity closes.
		currentSelectElement.RectLeft=currentSelectElement.left=left;
		currentSelectElement.RectTop=currentSelectElement.top=top;
		currentSelectElement.width=width;
		currentSelectElement.height=height;
		currentSelectElement.init();
		finish();
	}
}
