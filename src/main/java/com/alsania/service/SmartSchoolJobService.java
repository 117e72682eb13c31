/*
 * Runs a background sync job that works through the locally stored users in order, downloading
 * each user's messages and then homeworks and saving new items locally with notifications and an
 * app badge. Starting the job claims the global AppUtils.CAN_SYNC_DATA flag and loads the user
 * list; the current user's id, school code, class code and previous sync date live in fields that
 * each request builder reads. The listener callbacks chain the steps: a finished message download
 * starts homeworks, and a finished homework download advances to the next user. After the last
 * user, or whenever the device is found offline, endSync releases the flag and finishes the job.
 * Saving downloaded items and raising notifications run on separate threads started from the
 * callbacks.
 */
package com.alsania.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BadgeUtils;
import com.alsania.models.Homework;
import com.alsania.models.Messages;
import com.alsania.models.UserClass;
import com.alsania.offline.asyncprocesses.LoadOfflineHomeworks;
import com.alsania.offline.asyncprocesses.LoadOfflineMessages;
import com.alsania.offline.asyncprocesses.LoadOfflineMessagesHoly;
import com.alsania.offline.asyncprocesses.LoadOfflineUserImage;
import com.alsania.offline.listeners.DownloadHomeworksListener;
import com.alsania.offline.listeners.DownloadMessagesListener;
import com.alsania.offline.listeners.DownloadUserImageListener;
import com.alsania.offline.listeners.OfflineHomeworksListener;
import com.alsania.offline.listeners.OfflineMessagesListener;
import com.alsania.offline.listeners.OfflineUserImageListener;
import com.alsania.repository.database.AppHomeworksHelper;
import com.alsania.repository.database.AppMessagesHelper;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.database.DatabaseHelper;
import com.alsania.view.activities.ActivityMessages;
import com.alsania.view.activities.ActivityMessagesHoly;
import com.alsania.view.activities.ActivitySplash;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own listener for every download step, so the order of the sync is set by which
 * callback starts which next load.
 */
