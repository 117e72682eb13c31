/*
 * Fetches one user's profile from a web service in the background and delivers it as a UserClass
 * to the hosting screen. The constructor picks which objects serve as the result and progress
 * listeners. onPreExecute signals the start with false, and doInBackground posts the parameters
 * through ConnectionUtil and reads the first row of the Table array. onPostExecute signals the end
 * with true before passing the user object and an integer result code. The first parameter's value
 * doubles as the person id stored on the user.
 */
package com.alsania.offline.asyncprocesses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alsania.apputil.ConnectionUtil;
import com.alsania.models.UserClass;
import com.alsania.offline.listeners.DownloadUserInfoListener;
import com.alsania.offline.listeners.OfflineUserInfoListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadOfflineUserInfo extends AsyncTask<Void, Void, Integer> {
    String Str_Status = "";
    String Str_Code = "";
    String Str_ErrorMsg = "";
    String Str_Msg = "";
    String Str_Response = "";
    String Str_Url = "";

    Activity mActivity;
    Fragment mFragment;
    OfflineUserInfoListener mCallBack;
    DownloadUserInfoListener mCallBackStatus;
    List<NameValuePair> params = new ArrayList<NameValuePair>(2);
    ArrayList<UserClass> Lst_OfflineUser = new ArrayList<UserClass>();
    /**
     * Starts as an empty UserClass, so the listener receives that empty object, not null, whenever
     * parsing does not succeed.
     */
    UserClass UserObj = new UserClass();
    ProgressDialog mProgressDialog;

    public static final String MODULE = "LoadOfflineUserInfoAsynClass";
    /**
     * Static and shared by all instances; doInBackground reassigns it as it moves between stages,
     * so it only labels log lines.
     */
    public static String TAG = "";

    /**
     * The activity must implement OfflineUserInfoListener and the fragment
     * DownloadUserInfoListener, or these casts throw ClassCastException.
     */
    public LoadOfflineUserInfo(Activity mActivity, Fragment mFragment, List<NameValuePair> params, String url) {
        super();
        this.mActivity = mActivity;
        this.mFragment = mFragment;
        if (this.params != null)
            this.params = params;
        this.mCallBack = (OfflineUserInfoListener) mActivity;
        this.mCallBackStatus = (DownloadUserInfoListener) mFragment;
        this.Str_Url = url;

    }

    public LoadOfflineUserInfo(Activity mActivity, List<NameValuePair> params, String url) {
        super();
        this.mActivity = mActivity;
        if (this.params != null)
            this.params = params;
        this.mCallBack = (OfflineUserInfoListener) mActivity;
        this.mCallBackStatus = (DownloadUserInfoListener) mActivity;
        this.Str_Url = url;
    }

    /**
     * mActivity stays null with this constructor, so null is what reaches makeServiceCall; the
     * context must implement both listener types.
     */
    public LoadOfflineUserInfo(Context context, List<NameValuePair> params, String url) {

        if (this.params != null)
            this.params = params;
        this.mCallBack = (OfflineUserInfoListener) context;
        this.mCallBackStatus = (DownloadUserInfoListener) context;
        this.Str_Url = url;
    }


    @Override
    protected void onPreExecute() {
        mCallBackStatus.onDownloadUserInfoLoaded(false);
    }

    // Result codes: 1 = user loaded, 2 = empty table, 4 = no internet, 5 = JSON error, 6 = exception
    @Override
    protected Integer doInBackground(Void... params) {
        final String M = "doInBackground";
        TAG = M;
        int result = 0;
        try {
            ConnectionUtil service = new ConnectionUtil();
            System.out.println("Str_OfflineUserInfo Url - " + Str_Url);
            Str_Response = service.makeServiceCall(Str_Url, 1, this.params, mActivity);
            System.out.println("OfflineUserInfo List Response is - " + Str_Response);
            // UH and INA are sentinel responses from the service call and map to code 4; a null
            // response also takes this branch but sets no code, so 0 is returned.
            if (Str_Response == null ||
                    Str_Response.equals("UH") ||
                    Str_Response.equals("INA")) {
                if ("UH".equals(Str_Response) ||
                        "INA".equals(Str_Response)) {
                    Str_Msg = "Internet is unavailable.Check your settings.";

                    result = 4;
                    Log.e(MODULE, TAG + Str_Status);
                }
            } else {
                try {
                    TAG = "OfflineUserInfo List Response";
                    JSONObject jsonObjUser = new JSONObject(Str_Response);
                    // A missing Table key, or a missing field in its first row, throws
                    // JSONException and yields code 5.
                    JSONArray list = jsonObjUser.getJSONArray("Table");

                    // Only the first row is read; any further rows are ignored.
                    if (list.length() > 0) {
                        JSONObject jsonObjCode = list.getJSONObject(0);
                        // The person id comes from the first request parameter, not from the
                        // response.
                        String personId = this.params.get(0).getValue();
                        String id = jsonObjCode.getString("UserId");
                        String fullName = jsonObjCode.getString("Name");
                        String img_Url = jsonObjCode.getString("UserImage");
                        String admNo = jsonObjCode.getString("AdmissionNo");
                        String name = jsonObjCode.getString("Name");
                        String sDOB = "";

                        String gen = jsonObjCode.getString("Gender");
                        String classname = jsonObjCode.getString("Class");
                        String father = jsonObjCode.getString("FatherName");
                        String mother = jsonObjCode.getString("MotherName");

                        String contact = jsonObjCode.getString("MobileNumber");
                        String address = jsonObjCode.getString("Address");
                        String classId = jsonObjCode.getString("ClassId");
                        String isPaymentEnable = jsonObjCode.getString("AllowOnlinePayment");
                        String hasPendingFees = jsonObjCode.getString("HasPendingAmount");

                        String amount = jsonObjCode.getString("HasPendingAmount");

                        // Both the full-name and name arguments take the Name field, both
                        // pending-fee arguments take HasPendingAmount, and date of birth is passed
                        // as an empty string.
                        UserObj = new UserClass(id, fullName, "", img_Url,
                                null, admNo, name, gen,
                                classname, father, mother, contact, address, classId,
                                sDOB, personId, isPaymentEnable,hasPendingFees,amount);
                        result = 1;
                    } else {
                        // An empty Table array yields code 2, with UserObj left as the empty
                        // default.
                        if (list.length() == 0) {
                            result = 2;
                            Str_Msg = Str_Status;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Str_Msg = "Unknown Response";
                    Log.e(MODULE, TAG + " Exception Occurs : " + e);
                    result = 5;
                }
            }
        } catch (Exception e) {
            // Exceptions other than JSON parsing errors, for example from the service call, give
            // code 6.
            Log.e(MODULE, TAG + " Exception Occurs - " + e);
            Str_Msg = "Internet is unavailable.";

            result = 6;
        }
        return result;

    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        System.out.println("result : " + result);
        // The finished signal always comes before delivery; code 1 means UserObj was rebuilt from
        // the response, and any other code leaves the default object.
        mCallBackStatus.onDownloadUserInfoLoaded(true);

        if (result == 1) {
            mCallBack.onOfflienUsersLoaded(true, UserObj, result);
        } else {
            mCallBack.onOfflienUsersLoaded(true, UserObj, result);
        }

    }
}
