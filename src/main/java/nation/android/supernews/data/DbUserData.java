/*
 * Keeps account rows in the userdata table, each with an email, password, remember flag and uid
 * keyed by userdata_id, through the database handle copied from DeclareDB.mSqlLiteDatabase when an
 * instance is built. checkUser answers whether a stored row has exactly the given email and
 * password; the other methods insert, update, delete, fetch and count rows by id, with getCount
 * writing into a static field shared by all instances.
 */
package nation.android.supernews.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbUserData {
	/******************************  declare table  *********************************/     
	private static final String DATABASE_TABLE = "userdata";   
	private static Integer count;

	/*****************************  declare column *********************************/
	private static final String KEY_ID = "userdata_id";
	private static final String KEY_EMAIL = "userdata_email";
	private static final String KEY_PASSWORD = "userdata_password";
	private static final String KEY_REMFLAG = "userdata_remflag";
	private static final String KEY_UID = "userdata_uid";

	
	private static final String[] allField = DeclareDB.userDataAllField;
	

	private SQLiteDatabase mDb = DeclareDB.mSqlLiteDatabase;

	/**************************  insert data into table *****************************/                       
	public long insertData(String email, String password, String remflag, String uid) {
		ContentValues args = new ContentValues();
		
		args.put(KEY_EMAIL, email);
		args.put(KEY_PASSWORD, password);
		args.put(KEY_REMFLAG, remflag);
		args.put(KEY_UID, uid);
		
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

	public Cursor fetchAllTable(String selection, String orderBy) {
		return mDb.query(DATABASE_TABLE, allField, selection, null, null, null, orderBy);
	}

	public Cursor fetchAllTable(String[] field, String selection, String groupBy) {
		return mDb.query(DATABASE_TABLE, field, selection, null, groupBy, null, null);
	}

	/****************************  fetch some data from table  ******************/ 

	public Cursor fetchSelection(long rowId) throws SQLException 
	{
		Cursor mCursor =
			mDb.query(true, DATABASE_TABLE, allField, 
					KEY_ID + "=" + rowId, null,
					null, null, null, null);
		// Leaves the cursor on the row so its columns can be read straight away.
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * True when at least one row has this exact email and password; String.valueOf turns a null
	 * argument into the text "null", so a null only matches a stored "null" string.
	 */
	public boolean checkUser(String email, String password) 
	{
		boolean result;
		// bound as text so that quotes in the input cannot change the query
		String[] selectionArgs = new String[] { String.valueOf(email), String.valueOf(password) };
		// Builds "userdata_email=? and userdata_password=?", whose two placeholders take the
		// values in selectionArgs in order.
		String selection = KEY_EMAIL + "=?";
		selection = selection + " and " + KEY_PASSWORD + "=?";
		Cursor mCursor =
			mDb.query(true, DATABASE_TABLE, allField, 
					selection, selectionArgs,
					null, null, null, null);
		
		result = mCursor.getCount() > 0;
		// Closed before returning, since only the count is needed.
		mCursor.close();
		
		return result;
	}

	
	/**
	 * Rewrites all four columns of the row; updateUID changes the uid alone.
	 */
	public boolean updateData(long rowId, String email, String password, String remflag, String uid) 
	{
		ContentValues args = new ContentValues();
		args.put(KEY_EMAIL, email);
		args.put(KEY_PASSWORD, password);
		args.put(KEY_REMFLAG, remflag);
		args.put(KEY_UID, uid);
		return mDb.update(DATABASE_TABLE, args, KEY_ID + "=" + rowId, null) > 0;
	}
	
	public boolean updateUID(long rowId, String uid) 
	{
		ContentValues args = new ContentValues();
		args.put(KEY_UID, uid);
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
	 * Any error during the count yields 0.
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
