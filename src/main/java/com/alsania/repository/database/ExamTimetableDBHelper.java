/*
 * Keeps exam timetable entries in their own SQLite file, with past and upcoming tables that share
 * one layout. The add methods append one row per ExamTimeTableBean. The date methods list the
 * distinct dates a table holds, and the timetable methods rebuild beans for one of those dates, so
 * the dates from one method are the keys for the other. Each method opens the database and closes
 * it before returning, so no handle is kept between calls. Rows are only inserted or cleared as a
 * whole table, never updated.
 */
package com.alsania.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsania.models.ExamTimeTableBean;

import java.util.ArrayList;

public class ExamTimetableDBHelper extends SQLiteOpenHelper {

    /**
     * This database is separate from the one in ConsDB. Raising the version runs onUpgrade, which
     * drops both tables, so every stored timetable is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "mydb";
    /**
     * Neither table has a key or UNIQUE constraint, so adding the same list twice stores every
     * entry twice.
     */
    private static final String PREVIOUS_TABLE = "previousdates";
    private static final String UPCOMING_TABLE = "upcomingdates";
    // Table column names
    private static final String KEY_DATE = "date";
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_EXAM_NAME = "examname";
    private static final String KEY_ACTIVITY = "activity";
    /**
     * All six columns, date included, are TEXT, so dates are matched as exact strings.
     */
    private static final String KEY_TODAY = "today";

    public ExamTimetableDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TITLE_TABLE1 = "CREATE TABLE IF NOT EXISTS " + PREVIOUS_TABLE + "("
                + KEY_DATE + " TEXT,"
                + KEY_SUBJECT + " TEXT,"
                + KEY_DURATION + " TEXT,"
                + KEY_EXAM_NAME + " TEXT, "
                + KEY_ACTIVITY + " TEXT, "
                + KEY_TODAY + " TEXT )";

        String CREATE_TITLE_TABLE2 = "CREATE TABLE IF NOT EXISTS " + UPCOMING_TABLE + "("
                + KEY_DATE + " TEXT,"
                + KEY_SUBJECT + " TEXT,"
                + KEY_DURATION + " TEXT,"
                + KEY_EXAM_NAME + " TEXT, "
                + KEY_ACTIVITY + " TEXT, "
                + KEY_TODAY + " TEXT )";

