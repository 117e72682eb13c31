/*
 * Stores and queries school events in SQLite. addEvent pads incoming dates to dd-MM-yyyy before
 * inserting them, and the range query relies on that padding. The query's SQL slices fixed
 * character positions of the stored text into yyyyMMdd, so dates compare correctly as strings, and
 * sortable() converts the query bounds the same way. Each public method opens its own database
 * handle and logs any exception instead of rethrowing it. Failures therefore show up as an empty
 * list, a zero count or a missing row.
 */
package com.alsania.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alsania.models.Events;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The school events kept in the Events table (ConsDB.CREATE_EVENTS_TABLE), with dates as the server sends them,
 * "dd-MM-yyyy".
 */
public class AppEventsHelper extends DatabaseHelper {
	public static final String MODULE = "AppEventsHelper";
	/**
	 * Static, so it is shared by every instance and overwritten at the start of each method; log
	 * lines name whichever method set it last.
	 */
	public static String TAG = "";

	/** A "dd-MM-yyyy" column rewritten as "yyyyMMdd", so that dates compare as text. */
	private static final String SORTABLE_FROM = "(substr(" + ConsDB.FLD_EVENT_FROM_DATE + ",7,4) || substr("
			+ ConsDB.FLD_EVENT_FROM_DATE + ",4,2) || substr(" + ConsDB.FLD_EVENT_FROM_DATE + ",1,2))";
	/**
	 * Same rewrite for the end date. SQLite substr is 1-based, so (7,4) takes the four year
	 * characters, (4,2) the month and (1,2) the day.
	 */
	private static final String SORTABLE_TO = "(substr(" + ConsDB.FLD_EVENT_TO_DATE + ",7,4) || substr("
			+ ConsDB.FLD_EVENT_TO_DATE + ",4,2) || substr(" + ConsDB.FLD_EVENT_TO_DATE + ",1,2))";

	public AppEventsHelper(Context context) {
		super(context);
	}

