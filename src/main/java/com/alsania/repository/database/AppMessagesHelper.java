/*
 * Stores and reads cached messages in a Messages table through the SQLite database opened by
 * DatabaseHelper. Most methods open the database, run one query, insert or update, close it again
 * and return the result, so no connection outlives the call. Those methods catch and log failures
 * under MODULE, with the method's label in the shared static TAG, and then return a default:
 * false, an empty list, 0 or -1. Rows are matched by MessageId, UserId, SchoolCode, Date and
 * Status, and the count methods treat Status 1 as unread.
 */
package com.alsania.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alsania.models.Messages;

import java.util.ArrayList;

public class AppMessagesHelper extends DatabaseHelper {
	
	public final static String MODULE = "AppMessagesHelper";
	/**
	 * Each method sets this at its start and its log lines read it; being static, it is shared by
	 * every instance and every method.
	 */
	public static String TAG = "";

	public AppMessagesHelper(Context context) {
		super(context);
	}
	
	/**
	 * Inserts the message only when no row already has its MessageId, so the same id is stored
	 * once. Returns true only when that insert was issued, and false for an existing id or when an
	 * exception is caught.
	 */
	public boolean addMessage(Messages message) {
		TAG = "addMessage";
		Log.d(MODULE, TAG);
		SQLiteDatabase msgDB = null;
		boolean added = false;
		try {
			msgDB = getWritableDatabase();

			String selectQuery = "SELECT * FROM Messages WHERE MessageId=?";
			Cursor cursor = msgDB.rawQuery(selectQuery, new String[] { String.valueOf(message.getMessageId()) });
			int existingCount = cursor.getCount();
			// The cursor is closed as soon as the count is read, so it is not open while the
			// insert runs.
			cursor.close();
            if( existingCount <= 0 ) {
			
				ContentValues values = new ContentValues();
				values.put("MessageId", message.getMessageId());
				values.put("Message", message.getMessage());
				values.put("Date", message.getMessageDate());
				// The count methods count a stored Status of 1 as unread.
				values.put("Status", message.getMessageReadStatus());
				values.put("SchoolCode", message.getSchoolCode());
				values.put("UserId", message.getUserId());

				msgDB.insert("Messages", null, values);
				added = true;
			}
			
		} catch (Exception e) {
			Log.e(MODULE,TAG + ", Exception Occurs " + e);
		}finally{
			try {
				// If getWritableDatabase threw, msgDB is still null, and the exception from this
				// close is caught and logged by the inner catch.
				msgDB.close();
			} catch (Exception e) {
				Log.e(MODULE,TAG + ", Exception Occurs " + e);
			}
			
		}
		return added;
	}
	
	/**
	 * update message status to the specified value.
	 * @param messageId Message ID which need to get updated.
	 * @param msgStatus Status
	 */
	public long updateMessageStatus(String messageId, int msgStatus) {
		
		// Returns the number of rows whose MessageId matches, normally 0 or 1 because addMessage
		// skips existing ids, or -1 if opening or updating throws.
		TAG = "updateMessageStatus";
		Log.d(MODULE, TAG);
		
		SQLiteDatabase msgDB;
		long updateResult = -1;
		try {
            msgDB = getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("Status", msgStatus);

			updateResult = msgDB.update("Messages", values,
					"MessageId=?", new String[] { messageId });
            
            // The close runs only after a successful update, because it sits inside the same try.
            try {
            	msgDB.close();
            } catch (Exception e) {
            	Log.e(MODULE,TAG + ", Exception Occurs " + e);
            }
            
		} catch (Exception e) {
			Log.e(MODULE,TAG + ", Exception Occurs " + e);
		}
		
		return updateResult;
	}
	
	/**
	 * Check whether a message with the given user, date and text is already stored in App cache.
	 * @return true if such a message exists.
	 */
	public boolean checkMessagesAvailability(String userId, String time, String message) {
		
		// Date is compared with LIKE, so time may carry % or _ wildcards; without them it must
		// match the whole stored value, ignoring ASCII case. Message must match exactly.
		TAG = "checkMessagesAvailablity";
		Log.d(MODULE, TAG);
		
		SQLiteDatabase msgDB = null;
		Cursor cursor = null;
		boolean isMsgAvailable = false;
		
		try {
			
			String selectQuery = "SELECT  * FROM Messages where UserId = ? AND Date LIKE ? AND Message = ?";

			Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            // The writable database is opened even though this only reads.
            msgDB = this.getWritableDatabase();
			cursor = msgDB.rawQuery(selectQuery, new String[] { String.valueOf(userId), String.valueOf(time), String.valueOf(message) });

			if (cursor.getCount() > 0) {
				isMsgAvailable = true;
			}
			
		} catch (Exception e) {
			Log.e(MODULE,TAG + ", Exception Occurs " + e);
		}finally{
			if(cursor != null){
				cursor.close();
			}
			
			try {
				msgDB.close();
			} catch (Exception e) {
				Log.e(MODULE,TAG + ", Exception Occurs " + e);
			}
			
		}
		
		return isMsgAvailable;
	}
	
