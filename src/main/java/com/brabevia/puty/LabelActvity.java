/*
 * Runs the label editing screen: it binds an editlabel canvas either to the shared
 * MainActivity.currentLabel.lb (action "edit") or to a blank label (action "new"). A new label's
 * size comes from a chooser panel, either as a typed size with a print direction or as the size of
 * a picked image. Canvas sizing is queued through mHandler to run after the current call, and
 * canvasEditlabel.stoprefresh stays true until then. Touching the tool icons locks or removes
 * selected elements. Leaving the screen copies the rendered image and the label's id, name and
 * path back into MainActivity's static fields.
 */
package com.brabevia.puty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brabevia.label.editlabel;
import com.brabevia.label.element;
import com.brabevia.label.imageelement;
import com.brabevia.label.label;
import com.brabevia.tool.utility;
import com.brabevia.ui.NewLabelBottomToolInsert;
import com.brabevia.ui.NewLabelTopTool;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility", "InflateParams" })
public class LabelActvity extends Activity implements View.OnClickListener,View.OnTouchListener {


	// Canvas that draws the label held in its lb field; each new label set up here is assigned to
	// MainActivity.currentLabel.lb.
	public editlabel canvasEditlabel;

	LinearLayout clabbeldrawcontet;
	RelativeLayout ccontent=null;
	LinearLayout ldc =null;
	public String comeFromString="";
	
	public boolean isNewLabel=false;
	public String labelId="";
	public String labelName="";
	public String xmlPath="";
	
	// Ensures the chooser panels are built only once; cancelling the chooser sets it back to false
	// so the next tap builds them again.
	boolean  isCreatedFirstWindow =false;
	// Tracks whether the title EditText is in editing mode; each tap on the title area flips it.
	boolean  isediting=false;
	
	public LinearLayout llcanvascontent = null;
	LinearLayout llabelcontent = null;
	// dv is the first chooser panel (import image or new label), and view2 is the panel for
	// entering a size.
	View dv =null;
	View view2=null;
	
	// Fits the label inside the clabel container while keeping its aspect ratio. Because cw and ch
	// both come from the container width minus 26dp, the two factors differ only by the label's
	// sides. For example, with 480px available and a label of 960x480px, scalex is 0.5 and scaley
	// is 1.0, so scale is 0.5 and the canvas becomes 480x240.
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RelativeLayout  clLayout  =(RelativeLayout) findViewById(R.id.clabel);
			int dpx = utility.dip2px(LabelActvity.this, 26);
			
			float pw = utility.MM2Px( canvasEditlabel.lb.Width);
			float ph = utility.MM2Px(canvasEditlabel.lb.Height);
			
			int cw = clLayout.getWidth()- dpx;
			int ch =  clLayout.getWidth() - dpx;
			//等比例缩放
			float scalex = cw/pw;
			float scaley = ch/ph;
			// The smaller factor makes both sides fit; it is stored on the label, and
			// onActivityResult uses it to place images in the same scaled pixel space.
			canvasEditlabel.lb.scale = scalex>=scaley?scaley:scalex;
			pw *= canvasEditlabel.lb.scale;
			ph *= canvasEditlabel.lb.scale;
			LinearLayout.LayoutParams llParams =new LinearLayout.LayoutParams((int)pw, (int)ph);
			llcanvascontent.setLayoutParams(llParams);
			