public class SmartSchoolJobService extends JobService implements OfflineUserImageListener, DownloadUserImageListener,
        OfflineMessagesListener, DownloadMessagesListener, OfflineHomeworksListener, DownloadHomeworksListener {
    private static final String TAG = "JobService";
    /**
     * Holds the service itself, set in onCreate, and is handed to every database helper and async
     * task, so none of them may be created before onCreate runs.
     */
    private Context context;
    /**
     * Snapshot of the users taken at the start of each job and indexed by currentUserCount; later
     * database changes are not seen until the next job.
     */
    ArrayList<UserClass> UsersList;
    Calendar calendar;
    Calendar dateTime;
    SharedPreferences mPreferences;

    /**
     * totalUsersCount comes from a separate count query, while the loop indexes UsersList, so the
     * loop relies on the count and the list size agreeing.
     */
    int totalUsersCount = 0,
            currentUserCount = 0;
    /**
     * These fields describe the user currently being synced and are overwritten when the loop
     * advances, which is why the message-saving thread copies them first.
     */
    public String userId = "";
    String schoolCode = "";
    String classCode = "";
    private String preSyncDateDynamic = "";
    final String[] MONTHS = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Oct", "Nov", "Dec"};
    private DatabaseHelper dbhelper = null;
    /**
     * Parameters of the running job, kept so endSync can call jobFinished later from a callback;
     * null means no job is waiting to be finished.
     */
    private JobParameters mParams;

    @Override
    public void onCreate() {
        Log.d(TAG, "On_Create");
        context = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        dbhelper = new DatabaseHelper(context);
        super.onCreate();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "Job Started");

        startBackgroundWork(params);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "Job Cancelled");
        return false;
    }

    private void startBackgroundWork(JobParameters params) {
        // CAN_SYNC_DATA works as a global lock: it is cleared here and set again only in endSync,
        // so a job that starts while another sync holds it finishes at once without syncing.
        if (AppUtils.isOnline(context) && AppUtils.CAN_SYNC_DATA) {
            AppUtils.CAN_SYNC_DATA = false;
            // Stored before any download starts so that every later path into endSync can finish
            // this same job.
            mParams = params;
            Log.d(TAG, "Job running");
            downloadDataFromServer();

        } else
            jobFinished(params, false);
    }

    private void downloadDataFromServer() {
        // The count and the full list are read in one helper session, which is then closed before
        // any network work begins.
        AppUserHelper helper = new AppUserHelper(context);
        totalUsersCount = helper.getUserCount();
        UsersList = helper.getAllUsersDetail();
        helper.closeDatabase();
        // The index is reset so every job starts again from the first stored user.
        currentUserCount = 0;
        // A null or empty user list ends the job straight away through endSync, which also
        // releases the lock.
        if (UsersList != null && UsersList.size() > 0) {
            userId = UsersList.get(currentUserCount).getUserId();
            schoolCode = UsersList.get(currentUserCount).getSchoolCode();
            classCode = UsersList.get(currentUserCount).getClassId();
            preSyncDateDynamic = UsersList.get(currentUserCount).getPrevSyncDt();
            if (AppUtils.isOnline(context)) {
                LoadMessages();
            } else
                endSync();
        } else
            endSync();

    }

    /**
     * Sends the stored image URL, or an empty string when the user has none, with the user id; the
     * download callback for this step continues with LoadMessages for the same user.
     */
    public void LoadUserImage() {
        Log.d(TAG, "Job running");
        String imageurl = "";

        AppUserHelper helper = new AppUserHelper(context);
        UserClass objUser = helper.getUserDetail(userId);
        helper.closeDatabase();
        if (objUser != null) {
            if (objUser.getUserImageUrl() != null && !objUser.getUserImageUrl().equals(""))
                imageurl = objUser.getUserImageUrl();
        }
        new LoadOfflineUserImage(context, FormUrlUserImage(), imageurl).execute();

    }

    public void LoadMessages() {
        Log.d(TAG, "Job running");
        String RESOURCE_URL = "";

        // The badge is cleared before each user's fetch and set again by the saving threads once
        // new counts are known.
        BadgeUtils.getInstance().clearBadge(getApplicationContext());
        String schoolcode = "";
        schoolcode = schoolCode;
        // These schools use the paged message service
        if (schoolcode.equalsIgnoreCase("SSPHOLYAN") || schoolcode.equalsIgnoreCase("KLMAUX")
                || schoolcode.equalsIgnoreCase("SSPDBEGMR") || schoolcode.equalsIgnoreCase("SSPDBEGMRPR")
                || schoolcode.equalsIgnoreCase("DBEMREXC")) {
            // The paged request sends a fixed window of "0,10" and no sync date; the same five
            // school codes are checked again in onOfflineMessagesLoaded, so both lists must change
            // together.
            RESOURCE_URL = AppUtils.G_SERVICE_URL + "GetCurrentDateMessageswithlimit";
            new LoadOfflineMessagesHoly(context, getMessageParams("0,10"), RESOURCE_URL, userId).execute();
        } else {
            // All other schools get the plain endpoint, whose parameters carry today's date rather
            // than a limit.
            RESOURCE_URL = AppUtils.G_SERVICE_URL + "GetCurrentDateMessages";
            new LoadOfflineMessages(context, FormUrlMessages(), RESOURCE_URL, userId).execute();
        }
    }

    public void LoadHomeworks() {
        // Homeworks are fetched only after the message step for the same user reports success, and
        // use the school and class fields of that user.
        String RESOURCE_URL = AppUtils.G_SERVICE_URL + "GetHomework";
        new LoadOfflineHomeworks(context, FormUrlHomeworks(), RESOURCE_URL, userId).execute();
    }

    /**
     * Advances the loop after a user's homework step; for example with three users, finishing
     * index 2 gives 3 == 2 + 1 and ends the sync, while finishing index 0 moves on to index 1. A
     * false result starts nothing further.
     */
    public void UpdateNextStudentData(boolean result) {
        Log.d(TAG, "Job running");
        if (result) {
            if (totalUsersCount == currentUserCount + 1) {
                endSync();
            } else {
                currentUserCount++;
                // Connectivity is checked again before each user, so going offline midway ends the
                // job instead of leaving it open.
                if (AppUtils.isOnline(context))
                    getdownloadUserData(currentUserCount);
                else
                    endSync();
            }
        }
    }

    /**
     * The lock is released first, then the job is finished only once: clearing mParams makes a
     * second call skip jobFinished.
     */
    private void endSync() {
        AppUtils.CAN_SYNC_DATA = true;
        if (mParams != null) {
            jobFinished(mParams, false);
            mParams = null;
        }
    }

    /**
     * Loads the given index into the current-user fields and restarts the per-user chain at
     * messages; the index must be below UsersList.size().
     */
    public void getdownloadUserData(int currentuser) {
        userId = UsersList.get(currentuser).getUserId();
        schoolCode = UsersList.get(currentuser).getSchoolCode();
        classCode = UsersList.get(currentuser).getClassId();
        preSyncDateDynamic = UsersList.get(currentuser).getPrevSyncDt();
        if (AppUtils.isOnline(context)) {
            LoadMessages();
        } else
            endSync();
    }


    /**
     * Builds the plain message request; PrevSyncDate is today's date formatted as yyyy-MM-dd with
     * the default locale, not the stored preSyncDateDynamic value.
     */
    public List<NameValuePair> FormUrlMessages() {
        String SchoolCode = "";
        String ClassId = "";
        // The capacity of 2 is only an initial size; the list grows to hold all four pairs.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        try {
            SchoolCode = schoolCode;
            ClassId = classCode;

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = new Date();
            String CurrentDate = dateFormat.format(date);
            nameValuePairs.add(new BasicNameValuePair("SchoolCode", SchoolCode));
            nameValuePairs.add(new BasicNameValuePair("ClassId", ClassId));
            nameValuePairs.add(new BasicNameValuePair("PrevSyncDate", CurrentDate));
            nameValuePairs.add(new BasicNameValuePair("StudentID", userId));
        } catch (Exception localException) {
            // On failure, whatever pairs were added before the exception are still returned.
            System.out.println("Error Occured At Form Url Registration  - " + localException.getMessage());
        }
        return nameValuePairs;
    }

    /**
     * Builds the paged message request; the limit string is passed through unchanged, as in the
     * "0,10" window used by LoadMessages.
     */
    public List<NameValuePair> getMessageParams(String limit) {
        String SchoolCode = "", ClassId = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            SchoolCode = schoolCode;
            ClassId = classCode;
            nameValuePairs.add(new BasicNameValuePair("SchoolCode", SchoolCode));
            nameValuePairs.add(new BasicNameValuePair("ClassId", ClassId));
            nameValuePairs.add(new BasicNameValuePair("StudentID", userId));
            nameValuePairs.add(new BasicNameValuePair("Limit", limit));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nameValuePairs;
    }

    public List<NameValuePair> FormUrlUserImage() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        try {
            nameValuePairs.add(new BasicNameValuePair("UserId", userId));
            // SyncDate is always sent empty for the image request.
            nameValuePairs.add(new BasicNameValuePair("SyncDate", ""));
        } catch (Exception localException) {
            System.out.println("Error Occured At Form Url Registration  - " + localException.getMessage());
        }
        return nameValuePairs;
    }

    /**
     * Asks for homework dated today, formatted as yyyy-MM-dd with Locale.US, together with the
     * current user's school and class.
     */
    public List<NameValuePair> FormUrlHomeworks() {
        String SchoolCode = "";
        String ClassId = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        try {
            SchoolCode = schoolCode;
            ClassId = classCode;
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String CurrentDate = dateFormat.format(new Date());

            nameValuePairs.add(new BasicNameValuePair("SchoolCode", SchoolCode));
            nameValuePairs.add(new BasicNameValuePair("ClassId", ClassId));
            nameValuePairs.add(new BasicNameValuePair("HomeworkDate", CurrentDate));
        } catch (Exception localException) {
            System.out.println("Error Occured At Form Url Registration  - " + localException.getMessage());
        }
        return nameValuePairs;
    }

    @Override
    public void onDownloadHomeworksLoaded(boolean result) {
        if (result) {
            UpdateNextStudentData(true);
        }
    }

    @Override
    public void onDownloadMessagesLoaded(boolean result) {
        if (result) {
            if (AppUtils.isOnline(context))
                LoadHomeworks();
            else
                endSync();
        }
    }

    @Override
    public void onDownloadUserImageLoaded(boolean result) {
        if (result) {
            if (AppUtils.isOnline(context))
                LoadMessages();
            else
                endSync();
        }
    }

    @Override
    public void onOfflineHomeworksLoaded(boolean result, final ArrayList<Homework> objHomeworks,
                                         int serverresultcode) {
        Log.d(TAG, "Job Finished");
        if (result) {
            // Only server result code 1 leads to saving; other codes and false results store
            // nothing here.
            if (serverresultcode == 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppHomeworksHelper helper = new AppHomeworksHelper(context);
                        for (int i = 0; i < objHomeworks.size(); i++) {
                            // A homework is added only when none is stored with the same date and
                            // subject, so repeated syncs on one day do not duplicate entries.
                            if (!helper.checkHomeWork(objHomeworks.get(i).getDate(), objHomeworks.get(i).getSubject())) {
                                helper.addHomework(objHomeworks.get(i));
                            }
                        }
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date date = new Date();
                        String CurrentDate = dateFormat.format(date);
                        // The unread count covers today's homeworks only, matching the date sent
                        // in FormUrlHomeworks.
                        int unreadhomeworkscount = helper.getUnReadHomeWorksCount(CurrentDate);
                        if (unreadhomeworkscount > 0) {
                            // The singular and plural wording is picked from the count, and both
                            // use notification id 103, separate from the messages' id 102, and
                            // open the splash screen.
                            if (unreadhomeworkscount == 1) {
                                AppUtils.showNotificationCustom(context, 103,
                                        getResources().getString(R.string.app_name),
                                        unreadhomeworkscount + " new homework",
                                        unreadhomeworkscount,
                                        new Intent(context, ActivitySplash.class));
                            } else {
                                AppUtils.showNotificationCustom(context, 103,
                                        getResources().getString(R.string.app_name),
                                        unreadhomeworkscount + " new homeworks",
                                        unreadhomeworkscount,
                                        new Intent(context, ActivitySplash.class));
                            }
                            // The badge shows the unread homework count; the message thread may
                            // overwrite it with its own count.
                            BadgeUtils.getInstance().setBadge(getApplicationContext(), unreadhomeworkscount);
                        }
                    }
                }).start();

            }
        }
    }

    @Override
    public void onOfflineMessagesLoaded(boolean result, final ArrayList<Messages> objMessages,
                                        int serverresultcode) {
        if (result) {
            if (serverresultcode == 1) {
                // Copied before the thread starts because the loop may already have moved the
                // shared fields on to the next user by the time the thread runs.
                final String syncSchoolCode = schoolCode;
                final String syncUserId = userId;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppMessagesHelper helper = new AppMessagesHelper(context);
                        AppUserHelper userhelper = new AppUserHelper(context);
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date date = new Date();
                        String Date = dateFormat.format(date);

                        Calendar cal = Calendar.getInstance();
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);


                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        String CurrentDate = formatter.format(cal.getTime()).toString();
                        String newmessage = "";
                        for (int i = 0; i < objMessages.size(); i++) {
                            String Message_Timestamp = objMessages.get(i).getMessageDate();
                            // Each message date must contain a space: the part before it is the
                            // date and the part after it is the time, so "A B" gives date "A" and
                            // time pattern "%B".
                            String[] splitMsg = Message_Timestamp.split(" ");
                            String Date_TimeStamp = splitMsg[0];
                            String TimeStamp = "%" + splitMsg[1];
                            // The plain schools store a message only if this user has no stored
                            // message matching the time pattern and the message date contains
                            // today's date.
                            if (!syncSchoolCode.equalsIgnoreCase("SSPHOLYAN") && !syncSchoolCode.equalsIgnoreCase("KLMAUX")
                                    && !syncSchoolCode.equalsIgnoreCase("SSPDBEGMR") && !syncSchoolCode.equalsIgnoreCase("SSPDBEGMRPR")
                                    && !syncSchoolCode.equalsIgnoreCase("DBEMREXC")) {
                                int msgTimecount = helper.getAllMessageCountbyTimeStamp(syncUserId, TimeStamp);
                                if (msgTimecount == 0 && objMessages.get(i).getMessageDate().contains(CurrentDate)) {
                                    if (helper.addMessage(objMessages.get(i))) {
                                        newmessage = newmessage + objMessages.get(i).getMessage() + " \n";
                                    }
                                }
                            } else {
                                // The paged schools store every message the helper accepts, with
                                // no time or date check here.
                                if (helper.addMessage(objMessages.get(i))) {
                                    newmessage = newmessage + objMessages.get(0).getMessage() + " \n";
                                }
                            }
                        }
                        if (!syncSchoolCode.equalsIgnoreCase("SSPHOLYAN") && !syncSchoolCode.equalsIgnoreCase("KLMAUX")
                                && !syncSchoolCode.equalsIgnoreCase("SSPDBEGMR") && !syncSchoolCode.equalsIgnoreCase("SSPDBEGMRPR")
                                && !syncSchoolCode.equalsIgnoreCase("DBEMREXC")) {
                            // The unread count for plain schools is filtered by user and by
                            // today's date prefix, and the notification opens ActivityMessages.
                            int unreadMessagesCount = helper.getUnreadMessagesCountByDate(syncUserId, CurrentDate + "%");
                            if (unreadMessagesCount > 0) {
                                if (unreadMessagesCount == 1) {
                                    AppUtils.showNotificationCustom(context, 102,
                                            getResources().getString(R.string.app_name),
                                            unreadMessagesCount + " new message",
                                            unreadMessagesCount,
                                            new Intent(context, ActivityMessages.class));
                                } else {
                                    AppUtils.showNotificationCustom(context, 102,
                                            getResources().getString(R.string.app_name),
                                            unreadMessagesCount + " new messages",
                                            unreadMessagesCount,
                                            new Intent(context, ActivityMessages.class));
                                }
                            }
                        } else {
                            // Paged schools count unread messages for the id saved under the
                            // "Shared_UserId" preference, with "NA" when it is missing, and open
                            // ActivityMessagesHoly.
                            String getusername = mPreferences.getString("Shared_UserId", "NA");
                            int unreadMessagesCount = helper.getUnreadMessagesCountByStudent(getusername);
                            if (unreadMessagesCount > 0) {
                                if (unreadMessagesCount == 1) {
                                    AppUtils.showNotificationCustom(context, 102,
                                            getResources().getString(R.string.app_name),
                                            unreadMessagesCount + " new message",
                                            unreadMessagesCount,
                                            new Intent(context, ActivityMessagesHoly.class));
                                } else {
                                    AppUtils.showNotificationCustom(context, 102,
                                            getResources().getString(R.string.app_name),
                                            unreadMessagesCount + " new messages",
                                            unreadMessagesCount,
                                            new Intent(context, ActivityMessagesHoly.class));
                                }
                            }
                        }
                        // Expects a non-empty list: the last message's user id and date become
                        // that user's previous sync date, and with no messages size() - 1 is -1
                        // and get throws.
                        String LastsyncDt = objMessages.get(objMessages.size() - 1).getMessageDate();
                        userhelper.updateUserPrevsyncDt(objMessages.get(objMessages.size() - 1).getUserId(),
                                objMessages.get(objMessages.size() - 1).getMessageDate());
                        userhelper.closeDatabase();
                        {
                            // The badge ends up showing the unread count for the preference user,
                            // whichever school branch ran above.
                            String getusername = mPreferences.getString("Shared_UserId", "NA");
                            int unreadhomeworkscount = helper.getUnreadMessagesCountByStudent(getusername);
                            BadgeUtils.getInstance().setBadge(getApplicationContext(), unreadhomeworkscount);
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void onOfflineUserImageLoaded(boolean result, final Bitmap bitmap, int serverresultcode) {
        if (result) {
            if (serverresultcode == 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect on the bytes
                        // produced.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] image = stream.toByteArray();
                        AppUserHelper helper = new AppUserHelper(context);
                        // userId is read when the thread runs, not when the callback fires, so the
                        // image is stored under whichever user is current at that moment.
                        helper.updateUserImage(userId, image);
                    }
                }).start();
            }
        }
    }

    /**
     * Turns a day-month-year string such as "dd-MM-yyyy" into year-month-day "yyyy-MM-dd"; input
     * that cannot be parsed returns an empty string after the stack trace is printed.
     */
    public static String getConvertedDate(String input) {
        Date olddate;
        String newdate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        try {
            olddate = sdf.parse(input);
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            newdate = sdf.format(olddate);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return newdate;
    }
}
