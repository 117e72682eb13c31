/*
 * Keeps the app passcode in the _Passcode column of a Passcode table opened through
 * DatabaseHelper. addPasscode inserts a row, updatePasscode overwrites the value in every row,
 * removePasscodeTableRecords empties the table, and getPasscode reads back one row. A caller that
 * adds once and afterwards only updates therefore keeps a single stored value. Each method opens
 * the database, does one operation, closes it, and logs any caught exception under MODULE with its
 * label in the static TAG.
 */
package com.alsania.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alsania.models.Passcode;

public class AppPasscodeHelper extends DatabaseHelper{
	
	public final static String MODULE = "AppPasscodeHelper";
	public static String TAG = "";

	public AppPasscodeHelper(Context context) {
		super(context);
	}

	public void addPasscode(Passcode mPasscode) {
		
		TAG = "addPasscode";
		Log.d(MODULE, TAG);
		SQLiteDatabase db = null; 
		try {
			// No check for an existing row is made, so calling this twice stores two rows.
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_Passcode", mPasscode.getPasscode());

			// Inserting Row
			db.insert("Passcode", null, values);

		} catch (Exception e) {
			Log.e(MODULE,TAG + ", Exception Occurs " + e);
		} finally{
			
			try {
				db.close();
			} catch (Exception e) {
				Log.e(MODULE,TAG + ", Exception Occurs " + e);
			}
		}

	}
	
	public long updatePasscode(Passcode mPasscode) {
		
		// Returns the number of rows changed, which is 0 on an empty table because nothing is
		// inserted here, or -1 if an exception is caught.
		TAG = "updatePasscode";
		Log.d(MODULE, TAG);
		
		SQLiteDatabase db;
		
		long updateResult = -1;
		try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
			values.put("_Passcode", mPasscode.getPasscode());

			updateResult = db.update("Passcode",
					values, null, null);
            
            try {
            	db.close();
            } catch (Exception e) {
            	Log.e(MODULE,TAG + ", Exception Occurs " + e);
            }
            
		} catch (Exception e) {
			Log.e(MODULE,TAG + ", Exception Occurs " + e);
		}
		return updateResult;
	}

	
	public long removePasscodeTableRecords(){
		
		TAG = "removePasscodeTableRecords";
		Log.d(MODULE, TAG);
		
		long removalResult = -1;
		SQLiteDatabase db;
		try {
			// This string is only logged; the rows are removed by the delete call with a null
			// where clause.
			String deleteQuery = "DELETE FROM Passcode";
			Log.v(MODULE, TAG + " deleteQuery :: " + deleteQuery);
            db = this.getReadableDatabase();
            removalResult = db.delete("Passcode",
					null, null);
            
            try {
            	db.close();
            } catch (Exception e) {
            	Log.e(MODULE,TAG + ", Exception Occurs " + e);
            }
        	
        	// Returns the number of rows deleted, or -1 if an exception is caught.
        	return removalResult;
        	
		} catch (Exception e) {
			Log.e(MODULE,TAG + ", Exception Occurs " + e);
		}

		return removalResult;
	}
	
	public Passcode getPasscode(){
		
		// Returns null when the table is empty or an exception is caught. When there are several
		// rows, only the first row the query returns is read.
		TAG = "getPasscode";
		Log.d(MODULE, TAG);
		
		SQLiteDatabase db;
		Cursor cursor = null;
		Passcode passcode = null;
		
		try {
			String selectQuery = "SELECT  * FROM Passcode";
			Log.v(MODULE, TAG + " selectQuery " + selectQuery);
			
			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectQuery, null);

			if( cursor.getCount() > 0 ) {
				if (cursor.moveToFirst()) {
					passcode = new Passcode();
					passcode.setPasscode(cursor.getString(cursor.getColumnIndex("_Passcode")));
				}
			}
			
			if( cursor != null ) {
				cursor.close();
			}
			
        	try {
        		db.close();
            } catch (Exception e) {
            	Log.e(MODULE,TAG + ", Exception Occurs " + e);
            }
            
		} catch (Exception e) {
			Log.e(MODULE,TAG + ", Exception Occurs " + e);
		} 
		
		return passcode;
	}
	
	
}