			llcanvascontent.setVisibility(View.VISIBLE);
			// Drawing starts again only now that the canvas has its final size.
			canvasEditlabel.stoprefresh =false;

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label);



		// These icons are handled in onTouch, which swaps their pressed and released images.
		findViewById(R.id.img_lock).setOnTouchListener(this);
		findViewById(R.id.img_reback).setOnTouchListener(this);
		findViewById(R.id.img_reset).setOnTouchListener(this);

		
		llcanvascontent = (LinearLayout) findViewById(R.id.labeldrawcanvacontent);
		llcanvascontent.removeAllViews();

		LinearLayout ctool = (LinearLayout) findViewById(R.id.ctool);
		View viewtool = LayoutInflater.from(this).inflate(R.layout.newlabel_toptool, null);
		ctool.addView(viewtool);

		LinearLayout cbottomtool = (LinearLayout) findViewById(R.id.bottomtool);
		View viewbottomtool = LayoutInflater.from(this).inflate(R.layout.newlabel_bottomtoolinsert, null);
		cbottomtool.addView(viewbottomtool);
		ccontent = (RelativeLayout) findViewById(R.id.content34);
		ImageView delelement=(ImageView) findViewById(R.id.img_del);
		delelement.setOnTouchListener(this);
		
		// Type 1 (edit) shows the canvas at once; a new label waits until the chooser supplies a
		// size.
		int type = 0;
		Intent intent = getIntent();
		this.comeFromString = intent.getStringExtra("from");
		String action = intent.getStringExtra("action");
		// The caller must pass an action extra of "edit" or "new"; with any other value no canvas
		// is created.
		if(action.equals("edit")){
			type = 1;
			this.isNewLabel =true;
			labelId = intent.getStringExtra("lid");
			labelId = labelId==null?"":labelId;
			
			labelName = intent.getStringExtra("lname");
			labelName = labelName==null?"":labelName;
			
			xmlPath = intent.getStringExtra("xpath");
			xmlPath = xmlPath==null?"":xmlPath;
			
			// These are copied into MainActivity's static fields, and reback writes them there
			// again on exit.
			MainActivity.labelId = labelId;
			MainActivity.labelName = labelName;
			MainActivity.xmlPath = xmlPath;
			MainActivity.currentLabel.lb.isNotSave=true;
			canvasEditlabel = new editlabel(this,MainActivity.currentLabel.lb);
			canvasEditlabel.init(MainActivity.currentLabel.lb);
		}else if(action.equals("new")){
			// A new label takes its id, name and path from MainActivity's static fields.
			this.labelId = MainActivity.labelId;
			this.labelName = MainActivity.labelName;
			this.xmlPath = MainActivity.xmlPath;
			// The blank 100 by 100 label gets its real size later from the chooser.
			canvasEditlabel = new editlabel(this, new label("", 100, 100));
			canvasEditlabel.init(canvasEditlabel.lb);
		}
		// Stops drawing until mHandler has worked out the scale.
		canvasEditlabel.stoprefresh =true;
		newlabel(type); 


		ImageView v = (ImageView) this.findViewById(R.id.reback);
		v.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reback();
			}
		});


        new NewLabelBottomToolInsert((LinearLayout) viewbottomtool, this);
        new NewLabelTopTool(this, cbottomtool, (LinearLayout) viewtool);


	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(canvasEditlabel==null){
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
			// Request codes: 2 adds a picked image as an element, 88 sizes the label from a picked
			// image, 98 re-binds the canvas to the current label, and 99 stores the id, name and
			// path of a saved label.
			if(resultCode==RESULT_OK){
				if(requestCode ==2){
					try{
						Uri uri =data.getData();
						String filepath  = utility.getRealFilePath(LabelActvity.this, uri);
						Bitmap b= BitmapFactory.decodeFile(filepath);
						float w = b.getWidth();
						float h = b.getHeight();
						float lw = utility.MM2Px(canvasEditlabel.lb.Width)*canvasEditlabel.lb.scale;
						float lh = utility.MM2Px(canvasEditlabel.lb.Height)*canvasEditlabel.lb.scale;
						// Centres the bitmap on the scaled canvas; for example, a 400px-wide
						// canvas and a 100px-wide bitmap give x = 150.
						float centerx =(lw-w)/2;
						float centery =(lh-h)/2;
						imageelement el = new imageelement(b, centerx, centery);
						// A random UUID serves as the element's key in AddElement.
						el.id=  UUID.randomUUID().toString();
						el.imageUrlString = filepath;
						MainActivity.currentLabel.lb.AddElement(el.id, el);
						// ElementCount is raised here, separately from AddElement.
						MainActivity.currentLabel.lb.ElementCount++;
						
						canvasEditlabel.refresh(true);
						
					}catch(Exception e){
						e.printStackTrace();
					}
				}else if(requestCode ==88){
					Uri uri =data.getData();
					String filepath  = utility.getRealFilePath(LabelActvity.this, uri);
					Bitmap b= BitmapFactory.decodeFile(filepath);
					// A picked file that cannot be read or decoded leaves the panel as it is.
					if(b==null) return;
					utility.dip2px(LabelActvity.this, 23);
					float w = b.getWidth();
					float h = b.getHeight();
					// The longer side always becomes the width; for example, a 600x800px image
					// gives width 800 and height 600, which are then converted to mm.
					float tempw = w >=h ? w: h;
					float temph = w >=h ? h: w;
					
					w = tempw;
					h = temph;
					
					w = utility.Px2MM(w);
					h = utility.Px2MM(h);
					canvasEditlabel.lb.backGroundImageUrl = filepath;
					canvasEditlabel.lb.Width =MainActivity.currentLabel.lb.Width=w;
					canvasEditlabel.lb.Height = MainActivity.currentLabel.lb.Height =h;
					Global.dataSourceList = null;
					// As with a typed size, the new label becomes the current one and is saved as a
					// fresh label.
					MainActivity.currentLabel.lb=canvasEditlabel.lb;
					MainActivity.labelId=labelId="";
					MainActivity.labelName=labelName="";
					MainActivity.xmlPath=xmlPath="";
					isNewLabel=true;
					MainActivity.currentLabel.lb.isNotSave=true;
					ShowLabelCanvas();


				}
				else if(requestCode ==98){
					
					// Re-binds the canvas to MainActivity.currentLabel.lb and fits it again.
					canvasEditlabel.init(MainActivity.currentLabel.lb);
					ShowLabelCanvas();
				}else if(requestCode ==99){
					// The result extras become this screen's and MainActivity's label id, name and
					// path.
					MainActivity.labelId =labelId = data.getStringExtra("lid");
					MainActivity.labelName = labelName = data.getStringExtra("lname");
					MainActivity.xmlPath =xmlPath = data.getStringExtra("xpath");
					canvasEditlabel.lb.LabelId = labelId;
					canvasEditlabel.lb.LabelName = labelName;
					MainActivity.currentLabel.lb=canvasEditlabel.lb ;
					Toast.makeText(this, R.string.label_saved_successfully, Toast.LENGTH_SHORT).show();
				} 
		}
		
	}
	
	
	void newlabel(int type){
		// For type 0 the canvas is not shown here; the chooser's OK button or the image result
		// calls ShowLabelCanvas.
		EditTitle();
		CreateLabelWindow();
		if(type ==1){
			 ShowLabelCanvas();
		}
	}
	
	
	void EditTitle(){//标题 编辑
		LinearLayout clabelcontenttitle =(LinearLayout) findViewById(R.id.clabelcontenttitle);
		final EditText edt =(EditText) clabelcontenttitle.findViewById(R.id.editText1);
		LinearLayout editTitle =(LinearLayout) clabelcontenttitle.findViewById(R.id.imageviewcontent);
		
		editTitle.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(isediting){
					// Leaving editing mode makes the field read-only again, and its trimmed text
					// becomes the current label's name.
					isediting =false;
					edt.setBackgroundResource(R.drawable.texteditnorml2);
					edt.setFocusableInTouchMode(false);
			    	edt.setFocusable(false); 
			    	MainActivity.currentLabel.lb.LabelName = edt.getText().toString().trim();
				}else{
                     //进入edit模式
					isediting =true;
					edt.setBackgroundResource(R.drawable.texteditfocused);
					edt.setFocusableInTouchMode(true);
			    	edt.setFocusable(true); 
			    	edt.requestFocus();
			    	edt.setSelection(edt.getText().length());
				}
			
			}
		});
	}
	
	void CreateLabelWindow(){//创建编辑
		
		llabelcontent =(LinearLayout) findViewById(R.id.labbeldrawcontet);
		 
		// The drawing area's width is set to the display height in pixels.
		llabelcontent.getLayoutParams().width = utility.getDisplaysMetrics().heightPixels;
		  
		   dv = LayoutInflater.from(this).inflate(R.layout.newlabel_labeltype_select, null);
		   view2 =LayoutInflater.from(this).inflate(R.layout.newlabel_labeltype_select2, null);
		   view2.setVisibility(View.GONE);
		    
		   
		   // Attaches the canvas once, even though it stays hidden until ShowLabelCanvas.
		   CreateLabelCanvasArea();
		   
		   llabelcontent.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first tap builds both panels; dv is added hidden and view2 is shown, so the
				// size-entry panel appears first.
				if(!isCreatedFirstWindow){
					isCreatedFirstWindow =true;
					 
					 ccontent.addView(dv); 
					 dv.setVisibility(View.GONE);
					 
					 DisplayMetrics dm =	utility.getDisplaysMetrics();
					 
					 int h =llabelcontent.getHeight();
					 
					 RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) dv.getLayoutParams();
					 // Places the panel near the horizontal centre and centres it vertically
					 // against the area's height; for example, a 1080x1920 screen with h 1000
					 // gives left 515 and top 460.
					 lparams.leftMargin = (dm.widthPixels-50)/2;
					 lparams.topMargin = (dm.heightPixels-h)/2;
					 
					 dv.setLayoutParams(lparams);
					  
					 // view2 uses the same LayoutParams object as dv, so both panels sit at the
					 // same position.
					 view2.setLayoutParams(lparams);
					 ccontent.addView(view2);
					   
					 Button importImg = (Button) dv.findViewById(R.id.button1);
					 importImg.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
					 
							Intent intent = new Intent(Intent.ACTION_PICK);
					        intent.setType("image/*");
					        intent.putExtra("return-data", true);
					        startActivityForResult(intent, 88);

						}
					});
					 
					 
					 Button newl= (Button) dv.findViewById(R.id.Button01);
					 
					 newl.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dv.setVisibility(View.GONE);
		  					view2.setVisibility(View.VISIBLE); 
						}
					});
					 
					 
						Button reback= (Button) view2.findViewById(R.id.Button01);
						
						reback.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								//清除工作
								view2.setVisibility(View.GONE);
								// Removing both panels and clearing the flag lets the next tap
								// build them again from scratch.
								isCreatedFirstWindow =false;
								ccontent.removeView(dv);
								ccontent.removeView(view2);
								
							}
						});
				  
					 view2.setVisibility(View.VISIBLE);
					 
					 
					 final Button btnView03 = (Button) view2.findViewById(R.id.Button03);
					final Button btnView02 = (Button)view2.findViewById(R.id.Button02);
					 
					 // Button02 and Button03 form a toggle pair where the tag "1" marks the
					 // selected one; their tags must hold numbers, because parseInt reads them.
					 view2.findViewById(R.id.Button02).setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
	
							if(Integer.parseInt ( v.getTag().toString())!=1){
								v.setTag("1");btnView02.setBackgroundResource(R.drawable.buttonrectfocused2);
								btnView03.setBackgroundResource(R.drawable.buttonrectnormal2);
								btnView03.setTag("0");
								btnView02.setTextColor(0xFF666666); 
								btnView03.setTextColor(Color.WHITE);
							}
						}
					});
					 
					 
					 view2.findViewById(R.id.Button03).setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
		
								if(Integer.parseInt ( v.getTag().toString())!=1){
									v.setTag("1");btnView03.setBackgroundResource(R.drawable.buttonrectfocused2);
									btnView02.setBackgroundResource(R.drawable.buttonrectnormal2);
									btnView02.setTag("0");
									btnView03.setTextColor(0xFF666666); 
									btnView02.setTextColor(Color.WHITE);
								}
							}
						});
					 
					 Button ok= (Button) view2.findViewById(R.id.button1);

					    ok.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							EditText wedit = (EditText) view2.findViewById(R.id.EditText01);
							// Width, height and the rate field must each parse as a float; each
							// failed check shows its own toast and returns before anything
							// changes.
							if(wedit.getText()==null || wedit.getText().toString().length()==0||!utility.isFloat(wedit.getText().toString())){
								Toast.makeText(LabelActvity.this, R.string.width_padding_type, Toast.LENGTH_SHORT).show();
								return;
							}
							float w = Float.parseFloat(wedit.getText().toString());
							EditText hedit =(EditText) view2.findViewById(R.id.EditText03);
							if(wedit.getText().toString().length()==0||!utility.isFloat(hedit.getText().toString())){
								Toast.makeText(LabelActvity.this, R.string.height_padding_type, Toast.LENGTH_SHORT).show();
								return;
							}
							float h = Float.parseFloat(hedit.getText().toString());
							EditText  rateEditText =(EditText) view2.findViewById(R.id.EditText02);
							
							if(rateEditText.getText().toString().length()==0||!utility.isFloat(rateEditText.getText().toString())){
								
								Toast.makeText(LabelActvity.this, R.string.label_print_direct_msg , Toast.LENGTH_SHORT).show();
								return;
							} //初始化
							Global.dataSourceList=null;
							
							// The parsed value is overwritten straight away. It is read as the float
							// the check above accepts, so a decimal or long number does not throw.
							int rate  =(int)Float.parseFloat( rateEditText.getText().toString());
							
							// The direction comes only from the toggle: a selected Button02 gives
							// 90, otherwise 0.
							rate =btnView02.getTag().toString().equals("1")?90:0;
							
					// Turns degrees into quarter turns (90 to 1, 180 to 2, 270 to 3); any other
					// value, including 0, stays as it is, so the result here is 1 or 0.
					switch(rate){
					case 90:
					case -90:rate = 1;
						break;
					case 180:
					case -180:rate = 2;
						break;
					case 270:
					case -270:rate = 3;
						break;
					}
							
							// The same quarter-turn value goes to both the print settings and the
							// label.
							canvasEditlabel.lb.Printinfo.PrintDirect = rate;
							canvasEditlabel.lb.rate =rate;
							canvasEditlabel.lb.Width =w;
							canvasEditlabel.lb.Height=h; 
							// The sized canvas label becomes the shared current label, and its id,
							// name and path are cleared so it is saved as a new label.
							MainActivity.currentLabel.lb=canvasEditlabel.lb;
							MainActivity.labelId=labelId="";
							MainActivity.labelName=labelName="";
							MainActivity.xmlPath=xmlPath="";
							isNewLabel  =true;
							MainActivity.currentLabel.lb.isNotSave=true;
							ShowLabelCanvas();
							
						}
					});
					 }
			}
		});
		
	}
	
	void CreateLabelCanvasArea(){ 
		// Adds the canvas only when the container is empty and the canvas has no parent, because
		// adding a view that already has a parent throws.
		if(llcanvascontent.getChildCount()<=0){
			ViewParent vParent = canvasEditlabel.getParent();
			if(vParent==null){
				llcanvascontent.addView(canvasEditlabel);
			}
		}
	}
	 void ShowLabelCanvas(){
		   //创建第二步窗 
		 
		  dv.setVisibility(View.GONE);
		  view2.setVisibility(View.GONE);  
		  llabelcontent.setVisibility(View.GONE);
		  
		  // Posting, even with no delay, runs the sizing in mHandler on a later turn of the main
		  // looper, not inside this call.
		  mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				 
				mHandler.sendEmptyMessage(1);
			}
		}, 0);
	   }
	    
	 
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		 boolean isback =false;
			// Back goes through reback so the label state reaches MainActivity; the event is then
			// consumed.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				reback();isback=true;
			}else{
			 isback =super.onKeyDown(keyCode, event);
			}
		 
		  return isback ;
	}

	public void reback() {
		// finish only schedules the close, so the rest of this method still runs.
		finish();
         canvasEditlabel.stoprefresh =true;
         // Under the lock, every element is deselected so that the final render shows no
         // selection; that render then supplies currentLabelImage.
         lock.lock();
         List<element> list = MainActivity.currentLabel.lb.GetElements();
    		for(int i=0,len=list.size();i<len;i++){
				 
				element el = list.get(i);
				el.isselected =false;
				 
    		}
    		lock.unlock();
          canvasEditlabel.refresh(true);
		
         MainActivity.currentBitmap = canvasEditlabel.currentLabelImage;
		
		MainActivity.labelId = labelId;
		MainActivity.labelName = labelName;
		MainActivity.xmlPath = xmlPath;

	}
	@Override
	public void onClick(View arg0) {
		 
		
	}
	
 
	// Removes the first selected element, then selects the first remaining element; the loop
	// breaks right after the removal, so it never reads past the shortened list.
	void removeElement(){
		
		lock.lock();
		List<element> list =MainActivity.currentLabel.lb.GetElements();
		for(int i=0,len=list.size();i<len;i++){
			element el = list.get(i);
			if(el.isselected){
				list.remove(el);
				MainActivity.currentLabel.lb.Elements = list;
				break;
			}
		}
		
		// The first element is selected even when no element was removed.
		if(list.size()>0){
			element el =list.get(0);
			el.isselected=true;
		}
		canvasEditlabel.refresh(true);
		lock.unlock();
	}
	
  // Guards the element-list walks in reback and removeElement; a ReentrantLock lets the same
  // thread take it again.
  Lock  lock =new ReentrantLock();
	// Flips isLock between 1 and 0 on every selected element; the toast says unlocked if any
	// selected element was locked, and says locked when nothing is selected.
	void lockElement(){
		String msgString = getString(R.string.Lock_success);
				List<element> list =MainActivity.currentLabel.lb.GetElements();
				for(int i=0,len=list.size();i<len;i++){
					element el = list.get(i);
					if(el.isselected){
						if(el.isLock==1){msgString = getString(R.string.unLock_success);}
						 el.isLock =el.isLock==1? 0: 1;
						 
					}
				} 
				canvasEditlabel.refresh(true);
				  
	 
		Toast.makeText(this, msgString, Toast.LENGTH_SHORT).show();
	}
	
	  @Override
	   public boolean onTouch(View v, MotionEvent event) {
		  int cid =v.getId();
	    	// Lock and delete act on press; release only restores the normal icon.
	    	if(event.getAction()==MotionEvent.ACTION_DOWN){
	    		
	    		switch(cid){
	    		case R.id.img_reback:
	    			ImageView vv = (ImageView) v;
	    			vv.setImageResource(R.drawable.rebackw);
	    			break;
	    		case R.id.img_reset:
	    			vv = (ImageView) v;
	    			vv.setImageResource(R.drawable.resetw);
	    			break;
	    		case R.id.img_lock:
	    			vv = (ImageView) v;
	    			vv.setImageResource(R.drawable.lockw);
	    			lockElement();
	    			break;
	    		case R.id.img_del:
	    			vv = (ImageView) v;
	    			vv.setImageResource(R.drawable.removew);
	    			removeElement();
	    			break;
	    		}
	    		
	    		
	    	}else if(event.getAction()==MotionEvent.ACTION_UP){
	    		switch(cid){
	    		case R.id.img_reback:
	    			ImageView vv = (ImageView) v;
	    			vv.setImageResource(R.drawable.rebackg);
	    			break;
	    		case R.id.img_reset:
	    			vv = (ImageView) v;
	    			vv.setImageResource(R.drawable.resetg);
	    			break;
	    		case R.id.img_lock:
	    			vv = (ImageView) v;
	    			vv.setImageResource(R.drawable.lockg);
	    			break;
	    		case R.id.img_del:
	    			vv = (ImageView) v;
	    			vv.setImageResource(R.drawable.removeg);
	    			break;
	    		}
	    		 
	    	}
	    	// Returning true for every event keeps the later events of the same gesture, such as
	    	// ACTION_UP, coming to this listener.
	    	return true;
	   }
}
