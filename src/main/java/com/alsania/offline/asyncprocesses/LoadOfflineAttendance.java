/*
 * Downloads a user's leave, late-coming and working-day records off the UI thread and hands them
 * to listeners as model lists. onPreExecute tells the download listener false. doInBackground
 * posts the request parameters through ConnectionUtil, parses the JSON reply into three lists and
 * picks an integer status code. onPostExecute tells the download listener true, then passes the
 * lists and that code to the attendance listener. The lists, reply and message fields are
 * per-instance state written on the background thread and read afterwards on the UI thread, and,
 * as with any AsyncTask, an instance can be executed only once.
 */
package com.alsania.offline.asyncprocesses;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alsania.apputil.ConnectionUtil;
import com.alsania.models.LateComing;
import com.alsania.models.Leave;
import com.alsania.models.WorkingDays;
import com.alsania.offline.listeners.DownloadAttendanceListener;
import com.alsania.offline.listeners.OfflineAttendanceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Integer result is a status code: 1 for a parsed non-empty object, 2 for an empty object, 3
 * for a null reply, 4 for one of the two sentinel replies, 5 for a JSON failure and 6 for any
 * other exception.
 */
public class LoadOfflineAttendance extends AsyncTask<Void, Void, Integer> {

    /**
     * Static, so every instance shares it; each stage overwrites it with its own name, and it
     * prefixes the log lines.
     */
    public static String TAG 							= "";
    public static final String MODULE					= "LoadOfflineLeavesAsynClass";
    String Str_Status 									= "";
    String Str_Code 									= "";
    String Str_ErrorMsg 								= "";
    String Str_Msg 										= "";
    String Str_Response = "";
    String Str_Url = "";
    SharedPreferences mpreferences;

    String Str_UserId;

    Activity mActivity;
    Fragment mFragment;
    Context mContext;

    /**
     * Starts as an empty list that the given parameters replace; doInBackground reads index 1 as
     * the user id for leave and late rows, so a list with fewer than two entries ends in status 6
     * once such a row is parsed.
     */
    List<NameValuePair> params 							= new ArrayList<NameValuePair>(2);
    /**
     * Filled only in doInBackground and handed to the listener in onPostExecute, whatever the
     * status.
     */
    ArrayList<Leave> Lst_OfflineLeave 					= new ArrayList<Leave>();
    Leave objLeaveCls 									= null;

    ArrayList<LateComing> Lst_OfflineLateComing 		= new ArrayList<LateComing>();
    LateComing objLateComingCls 						= null;

    ArrayList<WorkingDays> Lst_OfflineWorkingDetails 	= new ArrayList<WorkingDays>();
    WorkingDays objWorkingCls 						= null;

    /**
     * Receives the parsed lists together with the status code.
     */
    OfflineAttendanceListener mCallBack;
    /**
     * Told false before the download starts and true once it has finished.
     */
    DownloadAttendanceListener mCallBackStatus;

    /**
     * The casts throw ClassCastException unless the activity implements OfflineAttendanceListener
     * and the fragment implements DownloadAttendanceListener. Str_UserId stays null here, so
     * working-day rows get a null user id.
     */
    public LoadOfflineAttendance(Activity activity, Fragment fragment,List<NameValuePair> pParams, String Url) {

        this.mActivity										= activity;
        this.mFragment										= fragment;

        if(params != null)
            this.params 									= pParams;

        mCallBack											= (OfflineAttendanceListener) activity;
        mCallBackStatus										= (DownloadAttendanceListener) fragment;

        this.Str_Url 										= Url;
    }

    /**
     * The activity must implement both listener interfaces, or a cast throws.
     */
    public LoadOfflineAttendance(Activity activity, List<NameValuePair> pParams, String Url) {

        this.mActivity										= activity;

        if(params != null)
            this.params 									= pParams;

        mCallBack											= (OfflineAttendanceListener) activity;
        mCallBackStatus										= (DownloadAttendanceListener) activity;

        this.Str_Url 										= Url;
    }

    /**
     * The only constructor that sets Str_UserId; mActivity stays null and is what doInBackground
     * passes on to ConnectionUtil.
     */
    public LoadOfflineAttendance(Context context, List<NameValuePair> pParams, String Url, String UserId) {

        this.mContext										= context;

        if(params != null)
            this.params 									= pParams;


        this.Str_UserId										= UserId;

        mCallBack											= (OfflineAttendanceListener) context;
        mCallBackStatus										= (DownloadAttendanceListener) context;

        this.Str_Url 										= Url;
    }


    @Override
    protected void onPreExecute() {

        // Runs on the UI thread before doInBackground starts.
        mCallBackStatus.onDownloadAttendanceLoaded(false);
    }

