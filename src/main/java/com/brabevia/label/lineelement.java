/*
 * Draws one black shape element chosen by lineType: a straight line, rectangle, rounded rectangle,
 * oval or circle. The constructor offsets the inherited RectLeft/RectTop by x/y and derives the
 * right and bottom edges from width and height, which init repeats. draw paints the shape first
 * and then calls the superclass draw.
 */
package com.brabevia.label;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class lineelement extends element{
	public int  lineType=0;     //直线：0 矩形:1 圆角矩形:2  椭圆框:3 圆形框:4 
	public float rectRound =20; //圆角矩形的圆角弧度
	public float lineStrokeWidth =3;
	/**
	 * 1 fills shapes of lineType 1 to 4; a lineType of 0 is filled whatever this holds.
	 */
	public int fillRect =0;
	public lineelement(float x,float y,float w,float h,float _lineStrokeWidth,float radius,float cs) {
		 scale=cs;
		 Title="线条/框属性";
		 type =4;
		 rectRound=radius;
		 lineStrokeWidth=_lineStrokeWidth;
		 RectLeft =x+RectLeft;
		 RectTop =y+RectTop;
		 width =w;
		 height=h;
		 RectRight =RectLeft +width;
		 RectBottom =RectTop +height;
	}

	@Override
	public void init() {
		RectRight =RectLeft +width;
		RectBottom =RectTop +height;
	}
	void drawRect(Canvas canvas)
	{
		width =RWidth();
		height =RHeight();
		Paint paint = new Paint();
		paint.setAntiAlias(true); //去锯齿
		paint.setColor(Color.BLACK);
		// A straight line is drawn as a filled rectangle over its bounds, so its thickness is the
		// size of those bounds, not lineStrokeWidth.
		if((fillRect==1&&lineType!=0) ||lineType==0)
		paint.setStyle(Paint.Style.FILL);  //设置填满
		else
	    paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineStrokeWidth);
		if(lineType==4){
			float x=RectLeft +RWidth()/2;
			float y=RectTop +RHeight()/2;
			// The circle fits the shorter side, centred in the bounds: 80 by 30 bounds give radius
			// 15.
			float r=(RWidth()>RHeight()?RHeight():RWidth())/2;			 
			canvas.drawCircle(x, y, r, paint);
		}
		else if(lineType==3)
		{
			RectF ovalF=new RectF(RectLeft,RectTop,RectRight,RectBottom);
			canvas.drawOval(ovalF, paint);
		}
		else if(lineType==2)
		{ 			
    		RectF rectF=new RectF(RectLeft,RectTop,RectRight,RectBottom);
    		canvas.drawRoundRect(rectF, rectRound, rectRound, paint);					
		}
		else {
			RectF rectF=new RectF(RectLeft,RectTop,RectRight,RectBottom);
			canvas.drawRect(rectF, paint);  
		}

	}
	@Override
	public void draw(Canvas canvas) {
		    drawRect(canvas);
	        super.draw(canvas);
	}
 

}
