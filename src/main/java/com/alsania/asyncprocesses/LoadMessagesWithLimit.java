/*
 * Posts the request params to a web service in the background and hands the messages under the
 * reply's "CurrentDateMessages" key to an OnMessagesWithLimitLoadedListener. Each message carries
 * a relative "time ago" text. doInBackground makes one service call, builds a
 * MessagesWithLimitBean per row and returns a string code. onPostExecute turns that code into a
 * status message for the listener. No dialog is shown.
 */
package com.alsania.asyncprocesses;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alsania.apputil.ConnectionUtil;
import com.alsania.apputil.TimeAgoUtil;
import com.alsania.listeners.OnMessagesWithLimitLoadedListener;
import com.alsania.models.MessagesWithLimitBean;
import com.alsania.view.activities.ActivityMessagesHoly;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMessagesWithLimit extends AsyncTask<Void, Void, String> {

    /**
     * Filled only in doInBackground and passed as is to the listener, so after a parse error
     * partway through it holds the rows read before the error.
     */
    private List<MessagesWithLimitBean> mMessagesWithLimitList = new ArrayList<>();

    private OnMessagesWithLimitLoadedListener onMessagesWithLimitLoadedListener;
    private ActivityMessagesHoly mActivityMessagesHoly;
    private String mStrUrl;
    private String mStrResponse="";
    private static final String MODULE = "Load_Messages";
    /**
     * Static, so it is shared by every instance of this task.
     */
    private static String TAG = "";
    private List<NameValuePair> mParams;


    public LoadMessagesWithLimit(String url, List<NameValuePair> params, ActivityMessagesHoly activityMessages, OnMessagesWithLimitLoadedListener listener) {
        this.mStrUrl = url;
        this.mParams = params;
        this.mActivityMessagesHoly = activityMessages;
        this.onMessagesWithLimitLoadedListener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        TAG = "Background Loading messages";
        // Codes are "1" when the key is found, "2" when it is missing, "3" for a JSON error and
        // "4" for an empty reply; "1" is returned even when the array has no rows.
        String result ;
        Log.d(TAG, MODULE);

        mStrResponse = new ConnectionUtil().makeServiceCall(mStrUrl, 1, mParams, mActivityMessagesHoly);
        // An empty reply returns "4" before any parsing is tried.
        if (mStrResponse.equalsIgnoreCase("") || TextUtils.isEmpty(mStrResponse)) {
            result = "4"; //empty response
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(mStrResponse);
            if (jsonObject.has("CurrentDateMessages")) {
                JSONArray jsonArray = jsonObject.getJSONArray("CurrentDateMessages");
                result = "1";//if the messages are available, then result will be 1
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject innerJsonObject = jsonArray.getJSONObject(i);
                    String personID = innerJsonObject.getString("PERSONID");
                    String tmplateID = innerJsonObject.getString("TEMPLATE");
                    String smsSentDate = innerJsonObject.getString("SMSSENTDATE");
                    String endTime = innerJsonObject.getString("ENDTIME");
                    String content = innerJsonObject.getString("CONTENT");

                    // Date and end time are joined with one space, and the relative text comes
                    // from TimeAgoUtil applied to that joined string.
                    String timeAgo = TimeAgoUtil.covertTimeToText(smsSentDate + " " + endTime);

                    // The second and sixth values are not read from the reply and are left blank.
                    MessagesWithLimitBean messagesWithLimitBean = new MessagesWithLimitBean(personID, "", tmplateID, smsSentDate, endTime, "", content, timeAgo);
                    mMessagesWithLimitList.add(messagesWithLimitBean);
                }
            } else {
                result = "2";//if no messages key is present, then result is 2

            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = "3"; // parsing exception
        }
        return result;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Every branch passes the same list and two true flags; only the message text differs, and
        // codes "3" and "4" share "Failed to load messages".
        if (s.equalsIgnoreCase("1")) {
            onMessagesWithLimitLoadedListener.onMessagesLoaded(true, mMessagesWithLimitList, "success", true);
        } else if (s.equalsIgnoreCase("2")) {
            onMessagesWithLimitLoadedListener.onMessagesLoaded(true, mMessagesWithLimitList, "No Messages Available", true);
        } else if (s.equalsIgnoreCase("3")) {
            onMessagesWithLimitLoadedListener.onMessagesLoaded(true, mMessagesWithLimitList, "Failed to load messages", true);
        } else if (s.equalsIgnoreCase("4")) {
            onMessagesWithLimitLoadedListener.onMessagesLoaded(true, mMessagesWithLimitList, "Failed to load messages", true);
        } else {
            onMessagesWithLimitLoadedListener.onMessagesLoaded(true, mMessagesWithLimitList, "Unknown response", true);
        }
    }
}
