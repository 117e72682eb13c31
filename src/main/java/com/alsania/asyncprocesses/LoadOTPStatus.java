/*
 * Posts the request params to a web service in the background and reports the "Status Code" of the
 * first "ValidateOTP" entry to an OTPStatusListener as an integer code. A progress dialog is
 * always shown in onPreExecute and dismissed in onPostExecute. The student id from the request is
 * kept only when the status is "01". The Fragment or Activity given to a constructor must
 * implement OTPStatusListener, since it is cast to it.
 */
package com.alsania.asyncprocesses;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alsania.apputil.AppUtils;
import com.alsania.apputil.ConnectionUtil;
import com.alsania.listeners.OTPStatusListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadOTPStatus extends AsyncTask<Void, Void, Integer> {

	Activity mActivity;
	Fragment mFragment;
	
	OTPStatusListener mCallBack;
	
	ProgressDialog mProgressDialog;
	public static final String MODULE = "LoadOTPStatus";
	public static String TAG = "";
	
	String 	Str_Status = "", 
					Str_Code = "", 
					Str_ErrorMsg = "", 
					Str_Msg = "";
	String Str_Response = "";
	String Str_Url = "";
	Dialog dialog = null;
	String Student_ID = "";
	
	List<NameValuePair> params = new ArrayList<NameValuePair>(2);
	
	public LoadOTPStatus(Activity mActivity,Fragment mFragment, List<NameValuePair> params, String Str_Url) {
		super();
		this.mActivity = mActivity;
		this.mFragment = mFragment;
		this.params = params;
		this.Str_Url = Str_Url;
		this.mCallBack = (OTPStatusListener)mFragment;
	}

	
	public LoadOTPStatus(Activity mActivity, List<NameValuePair> params, String Str_Url) {
		super();
		this.mActivity = mActivity;
		this.params = params;
		this.Str_Url = Str_Url;
		this.mCallBack = (OTPStatusListener)mActivity;
	}

	protected void onPreExecute() {
		dialog = AppUtils.progressDialog(mActivity);
		dialog.show();
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		TAG = "doInBackground";
		// Codes are 1 to 6 for status "01" to "06", 0 for any other status, 7 for an empty array
		// or a JSON error, 8 for the "UH"/"INA" replies, and 9 for a null reply or any other
		// exception.
		int result = 6;
		try	{
			// Call Service
			ConnectionUtil mServiceCall = new ConnectionUtil();
			System.out.println("Str_Results Service  Url - " + Str_Url);
			String response = mServiceCall.makeServiceCall(Str_Url,
					1, params, mActivity);
			System.out.println("Results Service Response is - " + response);

			if (response != null	&& !response.equals("UH") && !response.equals("INA")) {
				try {	
					TAG = "Registration Response";
					JSONObject json_object = new JSONObject(response);
					// optJSONArray gives null when the key is missing, so the length call below
					// throws NullPointerException, which the outer catch turns into code 9.
					JSONArray json_array = json_object.optJSONArray("ValidateOTP");

					if (json_array.length() > 0) {// If JSON Array consists of data	
						JSONObject jObj = json_array.getJSONObject(0);

						// optString returns an empty string when the key is absent; that matches
						// no case and gives 0.
						Str_Status = jObj.optString("Status Code");
						
						if(Str_Status.equals("01")){
							// The student id is the third request pair; with fewer than three
							// pairs, the outer catch sets code 9.
							Student_ID = params.get(2).getValue();

							result = 1; 
						} else if(Str_Status.equals("02")){
							result = 2; 
						} else if(Str_Status.equals("03")){
							result = 3; 
						} else if(Str_Status.equals("04")){
							result = 4;
						} else if(Str_Status.equals("05")){
							result = 5; 
						}else if(Str_Status.equals("06")){
							result = 6;
						}
						else {
							result = 0; //Unknown response
						}

					}  else if (json_array.length() == 0) {// If JSON Array is empty
						Log.e(MODULE , TAG + " Empty Response");
						result = 7;

					} else {// Unknown Response
						result = 0;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(MODULE , TAG + " JSON Exception Occurs : " + e);
					result = 7;
				}
			} else if (response != null && (response.equals("UH") || response.equals("INA"))) {
				result = 8; //Check Network Conditions
			} else {
				Log.e(MODULE , TAG + " UnknownResponse");
				result = 9; //Unknown response
			}
		} catch (Exception e) {
			Log.e(MODULE , TAG + " Exception Occurs - " + e);
			result = 9; //Unknown response
		}

		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		System.out.println("result : " + result);
		
		// The dialog is always created in onPreExecute, so it is non-null here only as long as
		// that method stays unconditional.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// Both branches make the same call; Student_ID is empty unless the status was "01".
		if (result.intValue() == 1) {//If status code is 01	
			mCallBack.onOTPLoaded(true, Str_Msg, result, Student_ID);
		}
		else {//Any other status
			mCallBack.onOTPLoaded(true, Str_Msg, result, Student_ID);
		}
	}

}
