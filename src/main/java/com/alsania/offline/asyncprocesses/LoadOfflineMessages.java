/*
 * Downloads the current messages for a user off the UI thread and hands them to listeners as
 * Messages models. onPreExecute tells the download listener false. doInBackground posts the
 * request parameters through ConnectionUtil, parses the "CurrentDateMessages" array into the list
 * and picks a status code. onPostExecute tells the download listener true, then passes the list
 * and that code to the messages listener.
 */
package com.alsania.offline.asyncprocesses;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alsania.apputil.ConnectionUtil;
import com.alsania.models.Messages;
import com.alsania.offline.listeners.DownloadMessagesListener;
import com.alsania.offline.listeners.OfflineMessagesListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Integer result is a status code: 1 for at least one message, 2 for a missing or empty array,
 * 3 for a null reply, 4 for a sentinel reply, 5 for a JSON failure and 6 for any other exception.
 */
public class LoadOfflineMessages extends AsyncTask<Void, Void, Integer> {

	/**
	 * Static and shared by all instances; each stage overwrites it, and it prefixes the log lines.
	 */
	public static String TAG 							= "";
	public static final String MODULE					= "LoadOfflineMessagesAsynClass";

	String UserId;

	String Str_Status 									= "";
	String Str_Code 									= "";
	String Str_ErrorMsg 								= "";
	String Str_Msg 										= "";

	String Str_Response 								= "";
	String Str_Url 										= "";

	Activity mActivity;
	Fragment mFragment;

	/**
	 * The first entry is read as the school code for every message, so an empty list ends in
	 * status 6 once a message is parsed.
	 */
	List<NameValuePair> params 							= new ArrayList<NameValuePair>(2);
	ArrayList<Messages> Lst_OfflineMessages 			= new ArrayList<Messages>();
	Messages objMessagesCls 							= null;

	OfflineMessagesListener mCallBack;
	DownloadMessagesListener mCallBackStatus;

	/**
	 * The casts throw ClassCastException unless the activity implements OfflineMessagesListener
	 * and the fragment implements DownloadMessagesListener; UserId stays null here.
	 */
	public LoadOfflineMessages(Activity activity, Fragment fragment, List<NameValuePair> pParams, String Url) {

		this.mActivity										= activity;
		this.mFragment										= fragment;

		if(params != null)
			this.params 									= pParams;

		mCallBack											= (OfflineMessagesListener) activity;
		mCallBackStatus										= (DownloadMessagesListener) fragment;

		this.Str_Url 										= Url;
	}

	public LoadOfflineMessages(Activity activity, List<NameValuePair> pParams, String Url) {

		this.mActivity										= activity;

		if(params != null)
			this.params 									= pParams;

		mCallBack											= (OfflineMessagesListener) activity;
		mCallBackStatus										= (DownloadMessagesListener) activity;

		this.Str_Url 										= Url;
	}

	/**
	 * The only constructor that sets UserId; mActivity stays null and is what gets passed on to
	 * ConnectionUtil.
	 */
	public LoadOfflineMessages(Context mContext, List<NameValuePair> pParams, String Url, String UID){

		if(params != null)
			this.params 									=pParams;

		mCallBack											= (OfflineMessagesListener) mContext;
		mCallBackStatus										= (DownloadMessagesListener) mContext;
		this.UserId 										= UID;
		this.Str_Url 										= Url;

	}

	@Override
	protected void onPreExecute() {

		// Runs on the UI thread before doInBackground.
		mCallBackStatus.onDownloadMessagesLoaded(false);
	}

	@Override
	protected Integer doInBackground(Void... params) {

		int status											= 0;

		try {
			TAG 											= "doInBackground";
			ConnectionUtil conn 							= new ConnectionUtil();

			System.out.println("Str_OfflineMessages Url - "+Str_Url);
			// "UH" and "INA" replies are treated as no connection instead of being parsed.
			Str_Response 									= conn.makeServiceCall(Str_Url, 1, this.params, mActivity);

			System.out.println("Offline Messages Response is - "+Str_Response);

			if(Str_Response != null && !Str_Response.equals("UH") &&  !Str_Response.equals("INA")) {

				try {
					TAG 									= "Offline Messages Response";

					JSONObject json = new JSONObject(Str_Response);
					// optJSONArray gives null for a missing or non-array value, which leads to
					// status 2 rather than 5.
					JSONArray arrMessages 					= json.optJSONArray("CurrentDateMessages");

					if(arrMessages != null && arrMessages.length() > 0){

						if(arrMessages.length() > 0){

							for(int i =0; i< arrMessages.length(); i++){

								JSONObject objSmsDetails  	= arrMessages.getJSONObject(i);

								objMessagesCls				= new Messages();

								objMessagesCls.setMessageId(objSmsDetails.getString("ID"));
								objMessagesCls.setMessage(objSmsDetails.getString("CONTENT"));
								// Date and end time are joined with one space, so SMSSENTDATE "D"
								// and ENDTIME "T" become "D T"; either field missing throws and
								// gives status 5.
								objMessagesCls.setMessageDate(objSmsDetails.getString("SMSSENTDATE") + " " +objSmsDetails.getString("ENDTIME"));
								// Every downloaded message is stored with read status 1.
								objMessagesCls.setMessageReadStatus(1);
								objMessagesCls.setSchoolCode(this.params.get(0).getValue());
								objMessagesCls.setUserId(UserId);
								Lst_OfflineMessages.add(objMessagesCls);
							}

							status = 1; // Response received Successfully

						} else if(arrMessages.length() == 0){
							status = 2; // No Details Recieved
							Str_Msg = Str_Status;
						}
					} else if(arrMessages == null || arrMessages.length() == 0){
						status = 2; // No Details Recieved
						Str_Msg = Str_Status;
					}

				}catch (JSONException e) {
					// Messages parsed before the failing row stay in the list that is delivered.
					e.printStackTrace();
					status = 5; // Unknown Response
					Str_Msg = "Unknown Response";
					Log.e(MODULE, TAG +" Exception Occurs : "+e);
				}
			}else if("UH".equals(Str_Response) ||  "INA".equals(Str_Response)){
				status = 4; // Internet unavailable
				Str_Msg = "Internet is unavailable.Check your settings.";
				Log.e(MODULE, TAG + Str_Status);

			}  else {

				status = 3; // Unknown Response
				Str_Msg = "Unknown Response";
				Log.e(MODULE, TAG + " UnknownResponse");
			}

		}catch (Exception e) {
			// Catches errors outside JSON parsing, including an index error from an empty
			// parameter list.
			status = 6; // Exception Occurred
			Str_Msg = "Internet is unavailable.";
			Log.e(MODULE, TAG +" Exception Occurs - "+e);
		}
		return status;
	}

	@Override
	protected void onPostExecute(Integer status) {

		super.onPostExecute(status);

		System.out.println("result : "+status);

		// The download listener is told the task has finished before the list is delivered.
		mCallBackStatus.onDownloadMessagesLoaded(true);

		// The list is passed for every status, so the caller has to check the status before
		// trusting it.
		if(status == 1)
			mCallBack.onOfflineMessagesLoaded(true, Lst_OfflineMessages,status);
		else
			mCallBack.onOfflineMessagesLoaded(true, Lst_OfflineMessages,status);

	}

}