    @Override
    protected Integer doInBackground(Void... params) {

        int status											= 0;

        try {
            TAG 											= "doInBackground";

            ConnectionUtil conn 							= new ConnectionUtil();
            // The raw reply is kept in Str_Response; the strings "UH" and "INA" are treated as no
            // connection instead of being parsed.
            Str_Response 									= conn.makeServiceCall(Str_Url, 1, this.params, mActivity);

            System.out.println("Offline Attendance Response is - "+Str_Response);

            if(Str_Response != null && !Str_Response.equals("UH") &&  !Str_Response.equals("INA")) {

                try {
                    TAG 									= "Attendance Response";

                    JSONObject json 						= new JSONObject(Str_Response);

                    // Any key makes the object non-empty, so {"LeaveDetails":[]} gives status 1
                    // with three empty lists, while {} gives status 2.
                    if(json.length() > 0){

                        // optJSONArray returns null for a missing key or a non-array value, so any
                        // section can be absent without failing the parse.
                        JSONArray arrStudentLeave 			= json.optJSONArray("LeaveDetails");
                        JSONArray arrStudentLate			= json.optJSONArray("LateDetails");
                        JSONArray arrWorkingDetails			= json.optJSONArray("WorkingDayDetails");

                        // Leave Details
                        if(arrStudentLeave != null && arrStudentLeave.length() > 0){

                            for(int i =0; i< arrStudentLeave.length(); i++){

                                JSONObject objData       	= arrStudentLeave.getJSONObject(i);

                                objLeaveCls					= new Leave();

                                // getString throws JSONException for a missing field, which jumps
                                // to status 5 with the rows before it already in the list.
                                objLeaveCls.setDateFrom(objData.getString("DATEFROM"));
                                objLeaveCls.setDateTo(objData.getString("DATETO"));
                                objLeaveCls.setReason(objData.getString("REASON"));
                                objLeaveCls.setType(objData.getString("LEAVETYPE"));
                                // Leave and late rows take the user id from the second request
                                // parameter, not from Str_UserId.
                                objLeaveCls.setUserId(this.params.get(1).getValue());

                                Lst_OfflineLeave.add(objLeaveCls);
                            }

                        }

                        // Late Coming Details
                        if(arrStudentLate != null && arrStudentLate.length() > 0){

                            for(int j =0; j< arrStudentLate.length(); j++){

                                JSONObject objData1      	= arrStudentLate.getJSONObject(j);

                                objLateComingCls	 		= new LateComing();

                                objLateComingCls.setDate(objData1.getString("LATEDATE"));
                                objLateComingCls.setTimeFrom(objData1.getString("TIMEFROM"));
                                objLateComingCls.setTimeTo(objData1.getString("TIMETO"));
                                objLateComingCls.setType(objData1.getString("LATETYPE"));
                                objLateComingCls.setReason(objData1.getString("REASON"));
                                objLateComingCls.setUserId(this.params.get(1).getValue());

                                Lst_OfflineLateComing.add(objLateComingCls);
                            }

                        }
                        // Working Days Details
                        if(arrWorkingDetails != null && arrWorkingDetails.length() > 0){

                            for(int k =0; k< arrWorkingDetails.length(); k++){

                                JSONObject objData1						= arrWorkingDetails.getJSONObject(k);

                                objWorkingCls	 						= new WorkingDays();

                                // Working-day rows, unlike the other two kinds, use Str_UserId.
                                objWorkingCls.setStrUserId(Str_UserId);
                                objWorkingCls.setStrTotalDays(objData1.getString("TotalWorkingDays"));
                                objWorkingCls.setStrAbsentDays(objData1.getString("StudentAbsentDays"));
                                objWorkingCls.setStrPresentDays(objData1.getString("StudentWorkingDays"));

                                Lst_OfflineWorkingDetails.add(objWorkingCls);
                            }

                        }

                        status = 1; // Response received Successfully

                    } else {

                        status = 2; // No Details Recieved
                        Str_Msg = Str_Status;
                    }


                }catch (JSONException e) {

                    // Reached for a reply that is not valid JSON or a row lacking a required
                    // field; the lists keep whatever was added before the failure.
                    e.printStackTrace();
                    status = 5; // Unknown Response
                    Str_Msg = "Unknown Response";
                    Log.e(MODULE, TAG +" Exception Occurs : "+e);
                }
            }else if("UH".equals(Str_Response) ||  "INA".equals(Str_Response)){
                status = 4; // Internet unavailable
                Str_Msg = "Internet is unavailable.Check your settings.";
                Log.e(MODULE, TAG + Str_Status);

            } else {

                // Reached only when the reply is null.
                status = 3; // Unknown Response
                Str_Msg = "Unknown Response";
                Log.e(MODULE, TAG + " UnknownResponse");
            }

        }catch (Exception e) {
            // Catches failures outside JSON parsing, such as a ConnectionUtil error or a short
            // parameter list, and reports them all with the same message.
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

        // The download listener is told the task has finished before the data listener receives
        // the results.
        mCallBackStatus.onDownloadAttendanceLoaded(true);

        // The lists are passed for every status, so a caller must check the status; after status 5
        // they may hold rows parsed before the one that failed.
        if(status == 1)
            mCallBack.onOfflineAttendanceLoaded(true, Lst_OfflineLeave,Lst_OfflineLateComing,Lst_OfflineWorkingDetails,status);
        else
            mCallBack.onOfflineAttendanceLoaded(true, Lst_OfflineLeave,Lst_OfflineLateComing,Lst_OfflineWorkingDetails,status);
    }

}
