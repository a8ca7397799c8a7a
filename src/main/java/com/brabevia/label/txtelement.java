/*
 * Renders the element's text into a bitmap, wrapping character by character at tempWidth, then
 * rotates it by rate and draws it at RectLeft/RectTop. drawTxtImage makes two passes: the first
 * runs on a Canvas without a bitmap and only its returned height is used; the second draws into a
 * bitmap of that height. init renders and rotates. draw re-renders when iszoom is set and then
 * resets the right and bottom edges to the bitmap's size. The font is loaded from a file named
 * familyName in the app's fonts folder when that file exists.
 */
package com.brabevia.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.brabevia.puty.Global;
import com.brabevia.puty.MainActivity;
import com.brabevia.tool.utility;

import java.io.File;

public class txtelement extends element{
	private static final long serialVersionUID = -6414581828298411241L;
	/**
	 * Rotated image that draw paints; tempBitmap holds the unrotated text.
	 */
	Bitmap    bmp;
	Canvas   cv;
    public  Bitmap tempBitmap;
	public  Bitmap txt=null;
	public  Typeface  fontType=null;
	public  int fontColor=Color.BLACK;
	public  int textMode=0;
	public  float OneTextWidth =0;
	public  float OneTextHeight =0;
	public  float  textRowSpace=0;
	/**
	 * Extra gap added after every character, and counted in the wrap test.
	 */
	public  float  textCellSpace=0;
	
	
	public txtelement(String txt,float textleft,float texttop,float textwidth,float textheight,float cellspace,float rowspace,float cs)
	{
		 scale =cs;
		 Title ="文本属性";
		 type =6;
		 _content=txt;
		 RectLeft =textleft +RectLeft;
		 RectTop =texttop +RectTop;
		 textRowSpace =rowspace;
		 textCellSpace =cellspace;
		 RectRight =RectLeft +textwidth;
		 RectBottom =RectTop +textheight;
		 width =RWidth();
		 height =RHeight();
		 tempWidth =(int)RWidth();
		 // Rendering happens here in the constructor, which is why scale and _content are assigned
		 // above first.
		 init();
	}
	
	/**
	 * Unlike drawTxtImage, this reloads even when a font is already set, and it keeps the old font
	 * if the file is missing.
	 */
	public void refreshFont(){
		String fontPathString=MainActivity.contentPathString+"/BrabeViaPrinter/fonts/"+familyName;
		File fd =new File(fontPathString);
   	    if(fd.exists()){
   	    	fontType =Typeface.createFromFile(fontPathString);
   	    }
	}
	public void drawTxtImage(){
        if(fontType==null){
			String fontPathString=MainActivity.contentPathString+"/BrabeViaPrinter/fonts/"+familyName;
			File fd =new File(fontPathString);
	   	    if(fd.exists()){
	   	    	fontType =Typeface.createFromFile(fontPathString);
	   	    }
        }
		cv =new Canvas();
	    cv.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	 	float h =drawText(cv,tempWidth);
	    // Empty content still measures one line (drawText adds th after the loop), so the height
	    // is not zero. A tempWidth under 1 makes createBitmap throw.
	    tempBitmap =Bitmap.createBitmap((int)tempWidth,(int) h, Bitmap.Config.ARGB_8888);
	    cv =new Canvas(tempBitmap);
	 	drawText(cv,tempWidth);		 	
	}
	@Override
	public void init() {
        drawTxtImage();
        bmp=utility.rotateBitmap(tempBitmap, rate);
	}
	/**
	 * Rotates and re-centres the bounds on the old centre: a 100x40 box rotated 90 degrees becomes
	 * 40x100 around the same point. ew/2 uses integer division, so an odd size loses a pixel.
	 */
	void rate()
	{
		bmp =utility.rotateBitmap(tempBitmap, rate);
		int ew =bmp.getWidth();
    	int eh =bmp.getHeight();
    	PointF c =new PointF(RectLeft +(RectRight -RectLeft)/2,RectTop+(RectBottom -RectTop)/2);
    	RectF ds=new RectF(c.x -(ew/2), c.y - (eh/2),c.x +(ew/2), c.y + (eh/2)  ); 
    	RectLeft =ds.left;
    	RectRight=ds.right;
    	RectTop =ds.top;
    	RectBottom =ds.bottom;	
	}
	float drawText(Canvas canvas,float w)
	{
    	float fz=Global.fontSize[fontIndex];
		Paint textPaint = new Paint();
		textPaint.setTypeface(fontType);
    	textPaint.setAntiAlias(true);
    	// Size comes from Global.fontSize indexed by fontIndex, treated as millimetres, converted
    	// to pixels and multiplied by scale.
    	textPaint.setTextSize(utility.MM2Px(fz)*scale);
    	textPaint.setFakeBoldText(fontBlod==0?false:true);
    	// Italic is faked by skewing the glyphs.
    	textPaint.setTextSkewX(fontItalic==0?0:-0.5f);	
    	textPaint.setUnderlineText(fontUnderline==0?false:true);					
    	textPaint.setColor(fontColor);
    	textPaint.setStrokeCap(Paint.Cap.ROUND);
    	textPaint.setStrokeJoin(Paint.Join.ROUND);
    	textPaint.setLinearText(true);
        float x=0f;
        float y=0f;
        char[] arr =_content.toCharArray();
    	int len=arr.length;
		Paint.FontMetrics fm = textPaint.getFontMetrics();   
		float th=fm.descent - fm.ascent;
		float tw =0;
		OneTextHeight =th;
		for (int i = 0; i < len; i++) {
    		 String v=String.valueOf(arr[i]);
    	     tw=textPaint.measureText(v);
    	     // Wraps once the next character plus spacing passes w. With w 100, glyphs 30 wide and
    	     // spacing 5, x runs 0, 35, 70, and the third glyph (70+30+5=105) starts a new line.
    	     if((x+tw+textCellSpace)>w){ x=0; y+=th;}
    	     // Places the baseline a fifth of the line height above the line bottom: th 25 puts it
    	     // 20 below the line top.
    	     canvas.drawText(v,x,y+th-th/5 , textPaint);
    	     x=x+tw+textCellSpace;
		}
		// Counts the last line, so the result is the total height of all lines.
		y+=th;
		return y;
	}
	@Override
	public void draw(Canvas canvas) {
		if(iszoom)
		{
			// An odd multiple of 90 means the text lies sideways, so the unrotated wrap width is
			// the current height.
			int r =rate/90;
			if(r%2==0){
				tempWidth =RWidth();
				tempHeight =RHeight();
			}
			else
			{
				 tempWidth =RHeight();
				 tempHeight =RWidth();
			}
			init();
		}
        canvas.drawBitmap(bmp, RectLeft,RectTop,null);
 	    // The bounds follow the rendered bitmap, not the previous box.
 	    RectRight =RectLeft +bmp.getWidth();
  	    RectBottom =RectTop +bmp.getHeight();
  	    width =RWidth();
  	    height =RHeight();
		super.draw(canvas);
	}


}
