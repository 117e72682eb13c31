/*
 * Stores and reads user records and school calendar events in a local SQLite database reached
 * through the inherited helper. The user methods map UserClass fields to columns of the User
 * table, matched by UserId, and the event methods map EventBean fields to the Events table. Most
 * methods get a handle from the helper, run one statement through a cursor or ContentValues, and
 * close what they opened before returning. The user methods log failures and return a default of
 * -1, false, null, 0 or an empty list, while several event methods let query errors reach the
 * caller. The static TAG field is the only state the methods share, and it only feeds log text.
 */
package com.alsania.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alsania.models.EventBean;
import com.alsania.models.Student;
import com.alsania.models.UserClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds table-specific reads and writes for User and Events to the inherited helper; an instance
 * keeps its context and a handle opened at construction, and the methods work through handles they
 * fetch for themselves.
 */
public class AppUserHelper extends DatabaseHelper {
    /**
     * Fixed log tag, passed as the first argument to every Log call in the user methods.
     */
    public static final String MODULE = "appUserHelper";
    /**
     * Static and reassigned at the start of each user method, so every instance shares it and it
     * holds the name set by whichever method ran last; it is used only in log text.
     */
    public static String TAG = "";
    /**
     * Set in the constructor; the methods declare local handles of the same name, and only the
     * finally block of addUser refers to this field.
     */
    private SQLiteDatabase db = null;
    public Context mContext;

    public AppUserHelper(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // Fetching the writable handle here opens the database as soon as the object is built, so
        // a failure to open is thrown from the constructor rather than from a later query.
        db = this.getWritableDatabase();
    }

    /**
     * Inserts one User row built from the bean's fields; whether a second row with the same UserId
     * is refused depends only on the table's own constraints, and insert reports such a refusal as
     * -1 rather than throwing.
     */
    public void addUser(UserClass userBean) {
        TAG = "addpUser";
        Log.d(MODULE, TAG);
        try {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                // These column names must match the User table and the names read back in
                // getUserDetails and getAllUsersDetail; an unknown key makes insert fail and
                // return -1.
                values.put("UserId", userBean.getUserId());
                values.put("Username", userBean.getUsername());
                values.put("Password", userBean.getPassword());
                values.put("UserImageUrl", userBean.getUserImageUrl());
                values.put("UserImage", userBean.getUserImage());
                values.put("AdmissionNumber", userBean.getAdmissionNumber());
                // The bean's name goes into FirstName; the readers load FirstName back as the
                // name, and checkUserByNameAvailable searches on it.
                values.put("FirstName", userBean.getName());
                values.put("Gender", userBean.getGender());
                values.put("ClassNumber", userBean.getClassNumber());
                values.put("FatherName", userBean.getFatherName());
                values.put("MotherName", userBean.getMotherName());
                values.put("FatherMobileNumber", userBean.getFatherMobileNumber());
                values.put("MotherMobileNumber", userBean.getMotherMobileNumber());
                values.put("RollNo", userBean.getRollNo());
                values.put("Address", userBean.getAddress());
                values.put("ClassId", userBean.getClassId());
                values.put("SchoolCode", userBean.getSchoolCode());
                // Payment_Type keeps its underscore, unlike the other columns; the readers use the
                // same spelling.
                values.put("Payment_Type", userBean.getPaymentType());
                values.put("HasPendingPayment", userBean.getHasPaymentPending());
                values.put("PaymentHistory", userBean.getPaymentHistory());
                values.put("PaymentProvider", userBean.getPaymentProvider());
                values.put("SchoolWebSite", userBean.getSchoolWebSite());
                values.put("MoodleUsername", userBean.getMoodleUsername());
                values.put("MoodlePassword", userBean.getMoodlePassword());
                values.put("AllowPartialPayment", userBean.getAllowPartialPayment());

                // insert returns the new row ID, or -1 when the row could not be written; the
                // value is only printed, so callers of this void method cannot tell whether the
                // user was stored.
                long l = db.insert("User", null, values);

                System.out.println(l + "");


                // Closes the local handle right after the insert; a failure here is logged and
                // does not stop the finally block from running.
                try {
                    db.close();
                } catch (Exception e) {
                    Log.e(MODULE, TAG + ", Exception Occurs " + e);
                }
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        }

    }

