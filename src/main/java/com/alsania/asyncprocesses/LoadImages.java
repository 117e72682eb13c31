/*
 * Fetches a gallery listing from a web service in the background. It turns each listed image name
 * into a full URL on the school website stored in shared preferences, and hands the list back to
 * the Activity or Fragment that started it. onPreExecute may show a progress dialog.
 * doInBackground makes the network call, parses the reply and picks an integer result code.
 * onPostExecute closes the dialog and calls the GalleryListener with the list and that code.
 */
package com.alsania.asyncprocesses;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alsania.apputil.AppUtils;
import com.alsania.apputil.ConnectionUtil;
import com.alsania.listeners.GalleryListener;
import com.alsania.models.GalleryList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadImages extends AsyncTask<Void, Void, Integer> {

	Activity mActivity;
	Fragment mFragment;
	
	/**
	 * Set in each constructor by casting the Fragment or Activity, so a caller that does not
	 * implement GalleryListener fails with ClassCastException at construction.
	 */
	GalleryListener mCallBack;	
	
	ProgressDialog mProgressDialog;
	public static final String MODULE = "LoadGallery";
	/**
	 * Static, so every running instance of this task writes the same tag; it names the current
	 * step for log lines.
	 */
	public static String TAG = "";
	
	String 	Str_Status = "", 
					Str_Code = "", 
					Str_ErrorMsg = "", 
					Str_Msg = "";
	String Str_Response = "";
	String Str_Url = "";
	/**
	 * call_status decides whether a progress dialog is shown and later dismissed; it stays false
	 * with the first constructor and is forced true by the Activity-only one.
	 */
	boolean network_flag, call_status;
	Dialog dialog = null;
	
	List<NameValuePair> params = new ArrayList<NameValuePair>(2);
	ArrayList<GalleryList> objGalleryList = new ArrayList<GalleryList>();
    private SharedPreferences.Editor mEditor = null;
	SharedPreferences mPreferences;
	
	public LoadImages(Activity mActivity,Fragment mFragment, List<NameValuePair> params, String Str_Url) {
		super();
		this.mActivity = mActivity;
		this.mFragment = mFragment;
		this.params = params;
		this.Str_Url = Str_Url;
		this.mCallBack = (GalleryListener)mFragment;
	}
	
	public LoadImages(Activity mActivity, Fragment mFragment,
			List<NameValuePair> params, boolean network_flag,String Str_Url, boolean call_status) {
		super();
		this.mActivity = mActivity;
		this.mFragment = mFragment;
		this.params = params;
		this.Str_Url = Str_Url;
		this.network_flag = network_flag;
		this.call_status = call_status;
		this.mCallBack = (GalleryListener)mFragment;
	}

	public LoadImages(Activity mActivity, List<NameValuePair> params, String Str_Url) {
		super();
		this.mActivity = mActivity;
		this.params = params;
		this.Str_Url = Str_Url;
		call_status = true;
		this.mCallBack = (GalleryListener)mActivity;
	}

	protected void onPreExecute() {
		if(call_status == true)
		{
			// The dialog is only created here, and onPostExecute only touches it under the same
			// call_status check, so the two checks must stay paired.
			dialog = AppUtils.progressDialog(mActivity);
			dialog.show();
		}
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		TAG = "doInBackground";
		// Result codes are 1 for images found, 2 for a missing or empty "info" array, 3 for a null
		// response, 4 for the "UH"/"INA" replies treated as no network, 5 for unparsable JSON and
		// 6 for any other exception.
		int result = 5;
		try	{
			// Call Service
			ConnectionUtil mServiceCall = new ConnectionUtil();
			System.out.println("Str_Gallery Service  Url - " + Str_Url);
			Str_Response = mServiceCall.makeServiceCallNew(Str_Url,
					1, params, mActivity);
			System.out.println("Gallery Service Response is - " + Str_Response);

			// A null response fails both this check and the "UH"/"INA" check below, so it reaches
			// the final else with code 3.
			if (Str_Response != null	&& !Str_Response.equals("UH") && !Str_Response.equals("INA")) {
				try	{
					TAG = "Gallery Response";
					JSONObject json_object = new JSONObject(Str_Response);
					JSONArray json_array = json_object.optJSONArray("info");

					if (json_array != null && json_array.length() > 0) {// If JSON Array consists of data
						objGalleryList = new ArrayList<GalleryList>();
		                mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);

						for (int counter = 0; counter < json_array.length(); counter++) {
							JSONObject jsonobject = json_array.getJSONObject(counter);

							String picture_name = jsonobject.getString("Image Name");
							
							// The site is re-read from preferences for every image and also
							// written into the static AppUtils.G_SCHOOL_WEBSITE, where other code
							// can see it; with nothing stored the value is "NA" and is used as is.
							AppUtils.G_SCHOOL_WEBSITE = mPreferences.getString("Shared_school_website", "NA");
							
							String domain_name = AppUtils.G_SCHOOL_WEBSITE;
							if(domain_name.length() > 1){
								if(domain_name.charAt(domain_name.length()-1) == '/'){
									domain_name = domain_name.substring(0, domain_name.length()-1); 
								}
							}
							if(domain_name.contains("WWWW.")){
								domain_name = domain_name.replace("WWWW.", "");
							}
							if(domain_name.contains("www.")){
								domain_name = domain_name.replace("www.", "");
							}

							String image_url = domain_name + "/wp-content/uploads/wppa/" + picture_name;
							String image_timestamp = "";
							// Only the URL is filled; the first and third GalleryList values are
							// left empty.
							GalleryList L_Gallery = new GalleryList("", image_url, image_timestamp);
							objGalleryList.add(L_Gallery);
						}
						result = 1;
					} else {
						Str_Msg = Str_Status;
						result = 2;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Str_Msg = "Unknown Response";
					Log.e(MODULE , TAG + " Exception Occurs : " + e);
					result = 5;
				}

			} else if ("UH".equals(Str_Response) || "INA".equals(Str_Response)) {
				Str_Msg = "Internet is unavailable.Check your settings.";
				Log.e(MODULE , TAG + Str_Status);
				result = 4;
			} else {
				Log.e(MODULE , TAG + " UnknownResponse");
				Str_Msg = "Unknown Response";
				result = 3;
			}
		} catch (Exception e) {
			Log.e(MODULE , TAG + " Exception Occurs - " + e);
			Str_Msg = "Internet is unavailable.";
			result = 6;
		}

		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		System.out.println("result : " + result);
		
		if(call_status == true)
		{
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
		// Both branches make the same call, so the listener tells success from failure only by the
		// result code; after a JSON error partway through, the list still holds the images parsed
		// before it.
		if (result.intValue() == 1) {//If gallery loaded successfully	
			mCallBack.onGalleryLoaded(true, objGalleryList, result);
		}
		else {//If gallery loading failed
			mCallBack.onGalleryLoaded(true, objGalleryList, result);
		}
	}

}
