/*
 * Builds the main screen's label preview. mainlabelview adds a blank baselabel to the header
 * layout and makes a tap on the header open LabelActvity with action "edit". The click handler
 * reads the static currentLabel, so it relies on that field being assigned later in the same
 * method.
 */
package com.brabevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.brabevia.label.baselabel;
import com.brabevia.label.label;
import com.brabevia.puty.LabelActvity;
import com.brabevia.puty.MainActivity;
import com.brabevia.puty.R;

//标签模板
public class labelview{

	public static baselabel currentLabel=null;
	
	public static void mainlabelview(Activity activity){
		
		LinearLayout ll=(LinearLayout)activity.findViewById(R.id.headercontent); 
		
		ll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The editor opens only after the preview's lb has been assigned.
				if(currentLabel.lb==null) return;
				Intent intent = new Intent();
				intent.putExtra("action", "edit");
				intent.setClass(MainActivity.AppMainActivity,LabelActvity.class);
				MainActivity.AppMainActivity.startActivity(intent);
			}
		
		});
		
		// A label with empty text and zero size serves as the placeholder until real data is
		// loaded.
		currentLabel=new baselabel(activity,new label("",0,0));

		ll.addView(currentLabel);
	}
}
