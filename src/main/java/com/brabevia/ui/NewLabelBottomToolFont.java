/*
 * Wires the font toolbar's buttons to font edits on the label being edited. The constructor finds
 * the tip banner and loads a fade-in animation whose listener keeps the banner visible while it
 * runs and sets it to GONE when it ends. It then gives each LinearLayout child a touch listener. A
 * press records the button's tag in the static lasttag, and the matching release calls SetElement.
 * SetElement changes the font size index, underline or bold of every selected text element (type 1
 * or 6) and then refreshes the canvas.
 */
package com.brabevia.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevia.label.element;
import com.brabevia.label.txtelement;
import com.brabevia.puty.Global;
import com.brabevia.puty.LabelActvity;
import com.brabevia.puty.MainActivity;
import com.brabevia.puty.R;

import java.util.List;

public class NewLabelBottomToolFont {
	
	LabelActvity _context=null;
	
	LinearLayout fontLayout=null;
	TextView fontTipText=null;
	Animation animation=null; 
	
	public NewLabelBottomToolFont(LinearLayout content,LabelActvity context) {
		_context=context;
		// With an empty toolbar nothing is looked up or wired, so fontLayout, fontTipText and
		// animation stay null.
		int len=content.getChildCount();
		if(len!=0){
			
			fontLayout=(LinearLayout) _context.findViewById(R.id.labelfonttip);
			fontTipText=(TextView)fontLayout.findViewById(R.id.textView2);
			
			// The banner is shown only for the run of the fade-in; onAnimationEnd hides it again,
			// so each size change flashes the tip once.
			animation = AnimationUtils.loadAnimation(_context, android.R.anim.fade_in);  
			animation.setAnimationListener(new Animation.AnimationListener() {  
				@Override  
				public void onAnimationStart(Animation arg0) {  
					fontLayout.setVisibility(View.VISIBLE);  
				}  
			
				@Override  
				public void onAnimationRepeat(Animation arg0) {  
					fontLayout.setVisibility(View.VISIBLE);   
				}  
			
				@Override  
				public void onAnimationEnd(Animation arg0) {  
					fontLayout.setVisibility(View.GONE);  
				}  
			});
			
			for (int i = 0; i < len; i++) {
				View obj=content.getChildAt(i);
				if(obj instanceof LinearLayout){
					LinearLayout cll=(LinearLayout)obj;
					cll.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							
							// When the current label holds no elements, every touch is consumed
							// and nothing changes.
							if(MainActivity.currentLabel.lb.ElementCount==0) return true;
							
							Object o=view.getTag();
			    			if(o!=null&&o.toString().length()!=0){
			    				int tag=Integer.parseInt(o.toString());

			    				// lasttag is -1 when no button is held; while one button is down,
			    				// touches on any other button are ignored until it is released or
			    				// cancelled.
			    				if(tag==lasttag||lasttag==-1){	
						    		if(event.getAction() == MotionEvent.ACTION_DOWN){
						    			lasttag=tag;
						    			// The darker colour marks the pressed state; both release
						    			// and cancel restore the normal colour, but only release
						    			// applies the action.
						    			view.setBackgroundColor(0xFF1E8589);
						    		}else if(event.getAction() == MotionEvent.ACTION_UP) {
						    			lasttag=-1;
						    			view.setBackgroundColor(0xFF0EAFBB);
						    			SetElement(tag);
						    		}else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
						    			lasttag=-1;
						    			view.setBackgroundColor(0xFF0EAFBB);
						    		}
			    				}
			    			}
			    			return true;
					    }
					});
				}
			}

		}
	}
	
	void SetElement(final int tag){
		
		// Only tags 1 to 4 have a meaning here, so 5 and above are dropped at once.
		if(tag>=5) return;
		
		if(_context.canvasEditlabel.lb.Elements.size()==0) return;

		List<element> list=_context.canvasEditlabel.lb.Elements;
		for (element el : list) {
			// Only selected elements of type 1 or 6 are edited; all other elements are skipped.
			if(el.isselected&&(el.type==1||el.type==6)){
				if(tag==2){
					// fontIndex is kept within 1..16. At 16 an increase is skipped; at 15 it
					// becomes 16 and the banner shows Global.fontTip[16].
					if(el.fontIndex>=16) continue;
					el.fontIndex++;
					fontTipText.setText(Global.fontTip[el.fontIndex]);
					
					fontLayout.startAnimation(animation);
				}
				else if(tag==1){
					// This is the lower bound of that range: at 1 a decrease is skipped, and at 2
					// it becomes 1.
					if(el.fontIndex<=1) continue;
					el.fontIndex--;	
					fontTipText.setText(Global.fontTip[el.fontIndex]);	
					
					fontLayout.startAnimation(animation);
				}
				else if(tag==3){
					// Toggles between 0 and 1; any value other than 1 becomes 1.
					el.fontUnderline=el.fontUnderline==1?0:1;	
				}
				else if(tag==4){
					el.fontBlod=el.fontBlod==1?0:1;	
				}
				
				// Type 6 elements are txtelement instances whose text image must be redrawn before
				// init rebuilds the element.
				if(el.type==6){
					((txtelement)el).drawTxtImage();
				}
				el.init(); 
			} 
		}
		// The canvas is redrawn once after the loop, even when no element changed.
		_context.canvasEditlabel.refresh(true); 
	}
	


	static  boolean  isTouching=false;
	
	/**
	 * This field is static, so the pressed-button state is shared by every instance of this font
	 * toolbar.
	 */
	static int lasttag=-1;
}
