/*
 * Reads and writes the followdata table, where each row holds one follows string keyed by
 * followdata_id, using the database handle captured from DeclareDB.mSqlLiteDatabase when an
 * instance is built. Queries return Cursors the caller closes, and getCount re-counts all rows on
 * each call into a static field shared by all instances.
 */
package nation.android.supernews.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbFollowData {
	/******************************  declare table  *********************************/     
	private static final String DATABASE_TABLE = "followdata";   
	private static Integer count;

	/*****************************  declare column *********************************/
	private static final String KEY_ID = "followdata_id";
	private static final String KEY_FOLLOWS = "followdata_follows";
	
	private static final String[] allField = DeclareDB.followDataAllField;
	

	private SQLiteDatabase mDb = DeclareDB.mSqlLiteDatabase;

	/**************************  insert data into table *****************************/                       
	public long insertData(String follows) {
		ContentValues args = new ContentValues();
		args.put(KEY_FOLLOWS, follows);
		return mDb.insert(DATABASE_TABLE, null, args);
	}
	
	

	/******************************  delete data *********************************/                       
	public boolean deleteData(long rowId) {
		return mDb.delete(DATABASE_TABLE, KEY_ID + "=" + rowId, null) > 0;
	}

	/****************************  fetch all data in table  **********************/      
	public Cursor fetchAllTable() {
		return mDb.query(DATABASE_TABLE, allField, null, null, null, null, null);
	}

	/**
	 * Both strings are used as raw SQL; null selects every row and leaves the order unspecified.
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
		// moveToFirst positions on the matching row; if the id is absent the cursor is empty and
		// reading a column from it throws.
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

	/**
	 * Replaces the follows string; returns false when no row has that id.
	 */
	public boolean updateData(long rowId, String follows) 
	{
		ContentValues args = new ContentValues();
		args.put(KEY_FOLLOWS, follows);
		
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
	 * Counting through a full query reads the whole table; any exception yields 0.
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