    /**
     * Removes every row whose UserId equals the argument and returns how many went: 0 when no user
     * matches, 1 for a single match. With no try block, a database error propagates to the caller.
     */
    public int DeleteUser(String mUserId) {
        TAG = "DeleteUser";
        Log.d(MODULE, TAG);
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound to the question mark as a parameter, so it is passed as data and never
        // spliced into the SQL text.
        int i = db.delete("User", "UserId = ? ",
                new String[]{mUserId});
        db.close();
        return i;
    }

    /**
     * updating single user
     */
    public long updateUser(String mUserId, UserClass userBean) {
        // Overwrites every listed column of the row matching mUserId with the bean's values,
        // including UserId itself, so a bean whose id differs from mUserId changes that row's id.
        // PreviousSyncDate is not in the values and keeps its stored value. Returns the number of
        // rows changed, 0 when none match, or -1 if anything threw.
        TAG = "updateUser";
        Log.d(MODULE, TAG);
        // Stays -1 when fetching the handle, building the values or the update itself throws; the
        // exception is only logged.
        long l = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("UserId", userBean.getUserId());
            values.put("Username", userBean.getUsername());
            values.put("Password", userBean.getPassword());
            values.put("UserImageUrl", userBean.getUserImageUrl());
            values.put("UserImage", userBean.getUserImage());
            values.put("AdmissionNumber", userBean.getAdmissionNumber());
            values.put("FirstName", userBean.getName());
            values.put("Gender", userBean.getGender());
            values.put("ClassNumber", userBean.getClassNumber());
            values.put("FatherName", userBean.getFatherName());
            values.put("MotherName", userBean.getMotherName());
            values.put("FatherMobileNumber", userBean.getFatherMobileNumber());
            values.put("MotherMobileNumber", userBean.getMotherMobileNumber());
            values.put("RollNo", userBean.getRollNo());
            values.put("Address", userBean.getAddress());
            values.put("ClassId", userBean.getClassId());
            values.put("SchoolCode", userBean.getSchoolCode());
            values.put("Payment_Type", userBean.getPaymentType());
            values.put("HasPendingPayment", userBean.getHasPaymentPending());
            values.put("PaymentHistory", userBean.getPaymentHistory());
            values.put("PaymentProvider", userBean.getPaymentProvider());
            values.put("SchoolWebSite", userBean.getSchoolWebSite());
            values.put("SchoolWebSite", userBean.getSchoolWebSite());
            values.put("MoodleUsername", userBean.getMoodleUsername());
            values.put("MoodlePassword", userBean.getMoodlePassword());
            values.put("AllowPartialPayment", userBean.getAllowPartialPayment());

            // update returns the affected row count, widened to long here; 0 means mUserId matched
            // no row.
            l = db.update("User", values, "UserId=?",
                    new String[]{mUserId});
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }


