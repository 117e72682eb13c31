/*
 * Loads a person's messages either from a web service or, when network_flag is false, from the
 * local message database, and reports them to a MessagesListener. The int value chooses the
 * offline action: 1 for group messages, 2 for messages on one date, 3 for updating stored message
 * status and the app badge, and 4 for counting unread messages. onPreExecute shows a progress
 * dialog unless progress_flag is false. doInBackground fills the message list or unread count and
 * sets an integer result code. onPostExecute dismisses the dialog and calls
 * onUnreadMessageCountsLoaded for value 4, or onMessagesLoaded otherwise.
 */
package com.alsania.asyncprocesses;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BadgeUtils;
import com.alsania.apputil.ConnectionUtil;
import com.alsania.listeners.MessagesListener;
import com.alsania.models.Messages;
import com.alsania.repository.database.AppMessagesHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Load Messages Details
 */
public class LoadMessages extends AsyncTask<Void, Void, Integer> {

	Activity mActivity;
	Fragment mFragment;
	
	MessagesListener mCallBack;	
	
	ProgressDialog mProgressDialog;
	public static final String MODULE = "LoadMessages";
	/**
	 * Static, so it is shared by all instances and names only the most recent step for log lines.
	 */
	public static String TAG = "";
	
	String 	Str_Status = "", 
					Str_Code = "", 
					Str_ErrorMsg = "", 
					Str_Msg = "";
	String Str_Response = "";
	String Str_Url = "";
	int unreadMsgCount = 0 ;
	/**
	 * Both default to true, so the first constructor and the Activity-only one always use the
	 * network and show a dialog.
	 */
	boolean network_flag = true,progress_flag = true;
	Dialog dialog = null;
	
	List<NameValuePair> params = new ArrayList<NameValuePair>(2);
	Messages objMessagesCls = new Messages();
	ArrayList<Messages> Lst_Messages = new ArrayList<Messages>();
	/**
	 * Zero unless passed in; with network_flag false, a zero value falls to the last else and
	 * yields result 0.
	 */
	int value ;

	public LoadMessages(Activity mActivity, Fragment mFragment,	List<NameValuePair> params, String Str_Url,	boolean network_flag) {
		super();
		this.mActivity = mActivity;
		this.mFragment = mFragment;
		this.params = params;
		this.network_flag = network_flag;
		this.Str_Url = Str_Url;
		// The cast means the Fragment must implement MessagesListener, or construction throws
		// ClassCastException.
		this.mCallBack = (MessagesListener)mFragment;
	}

	public LoadMessages(Activity mActivity, Fragment mFragment,	List<NameValuePair> params, String Str_Url,	boolean network_flag, int value) {
		super();
		this.mActivity = mActivity;
		this.mFragment = mFragment;
		this.params = params;
		this.network_flag = network_flag;
		this.Str_Url = Str_Url;
		this.mCallBack = (MessagesListener)mFragment;
		this.value = value;
	}
	
	public LoadMessages(Activity mActivity, Fragment mFragment,	List<NameValuePair> params, String Str_Url,	boolean network_flag, int value,boolean progress_flag) {
		super();
		this.mActivity = mActivity;
		this.mFragment = mFragment;
		this.params = params;
		this.Str_Url = Str_Url;
		this.network_flag = network_flag;
		this.progress_flag = progress_flag;
		this.mCallBack = (MessagesListener)mFragment;
		this.value = value;
	}

	/**
	 * Messages Call back
	 * @param mActivity
	 * @param params
	 * @param Str_Url
	 */
	public LoadMessages(Activity mActivity, List<NameValuePair> params, String Str_Url) {
		super();
		this.mActivity = mActivity;
		this.params = params;
		this.Str_Url = Str_Url;
		// Only this constructor casts the Activity instead of a Fragment; it leaves value at 0 and
		// both flags true.
		this.mCallBack = (MessagesListener)mActivity;
	}

