/*
 * Creates the Barcode2DList table, which stores a label's 2D barcodes with their other settings in
 * a single property text column. Save builds a comma-joined string of a barcode element's public
 * field values.
 */
package com.brabevia.core;

import android.util.Log;

import com.brabevia.label.barcode2delement;

import java.lang.reflect.Field;

public class b2d {
	public static void CreateBarcode2DList(){
		String sql = "CREATE TABLE if not exists [Barcode2DList] ([LabelID] [nvarchar(50)],seq int,Title nvarchar(50),id nvarchar(50),"
				+ "_content nvarchar(200),dataSourceColName nvarchar(500),property ntext)";
		if (SqliteHelper.DB != null) {
			try {
				SqliteHelper.DB.execSQL(sql);
			} catch (Exception e) {
				Log.println(0, "create Barcode2DList table", e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	public static void Save(String labelID,int seq,barcode2delement el){
		String contentString = "";
		// getFields returns public fields, including inherited ones, in no guaranteed order.
		Field[] fields = el.getClass().getFields();
		for (Field field : fields) {
			if (contentString.length() > 0)
				contentString += ",";
			try {
				contentString += (field.get(el));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
