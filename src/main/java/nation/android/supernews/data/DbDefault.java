/*
 * Reads and writes rows of the defaultapp table, each keyed by defaultapp_id with a start value
 * and a screen value, through the database handle held in DeclareDB.mSqlLiteDatabase. Inserts
 * return the new row id, or -1 when SQLiteDatabase.insert fails; updates and deletes report
 * whether any row changed; queries hand back Cursors that the caller must close. getCount runs a
 * full query on each call and keeps the result in a static field shared by every instance.
 */
package nation.android.supernews.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbDefault {
	/******************************  declare table  *********************************/     
	private static final String DATABASE_TABLE = "defaultapp";   
	private static Integer count;

	/*****************************  declare column *********************************/
	private static final String KEY_ID = "defaultapp_id";
	private static final String KEY_START = "defaultapp_start";
	private static final String KEY_SCREEN = "defaultapp_screen";
	
	private static final String[] allField = DeclareDB.defaultAllField;
	

	/**
	 * Copied when the object is built, so DeclareDB must have opened the database first; closeDB
	 * closes this same handle that the other table classes use.
	 */
	private SQLiteDatabase mDb = DeclareDB.mSqlLiteDatabase;

	/**************************  insert data into table *****************************/                       
	public long insertData(String start_activity) {
		ContentValues args = new ContentValues();
		args.put(KEY_START, start_activity);
		return mDb.insert(DATABASE_TABLE, null, args);
	}
	
	public long insertNew() {
		ContentValues args = new ContentValues();
		return mDb.insert(DATABASE_TABLE, null, args);
	}
	
	public long insertNewData(int start_activity, int screen) {
		ContentValues args = new ContentValues();
		args.put(KEY_START, start_activity);
		args.put(KEY_SCREEN, screen);
		return mDb.insert(DATABASE_TABLE, null, args);
	}
	
	

	/******************************  delete data *********************************/                       
	public boolean deleteData(long rowId) {
		// False when no row has that id.
		return mDb.delete(DATABASE_TABLE, KEY_ID + "=" + rowId, null) > 0;
	}

	/****************************  fetch all data in table  **********************/      
	public Cursor fetchAllTable() {
		return mDb.query(DATABASE_TABLE, allField, null, null, null, null, null);
	}

	/**
	 * selection is a raw WHERE clause and orderBy a raw ORDER BY; null for either means all rows
	 * or no ordering.
	 */
	public Cursor fetchAllTable(String selection, String orderBy) {
		return mDb.query(DATABASE_TABLE, allField, selection, null, null, null, orderBy);
	}

	public Cursor fetchAllTable(String[] field, String selection, String groupBy) {
		return mDb.query(DATABASE_TABLE, field, selection, null, groupBy, null, null);
	}

	/****************************  fetch some data from table  ******************/ 

	public Cursor fetchSelection(long rowId) throws SQLException 
	{
		// The distinct query matches at most the one id; moveToFirst lets callers read columns at
		// once, and when no row matches it returns false and the cursor stays empty.
		Cursor mCursor =
			mDb.query(true, DATABASE_TABLE, allField, 
					KEY_ID + "=" + rowId, null,
					null, null, null, null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean updateData(long rowId, int start_activity, int screen) 
	{
		ContentValues args = new ContentValues();
		args.put(KEY_START, start_activity);
		args.put(KEY_SCREEN, screen);
		return mDb.update(DATABASE_TABLE, args, KEY_ID + "=" + rowId, null) > 0;
	}
	
	public boolean updateDefaultApp(long rowId, int start_activity) 
	{
		ContentValues args = new ContentValues();
		args.put(KEY_START, start_activity);
		return mDb.update(DATABASE_TABLE, args, KEY_ID + "=" + rowId, null) > 0;
	}
	
	public boolean updateScreen(long rowId, int screen) 
	{
		ContentValues args = new ContentValues();
		args.put(KEY_SCREEN, screen);
		return mDb.update(DATABASE_TABLE, args, KEY_ID + "=" + rowId, null) > 0;
	}

	/****************  Close data ******************/                       
	public void closeDB()
	{
		mDb.close();
	}
	

	public Integer getCount() {
		Cnt(); 	
		return count;
	}
	/**
	 * An exception leaves count at 0 rather than failing; a table of three rows gives 3.
	 */
	private void Cnt() {
		try{
			Cursor all = fetchAllTable();
			count = all.getCount();
			all.close();
		}catch(Exception e){
			count = 0;
		}
	}
}
