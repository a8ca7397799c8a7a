/*
 * Shows and edits the shared shape and image defaults from Global.globalOther(). onResume fills
 * the two number fields, the text-mode and shape labels, the image name and the fill toggle from
 * that object each time the screen returns. Row clicks open PropertySelectActivity, launch the
 * system image picker, or flip the fill toggle. The picked file name and the fill state go
 * straight into the shared object. The two number fields are validated and stored only on leaving
 * through reback, which both the back arrow and the Back key call, so an invalid entry keeps the
 * screen open.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.label.other;
import com.brabevia.tool.utility;

/**
 * Screen for editing the shared shape and image defaults held in Global.globalOther(); most
 * choices are written straight into that object.
 */
public class SystemImageActivity extends Activity {
	ImageView imagefill;
	float scale;
	int padding;
	int padding2;
	/**
	 * Shared object edited in place by this screen.
	 */
	other _other;
	EditText _linewidth;
	EditText _roundradius;
	TextView _textmode;
	TextView _recttype;
	TextView imgurl;
	ImageView remove;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemimage);
		
		LinearLayout content34=(LinearLayout) findViewById(R.id.content34);
		LayoutInflater lif=LayoutInflater.from(this);
		View view=lif.inflate(R.layout.system_imagesetting, null);	
		content34.addView(view);
		bindEvent((LinearLayout)view);
		
		ImageView reback=(ImageView)findViewById(R.id.reback);
		reback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				reback();
			}});
		
		_other=Global.globalOther();
		_linewidth=(EditText)findViewById(R.id.editText21);
		_roundradius=(EditText)findViewById(R.id.editText1);

		_textmode=(TextView)findViewById(R.id.textView07);
		_recttype=(TextView)findViewById(R.id.textView09);
		imgurl=(TextView)findViewById(R.id.textView51);
		imagefill=(ImageView)findViewById(R.id.imageView2511);
		remove=(ImageView)findViewById(R.id.imageView1);
		 
		remove.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Clearing stores an empty name, which onResume also treats as no image, hiding
				// this icon.
				_other.defaultimageurl="";
				imgurl.setText("");
				remove.setVisibility(View.GONE);
			}});
		
		scale=this.getResources().getDisplayMetrics().density;
		padding=(int)(9*scale + 0.5f);
		padding2=(int)(10*scale + 0.5f);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back goes through the same validation as the back arrow; returning true stops the
		// default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			reback();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	void reback(){
		String linew=_linewidth.getText().toString().trim();
		// An empty field passes; a non-empty one must satisfy utility.isFloat, or a toast is shown
		// and the screen stays open.
		if(linew.length()>0&&!utility.isFloat(linew)){
			Toast.makeText(this, R.string.width_padding_type,Toast.LENGTH_SHORT).show();
			return ;
		}
		String radius=_roundradius.getText().toString().trim();
		if(radius.length()>0&&!utility.isFloat(radius)){
			Toast.makeText(this, R.string.Fillet_radius_must_be_numeric_type,Toast.LENGTH_SHORT).show();
			return ;
		}
		// empty fields keep their current values
		if(linew.length()>0)
			_other.lineWidth =Math.round(Float.parseFloat(linew)*100)/100f;
		if(radius.length()>0)
			_other.roundradius =Math.round(Float.parseFloat(radius)*100)/100f;
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//setcontrol value
		_linewidth.setText(utility.Float2Point(_other.lineWidth));
		_roundradius.setText(utility.Float2Point(_other.roundradius));
		// Codes 0 to 2 here and 0 to 3 below have labels; any other code leaves the label's
		// previous text.
		switch(_other.textmode){
			case 0:
				_textmode.setText(R.string.Single);
				break;
			case 1:
				_textmode.setText(R.string.Vertical);
				break;
			case 2:
				_textmode.setText(R.string.multiple);
				break;
		 }
		switch(_other.recttype){
			case 0:
				_recttype.setText(R.string.rect);
			break;
			case 1:
				_recttype.setText(R.string.Rounded_rectangle);
			break;
			case 2:
				_recttype.setText(R.string.Ellipse);
			break;
			case 3:
				_recttype.setText(R.string.Circular);
			break;
		}
		imgurl.setText(_other.defaultimageurl);
		// The remove icon is shown only when an image name is stored.
		if(_other.defaultimageurl.length()>0)
			remove.setVisibility(View.VISIBLE);
		else
			remove.setVisibility(View.GONE);
		
		// A fill of 1 passes 0, which draws the selected state and writes fill back as 1, so the
		// stored value is unchanged.
		fillselect(_other.fill==1?0:1);
		 
	}
	
	void bindEvent(LinearLayout llview){
		int childcount= llview.getChildCount();
		for(int i=0;i<childcount;i++)
		{
			LinearLayout llset=(LinearLayout)llview.getChildAt(i);
			if(llset.getTag()==null)continue;
			int tag=Integer.parseInt(llset.getTag().toString());
			if(tag==-1)continue;
			// Only rows with an integer tag other than -1 get this listener. Tags 1 and 2 open the
			// selector with the current value, and unhandled tags open it with no extras.
			llset.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					int tag=Integer.parseInt(view.getTag().toString());
					switch(tag){
					case 1:
						intent.putExtra("action", "textmode");
						intent.putExtra("title", R.string.text_mode); 
						intent.putExtra("value", String.valueOf(_other.textmode)); 
						break;
					case 2:
						intent.putExtra("action", "recttype");
						intent.putExtra("title", R.string.shape); 
						intent.putExtra("value", String.valueOf(_other.recttype));
						break;
					case 7:
						// Request code 2 is matched in onActivityResult to store the picked file.
						Intent i = new Intent(Intent.ACTION_PICK);
						i.setType("image/*");  
						i.putExtra("return-data", true);
						startActivityForResult(i, 2); 
						return;
					case 8:
						// -1 makes fillselect read the current state from the image tag
						// and flip it.
						fillselect(-1);
						return;
					}
					intent.setClass(MainActivity.AppMainActivity,
							PropertySelectActivity.class);  
					MainActivity.AppMainActivity.startActivity(intent);	
 
				}});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks leave the image unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {  
				case 2: 
					Uri selectedImage=data.getData();
					String picpath = utility.getRealFilePath(this,selectedImage);
					 
					// Only the name after the last "/" is kept: "/sdcard/pics/a.png" has its last
					// slash at index 12, so substring(13) gives "a.png". A path with no slash
					// gives -1 and is kept whole.
					int pos=picpath.lastIndexOf("/");
					String filename=picpath.substring(pos+1,picpath.length());
					
					imgurl.setText(filename);
					_other.defaultimageurl=filename;
					remove.setVisibility(View.VISIBLE);
					break;
			}
		}
	}
	
	
	/**
	 * A tag of 0 turns fill on, draws teal and stores "1"; anything else turns it off. The fill
	 * flag, the image and the tag always change together.
	 */
	void fillselect(int tag){
		if(tag==-1)
			tag=Integer.parseInt(imagefill.getTag().toString());
		if(tag==0){
			imagefill.setImageResource(R.drawable.circle_teal);
			imagefill.setTag("1");
			_other.fill=1;
			imagefill.setPadding(padding, padding, padding, padding); 
		}else{
			imagefill.setImageResource(R.drawable.circle_white);
			imagefill.setTag("0");
			_other.fill=0;
			imagefill.setPadding(padding2, padding2, padding2, padding2);
		}
	}
	 
}
