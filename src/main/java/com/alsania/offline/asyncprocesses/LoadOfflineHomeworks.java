/*
 * Downloads a user's homework entries off the UI thread and hands them to listeners as Homework
 * models. onPreExecute tells the download listener false. doInBackground posts the request
 * parameters through ConnectionUtil, parses the "HomeWork" array into the list and picks a status
 * code. onPostExecute tells the download listener true, then passes the list and that code to the
 * homework listener.
 */
package com.alsania.offline.asyncprocesses;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alsania.apputil.ConnectionUtil;
import com.alsania.models.Homework;
import com.alsania.offline.listeners.DownloadHomeworksListener;
import com.alsania.offline.listeners.OfflineHomeworksListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Integer result is a status code: 1 for at least one entry, 2 for a missing or empty array, 3
 * for a null reply, 4 for a sentinel reply, 5 for a JSON failure and 6 for any other exception.
 */
public class LoadOfflineHomeworks extends AsyncTask<Void, Void, Integer> {

    /**
     * Static and shared by all instances; each stage overwrites it, and it prefixes the log lines.
     */
    public static String TAG 							= "";
    public static final String MODULE					= "LoadOfflineHomeworksAsynClass";

    String UserId;

    String Str_Status 									= "";
    String Str_Code 									= "";
    String Str_ErrorMsg 								= "";
    String Str_Msg 										= "";

    String Str_Response 								= "";
    String Str_Url 										= "";

    Activity mActivity;
    Fragment mFragment;

    List<NameValuePair> params 							= new ArrayList<NameValuePair>(2);
    /**
     * Filled in doInBackground and handed over in onPostExecute, whatever the status.
     */
    ArrayList<Homework> Lst_OfflineHomework 			= new ArrayList<Homework>();
    Homework objHomeworkCls 							= null;

    OfflineHomeworksListener mCallBack;
    DownloadHomeworksListener mCallBackStatus;

    /**
     * The casts throw ClassCastException unless the activity implements OfflineHomeworksListener
     * and the fragment implements DownloadHomeworksListener; UserId stays null here.
     */
    public LoadOfflineHomeworks(Activity activity, Fragment fragment, List<NameValuePair> pParams, String Url) {

        this.mActivity										= activity;
        this.mFragment										= fragment;

        if(params != null)
            this.params 									= pParams;

        mCallBack											= (OfflineHomeworksListener) activity;
        mCallBackStatus										= (DownloadHomeworksListener) fragment;

        this.Str_Url 										= Url;
    }

    /**
     * The activity must implement both listener interfaces.
     */
    public LoadOfflineHomeworks(Activity activity, List<NameValuePair> pParams, String Url) {

        this.mActivity										= activity;

        if(params != null)
            this.params 									= pParams;

        mCallBack											= (OfflineHomeworksListener) activity;
        mCallBackStatus										= (DownloadHomeworksListener) activity;

        this.Str_Url 										= Url;
    }

    /**
     * The only constructor that sets UserId; mActivity stays null and is what gets passed on to
     * ConnectionUtil.
     */
    public LoadOfflineHomeworks(Context mContext, List<NameValuePair> pParams, String Url, String UID){

        if(params != null)
            this.params 									=pParams;

        mCallBack											= (OfflineHomeworksListener) mContext;
        mCallBackStatus										= (DownloadHomeworksListener) mContext;
        this.Str_Url 										= Url;
        this.UserId 										= UID;
    }

    @Override
    protected void onPreExecute() {

        // Runs on the UI thread before doInBackground.
        mCallBackStatus.onDownloadHomeworksLoaded(false);
    }

    @Override
    protected Integer doInBackground(Void... params) {

        int status											= 0;

        try {
            TAG 											= "doInBackground";

            ConnectionUtil conn 							= new ConnectionUtil();
            // "UH" and "INA" replies are treated as no connection instead of being parsed.
            Str_Response 									= conn.makeServiceCall(Str_Url, 1, this.params, mActivity);

            System.out.println("Offline Homeworks Response is - "+Str_Response);

            if(Str_Response != null && !Str_Response.equals("UH") &&  !Str_Response.equals("INA")) {

                try {
                    TAG 									= "Homeworks Response";

                    JSONObject json							= new JSONObject(Str_Response);
                    // optJSONArray returns null for a missing or non-array "HomeWork" value, so
                    // such a reply gives status 2 rather than 5.
                    JSONArray arrHomeworks 					= json.optJSONArray("HomeWork");

                    if(arrHomeworks != null && arrHomeworks.length() > 0){

                        for(int i =0; i< arrHomeworks.length(); i++){

                            JSONObject objHomework  		= arrHomeworks.getJSONObject(i);

                            objHomeworkCls					= new Homework();

                            // Every field here, including FILENAME and PATH, is required; a
                            // missing one throws JSONException and gives status 5.
                            objHomeworkCls.setDate(objHomework.getString("HOMEWORKDATE"));
                            objHomeworkCls.setSubject(objHomework.getString("SUBJECTNAME"));
                            objHomeworkCls.setDescription(objHomework.getString("DESCRIPTION"));
                            objHomeworkCls.setFileName(objHomework.getString("FILENAME"));
                            objHomeworkCls.setFilePath(objHomework.getString("PATH"));
                            // Each downloaded entry starts with status "0", whatever the server
                            // sent.
                            objHomeworkCls.setStatus("0");

                            // Null unless the Context constructor was used.
                            objHomeworkCls.setUserId(UserId);

                            Lst_OfflineHomework.add(objHomeworkCls);
                        }

                        status = 1; // Response received Successfully

                    } else {
                        status = 2; // No Details Recieved
                        // Str_Status is not assigned anywhere in this class, so the message keeps
                        // its initial value.
                        Str_Msg = Str_Status;
                    }

                }catch (JSONException e) {
                    // Entries parsed before the failing row remain in the list that is delivered.
                    e.printStackTrace();
                    status = 5; // Unknown Response
                    Str_Msg = "Unknown Response";
                    Log.e(MODULE, TAG +" Exception Occurs : "+e);
                }
            }else if("UH".equals(Str_Response) ||  "INA".equals(Str_Response)){
                status = 4; // Internet unavailable
                Str_Msg = "Internet is unavailable.Check your settings.";
                Log.e(MODULE, TAG + Str_Status);

            }  else {

                // Reached only when the reply is null.
                status = 3; // Unknown Response
                Str_Msg = "Unknown Response";
                Log.e(MODULE, TAG + " UnknownResponse");
            }

        }catch (Exception e) {
            // Catches errors outside JSON parsing, such as a failure inside ConnectionUtil, and
            // reports them with one message.
            status = 6; // Exception Occurred
            Str_Msg = "Internet is unavailable.";
            Log.e(MODULE, TAG +" Exception Occurs - "+e);
        }
        return status;
    }

    @Override
    protected void onPostExecute(Integer status) {

        super.onPostExecute(status);

        System.out.println("result : "+status);

        // The download listener is told the task has finished before the list is delivered.
        mCallBackStatus.onDownloadHomeworksLoaded(true);

        // The list is passed for every status, so the caller has to check the status; after status
        // 5 it may be partly filled.
        if(status == 1)
            mCallBack.onOfflineHomeworksLoaded(true, Lst_OfflineHomework,status);
        else
            mCallBack.onOfflineHomeworksLoaded(true, Lst_OfflineHomework,status);

    }
}
