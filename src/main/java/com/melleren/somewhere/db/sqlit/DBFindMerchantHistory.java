/*
 * Stores search keywords in a SQLite table keyed by the keyword text, with the time each was last
 * saved, and reads them back. createTable must be called after DBHelper.open, because it is the
 * only place the db field is taken from DBHelper's shared connection, and both other methods use
 * that field. saveHistory refreshes a keyword's timestamp, and getHistory either lists recent
 * keywords or matches a substring.
 */
package com.melleren.somewhere.db.sqlit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melleren.somewhere.pl.WCLog;

import java.util.Vector;

public class DBFindMerchantHistory {
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	
	//Table variable
	private static final String tbName = "search_merchant_history";
	private static final String clName = "history";
	private static final String clDateTime = "date_time";
	
	public DBFindMerchantHistory(DBHelper dbHelper){
		this.dbHelper = dbHelper;
	}
	
	public void createTable(){
		this.db = DBHelper.getDb();
		// Creates the table only when the connection is open and the table is absent, so calling
		// it again later does nothing.
		if(this.db.isOpen() && !dbHelper.isTableExits(tbName)){
			String sql = "Create Table " + tbName + " ( " + clName + " Text Not Null Primary Key ," +
							clDateTime + " TIMESTAMP Not Null );";
			db.execSQL(sql);
            WCLog.Log("Table \"" + tbName + "\" Created.");
		}
	}
	
	public Vector<String> getHistory(String keyword){
		Vector<String> vList = new Vector<String>();
		String sql;
		String[] args;
		
		try{
			// A closed connection gives null here, while a failed query gives an empty list, so
			// callers must handle both.
			if(!db.isOpen()){
				return(null);
			}
						
			// An empty keyword lists the ten newest keywords ("limit 0,10" skips none and takes
			// ten). Any other keyword returns every stored keyword containing it, unordered; for
			// example "tea" matches "green tea".
			if(keyword.compareTo("") == 0){
				sql = "Select " + clName + " From " + tbName + " order by " + clDateTime + " desc limit 0,10";
				args = null;
			} else {
				sql = "Select " + clName + " From " + tbName + " Where " + clName + " Like ?";
				args = new String[] { "%" + keyword + "%" };
			}
			Cursor c = db.rawQuery(sql, args);
			
			int size = c.getCount();
			if(size > 0){
				c.moveToFirst();
				for(int i = 0; i < size; i++){
					vList.add(c.getString(0));
					c.moveToNext();
				}
			}
			c.close();
		} catch(Exception ex) {}
		
		return(vList);
	}
	
	public void saveHistory(String keyword){
		if(db.isOpen()){
			String sql = "Select " + clName + " From " + tbName + " Where " + clName + " = ?";
			Cursor c = db.rawQuery(sql, new String[] { keyword });
			
			int size = c.getCount();
			// An existing keyword is deleted and reinserted with the current time, because the
			// primary key rejects a second insert. This moves the keyword to the top of the recent
			// list.
			if(size > 0){
				sql = "delete from " + tbName + " where " + clName + " = ?";
				db.execSQL(sql, new Object[] { keyword });
				sql = "insert into " + tbName + " values(?,  datetime('now'))";
				db.execSQL(sql, new Object[] { keyword });
				WCLog.Log("Keyword \"" + keyword + "\" Inserted.");
				c.close();
			} else {
				sql = "insert into " + tbName + " values(?,  datetime('now'))";
				db.execSQL(sql, new Object[] { keyword });
				c.close();
				WCLog.Log("Keyword \"" + keyword + "\" Inserted.");
			}
		}
	}
}
