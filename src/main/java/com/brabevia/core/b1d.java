/*
 * Defines the Barcode1DList table and reads its rows back as one-dimensional barcode elements.
 * CreateBarcode1DList runs the table definition through SqliteHelper's shared handle and logs any
 * failure. getBarcode1delements goes through the rows for one label. For each row it builds an
 * element from its content, format, position and size, then fills the common and barcode-specific
 * fields through setElement and setProperty. All columns are read by fixed position.
 */
package com.brabevia.core;

import android.database.Cursor;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.brabevia.label.barcode1delement;
import com.brabevia.label.element;

import java.util.ArrayList;
import java.util.List;

public class b1d {
	public static void CreateBarcode1DList(){
		String sql = "CREATE TABLE if not exists [Barcode1DList] ([LabelID] [nvarchar(50)],seq int,textPlace int,"
				+ "fontBlod float,fontItalic float,fontUnderline float,fontSize float,scale float,"
				+ "type int,Title nvarchar(50),id nvarchar(50),"
				+ "rl float,rr float,rt float,rb float,"
				+ "zoomdirect int,isselected int,iszoom int,"
				+ "width float,height float,_content nvarchar(200),"
				+ "left float,top float,rate int,isLock int,isPrinter int,"
				+ "barcodeType int,encoding int,barckgroundTransparency int,int blankSpaceWidth,errorCorrectionLevel int,"
				+ "dataSourceColName nvarchar(500),dataSourceColIndex int)";
		if (SqliteHelper.DB != null) {
			try {
				SqliteHelper.DB.execSQL(sql);
			} catch (Exception e) {
				Log.println(0, "create userinfo table", e.getMessage());
				e.printStackTrace();
			}
		}	
	}
	
	public static void Save(String LabelID,int seq,barcode1delement el){
		
		
	}
	
	public  List<barcode1delement> getBarcode1delements(String labelID) {
		List<barcode1delement> list = new ArrayList<barcode1delement>();
		String sqlString = "select * from Barcode1DList where LabelID=?";
		Cursor c = SqliteHelper.DB.rawQuery(sqlString, new String[] { String.valueOf(labelID) });
		while (c.moveToNext()) {
			// Column indexes follow the CREATE TABLE order: 20 is _content and 26 is barcodeType,
			// so reordering columns shifts every read.
			String content = c.getString(20);
			int barcodeType = c.getInt(26);
			// Type 1 maps to CODE_39; every other value, including 0, falls back to CODE_128.
			BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
			switch (barcodeType) {
			case 1:
				barcodeFormat = BarcodeFormat.CODE_39;
				break;
			default:
				break;
			}
			
			// The constructor position comes from the rl (11) and rt (13) columns, not from the
			// left and top columns that setElement later copies onto the element.
			float x = c.getFloat(11);
			float y = c.getFloat(13);
			float w = c.getFloat(18);
			float h = c.getFloat(19);
			float scale = c.getFloat(7);
			
			barcode1delement el = new barcode1delement(content, barcodeFormat, x, y, w, h, scale);
			el.textPlace = c.getInt(2);
			el.scale = scale;
			el._content = content;
			
			setElement(el, c);
			setProperty(el, c);
			
			list.add(el);
		}
		return list;
	}
	
	/**
	 * Copies the shared element fields. Stored zero or non-zero ints become the isselected and
	 * iszoom booleans, and the font flags are read with getInt from float columns.
	 */
	void setElement(element el, Cursor c) {
		el.fontBlod 			= c.getInt(3);
		el.fontItalic 			= c.getInt(4);
		el.fontUnderline 		= c.getInt(5);
	
		el.type 				= c.getInt(8);
		el.Title 				= c.getString(9);
		el.id 					= c.getString(10);
		
		el.zoomdirect 			= c.getInt(15);
		el.isselected 			= c.getInt(16) != 0;
		el.iszoom 				= c.getInt(17) != 0;
		
		el.width 				= c.getFloat(18);
		el.height 				= c.getFloat(19);
		el.left 				= c.getFloat(21);
		el.top 					= c.getFloat(22);
		el.rate 				= c.getInt(23);
		el.isLock 				= c.getInt(24);
		el.isPrinter 			= c.getInt(25);
	}
	
	/**
	 * Reads the barcode-specific columns 26 to 32 onto the element.
	 */
	void setProperty(element el, Cursor c) {
		el.barcodeType 			= c.getInt(26);
		el.encoding 			= c.getInt(27);
		el.barckgroundTransparency = c.getInt(28);
		el.blankSpaceWidth 		= c.getInt(29);
		el.errorCorrectionLevel = c.getInt(30);
		el.dataSourceColName 	= c.getString(31);
		el.dataSourceColIndex 	= c.getInt(32);
	}
}