        db.execSQL(CREATE_TITLE_TABLE1);
        db.execSQL(CREATE_TITLE_TABLE2);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + UPCOMING_TABLE);
        // Dropping the tables and then calling onCreate rebuilds them empty on any version change,
        // whatever oldVersion and newVersion are.
        db.execSQL("DROP TABLE IF EXISTS " + PREVIOUS_TABLE);
        // Create tables again
        onCreate(db);
    }

    /**
     * Adding Time Table
     **/
    public void addTimeTablePrevious(ArrayList<ExamTimeTableBean> timeTable) {
        // Every insert goes through one handle with no transaction, so each row is committed on
        // its own. SQLiteDatabase.insert returns -1 for a failed row instead of throwing, and the
        // loop goes on. An empty list opens and closes the database without any change.
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < timeTable.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(KEY_DATE, timeTable.get(i).getDate());
            values.put(KEY_SUBJECT, timeTable.get(i).getSubject());
            values.put(KEY_DURATION, timeTable.get(i).getDuration());
            values.put(KEY_EXAM_NAME, timeTable.get(i).getExamName());
            values.put(KEY_ACTIVITY, timeTable.get(i).getActivity());
            values.put(KEY_TODAY, timeTable.get(i).getTodayDate());

            // Inserting Row
            db.insert(PREVIOUS_TABLE, null, values);
        }
        // close db connection
        db.close();
    }

    /**
     * Writes to the upcoming table the same way. Calling it twice without deleteUpcomingTimeTable
     * in between keeps both sets of rows.
     */
    public void addTimeTableUpcoming(ArrayList<ExamTimeTableBean> timeTable) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < timeTable.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(KEY_DATE, timeTable.get(i).getDate());
            values.put(KEY_SUBJECT, timeTable.get(i).getSubject());
            values.put(KEY_DURATION, timeTable.get(i).getDuration());
            values.put(KEY_EXAM_NAME, timeTable.get(i).getExamName());
            values.put(KEY_ACTIVITY, timeTable.get(i).getActivity());
            values.put(KEY_TODAY, timeTable.get(i).getTodayDate());
            // Inserting Row
            db.insert(UPCOMING_TABLE, null, values);
        }
        // close db connection
        db.close();
    }

    /**
     * get upcoming Dates
     */
    public ArrayList<String> getUpcomingDates() {

        ArrayList<String> datesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // DISTINCT returns each date once however many rows share it, so three subjects on one
        // date give one entry. With no ORDER BY, SQLite promises no order for the list.
        Cursor cursor = db.rawQuery("SELECT  DISTINCT " + KEY_DATE + " FROM "
                + UPCOMING_TABLE, null);
        // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                String date = cursor.getString(cursor
                        .getColumnIndex(KEY_DATE));

                datesList.add(date);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return datesList;
    }


    public ArrayList<ExamTimeTableBean> getUpcomingTimeTable(String date) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ExamTimeTableBean> AttList = new ArrayList<>();

        // The date is bound as a ? argument and matched exactly, so it must have the same text as
        // a value from getUpcomingDates. String.valueOf turns a null date into the text "null",
        // which matches only rows stored with that text.
        Cursor cursor = db.rawQuery("SELECT  * FROM " + UPCOMING_TABLE + " WHERE " + KEY_DATE + " = ?", new String[]{String.valueOf(date)});
        if (cursor.moveToFirst()) {
            do {
                ExamTimeTableBean timetable = new ExamTimeTableBean();
                // Each column is found by name in the SELECT * result, so the order of the table's
                // columns does not matter here.
                timetable.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
                timetable.setSubject(cursor.getString(cursor.getColumnIndex(KEY_SUBJECT)));
                timetable.setDuration(cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
                timetable.setExamName(cursor.getString(cursor.getColumnIndex(KEY_EXAM_NAME)));
                timetable.setActivity(cursor.getString(cursor.getColumnIndex(KEY_ACTIVITY)));
                timetable.setTodayDate(cursor.getString(cursor.getColumnIndex(KEY_TODAY)));
                AttList.add(timetable);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return AttList;
    }

    /**
     * get already taken past dates
     */
    public ArrayList<String> getPreviousDates() {

        ArrayList<String> datesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT  DISTINCT " + KEY_DATE + " FROM "
                + PREVIOUS_TABLE, null);
        if (cursor.moveToFirst()) {
            do {
                String date = cursor.getString(cursor
                        .getColumnIndex(KEY_DATE));

                datesList.add(date);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return datesList;
    }


    public ArrayList<ExamTimeTableBean> getPreviousTimeTable(String date) {
        ArrayList<ExamTimeTableBean> AttList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Works like getUpcomingTimeTable but reads the past table. An unknown date gives an empty
        // list, not null.
        Cursor cursor = db.rawQuery("SELECT  * FROM " + PREVIOUS_TABLE + " WHERE " + KEY_DATE + " = ?", new String[]{String.valueOf(date)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ExamTimeTableBean timetable = new ExamTimeTableBean();
                timetable.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
                timetable.setSubject(cursor.getString(cursor.getColumnIndex(KEY_SUBJECT)));
                timetable.setDuration(cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
                timetable.setExamName(cursor.getString(cursor.getColumnIndex(KEY_EXAM_NAME)));
                timetable.setActivity(cursor.getString(cursor.getColumnIndex(KEY_ACTIVITY)));
                timetable.setTodayDate(cursor.getString(cursor.getColumnIndex(KEY_TODAY)));

                AttList.add(timetable);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return AttList;
    }


    /**
     * Delete previous time table
     */
    public void deletePreviousTimeTable() {
        SQLiteDatabase db = this.getReadableDatabase();
        // A null where clause makes delete remove every row, while the table itself stays for the
        // next add call.
        db.delete(PREVIOUS_TABLE, null, null);
        // close db connection
        db.close();
    }

    /**
     * Delete upcoming time table
     **/
    public void deleteUpcomingTimeTable() {
        SQLiteDatabase db = this.getReadableDatabase();
        // This class has no delete for a single date, so replacing one date's entries means
        // clearing the table and adding the whole list again.
        db.delete(UPCOMING_TABLE, null, null);
        db.close();
    }


}
