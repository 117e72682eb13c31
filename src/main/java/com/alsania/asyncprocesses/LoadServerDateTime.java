/*
 * Asks a URL for the server's date and time, reads Date and Time from the Table1 array in the JSON
 * reply, and reports them to the FragmentAddLeaveRequest, which doubles as the
 * ServerDateTimeListener. A dialog supplied by the caller is shown before the request; nothing in
 * this class dismisses it, so that is left to the caller.
 */
package com.alsania.asyncprocesses;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alsania.apputil.ConnectionUtil;
import com.alsania.listeners.ServerDateTimeListener;
import com.alsania.view.fragments.FragmentAddLeaveRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadServerDateTime extends AsyncTask<Void, Void, String> {

    private Activity mActivity;
    private FragmentAddLeaveRequest mFragment;
    private ServerDateTimeListener mServerDateTimeListener;
    private String strUrl;
    private Dialog mDialog;

    private String mStrResponse = "";
    private String mStrDate = "";
    private String mStrTime = "";

    private static final String MODULE = "Load_Server_Date_Time";
    private static String TAG = "";


    public LoadServerDateTime(Activity mActivity, FragmentAddLeaveRequest mFragment, String strUrl, Dialog mDialog) {
        this.mActivity = mActivity;
        this.mFragment = mFragment;
        this.strUrl = strUrl;
        this.mDialog = mDialog;
        // The concrete fragment type is stored as the listener, so only FragmentAddLeaveRequest
        // can receive the result.
        this.mServerDateTimeListener = this.mFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mDialog != null)
            mDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        TAG = "Background_Loading_Date_Time";
        Log.d(TAG, MODULE);

        try {
            ConnectionUtil objWebSrvcUtil = new ConnectionUtil();
            mStrResponse = objWebSrvcUtil.makeServiceCall(strUrl, 1, mActivity);

            // A null reply throws NullPointerException at equalsIgnoreCase, which the catch below
            // absorbs, leaving date and time empty.
            if (!mStrResponse.equalsIgnoreCase("") && !TextUtils.isEmpty(mStrResponse)) {
                JSONObject jsonObject = new JSONObject(mStrResponse);
                JSONArray jsonArray = jsonObject.getJSONArray("Table1");
                // Each row overwrites the previous one, so with two rows the second row's Date and
                // Time are the ones reported.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonArrResponseObj = jsonArray.getJSONObject(i);
                    mStrDate = jsonArrResponseObj.optString("Date");
                    mStrTime = jsonArrResponseObj.optString("Time");
                }
            }
        } catch (Exception e) {
            // Every failure is swallowed; any value already parsed is kept, and an empty date or
            // time makes onPostExecute report false.
            e.printStackTrace();
        }
        return mStrResponse;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Success needs both values non-empty, e.g. a Date with an empty Time reports false; the
        // doInBackground result s is not used.
        if (!mStrTime.equalsIgnoreCase("") && !mStrDate.equalsIgnoreCase(""))
            mServerDateTimeListener.onDateTimeLoaded(true, mStrDate, mStrTime);
        else
            mServerDateTimeListener.onDateTimeLoaded(false, mStrDate, mStrTime);
    }
}