	// Add one event
	public void addEvent(Events event) {
		TAG = "addEvent";
		Log.d(MODULE, TAG);
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Padding matters because the SQL rewrite reads fixed positions: a single-digit day
			// would shift every later character and put dashes into the compared key.
			String fromDate = normalise(event.getFromDate());
			String toDate = normalise(event.getToDate());
			values.put(ConsDB.FLD_EVENT_FROM_DATE, fromDate);
			// normalise turns a missing end date into an empty string, and the event then gets its
			// start date as its end, so the range query treats it as a one-day event.
			values.put(ConsDB.FLD_EVENT_TO_DATE, toDate.length() > 0 ? toDate : fromDate);
			// Without a month from the server, the month is derived from the stored start date as
			// MM-yyyy. A start date shorter than ten characters gives an empty month.
			values.put(ConsDB.FLD_EVENT_MONTH, event.getMonth() != null ? event.getMonth() : monthOf(fromDate));
			values.put(ConsDB.FLD_EVENT_EVENT, event.getDescription());
			// The type is always written empty, and getEventsDetailsByDate does not read it back.
			values.put(ConsDB.FLD_EVENT_TYPE, "");
			db.insert(ConsDB.TABLE_EVENTS, null, values);
		} catch (Exception ex) {
			Log.e(MODULE, TAG + ", Exception Occurs " + ex);
		} finally {
			try {
				db.close();
			} catch (Exception ex) {
				Log.e(MODULE, TAG + ", Exception Occurs " + ex);
			}
		}
	}

	// Number of stored events
	public int getEventsCount() {
		TAG = "getEventsCount";
		Log.d(MODULE, TAG);
		int count = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT count(*) AS COUNT FROM " + ConsDB.TABLE_EVENTS, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// count(*) always yields one row, so moveToFirst succeeds even on an empty
					// table and count becomes 0.
					count = cursor.getInt(cursor.getColumnIndex("COUNT"));
				}
				cursor.close();
			}
			db.close();
		} catch (Exception ex) {
			Log.e(MODULE, TAG + ", Exception Occurs " + ex);
		}
		// Returns 0 both for an empty table and when the query fails.
		return count;
	}

	// Events that take place on any day between fromDate and toDate ("dd-MM-yyyy", both included), by start date
	public ArrayList<Events> getEventsDetailsByDate(String fromDate, String toDate) {
		TAG = "getEventsDetailsByDate";
		Log.d(MODULE, TAG);
		ArrayList<Events> eventsList = new ArrayList<Events>();
		// Overlap test: an event is kept when it ends on or after the range start and starts on or
		// before the range end, sorted by start. With bounds yyyy0501 and yyyy0531, an event keyed
		// yyyy0428 to yyyy0502 passes, because it touches the range.
		String selectQuery = "SELECT * FROM " + ConsDB.TABLE_EVENTS + " WHERE " + SORTABLE_TO + " >= ? AND "
				+ SORTABLE_FROM + " <= ? ORDER BY " + SORTABLE_FROM;
		try {
			Log.v(MODULE, TAG + " selectQuery " + selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			// Bounds go in as bound arguments, already converted to yyyyMMdd to match the
			// rewritten columns; they must be zero-padded dd-MM-yyyy for sortable to slice them
			// correctly.
			Cursor cursor = db.rawQuery(selectQuery, new String[]{sortable(fromDate), sortable(toDate)});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// Dates come back in the stored dd-MM-yyyy form, not as the yyyyMMdd key
						// used for filtering.
						Events event = new Events(cursor.getString(cursor.getColumnIndex(ConsDB.FLD_EVENT_FROM_DATE)),
								cursor.getString(cursor.getColumnIndex(ConsDB.FLD_EVENT_TO_DATE)),
								cursor.getString(cursor.getColumnIndex(ConsDB.FLD_EVENT_EVENT)), "");
						// The month is set on the event separately, from the stored MM-yyyy
						// column.
						event.setMonth(cursor.getString(cursor.getColumnIndex(ConsDB.FLD_EVENT_MONTH)));
						eventsList.add(event);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch (Exception ex) {
			Log.e(MODULE, TAG + ", Exception Occurs " + ex);
		}
		// An empty list means either that no event overlaps or that the query failed; the two
		// cases are not told apart.
		return eventsList;
	}

	// Delete all the events
	public void deleteAllEvents() {
		TAG = "deleteAllEvents";
		Log.d(MODULE, TAG);
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// A null where clause removes every row in the table.
			db.delete(ConsDB.TABLE_EVENTS, null, null);
			db.close();
		} catch (Exception ex) {
			Log.e(MODULE, TAG + ", Exception Occurs " + ex);
		}
	}

	// "d-M-yyyy" -> "dd-MM-yyyy" (as stored); anything else is kept as it is
	private static String normalise(String date) {
		// Null becomes an empty string, so addEvent's length check and monthOf work without their
		// own null checks.
		if (date == null) {
			return "";
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("d-M-yyyy", Locale.US);
			// Strict parsing rejects impossible values such as month 13 instead of rolling them
			// into the next year.
			format.setLenient(false);
			// The formatters are local to the call, so concurrent callers never share a
			// SimpleDateFormat, which is not thread-safe. A single-digit day or month comes out
			// with a leading zero.
			return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(format.parse(date.trim()));
		} catch (ParseException e) {
			// Text that does not parse, such as an empty string or another format, is kept trimmed
			// but otherwise unchanged.
			return date.trim();
		}
	}

	// "dd-MM-yyyy" -> "yyyyMMdd"
	private static String sortable(String date) {
		// Null becomes empty, and text shorter than ten characters is returned unchanged, which
		// avoids substring index errors.
		if (date == null || date.length() < 10) {
			return date == null ? "" : date;
		}
		// Picks day, month and year by position: a value with day 05 and month 03 gives the year
		// followed by 0305.
		return date.substring(6, 10) + date.substring(3, 5) + date.substring(0, 2);
	}

	// "dd-MM-yyyy" -> "MM-yyyy"
	private static String monthOf(String date) {
		// Takes the characters from index 3 up to 10, which are the month, a dash and the year;
		// anything shorter than ten characters gives an empty month.
		return date != null && date.length() >= 10 ? date.substring(3, 10) : "";
	}
}