        return l;

    }

    /**
     * Changes only the Password column and leaves every other column untouched; returns rows
     * changed, or -1 after a logged exception. The value is stored exactly as given, and
     * offlineUserLogin appends a line break to the typed password before comparing, so to accept a
     * typed "abc" later the stored value must be "abc\n".
     */
    public long updateUserPassword(String mUserId, String mNewPassword) {
        TAG = "updateUser";
        Log.d(MODULE, TAG);
        long l = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("Password", mNewPassword);

            l = db.update("User", values, "UserId=?",
                    new String[]{mUserId});
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }


        return l;

    }


    /**
     * Replaces only the UserImage blob of one user, which getUserImage and the full-row readers
     * read back; returns rows changed, or -1 after a logged exception.
     */
    public long updateUserImage(String mUserId, byte[] userImage) {
        TAG = "updateUserImage";
        Log.d(MODULE, TAG);
        long l = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("UserImage", userImage);

            l = db.update("User", values, "UserId=?",
                    new String[]{mUserId});
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }


        return l;

    }


    /**
     * updating previous sync date
     */
    public long updateUserPrevsyncDt(String mUserId, String mPrevSyncDt) {
        // Sets PreviousSyncDate for one user; addUser and updateUser omit that column, so no other
        // method in this class writes it. The string is stored as given, so its format is whatever
        // the caller passes and getPreviousSyncDate later returns.
        TAG = "updateUserPrevsyncDt";
        Log.d(MODULE, TAG);
        long l = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("PreviousSyncDate", mPrevSyncDt);

            l = db.update("User", values, "UserId=?",
                    new String[]{mUserId});
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }


        return l;

    }

    /**
     * Returns true when at least one User row has this UserId, and false both when none matches
     * and when the query throws, so false alone does not show that the id is absent.
     */
    public boolean checkUserByIDAvailable(String mUserId) {
        TAG = "isUserAvailable";
        Log.d(MODULE, TAG);
        boolean isAvailable = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM User where UserId = ?";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{mUserId});

            // Any count above zero gives true, whether one row matches or several rows share the
            // id.
            int count = cursor.getCount();
            if (count > 0)
                isAvailable = true;
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } finally {
            // The cursor is closed before the handle; if fetching the handle threw, db is still
            // null, and the resulting exception from close is caught and logged here.
            if (cursor != null)
                cursor.close();
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        }

        return isAvailable;

    }

    /**
     * Same check as checkUserByIDAvailable but on FirstName, by plain equality; false on no match
     * or after a logged exception.
     */
    public boolean checkUserByNameAvailable(String mFirstName) {
        TAG = "checkUserByNameAvailable";
        Log.d(MODULE, TAG);
        boolean isAvailable = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM User where FirstName = ?";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            db = this.getReadableDatabase();

            cursor = db.rawQuery(selectQuery, new String[]{mFirstName});

            int count = cursor.getCount();
            if (count > 0)
                isAvailable = true;

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } finally {
            if (cursor != null)
                cursor.close();
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        }
        return isAvailable;
    }


    /**
     * Checks a username and password pair against the stored rows without the network; true when
     * at least one row matches both, false on no match or after a logged exception.
     */
    public boolean offlineUserLogin(String mUsername, String mPassword) {
        TAG = "offlineUserLogin";
        Log.d(MODULE, TAG);
        boolean isAvailable = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM User where Username = ? and Password = ?";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            db = this.getReadableDatabase();
            // the stored password is compared with a trailing line break
            cursor = db.rawQuery(selectQuery, new String[]{mUsername, mPassword + "\n"});

            // Several matching rows still yield a single true, with no row chosen.
            int count = cursor.getCount();
            if (count > 0)
                isAvailable = true;
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } finally {
            if (cursor != null)
                cursor.close();
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        }

        return isAvailable;
    }

    /**
     * Loads one user by UserId into a partly filled UserClass; returns null when no row matches or
     * any read throws, since the object is only assigned after every column has been read.
     */
    public UserClass getUserDetail(String mCode) {
        TAG = "getUserDetail";
        Log.d(MODULE, TAG);

        UserClass userClass = null;
        String selectQuery = "SELECT * FROM User where UserId = ?";
        try {
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{mCode});


            int count = cursor.getCount();
            if (count > 0) {
                if (cursor.moveToFirst()) {
                    // getColumnIndex returns -1 for a column absent from the result, and reading
                    // at -1 throws; the outer catch then logs it and the method returns null.
                    String name = (cursor.getString(cursor.getColumnIndex("FirstName")));
                    String admissionNumber = (cursor.getString(cursor.getColumnIndex("AdmissionNumber")));
                    String rollNo = (cursor.getString(cursor.getColumnIndex("RollNo")));
                    String classNumber = (cursor.getString(cursor.getColumnIndex("ClassNumber")));
                    String gender = (cursor.getString(cursor.getColumnIndex("Gender")));
                    String fatherName = (cursor.getString(cursor.getColumnIndex("FatherName")));
                    String motherName = (cursor.getString(cursor.getColumnIndex("MotherName")));
                    String userImageUrl = (cursor.getString(cursor.getColumnIndex("UserImageUrl")));
                    cursor.getString(cursor.getColumnIndex("UserImage"));
                    String FatherMobileNumber = (cursor.getString(cursor.getColumnIndex("FatherMobileNumber")));
                    String MotherMobileNumber = (cursor.getString(cursor.getColumnIndex("MotherMobileNumber")));
                    String UserId = (cursor.getString(cursor.getColumnIndex("UserId")));
                    String moodle_username = cursor.getString(cursor.getColumnIndex("MoodleUsername"));
                    String moodle_password = cursor.getString(cursor.getColumnIndex("MoodlePassword"));
                    String allowPartialPayment = cursor.getString(cursor.getColumnIndex("AllowPartialPayment"));


                    // Going by the argument order getUserDetails uses, the username slot gets
                    // FirstName, the password slot an empty string, the image slot null, and the
                    // eight address, class, sync, school, payment and website slots empty strings,
                    // so only identity, family and contact fields come back here, with the Moodle
                    // fields and AllowPartialPayment added by setters.
                    userClass = new UserClass(UserId, name, "", userImageUrl, null, admissionNumber, name, gender, classNumber, fatherName,
                            motherName, FatherMobileNumber, MotherMobileNumber, rollNo, "", "", "", "", "", "", "", "");
                    userClass.setMoodleUsername(moodle_username);
                    userClass.setMoodlePassword(moodle_password);
                    userClass.setAllowPartialPayment(allowPartialPayment);
                }
            }
            if (cursor != null)
                cursor.close();

            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }

        return userClass;
    }

    /**
     * Returns the stored UserImage bytes for one user as written by addUser or updateUserImage;
     * null when the user is missing, the column is NULL, or the query throws.
     */
    public byte[] getUserImage(String mCode) {
        TAG = "getUserImage";
        Log.d(MODULE, TAG);
        byte[] userImage = null;
        try {
            String selectQuery = "SELECT UserImage FROM User where UserId = ?";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{mCode});

            int count = cursor.getCount();
            if (count > 0) {
                if (cursor.moveToFirst()) {
                    userImage = (cursor.getBlob(cursor.getColumnIndex("UserImage")));
                }
            }
            if (cursor != null)
                cursor.close();

            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }

        return userImage;
    }


    /**
     * Loads the full row for one user, including password, image blob and PreviousSyncDate, then
     * sets payment provider, Moodle fields and AllowPartialPayment through setters. The payment
     * history slot gets an empty string; getAllUsersDetail is the reader that fills it. Returns
     * null on no match or after a logged exception.
     */
    public UserClass getUserDetails(String mUserId) {
        TAG = "getAllUsersDetail";
        Log.d(MODULE, TAG);
        UserClass userClass = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM User where UserId = ?";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{mUserId});

            int count = cursor.getCount();
            if (count > 0) {
                if (cursor.moveToFirst()) {
                    String userId = (cursor.getString(cursor.getColumnIndex("UserId")));
                    String username = (cursor.getString(cursor.getColumnIndex("Username")));
                    String password = (cursor.getString(cursor.getColumnIndex("Password")));
                    String userImageUrl = (cursor.getString(cursor.getColumnIndex("UserImageUrl")));
                    byte[] userImage = (cursor.getBlob(cursor.getColumnIndex("UserImage")));
                    String admissionNumber = (cursor.getString(cursor.getColumnIndex("AdmissionNumber")));
                    String name = (cursor.getString(cursor.getColumnIndex("FirstName")));
                    String gender = (cursor.getString(cursor.getColumnIndex("Gender")));
                    String classNumber = (cursor.getString(cursor.getColumnIndex("ClassNumber")));
                    String fatherName = (cursor.getString(cursor.getColumnIndex("FatherName")));
                    String motherName = (cursor.getString(cursor.getColumnIndex("MotherName")));
                    String fatherMobileNumber = (cursor.getString(cursor.getColumnIndex("FatherMobileNumber")));
                    String motherMobileNumber = (cursor.getString(cursor.getColumnIndex("MotherMobileNumber")));
                    String rollNo = (cursor.getString(cursor.getColumnIndex("RollNo")));
                    String address = (cursor.getString(cursor.getColumnIndex("Address")));
                    String classId = (cursor.getString(cursor.getColumnIndex("ClassId")));
                    String schoolCode = (cursor.getString(cursor.getColumnIndex("SchoolCode")));
                    String preSyncDt = (cursor.getString(cursor.getColumnIndex("PreviousSyncDate")));
                    String paymentType = (cursor.getString(cursor.getColumnIndex("Payment_Type")));
                    String paymentProvider = (cursor.getString(cursor.getColumnIndex("PaymentProvider")));
                    // Read as text whatever type was stored, so a numeric value such as 1 comes
                    // back as "1".
                    String hasPaymentPending = (cursor.getString(cursor.getColumnIndex("HasPendingPayment")));
                    String schoolWebSite = (cursor.getString(cursor.getColumnIndex("SchoolWebSite")));
                    String moodle_username = cursor.getString(cursor.getColumnIndex("MoodleUsername"));
                    String moodle_password = cursor.getString(cursor.getColumnIndex("MoodlePassword"));
                    String allowPartialPayment = cursor.getString(cursor.getColumnIndex("AllowPartialPayment"));


                    userClass = new UserClass(userId, username, password, userImageUrl, userImage, admissionNumber, name, gender, classNumber, fatherName,
                            motherName, fatherMobileNumber, motherMobileNumber, rollNo, address, classId, preSyncDt, schoolCode, paymentType, hasPaymentPending, "", schoolWebSite);
                    userClass.setPaymentProvider(paymentProvider);
                    userClass.setMoodleUsername(moodle_username);
                    userClass.setMoodlePassword(moodle_password);
                    userClass.setAllowPartialPayment(allowPartialPayment);
                }


            }
            // A failure closing the cursor skips the handle close and is logged by this outer
            // catch; a failure closing the handle is logged by the inner one.
            try {
                if (cursor != null)
                    cursor.close();
                try {
                    db.close();
                } catch (Exception e) {
                    Log.e(MODULE, TAG + ", Exception Occurs " + e);
                }
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }

        return userClass;
    }


    /**
     * Reads every User row into a list in cursor order; the list is empty, never null, when the
     * table has no rows or the query throws, and keeps the users already added if a read fails
     * partway through.
     */
    public ArrayList<UserClass> getAllUsersDetail() {
        TAG = "getAllUsersDetail";
        Log.d(MODULE, TAG);
        ArrayList<UserClass> userDetailList = new ArrayList<UserClass>();
        try {
            String selectQuery = "SELECT  * FROM User";
            // Select All Query
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            int count = cursor.getCount();
            // With zero rows neither branch runs, so the loop body never reads from an invalid
            // position.
            if (count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        UserClass userClass = null;
                        String userId = (cursor.getString(cursor.getColumnIndex("UserId")));
                        String username = (cursor.getString(cursor.getColumnIndex("Username")));
                        String password = (cursor.getString(cursor.getColumnIndex("Password")));
                        String userImageUrl = (cursor.getString(cursor.getColumnIndex("UserImageUrl")));
                        byte[] userImage = (cursor.getBlob(cursor.getColumnIndex("UserImage")));
                        String admissionNumber = (cursor.getString(cursor.getColumnIndex("AdmissionNumber")));
                        String name = (cursor.getString(cursor.getColumnIndex("FirstName")));
                        String gender = (cursor.getString(cursor.getColumnIndex("Gender")));
                        String classNumber = (cursor.getString(cursor.getColumnIndex("ClassNumber")));
                        String fatherName = (cursor.getString(cursor.getColumnIndex("FatherName")));
                        String motherName = (cursor.getString(cursor.getColumnIndex("MotherName")));
                        String fatherMobileNumber = (cursor.getString(cursor.getColumnIndex("FatherMobileNumber")));
                        String motherMobileNumber = (cursor.getString(cursor.getColumnIndex("MotherMobileNumber")));
                        String rollNo = (cursor.getString(cursor.getColumnIndex("RollNo")));
                        String address = (cursor.getString(cursor.getColumnIndex("Address")));
                        String classId = (cursor.getString(cursor.getColumnIndex("ClassId")));
                        String schoolCode = (cursor.getString(cursor.getColumnIndex("SchoolCode")));
                        String preSyncDt = (cursor.getString(cursor.getColumnIndex("PreviousSyncDate")));
                        String paymentType = (cursor.getString(cursor.getColumnIndex("Payment_Type")));
                        String hasPaymentPending = (cursor.getString(cursor.getColumnIndex("HasPendingPayment")));
                        // PaymentHistory goes into the constructor slot that getUserDetails fills
                        // with an empty string, so of the full-row readers only this one returns
                        // it.
                        String attendanceSummary = (cursor.getString(cursor.getColumnIndex("PaymentHistory")));
                        String paymentProvider = (cursor.getString(cursor.getColumnIndex("PaymentProvider")));
                        String schoolWebSite = (cursor.getString(cursor.getColumnIndex("SchoolWebSite")));
                        String moodle_username = cursor.getString(cursor.getColumnIndex("MoodleUsername"));
                        String moodle_password = cursor.getString(cursor.getColumnIndex("MoodlePassword"));
                        String allowPartialPayment = cursor.getString(cursor.getColumnIndex("AllowPartialPayment"));


                        userClass = new UserClass(userId, username, password, userImageUrl, userImage, admissionNumber, name, gender, classNumber, fatherName,
                                motherName, fatherMobileNumber, motherMobileNumber, rollNo, address, classId, preSyncDt, schoolCode, paymentType, hasPaymentPending, attendanceSummary, schoolWebSite);
                        userClass.setPaymentProvider(paymentProvider);
                        userClass.setMoodleUsername(moodle_username);
                        userClass.setMoodlePassword(moodle_password);
                        userClass.setAllowPartialPayment(allowPartialPayment);
                        // One UserClass per row, so rows sharing a UserId give repeated entries.
                        userDetailList.add(userClass);

                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null)
                cursor.close();

            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }


        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }

        return userDetailList;
    }

    /**
     * Builds a Student from UserId, FirstName and ClassNumber of each User row, skipping the other
     * columns; empty list on no rows or after a logged exception.
     */
    public ArrayList<Student> getAllStudentsDetail() {
        TAG = "getAllStudentsDetail";
        Log.d(MODULE, TAG);
        ArrayList<Student> userDetailList = new ArrayList<Student>();
        try {
            String selectQuery = "SELECT  * FROM User";
            // Select All Query
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            int count = cursor.getCount();
            if (count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String userId = (cursor.getString(cursor.getColumnIndex("UserId")));
                        String name = (cursor.getString(cursor.getColumnIndex("FirstName")));
                        String classNumber = (cursor.getString(cursor.getColumnIndex("ClassNumber")));
                        Student studentDetails = new Student(userId, name, classNumber);
                        userDetailList.add(studentDetails);

                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null)
                cursor.close();

            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }


        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }

        return userDetailList;
    }


    /**
     * Returns PreviousSyncDate from the first row of an unordered query, so with several users
     * stored the SQL does not fix which user's date comes back. It returns an empty string when
     * the table is empty or the query throws, and null when that row's column is NULL, as it is
     * for a user updateUserPrevsyncDt has not yet touched.
     */
    public String getPreviousSyncDate() {
        TAG = "getPreviousSyncDate";
        Log.d(MODULE, TAG);
        String preSyncDt = "";
        try {
            String selectQuery = "SELECT PreviousSyncDate FROM User";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            int count = cursor.getCount();
            if (count > 0) {
                if (cursor.moveToFirst()) {
                    preSyncDt = (cursor.getString(cursor.getColumnIndex("PreviousSyncDate")));

                }
            }
            if (cursor != null)
                cursor.close();

            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }

        return preSyncDt;
    }


    /**
     * COUNT(*) yields exactly one row, so with three users stored the method returns 3; it returns
     * 0 when the query throws.
     */
    public int getUserCount() {
        TAG = "getUserCount";
        Log.d(MODULE, TAG);
        int count = 0;
        try {
            String selectQuery = "SELECT COUNT(*) FROM User";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
            // Called without a null check; a null cursor would throw here and the catch would
            // leave count at 0.
            cursor.close();

            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }

        return count;
    }

    /**
     * Returns each UserId in cursor order in an array sized from the row count before the loop, so
     * index i stays within bounds; an empty table gives a zero-length array.
     */
    public String[] getUserIds() {
        TAG = "getUserCount";
        Log.d(MODULE, TAG);
        String[] userIds = null;
        try {
            String selectQuery = "SELECT UserId FROM User";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // If an exception occurs after this array is created, it is returned with its unfilled
            // slots null; if one occurs before, the method returns null.
            userIds = new String[cursor.getCount()];
            int i = 0;
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String userId = (cursor.getString(cursor.getColumnIndex("UserId")));
                        userIds[i] = userId;
                        i++;
                    } while (cursor.moveToNext());
                }


            }
            if (cursor != null)
                cursor.close();

            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }

        return userIds;
    }