	/**
	 * Get one message per school available in App cache for the given user.
	 * @param userID User whose messages are read.
	 * @return List object carry one message for each school.
	 */
	public ArrayList<Messages> getAllGroupMessages(String userID) {
		
		// A user with no rows, or a failed query, gives an empty list, never null.
		TAG = "getAllMessages";
		Log.d(MODULE, TAG);

		SQLiteDatabase msgDB = null;
		Cursor cursor = null;
		
		ArrayList<Messages> messageList = new ArrayList<Messages>();

		try {
			
			// The inner query sorts all rows by Status, then by SchoolCode descending. The outer
			// query keeps this user's rows, folds them to one row per SchoolCode and orders those
			// rows by Status descending, so rows with higher Status come first.
			String selectQuery = "SELECT t.* FROM (SELECT * FROM Messages ORDER BY Status, SchoolCode DESC ) as t WHERE UserId = ? GROUP BY SchoolCode ORDER BY Status DESC";

			Log.v(MODULE, TAG + " selectQuery " + selectQuery);
			msgDB = this.getWritableDatabase();
			cursor = msgDB.rawQuery(selectQuery, new String[] { String.valueOf(userID) });
			
			if (cursor != null && cursor.getCount() > 0) {
				
				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {
						// Column positions are looked up by name, so the same code works with any
						// column order that SELECT t.* returns.
						Messages message = new Messages(
								cursor.getString(cursor.getColumnIndex("MessageId")),
								cursor.getString(cursor.getColumnIndex("Message")),
								cursor.getString(cursor.getColumnIndex("Date")),
								cursor.getInt(cursor.getColumnIndex("Status")),
								cursor.getString(cursor.getColumnIndex("SchoolCode")),
								cursor.getString(cursor.getColumnIndex("UserId")));
						
						messageList.add(message);
					} while (cursor.moveToNext());
				}
				
				cursor.close();
			}
			
			try {
				msgDB.close();
			} catch (Exception e) {
				Log.e(MODULE, TAG + ", Exception Occurs " + e);
			}
			
		} catch (Exception e) {
			Log.e(MODULE, TAG + ", Exception Occurs " + e);
		}
		
