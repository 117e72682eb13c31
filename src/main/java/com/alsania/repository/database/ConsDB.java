/*
 * Holds the name, version, table names, column names and CREATE TABLE statements of the app's main
 * SQLite database as string constants, so other classes build their SQL from one shared set of
 * names. DatabaseHelper passes DATABASE_NAME and DATABASE_VERSION to SQLiteOpenHelper and runs the
 * five CREATE strings in onCreate. The other table and column names are defined here only as
 * names. Every CREATE string uses IF NOT EXISTS, so running it on a database that already has the
 * table leaves that table as it is.
 */
package com.alsania.repository.database;

/**
 * Constant holder with no state: every member is a static final String or int, fixed when the
 * class loads.
 */
public class ConsDB {

	/**
	 * File name handed to SQLiteOpenHelper, so a different value opens a different database file,
	 * which onCreate then fills with empty tables.
	 */
	public static final  String DATABASE_NAME = "SmartSchoolPlus";
	/**
	 * Raising this number makes SQLiteOpenHelper call DatabaseHelper.onUpgrade with the stored
	 * version on existing files. onCreate runs only for a new file, so each column added to a
	 * CREATE string also needs a matching ALTER TABLE step there.
	 */
	public static final int DATABASE_VERSION = 6;

	//Table Name
	public static final String TABLE_USER = "User";
	//Field Names
	public static final String FLD_USER_ID = "UserId";
	public static final String FLD_USERNAME = "Username";
	public static final String FLD_PASSWORD = "Password";
	/**
	 * Declared as BLOB in the User table, so image bytes are stored inside the row itself, beside
	 * the separate TEXT column UserImageUrl.
	 */
	public static final String FLD_USERIMAGE = "UserImage";
	/**
	 * The User table puts FirstName after AdmissionNumber and ClassId after PreviousSyncDate. Code
	 * that reads columns by position must follow the CREATE string order, not the order of these
	 * declarations.
	 */
	public static final String FLD_USER_FIRSTNAME = "FirstName";
	public static final String FLD_ADDMISSION_NUMBER = "AdmissionNumber";
	public static final String FLD_GENDER = "Gender";
	public static final String FLD_CLASS_NUMBER = "ClassNumber";
	public static final String FLD_CLASS_ID = "ClassId";
	public static final String FLD_FATHER_NAME = "FatherName";
	public static final String FLD_MOTHER_NAME = "MotherName";
	public static final String FLD_FATHER_MOBILE_NUMBER = "FatherMobileNumber";
	public static final String FLD_MOTHER_MOBILE_NUMBER = "MotherMobileNumber";
	public static final String FLD_MOBILE_NUMBER = "MobileNumber";
	public static final String FLD_ROLL_NO = "RollNo";
	public static final String FLD_ADDRESS = "Address";
	public static final String FLD_PREVIOUS_SYNC_DATE = "PreviousSyncDate";
	public static final String FLD_SCHOOL_CODE = "SchoolCode";
	public static final String FLD_USERIMAGEURL = "UserImageUrl";
	public static final String FLD_PAYMENT_TYPE = "Payment_Type";
	/**
	 * Payment_Type, HasPendingPayment and PaymentHistory are INTEGER columns, while
	 * AllowPartialPayment is TEXT, so any flag kept there is stored and compared as text.
	 */
	public static final String FLD_HAS_PENDING_PAYMENT = "HasPendingPayment";
	public static final String FLD_PAYMENT_HISTORY = "PaymentHistory";
	public static final String FLD_PAYMENT_PROVIDER = "PaymentProvider";
	public static final String FLD_SCHOOL_WEBSITE = "SchoolWebSite";
	public static final String FLD_MOODLE_USERNAME = "MoodleUsername";
	public static final String FLD_MOODLE_PASSWORD = "MoodlePassword";
	/**
	 * The User table built below has no primary key or UNIQUE constraint, so a second insert with
	 * the same UserId adds a duplicate row instead of replacing the first. PaymentHistory,
	 * PaymentProvider, MoodleUsername, MoodlePassword and AllowPartialPayment are also added by
	 * DatabaseHelper.onUpgrade, so the two places must list the same columns.
	 */
	public static final String FLD_ALLOW_PARTIAL_PAYMENT = "AllowPartialPayment";
	//Create a table

