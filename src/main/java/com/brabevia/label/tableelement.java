/*
 * Draws a table grid: a stroked outer border plus evenly spaced row and column dividers inside it.
 * draw copies the current bounds into width and height first, so the spacing follows the element's
 * size.
 */
package com.brabevia.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class tableelement extends element{
	public  Bitmap table=null;
	public int rowcount =1;
	public int cellcount =1;
	public float  strokeWidth =3;
	public tableelement(int row,int cell,float x,float y,float w,float h,float strokewidth,float cs) {
			scale =cs;
			Title="表格属性";
			type =5;
			width =w;
			height=h;
			strokeWidth=strokewidth;
			rowcount =row;
			cellcount =cell;
			RectLeft =x+RectLeft;
			RectTop =y+RectTop;
			RectRight =RectLeft +width;
			RectBottom =RectTop +height;
	}
	@Override
	public void init() {
		RectRight =RectLeft +width;
		RectBottom =RectTop +height;
	}
	void drawElement(Canvas canvas){
		Paint paint = new Paint();
		paint.setAntiAlias(true); //去锯齿
		paint.setColor(Color.BLACK);
		//外框
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		RectF rF=new RectF(RectLeft,RectTop,RectRight,RectBottom);
		canvas.drawRect(rF, paint);
		//横线		
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(strokeWidth);
		// Row pitch: height 30 with rowcount 3 gives 10, so dividers fall at top+10 and top+20.
		// rowcount 1 draws none.
		float eh =height /rowcount;
		for (int i = 0; i < rowcount -1; i++) 
		{			
            float x=RectLeft;
            float y=RectTop +(i+1)*eh;

	        canvas.drawLine(x,y,RectRight,y, paint);
		}
		//竖线
		float ew =width /cellcount;
		for (int i = 0; i < cellcount -1; i++) 
		{			
            float x=RectLeft +(i+1)*ew;
            float y=RectTop ;
	        canvas.drawLine(x,y,x, RectBottom, paint);
		}
		
	}

	@Override
	public void draw(Canvas canvas) {
		width =RWidth();
		height =RHeight();
		drawElement(canvas);
		super.draw(canvas);
	}

}
