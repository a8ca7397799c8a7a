/*
 * Previews the label from MainActivity.currentLabel before printing. When Global.dataSourceList is
 * null it just shows MainActivity.currentBitmap. Otherwise createLabel copies one data row into
 * the label's bound elements, renders it with utility.createBitmap, and the prev and next buttons
 * step through the rows. currentLabelIndex tracks the shown row and is handed to PrintActvity when
 * printing starts. Rendering writes element contents and MainActivity.currentBitmap in place, so
 * the shared label keeps the last row that was previewed.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.label.baselabel;
import com.brabevia.label.element;
import com.brabevia.label.label;
import com.brabevia.tool.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 打印预览
 */
public class PrintViewActvity  extends Activity implements View.OnClickListener {
	public static Bitmap bitmaplabelimageBitmap;// 标签图像
	/**
	 * This static list is emptied each time reback runs.
	 */
	public static List<label> labels=new ArrayList<label>();
	/**
	 * A baselabel built over the shared label. The back and print buttons check its lb, and reback
	 * sets this field to null.
	 */
	public baselabel currentLabel = null;
	LinearLayout lastLabelLayout;
	LinearLayout nextLabelLayout;
	TextView labelCountTextView;
	LinearLayout llcontentLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printview);
		llcontentLayout=(LinearLayout)findViewById(R.id.headercontent);

		currentLabel=new baselabel(this, MainActivity.currentLabel.lb);
		lastLabelLayout=(LinearLayout)findViewById(R.id.lastlabel);
		nextLabelLayout=(LinearLayout)findViewById(R.id.nextlabel);
		lastLabelLayout.setOnClickListener(this);
		nextLabelLayout.setOnClickListener(this);
		labelCountTextView=(TextView)findViewById(R.id.textView3);
		// The counter starts at row 1 of the data row count. With no data source, createLabel
		// writes "1 / 1" instead.
		if(Global.dataSourceList==null)
		{
		}
		else {
			labelCountTextView.setText("1 / "+Global.dataSourceList.size());
		}
		
		//返回
		LinearLayout left=(LinearLayout)findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if (currentLabel.lb != null) {
					 reback();
				 }
			}
		});
		labelImageView=(ImageView)findViewById(R.id.printviewlabelimage);
		//打印
		LinearLayout right=(LinearLayout)findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (currentLabel.lb != null) {			
					Intent intent = new Intent();
					// Passes the row index shown here, so the print screen works on the same data
					// row.
					intent.putExtra("printviewindex", currentLabelIndex);
					intent.setClass(PrintViewActvity.this, PrintActvity.class);
					startActivity(intent);
				}
			}
		});
	    ImageView v=(ImageView)findViewById(R.id.reback);
	    
        v.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				reback();
				finish();			
			}
		});
		
    	LinearLayout content=(LinearLayout)findViewById(R.id.bottomtool);
		 BindTouchEffect(content);

	}
	
	@Override
		protected void onResume() {
		        super.onResume();    
		// A step of 0 re-renders the row at currentLabelIndex, which is row 0 the first time.
		// Coming back from the print screen therefore shows the same row again.
		createLabel(0);
	}
	
	ImageView labelImageView;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through reback, which finishes the screen and clears
		// the preview state.
		boolean res=false;
        if (keyCode==KeyEvent.KEYCODE_BACK)  
        { 
        	reback();
            res=true;
        }   
        else {
			res=super.onKeyDown(keyCode, event);
		}
        return res;
    }
	/**
	 * Finishes the screen, empties the static labels list and drops the wrapped label.
	 */
	void reback()
	{
		 finish();
		 labels.clear();
		currentLabel=null;
	}
	
	
	/**
	 * Holds the tag of the toolbar item being pressed, or -1 when none is pressed.
	 */
	int lasttag=-1;
	 boolean isTouching = false;//是否正在触点中
	/**
	 * Gives each LinearLayout child of the toolbar a pressed colour on touch down and restores the
	 * normal colour on touch up. The listener always returns false, so click handling still runs.
	 */
	void BindTouchEffect(LinearLayout content)//底部菜单	
	{
		int len=content.getChildCount();
		if(len==0)
		{
			return;
		}
		//绑定触摸事件
		for (int i = 0; i < len; i++) {
			View obj=content.getChildAt(i);
			if(obj instanceof LinearLayout)
			{
				LinearLayout cll=(LinearLayout)obj;
				cll.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						Object o=view.getTag();
						if(o==null||o.toString().length()==0)
						{
							return false;
						}
						int tag=Integer.parseInt(o.toString());
						// For example, pressing the item tagged 2 sets lasttag to 2. Touches on
						// the item tagged 3 then return early until item 2's touch-up resets
						// lasttag to -1.
						if(tag!=lasttag&&lasttag!=-1)
						{
							return false;
						}		
						if(event.getAction()==MotionEvent.ACTION_DOWN)
						{
							lasttag=tag;
							view.setBackgroundColor(0xff1e8589);
						}
						else if(event.getAction()==MotionEvent.ACTION_UP)
						{
							lasttag=-1;
							view.setBackgroundColor(0xff0eafbb);
						}
						return false;
					}
				});
			}
		}
	}
	/**
	 * The step is relative to currentLabelIndex: -1 for previous, 0 to redraw, 1 for next.
	 */
	void createLabel(int step)
	{
		if (Global.dataSourceList == null) {
			labelImageView.setImageBitmap(MainActivity.currentBitmap);
			lastLabelLayout.setVisibility(View.GONE);
			nextLabelLayout.setVisibility(View.GONE);
			labelCountTextView.setText("1 / 1");
		}
		else {
			lastLabelLayout.setVisibility(View.VISIBLE);
			nextLabelLayout.setVisibility(View.VISIBLE);
			int len = Global.dataSourceList.size();
			int index = currentLabelIndex+step;
			// A step past either end is ignored. At row 0, a step of -1 gives -1, so the method
			// returns and the image, counter and index all stay as they were.
			if (index  >= len||index<0) {
				return;
			}
			// Each row is treated as a map from column name to cell text. The cast is unchecked.
			Map<String, String> map = (Map<String, String>) Global.dataSourceList.get(index);
			for (element element : MainActivity.currentLabel.lb.Elements) {
				// Only elements bound to a data column get content. The value is looked up by the
				// element's column name, not by its column index.
				if (element.dataSourceColIndex >  -1) {					
					String contentString=map.get(element.dataSourceColName);
					// If utility.isChinese flags any character, a toast is shown and this element
					// is skipped, so it keeps its previous content.
					if(element.type==1)
					{//一维码校验
						char[] arr = contentString.toCharArray();
						boolean ispass=true;
						for (int i = 0; i < arr.length; i++)
						{
							if(utility.isChinese(arr[i]))
							{
								Toast.makeText(this, "数据格式错误，一维码不支持中文！",Toast.LENGTH_SHORT).show();
								ispass=false;
								break;

							}
						}
						if(!ispass)
						{
							continue;
						}
					}
					element._content=map.get(element.dataSourceColName);
				}
			}
			Bitmap bmpBitmap=utility.createBitmap(MainActivity.currentLabel.lb,true);
			labelImageView.setImageBitmap(bmpBitmap);		
			labelImageView.setVisibility(View.VISIBLE);	
			labelCountTextView.setText((index+1)+" / "+len);
			// The index is updated only after a successful render, so skipped steps leave it
			// unchanged.
			currentLabelIndex = index;
			// Replaces the shared bitmap, so other screens reading it see this row's image.
			MainActivity.currentBitmap=bmpBitmap;	
		}
	}	
	
	//数据源行序号
	int currentLabelIndex = 0;
	/**
	 * Only the previous and next row buttons use this listener; they step one row back or forward.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lastlabel) {
			createLabel(-1);

		} else if (id == R.id.nextlabel) {
			createLabel(1);
		} 		
	}
}
