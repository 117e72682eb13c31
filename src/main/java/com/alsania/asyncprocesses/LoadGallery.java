/*
 * Requests the photo album list from a web service in the background and reports it to a
 * GalleryListener as a flat list of GalleryList items, each tagged with its album year. Each
 * constructor casts the fragment or activity to GalleryListener, so that object must implement it.
 * onPreExecute shows a progress dialog when call_status is true, and doInBackground makes the
 * call, parses the reply and returns a result code. onPostExecute then dismisses the dialog and
 * calls the listener.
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
import com.alsania.listeners.GalleryListener;
import com.alsania.models.GalleryList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadGallery extends AsyncTask<Void, Void, Integer> {
    public static final String MODULE = "LoadGallery";
    public static String TAG = "";
    Activity mActivity;
    Fragment mFragment;
    ProgressDialog mProgressDialog;
    String Str_Status = "", Str_Code = "", Str_ErrorMsg = "", Str_Msg = "";
    String Str_Response = "", Str_Url = "";
    Dialog dialog = null;
    List<NameValuePair> params;
    GalleryListener mCallBack;
    ArrayList<GalleryList> objGalleryList = new ArrayList<GalleryList>();
    boolean network_flag,call_status;


    /**
     * call_status is forced to true, so this form always shows the dialog.
     */
    public LoadGallery(Activity activity, Fragment fragment, List<NameValuePair> params, String Str_Url) {
        this.mActivity = activity;
        this.mFragment = fragment;
        this.params = params;
        this.call_status=true;
        this.Str_Url = Str_Url;
        mCallBack = (GalleryListener) this.mFragment;
    }

    public LoadGallery(Activity activity, Fragment fragment, List<NameValuePair> params , boolean network_flag, String Str_Url, boolean call_status) {
        this.mActivity = activity;
        this.mFragment = fragment;
        this.params = params;
        this.Str_Url = Str_Url;
        this.network_flag=network_flag;
        this.call_status=call_status;
        mCallBack = (GalleryListener) this.mFragment;
    }

    /**
     * call_status stays false, so no dialog is shown.
     */
    public LoadGallery(Activity activity, List<NameValuePair> params, String Str_Url) {
        this.mActivity = activity;
        this.params = params;
        this.Str_Url = Str_Url;
        mCallBack = (GalleryListener) this.mActivity;
    }


    @Override
    protected void onPreExecute() {
        if (call_status) {
            dialog = AppUtils.progressDialog(mActivity);
            dialog.show();
        }
    }

    /**
     * Result codes: 1 loaded, 2 nothing found, 3 unknown response,
     * 4 internet unavailable, 5 unparsable response, 6 request failed.
     */
    @Override
    protected Integer doInBackground(Void... aVoid) {
        // Every path below assigns a code from 1 to 6.
        int result = 0;
        TAG = "doInBackground";
        try {
            ConnectionUtil httpJsonParser = new ConnectionUtil();
            System.out.println("Str_Gallery Service  Url - " + Str_Url);
            Str_Response = httpJsonParser.makeServiceCallNew(Str_Url, 1, params,mActivity );
            System.out.println("Gallery Service Response is - " + Str_Response);
            if (Str_Response != null && !Str_Response.equals("UH") && !Str_Response.equals("INA")) {
                try {
                    TAG = "Gallery Response";
                    JSONObject objRespJSON = new JSONObject(Str_Response);
                    // optInt yields 0 when status is missing or not numeric, so only an explicit 1
                    // counts; any other value gives result 2.
                    int status=objRespJSON.optInt("status");
                    if(status==1) {
                        JSONArray objJsonListArr = objRespJSON.optJSONArray("Album");

                        if (objJsonListArr != null && objJsonListArr.length() > 0) {
                            // Replaced with a fresh list before filling, so the listener sees only
                            // the entries from this reply.
                            objGalleryList = new ArrayList<GalleryList>();
                            for (int i = 0; i < objJsonListArr.length(); i++) {
                                JSONObject obj = objJsonListArr.getJSONObject(i);
                                // Year is required for each album; a missing key throws
                                // JSONException, giving result 5 with the entries already added
                                // still in the list.
                                String Str_Year = obj.getString("Year");
                                JSONArray objGallerylistarr = obj.optJSONArray("Gallery");
                                if (objGallerylistarr != null && objGallerylistarr.length() > 0) {
                                    // Albums are flattened: for example two albums with 3 and 2
                                    // Gallery entries give five items, each carrying its album's
                                    // Year. An album without a Gallery array adds nothing but
                                    // still leads to result 1.
                                    for (int j = 0; j < objGallerylistarr.length(); j++) {
                                        JSONObject obj2 = objGallerylistarr.getJSONObject(j);
                                        String Str_Childid = obj2.getString("Child Id");
                                        String Str_AlbumName = obj2.getString("Album Name");
                                        GalleryList objgallerylist = new GalleryList(Str_Childid, Str_AlbumName, Str_Year);
                                        objGalleryList.add(objgallerylist);                            }
                                }
                            }
                            result = 1;
                        } else {
                            Str_Msg = Str_Status;
                            result = 2;
                        }
                    }
                    else{
                        result=2;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    result = 5;
                    Str_Msg = "Unknown Response";
                    Log.e(MODULE, TAG + " Exception Occurs : " + e);
                }
            } else {
                // Either marker string gives result 4; a null reply gives result 3.
                if ("UH".equals(Str_Response) || "INA".equals(Str_Response)) {
                    result = 4;
                    Str_Msg = "Internet is unavailable.Check your settings.";
                    Log.e(MODULE, TAG + Str_Status);
                } else {
                    result = 3;
                    Log.e(MODULE, TAG + " UnknownResponse");
                    Str_Msg = "Unknown Response";

                }
            }
        } catch (Exception e) {
            // Catches anything else thrown by the connection helper or by parsing, such as an
            // unchecked exception, as result 6.
            result = 6;
            Log.e(MODULE, TAG + " Exception Occurs - " + e);
            Str_Msg = "Internet is unavailable.";
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        System.out.println("result : " + result);
        // Matches the check in onPreExecute; the dialog exists only when call_status is true.
        if (call_status) {
            if (dialog.isShowing()) {
                dialog.dismiss();

            }
        }

        // The listener gets true and the list in every case, so it must branch on the result code.
        if (result == 1)
            mCallBack.onGalleryLoaded(true, objGalleryList, result);
        else
            mCallBack.onGalleryLoaded(true, objGalleryList, result);
    }
}