/***************************************Events***************************************************/

    public long insertSchoolEvent(EventBean bean)
    {
        // Inserts one event with its dates, month, text and type stored as given and returns the
        // new row ID, or -1 when insert fails; only the close is guarded, and its errors are
        // printed, not logged under MODULE.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("FromDate",bean.getFromDate());
        contentValues.put("ToDate",bean.getTodate());
        // Month is stored apart from the dates, so getMonthEvents filters on this value alone; it
        // has to agree with FromDate and ToDate for month and day lookups to match.
        contentValues.put("Month",bean.getMonth());
        contentValues.put("Event",bean.getEvent());
        contentValues.put("Type",bean.getType());
        long id_long = sqLiteDatabase.insert("Events",null,contentValues);
        try {
            sqLiteDatabase.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return id_long;
    }


    /**
     * Reads every Events row into EventBean objects in cursor order; an empty table gives an empty
     * list. A query error propagates, while a failure when closing is only printed.
     */
    public List<EventBean> getAllEvents()
    {
        List<EventBean> eventList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM Events",null);
        // moveToFirst returns false on an empty result, which skips the do-while so nothing is
        // read from an invalid position.
        if (res.moveToFirst())
        {
            do
            {
                String fromDate = res.getString(res.getColumnIndex("FromDate"));
                String toDate = res.getString(res.getColumnIndex("ToDate"));
                String month = res.getString(res.getColumnIndex("Month"));
                String event = res.getString(res.getColumnIndex("Event"));
                String type = res.getString(res.getColumnIndex("Type"));

                EventBean events = new EventBean(fromDate,toDate,month,event,type);
                eventList.add(events);

            } while (res.moveToNext());
        }
        // Cursor and handle are closed in one try, so if closing the cursor throws, the handle
        // close is skipped.
        try {
            res.close();
            sqLiteDatabase.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return eventList;
    }

    /**
     * Matches Month with SQL LIKE, so the argument is a pattern: plain text such as "March"
     * matches that value, ASCII letters compare without regard to case, and wildcards widen the
     * match, as "%ar%" matches both "March" and "January". String.valueOf turns a null month into
     * the text "null".
     */
    public List<EventBean> getMonthEvents(String month)
    {
        List<EventBean> eventList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM Events WHERE Month like ?",new String[]{String.valueOf(month)});
        if (res.moveToFirst())
        {
            do
            {
                String fromDate = res.getString(res.getColumnIndex("FromDate"));
                String toDate = res.getString(res.getColumnIndex("ToDate"));
                String month1 = res.getString(res.getColumnIndex("Month"));
                String event = res.getString(res.getColumnIndex("Event"));
                String type = res.getString(res.getColumnIndex("Type"));

                EventBean events = new EventBean(fromDate,toDate,month1,event,type);
                eventList.add(events);

            } while (res.moveToNext());
        }
        try {
            res.close();
            sqLiteDatabase.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return eventList;
    }

    /**
     * Returns only events whose FromDate equals the argument as text, so an event spanning several
     * days is found only on its first day, and the date must be written in the same format
     * insertSchoolEvent stored; empty list when none match.
     */
    public List<EventBean> getDayEvents(String date)
    {
        List<EventBean> eventList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM Events WHERE FromDate = ?",new String[]{String.valueOf(date)});
        if (res.moveToFirst())
        {
            do
            {
                String fromDate = res.getString(res.getColumnIndex("FromDate"));
                String toDate = res.getString(res.getColumnIndex("ToDate"));
                String month = res.getString(res.getColumnIndex("Month"));
                String event = res.getString(res.getColumnIndex("Event"));
                String type = res.getString(res.getColumnIndex("Type"));

                EventBean events = new EventBean(fromDate,toDate,month,event,type);
                eventList.add(events);

            } while (res.moveToNext());
        }
        try {
            res.close();
            sqLiteDatabase.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return eventList;
    }

    /**
     * Counts Events rows from the single-row COUNT(*) result; the finally closes the cursor on
     * both return paths.
     */
    public int getAllEventsCount()
    {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor res = sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM Events",null);
        try {
            if (res.moveToFirst())
            {
                return res.getInt(0);
            }

            // Reached only when the count query returned no row.
            return 0;
        } finally {
            res.close();
        }
    }

    /**
     * A null where clause removes every Events row; errors propagate to the caller.
     */
    public void deleteAllSchoolEvents()
    {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete("Events",null,null);
    }

    /**
     * Clears the User table in one statement, removing every stored user with their images,
     * passwords and sync dates; afterwards getUserCount returns 0 and getPreviousSyncDate returns
     * an empty string.
     */
    public void deleteAllStudentsInfo()
    {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete("User",null,null);
    }

}
