/*
 * Runs a background sync that walks every locally stored user in turn and, for each one, fetches
 * the profile image, then messages, then homework from the server through async loaders. The steps
 * are chained through this service's listener callbacks: a loaded image starts the messages
 * request, loaded messages start the homework request, and loaded homework moves on to the next
 * user. The per-user fields (userId, schoolCode, classCode) are shared state, and each request's
 * parameters are built from them. The global AppUtils.CAN_SYNC_DATA flag is cleared when a run
 * starts and set back to true when the chain ends or stops offline, so a second run cannot start
 * while one is in progress. Results that arrive are written to the local database on worker
 * threads, which then raise notifications and set the launcher badge.
 */
package com.alsania.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.IBinder;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DBBandlagudaService extends Service implements
		OfflineUserImageListener,DownloadUserImageListener,OfflineMessagesListener,DownloadMessagesListener,OfflineHomeworksListener,DownloadHomeworksListener {
	private static final String MODULE = "DBBandlagudaService";
	Context context;
	/**
	 * Static and empty until onStart sets it, so log calls in the other methods use whatever value
	 * the last onStart left here.
	 */
	private static String  TAG = "";
	/**
	 * Snapshot of all users taken at the start of a run; currentUserCount indexes into it as the
	 * chain advances.
	 */
	ArrayList<UserClass> UsersList;
	int totalUsersCount = 0,currentUserCount = 0;
	public String userId = "";
	String schoolCode = "";
	String classCode = "";
	private String preSyncDateDynamic = "";
	int eventCount = 0 , currentEvents = 0,EventsCount;
	private String prevSyncDate = "";
	final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };
	private AppUserHelper usrHelperObj = null;
	Calendar c , dateTime;
	DatabaseHelper dbhelper = null;
	ArrayList<UserClass> UsersList1;
	SharedPreferences mPreferences;

	@Override
	public void onCreate() {
		context = this;
		// Read on worker threads to find the user id under "Shared_UserId" when counting unread
		// messages for the badge.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		dbhelper = new DatabaseHelper(context);			
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
	
	@Override
	public void onStart(Intent intent, int startId) {
		TAG = "onStartCommand";
		Log.d(MODULE+TAG," ");
		// Sync starts only when online and no other run holds the flag; clearing the flag before
		// downloading keeps later start requests from starting a parallel chain.
		if(AppUtils.isOnline(context)) {
			if(AppUtils.CAN_SYNC_DATA) {
				AppUtils.CAN_SYNC_DATA = false;
				downloadDataFromServer();
			}
		}		
		super.onStart(intent, startId);
		
	}

	/**
	 * Loads the user list and count, points the shared fields at the first user, and starts the
	 * chain with that user's image request. If there are no users or the device is offline, the
	 * flag is restored right away so a later start can try again.
	 */
	private void downloadDataFromServer() {
		AppUserHelper objDB = new AppUserHelper(context);
		// The count comes from a separate query from the list, and UpdateNextStudentData compares
		// against this count to detect the last user.
		totalUsersCount = objDB.getUserCount();
		UsersList = objDB.getAllUsersDetail();
		objDB.closeDatabase();
		currentUserCount = 0;
		if(UsersList!=null && UsersList .size() > 0) {
			userId = UsersList.get(currentUserCount).getUserId(); 
			schoolCode = UsersList.get(currentUserCount).getSchoolCode();
			classCode = UsersList.get(currentUserCount).getClassId();
			// Stored for the current user but not used by any parameter builder in this class.
			preSyncDateDynamic = UsersList.get(currentUserCount).getPrevSyncDt();
			if(AppUtils.isOnline(context)) {
				LoadUserImage();
			}else {
				AppUtils.CAN_SYNC_DATA = true;
			}
		}else {
			AppUtils.CAN_SYNC_DATA = true;
		}		
	}

	public void  LoadUserImage() {
		Log.d(TAG, "Job running");
		AppUserHelper objDB = new AppUserHelper(context);
		UserClass obj = objDB.getUserDetail(userId);
		objDB.closeDatabase();
		String datetime = "";
		// The stored image URL is passed to the loader when present; otherwise an empty value is
		// passed.
		if(obj != null && obj.getUserImageUrl()!=null && !obj.getUserImageUrl().equals("")) {
			datetime = obj.getUserImageUrl() ;
		}
		new LoadOfflineUserImage(context,FormUrlUserImage(),datetime).execute();
	}
	
	public void  LoadMessages() {
		Log.d(TAG, "Job running");
		// The badge is cleared before fetching, and the message and homework handlers set it again
		// from the new unread counts.
		BadgeUtils.getInstance().clearBadge(getApplicationContext());

		// Users of school code SSPHOLYAN use a different endpoint and loader, with a "0,10" limit
		// parameter; all other schools get the current-date endpoint.
		if (schoolCode.equalsIgnoreCase("SSPHOLYAN")) {
			String LoadMessageURL=AppUtils.G_SERVICE_URL + "GetCurrentDateMessageswithlimit";
			new LoadOfflineMessagesHoly(context, getMessageParams("0,10"), LoadMessageURL, userId).execute();
		} else {
			String LoadMessageURL=AppUtils.G_SERVICE_URL + "GetCurrentDateMessages";
			new LoadOfflineMessages(context, FormUrlMessages(), LoadMessageURL, userId).execute();
		}
	}

	public void  LoadHomeworks() {
		String url = AppUtils.G_SERVICE_URL + "GetHomework";
		new LoadOfflineHomeworks(context,FormUrlHomeworks(),url,userId).execute();
	}

	/**
	 * Advances the chain after a user's homework step. With 3 users and currentUserCount 2, 3 == 2
	 * + 1, so the run ends and the flag is restored. With currentUserCount 0, it moves to index 1
	 * and starts that user's image request.
	 */
	public void UpdateNextStudentData(boolean isload) {
		Log.d(TAG, "Job running");
		if(isload) {
			if(totalUsersCount == currentUserCount + 1) {
				AppUtils.CAN_SYNC_DATA = true;
			}else {
				currentUserCount = currentUserCount + 1;
				if(AppUtils.isOnline(context)) {
					getdownloadUserData(currentUserCount);
				}else {
					AppUtils.CAN_SYNC_DATA = true;
				}
			}
		}
	}
	
	/**
	 * Reassigns the shared per-user fields. This is why the worker threads copy userId and
	 * schoolCode into locals before they start.
	 */
	public void getdownloadUserData(int pos) {
		userId = UsersList.get(pos).getUserId(); 
		schoolCode = UsersList.get(pos).getSchoolCode();
		classCode = UsersList.get(pos).getClassId();
		preSyncDateDynamic = UsersList.get(pos).getPrevSyncDt();
		if(AppUtils.isOnline(context)) {
			LoadUserImage();
		}else {
			AppUtils.CAN_SYNC_DATA = true;
		}
	}
	/**
	 * PrevSyncDate is set to today's date in yyyy-MM-dd using the default locale, not to the
	 * stored previous sync date, so the server is asked for today's messages.
	 */
	public List<NameValuePair> FormUrlMessages() {
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		try {
			params.add(new BasicNameValuePair("SchoolCode", schoolCode));
			params.add(new BasicNameValuePair("ClassId", classCode));
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
			String formattedDate = df.format(new Date());
			params.add(new BasicNameValuePair("PrevSyncDate", formattedDate));
			params.add(new BasicNameValuePair("StudentID", userId));

		} catch (Exception e) {
			System.out.println("Error Occured At Form Url Registration  - " + e.getMessage());
		}
		return params;
	}

	public List<NameValuePair> getMessageParams(String limit) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try {
			nameValuePairs.add(new BasicNameValuePair("SchoolCode", schoolCode));
			nameValuePairs.add(new BasicNameValuePair("ClassId", classCode));
			nameValuePairs.add(new BasicNameValuePair("StudentID", userId));
			nameValuePairs.add(new BasicNameValuePair("Limit", limit));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return nameValuePairs;
	}

	/**
	 * Only the user id matters for the image request. SyncDate is sent with a fixed value.
	 */
	public List<NameValuePair> FormUrlUserImage() {
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		try {
			params.add(new BasicNameValuePair("UserId", userId));
			params.add(new BasicNameValuePair("SyncDate", ""));			
		} catch (Exception e) {
			System.out.println("Error Occured At Form Url Registration  - " + e.getMessage());
		}
		return params;
	}
	public List<NameValuePair> FormUrlHomeworks() {


		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		try {
			params.add(new BasicNameValuePair("SchoolCode",schoolCode));
			params.add(new BasicNameValuePair("ClassId", classCode));
			// Locale.US keeps the digits in the date ASCII whatever the device locale is, unlike
			// the default-locale formatter in FormUrlMessages.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Date date = new Date();
			params.add(new BasicNameValuePair("HomeworkDate",""+df.format(date)));
		} catch (Exception e) {
			System.out.println("Error Occured At Form Url Registration  - " + e.getMessage());
		}

		return params;
	}

	@Override
	public void onDownloadHomeworksLoaded(boolean isLoad) {
		if(isLoad) {
			UpdateNextStudentData(true);
		}
	}

	@Override
	public void onDownloadMessagesLoaded(boolean isLoaded) {
		if(isLoaded) {
			if(AppUtils.isOnline(context)) {
				LoadHomeworks();			
			}else {
				AppUtils.CAN_SYNC_DATA = true;
			}
		}
	}

	@Override
	public void onDownloadUserImageLoaded(boolean isLoaded) {
		if(isLoaded) {			
			if(AppUtils.isOnline(context)) {
				LoadMessages();			
			}else {
				AppUtils.CAN_SYNC_DATA = true;
			}
		}
	}

	@Override
	public void onOfflineHomeworksLoaded(boolean isLoaded,
									   final ArrayList<Homework> objHomeworks, int msg_id) {
		Log.d(TAG, "Job Finished");
		if (isLoaded) {
			// Data is stored only when msg_id is 1. The database work runs on a new thread.
			if(msg_id==1){
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					AppHomeworksHelper appHomeworksHelper = new AppHomeworksHelper(context);
					for (int i = 0; i < objHomeworks.size(); i++) {
						// A homework entry counts as already stored if one with the same date and
						// subject exists, so repeated syncs of the same day add no duplicates.
						if(!appHomeworksHelper.checkHomeWork(objHomeworks.get(i).getDate(),objHomeworks.get(i).getSubject()))
							appHomeworksHelper.addHomework(objHomeworks.get(i));
					}
					// Counts unread homework for today's date. The text is singular for exactly 1
					// and plural otherwise, and the badge is set to the same count.
					int iUnReadHomeworks = appHomeworksHelper.getUnReadHomeWorksCount(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
					if(iUnReadHomeworks > 0) {
						if(iUnReadHomeworks == 1)
							AppUtils.showHomeWorkNotification(context,getResources().getString(R.string.app_name),iUnReadHomeworks + " new homework",iUnReadHomeworks,new Intent(context,ActivitySplash.class));
						else
							AppUtils.showHomeWorkNotification(context,getResources().getString(R.string.app_name),iUnReadHomeworks + " new homeworks",iUnReadHomeworks,new Intent(context,ActivitySplash.class));
						BadgeUtils.getInstance().setBadge(getApplicationContext(), iUnReadHomeworks);
					}
				}
			});
			thread.start();

					
				}
			}
								
				
		
	}

	@Override
	public void onOfflineMessagesLoaded(boolean isLoaded,
			final ArrayList<Messages> objMessages, int msg_id) {
		if (isLoaded) {
			if(msg_id==1) {
				// Copied before the thread starts because UpdateNextStudentData may reassign the
				// fields for the next user while this thread is still running.
				final String syncSchoolCode = schoolCode;
				final String syncUserId = userId;
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {


						AppMessagesHelper appMessagesHelper = new AppMessagesHelper(context);
						AppUserHelper appUserHelper = new AppUserHelper(context);

						final String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
						Calendar c = Calendar.getInstance();
						int year = c.get(Calendar.YEAR);
						int month = c.get(Calendar.MONTH);
						int day = c.get(Calendar.DAY_OF_MONTH);
						int hour = c.get(Calendar.HOUR_OF_DAY);
						int minute = c.get(Calendar.MINUTE);
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						String formattedDate = df.format(c.getTime()).toString();
						String strNotificationMessage = "";
						for (int i = 0; i < objMessages.size(); i++) {
							// Each message date must contain a space. The part after the first
							// space is the time, so a value "D T" gives the pattern "%T", which is
							// used to check whether that timestamp is already stored.
							String[] values = objMessages.get(i).getMessageDate().split(" ");
							final String theMessageDate = values[0];
							final String theMessageTimestamp = "%" + values[1];
							// For SSPHOLYAN, each message is passed to addMessage with no
							// timestamp or date filter. For other schools, a message is added only
							// if its time is not yet stored for this user and its date contains
							// today's yyyy-MM-dd string.
							if (syncSchoolCode.equalsIgnoreCase("SSPHOLYAN")) {
								if (appMessagesHelper.addMessage(objMessages.get(i))) {
                                    strNotificationMessage = strNotificationMessage + objMessages.get(0).getMessage() + " \n";
								}
							}else {
								// Only today's messages whose timestamp is not stored yet
								if(appMessagesHelper.getAllMessageCountbyTimeStamp(syncUserId, theMessageTimestamp) == 0) {
									if (objMessages.get(i).getMessageDate().contains(formattedDate)) {
										if (appMessagesHelper.addMessage(objMessages.get(i))) {
											strNotificationMessage = strNotificationMessage + objMessages.get(i).getMessage() + " \n";
										}
									}
								}
							}
						}
						// The notification count depends on the school code. SSPHOLYAN counts
						// unread messages for the user id in preferences (or "NA" when it is
						// missing). Other schools count the current user's unread messages whose
						// date starts with today's date.
						if (syncSchoolCode.equalsIgnoreCase("SSPHOLYAN")) {
							int iUnReadMessage = appMessagesHelper.getUnreadMessagesCountByStudent(mPreferences.getString("Shared_UserId", "NA"));
							if (iUnReadMessage > 0) {
								if (iUnReadMessage == 1)
									AppUtils.showMessageNotification(context, getResources().getString(R.string.app_name), iUnReadMessage + " new message", iUnReadMessage, new Intent(context, ActivityMessagesHoly.class));
								else
									AppUtils.showMessageNotification(context, getResources().getString(R.string.app_name), iUnReadMessage + " new messages", iUnReadMessage, new Intent(context, ActivityMessagesHoly.class));
							}
						}else {
							int iUnReadMessage = appMessagesHelper.getUnreadMessagesCountByDate(syncUserId, formattedDate + "%");
							if (iUnReadMessage > 0) {
								if (iUnReadMessage == 1)
									AppUtils.showMessageNotification(context, getResources().getString(R.string.app_name), iUnReadMessage + " new message", iUnReadMessage, new Intent(context, ActivityMessages.class));
								else
									AppUtils.showMessageNotification(context, getResources().getString(R.string.app_name), iUnReadMessage + " new messages", iUnReadMessage, new Intent(context, ActivityMessages.class));
							}
						}
						// Uses the last message in the list, so the list must be non-empty. That
						// message's date is stored as the previous sync date of the user id
						// carried on the message.
						String lastmessageId = objMessages.get(objMessages.size() - 1).getMessageDate();
						String userId = objMessages.get(objMessages.size() - 1).getUserId();
						appUserHelper.updateUserPrevsyncDt(userId, objMessages.get(objMessages.size() - 1).getMessageDate());
						// The badge shows the unread count for the preferences user, not for the
						// user that was just synced.
						int iUnReadMessage = appMessagesHelper.getUnreadMessagesCountByStudent(mPreferences.getString("Shared_UserId", "NA"));
						BadgeUtils.getInstance().setBadge(getApplicationContext(), iUnReadMessage);


					}
				});
				thread.start();
			}
		}
	}

	@Override
	public void onOfflineUserImageLoaded(boolean isLoaded,
			final Bitmap bitmap, int msg_id) {
		if (isLoaded) {
			// Copied so the image is stored for the user whose request produced it, even if the
			// shared field has moved on to the next user.
			final String imageUserId = userId;
			if(msg_id==1){
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value of 100 has no effect. The image is
					// stored as PNG bytes in the user's database row.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					byte[] bytearray = bos.toByteArray();
					
					AppUserHelper appUserHelper = new AppUserHelper(context);
					appUserHelper.updateUserImage(imageUserId,bytearray);
					
				}
			});

			thread.start();
			}
		}
	}
	
	/**
	 * Reformats a dd-MM-yyyy string as yyyy-MM-dd. If parsing fails, the exception is printed and
	 * an empty string is returned.
	 */
	public static String getConvertedDate(String date) {
		Date date1 = null;
		String mdate = "";
		try {
			date1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(date);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			mdate = sdf.format(date1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return mdate;
	}
}
