/*
 * Stores, reads, updates and deletes rows of a local SQLite table named Homework, using the
 * database handles supplied by the parent helper. Each method opens its own handle and runs one
 * statement with bound arguments. Each method closes that handle itself, except
 * deleteAllHomeworks, which leaves it open. The three list readers map the same columns (Date,
 * Subject, Description, Status, UserId, FileName, FilePath) onto Homework objects in the same
 * order. Most methods overwrite the shared static TAG before logging, and several log and swallow
 * exceptions, returning an empty list, zero or nothing instead.
 */
package com.alsania.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alsania.models.Homework;

import java.util.ArrayList;

public class AppHomeworksHelper extends DatabaseHelper {
	public static final String MODULE = "AppHomeworksHelper";
	/**
	 * TAG is static, so every instance shares it and it holds the label of whichever method set it
	 * last. getUnReadHomeWorksCount never sets it and logs with that leftover label.
	 */
	public static String TAG = ""; 
    
	public AppHomeworksHelper(Context context) {
		super(context);		
	}

	// This function checks the homework is existed in the local database or not 
	public boolean checkHomeWork(String date,String subject) 
	{
		boolean isMissCallExist = false;

	    String selectQuery = "SELECT * FROM  Homework WHERE Date = ? AND Subject = ?";

	    SQLiteDatabase db = this.getWritableDatabase();
	    // String.valueOf turns a null argument into the text "null", so a null date or subject
	    // matches only rows holding that text, never SQL NULL rows.
	    Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(subject)});

	    // Existence needs only the first row, and moveToFirst returns false when the result is
	    // empty.
	    if (cursor != null && cursor.moveToFirst()) 
	    {
	        isMissCallExist = true;
	    }
	    if (cursor != null) {
	        cursor.close();
	    }

	    return isMissCallExist;
	}

	// Add the homeworks 
	public void addHomework(Homework homeworks) 
	{
		TAG = "addHomeworks";
		Log.d(MODULE, TAG);		
        SQLiteDatabase db = null;
        try
        {
        	db = this.getWritableDatabase();
        	ContentValues values = new ContentValues();
        	values.put("Date", homeworks.getDate());
        	values.put("Subject", homeworks.getSubject());
        	values.put("Description", homeworks.getDescription());
        	values.put("Status", homeworks.getStatus());
        	values.put("UserId", homeworks.getUserId());        	
        	values.put("FileName", homeworks.getFileName());        	
        	values.put("FilePath", homeworks.getFilePath());        	

        	// insert returns the new row id, or -1 when the insert fails; the value is only
        	// printed and is not returned to the caller.
        	long id = db.insert("Homework", null, values);
        	System.out.println(id);
        }
        catch(Exception ex)
        {
	    	Log.e(MODULE, TAG + ", Exception Occurs " + ex);
        }
        finally
        {
        	try
        	{
        		// If getWritableDatabase threw, db is still null here, and the resulting exception
        		// is caught and logged by the inner catch.
        		db.close();
        	}
        	catch(Exception ex)
        	{
    	    	Log.e(MODULE, TAG + ", Exception Occurs " + ex);
        	}
        }
	}
	
	// count of unread homeworks for the given date 
	public int getUnReadHomeWorksCount(String date) 
	{
		int homeworkscount= 0;
		try
		{
			// count(*) always yields exactly one row, so a date with no unread rows gives 0. For
			// example, three rows on the date with Status 0, 1 and 0 give 2.
			String selectQuery = "SELECT count(*) AS COUNT FROM Homework WHERE Date = ? AND Status = 0 ";
			SQLiteDatabase db = null;
					
			db = this.getWritableDatabase();
					
			//  Execute query and store the result in c variable
					Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});
					if(cursor != null && cursor.getCount() > 0){
						if(cursor.moveToFirst()){
							// The COUNT alias in the query is what lets getColumnIndex find the
							// result column by name.
							homeworkscount = cursor.getInt(cursor.getColumnIndex("COUNT"));
						}
						cursor.close();
					}
			try
			{
				db.close();
			}
			catch(Exception ex)
			{
		    	Log.e(MODULE, TAG + ", Exception Occurs " + ex);
			}
		} 
		catch(Exception ex)
		{
			Log.e(MODULE, TAG + ", Exception Occurs " + ex);
		}
		return homeworkscount;
	}
	

	// Updating the status of all homeworks	
	public long updateHomeWorkStatus(String docId, String status) 
	{
		TAG = "updateHomeWorkStatus";
		Log.d(MODULE, TAG);		
		long result = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Status", status);
			// With a null where clause the new status is written to every row in the table. result
			// is the number of rows changed, or 0 when an exception was logged.
			result = db.update("Homework", values,null, null);
			try
			{
				db.close();
			}
			catch(Exception ex)
			{
		    	Log.e(MODULE, TAG + ", Exception Occurs " + ex);
			}
		}
		catch(Exception ex)
		{
	    	Log.e(MODULE, TAG + ", Exception Occurs " + ex);
		}
		return result; 
	}
	
	// getting all the homeworks 
	public ArrayList<Homework> getAllHomeWorks() 
	{
		TAG = "getAllHomeworks";
		Log.d(MODULE, TAG);
		// Select All Query		
		ArrayList<Homework> homeworkdetailsList = new ArrayList<Homework>();
		SQLiteDatabase db = null;
		try
		{
			String selectQuery = "SELECT  * FROM Homework"; 			
			Log.v(MODULE, TAG + " selectQuery " + selectQuery);
			db = this.getWritableDatabase();
			// The query has no ORDER BY, so the list follows whatever order SQLite returns the
			// rows in.
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0)
			{
				if (cursor.moveToFirst()) 
				{
					do 
					{
						String date = cursor.getString(cursor.getColumnIndex("Date"));
						String subject = cursor.getString(cursor.getColumnIndex("Subject"));
						String description = cursor.getString(cursor.getColumnIndex("Description"));
						// Status is read with getString even when it is stored as a number, so it
						// reaches Homework as text such as "0".
						String status = cursor.getString(cursor.getColumnIndex("Status"));
						String userId = cursor.getString(cursor.getColumnIndex("UserId"));
						String fileName = cursor.getString(cursor.getColumnIndex("FileName"));
						String filePath = cursor.getString(cursor.getColumnIndex("FilePath"));
						// Adding homework to list 
						homeworkdetailsList.add(new Homework(date, subject, description, status, userId, fileName, filePath));
					} while (cursor.moveToNext());
				}
			}
			if(cursor != null){
				cursor.close();
			}
			try
			{
				db.close();
			}
			catch(Exception ex)
			{
		    	Log.e(MODULE, TAG + ", Exception Occurs " + ex);
			}
		}
		catch(Exception ex)
		{
	    	Log.e(MODULE, TAG + ", Exception Occurs " + ex);
		}
		// return content list 
		return homeworkdetailsList;
	}

	// get all homework by date	
	public ArrayList<Homework> getHomeworksByDate(String currentDate) 
	{
		TAG = "getHomeworksByDate";
		Log.d(MODULE, TAG);
		ArrayList<Homework> subjectlist = new ArrayList<Homework>();
		SQLiteDatabase db = null;
		
		try
		{
			String selectQuery = "SELECT  * FROM Homework WHERE Date = ?;"; 			
			Log.v(MODULE, TAG + " selectQuery " + selectQuery);
			db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(currentDate)});
			// An empty result skips the loop, so a date with no rows yields an empty list rather
			// than null.
			if (cursor.getCount() > 0)
			{
				if (cursor.moveToFirst()) 
				{
					do 
					{
						String date = cursor.getString(cursor.getColumnIndex("Date"));
						String subject = cursor.getString(cursor.getColumnIndex("Subject"));
						String description = cursor.getString(cursor.getColumnIndex("Description"));
						String status = cursor.getString(cursor.getColumnIndex("Status"));
						String userId = cursor.getString(cursor.getColumnIndex("UserId"));
						String fileName = cursor.getString(cursor.getColumnIndex("FileName"));
						String filePath = cursor.getString(cursor.getColumnIndex("FilePath"));
						// Adding single homework details to list 
						subjectlist.add(new Homework(date, subject, description, status, userId, fileName, filePath));
					} while (cursor.moveToNext());
				}
			}
			if(cursor != null){
				cursor.close();
			}
			try
			{
				db.close();
			}
			catch(Exception ex)
			{
		    	Log.e(MODULE, TAG + ", Exception Occurs " + ex);
			}
		}
		catch(Exception ex)
		{
	    	Log.e(MODULE, TAG + ", Exception Occurs " + ex);
		}	
		// return homework list 
		return subjectlist;
	}

	// Get homework up to the selected date for the given user 	
	public ArrayList<Homework> getHomeworksByDate(String currentDate, String userID) 
	{
		TAG = "getHomeworksByDate";
		Log.d(MODULE, TAG);
		// When Date is stored as text, <= compares it character by character. That matches
		// calendar order only for a fixed-width format written from year down to day. UserId is
		// passed to LIKE unchanged, so any % or _ in it acts as a wildcard and ASCII letters match
		// regardless of case.
		String selectQuery = "SELECT  * FROM Homework WHERE Date <= ? AND UserId LIKE ?;";
		ArrayList<Homework> subjectlist = new ArrayList<Homework>();
		SQLiteDatabase db = null;
		try
		{
			Log.v(MODULE, TAG + " selectQuery " + selectQuery);
			// Unlike the other methods, this overload opens a readable handle, since it only
			// queries.
			db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(currentDate), String.valueOf(userID)});
			if (cursor.getCount() > 0)
			{
				if (cursor.moveToFirst()) 
				{
					do 
					{
						String date = cursor.getString(cursor.getColumnIndex("Date"));
						String subject = cursor.getString(cursor.getColumnIndex("Subject"));
						String description = cursor.getString(cursor.getColumnIndex("Description"));
						String status = cursor.getString(cursor.getColumnIndex("Status"));
						String userId = cursor.getString(cursor.getColumnIndex("UserId"));
						String fileName = cursor.getString(cursor.getColumnIndex("FileName"));
						String filePath = cursor.getString(cursor.getColumnIndex("FilePath"));
						// Adding single homework details to list 
						subjectlist.add(new Homework(date, subject, description, status, userId, fileName, filePath));
					} while (cursor.moveToNext());
				}
			}
			if(cursor != null){
				cursor.close();
			}
			try
			{
				db.close();
			}
			catch(Exception ex)
			{
		    	Log.e(MODULE, TAG + ", Exception Occurs " + ex);
			}
		}
		catch(Exception ex)
		{
			Log.e(MODULE, TAG + ", Exception Occurs " + ex);
		}			
		// return homework list 

		return subjectlist;
	}
	
	//delete the homeworks 
	public void deleteHomeWorks(String Date, String Subject) 
	{
		TAG = "deleteHomeWorks";
		Log.d(MODULE, TAG);
		SQLiteDatabase db = this.getWritableDatabase();
		// Every row with this date and subject is removed, so duplicates of the pair go together.
		// There is no try block here, so database exceptions reach the caller.
		db.delete("Homework", "Date = ? AND Subject = ?", new String[]{String.valueOf(Date), String.valueOf(Subject)});
		db.close();
	}

	//delete all the homeworks 
	public void deleteAllHomeworks()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes every row in the table, and this handle is not closed
		// afterwards.
		db.delete("Homework", null, null);
	}
}
