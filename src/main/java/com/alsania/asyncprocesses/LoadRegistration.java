/*
 * Sends the given parameters to a registration URL on a background thread, reads the first entry
 * of the UserInfo array in the JSON reply, and turns the outcome into an integer result code plus
 * a message. On status "01" with role Student, it builds a UserClass, inserts or updates it in the
 * local user database, records its position as the default user, and copies its fields into
 * AppUtils static globals and default SharedPreferences. onPreExecute shows a progress dialog,
 * doInBackground does the network, parsing and storage work, and onPostExecute dismisses the
 * dialog and hands code, message and user object to the RegistrationListener.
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
import com.alsania.listeners.RegistrationListener;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadRegistration extends AsyncTask<Void, Void, Integer> {

    Activity mActivity;
    Fragment mFragment;
    RegistrationListener mCallBack;

    public static final String MODULE = "LoadRegistration";
    public static String TAG = "";
    ProgressDialog mProgressDialog;

    String Str_Status = "";
    String Str_Code = "";
    String Str_ErrorMsg = "";
    String Str_Msg = "";
    String Str_Response = "";
    String Str_Url = "";

    Dialog dialog = null;

    List<NameValuePair> params;
    private UserClass objUserCls = null;

    /**
     * The fragment becomes the callback, so it must implement RegistrationListener or this cast
     * throws ClassCastException at construction; mActivity still supplies the context for the
     * dialog, the connection, the database and the preferences.
     */
    public LoadRegistration(Activity activity, Fragment fragment, List<NameValuePair> params, String url) {
        this.mActivity = activity;
        this.mFragment = fragment;
        this.params = params;
        this.Str_Url = url;
        this.mCallBack = (RegistrationListener) this.mFragment;
    }

    /**
     * mFragment stays null here and the activity itself must implement RegistrationListener.
     */
    public LoadRegistration(Activity activity, List<NameValuePair> params, String url) {
        this.mActivity = activity;
        this.params = params;
        this.Str_Url = url;
        this.mCallBack = (RegistrationListener) this.mActivity;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created on the UI thread before doInBackground runs; later code calls
        // isShowing on it without a null check, so it relies on this step having run first.
        dialog = AppUtils.progressDialog(mActivity);
        dialog.show();
    }

    @Override
    protected Integer doInBackground(Void... arg0) {

        TAG = "doInBackground";
        // Result codes: 1 success, 2 bad username or a non-Student role, 3 bad password, 4 already
        // registered, 5 not studying this year, 6 empty UserInfo or any non-JSON exception, 7 JSON
        // failure, 8 the UH or INA reply, 9 null reply; a status outside "01" to "05" leaves 0
        // with an empty message.
        int i = 0;
        try {
            ConnectionUtil objWebSrvcUtil = new ConnectionUtil();

            System.out.println("Str_Results Service  Url - " + Str_Url);

            Str_Response = objWebSrvcUtil.makeServiceCall(
                    Str_Url, 1,
                    params, mActivity);

            // The response carries the user's password, so its body is not printed
            System.out.println("Results Service Response received");

            // Only a non-null reply other than the literal strings UH and INA is parsed; the two
            // later branches split the rest into code 8 for those strings and code 9 for null.
            if (Str_Response != null && !Str_Response.equals("UH") && !Str_Response.equals("INA")) {
                try {

                    TAG = "Registration Response";
                    JSONObject jsonResults = new JSONObject(Str_Response);

                    // getJSONArray throws JSONException when UserInfo is absent, which ends in
                    // code 7 carrying the parser's message.
                    JSONArray jsonArrTable1 = jsonResults
                            .getJSONArray("UserInfo");

                    if (jsonArrTable1.length() > 0) {

                        JSONObject jobj = jsonArrTable1
                                .getJSONObject(0);

                        // optString yields "" for a missing key, so a reply without Status Code
                        // matches no branch and returns 0.
                        Str_Status = jobj.optString("Status Code");

                        if (Str_Status.equals("01")) {
                            String role = jobj.optString("Role");

                            // A success status with any role other than exactly "Student" is still
                            // reported as code 2, "Invalid user credentials..!".
                            if (role.equals("Student")) {


                                // The stored username comes from the first request parameter, not
                                // from the reply, so callers must put the username first in
                                // params.
                                String str_username = params.get(0).getValue().trim();
                                // getString throws JSONException for any absent key, so one
                                // missing field aborts with code 7 before the database, globals or
                                // preferences are touched.
                                String str_userid = jobj.getString("UserId").trim();
                                String str_user_name = jobj.getString("Username").trim();
                                String str_password = jobj.getString("Password").trim();
                                String str_image = jobj.getString("UserImage").trim();
                                String str_adm_no = jobj.getString("AdmissionNo").trim();
                                String str_name = jobj.getString("Name").trim();
                                String str_gender = jobj.getString("Gender").trim();
                                String str_class = jobj.getString("Class").trim();
                                String str_father_name = jobj.getString("FatherName").trim();
                                String str_mother_name = jobj.getString("MotherName").trim();
                                String str_father_number = jobj.getString("FatherMobileNumber").trim();
                                String str_mother_number = jobj.getString("MotherMobileNumber").trim();
                                String str_roll = jobj.getString("RollNo").trim();
                                String str_address = jobj.getString("Address").trim();
                                String str_classid = jobj.getString("ClassId").trim();
                                String str_payment_type = jobj.getString("AllowOnlinePayment").trim();
                                String str_has_payment_pending = jobj.getString("HasPendingAmount").trim();
                                String str_has_multi_head_payment = jobj.getString("HasMultiHeadPayment").trim();
                                String str_payment_history = jobj.getString("ShowFeeInPortal").trim();
                                String str_school_website = jobj.getString("SchoolWebsiteURL").trim();
                                String user_role = jobj.getString("ROLEID").trim();

                                objUserCls = new UserClass(str_userid, str_user_name, str_password, str_image, null,
                                        str_adm_no, str_name, str_gender, str_class, str_father_name, str_mother_name,
                                        str_father_number, str_mother_number, str_roll, str_address, str_classid
                                        , "", str_username, str_payment_type, str_has_payment_pending, str_payment_history, str_school_website);

                                // The multi-head payment flag is not a constructor argument, so it
                                // is applied after construction.
                                objUserCls.setHasMultiHeadPayment(str_has_multi_head_payment);
                                objUserCls.setPaymentHistory(str_payment_history);

                                AppUserHelper dataHelper = new AppUserHelper(mActivity);
                                // Insert-or-update keyed on UserId: an unknown id adds a row, a
                                // known id overwrites that row with the new values.
                                boolean user_availability = dataHelper
                                        .checkUserByIDAvailable(objUserCls.getUserId());
                                if (!user_availability) {
                                    dataHelper.addUser(objUserCls);
                                } else {
                                    dataHelper.updateUser(objUserCls.getUserId(), objUserCls);
                                }

                                // G_DEFAULT_USER becomes this user's index in getUserIds, e.g. ids
                                // {"17","42"} with user "42" gives 1, and that index is later
                                // saved as Shared_user_pos; if the id is not found, the previous
                                // index stays and no sync date is written.
                                String[] user_ids = dataHelper.getUserIds();
                                if (user_ids != null && user_ids.length > 0) {
                                    for (int j = 0; j < user_ids.length; j++) {
                                        if (objUserCls.getUserId().equals(user_ids[j])) {
                                            AppUtils.G_DEFAULT_USER = j;
                                            dataHelper.updateUserPrevsyncDt(objUserCls.getUserId(),
                                                    AppUtils.GetLocalDateTime());
                                            break;
                                        }
                                    }
                                }

                                // Globals are set only after the database write, so screens
                                // reading AppUtils afterwards see the new user as current.
                                AppUtils.G_USERID = objUserCls.getUserId();
                                AppUtils.G_USER_ROLL = user_role;
                                AppUtils.G_USERNAME = objUserCls.getUsername();
                                AppUtils.G_CLASSID = objUserCls.getClassId();

                                AppUtils.G_PASSWORD = objUserCls.getPassword();
                                AppUtils.G_USER_IMAGEURL = objUserCls.getUserImageUrl();
                                AppUtils.G_NAME = objUserCls.getName();
                                AppUtils.G_PAYMENT_TYPE = objUserCls.getPaymentType();
                                AppUtils.G_PAYMENT_HISTORY = objUserCls.getPaymentHistory();
                                AppUtils.G_HAS_PENDING_PAYMENT = objUserCls.getHasPaymentPending();
                                AppUtils.G_HAS_MULTI_HEAD_PAYMENT = objUserCls.getHasMultiHeadPayment();
                                AppUtils.G_SCHOOL_WEBSITE = objUserCls.getSchoolWebSite();

                                // These four values are not on UserClass; grade category and
                                // father email come straight from the reply and are "" when
                                // absent.
                                AppUtils.G_GRADE_CATEGORY = jobj.optString("GradeCategory");
                                AppUtils.G_FATHER_NAME = str_father_name;
                                AppUtils.G_FATHER_EMAIL = jobj.optString("FatherEmailID");
                                AppUtils.G_FATHER_PHONE_NUMBER = str_father_number;

                                Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERID);
                                Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERNAME);

                                // The same values are persisted under fixed keys; G_SCHOOLCODE is
                                // not assigned in this class, so whatever it already holds is
                                // saved.
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Shared_Username", AppUtils.G_USERNAME);
                                editor.putString("Shared_UserRoll", AppUtils.G_USER_ROLL);
                                editor.putString("Shared_Name", AppUtils.G_NAME);
                                editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                                editor.putString("Shared_UserId", AppUtils.G_USERID);
                                editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                                editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                                editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                                // Concatenating with "" converts the int index to text, and turns
                                // a null value into the text "null".
                                editor.putString("Shared_user_pos", "" + AppUtils.G_DEFAULT_USER);
                                editor.putString("Shared_user_payment", "" + AppUtils.G_PAYMENT_TYPE);
                                editor.putString("Shared_user_HasPayment", "" + AppUtils.G_HAS_PENDING_PAYMENT);
                                editor.putString("Shared_payment_history", "" + AppUtils.G_PAYMENT_HISTORY);
                                editor.putString("Shared_multi_head_payment", "" + AppUtils.G_HAS_MULTI_HEAD_PAYMENT);
                                editor.putString("Shared_school_website", "" + AppUtils.G_SCHOOL_WEBSITE);

                                editor.putString("grade category", AppUtils.G_GRADE_CATEGORY);
                                editor.putString("father name", AppUtils.G_FATHER_NAME);
                                editor.putString("father email", AppUtils.G_FATHER_EMAIL);
                                editor.putString("father phone number", "" + AppUtils.G_FATHER_PHONE_NUMBER);

                                // apply() writes to disk asynchronously, but the in-memory
                                // preferences already hold the new values when the result code is
                                // returned.
                                editor.apply();
                                i = 1;
                                Str_Msg = "Login Successful";

                            } else {
                                i = 2;
                                Str_Msg = "Invalid user credentials..!";
                            }

                        } else if (Str_Status.equals("02")) {
                            i = 2;
                            Str_Msg = "Invalid Username";

                        } else if (Str_Status.equals("03")) {
                            i = 3;
                            Str_Msg = "Invalid Password";

                        } else if (Str_Status.equals("04")) {
                            i = 4;
                            Str_Msg = "Already Registered";

                        } else if (Str_Status.equals("05")) {
                            i = 5;
                            Str_Msg = "Student is not studying this academic year";

                        }

                    } else if (jsonArrTable1.length() == 0) {
                        // An empty UserInfo array shares code 6 with the generic exception path,
                        // so the listener can tell them apart only by the message.
                        i = 6;
                        Str_Msg = "Empty Response";
                        Log.e(MODULE, TAG + " Empty Response");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The dialog may be dismissed here already; onPostExecute checks isShowing, so
                    // a second dismissal is skipped.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Str_Msg = e.getMessage();
                    i = 7;
                    Log.e(MODULE, TAG + " JSON Exception Occurs : " + e.getMessage());
                }
            } else if (Str_Response != null && Str_Response.equals("UH") || Str_Response != null && Str_Response.equals("INA")) {

                // Reached only for the literal replies UH and INA.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                i = 8;
                Str_Msg = "Unknown Response..!";
                Log.e(MODULE, TAG + Str_Msg);
            } else {

                // Reached only when makeServiceCall returned null.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                Log.e(MODULE, TAG + " UnknownResponse");
                i = 9;
                Str_Msg = "Unknown Response" +
                        ". Please contact your school for further steps";
            }
        } catch (Exception ex) {
            // Any other exception, including a database or preferences failure after objUserCls
            // was built, ends as code 6 with the exception's message, which can be null.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.e(MODULE, TAG + " Exception Occurs - " + ex.getMessage());
            i = 6;
            Str_Msg = ex.getMessage();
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

        // Both branches pass true as the first argument, so the listener must use the result code
        // to tell success from failure; objUserCls is non-null only if every field of the Student
        // branch was parsed, which holds for code 1 but also for a later code 6.
        if (result == 1) {
            mCallBack.onRegistraionDetailsLoaded(true, objUserCls, Str_Msg, result);
        } else {
            mCallBack.onRegistraionDetailsLoaded(true, objUserCls, Str_Msg, result);
        }

    }
}
