/*
 * Shows and edits the density, speed, quality and gap print settings of the label held in
 * MainActivity.currentLabel. onCreate inflates the settings list and wires tagged rows to open
 * PropertySelectActivity with request codes 1 to 3. onActivityResult writes the picked value into
 * the shared Printinfo fields, and onResume then refreshes every caption from those fields. The
 * gap box is filled in onResume and read back in onPause. Because all values live on the shared
 * label object, other screens reading it see the changes right away.
 */
package com.brabevia.puty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevia.tool.utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The lint suppression covers the inflate call below, which passes a null parent.
 */
@SuppressLint("InflateParams")
public class PrintSettingMoreActivity extends Activity {
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_printsettingmore);
	        LinearLayout ll=(LinearLayout)findViewById(R.id.content34);
	       // With a null parent, the root of the inflated list gets no layout params from XML, so
	       // addView gives it the container's defaults.
	       View view= LayoutInflater.from(this).inflate(R.layout.print_setting_listmore,null);
	       ll.addView(view);
	       // Kept in a field so that onResume can fill the gap box and onPause can read it back.
	       printGapEditText=(EditText) view.findViewById(R.id.EditText013);
	       ImageView v=(ImageView)findViewById(R.id.reback);            
	        v.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					PrintSettingMoreActivity.this.finish();			
				}
			});
	        // Every direct child of this list must be a LinearLayout, or the cast in the loop
	        // throws ClassCastException.
	        settingMoreLayout=(LinearLayout)view;
	        int len=settingMoreLayout.getChildCount();
	        //绑定事件
	        for (int i = 0; i < len; i++) {
	        	LinearLayout cLayout=(LinearLayout)settingMoreLayout.getChildAt(i);
		        // Rows without a tag, or with an empty tag, get no click handler and stay inert.
		        if(cLayout.getTag()!=null)
		        {
		        	String tagString=cLayout.getTag().toString();
		        	if(tagString.length()==0)
		        	{
		        		continue;
		        	}
		        	cLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {		
							// The row tag must be numeric or parseInt throws. Tags other than 0, 1
							// and 2 match no case, so the tap does nothing.
							int tag=Integer.parseInt(view.getTag().toString());
							Intent intent=new Intent();
							switch(tag)
							{
							case 0://密度
								// The request code given to startActivityForResult picks which
								// Printinfo field onActivityResult overwrites: 1 for density, 2
								// for speed, 3 for quality. The current value is passed as text.
								intent.putExtra("action", "printdestiny2");
								intent.putExtra("title", R.string.print_density);
								intent.putExtra("value", String.valueOf(MainActivity.currentLabel.lb.Printinfo.PrintDestiny));
								intent.setClass(PrintSettingMoreActivity.this,PropertySelectActivity.class);
								startActivityForResult(intent, 1);
								break;
							case 1://速度
								intent.putExtra("action", "printspeed2");
								intent.putExtra("title", R.string.print_speed);
								intent.putExtra("value", String.valueOf(MainActivity.currentLabel.lb.Printinfo.PrintSpeed));
								intent.setClass(PrintSettingMoreActivity.this,PropertySelectActivity.class);
								startActivityForResult(intent, 2);
								break;
							case 2://质量
								intent.putExtra("action", "printquantity2");
								intent.putExtra("title", R.string.print_quality);
								intent.putExtra("value", String.valueOf(MainActivity.currentLabel.lb.Printinfo.PrintQuantity));		
								intent.setClass(PrintSettingMoreActivity.this,PropertySelectActivity.class);
								startActivityForResult(intent, 3);
								break;
							}	
						}
					});
		        }
			}
	        
	    }
	 LinearLayout settingMoreLayout;
	 EditText printGapEditText;
	 @Override
	 protected void onResume() {
		super.onResume();
		//质量
		TextView printquantity=(TextView)settingMoreLayout.findViewById(R.id.textView11);
		// Values outside 0 to 3 match no case, so the text view keeps whatever text it had before.
		switch(MainActivity.currentLabel.lb.Printinfo.PrintQuantity)
		{
		case 0:
			printquantity.setText(R.string.printsetting);
			break;
		case 1:
			printquantity.setText(R.string.low);
			break;
		case 2:
			printquantity.setText(R.string.middle);
			break;
		case 3:
			printquantity.setText(R.string.high);
			break;
		}
		//速度
		TextView printspeed=(TextView)settingMoreLayout.findViewById(R.id.textView09);
		// Speeds 1 to 5 map to named captions, 0 shows the generic setting caption, and any other
		// value leaves the text unchanged.
		switch(MainActivity.currentLabel.lb.Printinfo.PrintSpeed)
		{
		case 0:
			printspeed.setText(R.string.printsetting);
			break;
		case 1:
			printspeed.setText(R.string.slowest);
			break;	
		case 2:
			printspeed.setText(R.string.slower);
			break;	
		case 3:
			printspeed.setText(R.string.normal);
			break;
		case 4:
			printspeed.setText(R.string.Fast);
			break;
		case 5:
			printspeed.setText(R.string.fastest);
			break;
		}	
		//密度 destiny
		loaddestiny(MainActivity.currentLabel.lb.Printinfo.PrintDestiny);
		// US symbols force a '.' decimal separator, so Float.parseFloat in onPause can read the
		// text back. For example, a gap of 2.5 is shown as "2.50".
		DecimalFormat dFormat=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		printGapEditText.setText(dFormat.format(MainActivity.currentLabel.lb.gap));
	}
	 
	 @Override
	 protected void onPause() {
		super.onPause();
		// A typed gap is stored when the screen is left or a picker opens; other text keeps the
		// old gap.
		String gapString=printGapEditText.getText().toString().trim();
		if(utility.isFloat(gapString)) MainActivity.currentLabel.lb.gap=Float.parseFloat(gapString);
	}
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {			
		// If the result carries no "type" extra, the default -1 is what gets stored in the chosen
		// field.
		int type=-1;
		// A cancelled selection leaves the settings untouched.
		if( resultCode==RESULT_OK)
		{			
			 // Android delivers this result before onResume runs, so onResume already shows the
			 // newly stored value.
			 type= data.getIntExtra("type", type);			
			 if(requestCode==1)
			 {
				 MainActivity.currentLabel.lb.Printinfo.PrintDestiny=type;
			 }
			 else   if(requestCode==2)
			 {
				 MainActivity.currentLabel.lb.Printinfo.PrintSpeed=type;		 
			 }
			 else   if(requestCode==3)
			 {
				 MainActivity.currentLabel.lb.Printinfo.PrintQuantity=type;		 
			 }				 
		}	
	}
	 
	 /**
	  * Sets the density caption for levels 0 to 20. Levels 1, 3, 6, 12 and 20 use named strings, 0
	  * uses the generic setting caption, and every other level shows its own number, so 7 shows
	  * "7". Values above 20 leave the caption unchanged.
	  */
	 void loaddestiny(int destiny)
	 {
		 TextView printdestiny=(TextView)settingMoreLayout.findViewById(R.id.textView07);
		 
		switch(destiny)
		 {
		 case 0:
			 printdestiny.setText(R.string.printsetting);
			 break;
		 case 1:
			 printdestiny.setText(R.string.Thinest);
			 break;
		 case 2:
			 printdestiny.setText("2");
			 break;
		 case 3:
			 printdestiny.setText(R.string.Thiner);
			 break;
		 case 4:
			 printdestiny.setText("4");
			 break;
		 case 5:
			 printdestiny.setText("5");
			 break;
		 case 6:
			 printdestiny.setText(R.string.print_des_normal);
			 break;
		 case 7:
			 printdestiny.setText("7");
			 break;
		 case 8:
			 printdestiny.setText("8");
			 break;
		 case 9:
			 printdestiny.setText("9");
			 break;
		 case 10:
			 printdestiny.setText("10");
			 break;
		 case 11:
			 printdestiny.setText("11");
			 break;
		 case 12:
			 printdestiny.setText(R.string.deep);
			 break;
		 case 13:
			 printdestiny.setText("13");
			 break;
		 case 14:
			 printdestiny.setText("14");
			 break;
		 case 15:
			 printdestiny.setText("15");
			 break;
		 case 16:
			 printdestiny.setText("16");
			 break;
		 case 17:
			 printdestiny.setText("17");
			 break;
		 case 18:
			 printdestiny.setText("18");
			 break;
		 case 19:
			 printdestiny.setText("19");
			 break;
		 case 20:
			 printdestiny.setText(R.string.deeper);
			 break;
		 }
	 }
	 
}
