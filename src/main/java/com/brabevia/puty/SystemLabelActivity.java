/*
 * Lets the user edit the shared label's width, height, gap, left and top margins and background
 * image, and shows the shared print settings as readable text. onResume copies the values from the
 * Global label and print info into the views, showing each number with at least two decimals.
 * Tagged rows in the inflated settings layout either open PropertySelectActivity with the current
 * value or, for tag 7, open an image picker whose result comes back through onActivityResult under
 * request code 2. The on-screen back button and the hardware back key both run reback, which
 * checks the numbers, writes them into the shared label and closes the screen.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.label.label;
import com.brabevia.label.printinfo;
import com.brabevia.tool.utility;

public class SystemLabelActivity extends Activity {

	/**
	 * Shared label taken from Global in onCreate; edits are written straight into this object, not
	 * into a copy.
	 */
	label lb;
	printinfo pinfo;
	
	TextView width,height,gap,leftmargin,topmargin,imgurl;
	
	ImageView remove;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_systemlabel);  

	    TextView txt=(TextView) findViewById(R.id.yuntextView1);
	    txt.setText(R.string.label_attributes);
	    //设置页面显示内容
	    LinearLayout ll=(LinearLayout) findViewById(R.id.content34);	    
	    LayoutInflater inflater = LayoutInflater.from(this);
	    LinearLayout view= (LinearLayout) inflater.inflate(R.layout.system_labelsetting, null);
	    // bindEvent runs before lb is assigned below; its listeners read lb only when clicked,
	    // after onCreate has returned.
	    bindEvent(view);
        ll.addView(view);
	    
		ImageView v1=(ImageView)findViewById(R.id.reback);
		v1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    reback();				
			}	   		
		});
        width=(TextView) findViewById(R.id.editText21);
        height=(TextView) findViewById(R.id.editText1);
        gap=(TextView) findViewById(R.id.EditText02);
        leftmargin=(TextView) findViewById(R.id.EditText01);
        topmargin=(TextView) findViewById(R.id.EditText03);
        imgurl=(TextView) findViewById(R.id.textView51);
        remove=(ImageView) findViewById(R.id.imageView1);
        remove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears the image on the shared label at once, without waiting for reback.
				lb.backGroundImageUrl="";
                imgurl.setText("");
                remove.setVisibility(View.GONE);
			}
		});
        
        
        lb=Global.globalLabel();  
        pinfo=Global.globalPrintInfo();
        
	} 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		
		// If reback finds a bad value it returns without finishing, so the screen stays open; the
		// key is consumed either way.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			reback();
			result=true;
		}else{
			result= super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	void reback(){
		// Every field is checked before any is written, so one bad entry shows its message and
		// leaves the label unchanged.
		String newwidth=width.getText().toString().trim();
		if (newwidth.length()>0 && !utility.isFloat(newwidth)){
			Toast.makeText(this, R.string.width_padding_type,Toast.LENGTH_SHORT).show();
			return;
		}
		String newheight=height.getText().toString().trim();
		if (newheight.length()>0 && !utility.isFloat(newheight)){
			Toast.makeText(this, R.string.height_padding_type,Toast.LENGTH_SHORT).show();
			return;
		}
		String newgap=gap.getText().toString().trim();
		if (newgap.length()>0 && !utility.isFloat(newgap)){
			Toast.makeText(this, R.string.gapwidth,Toast.LENGTH_SHORT).show();
			return;
		}
		String newleftmargin=leftmargin.getText().toString().trim();
		if (newleftmargin.length()>0 && !utility.isFloat(newleftmargin)){
			Toast.makeText(this, R.string.left_padding_type,Toast.LENGTH_SHORT).show();
			return;
		}
		String newtopmargin=topmargin.getText().toString().trim();
		if (newtopmargin.length()>0 && !utility.isFloat(newtopmargin)){
			Toast.makeText(this, R.string.top_padding_type,Toast.LENGTH_SHORT).show();
			return;
		}
		// empty fields keep their previous value
		if (newwidth.length()>0) lb.Width=Math.round(Float.parseFloat(newwidth) * 100)/100f;
		if (newheight.length()>0) lb.Height=Math.round(Float.parseFloat(newheight) * 100)/100f;
		if (newgap.length()>0) lb.gap=Math.round(Float.parseFloat(newgap) * 100)/100f;
		if (newleftmargin.length()>0) lb.leftMargin=Math.round(Float.parseFloat(newleftmargin) * 100)/100f;
		if (newtopmargin.length()>0) lb.topMargin=Math.round(Float.parseFloat(newtopmargin) * 100)/100f;
		// Unlike the numbers, the image name is always copied, so an empty text clears it.
		lb.backGroundImageUrl=imgurl.getText().toString();
		
		finish();		
	}
	
	protected void onResume(){ 
	    super.onResume();
	    // Pads one-decimal numbers, e.g. 3.5 prints as "3.5", splits into "3" and "5", and becomes
	    // "3.50"; 40.0 becomes "40.00".
	    String _width=String.valueOf(lb.Width);
	    String[] temp=_width.split("\\.");
	    if(temp[1].length()<=1){ _width=temp[0]+"."+temp[1]+"0";}
	    width.setText(_width);
	    String _height=String.valueOf(lb.Height);
	    temp=_height.split("\\.");
	    if(temp[1].length()<=1){ _height=temp[0]+"."+temp[1]+"0";}
	    height.setText(_height);
	    String _gap=String.valueOf(lb.gap);
	    temp=_gap.split("\\.");
	    if(temp[1].length()<=1){ _gap=temp[0]+"."+temp[1]+"0";}
	    gap.setText(_gap);
	    String _leftMargin=String.valueOf(lb.leftMargin);
	    temp=_leftMargin.split("\\.");
	    if(temp[1].length()<=1){ _leftMargin=temp[0]+"."+temp[1]+"0";}
	    leftmargin.setText(_leftMargin);
	    String _topMargin=String.valueOf(lb.topMargin);
	    temp=_topMargin.split("\\.");
	    if(temp[1].length()<=1){ _topMargin=temp[0]+"."+temp[1]+"0";}
	    topmargin.setText(_topMargin);
	    imgurl.setText(lb.backGroundImageUrl);
	    // The remove button appears only when an image name is set.
	    if(lb.backGroundImageUrl.length()>0){
	    	remove.setVisibility(View.VISIBLE);
	    }else{
	    	remove.setVisibility(View.GONE);
	    }
	    
    	TextView pagetype=(TextView) findViewById(R.id.textView07);
    	// Codes outside the listed cases leave the text as it was; the same holds for the switches
    	// below.
    	switch(pinfo.PageType){
	    	case 0:pagetype.setText(R.string.Continuous_paper);break;
	    	case 1:pagetype.setText(R.string.Locating_hole);break;
	    	case 2:pagetype.setText(R.string.Gap_paper);break;
	    	case 3:pagetype.setText(R.string.Black_label_paper);break;
    	}
		TextView printdirect=(TextView) findViewById(R.id.textView09);
    	switch(pinfo.PrintDirect){
	    	case 0:printdirect.setText(R.string.newlabel_print_direction);break;
	    	case 1:printdirect.setText(R.string.Turn_right_90_degrees);break;
	    	case 2:printdirect.setText(R.string.Turn_right_180_degrees);break;
	    	case 3:printdirect.setText(R.string.Turn_right_270_degrees);break;
    	}
		TextView printquantity=(TextView) findViewById(R.id.textView11);
    	switch(pinfo.PrintQuantity){
	    	case 0:printquantity.setText(R.string.printsetting);break;
	    	case 1:printquantity.setText(R.string.low);break;
	    	case 2:printquantity.setText(R.string.middle);break;
	    	case 3:printquantity.setText(R.string.high);break;
    	}
    	loaddestiny(pinfo);
		TextView printspeed=(TextView) findViewById(R.id.textView24);
    	switch(pinfo.PrintSpeed){
	    	case 0:printspeed.setText(R.string.printsetting);break;
	    	case 1:printspeed.setText(R.string.slowest);break;
	    	case 2:printspeed.setText(R.string.slower);break;
	    	case 3:printspeed.setText(R.string.normal);break;
	    	case 4:printspeed.setText(R.string.Fast);break;
	    	case 5:printspeed.setText(R.string.fastest);break;
    	}
    	
	}
	
	//设置选项事件
	void bindEvent(LinearLayout ll){
		// Walks only direct children, each of which must be a LinearLayout; rows with no tag or
		// tag -1 get no listener, and a non-numeric tag throws when parsed.
		int len=ll.getChildCount();
		for(int i=0;i<len;i++){
			LinearLayout cll=(LinearLayout)ll.getChildAt(i);
			if(cll.getTag()!=null){
				if(Integer.parseInt(cll.getTag().toString())!=-1){
					cll.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Read at click time, so it reflects any change made since the screen
							// opened.
							printinfo pinfo=Global.globalPrintInfo();
							Intent intent=new Intent();
							int tag=Integer.parseInt(v.getTag().toString());
							// Tags 1 to 5 pass an action, a title resource and the current value
							// as a string; any other tag except 7 starts PropertySelectActivity
							// with no extras.
							switch(tag){
								case 1:   
									intent.putExtra("action","pagetype");
									intent.putExtra("title",R.string.label_page_type);
									intent.putExtra("value", String.valueOf(pinfo.PageType));
									break;
								case 2:
									intent.putExtra("action","printdirect");
									intent.putExtra("title",R.string.newlabel_print_direction);
									intent.putExtra("value", String.valueOf(pinfo.PrintDirect));
									break;
								case 3:
									intent.putExtra("action","printquantity");
									intent.putExtra("title",R.string.print_quality);
									intent.putExtra("value", String.valueOf(pinfo.PrintQuantity));
									break;
								case 4:
									intent.putExtra("action","printdestiny");
									intent.putExtra("title",R.string.print_density);
									intent.putExtra("value", String.valueOf(pinfo.PrintDestiny));
									break;
								case 5:
									intent.putExtra("action","printspeed");
									intent.putExtra("title",R.string.print_speed);
									intent.putExtra("value", String.valueOf(pinfo.PrintSpeed));
									break;
								case 7:
									// Request code 2 must match the check in onActivityResult; the
									// return below skips the PropertySelectActivity launch.
									Intent intent1 = new Intent(Intent.ACTION_PICK);
									intent1.setType("image/*");
									intent1.putExtra("return-data", true);
									startActivityForResult(intent1, 2);
	                                return;	
							}
							// Started from the main activity; when this screen shows again,
							// onResume re-reads pinfo, so changed settings appear.
							intent.setClass(MainActivity.AppMainActivity, PropertySelectActivity.class);
							MainActivity.AppMainActivity.startActivity(intent);
						}
					});
				} 
			}
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick under request code 2 is handled; a cancel leaves everything
		// unchanged.
		if(resultCode == RESULT_OK && requestCode == 2) {
			Uri uri=data.getData();
			String filepath=utility.getRealFilePath(this,uri);
			// Keeps only the name after the last slash, e.g. "/a/b/c.png" gives "c.png"; with no
			// slash, pos is -1 and the whole path is kept.
			int pos=filepath.lastIndexOf("/");
			String filename=filepath.substring(pos+1,filepath.length());
			imgurl.setText(filename);
			lb.backGroundImageUrl=filename;
			remove.setVisibility(View.VISIBLE);
		}
	
	}
	/**
	 * Levels 0, 1, 3, 6, 12 and 20 show named strings, the other levels up to 20 show the bare
	 * number, and values outside 0 to 20 leave the text unchanged.
	 */
	void loaddestiny(printinfo pinfo){
		TextView printdestiny=(TextView) findViewById(R.id.textView14);
    	switch(pinfo.PrintDestiny){
	    	case 0:printdestiny.setText(R.string.printsetting);break;
	    	case 1:printdestiny.setText(R.string.Thinest);break;
	    	case 2:printdestiny.setText("2");break;
	    	case 3:printdestiny.setText(R.string.Thiner);break;
	    	case 4:printdestiny.setText("4");break;
	    	case 5:printdestiny.setText("5");break;
	    	case 6:printdestiny.setText(R.string.print_des_normal);break;
	    	case 7:printdestiny.setText("7");break;
	    	case 8:printdestiny.setText("8");break;
	    	case 9:printdestiny.setText("9");break;
	    	case 10:printdestiny.setText("10");break;
	    	case 11:printdestiny.setText("11");break;
	    	case 12:printdestiny.setText(R.string.deep);break;
	    	case 13:printdestiny.setText("13");break;
	    	case 14:printdestiny.setText("14");break;
	    	case 15:printdestiny.setText("15");break;
	    	case 16:printdestiny.setText("16");break;
	    	case 17:printdestiny.setText("17");break;
	    	case 18:printdestiny.setText("18");break;
	    	case 19:printdestiny.setText("19");break;
	    	case 20:printdestiny.setText(R.string.deeper);break;
    	}
	}
}