	@Override
	protected void onPreExecute() {
		if(progress_flag)
		{
			dialog = AppUtils.progressDialog(mActivity);
			dialog.show();
		}
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		TAG = "doInBackground";
		// The result stays 2 in offline cases 1, 2 and 4 when nothing is found, because those
		// cases set a result only on success.
		int result = 2;//No Records
		if(network_flag){//if internet connection available
			try	{
				// Call Service
				ConnectionUtil mServiceCall = new ConnectionUtil();
				System.out.println("Str_Message Service  Url - " + Str_Url);
				Str_Response = mServiceCall.makeServiceCall(Str_Url,1, params, mActivity);
				System.out.println("Message Service Response is - " + Str_Response);

				if (Str_Response != null && !Str_Response.equals("UH") && !Str_Response.equals("INA")) {
					try {	
						TAG = "Messages Response";
						// The reply must be a JSON array whose first element is itself the array
						// of message rows; any other shape throws JSONException and gives code 5.
						JSONArray json_array = new JSONArray(Str_Response);
						
						JSONArray messageRows = json_array.getJSONArray(0);//StoreProcedure

						if (messageRows.length() > 0) {// If JSON Array consists of data
							for (int i = 0; i < messageRows.length(); i++) {
								
								JSONObject obj = messageRows.getJSONObject(i);
								
								objMessagesCls = new Messages();
								
								String content = obj.getString("CONTENT");
										
								String smsSentDate = obj.getString("SMSSENTDATE");
								
								objMessagesCls.setMessage(content);
								objMessagesCls.setMessageDate(smsSentDate);
								// Only CONTENT and SMSSENTDATE are read from each row, so every
								// message fetched online starts as unread.
								objMessagesCls.setMessageReadStatus(0);//0 : Unread, 1: Read
								// Rows added before a JSON error stay in Lst_Messages, and that
								// partial list still reaches the listener with code 5.
								Lst_Messages.add(objMessagesCls);
							}
							
							result = 1; //Messages loaded successfully
						}  else if (messageRows.length() == 0) {// If JSON Array is empty
							Str_Msg = Str_Status;

							result = 2;
						} else {// Unknown Response
							result = 0; //Unknown Response
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Str_Msg = "Unknown Response";
						result = 5;//Exception occurs
						Log.e(MODULE , TAG + " Exception Occurs : " + e);
					}
				} else if ("UH".equals(Str_Response) || "INA".equals(Str_Response)) {
					//supress this stucture after web service will work
					
					objMessagesCls = new Messages();
					objMessagesCls.setMessage("\n" +
							"Hai! This is a test message\n" +
							"From DEMOSCH\n" +
							"Please complete messages web service\n");
					objMessagesCls.setMessageDate(getDate());
					objMessagesCls.setMessageReadStatus(0);//0 : Unread, 1: Read
					Lst_Messages.add(objMessagesCls);
					
					//Comment this code block after web service will work
					result = 1;
					Str_Msg = "Messages loaded";
					Log.e(MODULE , TAG + Str_Status);
				} else {
					Log.e(MODULE , TAG + " UnknownResponse");
					Str_Msg = "Unknown Response";
					result = 3; ///Unknown Response
				}
			} catch (Exception e) {
				Log.e(MODULE , TAG + " Exception Occurs - " + e);
				Str_Msg = "Internet is unavailable.";
				result = 6; //@ exceptionoccurs
			}
		}else{//if internet connection not available, get informations from DB
			
			// This branch has no try block, so a params list too short for the indexes read below,
			// or a non-numeric count for value 3, throws out of doInBackground instead of giving a
			// result code.
			if(value == 1){
				//group messages of the person
				String p_id = params.get(3).getValue().toString();
				Lst_Messages = new AppMessagesHelper(mActivity)
				.getAllGroupMessages(p_id);
				if (Lst_Messages != null && Lst_Messages.size() > 0) {
					Str_Msg = "Messages Loaded";
					result = 1; //Messages loaded successfully
				} else{
					Str_Msg = "No messages";
				}
			}
			else if(value == 2){
				
				//messages of the person for the given date
				String p_id = params.get(0).getValue().toString();
				String current_date = params.get(1).getValue().toString();
				Lst_Messages = new AppMessagesHelper(mActivity).getAllMessages(p_id,current_date);
				if (Lst_Messages != null && Lst_Messages.size() > 0) {
					Str_Msg = "Messages Loaded";
					result = 1; //Messages loaded successfully
				} else{
					Str_Msg = "No messages";
				}
			}
			else if(value == 3){
				//update message counts
				String p_id = params.get(0).getValue().toString();
				int counts = Integer.parseInt(params.get(1).getValue().toString());
				String t_id = params.get(2).getValue().toString();
				String sms_date = params.get(3).getValue().toString();
				// The count from params is also set as the badge number, and result 0 sends
				// onMessagesLoaded an empty list.
				new AppMessagesHelper(mActivity).updateMessageStatus(p_id,t_id,counts,sms_date);
				// Updating messages count
				BadgeUtils.getInstance().setBadge(mActivity, counts);
				result = 0;
			}
			else if(value == 4){
				// Only the count is kept here; Lst_Messages is untouched, and onPostExecute sends
				// just unreadMsgCount for value 4.
				unreadMsgCount = new AppMessagesHelper(mActivity).getAllUnreadMessagesCount();
				if (unreadMsgCount > 0) {
					result = 1; //Messages loaded successfully
				} else{
					Str_Msg = "No messages";
				}
			}
			else {
				result = 0;
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		System.out.println("result : " + result);
		
		//The dialog is null when no progress dialog was shown
		if (dialog!= null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// For value 4 only onUnreadMessageCountsLoaded is called; offline, its result is 1 when
		// the count is above zero and 2 when the count is zero.
		if (result.intValue() == 1 && value != 4) {//If messages loaded successfully
			mCallBack.onMessagesLoaded(true, Lst_Messages, result);
		}
		else {//If messages loading failed, or unread count requested
			if(value != 4){
				mCallBack.onMessagesLoaded(true, Lst_Messages, result);
			}else if(value == 4){
				mCallBack.onUnreadMessageCountsLoaded(true, unreadMsgCount, result);
			}
		}
	}
	
	/**
	 * Return Current Date
	 * 
	 * @return String
	 */
	public String getDate() {
		// Formats the current time as a four-digit year, month and day joined by hyphens in the
		// device's default locale; it dates the message built when the reply is "UH" or "INA".
		@SuppressWarnings("deprecation")
		String sysdate = new SimpleDateFormat("yyyy-MM-dd", Locale
				.getDefault()).format(new Date());
		return sysdate;
	}
}
