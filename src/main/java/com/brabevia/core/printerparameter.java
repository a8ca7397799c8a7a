/*
 * Builds the print-job Bundle for a label from its print info and copy count, converting the
 * direction code into a clockwise angle.
 */
package com.brabevia.core;

import android.os.Bundle;

import com.brabevia.label.label;

public class printerparameter {

	public static Bundle GetBundle(label lb){
		Bundle param = new Bundle();
		
		int rate=lb.Printinfo.PrintDirect;
		// 打印方向转换为顺时针旋转角度：0、90、180、270
		switch (rate)
		{
		case 1:
			rate = 90;
			break;
		case 2:
			rate = 180;
			break;
		case 3:
			rate = 270;
			break;
		// Codes 1 to 3 map to 90, 180 and 270 degrees; any other value, such as 0 or 5, prints
		// unrotated.
		default:
			rate = 0;
		}
        param.putInt("PRINT_QUALITY",lb.Printinfo.PrintQuantity); 
        
        param.putInt("PRINT_DENSITY", lb.Printinfo.PrintDestiny);
        
        param.putInt("PRINT_DIRECTION", rate);
        param.putInt("GAP_TYPE", lb.Printinfo.PageType);
        
        param.putInt("PRINT_SPEED", lb.Printinfo.PrintSpeed);
        
        param.putInt("PRINT_COPIES", lb.printCopies); // 打印份数
        return param;
	}
}