		return messageList;
	}
	
	/**
	 * Lists one user's messages whose Date matches the LIKE pattern date. The query replaces Date
	 * with substr(Date,11), the characters from the eleventh onward. Because the result column
	 * keeps the name Date, getColumnIndex("Date") reads the shortened value, and callers get only
	 * what follows the first ten characters.
	 */
	public ArrayList<Messages> getAllMessagesByDate(String userId, String date) {
		
		TAG = "getAllMessages";
		Log.d(MODULE, TAG);

		SQLiteDatabase msgDB = null;
		Cursor cursor = null;
		
		ArrayList<Messages> messageList = new ArrayList<Messages>();

		try {
			String selectQuery = "SELECT MessageId, substr(Date,11) AS Date,Message,Status,SchoolCode,UserId FROM Messages WHERE UserId = ? AND Date Like ? ORDER BY Date DESC";

			Log.v(MODULE, TAG + " selectQuery " + selectQuery);
			msgDB = this.getWritableDatabase();
			cursor = msgDB.rawQuery(selectQuery, new String[] { String.valueOf(userId), String.valueOf(date) });
			
			// With no matching rows the loop is skipped and an empty list is returned.
			if (cursor != null && cursor.getCount() > 0) {
				
				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {
						Messages message = new Messages(
								cursor.getString(cursor.getColumnIndex("MessageId")),
								cursor.getString(cursor.getColumnIndex("Message")),
								cursor.getString(cursor.getColumnIndex("Date")),
								cursor.getInt(cursor.getColumnIndex("Status")),
								cursor.getString(cursor.getColumnIndex("SchoolCode")),
								cursor.getString(cursor.getColumnIndex("UserId")));
						
						messageList.add(message);
					} while (cursor.moveToNext());
				}
				
				cursor.close();
			}
			
			try {
				msgDB.close();
			} catch (Exception e) {
				Log.e(MODULE, TAG + ", Exception Occurs " + e);
			}
			
		} catch (Exception e) {
			Log.e(MODULE, TAG + ", Exception Occurs " + e);
		}
		
		return messageList;
	}
	
	/**
	 * Get the list of messages available in App cache related to specific school.
	 * @param schoolCode School code related to specific school.
	 * @return List object carry the list of messages available with required school.
	 */
	public ArrayList<Messages> getAllMessages(String schoolCode, String userId) {
		
		// Rows are sorted by rowid descending, so rows with higher rowid, normally the ones
		// inserted later, come first.
		TAG = "getAllMessages";
		Log.d(MODULE, TAG);

		SQLiteDatabase msgDB = null;
		Cursor cursor = null;
		
		ArrayList<Messages> messageList = new ArrayList<Messages>();

		try {
			String selectQuery = "SELECT  * FROM Messages"
					+ " where SchoolCode = ? AND UserId = ? ORDER BY rowid DESC";

			Log.v(MODULE, TAG + " selectQuery " + selectQuery);
			msgDB = this.getWritableDatabase();
			cursor = msgDB.rawQuery(selectQuery, new String[] { String.valueOf(schoolCode), String.valueOf(userId) });
			
			if (cursor != null && cursor.getCount() > 0) {
				
				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {
						Messages message = new Messages(
								cursor.getString(cursor.getColumnIndex("MessageId")),
								cursor.getString(cursor.getColumnIndex("Message")),
								cursor.getString(cursor.getColumnIndex("Date")),
								cursor.getInt(cursor.getColumnIndex("Status")),
								cursor.getString(cursor.getColumnIndex("SchoolCode")),
								cursor.getString(cursor.getColumnIndex("UserId")));
						
						messageList.add(message);
					} while (cursor.moveToNext());
				}
				
				// Each Messages holds its values as plain strings and ints, so the list stays
				// usable after the cursor and database are closed.
				cursor.close();
			}
			
			try {
				msgDB.close();
			} catch (Exception e) {
				Log.e(MODULE, TAG + ", Exception Occurs " + e);
			}
			
		} catch (Exception e) {
			Log.e(MODULE, TAG + ", Exception Occurs " + e);
		}
		
		return messageList;
	}
	
	/**
	 * Get the number of unread messages.
	 * @return Number of unread messages.
	 */
	public int getAllUnreadMessagesCount() {

		// Counts rows with Status 1 across every user, not just one.
		TAG = "getUnreadMessagesCount";
		Log.d(MODULE, TAG);
		
		SQLiteDatabase msgDB = null;
		Cursor cursor = null;
		
		int count = 0;
		
		try {

			String selectQuery = "SELECT count(*) AS COUNT FROM Messages where Status = 1";

			Log.v(MODULE, TAG + " selectQuery " + selectQuery);
			msgDB = this.getWritableDatabase();
			cursor = msgDB.rawQuery(selectQuery, null);

			// count(*) always yields one row, so count stays 0 only when no row matches or an
			// exception is caught.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					count = cursor.getInt(cursor.getColumnIndex("COUNT"));
				}
				cursor.close();
			}
			
			try {
				msgDB.close();
			} catch (Exception e) {
				Log.e(MODULE, TAG + ", Exception Occurs " + e);
			}
			
		} catch (Exception e) {
			Log.e(MODULE, TAG + ", Exception Occurs " + e);
		}

		
		return count;
	}
	
	public int getUnreadMessagesCountByStudent(String userId) {

		TAG = "getUnreadMessagesCount";
		Log.d(MODULE, TAG);
		
		SQLiteDatabase msgDB = null;
		Cursor cursor = null;
		
		int count = 0;
		
		try {

			// Counts this user's rows with Status 1.
			String selectQuery = "SELECT count(*) AS COUNT FROM Messages where Status = 1 AND UserId = ?";

			Log.v(MODULE, TAG + " selectQuery " + selectQuery);
			msgDB = this.getWritableDatabase();
			cursor = msgDB.rawQuery(selectQuery, new String[] { String.valueOf(userId) });

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					count = cursor.getInt(cursor.getColumnIndex("COUNT"));
				}
				cursor.close();
			}
			
			try {
				msgDB.close();
			} catch (Exception e) {
				Log.e(MODULE, TAG + ", Exception Occurs " + e);
			}
			
		} catch (Exception e) {
			Log.e(MODULE, TAG + ", Exception Occurs " + e);
		}

		
		return count;
	}
	
	/**
	 * Get the number of unread messages.
	 * @return Number of unread messages.
	 */
	public int getUnreadMessagesCountByDate(String userId, String date) {

		TAG = "getUnreadMessagesCount";
		Log.d(MODULE, TAG);
		
		SQLiteDatabase msgDB = null;
		Cursor cursor = null;
		
		int count = 0;
		
		try {

			// Adds a LIKE pattern on Date to the per-user unread count; the ORDER BY does not
			// change the single count row.
			String selectQuery = "SELECT count(*) AS COUNT FROM Messages where Status = 1 AND UserId = ? AND Date Like ? ORDER BY Date DESC";

			Log.v(MODULE, TAG + " selectQuery " + selectQuery);
			msgDB = this.getWritableDatabase();
			cursor = msgDB.rawQuery(selectQuery, new String[] { String.valueOf(userId), String.valueOf(date) });

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					count = cursor.getInt(cursor.getColumnIndex("COUNT"));
				}
				cursor.close();
			}
			
			try {
				msgDB.close();
			} catch (Exception e) {
				Log.e(MODULE, TAG + ", Exception Occurs " + e);
			}
			
		} catch (Exception e) {
			Log.e(MODULE, TAG + ", Exception Occurs " + e);
		}

		
		return count;
	}
	
	
	/**
	 * Get the number of messages of a user matching the given time stamp.
	 * @return Number of matching messages.
	 */
	public int getAllMessageCountbyTimeStamp(String userID, String timeStamp) {

		// Counts the user's rows whose Date matches the pattern, whatever their Status.
		TAG = "getUnreadMessagesCount";
		Log.d(MODULE, TAG);
		
		SQLiteDatabase msgDB = null;
		Cursor cursor = null;
		
		int count = 0;
		
		try {

			String selectQuery = "SELECT count(*) AS COUNT FROM Messages where UserId = ? AND Date Like ?";

			Log.v(MODULE, TAG + " selectQuery " + selectQuery);
			msgDB = this.getWritableDatabase();
			cursor = msgDB.rawQuery(selectQuery, new String[] { String.valueOf(userID), String.valueOf(timeStamp) });

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					count = cursor.getInt(cursor.getColumnIndex("COUNT"));
				}
				cursor.close();
			}
			
			try {
				msgDB.close();
			} catch (Exception e) {
				Log.e(MODULE, TAG + ", Exception Occurs " + e);
			}
			
		} catch (Exception e) {
			Log.e(MODULE, TAG + ", Exception Occurs " + e);
		}

		
		return count;
	}
	
	/**
	 * update message status to the specified value.
	 * @param schoolCode School Code which all message need to get updated.
	 * @param messageId Not used.
	 * @param msgStatus Status
	 * @param userId User whose messages need to get updated.
	 */
	public long updateMessageStatus(String schoolCode, String messageId, int msgStatus, String userId) {
		
		// Sets Status on every message of this school for this user. Returns the number of rows
		// changed, 0 when none match, or -1 if an exception is caught.
		TAG = "updateMessageStatus";
		Log.d(MODULE, TAG);
		
		SQLiteDatabase msgDB;
		long updateResult = -1;
		try {
            msgDB = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("Status", msgStatus);

            updateResult = msgDB.update("Messages",
					values, "SchoolCode=? AND UserId =? ", new String[] { schoolCode,
					userId });
            
            try {
            	msgDB.close();
            } catch (Exception e) {
            	Log.e(MODULE,TAG + ", Exception Occurs " + e);
            }
            
		} catch (Exception e) {
			Log.e(MODULE,TAG + ", Exception Occurs " + e);
		}
		
		return updateResult;
	}
	
	/**
	 * update message status to the specified value.
	 * @param schoolCode School Code which need to get updated.
	 * @param msgStatus Status
	 */
	public long updateMessageStatus(String schoolCode, int msgStatus, String userId) {
		
		// Runs the same update as the four-argument overload, so both give the same result for the
		// same school, status and user.
		TAG = "updateMessageStatus";
		Log.d(MODULE, TAG);
		
		SQLiteDatabase msgDB;
		long updateResult = -1;
		try {
            msgDB = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("Status", msgStatus);

            updateResult = msgDB.update("Messages",
					values, "SchoolCode =? AND UserId =? ", new String[] { schoolCode,
					userId });
            
            try {
            	msgDB.close();
            } catch (Exception e) {
            	Log.e(MODULE,TAG + ", Exception Occurs " + e);
            }
            
		} catch (Exception e) {
			Log.e(MODULE,TAG + ", Exception Occurs " + e);
		}
		
		return updateResult;
	}
	
	public void deleteAllMessages(){
		// Removes every row of every user. Nothing here catches exceptions, so they reach the
		// caller, and the database is left open.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("Messages", null, null);
	}
	
	public void deleteAllMessages(String userID){
		// Removes only the rows whose UserId equals userID, and like the overload above it neither
		// catches exceptions nor closes the database.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("Messages", "UserId =? ", new String[] { userID });
	}
}
