/*
 * Downloads a user's events off the UI thread and hands them to listeners as a list of Events
 * models. onPreExecute tells the download listener false. doInBackground posts the request
 * parameters through ConnectionUtil, parses the "Events" array and picks a status code.
 * onPostExecute tells the download listener true, then passes the list and that code to the events
 * listener.
 */
package com.alsania.offline.asyncprocesses;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alsania.apputil.ConnectionUtil;
import com.alsania.models.Events;
import com.alsania.offline.listeners.DownloadEventsListener;
import com.alsania.offline.listeners.OfflineEventsListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Integer result is a status code: 1 for at least one event, 2 for an empty array, 3 for a
 * null reply, 4 for a sentinel reply, 5 for a JSON failure and 6 for any other exception.
 */
public class LoadOfflineEvents extends AsyncTask<Void, Void, Integer> {

	/**
	 * Static and shared by all instances; each stage overwrites it, and it prefixes the log lines.
	 */
	public static String TAG 							= "";
	public static final String MODULE					= "LoadOfflineEventsAsynClass";

	String UserId;

	String Str_Status 									= "";
	String Str_Code 									= "";
	String Str_ErrorMsg 								= "";
	String Str_Msg 										= "";

	String Str_Response 								= "";
	String Str_Url 										= "";

	Activity mActivity;
	Fragment mFragment;

	List<NameValuePair> params 							= new ArrayList<NameValuePair>(2);
	/**
	 * Filled in doInBackground and handed over in onPostExecute, whatever the status.
	 */
	ArrayList<Events> Lst_OfflineEvents 				= new ArrayList<Events>();
	Events objEventCls 									= null;

	OfflineEventsListener mCallBack;
	DownloadEventsListener mCallBackStatus;

	/**
	 * The casts throw ClassCastException unless the activity implements OfflineEventsListener and
	 * the fragment implements DownloadEventsListener; UserId stays null here.
	 */
	public LoadOfflineEvents(Activity activity, Fragment fragment, List<NameValuePair> pParams, String Url) {

		this.mActivity										= activity;
		this.mFragment										= fragment;

		if(params != null)
			this.params 									= pParams;

		mCallBack											= (OfflineEventsListener) activity;
		mCallBackStatus										= (DownloadEventsListener) fragment;

		this.Str_Url 										= Url;
	}

	public LoadOfflineEvents(Activity activity, List<NameValuePair> pParams, String Url) {

		this.mActivity										= activity;

		if(params != null)
			this.params 									= pParams;

		mCallBack											= (OfflineEventsListener) activity;
		mCallBackStatus										= (DownloadEventsListener) activity;

		this.Str_Url 										= Url;
	}

	/**
	 * The only constructor that sets UserId; mActivity stays null and is what gets passed on to
	 * ConnectionUtil.
	 */
	public LoadOfflineEvents(Context mContext, List<NameValuePair> pParams, String Url, String UID){

		if(params != null)
			this.params 									=pParams;

		mCallBack											= (OfflineEventsListener) mContext;
		mCallBackStatus										= (DownloadEventsListener) mContext;
		this.Str_Url 										= Url;
		this.UserId 										= UID;
	}

	@Override
	protected void onPreExecute() {

		// Runs on the UI thread before doInBackground.
		mCallBackStatus.onDownloadEventsLoaded(false);
	}

	@Override
	protected Integer doInBackground(Void... params) {

		int status											= 0;

		try {
			TAG 											= "doInBackground";

			ConnectionUtil conn 							= new ConnectionUtil();
			// Uses makeServiceCallNew; as with the other loaders, "UH" and "INA" replies count as
			// no connection.
			Str_Response 									= conn.makeServiceCallNew(Str_Url, 1, this.params, mActivity);

			System.out.println("Offline Events Response is - "+Str_Response);

			if(Str_Response != null && !Str_Response.equals("UH") &&  !Str_Response.equals("INA")) {

				try {
					TAG 									= "Events Response";

					JSONObject json							= new JSONObject(Str_Response);
					// getJSONArray throws when "Events" is missing or not an array, so such a
					// reply gives status 5 rather than 2.
					JSONArray arrEvents 					= json.getJSONArray("Events");

					if(arrEvents.length() > 0){

						for(int i =0; i< arrEvents.length(); i++){

							JSONObject objEvents  			= arrEvents.getJSONObject(i);

							objEventCls						= new Events();

							objEventCls.setFromDate(objEvents.getString("DATEFROM"));
							objEventCls.setToDate(objEvents.getString("DATETO"));
							objEventCls.setDescription(objEvents.getString("DESCRIPTION"));
							// Each event gets the id given to the constructor, null unless the
							// Context constructor was used.
							objEventCls.setUserId(UserId);

							Lst_OfflineEvents.add(objEventCls);
						}

						status = 1; // Response received Successfully

					} else if(arrEvents.length() == 0){
						status = 2; // No Details Recieved
						Str_Msg = Str_Status;
					}

				}catch (JSONException e) {
					e.printStackTrace();
					// Rows parsed before a missing field stay in the list that is passed on.
					status = 5; // Unknown Response
					Str_Msg = "Unknown Response";
					Log.e(MODULE, TAG +" Exception Occurs : "+e);
				}
			}else if("UH".equals(Str_Response) ||  "INA".equals(Str_Response)){
				status = 4; // Internet unavailable
				Str_Msg = "Internet is unavailable.Check your settings.";
				Log.e(MODULE, TAG + Str_Status);

			}  else {

				// Reached only when the reply is null.
				status = 3; // Unknown Response
				Str_Msg = "Unknown Response";
				Log.e(MODULE, TAG + " UnknownResponse");
			}

		}catch (Exception e) {
			// Catches errors outside JSON parsing, such as a failure inside ConnectionUtil.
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
		mCallBackStatus.onDownloadEventsLoaded(true);

		// The list is passed for every status, so the caller has to check the status before
		// trusting it.
		if(status == 1)
			mCallBack.onOfflineEventsLoaded(true, Lst_OfflineEvents,status);
		else
			mCallBack.onOfflineEventsLoaded(true, Lst_OfflineEvents,status);

	}

}
