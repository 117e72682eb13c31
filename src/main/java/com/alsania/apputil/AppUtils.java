/*
 * Holds the logged-in user's session values as mutable static fields, along with shared helpers: a
 * network check, dialog and snackbar builders, date and time formatting, notification posting and
 * scheduling of the periodic sync. The notification helpers all go through showNotificationCustom,
 * which posts on one fixed channel. Depending on the build type in Constants, the sync scheduler
 * either starts a service directly or registers a periodic job.
 */
package com.alsania.apputil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.core.app.NotificationCompat;
import androidx.core.text.HtmlCompat;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.service.DBBandlagudaService;
import com.alsania.service.SmartSchoolJobService;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/** Session globals of the logged-in pupil and the app's shared dialogs, notifications and date helpers. */
public final class AppUtils {

    public final static String MODULE = "AppUtils";
    /**
     * Overwritten before logging, so it holds the name of whichever method set it last.
     */
    public static String TAG = "";

    private static final String CHANNEL_ID = "school_notifications";
    /**
     * The same id is used both to check for the sync job and to schedule it; scheduling replaces
     * any job that already has this id.
     */
    private static final int SYNC_JOB_ID = 101;

    /**
     * Each session field starts empty, false or zero, except CAN_SYNC_DATA, which starts true;
     * nothing in this class sets them.
     */
    public static String G_SERVICE_URL = "";
    public static String G_SCHOOLCODE = "";
    public static String G_USERID = "";
    public static String G_USERNAME = "";
    public static String G_PASSWORD = "";
    public static String G_NAME = "";
    public static String G_USERTYPE = "";
    public static String G_CLASSID = "";
    public static String G_CLASS_NAME = "";
    public static String G_ADMISSION_NO = "";
    public static String G_USER_ROLL = "";
    public static String G_USER_IMAGEURL = "";
    public static String G_SCHOOL_WEBSITE = "";
    public static String G_ACADEMIC_START_DATE = "";
    public static String G_ACADEMIC_END_DATE = "";
    public static String G_FATHER_NAME = "";
    public static String G_FATHER_EMAIL = "";
    public static String G_FATHER_PHONE_NUMBER = "";
    public static String G_GRADE_CATEGORY = "";
    public static String G_PAYMENT_TYPE = "";
    public static String G_PAYMENT_PROVIDER = "";
    public static String G_PAYMENT_HISTORY = "";
    public static String G_HAS_PENDING_PAYMENT = "";
    public static String G_HAS_MULTI_HEAD_PAYMENT = "";
    public static String G_ALLOW_PARTIAL_PAYMENT = "";
    public static String MERCHANT_ID = "";
    public static String PURCHASE_KEY = "";
    public static String SALT_KEY = "";
    public static String PASSCODE = "";
    public static int G_DEFAULT_USER = 0;
    public static boolean PASSCODE_STATUS = false;
    public static boolean MESSAGE_REMINDER = false;
    public static boolean EVENT_REMINDER = false;
    public static boolean EXAM_NOTIFICATION = false;
    public static boolean CAN_SYNC_DATA = true;

    private AppUtils() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The manager check avoids a null dereference, and getActiveNetworkInfo returns null when
        // there is no active network, which counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Holds only a spinner on a transparent background and cannot be dismissed with back or
     * outside taps, so the caller must dismiss it.
     */
    public static Dialog progressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    public static void showAlert(Context context, String title, CharSequence message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    public static void showAlert(Activity activity, String title, String message, int icon) {
        showAlert(activity, title, message);
    }

    public static void showPaymentInstructionDialog(Context context, String title, String message) {
        // The message is parsed as HTML in compact mode, so tags such as b or br format the text
        // of the alert.
        showAlert(context, title, HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT));
    }

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static String GetLocalDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static String getFirstDateOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only the day is reset; the time of day carries over but is not part of the output.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    public static String getLastDateOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // getActualMaximum gives that month's length, so February in a leap year yields day 29 and
        // April yields 30.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    public static String getTimeString(int millis) {
        // Integer division drops the leftover milliseconds, and minutes are not capped at 59:
        // 125000 gives "02:05" and 3700000 gives "61:40".
        int seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int generateRandomNumber() {
        // nextInt(9000) gives 0 to 8999, so the result is always a four-digit number from 1000 to
        // 9999.
        return 1000 + new Random().nextInt(9000);
    }

    public static void clearNotification(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    public static void showNotificationCustom(Context context, int notificationId, String title, String message, int count, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; the channel is created before each post, with the
        // current notification's title as its display name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification id doubles as the request code, so each id keeps its own pending
        // intent, and FLAG_UPDATE_CURRENT puts the newest intent's extras into it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setAutoCancel removes the notification when it is tapped, and count is given as its
        // number.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_message_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setNumber(count)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(notificationId, builder.build());
    }

    public static void showMessageNotification(Context context, String title, String message, int count, Intent intent) {
        // Every message notification uses id 102, and posting with an id already shown replaces
        // that notification rather than adding another.
        showNotificationCustom(context, 102, title, message, count, intent);
    }

    public static void showHomeWorkNotification(Context context, String title, String message, int count, Intent intent) {
        // Homework notifications likewise share id 103.
        showNotificationCustom(context, 103, title, message, count, intent);
    }

    public static void showMessageNotificationWithIntent(int notificationId, Context context, String title, String message, Intent intent) {
        showNotificationCustom(context, notificationId, title, message, 0, intent);
    }

    /**
     * Schedules the background sync job unless it is already scheduled; returns whether it was. The DBBandlaguda
     * build, which its service is named after, starts DBBandlagudaService instead (it syncs once per start).
     */
    public static boolean isMyServiceRunning(Context context) {
        TAG = "isMyServiceRunning";
        // For this build type the method returns false every time, whether or not the service was
        // already running.
        if (Constants.type == Constants.Type.DBBandlaguda) {
            context.startService(new Intent(context, DBBandlagudaService.class));
            return false;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A pending job with this id means the sync is already scheduled, so nothing is
        // rescheduled and true is returned.
        if (scheduler.getPendingJob(SYNC_JOB_ID) != null) {
            return true;
        }
        // 15 * 60 * 1000 ms is 900000 ms, or fifteen minutes, the shortest period JobScheduler
        // allows; the job waits for any network connection.
        JobInfo jobInfo = new JobInfo.Builder(SYNC_JOB_ID, new ComponentName(context, SmartSchoolJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(15 * 60 * 1000L)
                .build();
        scheduler.schedule(jobInfo);
        Log.d(MODULE, TAG + ", sync job scheduled");
        return false;
    }
}
