/*
 * Edits a table element held in the static currentSelectElement, which the code casts to
 * tableelement and reads before any view is filled. onCreate inflates the property sections and
 * wires their fields, onResume copies row count, column count and line width into them, and
 * position, rotation, lock and print flags are shown once at creation. Lengths are shown in
 * millimetres as Px2MM of the pixel value divided by the element's scale, and reback converts
 * typed values back with MM2Px times scale. Rotation, lock and print clicks write to the element
 * at once, while typed fields are checked and stored only on back, which then finishes the screen.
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
import com.brabevia.label.tableelement;
import com.brabevia.label.txtelement;
import com.brabevia.tool.utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ElementTablePropertyActivity extends Activity {


	String title="";
	/**
	 * Static and shared with whatever screen opens this one; it must be set before onCreate, since
	 * every loader dereferences it.
	 */
	public static element currentSelectElement=null;
	LinearLayout graphicalLayout;
	LinearLayout positionLayout;
	int padding;
	int padding2;
	View elproperty=null;
	LinearLayout rateLayout;
	/**
	 * Holds the currently highlighted rotation indicator, so a click can restyle the old one
	 * before it is replaced.
	 */
	ImageView rateSelectImageView;
	 float scale;
	 EditText tvContent=null;
	 ImageView tvBackgroundtrans;
	 EditText marginLeftText;
	 EditText marginTopText;
	 EditText widthText;
	 EditText heightText;
	 TextView tvBarcode2dErrorCorretionLevel;
	 TextView tvBarcode2dEncoding;
	 TextView tvBarcode2dType;
	
	 EditText lineWidthEditText;
	 EditText rowEditText;
	 EditText cellEditText;
	
	 /**
	  * Padding must be computed before init runs, because the rotation, lock and print loaders
	  * style their indicators with padding and padding2.
	  */
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_propertyselect);
	  LinearLayout contentLayout=(LinearLayout)findViewById(R.id.content34);
		TextView titleTextView=(TextView)findViewById(R.id.yuntextView1);

		title=getIntent().getStringExtra("title"); 
		titleTextView.setText(title);
		
		// Inflated with no parent, so the root's layout parameters are not applied; they are set
		// in code on the next lines instead.
		elproperty=LayoutInflater.from(this).inflate(R.layout.view_element_property,null);
		contentLayout.addView(elproperty);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams
	              (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		elproperty.setLayoutParams(params);

		ImageView backImageView=(ImageView)findViewById(R.id.reback);
		
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				reback(); 
			}
		});
		
		
		
		//Determine the padding in accordance with the pixel density
		 scale= getResources().getDisplayMetrics().density;
		 // On a density of 2.0 this gives 9*2+0.5 = 18.5, truncated to 18 px, and the next line
		 // gives 20 px.
		 padding=(int) (9.0f*scale+0.5f);      // padding of the selected indicator picture, 9dp
		 padding2=(int) (10.0f*scale+0.5f);      // padding of the unselected indicator picture, 10dp
				
		 
		 // The font and print sections of the shared layout do not apply to a table and are
		 // hidden.
		 LinearLayout contentLayout2=(LinearLayout)findViewById(R.id.fontcontentheader);
		 contentLayout2.setVisibility(View.GONE);
		 LinearLayout contentLayout3=(LinearLayout)findViewById(R.id.fontcontent);
		 contentLayout3.setVisibility(View.GONE);
		 LinearLayout contentLayout4=(LinearLayout)findViewById(R.id.printcontentheader);
		 contentLayout4.setVisibility(View.GONE);
		 LinearLayout contentLayout5=(LinearLayout)findViewById(R.id.print);
		 contentLayout5.setVisibility(View.GONE);
		
		init(title,elproperty);
	}
	 
	 
	 /**
	  * Runs after onCreate and on every return to the screen, so any unsaved typing in the row,
	  * column and line width fields is replaced with the element's stored values.
	  */
	 @Override
	protected void onResume()
	{
	  super.onResume();
	  initTableProperty();
	}


	void init(String title,View elproperty)
	{
		tvContent=(EditText)findViewById(R.id.editText21);

		loadList();
		
	}
	  
	
	  /**
	   * Each loader inflates its section into its own container and looks its fields up inside it,
	   * so repeated ids in different sections do not collide.
	   */
	  void loadList()
	  {
		    loadgraphicallist();
	  	loadpositionlist();
	  	loadPrintDirectConfig();
	  	loadOtherProperty();
	  }
	  
	  void loadgraphicallist()
	  {
		  graphicalLayout=(LinearLayout)findViewById(R.id.graphicalcontent);
			View rView=LayoutInflater.from(this).inflate(R.layout.view_element_tablegraphical,null);
			graphicalLayout.addView(rView);
			LinearLayout.LayoutParams rlayoutParams=new LinearLayout.LayoutParams
		              (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT); 
			rView.setLayoutParams(rlayoutParams);
			
			// Looked up inside graphicalLayout because the position section reuses the id
			// EditText013 for its height field.
			rowEditText=(EditText)graphicalLayout.findViewById(R.id.EditText013);
		  	cellEditText=(EditText)graphicalLayout.findViewById(R.id.EditText0131);
		    lineWidthEditText=(EditText)graphicalLayout.findViewById(R.id.EditText0132);

	  }
	  
	  void initTableProperty()
	  {
	  	tableelement table=(tableelement) currentSelectElement;
	  	
		  rowEditText.setText(String.valueOf(table.rowcount));
		  cellEditText.setText(String.valueOf(table.cellcount));
		  // Locale.US fixes the decimal point regardless of device locale, so reback can parse the
		  // text back; 0.25 shows as ".25" and 3.1 as "3.10", since "#" drops a leading zero.
		  DecimalFormat dFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));  
		  // A stroke whose Px2MM value is 1.0 on an element with scale 2 shows as ".50"; reback
		  // applies MM2Px and multiplies by scale to reverse this.
		  lineWidthEditText.setText(dFormat.format(utility.Px2MM(table.strokeWidth)/ElementTablePropertyActivity.currentSelectElement.scale));


	  	
	  }
	
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{	
		  // Results that are not RESULT_OK, and request codes other than 0 and 1, leave the
		  // element unchanged.
		  if(resultCode==RESULT_OK)
		  {

			  // The same "type" key is read as an int for request 0 and as a float for request 1,
			  // each falling back to -1 when absent.
			  int tag=-1;
				tag=data.getIntExtra("type", tag);
				switch (requestCode)
				{

					case 0:
						  ((txtelement)ElementTablePropertyActivity.currentSelectElement).textMode=tag;
						break;

					case 1:
						((txtelement)ElementTablePropertyActivity.currentSelectElement).textRowSpace=data.getFloatExtra("type",tag);
					break;
				}	
			  
		  }
		  
		}

		
		
		 
		 
		//Read Location 
		  void loadpositionlist()
		  {
			  positionLayout=(LinearLayout)findViewById(R.id.positioncontent);
				View pv=LayoutInflater.from(this).inflate(R.layout.view_element_postion,null);
				positionLayout.addView(pv);
				LinearLayout.LayoutParams playoutParams=new LinearLayout.LayoutParams
			              (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT); 
				pv.setLayoutParams(playoutParams);
				
				
				// findViewById checks the view itself before its children, so a lookup by the
				// container's own id returns positionLayout itself.
				LinearLayout poscontentLayout=(LinearLayout)positionLayout.findViewById(R.id.positioncontent);
				marginLeftText=(EditText)poscontentLayout.findViewById(R.id.EditText01);
				marginTopText=(EditText)poscontentLayout.findViewById(R.id.EditText011);
				widthText=(EditText)poscontentLayout.findViewById(R.id.EditText012);
				heightText=(EditText)poscontentLayout.findViewById(R.id.EditText013);
				// Position fields are filled only here at creation, unlike the table fields that
				// onResume refills.
				initPositionConfig();
		  }
		 
		 void initPositionConfig()
		 {
			 RectF rt=new RectF(currentSelectElement.RectLeft,
					   currentSelectElement.RectTop,
					   currentSelectElement.RectRight,
					   currentSelectElement.RectBottom
					   );
			 // Each edge is converted from pixels to millimetres and divided by scale, the inverse
			 // of what reback stores; with scale 2 and a Px2MM value of 20, left shows as "10.00".
			 double left=utility.Px2MM(rt.left)/currentSelectElement.scale;
			 double top=utility.Px2MM(rt.top)/currentSelectElement.scale;
			 double width=utility.Px2MM(rt.width())/currentSelectElement.scale;
			 double height=utility.Px2MM(rt.height())/currentSelectElement.scale;
			 DecimalFormat dFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));  
			 marginLeftText.setText(dFormat.format(left));  
			  marginTopText.setText(dFormat.format(top));  
			  widthText.setText(dFormat.format(width));  
			  heightText.setText(dFormat.format(height));  
		 }
		 
		 
		//Read print direction configuration
		  void loadPrintDirectConfig()
		  {
			  rateLayout=(LinearLayout)findViewById(R.id.ratecontent);
			  View rView=LayoutInflater.from(this).inflate(R.layout.select_printdirect,null);
				rateLayout.addView(rView);
				LinearLayout.LayoutParams rlayoutParams=new LinearLayout.LayoutParams
			              (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT); 
				rView.setLayoutParams(rlayoutParams);
			
				// As in the position section, this lookup by the container's own id returns
				// rateLayout itself.
				LinearLayout ratecontentLayout=(LinearLayout)rateLayout.findViewById(R.id.ratecontent);
				// rates 0, 90 and 180 degrees map to their own indicators; any other value falls
				// back to imageView09.
				switch(currentSelectElement.rate/90)
				{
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
				
				// The selected indicator is marked teal, tagged "1" and given the smaller 9dp
				// padding; unselected ones are white, tagged "0" and padded 10dp.
				rateSelectImageView.setImageResource(R.drawable.circle_teal);
				rateSelectImageView.setTag("1");
				rateSelectImageView.setPadding(padding,padding,padding,padding); 
				// The first child of the container holds the rotation rows, each a LinearLayout
				// whose tag is its rotation step.
				LinearLayout ratelistLayout=(LinearLayout)ratecontentLayout.getChildAt(0);
				int len=ratelistLayout.getChildCount();
				for(int i=0;i<len;i++)
				{
					LinearLayout cLayout=(LinearLayout)ratelistLayout.getChildAt(i);
					// Rows with no tag, an empty tag or a tag of -1 get no click listener and
					// cannot change the rotation.
					if(cLayout.getTag()==null)
					{
						continue;
					}
					String tagString=cLayout.getTag().toString();
					if(tagString.length()==0)
					{
						continue;
					}
					
					// A non-numeric tag makes parseInt throw NumberFormatException, so every
					// tagged row must carry an integer.
					final int tag=Integer.parseInt(tagString);
					if(tag==-1)
					{
						continue;
					}
					
					cLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// The row's tag times 90 is the rate in degrees; the old indicator is reset first,
							// then the new one is looked up inside the clicked row.
							int tag=Integer.parseInt(v.getTag().toString());
							currentSelectElement.rate=tag*90;
							// The previous indicator is restyled as unselected before
							// rateSelectImageView is pointed at the new one, so only one stays
							// highlighted.
							rateSelectImageView.setImageResource(R.drawable.circle_white);
							rateSelectImageView.setTag("0");
							rateSelectImageView.setPadding(padding2,padding2,padding2,padding2); 
							switch (tag) {
							case 0:
								 rateSelectImageView=(ImageView)v.findViewById(R.id.imageView06);
								break;
								
							case 1:
								 rateSelectImageView=(ImageView)v.findViewById(R.id.imageView07);
								break;
								
							case 2:
								 rateSelectImageView=(ImageView)v.findViewById(R.id.imageView08);
								break;
							default:
								 rateSelectImageView=(ImageView)v.findViewById(R.id.imageView09);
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
		   * Sets up two toggles, lock and print, each keeping its row's tag "1" or "0" in step
		   * with the element's flag.
		   */
		  void loadOtherProperty()
		  {
			  
			  LinearLayout otherLayout=(LinearLayout)findViewById(R.id.othercontent);
			  final ImageView lockImageView=(ImageView)otherLayout.findViewById(R.id.imageView06);
			  // The click target is the indicator's parent row, and that row's tag, not the
			  // image's, carries the on or off state.
			  final LinearLayout lockLayout=(LinearLayout)lockImageView.getParent();
			  // Only 1 counts as locked; any other value shows as unlocked, and a click then sets
			  // it to 1.
			  if(currentSelectElement.isLock==1)
			  {
				  lockLayout.setTag("1"); 
				  lockImageView.setImageResource(R.drawable.circle_teal);
				  lockImageView.setPadding(padding,padding,padding,padding); 
			  }
			  else
			  {
				  lockLayout.setTag("0"); 
				  lockImageView.setImageResource(R.drawable.circle_white);
				  lockImageView.setPadding(padding2,padding2,padding2,padding2); 
			  }
			  lockLayout.setOnClickListener(new View.OnClickListener() {
					
				
				@Override
				public void onClick(View v)
				{
					// The row's tag decides the flip, so the element flag and the tag change
					// together each time.
					int tag=Integer.parseInt(v.getTag().toString());
					if(tag==1)
					{
						currentSelectElement.isLock=0;
						lockLayout.setTag("0"); 
						lockImageView.setImageResource(R.drawable.circle_white);
						lockImageView.setPadding(padding2,padding2,padding2,padding2);
					}
					else
					{
						currentSelectElement.isLock=1;
						lockLayout.setTag("1"); 
						lockImageView.setImageResource(R.drawable.circle_teal);
						lockImageView.setPadding(padding,padding,padding,padding);
					}
					
				}
			});
			  
			  
			  final ImageView printImageView=(ImageView)otherLayout.findViewById(R.id.imageView07);
			  final LinearLayout printLayout=(LinearLayout)printImageView.getParent();
			  // Same rule as the lock toggle: only 1 shows as printable, and a click flips
			  // isPrinter and the row tag together.
			  if(currentSelectElement.isPrinter==1)
			  {
				  printLayout.setTag("1"); 
				  printImageView.setImageResource(R.drawable.circle_teal);
				  printImageView.setPadding(padding,padding,padding,padding); 
			  }
			  else
			  {
				  printLayout.setTag("0"); 
				  printImageView.setImageResource(R.drawable.circle_white);
				  printImageView.setPadding(padding2,padding2,padding2,padding2); 
			  }
			  
			  
			  printLayout.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v)
					{
						int tag=Integer.parseInt(v.getTag().toString());
						if(tag==1)
						{
							currentSelectElement.isPrinter=0;
							printLayout.setTag("0"); 
							printImageView.setImageResource(R.drawable.circle_white);
							printImageView.setPadding(padding2,padding2,padding2,padding2);
						}
						else
						{
							currentSelectElement.isPrinter=1;
							printLayout.setTag("1"); 
							printImageView.setImageResource(R.drawable.circle_teal);
							printImageView.setPadding(padding,padding,padding,padding);
						}
						
					}
				});
			  
			  
		  }
		 
		 @Override
		 public boolean onKeyDown(int keyCode, KeyEvent event)   //Back key saves and closes
		 {
			 boolean keyRe=false;
			 // The key is consumed so reback() decides whether to
			 // finish, and a failed check keeps the screen open.
			 if(keyCode==KeyEvent.KEYCODE_BACK)
			 {
				 reback(); 
				 keyRe=true;
			 }
			 else
			 {
			keyRe= super.onKeyDown(keyCode, event);
			 }

			return keyRe;
		 
	 }
		
		 
		 void reback()
		 {
			 // Checks run in order and the first failure shows a toast and returns, leaving the
			 // screen open with nothing further stored.
			 String rowString=rowEditText.getText().toString().trim();
			 String cellString=cellEditText.getText().toString().trim();
			 String linewString=lineWidthEditText.getText().toString().trim();

			 if(!utility.isFloat(rowString))
			 {
				 Toast.makeText(this, R.string.row_number_must_be_numeric_type, Toast.LENGTH_LONG).show();

				 return;
			 }
			 // isFloat accepts text such as "3.0" or "2.5", so the counts are read as floats and
			 // keep their whole part.
			 int row=(int)Float.parseFloat(rowString);
			 // A fractional entry such as "0.5" truncates to 0 and is rejected here, while "3.7"
			 // is accepted as 3 rows.
			 if(row<=0)
			 {
				 Toast.makeText(this, R.string.rownumber_morethan1, Toast.LENGTH_LONG).show();

				 return;
			 }
			 if(!utility.isFloat(cellString))
			 {
				 Toast.makeText(this, R.string.column_number_must_be_numeric_type, Toast.LENGTH_LONG).show();

				 return;
			 }
			 int cell=(int)Float.parseFloat(cellString);
			 if(cell<=0)
			 {
				 Toast.makeText(this, R.string.columnnumber_morethan1, Toast.LENGTH_LONG).show();
				 return;
			 }
			 if(!utility.isFloat(linewString))
			 {
				 Toast.makeText(this, R.string.Line_thickness_must_be_numeric_type, Toast.LENGTH_LONG).show();
				 return;
			 }
			 // The line width has no range check, so zero or negative millimetres are stored as
			 // given after conversion.
			 float lineWidth=utility.MM2Px(Float.parseFloat(linewString))*ElementTablePropertyActivity.currentSelectElement.scale;


			 // These writes happen before the position fields are checked, so a later failed check
			 // returns with the table values and content already stored on the element.
			 tableelement table=(tableelement)currentSelectElement;
			 table.rowcount=row;
			 table.cellcount=cell;
			 table.strokeWidth=lineWidth;
			 // The content text is copied as typed, with no check, including an empty string.
			 String contentString=tvContent.getText().toString();
			 ElementTablePropertyActivity.currentSelectElement._content=contentString;
			 String leftsString=marginLeftText.getText().toString();
			  String topString=marginTopText.getText().toString();
			  String widthString=widthText.getText().toString();
			  String heightString=heightText.getText().toString();
			  if(!utility.isFloat(leftsString))
			  {
				  Toast.makeText(this, R.string.left_padding_type, Toast.LENGTH_SHORT).show();
					return;
			  }
			  if(!utility.isFloat(topString))
			  {
				  Toast.makeText(this, R.string.top_padding_type, Toast.LENGTH_SHORT).show();
					return;
			  }
			  if(!utility.isFloat(widthString))
			  {
				  Toast.makeText(this, R.string.width_padding_type, Toast.LENGTH_SHORT).show();
					return;
			  }
			  if(!utility.isFloat(heightString))
			  {
				  Toast.makeText(this, R.string.height_padding_type, Toast.LENGTH_SHORT).show();
					return;
			  }

			  // Millimetres back to scaled pixels, the inverse of initPositionConfig; left and top
			  // also reset RectLeft and RectTop, while width and height are left for init() to
			  // apply.
			  float left=utility.MM2Px(Float.parseFloat(leftsString))*ElementTablePropertyActivity.currentSelectElement.scale;
			  float top=utility.MM2Px(Float.parseFloat(topString))*ElementTablePropertyActivity.currentSelectElement.scale;
			  float width=utility.MM2Px(Float.parseFloat(widthString))*ElementTablePropertyActivity.currentSelectElement.scale;
			  float height=utility.MM2Px(Float.parseFloat(heightString))*ElementTablePropertyActivity.currentSelectElement.scale;
			  // Left and top are written to both the plain and the Rect fields in one chained
			  // assignment each.
			  currentSelectElement.left=currentSelectElement.RectLeft=left;
			  currentSelectElement.top=currentSelectElement.RectTop=top;
			  currentSelectElement.width=width;
			  currentSelectElement.height=height;
			  // init is called after all four values are stored, and the screen is finished only
			  // once every check has passed.
			  currentSelectElement.init();
			  finish();
			
			 
		 }


	
}
