/*
 * Shows one of two inflated forms inside a shared content container and swaps between them when
 * the user taps one of two header areas. Each header's tap handler first swaps the two headers'
 * background and text colours, then replaces the container's contents. The register form is loaded
 * once at startup without a tap, and the back image closes the activity.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YunActvity extends Activity {

	LinearLayout llcontent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_yun);
		
		// Container that both load methods clear and refill; it must be assigned before the first
		// loadRegisterWindow call below.
		llcontent = (LinearLayout)findViewById(R.id.content34) ;
		
		final LinearLayout register = (LinearLayout)findViewById(R.id.registercontent);
		final TextView tv1 = (TextView) register.findViewById(R.id.textView1);
		
		final LinearLayout login = (LinearLayout)findViewById(R.id.logincontent);
		final TextView tv2 = (TextView) login.findViewById(R.id.textViewprintname);
		
		register.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				login.setBackgroundColor(0xFF0EAFBB);
				tv2.setTextColor(Color.parseColor("#ffffff"));
				
				register.setBackgroundColor(0xffe7e7e7);
				tv1.setTextColor(Color.parseColor("#333333"));

				loadRegisterWindow();
			}
			
		});
		
		login.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				login.setBackgroundColor(0xffe7e7e7);
				tv2.setTextColor(Color.parseColor("#333333"));
				
				register.setBackgroundColor(0xFF0EAFBB);
				tv1.setTextColor(Color.parseColor("#ffffff"));

				loadLoginWindow();
			}
			
		});
		
		// Loaded directly rather than through a click, so the header colours stay as the layout
		// defines them until the first tap.
		loadRegisterWindow();
		
		ImageView v = (ImageView) findViewById(R.id.reback);
		v.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	void loadRegisterWindow(){
		// Clearing first keeps exactly one form in the container; without it each tap would stack
		// another inflated form below the previous one.
		llcontent.removeAllViews();
		// Inflating with a null parent drops the root's XML layout attributes, so addView applies
		// the container's default layout params instead.
		View register = LayoutInflater.from(this).inflate(R.layout.yun_register, null);
		llcontent.addView(register);
	}
	
	void loadLoginWindow(){
		llcontent.removeAllViews();
		View login = LayoutInflater.from(this).inflate(R.layout.yun_login, null);
		llcontent.addView(login);
	}

}
