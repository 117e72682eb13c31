/*
 * Loads homework entries, either from a web service or from the local homework database, and
 * returns them to a HomeworksListener. The full constructor takes networkflag to choose the source
 * and call_status to show a progress dialog. The short constructor leaves both false, so it reads
 * the database with no dialog. Each constructor casts the fragment or activity to
 * HomeworksListener. doInBackground fills objHomeworks and returns a result code, which
 * onPostExecute passes to the listener after dismissing any dialog.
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
import com.alsania.listeners.HomeworksListener;
import com.alsania.models.Homework;
import com.alsania.repository.database.AppHomeworksHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadHomeworks extends AsyncTask<Void, Void, Integer> {
    public static final String MODULE = "LoadHomeworks";
    public static String TAG = "";
    Activity mActivity;
    Fragment mFragment;
    ProgressDialog mProgressDialog;
    String Str_Status = "", Str_Code = "", Str_ErrorMsg = "", Str_Msg = "";
    String Str_Response = "", Str_Url = "";
    Dialog dialog = null;
    List<NameValuePair> params = new ArrayList<NameValuePair>(2);
    boolean call_status, networkflag;
    HomeworksListener mCallBack;

    ArrayList<Homework> objHomeworks = new ArrayList<Homework>();
    /**
     * Holds the entry being built while parsing; each loop pass assigns a new instance before
     * adding it to the list.
     */
    Homework objHomeworkCls = null;

    public LoadHomeworks(Activity activity, Fragment fragment, List<NameValuePair> params,boolean networkflag, String Str_Url, boolean call_status) {
        this.mActivity = activity;
        this.mFragment = fragment;
        this.params = params;
        this.Str_Url = Str_Url;
        this.networkflag=networkflag;
        this.call_status=call_status;
        mCallBack = (HomeworksListener) this.mFragment;
    }

    /**
     * networkflag and call_status stay false, so this form uses the database branch and shows no
     * dialog.
     */
    public LoadHomeworks(Activity activity, List<NameValuePair> params, String Str_Url) {
        this.mActivity = activity;
        this.params = params;
        this.Str_Url = Str_Url;
        mCallBack = (HomeworksListener) this.mActivity;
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
        // Starts at 2 so the offline branch reports nothing found unless rows are returned.
        int result = 2;
        TAG = "doInBackground";
        if (networkflag) {
            try {
                ConnectionUtil httpJsonParser = new ConnectionUtil();
                System.out.println("Str_Results Service  Url - " + Str_Url);
                // Uses makeServiceCall, where the events and gallery tasks call
                // makeServiceCallNew; the reply is either JSON or one of the marker strings UH or
                // INA.
                Str_Response = httpJsonParser.makeServiceCall(Str_Url, 1, params,mActivity );
                System.out.println("Results Service Response is - " + Str_Response);
                if (Str_Response != null && !Str_Response.equals("UH") && !Str_Response.equals("INA")) {
                    try {
                        TAG = "Homeworks Response";
                        // The body must be a JSON array whose first element is itself the array of
                        // homework objects; for example [[{...},{...}]] gives two entries. An
                        // empty outer array, or a first element that is not an array, throws
                        // JSONException and gives result 5.
                        JSONArray jsonarray1 = new JSONArray(Str_Response);

                        JSONArray objJsonHomeworkslistArr = jsonarray1.getJSONArray(0);
                        if (objJsonHomeworkslistArr.length() > 0) {

                            for (int i = 0; i < objJsonHomeworkslistArr.length(); i++) {
                                JSONObject objJsonobj = objJsonHomeworkslistArr.getJSONObject(i);
                                objHomeworkCls = new Homework();
                                // All six keys are required, including the one named 0 that feeds
                                // the status; a missing key stops parsing with result 5 while
                                // keeping the entries already added.
                                objHomeworkCls.setDate(objJsonobj.getString("HOMEWORKDATE"));
                                objHomeworkCls.setSubject(objJsonobj.getString("SUBJECTNAME"));
                                objHomeworkCls.setDescription(objJsonobj.getString("DESCRIPTION"));
                                objHomeworkCls.setFileName(objJsonobj.getString("FILENAME"));
                                objHomeworkCls.setFilePath(objJsonobj.getString("PATH"));
                                objHomeworkCls.setStatus(objJsonobj.getString("0"));
                                objHomeworks.add(objHomeworkCls);
                            }
                            result = 1;
                        } else {
                            if (objJsonHomeworkslistArr.length() == 0) {
                                Str_Msg = Str_Status;
                                result = 2;
                            }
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
                // Any other failure during the request, such as an unchecked exception from the
                // connection helper, gives result 6.
                result = 6;
                Log.e(MODULE, TAG + " Exception Occurs - " + e);
                Str_Msg = "Internet is unavailable.";
            }

        }
        else
        {
            AppHomeworksHelper homeworksHelper = new AppHomeworksHelper(mActivity);
            // Offline mode needs at least four entries in params; the values at index 2 and 3 are
            // the two arguments of the database lookup, whose list replaces objHomeworks.
            objHomeworks= homeworksHelper.getHomeworksByDate(params.get(2).getValue().toString(),params.get(3).getValue().toString());
            // A null or empty list leaves result at 2.
            if (objHomeworks!=null && objHomeworks.size()>0){
                result = 1;
                Str_Msg="Homeworks Loaded";
            }
            else
                Str_Msg="No HomeWorks";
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

        // The listener gets true and the list in every case, so it must branch on the result code.
        if (result == 1)
            mCallBack.onHomeworksLoaded(true, objHomeworks, result);
        else
            mCallBack.onHomeworksLoaded(true, objHomeworks, result);

    }
}
