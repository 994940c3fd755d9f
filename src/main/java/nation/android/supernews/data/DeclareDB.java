/*
 * Defines the SQLite schema for six app tables (default settings, two user tables, follow data,
 * reload settings and keywords) and opens it through a nested SQLiteOpenHelper. The helper creates
 * every table when the database file is first made and drops and recreates all of them on a
 * version change. open() stores the writable handle in a static field, so all DeclareDB instances
 * share one connection, and it reopens only when that handle is null or closed. checkDate is a
 * standalone helper that zero-pads the month and day of a slash-separated date.
 */
package nation.android.supernews.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DeclareDB {
	public static final String KEY_KEYWORD_TEXT = "inewstweet_text";
	public static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "NationiNews";
	static final String DATABASE_TABLE_DEFAULT = "defaultapp";
	static final String DATABASE_TABLE_USERDATA = "userdata";
	static final String DATABASE_TABLE_USERDATA2 = "userdata2";
	static final String DATABASE_TABLE_KEYWORD = "keyword";
	static final String DATABASE_TABLE_INEWSTWEET = "inewstweet";
	static final String DATABASE_TABLE_FOLLOWDATA = "followdata";
	static final String KEY_DEFAULT_ID = "defaultapp_id";
	static final String KEY_DEFAULT_START = "defaultapp_start";
	static final String KEY_DEFAULT_SCREEN = "defaultapp_screen";

	static final String KEY_USERDATA_ID = "userdata_id";
	static final String KEY_USERDATA_EMAIL = "userdata_email";
	static final String KEY_USERDATA_PASSWORD = "userdata_password";
	static final String KEY_USERDATA_REMFLAG = "userdata_remflag";
	static final String KEY_USERDATA_UID = "userdata_uid";

	static final String KEY_USERDATA2_ID = "userdata2_id";
	static final String KEY_USERDATA2_USER = "userdata2_user";
	static final String KEY_USERDATA2_UID = "userdata2_uid";

	static final String KEY_KEYWORD_ID = "keyword_id";

	static final String KEY_INEWSTWEET_ID = "inewstweet_id";
	static final String KEY_INEWSTWEET_RELOAD = "inewstweet_reload";
	static final String KEY_INEWSTWEET_INTERVAL_TIME = "inewstweet_interval_time";

	static final String KEY_FOLLOWDATA_ID = "followdata_id";
	static final String KEY_FOLLOWDATA_FOLLOWS = "followdata_follows";

	/**
	 * Column-name arrays, one per table, listing the columns in the same order as that table's
	 * CREATE statement.
	 */
	static final String[] defaultAllField = { KEY_DEFAULT_ID, KEY_DEFAULT_START, KEY_DEFAULT_SCREEN };
	static final String[] userDataAllField = { KEY_USERDATA_ID, KEY_USERDATA_EMAIL, KEY_USERDATA_PASSWORD, KEY_USERDATA_REMFLAG, KEY_USERDATA_UID };
	static final String[] userData2AllField = { KEY_USERDATA2_ID, KEY_USERDATA2_USER, KEY_USERDATA2_UID };
	static final String[] followDataAllField = { KEY_FOLLOWDATA_ID, KEY_FOLLOWDATA_FOLLOWS };
	static final String[] inewsTweetAllField = { KEY_INEWSTWEET_ID, KEY_INEWSTWEET_RELOAD, KEY_INEWSTWEET_INTERVAL_TIME };
	static final String[] keywordAllField = { KEY_KEYWORD_ID, KEY_KEYWORD_TEXT };

	private static final String TAG = "DbNationiNews";
	/**
	 * Static, so it is shared by every DeclareDB instance and survives after the instance that
	 * opened it is gone; open() reuses it while it is still open.
	 */
	public static SQLiteDatabase mSqlLiteDatabase;

	/**
	 * In SQLite, INTEGER(2) gets integer affinity, so the text default '0' is stored as the
	 * integer 0.
	 */
	private static final String DATABASE_CREATE_DEFAULT = "CREATE TABLE " + DATABASE_TABLE_DEFAULT + " ("
			+ KEY_DEFAULT_ID + " integer primary key autoincrement, " + KEY_DEFAULT_START + " INTEGER(" + 2 + ") not null default '0', "
			+ KEY_DEFAULT_SCREEN + " INTEGER(" + 2 + ") not null default '0');";

	private static final String DATABASE_CREATE_USERDATA = "CREATE TABLE " + DATABASE_TABLE_USERDATA + " (" + KEY_USERDATA_ID
			+ " integer primary key autoincrement, " + KEY_USERDATA_EMAIL + " VARCHAR not null, " + KEY_USERDATA_PASSWORD
			+ " VARCHAR not null, " + KEY_USERDATA_REMFLAG + " VARCHAR not null, " + KEY_USERDATA_UID + " VARCHAR );";

	private static final String DATABASE_CREATE_USERDATA2 = "CREATE TABLE " + DATABASE_TABLE_USERDATA2 + " (" + KEY_USERDATA2_ID
			+ " integer primary key autoincrement, " + KEY_USERDATA2_USER + " VARCHAR not null, " + KEY_USERDATA2_UID + " VARCHAR );";

	private static final String DATABASE_CREATE_KEYWORD = "CREATE TABLE " + DATABASE_TABLE_KEYWORD + " (" + KEY_KEYWORD_ID
			+ " integer primary key autoincrement, " + KEY_KEYWORD_TEXT + " VARCHAR  );";

	/**
	 * The interval column is VARCHAR, so its default '10' is stored as text and readers must parse
	 * it.
	 */
	private static final String DATABASE_CREATE_INEWSTWEET = "CREATE TABLE " + DATABASE_TABLE_INEWSTWEET + " (" + KEY_INEWSTWEET_ID
			+ " integer primary key autoincrement, " + KEY_INEWSTWEET_RELOAD + " BOOLEAN not null default 'false', "
			+ KEY_INEWSTWEET_INTERVAL_TIME + " VARCHAR not null default '10' );";

	private static final String DATABASE_CREATE_FOLLOWDATA = "CREATE TABLE " + DATABASE_TABLE_FOLLOWDATA + " (" + KEY_FOLLOWDATA_ID
			+ " integer primary key autoincrement, " + KEY_FOLLOWDATA_FOLLOWS + " VARCHAR not null);";

	private final Context mCtx;

	/**
	 * Splits on "/" and pads a one-character month (part 1) or day (part 2) with a leading zero,
	 * e.g. "2013/5/7" becomes "2013/05/07". Input needs at least three parts or indexing throws;
	 * any parts after the third are dropped, and an empty part becomes "0".
	 */
	public static String checkDate(String date) {
		String temp[] = date.split("/");

		if (temp[1].length() < 2) {
			// month
			temp[1] = "0" + temp[1];
		}

		if (temp[2].length() < 2) {
			// day
			temp[2] = "0" + temp[2];
		}

		date = temp[0] + "/" + temp[1] + "/" + temp[2];

		return date;
	}

	/**
	 * Opens the database file under DATABASE_NAME at DATABASE_VERSION; the framework calls
	 * onCreate when the file is new and onUpgrade when the stored version is lower.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs once per new database file, so a table added here only appears on existing
			// installs if DATABASE_VERSION is raised.
			db.execSQL(DATABASE_CREATE_DEFAULT);
			db.execSQL(DATABASE_CREATE_USERDATA);
			db.execSQL(DATABASE_CREATE_USERDATA2);
			db.execSQL(DATABASE_CREATE_FOLLOWDATA);
			db.execSQL(DATABASE_CREATE_INEWSTWEET);
			db.execSQL(DATABASE_CREATE_KEYWORD);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DEFAULT);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_USERDATA);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_USERDATA2);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FOLLOWDATA);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_INEWSTWEET);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_KEYWORD);
			onCreate(db);
		}
	}

	public DeclareDB(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * The context passed to the constructor is used only when a new handle is needed; returns this
	 * so callers can chain calls.
	 */
	public DeclareDB open() {

		if (mSqlLiteDatabase == null) {
			Log.d("Database", "FROM: Null - new DB");
			mSqlLiteDatabase = new DatabaseHelper(mCtx).getWritableDatabase();
		} else if (mSqlLiteDatabase.isOpen() == false) {
			Log.d("Database", "FROM: is not open - new DB");
			mSqlLiteDatabase = new DatabaseHelper(mCtx).getWritableDatabase();
		} else {
			Log.d("Database", "FROM: is open - do nothing");
		}
		return this;
	}

}
