package com.alsania.asyncprocesses;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;

import com.alsania.apputil.AppUtils;
import com.alsania.apputil.ConnectionUtil;
import com.alsania.listeners.UserStatusListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends ForgotPassword (which makes the school send an OTP) and reports the outcome to the calling
 * {@link UserStatusListener} activity as a status 1..9 (see {@link #doInBackground}).
 * Expected answer: {"ForgotPassword":[{"Status Code":"01","StudentId":"8444"}]}.
 */
public class LoadUserStatus extends AsyncTask<Void, Void, Integer> {

	Activity mActivity;

	UserStatusListener mCallBack;

	public static final String MODULE = "LoadUserStatus";
	public static String TAG = "";

	String Str_Status = "",
			Str_Url = "";
	Dialog dialog = null;
	String Student_ID = "";

	List<NameValuePair> params = new ArrayList<NameValuePair>(4);

	public LoadUserStatus(Activity mActivity, List<NameValuePair> params, String Str_Url) {
		super();
		this.mActivity = mActivity;
		this.params = params;
		this.Str_Url = Str_Url;
		this.mCallBack = (UserStatusListener) mActivity;
	}

	protected void onPreExecute() {
		dialog = AppUtils.progressDialog(mActivity);
		dialog.show();
	}

	/**
	 * 1 OTP sent ("01"), 2 not studying this year ("02"), 3 mobile number empty ("03"), 4 user or mobile not
	 * registered ("04"), 5 invalid user id ("05"), 6 OTP message not delivered ("06"), 9 several pupils share the
	 * mobile number, so the username must be given ("07"), 7 empty or unreadable answer, 8 no network.
	 */
	@Override
	protected Integer doInBackground(Void... arg0) {
		TAG = "doInBackground";
		int result = 7;
		try {
			ConnectionUtil mServiceCall = new ConnectionUtil();
			System.out.println("ForgotPassword Service  Url - " + Str_Url);
			String response = mServiceCall.makeServiceCall(Str_Url, 1, params, mActivity);
			System.out.println("ForgotPassword Service Response is - " + response);

			if (response == null || response.equals("UH") || response.equals("INA")) {
				result = 8; //Check Network Conditions
			} else {
				try {
					JSONObject json_object = new JSONObject(response);
					JSONArray json_array = json_object.optJSONArray("ForgotPassword");
					JSONObject jObj = null;
					if (json_array != null && json_array.length() > 0) {
						jObj = json_array.getJSONObject(0);
					} else if (json_array == null && json_object.has("Status Code")) {
						jObj = json_object;
					}

					if (jObj != null) {
						Str_Status = jObj.optString("Status Code");
						Student_ID = jObj.optString("StudentId");
						switch (Str_Status) {
							case "01": result = 1; break;
							case "02": result = 2; break;
							case "03": result = 3; break;
							case "04": result = 4; break;
							case "05": result = 5; break;
							case "06": result = 6; break;
							case "07": result = 9; break;
							default:
								Log.e(MODULE, TAG + " Unknown status " + Str_Status);
								result = 7;
						}
					} else {// Empty response
						Log.e(MODULE, TAG + " Empty Response");
						result = 7;
					}
				} catch (JSONException e) {
					Log.e(MODULE, TAG + " JSON Exception Occurs : " + e);
					result = 7;
				}
			}
		} catch (Exception e) {
			Log.e(MODULE, TAG + " Exception Occurs - " + e);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		System.out.println("result : " + result);

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		mCallBack.onUserDetailsLoaded(result == 1, Student_ID, Str_Status, result);
	}
}