	public static final String CREATE_USER_TABLE ="CREATE TABLE IF NOT EXISTS "
			+ TABLE_USER + "(" + FLD_USER_ID	+ " TEXT,"
			+ FLD_USERNAME + " TEXT,"
			+ FLD_PASSWORD + " TEXT,"
			+ FLD_USERIMAGE + " BLOB,"
			+ FLD_ADDMISSION_NUMBER + " TEXT,"
			+ FLD_USER_FIRSTNAME + " TEXT,"
			+ FLD_GENDER + " TEXT,"
			+ FLD_CLASS_NUMBER + " TEXT,"
			+ FLD_FATHER_NAME + " TEXT,"
			+ FLD_MOTHER_NAME  + " TEXT,"
			+ FLD_FATHER_MOBILE_NUMBER + " TEXT,"
			+ FLD_MOTHER_MOBILE_NUMBER + " TEXT,"
			+ FLD_ROLL_NO + " TEXT,"
			+ FLD_ADDRESS + " TEXT,"
			+ FLD_PREVIOUS_SYNC_DATE + " TEXT,"
			+ FLD_CLASS_ID + " TEXT,"
			+ FLD_USERIMAGEURL + " TEXT,"
			+ FLD_SCHOOL_CODE + " TEXT,"
			+ FLD_PAYMENT_TYPE + " INTEGER,"
			+ FLD_HAS_PENDING_PAYMENT + " INTEGER, "
			+FLD_PAYMENT_HISTORY+" INTEGER, "
			+ FLD_PAYMENT_PROVIDER+" TEXT, "
			+ FLD_SCHOOL_WEBSITE+" TEXT,"
			+FLD_MOODLE_USERNAME+" TEXT,"
			+FLD_MOODLE_PASSWORD+" TEXT,"
			+FLD_ALLOW_PARTIAL_PAYMENT+" TEXT)";

	//table names
	public static final String TABLE_ACADEMIC_YEAR = "AcademicYear";
	//Field Names
	public static final String FLD_AC_YEAR = "AcYear";


	/**
	 * Only names are kept for the AcademicYear, WorkingDays, Leave, LateComing and School tables.
	 * No CREATE string in this class builds them, so DatabaseHelper.onCreate does not make them.
	 */
	public static final String TABLE_WORKING_DAYS = "WorkingDays";
	//Field Names
	public static final String FLD_MONTH = "Month";
	public static final String FLD_TOTAL_DAYS = "TotalWorkingDays";
	public static final String FLD_PRESENT_DAYS = "StudentWorkingDays";
	public static final String FLD_ABSENT_DAYS = "StudentAbsentDays";

	public static final String TABLE_LEAVE = "Leave";
	//Field Names
	public static final String FLD_REASON = "Reason";
	public static final String FLD_LEAVE_SESSION = "LeaveSession";
	public static final String FLD_LEAVE_TYPE = "LeaveType";
	public static final String FLD_STATUS = "Status";
	public static final  String FLD_DATE_FROM = "DateFrom";
	public static final String FLD_DATE_TO = "DateTo";
	/**
	 * DateFrom/DateTo and FromDate/ToDate are two distinct column-name pairs. FromDate and ToDate
	 * have the same text as FLD_EVENT_FROM_DATE and FLD_EVENT_TO_DATE, so either constant names
	 * the Events date columns.
	 */
	public static final String FLD_FROM_DATE = "FromDate";
	public static final String FLD_TO_DATE = "ToDate";


	public static final String TABLE_LATE_COMING = "LateComing";
	//Field Names
	public static final String FLD_LATE_DATE = "LateDate";
	public static final String FLD_LATE_TYPE = "LateType";
	public static final String FLD_TIME_FROM = "TimeFrom";
	public static final String FLD_TIME_TO = "TimeTo";

