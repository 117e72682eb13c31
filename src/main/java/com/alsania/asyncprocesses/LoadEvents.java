/*
 * Loads a list of events either from a web service or from the local events database, off the main
 * thread, and hands it to an EventsListener. Each constructor gets the listener by casting the
 * given fragment or activity, so that object must implement EventsListener. network_flag chooses
 * the source and call_status chooses whether a progress dialog is shown. onPreExecute shows the
 * dialog, doInBackground fills Lst_Events and returns a result code, and onPostExecute dismisses
 * the dialog and passes the list and the code to the listener.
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
import com.alsania.listeners.EventsListener;
import com.alsania.models.Events;
import com.alsania.repository.database.AppEventsHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadEvents extends AsyncTask<Void, Void, Integer> {
    public static final String MODULE = "LoadEventsAsyncProcess";
    /**
     * Static, so it is shared by every instance of this class; it holds the step name last set by
     * any running task and prefixes the log messages.
     */
    public static String TAG = "";
    Activity mActivity;
    Fragment mFragment;
    ProgressDialog mProgressDialog;
    String Str_Status = "", Str_Code = "", Str_ErrorMsg = "", Str_Msg = "";
    String Str_Response = "", Str_Url = "";
    Dialog dialog = null;
    List<NameValuePair> params = new ArrayList<NameValuePair>(2);
    boolean network_flag,call_status;
    EventsListener mCallBack;
    Events objEventCls = new Events();
    /**
     * Collects the parsed or stored events; this is the list handed to the listener whatever the
     * result code.
     */
    ArrayList<Events> Lst_Events = new ArrayList<Events>();


    public LoadEvents(Activity activity, Fragment fragment, List<NameValuePair> params, String Str_Url, boolean network_flag, boolean call_status) {
        this.mActivity = activity;
        this.mFragment = fragment;
        this.params = params;
        this.Str_Url = Str_Url;
        this.network_flag=network_flag;
        this.call_status=call_status;
        mCallBack = (EventsListener) this.mFragment;
    }
    /**
     * network_flag and call_status stay false here, so a task built this way reads from the local
     * database and shows no dialog.
     */
    public LoadEvents(Activity activity, List<NameValuePair> params, String Str_Url) {
        this.mActivity = activity;
        this.params = params;
        this.Str_Url = Str_Url;
        mCallBack = (EventsListener) this.mActivity;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created only when call_status is true; onPostExecute checks the same flag
        // before touching it.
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
        // Starts at 2 so the offline branch reports nothing found unless the database returns
        // rows.
        int result = 2;
        TAG = "doInBackground";
      if (network_flag) {
            try {
                ConnectionUtil httpJsonParser = new ConnectionUtil();
                System.out.println("Str_Events Service  Url - " + Str_Url);
                // Sends params to Str_Url; the reply is a raw string that is either a JSON body or
                // one of the marker strings UH or INA.
                Str_Response = httpJsonParser.makeServiceCallNew(Str_Url, 1, params,mActivity );
                System.out.println("Events Service Response is - " + Str_Response);
                // Any non-null string other than the two markers is parsed as JSON; the markers
                // lead to result 4 and a null reply to result 3.
                if (Str_Response != null && !Str_Response.equals("UH") && !Str_Response.equals("INA")) {
                    try {
                        TAG = "Events Response";
                        JSONObject objRespJSON = new JSONObject(Str_Response);

                        // The body must be an object with an Events array; a missing key or a body
                        // that is not an object throws JSONException and gives result 5.
                        JSONArray objJsonEventlistArr = objRespJSON.getJSONArray("Events");

                        if (objJsonEventlistArr.length() > 0) {

                            for (int i = 0; i < objJsonEventlistArr.length(); i++) {
                                JSONObject objJsonobj = objJsonEventlistArr.getJSONObject(i);

                                // A new Events object for each entry keeps the list elements
                                // distinct; for example three entries give a three-element list
                                // and result 1. The three keys are required, and one missing key
                                // stops parsing with result 5 while keeping the entries already
                                // added.
                                objEventCls = new Events();

                                objEventCls.setFromDate((objJsonobj.getString("DATEFROM")));
                                objEventCls.setToDate(objJsonobj.getString("DATETO"));
                                objEventCls.setDescription(objJsonobj.getString("DESCRIPTION"));

                                Lst_Events.add(objEventCls);
                            }
                            result = 1;
                        } else {
                            if (objJsonEventlistArr.length() == 0) {
                                Str_Msg = Str_Status;
                                result = 2;
                            } else {
                                result = 0;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = 5;
                        Str_Msg = "Unknown Response";
                        Log.e(MODULE, TAG+" Exception Occurs : " + e);
                    }
                } else {
                    if ("UH".equals(Str_Response) || "INA".equals(Str_Response)) {
                        result = 4;
                        Str_Msg = "Internet is unavailable.Check your settings.";
                        Log.e(MODULE, TAG+Str_Status);
                    }
                    else {
                        result = 3;
                        Log.e(MODULE, TAG+" UnknownResponse");
                        Str_Msg = "Unknown Response";

                    }
                }
            } catch (Exception e) {
                // Any other failure during the request, such as an unchecked exception from the
                // connection helper, ends with result 6.
                result = 6;
                Log.e(MODULE, TAG+" Exception Occurs - " + e);
                Str_Msg = "Internet is unavailable.";
            }
        }
        else
        {
            AppEventsHelper eventsHelper = new AppEventsHelper(mActivity);
            // Offline mode needs at least four entries in params; the values at index 2 and 3 are
            // the two arguments of the database lookup, whose list replaces Lst_Events.
            Lst_Events = eventsHelper.getEventsDetailsByDate(params.get(2).getValue().toString(), params.get(3).getValue().toString());
            // A null or empty list leaves result at 2.
            if (Lst_Events != null && Lst_Events.size() != 0) {
                result = 1;
            }
            else
                Str_Msg = "No Events";
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        System.out.println("result : " + result);
        // Dismisses only when the dialog was created in onPreExecute.
        if (call_status) {
            if (dialog.isShowing()) {
                dialog.dismiss();

            }
        }

        // The listener receives true and the list in every case, so only the result code tells
        // success from the failure cases; on failure the list may be empty or partly filled.
        if (result == 1)
            mCallBack.onEventsLoaded(true, Lst_Events, result);
        else
            mCallBack.onEventsLoaded(true, Lst_Events, result);
    }
}
