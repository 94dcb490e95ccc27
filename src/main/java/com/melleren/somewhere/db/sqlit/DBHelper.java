/*
 * Keeps one SQLite connection for the whole process in a static field. open creates or reopens it
 * through the Context, close shuts it, and the static getDb lets classes such as
 * DBFindMerchantHistory use it without an instance.
 */
package com.melleren.somewhere.db.sqlit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melleren.somewhere.pl.WCLog;

public class DBHelper {
	private static final String dbName = "SomeWhere.db";
	private static SQLiteDatabase db = null;
	private Context context;
	
	public DBHelper(Context context){
		this.context = context;
	}
	
	public boolean open(){
		if(db == null || !db.isOpen()){
			db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			WCLog.Log("Data Base \"" + dbName + "\" Opened.");
		}
		return(db != null);
	}
	
	public void close(){
		if(db != null && db.isOpen()){
			db.close();
            WCLog.Log("Data Base \"" + dbName + "\" Closed.");
		} 
	}
	
	public boolean isTableExits(String tbName){
		boolean isExists = false;
		if(db != null && db.isOpen()){
			String sql = "Select * From sqlite_master Where name = ?";
			Cursor c = db.rawQuery(sql, new String[] { tbName });
			// Matches any sqlite_master entry by name, so an index or view with that name also
			// counts as existing.
			isExists = (c.getCount() > 0);
			c.close();
		}
		
		return(isExists);
	}
	
	public static SQLiteDatabase getDb(){
		return(DBHelper.db);
	}
}