	//Table Name
	public static final String TABLE_EVENTS = "Events";
	//Field Names
	public static final String FLD_EVENT_FROM_DATE = "FromDate";
	public static final String FLD_EVENT_TO_DATE = "ToDate";
	/**
	 * Same text as FLD_MONTH, so the Events and WorkingDays month columns are both named Month.
	 */
	public static final String FLD_EVENT_MONTH = "Month";
	public static final String FLD_EVENT_EVENT = "Event";
	/**
	 * The Events table has no key, so identical events can be stored twice.
	 * DatabaseHelper.onUpgrade adds the Type column for every stored version from 1 to 5.
	 */
	public static final String FLD_EVENT_TYPE = "Type";


	//Create a table

	public static final String CREATE_EVENTS_TABLE ="CREATE TABLE IF NOT EXISTS "
			+ TABLE_EVENTS + " (" + FLD_EVENT_FROM_DATE	+ " TEXT,"
			+ FLD_EVENT_TO_DATE + " TEXT,"
			+ FLD_EVENT_MONTH + " TEXT,"
			+ FLD_EVENT_EVENT + " TEXT,"
			+ FLD_EVENT_TYPE + " TEXT)";

	//Table Name
	public static final String TABLE_MESSAGES = "Messages";
	//Field Names
	public static final String FLD_MESSAGE_ID = "MessageId";
	public static final String FLD_DATE = "Date";
	/**
	 * Messages and Homework both use FLD_DATE and FLD_STATUS. In Messages, MessageId is an INTEGER
	 * PRIMARY KEY, which SQLite treats as the rowid: an insert without it gets the next id, and an
	 * insert with an existing id fails with a constraint error.
	 */
	public static final String FLD_MESSAGE = "Message";

	//Create a table

	public static final String CREATE_MESSAGES_TABLE ="CREATE TABLE IF NOT EXISTS "
			+ TABLE_MESSAGES + " (" + FLD_MESSAGE_ID	+ " INTEGER PRIMARY KEY,"
			+ FLD_DATE + " TEXT,"
			+ FLD_MESSAGE + " TEXT,"
			+ FLD_STATUS + " INTEGER,"
			+ FLD_SCHOOL_CODE + " TEXT,"
			+ FLD_USER_ID + " TEXT)";


	//Table Name
	public static final String TABLE_HOMEWORK = "Homework";
	//Field Names
	public static final String FLD_SUBJECT = "Subject";
	public static final String FLD_DESCRIPTION = "Description";
	public static final String FLD_FILENAME = "FileName";
	/**
	 * Homework rows hold the file name and path as TEXT only. DatabaseHelper.onCreate runs this
	 * table's CREATE string under the name CREATE_HOMEWORK_TEBLE.
	 */
	public static final String FLD_FILEPATH = "FilePath";

	//Create a table

	public static final String CREATE_HOMEWORK_TEBLE ="CREATE TABLE IF NOT EXISTS "
			+ TABLE_HOMEWORK + " (" + FLD_DATE	+ " TEXT,"
			+ FLD_SUBJECT + " TEXT,"
			+ FLD_DESCRIPTION + " TEXT,"
			+ FLD_STATUS + " INTEGER,"
			+ FLD_USER_ID + " TEXT,"
			+ FLD_FILENAME + " TEXT,"
			+ FLD_FILEPATH + " TEXT)";

	//Table Name
	public static final String TABLE_PASSCODE = "Passcode";
	//Field Names
	public static final String FLD_PASSCODE = "_Passcode";

	//Create a table

	public static final String CREATE_PASSCODE_TABLE ="CREATE TABLE IF NOT EXISTS "
			+ TABLE_PASSCODE	+ " (" + FLD_PASSCODE + " TEXT)";

	//Table Name
	public static final String TABLE_SCHOOL = "School";
	//Field Name
	public static final String FLD_SCHOOL_NAME = "SchoolName";



}
