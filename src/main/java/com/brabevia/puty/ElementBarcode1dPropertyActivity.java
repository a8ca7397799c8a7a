/*
 * Edits a one-dimensional barcode element held in the static currentSelectElement, which must be
 * set before the activity starts. onCreate builds the property panels, and init/loadList fill the
 * content field, barcode style rows, position fields, rotation markers and lock/print toggles from
 * the element. Barcode type and text position are picked in PropertySelectActivity and the
 * data-source column in DataSourceActivity; onActivityResult writes each result into the element,
 * and the onResume that follows refreshes the labels. Toggles and rotation change the element at
 * once, while content and position are checked and written only in reback, which then finishes the
 * activity.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.label.barcode1delement;
import com.brabevia.label.element;
import com.brabevia.tool.utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ElementBarcode1dPropertyActivity extends Activity implements OnClickListener  {

	/**
	 * Shared with the caller and read by every loader here; reback casts it to barcode1delement
	 * without checking its type.
	 */
	public static element currentSelectElement=null;
    String title="";
    LinearLayout elproperty=null;
    EditText tvContent=null;
	
    @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.activity_propertyselect);
		LinearLayout ll=(LinearLayout) findViewById(R.id.content34);
		TextView tv=(TextView) findViewById(R.id.yuntextView1);
	    Intent intent = this.getIntent();
	    title=intent.getStringExtra("title");
	    tv.setText(title);
	    LayoutInflater lI=LayoutInflater.from(this);
	    elproperty=(LinearLayout) lI.inflate(R.layout.view_element_property, null);
	    ll.addView(elproperty);
	    
	    // Each direct child of the property view is cast to LinearLayout and sends its clicks to
	    // this activity's onClick, which acts on the child's tag.
	    int len=elproperty.getChildCount();
	    for(int i=0;i<len;i++)
	    {
	       LinearLayout childLayout=(LinearLayout) elproperty.getChildAt(i);
	       childLayout.setOnClickListener(this);
 	    }
	    LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	    		LinearLayout.LayoutParams.WRAP_CONTENT);
	    elproperty.setLayoutParams(params);
	    ImageView v=(ImageView) findViewById(R.id.reback);
	    v.setOnClickListener(new OnClickListener(){
		            @Override
		             public void onClick(View arg0) {
		            	reback();	
		             }
		            });
	    
	    // Density-scaled insets rounded to the nearest pixel, e.g. at density 2 padding is
	    // (int)18.5 = 18 and padding2 is (int)20.5 = 20; they must be set before init, because the
	    // rotation and toggle loaders read them.
	    scale=getResources().getDisplayMetrics().density;
	    padding=(int)(9*scale+0.5f);
	    padding2=(int)(10*scale+0.5f);
	    LinearLayout fc_head=(LinearLayout) findViewById(R.id.fontcontentheader);
	    // The font header and font panels are hidden for this element.
	    fc_head.setVisibility(View.GONE);
	    LinearLayout fc=(LinearLayout) findViewById(R.id.fontcontent);
	    fc.setVisibility(View.GONE);
    	init(title,elproperty);
    	datasourcecolImageView=(ImageView) elproperty.findViewById(R.id.ImageView05);
    	datasourcecolNameTextView=(TextView) elproperty.findViewById(R.id.TextView10);
    	datasourcecolImageView.setOnClickListener(this);
	}
    @Override
	    protected void onResume() {
    	    super.onResume();
    	    // Reset on every resume and shown again only when a data-source column is bound, so a
    	    // binding cleared in onClick or changed in onActivityResult shows up here.
    	    datasourcecolImageView.setVisibility(View.GONE);
    	    datasourcecolNameTextView.setText("");
    	    if (currentSelectElement.dataSourceColIndex > -1) {
    	    	// With a bound column, the content shows that column's value from the first
    	    	// data-source row, and TYPE_NULL makes it non-editable until the clear button
    	    	// restores text input; with no rows, only the column label is shown.
    	    	if (Global.dataSourceList.size() > 0) {
    	    		@SuppressWarnings("unchecked")
    	    		Map<String, String> map = (Map<String, String>) Global.dataSourceList.get(0);
    	    		tvContent.setText(map.get(currentSelectElement.dataSourceColName));
    	    		tvContent.setInputType(InputType.TYPE_NULL);
    	    	}
    	    	// E.g. index 2 named Code shows the col string followed by "2 (Code)".
    	    	datasourcecolNameTextView.setText(getString(R.string.col) + String.valueOf(currentSelectElement.dataSourceColIndex) + " (" + currentSelectElement.dataSourceColName + ")");
    	    	datasourcecolImageView.setVisibility(View.VISIBLE);
    	    }
    	    // Runs after onActivityResult, so a type or text position just chosen is shown here.
    	    switch(currentSelectElement.type)
    	    {
    	    case 1:
    	    	initBarcode1dProperty();
    	    	break;
    	    }
    }
    
    void init(String title,View property)
    {
		// tvContent is looked up before loadList, which writes the element's content into it.
		tvContent=(EditText) findViewById(R.id.editText21);
    	
		loadList(title,(LinearLayout) property);
    }
	// 加载列表
	void loadList(String type, LinearLayout property) {
		// Only element types 1, 2 and 6 copy their stored content into the text field.
		if(currentSelectElement.type==1
				||currentSelectElement.type==2
				||currentSelectElement.type==6)
		{
			tvContent.setText(currentSelectElement._content);
		}
		// loadgraphicallist sets graphicalLayout, which initBarcode1dProperty in onResume needs.
		loadgraphicallist(type);
		loadpositionlist();
		loadPrintDirectConfig();
		loadOtherProperty();
	}
	
	// 加载样式
	void loadgraphicallist(String type) {
		graphicalLayout = (LinearLayout) findViewById(R.id.graphicalcontent);
		View pv = new View(this);
		// For any type but 1, an empty View is added instead of the barcode style rows.
		switch (currentSelectElement.type) {
		case 1:// 1D
			pv = LayoutInflater.from(this).inflate(R.layout.view_element1dbarcode_graphical, null);
			break;
		}
		graphicalLayout.addView(pv);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		pv.setLayoutParams(params);
		setGraphicalList();
	}
	
	
	void setGraphicalList(){
		switch(currentSelectElement.type)
		{
		case 1:
			setBarcode1dProperty();
			break;
		}
	}
	/**
	 * Rows of the style list whose tag is missing, empty or -1 get no listener; a tag that is not
	 * a number makes Integer.parseInt throw here.
	 */
	private void setBarcode1dProperty(){
		final barcode1delement barcode1delement=(barcode1delement) currentSelectElement;
		LinearLayout contentLayout = (LinearLayout) graphicalLayout.findViewById(R.id.viewlist);

		int len = contentLayout.getChildCount();
		for (int i = 0; i < len; i++) {
			LinearLayout cLayout = (LinearLayout) contentLayout.getChildAt(i);
			if (cLayout.getTag() == null)
				continue;
			String tagString = cLayout.getTag().toString();
			if (tagString.length() == 0)
				continue;
			if (Integer.parseInt(tagString) == -1)
				continue;
			cLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Both choosers use request code 0; onActivityResult tells them apart by the
					// "type" extra, not the request code.
					int requestCode = 0;
					int tag = Integer.parseInt(arg0.getTag().toString());

					Intent intent = new Intent();
					switch (tag) {
					case 1:// 一维类型
						intent.putExtra("action", "barcode1dtype");
						// The title is passed as a string resource id, not as text.
						intent.putExtra("title", R.string.barcode1d_type);
						intent.putExtra("value", String.valueOf(barcode1delement.barcodeType));
						intent.putExtra("from", "element1d");
						break;
					case 2:// 一维文字位置
						intent.putExtra("action", "barcode1dplace");
						intent.putExtra("title", R.string.visible_character_position);
						intent.putExtra("value", String.valueOf(barcode1delement.textPlace));
						intent.putExtra("from", "element1d");
						break;
					default:
						return;
					}
					intent.setClass(ElementBarcode1dPropertyActivity.this, PropertySelectActivity.class);
					startActivityForResult(intent, requestCode);
				}
			});
		}
		
		
	}
	
	/**
	 * Maps the stored codes to labels: barcodeType 0 to 4 and textPlace 0 to 2; any other value
	 * leaves the label's text unchanged.
	 */
	void initBarcode1dProperty(){
		tvBarcode1dType = (TextView) graphicalLayout.findViewById(R.id.textView07);
		barcode1delement barcode1delement=(barcode1delement) currentSelectElement;
		switch(barcode1delement.barcodeType)
		{
		case 0://auto
			tvBarcode1dType.setText(R.string.auto);
			break;
		case 1: // Code 39
			tvBarcode1dType.setText("Code 39");
			break;
		case 2: // code 128
			tvBarcode1dType.setText("Code 128");
			break;
		case 3:// 交叉25码
			tvBarcode1dType.setText(R.string.Interlaced_Code);
			break;
		case 4:// 条码码制
			tvBarcode1dType.setText(R.string.Code_Bar);
			break;
		}
		TextView textPlaceTextView = (TextView) graphicalLayout.findViewById(R.id.textView09);
		switch(barcode1delement.textPlace)
		{
		case 0:
			textPlaceTextView.setText(R.string.barcode_bottom);
			break;
		case 1:
			textPlaceTextView.setText(R.string.barcode_top);
			break;
		case 2:
			textPlaceTextView.setText(R.string.None);
			break;
		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled chooser changes nothing. Missing extras default to -1, so a result without
		// "type" matches no case, and one without "value" stores -1.
		if (resultCode != RESULT_OK)
			return;
		int tag = -1;
		tag = data.getIntExtra("type", tag);
		int value = -1;
		value = data.getIntExtra("value", value);
		
		switch (tag) {
		case 0:
			((barcode1delement)currentSelectElement).barcodeType=value;
			break;
		case 1:
			((barcode1delement)currentSelectElement).textPlace=value;
			break;
		case 4:
			// Case 4 carries the column index and name from DataSourceActivity, which onClick
			// starts with request code 4.
			currentSelectElement.dataSourceColIndex=data.getIntExtra("index", -1);
			currentSelectElement.dataSourceColName=data.getStringExtra("name");
			break;
		}
	}
	
	void loadpositionlist()
	{
		positionLayout=(LinearLayout) findViewById(R.id.positioncontent);
		View pv= LayoutInflater.from(this).inflate(R.layout.view_element_postion, null);
		positionLayout.addView(pv);
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	    		LinearLayout.LayoutParams.MATCH_PARENT);
		pv.setLayoutParams(params);
		
		// The position fields are found under positionLayout; initPositionConfig fills them, and
		// reback reads them back.
		LinearLayout poscontentLayout=(LinearLayout) positionLayout.findViewById(R.id.positioncontent);
		marginLeftText=(EditText) poscontentLayout.findViewById(R.id.EditText01);
		marginTopText=(EditText) poscontentLayout.findViewById(R.id.EditText011);
		widthText=(EditText) poscontentLayout.findViewById(R.id.EditText012);
		heightText=(EditText) poscontentLayout.findViewById(R.id.EditText013);
		
		initPositionConfig();
	}
	
	void initPositionConfig()
	{
		RectF rt = new RectF(currentSelectElement.RectLeft, currentSelectElement.RectTop,
				currentSelectElement.RectRight, currentSelectElement.RectBottom);
		// Pixel bounds become millimetres divided by the element scale, e.g. if Px2MM gives 20 at
		// scale 2 the field shows 10.00.
		double left = utility.Px2MM(rt.left)/currentSelectElement.scale;
		double top = utility.Px2MM(rt.top)/currentSelectElement.scale;
		double width=utility.Px2MM(rt.width())/currentSelectElement.scale;
		double height=utility.Px2MM(rt.height())/currentSelectElement.scale;
		
		// Locale.US keeps '.' as the decimal mark, which Float.parseFloat in reback expects on any
		// device locale; "#.00" writes 0.5 as ".50", without a leading zero.
		DecimalFormat dFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		marginLeftText.setText(dFormat.format(left));
		marginTopText.setText(dFormat.format(top));
		widthText.setText(dFormat.format(width));
		heightText.setText(dFormat.format(height));
	}
	
	void loadPrintDirectConfig(){
		
		rateLayout=(LinearLayout) findViewById(R.id.ratecontent);
		View rView=LayoutInflater.from(this).inflate(R.layout.select_printdirect, null);
		rateLayout.addView(rView);
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	    		LinearLayout.LayoutParams.MATCH_PARENT);
		rView.setLayoutParams(params);
	    
		LinearLayout ratecontentLayout=(LinearLayout) rateLayout.findViewById(R.id.ratecontent);
		
		// Integer division picks the marker: 0 gives imageView06, 90 gives imageView07 and 180
		// gives imageView08, while 270 or any value whose quotient is not 0, 1 or 2 gives
		// imageView09; 45 becomes 0 and selects imageView06.
		switch(currentSelectElement.rate/90)
		{
		case 0:
			rateSelectImageView=(ImageView) ratecontentLayout.findViewById(R.id.imageView06);
			break;
		case 1:
			rateSelectImageView=(ImageView) ratecontentLayout.findViewById(R.id.imageView07);
			break;
		case 2:
			rateSelectImageView=(ImageView) ratecontentLayout.findViewById(R.id.imageView08);
			break;
		default:
			rateSelectImageView=(ImageView) ratecontentLayout.findViewById(R.id.imageView09);
			break;
		}
		
		rateSelectImageView.setImageResource(R.drawable.circle_teal);
		// The tag "1" marks the selected marker and "0" an unselected one; padding is the smaller
		// inset used for the selected state and padding2 for the unselected one.
		rateSelectImageView.setTag("1");
		rateSelectImageView.setPadding(padding, padding, padding, padding);

	    // The rotation rows sit in the first child of the rate panel, each tagged with its count
	    // of quarter turns; rows tagged empty or -1 are skipped.
	    LinearLayout ratelistLayout=(LinearLayout) ratecontentLayout.getChildAt(0);
	    int len=ratelistLayout.getChildCount();
	    for(int i=0;i<len;i++)
	    {
	       LinearLayout cLayout=(LinearLayout) ratelistLayout.getChildAt(i);
	       if(cLayout.getTag()==null)
	    	   continue;
	       String tagString=cLayout.getTag().toString();
	       if(tagString.length()==0)
	    	   continue;
	       int tag=Integer.parseInt(tagString);
	       if(tag==-1)
	    	   continue;
	       
	       cLayout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
				   // The row tag times 90 is the rate in degrees: 0, 1 and 2 select their own markers
				   // and any other value falls to imageView09, matching the switch in
				   // loadPrintDirectConfig.
				   int tag=Integer.parseInt(arg0.getTag().toString());
				   // E.g. the row tagged 1 sets rate to 90.
				   currentSelectElement.rate=tag*90;
				   // The old marker is cleared before rateSelectImageView is reassigned, because
				   // afterwards there is no reference to it; the new marker is looked up inside
				   // the clicked row, so each row must hold its own image id.
				   rateSelectImageView.setImageResource(R.drawable.circle_white);
				   rateSelectImageView.setTag("0");
				   rateSelectImageView.setPadding(padding2,padding2,padding2,padding2);
				   
				   switch(tag)
					{
					case 0:
						rateSelectImageView=(ImageView) arg0.findViewById(R.id.imageView06);
						break;
					case 1:
						rateSelectImageView=(ImageView) arg0.findViewById(R.id.imageView07);
						break;
					case 2:
						rateSelectImageView=(ImageView) arg0.findViewById(R.id.imageView08);
						break;
					default:
						rateSelectImageView=(ImageView) arg0.findViewById(R.id.imageView09);
						break;
					}
				   rateSelectImageView.setImageResource(R.drawable.circle_teal);
				   rateSelectImageView.setTag("1");
				   rateSelectImageView.setPadding(padding,padding,padding,padding);
				}
	    	   
	       });
	    }
	}
	
	/**
	 * Lock and print toggles keep their state in the parent row's tag, "1" for on and "0" for off;
	 * an element value other than 1 starts as off.
	 */
	void loadOtherProperty()
	{
		LinearLayout otherLayout=(LinearLayout) findViewById(R.id.othercontent);
		// Searched under othercontent, so this imageView06 is distinct from the rotation marker
		// with the same id.
		ImageView lockImageView=(ImageView) otherLayout.findViewById(R.id.imageView06);
		final LinearLayout lockLayout=(LinearLayout) lockImageView.getParent();
		if(currentSelectElement.isLock==1)
		{
			lockLayout.setTag("1");
			lockImageView.setImageResource(R.drawable.circle_teal);
			lockImageView.setPadding(padding,padding,padding,padding);
		}else{
			lockLayout.setTag("0");
			lockImageView.setImageResource(R.drawable.circle_white);
			lockImageView.setPadding(padding2,padding2,padding2,padding2);
		}
		
		lockLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The tag, not the element field, decides the next state; each click flips both
				// the element value and the tag.
				int tag=Integer.parseInt(arg0.getTag().toString());
				if(tag==1)
				{//lock -> unlock
					currentSelectElement.isLock=0;
					lockLayout.setTag("0");
					lockImageView.setImageResource(R.drawable.circle_white);
					lockImageView.setPadding(padding2,padding2,padding2,padding2);
					
				}else{
					currentSelectElement.isLock=1;
					lockLayout.setTag("1");
					lockImageView.setImageResource(R.drawable.circle_teal);
					lockImageView.setPadding(padding,padding,padding,padding);
				}
			}
			
		});
		
		ImageView printImageView=(ImageView) otherLayout.findViewById(R.id.imageView07);
		final LinearLayout printLayout=(LinearLayout) printImageView.getParent();
		if(currentSelectElement.isPrinter==1)
		{
			printLayout.setTag("1");
			printImageView.setImageResource(R.drawable.circle_teal);
			printImageView.setPadding(padding,padding,padding,padding);
		}else{
			printLayout.setTag("0");
			printImageView.setImageResource(R.drawable.circle_white);
			printImageView.setPadding(padding2,padding2,padding2,padding2);
		}
		printLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				int tag=Integer.parseInt(arg0.getTag().toString());
				if(tag==1)
				{//print -> not print
					currentSelectElement.isPrinter=0;
					printLayout.setTag("0");
					printImageView.setImageResource(R.drawable.circle_white);
					printImageView.setPadding(padding2,padding2,padding2,padding2);
					
				}else{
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
	    // Back goes through reback and returns true, so the default back handling never runs;
	    // reback may refuse to close.
	    boolean b = true;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	reback();
	    } else
	      b = super.onKeyDown(keyCode, event);
	    return b;
	  }

	  // 返回上一级Activity 
	  void reback() {
		// Checks run in order and each failure shows a toast and returns without finishing:
		// Chinese characters, Code 39 length, then the four numbers. Content is saved before the
		// number checks, so it stays changed even if a number is rejected.
		String contentString=tvContent.getText().toString();
		char[] arr = contentString.toCharArray();
		   for (int i=0;i<arr.length;i++ ){
		    if (utility.isChinese(arr[i]) )
		    {
		    	Toast.makeText(this,R.string.content_not_support_chinese, Toast.LENGTH_SHORT).show();
		    	return;
		    }
		}
		   // barcodeType 1 is Code 39; e.g. 21 characters are rejected, and 20 pass.
		   if(((barcode1delement) currentSelectElement).barcodeType==1
				   &&contentString.length()>20)
			{
				Toast.makeText(this,R.string.Content_format_error_barcode1d, Toast.LENGTH_SHORT).show();
				return;
			}
		currentSelectElement._content=contentString;
		String leftsString=marginLeftText.getText().toString();
		String topString=marginTopText.getText().toString();
		String widthString=widthText.getText().toString();
		String heightString=heightText.getText().toString();
		// Each position field must pass utility.isFloat before any bound is written, so a bad
		// field leaves the element's geometry unchanged.
		if (! utility.isFloat(leftsString)) {
			Toast.makeText(this, R.string.left_padding_type,
					Toast.LENGTH_SHORT).show();
			return;
		}
		
        if (! utility.isFloat(topString)) {
			Toast.makeText(this, R.string.top_padding_type,
					Toast.LENGTH_SHORT).show();
			return;
		}
        
        if (! utility.isFloat(widthString)) {
			Toast.makeText(this, R.string.width_padding_type,
					Toast.LENGTH_SHORT).show();
			return;
		}
        
        if (! utility.isFloat(heightString)) {
			Toast.makeText(this, R.string.height_padding_type,
					Toast.LENGTH_SHORT).show();
			return;
		}
        // Inverse of initPositionConfig: millimetres back to pixels, then multiplied by the element
        // scale, so a field shown as 10.00 at scale 2 is written as MM2Px(10)*2.
        float left=utility.MM2Px(Float.parseFloat(leftsString))*currentSelectElement.scale;
        float top=utility.MM2Px(Float.parseFloat(topString))*currentSelectElement.scale;
        float width=utility.MM2Px(Float.parseFloat(widthString))*currentSelectElement.scale;
        float height=utility.MM2Px(Float.parseFloat(heightString))*currentSelectElement.scale;
        // The typed box becomes the bounds, and init() builds the barcode at tempWidth and
        // tempHeight, swapped at 90 and 270 degrees as a resize on the canvas does.
        currentSelectElement.RectLeft=currentSelectElement.left=left;
        currentSelectElement.RectTop=currentSelectElement.top=top;
        currentSelectElement.width=width;
        currentSelectElement.height=height;
        currentSelectElement.RectRight=left+width;
        currentSelectElement.RectBottom=top+height;
        // E.g. rate 270 gives 3, which is odd, so tempWidth takes the height.
        boolean upright=currentSelectElement.rate/90%2==0;
        currentSelectElement.tempWidth=upright?width:height;
        currentSelectElement.tempHeight=upright?height:width;
        currentSelectElement.init();
	    this.finish();
	  }


	/**
	 * Display density, set in onCreate.
	 */
	float scale;
	int padding;
	int padding2;
	
	LinearLayout graphicalLayout;
	LinearLayout positionLayout;
	LinearLayout rateLayout;
	
	
	ImageView tvBackgroundtrans;
	
	TextView tvBarcode1dType;
	TextView tvBarcode2dErrorCorretionLevel;
	TextView tvBarcode2dEncoding;
	
	/**
	 * The four position fields are filled from the element in initPositionConfig and parsed back
	 * in reback.
	 */
	EditText marginTopText;
	EditText marginLeftText;
	EditText widthText;
	EditText heightText;
	
	/**
	 * The rotation marker now shown as selected; each rotation click replaces it.
	 */
	ImageView rateSelectImageView;
	
	/**
	 * Shows the bound data-source column; the image next to it clears the binding.
	 */
	TextView datasourcecolNameTextView;
	ImageView datasourcecolImageView;
	@Override
	public void onClick(View arg0) {
		// Clearing the binding makes the content editable again and resets the index to -1, which
		// onResume reads as no binding.
		if (arg0.getId() == R.id.ImageView05)
		{
			tvContent.setInputType(InputType.TYPE_CLASS_TEXT);
			datasourcecolNameTextView.setText("");
			currentSelectElement.dataSourceColIndex = -1;
			currentSelectElement.dataSourceColName = "";
			datasourcecolImageView.setVisibility(View.GONE);
			return;
		}
		if (arg0.getTag() == null)
			return;
		String tagString = arg0.getTag().toString();
		if (tagString == null || tagString.length() == 0)
			return;
		// A non-numeric tag makes Integer.parseInt throw; negative tags are ignored.
		int tag = Integer.parseInt(tagString);
		if (tag < 0)
			return;
		switch (tag) {
		case 1:
			// The column chooser opens only when DataSourcePath is non-empty, and it gets the
			// current index as "value"; request code 4 matches nothing in onActivityResult, which
			// acts on "type" instead.
			if (MainActivity.currentLabel.lb.DataSourcePath.length() != 0)
			{
				Intent intent = new Intent();
				intent.putExtra("value", currentSelectElement.dataSourceColIndex);
				intent.setClass(this, DataSourceActivity.class);
				startActivityForResult(intent, 4);
			}
			
			break;
			
		}
		
	}
}
