/*
 * Wires the insert toolbar's buttons so that a release creates a new label element of the kind
 * given by the button's tag. Each size is given in millimetres and becomes a canvas coordinate
 * through utility.MM2Px times the label's scale. Elements are centred on the label from its Width
 * and Height. CreateElement uses the canvas flag stoprefresh as a busy guard while it builds the
 * element. It then stores the element under a random UUID in MainActivity.currentLabel, counts it,
 * clears the flag and redraws. Tag 4 starts an image picker instead, and tag 7 hands the label's
 * id, name and path to MainActivity and moves to the property screen.
 */
package com.brabevia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.brabevia.label.Property;
import com.brabevia.label.barcode1delement;
import com.brabevia.label.barcode2delement;
import com.brabevia.label.element;
import com.brabevia.label.lineelement;
import com.brabevia.label.tableelement;
import com.brabevia.label.txtelement;
import com.brabevia.puty.LabelActvity;
import com.brabevia.puty.LabelPropertyActivity;
import com.brabevia.puty.MainActivity;
import com.brabevia.puty.R;
import com.brabevia.tool.utility;

import java.util.UUID;

@SuppressLint("ClickableViewAccessibility")
public class NewLabelBottomToolInsert {
	
	LabelActvity _context=null;

	public NewLabelBottomToolInsert(LinearLayout content,LabelActvity context) { 
		_context=context;
		int len=content.getChildCount();

	    if(len!=0){
	    	for (int i = 0; i < len; i++) {
				View obj=content.getChildAt(i);
				if(obj instanceof LinearLayout){
					LinearLayout cll=(LinearLayout)obj;
					cll.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View view, MotionEvent event) {

							// Touches do nothing unless the activity is editing a new label.
							if(!_context.isNewLabel) return true;
							
							Object o=view.getTag();
			    			if(o!=null&&o.toString().length()!=0){
			    				int tag=Integer.parseInt(o.toString());
			    				
			    				// Touches follow the same press gating as the font toolbar: while
			    				// one button is held, touches on any other button are ignored.
			    				if(tag==lasttag||lasttag==-1){	
						    		if(event.getAction() == MotionEvent.ACTION_DOWN){
						    			lasttag=tag;
						    			view.setBackgroundColor(0xFF1E8589);
						    		}else if(event.getAction() == MotionEvent.ACTION_UP) {
						    			lasttag=-1;
						    			view.setBackgroundColor(0xFF0EAFBB);
						    			CreateElement(tag);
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
	
	void CreateElement(int tag){
		
		// stoprefresh also serves as a busy flag: if it is already set, a second release is
		// dropped instead of creating another element.
		if(_context.canvasEditlabel==null||_context.canvasEditlabel.stoprefresh) return;
		
		_context.canvasEditlabel.stoprefresh=true;
		
		element el=null;
    	switch (tag) {
			case 1:
				// The text box is 15 x 5 mm and is centred on the label. For a 50 mm wide label,
				// left is (50-15)/2 = 17.5 mm before conversion and scaling.
				float txtw=15,txth=5;
				float cellSpace=0;
				float rowSpace=1;
									
				float widthByPoint=utility.MM2Px(txtw)*_context.canvasEditlabel.lb.scale;
				float heightByPoint=utility.MM2Px(txth)*_context.canvasEditlabel.lb.scale;
				
				float left=utility.MM2Px((_context.canvasEditlabel.lb.Width-txtw)/2)*_context.canvasEditlabel.lb.scale;
				float top=utility.MM2Px((_context.canvasEditlabel.lb.Height-txth)/2)*_context.canvasEditlabel.lb.scale;
				el=new txtelement(_context.getString(R.string.label_top_text),left,top,widthByPoint,heightByPoint,cellSpace,rowSpace,_context.canvasEditlabel.lb.scale);
				break;
			case 2:
				
				// A 3 x 3 table. Its position is centred using a single 20 x 15 mm block, while
				// widthCell and heightCell are passed to the constructor at that same size.
				int rows=3; 
				int cols=3; 	  
				float width=20;
				float height=15;
				float linewidth=0.3f;
	
				float widthCell=utility.MM2Px(width)*_context.canvasEditlabel.lb.scale;
				float heightCell=utility.MM2Px(height)*_context.canvasEditlabel.lb.scale;
				float linewidthCell=utility.MM2Px(linewidth)*_context.canvasEditlabel.lb.scale;
				
				float leftTable=utility.MM2Px((_context.canvasEditlabel.lb.Width-width)/2)*_context.canvasEditlabel.lb.scale;
				float topTable=utility.MM2Px((_context.canvasEditlabel.lb.Height-height)/2)*_context.canvasEditlabel.lb.scale;
				
				el=new tableelement(rows,cols,leftTable,topTable,widthCell,heightCell,linewidthCell,_context.canvasEditlabel.lb.scale);
				
				break;
			case 3:
				
				// A line element in a 20 x 5 mm box, with a 0.3 mm stroke and a 1 mm rounding,
				// centred like the others.
				float linew=20;
				float lineh=5;
				float lineWidth=0.3f;
				float round= 1;
				
				
				float linewByPoint=utility.MM2Px(linew)*_context.canvasEditlabel.lb.scale;
				float linehByPoint=utility.MM2Px(lineh)*_context.canvasEditlabel.lb.scale;
				float lineWidthByPoint=utility.MM2Px(lineWidth)*_context.canvasEditlabel.lb.scale;
				
				float left1=utility.MM2Px((_context.canvasEditlabel.lb.Width-linew)/2)*_context.canvasEditlabel.lb.scale;
				float top1=utility.MM2Px((_context.canvasEditlabel.lb.Height-lineh)/2)*_context.canvasEditlabel.lb.scale;
				float roundByPoint=utility.MM2Px(round)*_context.canvasEditlabel.lb.scale;
				el=new lineelement(left1,top1,linewByPoint,linehByPoint,lineWidthByPoint,roundByPoint,_context.canvasEditlabel.lb.scale);

				break;
			//select from picture
			case 4:            
	
				 // No element is made here, so el stays null and only the busy flag is cleared
				 // below; the picked image is delivered to the activity's result handling under
				 // request code 2.
				 Intent intent = new Intent( Intent.ACTION_PICK);
		         intent.setType("image/*");
		         intent.putExtra("return-data", true); 
		         _context.startActivityForResult(intent, 2);
		         
		         break;
		        
			case 5: 
				// A CODE_128 barcode with fixed sample digits, 22 x 15 mm, centred on the label.
				BarcodeFormat bf=BarcodeFormat.CODE_128; 
				String txt="1234567890";
				 
				float widthbarcode1d=22;
				float heightbarcode1d=15;
				
				
				float widthBarcodeByPoint=utility.MM2Px(widthbarcode1d)*_context.canvasEditlabel.lb.scale; 
				float heightBarcodeByPoint=utility.MM2Px(heightbarcode1d)*_context.canvasEditlabel.lb.scale;
				float leftBarcodeByPoint=utility.MM2Px((_context.canvasEditlabel.lb.Width-widthbarcode1d)/2)*_context.canvasEditlabel.lb.scale;
				float topBarcodeByPoint=utility.MM2Px((_context.canvasEditlabel.lb.Height-heightbarcode1d)/2)*_context.canvasEditlabel.lb.scale;
				
				el=new barcode1delement(txt,bf,leftBarcodeByPoint,topBarcodeByPoint,widthBarcodeByPoint,heightBarcodeByPoint,_context.canvasEditlabel.lb.scale);
				break;
			case 6:
				
				Property barcode2dProperty =new Property();
				float w2d=10;
				
				float wByPoint=utility.MM2Px(w2d)*_context.canvasEditlabel.lb.scale; 
				float hByPoint=utility.MM2Px(w2d)*_context.canvasEditlabel.lb.scale;
				
				// Unlike the other cases, no half-size offset is subtracted, so the 10 x 10 mm
				// code's top-left corner sits at the label centre. For a 40 x 30 mm label it
				// starts at 20, 15 mm.
				float left2=utility.MM2Px(_context.canvasEditlabel.lb.Width/2)*_context.canvasEditlabel.lb.scale;
				float top2=utility.MM2Px(_context.canvasEditlabel.lb.Height/2)*_context.canvasEditlabel.lb.scale;
				
				el=new barcode2delement(_context.getString(R.string.label_top_barcode2d),barcode2dProperty,left2,top2,wByPoint,hByPoint,_context.canvasEditlabel.lb.scale);
				break;
			case 7:
				
				// The label identity is copied into MainActivity statics before
				// LabelPropertyActivity starts and this activity finishes. The case then returns
				// without running the shared tail below.
				MainActivity.labelId=_context.labelId;
				MainActivity.labelName=_context.labelName;
				MainActivity.xmlPath=_context.xmlPath;	
				
				Intent newIntent = new Intent();
				newIntent.setClass(MainActivity.AppMainActivity,LabelPropertyActivity.class);
				MainActivity.AppMainActivity.startActivity(newIntent);
				_context.finish();
				
				return;
				
			// Any unknown tag leaves el null.
			default: 
				break;
		}
    	// With no element, only the busy flag is cleared and nothing is redrawn.
    	if(el==null){
    		_context.canvasEditlabel.stoprefresh=false;
    	}
    	else{ 
			el.id= UUID.randomUUID().toString();
	    	// The element goes into MainActivity.currentLabel's label, and ElementCount is raised
	    	// separately; the font toolbar reads that count to decide whether touches act.
	    	MainActivity.currentLabel.lb.AddElement(el.id, el);
	    	MainActivity.currentLabel.lb.ElementCount++; 
	    	_context.canvasEditlabel.stoprefresh=false;
	    	// The flag is cleared before refresh(true) is called.
	    	_context.canvasEditlabel.refresh(true);
    	} 
		
	}
	


	static boolean  isTouching=false;
	
	static int lasttag=-1;
}
