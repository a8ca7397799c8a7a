/*
 * Shows and edits the shared font settings. onCreate inflates the row layout, wires each tagged
 * row to a click handler and fetches the shared font object. onResume redraws the three style
 * toggles and the size label from that object each time the screen returns to the foreground.
 * Bold, italic and underline are flipped in place by their rows, while the size row and any other
 * unhandled tagged row open PropertySelectActivity. Each toggle's ImageView tag holds its current
 * state as "1" or "0", and styleselect keeps that tag, the image and the padding in step.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevia.label.font;

/**
 * Screen for editing the shared font attributes; changes are written straight into the object
 * returned by Global.globalFont(), so there is no save step.
 */
public class SystemFontActivity extends Activity {
    /**
     * Shared object from Global.globalFont(); every edit on this screen is written into it
     * directly.
     */
    font _font;
	TextView _tvfontsize;
	ImageView _blod;
	ImageView _italic;
	ImageView _underline;
	
	/**
	 * Screen density, used to turn the dp paddings below into pixels.
	 */
	float scale;
	/**
	 * 9 dp in pixels, rounded to nearest by adding 0.5 before truncating. At density 2.0 this is
	 * (int)18.5 = 18 and padding2 is 20, so the selected (teal) icon gets the slightly smaller
	 * inset.
	 */
	int padding;
	int padding2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemlabel);
		
		TextView yuntextView1 = (TextView) findViewById(R.id.yuntextView1);
		yuntextView1.setText(R.string.font_attributes); 
		
		LinearLayout content34=(LinearLayout) findViewById(R.id.content34);
		LayoutInflater lif=LayoutInflater.from(this);
		View viewfont=lif.inflate(R.layout.system_font, null);	
		
		content34.addView(viewfont);
		
		
		// Rows are bound before _font is assigned below; this works because the handlers read
		// _font only when clicked.
		bindEvent((LinearLayout)viewfont);
		
		_blod=(ImageView)findViewById(R.id.imageView07);
		_italic=(ImageView)findViewById(R.id.imageView08);
		_underline=(ImageView)findViewById(R.id.imageView09);
		_tvfontsize=(TextView)findViewById(R.id.textView07);
	 
		ImageView reback=(ImageView)findViewById(R.id.reback);
		reback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				 finish();
			}});	
		 
		scale=this.getResources().getDisplayMetrics().density;
		padding=(int)(9*scale + 0.5f);
		padding2=(int)(10*scale + 0.5f);
		
		_font=Global.globalFont();
		
		 
	}

	@Override
	protected void onResume() {
		super.onResume();
		//setcontrol value
		styleselect(_font.Blod==1?0:1,_blod);
		styleselect(_font.Italic==1?0:1,_italic);
		styleselect(_font.UnderLine==1?0:1,_underline);
		
		// Codes 0 to 16 map to named size strings and 17 to 45 to literal point sizes; any other
		// code leaves the label's previous text.
		switch(_font.FontSize){
		case 0:
			_tvfontsize.setText(R.string.extra_large_size);
			break;
		case 1:
			_tvfontsize.setText(R.string.font_size_1);
			break;
		case 2:
			_tvfontsize.setText(R.string.font_size_2);
			break;
		case 3:
			_tvfontsize.setText(R.string.font_size_3);
			break;
		case 4:
			_tvfontsize.setText(R.string.font_size_4);
			break;
		case 5:
			_tvfontsize.setText(R.string.font_size_5);
			break;
		case 6:
			_tvfontsize.setText(R.string.font_size_6);
			break;
		case 7:
			_tvfontsize.setText(R.string.font_size_7);
			break;
		case 8:
			_tvfontsize.setText(R.string.font_size_8);
			break;
		case 9:
			_tvfontsize.setText(R.string.font_size_9);
			break;
		case 10:
			_tvfontsize.setText(R.string.font_size_10);
			break;
		case 11: 
			_tvfontsize.setText(R.string.font_size_11);
			break;
		case 12:
			_tvfontsize.setText(R.string.font_size_12);
			break;
		case 13:
			_tvfontsize.setText(R.string.font_size_13);
			break;
		case 14:
			_tvfontsize.setText(R.string.font_size_14);
			break;
		case 15:
			_tvfontsize.setText(R.string.font_size_15);
			break;
		case 16:
			_tvfontsize.setText(R.string.font_size_16);
			break;	
		case 17:
			_tvfontsize.setText("4");
			break;
		case 18:
			_tvfontsize.setText("5");
			break;
		case 19:
			_tvfontsize.setText("6");
			break;
		case 20:
			_tvfontsize.setText("7");
			break;
		case 21:
			_tvfontsize.setText("7.5");
			break;
		case 22:
			_tvfontsize.setText("8");
			break;
		case 23:
			_tvfontsize.setText("9");
			break;
		case 24:
			_tvfontsize.setText("10");
			break;
		case 25:
			_tvfontsize.setText("10.5");
			break;
		case 26:
			_tvfontsize.setText("11");
			break;
		case 27:
			_tvfontsize.setText("12");
			break;
		case 28:
			_tvfontsize.setText("13");
			break;
		case 29:
			_tvfontsize.setText("14");
			break;
		case 30:
			_tvfontsize.setText("16");
			break;
		case 31:
			_tvfontsize.setText("18");
			break;
		case 32:
			_tvfontsize.setText("20");
			break;
		case 33:
			_tvfontsize.setText("22");
			break;
		case 34:
			_tvfontsize.setText("24");
			break;
		case 35:
			_tvfontsize.setText("26");
			break;
		case 36:
			_tvfontsize.setText("28");
			break;
		case 37:
			_tvfontsize.setText("30");
			break;
		case 38:
			_tvfontsize.setText("32");
			break;	
		case 39:
			_tvfontsize.setText("36");
			break;
		case 40:
			_tvfontsize.setText("40");
			break;
		case 41:
			_tvfontsize.setText("48");
			break;
		case 42:
			_tvfontsize.setText("60");
			break;
		case 43:
			_tvfontsize.setText("72");
			break;
		case 44:
			_tvfontsize.setText("80");
			break;
		case 45:
			_tvfontsize.setText("96");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each child of llview must be a LinearLayout, since it is cast without a check, and its tag,
	 * when present, must parse as an integer. Untagged rows and rows tagged -1 get no listener.
	 */
	void bindEvent(LinearLayout llview){
		int childcount= llview.getChildCount();
		for(int i=0;i<childcount;i++)
		{
			LinearLayout llset=(LinearLayout)llview.getChildAt(i);
			if(llset.getTag()==null)continue;
			int tag=Integer.parseInt(llset.getTag().toString());
			if(tag==-1)continue;
			llset.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					int tag=Integer.parseInt(view.getTag().toString());
					switch(tag)
					{
					// Passes the current size code so the selector can show it. Tags other than 1
					// to 4 reach the default branch and open the selector with no extras.
					case 1:
						intent.putExtra("action", "fontsize");
						intent.putExtra("title", R.string.font_size);
						intent.putExtra("value", String.valueOf(_font.FontSize));
						// falls through to open the property selector
					default:
						// The selector is started through the main activity instance, not this
						// one.
						intent.setClass(MainActivity.AppMainActivity,
								PropertySelectActivity.class);
						MainActivity.AppMainActivity.startActivity(intent);
						break;
					case 2: 
						// The tag holds the current state, so the flag becomes its opposite and
						// styleselect is given the old state. With tag "0", Blod becomes 1 and
						// styleselect(0) draws teal and sets the tag to "1".
						int blod=Integer.parseInt(_blod.getTag().toString());
						_font.Blod = (blod==0 ? 1 : 0);
						styleselect(blod,_blod);
						break;
					case 3: 
						int italic=Integer.parseInt(_italic.getTag().toString());
						_font.Italic =  (italic==0 ? 1 : 0);
						styleselect(italic,_italic);
						break;
					case 4: 
						int underline=Integer.parseInt(_underline.getTag().toString());
						_font.UnderLine =  (underline==0 ? 1 : 0);
						styleselect(underline,_underline);
						break;
					}
				}});
		}
	}
	
	/**
	 * A tag of 0 draws the selected state and stores "1"; any other value draws the unselected
	 * state and stores "0".
	 */
	void styleselect(int tag,ImageView image){
		if(tag==0){
			image.setImageResource(R.drawable.circle_teal);
			image.setTag("1");
			image.setPadding(padding, padding, padding, padding); 
		}else{
			image.setImageResource(R.drawable.circle_white);
			image.setTag("0");
			image.setPadding(padding2, padding2, padding2, padding2);
		}
	}
	
}
