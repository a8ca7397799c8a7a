/*
 * Keeps label records in an SQLite LabelInfo table through a static database handle that callers
 * assign before use. init creates the LabelInfo and LabelList tables; it skips creation when the
 * handle is null and logs any failure. The other static methods insert, timestamp, look up, list
 * and delete LabelInfo rows keyed by LabelID, passing values as bound arguments. Lookups copy the
 * first five columns of the first matching row into a string array.
 */
package com.brabevia.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SqliteHelper {
	/**
	 * This shared handle is used by every method here and by the barcode table helpers; the query
	 * and update methods use it without checking for null.
	 */
	public static SQLiteDatabase DB;
	
	public static void init() {
		CreateLabelInfo();
		CreateLabelList();
	}
	
	static void CreateLabelInfo() {
		String sql = "CREATE TABLE if not exists [LabelInfo] ([LabelID] [nvarchar(50)], [LabelName] [nvarchar(100)],"
				+ "LabelSize nvarchar(50),LabelRate int,[LabelPath] [ntext],"
				+ "createdate long);";

		if (DB != null) {
			try {
				DB.execSQL(sql);
			} catch (Exception e) {
				Log.println(0, "create LabelInfo table", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	static void CreateLabelList() {
		String sql = "CREATE TABLE if not exists [LabelList] ([LabelID] [nvarchar(50)], [seq] int,xml ntext);";
		if (DB != null) {
			try {
				DB.execSQL(sql);
			} catch (Exception e) {
				Log.println(0, "create userinfo table", e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This removes these characters instead of escaping them, so the result can differ from what
	 * was passed in.
	 */
	public static String sqliteEscape(String keyWord) {
		keyWord = keyWord.replace("/", "");
		keyWord = keyWord.replace("'", "");
		keyWord = keyWord.replace("[", "");
		keyWord = keyWord.replace("]", "");
		keyWord = keyWord.replace("%", "");
		keyWord = keyWord.replace("&", "");
		keyWord = keyWord.replace("_", "");
		keyWord = keyWord.replace("(", "");
		keyWord = keyWord.replace(")", "");
		return keyWord;
	}

	/**
	 * Works as an upsert: it deletes any row with the same ID, then inserts a fresh row whose
	 * createdate is the current time in epoch milliseconds.
	 */
	public static void Save(String labelID, String labelName,String labelsize,int labelrate,String pathString) {
		String sql = "insert into LabelInfo values(?,?,?,?,?,?)";
		DB.execSQL("delete from LabelInfo where LabelID=?", new Object[] { String.valueOf(labelID) });
		DB.execSQL(sql, new Object[] { String.valueOf(labelID), labelName, String.valueOf(labelsize),
				labelrate, pathString, System.currentTimeMillis() });
	}
	
	public static void UpdateTime(String labelId) {
		String sqlString = "update LabelInfo set createdate=? where LabelID=?";
		DB.execSQL(sqlString, new Object[] { System.currentTimeMillis(), String.valueOf(labelId) });
	}
	
	public static String[] GetLabelInfo(String labelName) {
		String[] result=new String[5];
		String sqlString = "select * from LabelInfo where labelName=?";
		Cursor c = DB.rawQuery(sqlString, new String[] { String.valueOf(labelName) });
		// Only the first matching row is read; with no match, the array is returned with all five
		// entries null.
		if(c.moveToFirst()) {
			result[0]=c.getString(0);
			result[1]=c.getString(1);
			result[2]=c.getString(2);
			// LabelRate is read as an int and turned back into text.
			result[3]=String.valueOf(c.getInt(3));
			result[4]=c.getString(4);
		}
		return result;
	}
	
	public static String[] GetLabelInfoById(String labelId) {
		String[] result=new String[5];
		String sqlString = "select * from LabelInfo where LabelID=?";
		Cursor c = DB.rawQuery(sqlString, new String[] { String.valueOf(labelId) });
		if(c.moveToFirst()) {
			result[0]=c.getString(0);
			result[1]=c.getString(1);
			result[2]=c.getString(2);
			result[3]=String.valueOf(c.getInt(3));
			result[4]=c.getString(4);
		}else{
			// Unlike GetLabelInfo, a missing ID returns null rather than an array of nulls.
			result=null;
		}
		return result;
	}

	public static Cursor GetLabelInfos(int type) {
		String sqlString;
		// Type 1 lists every label, newest first; any other value returns only the most recent
		// one. The caller owns the returned cursor.
		if(type==1){
			sqlString ="select * from LabelInfo order by createdate desc";
		}else{
			sqlString ="select * from LabelInfo order by createdate desc limit 1";
		}
			
		return DB.rawQuery(sqlString, null);
	}
	
	public static void DelLabel(String labelID) {
		DB.execSQL("delete from LabelInfo where LabelID=?", new Object[] { String.valueOf(labelID) });
	}
}
