/*
 * Turns presses on the label editor's top toolbar into bottom-toolbar swaps or actions. On press,
 * tags 0 to 2 first reset the highlight and label colour of every tagged tab through unlinkAll,
 * then highlight the pressed tab. They inflate the matching insert, font or align toolbar into the
 * bottom layout and hand it to its controller. Tag 3 stores the redrawn label image and then opens
 * print preview or leaves the editor. Tag 4 deselects all elements, redraws and opens the save
 * screen. Tags 3 and 4 act as momentary buttons whose highlight is reset on release.
 */
package com.brabevia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevia.label.element;
import com.brabevia.puty.LabelActvity;
import com.brabevia.puty.LabelSaveActivity;
import com.brabevia.puty.MainActivity;
import com.brabevia.puty.PrintViewActvity;
import com.brabevia.puty.R;

import java.util.List;

@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class NewLabelTopTool {
	
	LinearLayout _bottomToolLayout=null;
	LabelActvity _labelActivity=null;
	

	public NewLabelTopTool(LabelActvity labelActivity,LinearLayout bottomToolLayout/*新建标签下工具栏*/,LinearLayout content/*新建标签上工具栏*/) {
		
		int len=content.getChildCount();
	    // An empty toolbar returns before the fields are set, leaving both null.
	    if(len==0) return;
	    
	    _bottomToolLayout=bottomToolLayout;
	    _labelActivity=labelActivity;
	    
	    for (int i = 0; i < len; i++) { 
			View obj=content.getChildAt(i);
			if(obj instanceof LinearLayout){
				LinearLayout cll=(LinearLayout)obj;
				cll.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						
						if(!_labelActivity.isNewLabel) return true;
						
						Object o=view.getTag();
		    			if(o!=null&&o.toString().length()!=0){
		    				int tag=Integer.parseInt(o.toString());
		    				// A tag of -1 marks a child that is touchable but has no action.
		    				if(tag==-1) return true; 
 
				    		if(event.getAction() == MotionEvent.ACTION_DOWN){
				    			// Tags 3 and 4 are actions rather than tabs, so they leave the
				    			// current tab highlight alone.
				    			if(tag!=3&&tag!=4){
				    				unlinkAll(content);
					    			view.setBackgroundColor(0xFFE5EDF5);
				    			}
				    			else{
				    				view.setBackgroundColor(0xFFE5EDF5);
				    			}
				    			// Every action runs on ACTION_DOWN rather than on release.
				    			createBottomTool(tag);
				    		}else if(event.getAction() == MotionEvent.ACTION_UP) {
				    			if(tag==3||tag==4){
					    			view.setBackgroundColor(0xFFF1F7FB);
				    			}
				    			return true;
				    		}		    				
		    			}
		    			return true;
				    }
				});
			}
		}

	}
	
	void unlinkAll(LinearLayout content){
		int len=content.getChildCount(); 
		 
	    if(len==0) return;
	    	
    	for (int i = 0; i < len; i++) {
			View obj=content.getChildAt(i);
			if(obj instanceof LinearLayout){
				LinearLayout cll=(LinearLayout)obj;
				Object o=cll.getTag();
    			// Only tagged children with at least two children are reset; their second child is
    			// cast to TextView and its text is set to black.
    			if(o!=null&&o.toString().length()!=0){//button
    				int l=cll.getChildCount();
    				if(l>1){ 
    					cll.setBackgroundColor(0xFFF1F7FB);
    					TextView tv=(TextView) cll.getChildAt(1);
    					tv.setTextColor(Color.BLACK);
    				}   					
    			} 
			}
		}
	}
	
	void createBottomTool(int tag){  
		
		// Without an edit canvas no tool is shown and no action runs.
		if(_labelActivity.canvasEditlabel==null) return;
		 
    	switch (tag) { 
	
			case 0:
				// Clearing the bottom layout first keeps exactly one bottom toolbar, and each tab
				// press builds a fresh controller for the newly inflated view.
				_bottomToolLayout.removeAllViews();
				
				View insertToolView=LayoutInflater.from(_labelActivity).inflate(R.layout.newlabel_bottomtoolinsert, null);
				_bottomToolLayout.addView(insertToolView);
				new NewLabelBottomToolInsert((LinearLayout)insertToolView,_labelActivity);
				break; 
			case 1:
				_bottomToolLayout.removeAllViews();
				
				View fontToolView=LayoutInflater.from(_labelActivity).inflate(R.layout.newlabel_bottomtoolfont, null);
				_bottomToolLayout.addView(fontToolView);
				new NewLabelBottomToolFont((LinearLayout)fontToolView,_labelActivity); 
				break;	
				
			case 2:
				_bottomToolLayout.removeAllViews();
				
				View alignToolView=LayoutInflater.from(_labelActivity).inflate(R.layout.newlabel_bottomtoolalign, null);
				_bottomToolLayout.addView(alignToolView);
				new NewLabelBottomToolAlign((LinearLayout)alignToolView,_labelActivity); 
				break;
				
			case 3:
				if(!_labelActivity.isNewLabel) return;
				// reback(0) deselects, redraws and stores MainActivity.currentBitmap before the
				// preview opens.
				reback(0);

				
				// With no comeFromString the print preview is opened; otherwise reback(1) finishes
				// the editor and redraws a second time.
				if(_labelActivity.comeFromString==null){
					Intent newIntent = new Intent();
					newIntent.setClass(MainActivity.AppMainActivity,PrintViewActvity.class);
					MainActivity.AppMainActivity.startActivity(newIntent);
				}
				else{
					reback(1);
				}
				
				break;
				
			case 4: 

				saveLabel();
				break;
				
			default:
				break;
		}
	}
	

	@SuppressLint("ShowToast")
	void saveLabel(){
		

		if(_labelActivity.canvasEditlabel==null||!_labelActivity.isNewLabel) return;
		// The canvas flag is set and selection cleared before the redraw whose image is handed to
		// the save screen.
		_labelActivity.canvasEditlabel.stoprefresh=true;
		
		unlock();
		
		
		_labelActivity.canvasEditlabel.refresh(true);
		
		// The label and its current image pass to LabelSaveActivity through static fields rather
		// than through the intent.
		LabelSaveActivity.lbLabel=_labelActivity.canvasEditlabel.lb;
		LabelSaveActivity.bmpBitmap=_labelActivity.canvasEditlabel.currentLabelImage;
		
		Intent intent = new Intent();
        // The id and name come from MainActivity statics, and the result returns under request
        // code 99.
        intent.putExtra("lid",MainActivity.labelId);
        intent.putExtra("lname",MainActivity.labelName);
        intent.setClass(_labelActivity, LabelSaveActivity.class);
        _labelActivity.startActivityForResult(intent, 99);
	 
	}
	
	//重画并保存当前标签图像
	public void reback(int type){
		// finish() only schedules the close, so the deselect, redraw and bitmap copy below still
		// run in this call.
		if(type==1){
			_labelActivity.finish();
		}
		_labelActivity.canvasEditlabel.stoprefresh=true;
		unlock();
		_labelActivity.canvasEditlabel.refresh(true);
		MainActivity.currentBitmap=_labelActivity.canvasEditlabel.currentLabelImage;
	}
	
	void unlock(){
		// Deselection works on MainActivity.currentLabel's element list, not on the canvas field
		// of the activity.
		List<element> list=MainActivity.currentLabel.lb.GetElements();
		for (int i = 0; i < list.size(); i++){ 
			list.get(i).isselected=false;
		}
	}
}
