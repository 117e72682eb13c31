/*
 * Opens the main app database through SQLiteOpenHelper. On first open it creates the tables from
 * the ConsDB strings, and when an existing file has an older version it adds columns with ALTER
 * TABLE. SQLiteOpenHelper calls onCreate or onUpgrade only on the first getReadableDatabase or
 * getWritableDatabase call, and closeDatabase goes through that same call before it closes the
 * database.
 */
package com.alsania.repository.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String MODULE = "DatabaseHelper";
	private Context context;
	private SQLiteDatabase myDataBase = null;
	public static String TAG = "";

	/**
	 * Uses the ConsDB name and version. The other two constructors pass any name, factory and
	 * version straight to SQLiteOpenHelper, so they can open a different file.
	 */
	public DatabaseHelper(Context context) {
		super(context,ConsDB.DATABASE_NAME, null,ConsDB.DATABASE_VERSION);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
						  int version) {
		super(context, name, factory, version);
	}

	public DatabaseHelper(Context context, String name,
						  SQLiteDatabase.CursorFactory factory, int version,
						  DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only for a new database file, which gets the current schema directly, with all
		// columns already present.
		db.execSQL(ConsDB.CREATE_USER_TABLE);
		db.execSQL(ConsDB.CREATE_EVENTS_TABLE);
		db.execSQL(ConsDB.CREATE_MESSAGES_TABLE);
		db.execSQL(ConsDB.CREATE_HOMEWORK_TEBLE);
		db.execSQL(ConsDB.CREATE_PASSCODE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Each case holds every statement needed to go from that old version straight to the
		// current one, then breaks, with no fall-through. For example, a version 3 file gets
		// PaymentProvider, AllowPartialPayment and Events Type. Versions outside 1 to 5 match no
		// case, and newVersion is not read. If a column already exists, ALTER TABLE throws and
		// SQLiteOpenHelper keeps the stored version.
		switch (oldVersion) {

			case 1:
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_USER+" ADD "+ConsDB.FLD_PAYMENT_HISTORY+" INTEGER");
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_USER+" ADD "+ConsDB.FLD_MOODLE_USERNAME+" TEXT");
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_USER+" ADD "+ConsDB.FLD_MOODLE_PASSWORD+" TEXT");
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_USER+" ADD "+ConsDB.FLD_PAYMENT_PROVIDER+" TEXT");
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_USER+" ADD "+ConsDB.FLD_ALLOW_PARTIAL_PAYMENT+" TEXT");
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_EVENTS+" ADD "+ConsDB.FLD_EVENT_TYPE+" TEXT");
				break;

			case 2:
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_USER+" ADD "+ConsDB.FLD_MOODLE_USERNAME+" TEXT");
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_USER+" ADD "+ConsDB.FLD_MOODLE_PASSWORD+" TEXT");
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_USER+" ADD "+ConsDB.FLD_PAYMENT_PROVIDER+" TEXT");
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_USER+" ADD "+ConsDB.FLD_ALLOW_PARTIAL_PAYMENT+" TEXT");
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_EVENTS+" ADD "+ConsDB.FLD_EVENT_TYPE+" TEXT");
				break;

			case 3:
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_USER+" ADD "+ConsDB.FLD_PAYMENT_PROVIDER+" TEXT");
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_USER+" ADD "+ConsDB.FLD_ALLOW_PARTIAL_PAYMENT+" TEXT");
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_EVENTS+" ADD "+ConsDB.FLD_EVENT_TYPE+" TEXT");
				break;

			case 4:
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_USER+" ADD "+ConsDB.FLD_ALLOW_PARTIAL_PAYMENT+" TEXT");
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_EVENTS+" ADD "+ConsDB.FLD_EVENT_TYPE+" TEXT");
				break;

			case 5:
				db.execSQL("ALTER TABLE "+ConsDB.TABLE_EVENTS+" ADD "+ConsDB.FLD_EVENT_TYPE+" TEXT");
				break;
		}



	}

	//Closing Database
	public void closeDatabase(){
		TAG = "closeDatabase";
		Log.d(MODULE,TAG);
		try {
			// getReadableDatabase opens the file if it is not open, running onCreate or onUpgrade
			// first when needed, so this call can fail by itself. The outer catch logs that
			// failure, and the inner catch logs a failed close.
			SQLiteDatabase db = this.getReadableDatabase();
			if (db != null && db.isOpen()) {
				try{
					db.close();
				}
				catch(Exception ex){
					Log.e(MODULE,TAG + ", Exception Occurs " + ex);
				}

			}
		}
		catch(Exception ex){
			Log.e(MODULE,TAG + ", Exception Occurs " + ex);
		}
	}
}
