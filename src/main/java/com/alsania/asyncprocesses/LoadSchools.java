/*
 * Fetches the list of schools on a background thread and delivers it to a SchoolsListener. The
 * reply must be a JSON array whose first element is itself an array of objects with SCHOOLCODE and
 * SCHOOLNAME, each of which becomes a School in Lst_Schools. Result codes are 1 for success,
 * including an empty list, 3 for a null reply, 4 for the literal replies UH and INA, 5 for a JSON
 * failure, and 6 for any other exception. A progress dialog is shown before the call and dismissed
 * in onPostExecute.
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
import com.alsania.listeners.SchoolsListener;
import com.alsania.models.School;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadSchools extends AsyncTask<Void, Void, Integer> {

    Activity mActivity;
    Fragment mFragment;
    SchoolsListener mCallBack;

    public static final String MODULE = "LoadHomeworks";
    public static String TAG = "";
    ProgressDialog mProgressDialog;

    String Str_Status = "";
    String Str_Code = "";
    String Str_ErrorMsg = "";
    String Str_Msg = "";
    String Str_Response = "";
    String Str_Url = "";

    Dialog dialog = null;

    List<NameValuePair> params = new ArrayList<NameValuePair>(2);
    School objSchoolCls = new School();
    ArrayList<School> Lst_Schools = new ArrayList<>();

    public LoadSchools(Activity activity, Fragment fragment, List<NameValuePair> params, String url) {
        this.mActivity = activity;
        this.mFragment = fragment;
        this.params = params;
        this.Str_Url = url;
        // The fragment must implement SchoolsListener or this cast throws ClassCastException.
        this.mCallBack = (SchoolsListener) this.mFragment;
    }

    public LoadSchools(Activity activity, List<NameValuePair> params, String url) {
        this.mActivity = activity;
        this.params = params;
        this.Str_Url = url;
        this.mCallBack = (SchoolsListener) this.mActivity;
    }

    @Override
    protected void onPreExecute() {
        dialog = AppUtils.progressDialog(mActivity);
        dialog.show();
    }

    @Override
    protected Integer doInBackground(Void... arg0) {

        TAG = "doInBackground";
        // i starts at 1, so only the error branches change it, and an empty school list counts as
        // success.
        int i = 1;
        try {
            ConnectionUtil objWebSrvcUtil = new ConnectionUtil();

            System.out.println("Str_Schools Service  Url - " + Str_Url);

            Str_Response = objWebSrvcUtil.makeServiceCall(
                    Str_Url, 1,
                    params, mActivity);

            System.out.println("Schools Service Response is - "
                    + Str_Response);

            if (Str_Response != null && !Str_Response.equals("UH") && !Str_Response.equals("INA")) {
                try {

                    TAG = "Schools Response";
                    JSONArray jsonResults = new JSONArray(Str_Response);

                    // Throws JSONException, and so gives code 5, when the outer array is empty or
                    // its first element is not an array.
                    JSONArray jsonArr = jsonResults
                            .getJSONArray(0);

                    if (jsonArr.length() > 0) {

                        for (int j = 0; j < jsonArr.length(); j++) {

                            JSONObject jobj = jsonArr.getJSONObject(j);

                            // A new School for each row keeps the list entries distinct; reusing
                            // one object would leave every entry holding the last row.
                            objSchoolCls = new School();

                            String sch_code = jobj.getString("SCHOOLCODE");
                            String sch_name = jobj.getString("SCHOOLNAME");

                            objSchoolCls.setSchoolCode(sch_code);
                            objSchoolCls.setSchoolName(sch_name);

                            // If a later row lacks a key, the rows already added stay in
                            // Lst_Schools and are still delivered along with code 5.
                            Lst_Schools.add(objSchoolCls);

                        }
                    } else if (jsonArr.length() == 0) {
                        // An empty inner array keeps code 1; Str_Status is never assigned in this
                        // class, so the message stays "".
                        Str_Msg = Str_Status;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Str_Msg = "Unknown Response";
                    i = 5;
                    Log.e(MODULE, TAG + " Exception Occurs : " + e);
                }
            } else if ("UH".equals(Str_Response) || "INA".equals(Str_Response)) {

                i = 4;
                Str_Msg = "Internet is unavailable.Check your settings.";
                Log.e(MODULE, TAG + Str_Status);
            } else {

                i = 3;
                Log.e(MODULE, TAG + " UnknownResponse");
                Str_Msg = "Unknown Response";
            }
        } catch (Exception ex) {
            Log.e(MODULE, TAG + " Exception Occurs - " + ex);
            i = 6;
            Str_Msg = "Internet is unavailable.";
        }

        return i;

    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        System.out.println("result : " + result);

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // The listener receives true and the list in every case; the result code is its only
        // failure signal, and Str_Msg is not passed on.
        if (result == 1) {
            mCallBack.onSchoolsLoaded(true, Lst_Schools, result);
        } else {
            mCallBack.onSchoolsLoaded(true, Lst_Schools, result);
        }

    }
}
