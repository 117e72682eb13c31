/*
 * Shows the signed-in user's enrolled courses in a pull-to-refresh list. The data comes from a
 * chain of network calls, each starting the next on success: app login (loginProcess), then token
 * generation (courseTokenGeneration), then user lookup (getUserDetails), then the course list
 * (getUserCourses), and showCourses ends the chain. onViewCreated and onRefresh choose where to
 * enter the chain from what is cached in the default SharedPreferences, so a fully cached user
 * goes straight to the course list. Each step writes its results both to preferences and to static
 * fields on MoodleUtils and AppUtils, which later steps read. One lazily created Volley queue and
 * one loading-dialog field are shared by every step.
 */
package com.alsania.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alsania.R;
import com.alsania.adapters.SubjectAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.listeners.OnRecyclerItemClick;
import com.alsania.models.MoodleCourse;
import com.alsania.models.MoodleUser;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityViewCourse;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements OnRecyclerItemClick so SubjectAdapter can report taps on a course, and
 * OnRefreshListener so the pull gesture can re-run the chain.
 */
public class FragmentCourseList extends Fragment implements OnRecyclerItemClick, SwipeRefreshLayout.OnRefreshListener{

    private Context mContext;
    private FragmentManager mManager;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Holds the most recent dialog from showLoadingDialog. Each step overwrites it, so
     * cancelLoadingDialog can only dismiss the latest one.
     */
    private Dialog mDialog;
    /**
     * Built either from a fresh lookup in getUserDetails or from cached preferences in
     * getMoodleUserPreferences, then handed to the course screen when a course is tapped.
     */
    private MoodleUser mMoodleUser;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTextViewNoCourses;
    /**
     * Created on first use by getRequestQueue and cancelled and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and reused by the preferences, dialogs, alerts and request queue.
        mContext = getContext();
        mManager = getFragmentManager();
        // These are the default preferences, so keys such as moodle_username are read and written
        // in the same store that the login step fills with the Shared_ keys.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_course_list, container, false);

        // The header and toolbar are static fields on ActivityHome, so this fragment works only
        // inside that activity after its views are set. The navigation icon is rewired on every
        // view creation.
        ActivityHome.mHeader.setText("Courses");
        ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the back stack returns to whichever fragment opened the course list.
                mManager.popBackStack();
            }
        });

        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshCourseList);
        mRecyclerView = view.findViewById(R.id.recyclerViewCourses);
        // The empty-state text lives under the id textViewNoSubjects, and showCourses toggles it
        // against the recycler.
        mTextViewNoCourses = view.findViewById(R.id.textViewNoSubjects);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The chain starts here rather than in onCreateView because getView(), used by the offline
        // snack bar, and the recycler fields are already set at this point.
        MoodleUtils.MOODLE_USER_NAME = mSharedPreferences.getString("moodle_username", "");
        MoodleUtils.MOODLE_PASSWORD = mSharedPreferences.getString("moodle_password", "");

        // An empty username or password means no course credentials are cached yet. The chain then
        // begins with the app login, using the app credentials held in the AppUtils globals.
        if(MoodleUtils.MOODLE_USER_NAME.equals("") || MoodleUtils.MOODLE_PASSWORD.equals("")){
            loginProcess(AppUtils.G_SCHOOLCODE, AppUtils.G_USERNAME, AppUtils.G_PASSWORD);
        }else{

            // Course credentials are cached, so the token and the course user id are tried from
            // preferences before any network call.
            MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN = mSharedPreferences.getString("moodle_course_access_token", "");
            MoodleUtils.MOODLE_USER_ID = mSharedPreferences.getString("moodle_user_id", "");

            // If either the token or the user id is missing, for example when an earlier run saved
            // the token but stopped before the user lookup saved the id, the chain restarts at
            // token generation with the cached credentials.
            if(MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN.equals("") || MoodleUtils.MOODLE_USER_ID.equals("")){
                courseTokenGeneration(MoodleUtils.MOODLE_USER_NAME, MoodleUtils.MOODLE_PASSWORD);
            }else{
                // mMoodleUser must be rebuilt from preferences first, because the next call reads
                // its user id.
                getMoodleUserPreferences();
                getUserCourses(MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN, mMoodleUser.getUserId());
            }

            // The pull-to-refresh handler is attached inside the branch that found cached course
            // credentials.
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }

    }


    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once. Progress is shown by the loading dialog of
        // whichever step runs.
        mSwipeRefreshLayout.setRefreshing(false);
        // The same three-way choice as onViewCreated is repeated, and preferences are re-read so
        // that values saved by an earlier run of the chain are picked up.
        MoodleUtils.MOODLE_USER_NAME = mSharedPreferences.getString("moodle_username", "");
        MoodleUtils.MOODLE_PASSWORD = mSharedPreferences.getString("moodle_password", "");

        if(MoodleUtils.MOODLE_USER_NAME.equals("") || MoodleUtils.MOODLE_PASSWORD.equals("")){
            loginProcess(AppUtils.G_SCHOOLCODE, AppUtils.G_USERNAME, AppUtils.G_PASSWORD);
        }else{

            MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN = mSharedPreferences.getString("moodle_course_access_token", "");
            MoodleUtils.MOODLE_USER_ID = mSharedPreferences.getString("moodle_user_id", "");

            if(MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN.equals("") || MoodleUtils.MOODLE_USER_ID.equals("")){
                courseTokenGeneration(MoodleUtils.MOODLE_USER_NAME, MoodleUtils.MOODLE_PASSWORD);
            }else{
                getMoodleUserPreferences();
                getUserCourses(MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN, mMoodleUser.getUserId());
            }

        }
    }

    //Step # 1-----------------------------------------------------------------------------------------------------
    private void courseTokenGeneration(final String userName, final String password) {
        // The offline check returns before the dialog is shown, so no dialog is left open when
        // there is no connection.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }

        showLoadingDialog(mContext);

        // MoodleUtils builds the GET URL from the credentials. Only spaces are then escaped, for
        // example "a b" becomes "a%20b", and other characters are left as they are.
        String url = MoodleUtils.courseTokenGenerationURL(userName, password);
        url = url.replace(" ", "%20");
        // The request has a null body. Volley delivers both callbacks on the main thread, so they
        // can touch views and dialogs directly.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    cancelLoadingDialog();
                    // The reply carries either a "token" key or an "error" message, and only the
                    // token path continues the chain.
                    if(response.has("token")){
                        String courseToken = response.getString("token");
                        // The token and both credentials are saved together, so the next visit
                        // skips the login and token steps. The user id is saved only by step 2, so
                        // it stays missing until that step succeeds.
                        mEditor = mSharedPreferences.edit();
                        mEditor.putString("moodle_course_access_token", courseToken);
                        mEditor.putString("moodle_username", userName);
                        mEditor.putString("moodle_password", password);
                        mEditor.apply();
                        MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN = courseToken;
                        getUserDetails(courseToken, userName);
                    }else{
                        // getString throws if "error" is also absent, and the catch below then
                        // shows the generic alert.
                        String error = response.getString("error");
                        AppUtils.showAlert(mContext, getString(R.string.app_name), error);
                    }

                } catch (JSONException je) {
                    je.printStackTrace();
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to get courses");
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError restError) {
                cancelLoadingDialog();
                AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to get courses");
            }
        });
        // All steps share this queue, so onDestroy can cancel whatever is still pending.
        getRequestQueue().add(objectRequest);
    }

    //Step # 2-----------------------------------------------------------------------------------------------------
    private void getUserDetails(final String token, final String username) {
        // The offline check comes first so the dialog is never shown for a request that is never
        // sent.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }

        showLoadingDialog(mContext);
        // Steps 2 and 3 post to the same endpoint from MoodleUtils.getSchoolDomain. The wsfunction
        // form field chooses the operation.
        String url = MoodleUtils.getSchoolDomain();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply is a JSON array of users matching the username, and only
                            // its first element is used.
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array closes the dialog without an alert and ends the
                            // chain, so the screen keeps whatever it showed before.
                            if(jsonArray.length() > 0){
                                JSONObject jsonObject = jsonArray.getJSONObject(0);

                                String id = jsonObject.getString("id");
                                String userName = jsonObject.getString("username");
                                String fullName = jsonObject.getString("fullname");
                                String email = jsonObject.getString("email");
                                String photoUrl = jsonObject.getString("profileimageurlsmall");

                                mEditor = mSharedPreferences.edit();
                                // Only the id is persisted. The full name, email and photo URL are
                                // kept in static fields for the life of the process.
                                mEditor.putString("moodle_user_id", id);
                                mEditor.apply();
                                MoodleUtils.MOODLE_USER_ID = id;
                                MoodleUtils.MOODLE_FULL_NAME = fullName;
                                MoodleUtils.MOODLE_EMAIL = email;
                                MoodleUtils.MOODLE_PHOTO_URL = photoUrl;

                                // mMoodleUser is set before the course request so that a later tap
                                // on a course can pass it to the course screen.
                                mMoodleUser = new MoodleUser(id, userName, fullName, email, photoUrl);

                                // The dialog is closed before the next step, because
                                // showLoadingDialog replaces mDialog and an open dialog would
                                // otherwise lose its only reference.
                                cancelLoadingDialog();
                                getUserCourses(token, mMoodleUser.getUserId());

                            }else{
                                cancelLoadingDialog();
                            }

                        }catch (JSONException je){
                            je.printStackTrace();
                            cancelLoadingDialog();
                            AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to courses");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to courses");
                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {

                // Volley sends this map as a form-encoded POST body. The array-style key values[0]
                // carries the single username being looked up.
                Map<String,String> map = new HashMap<>();
                map.put("wstoken", token);
                map.put("wsfunction", "core_user_get_users_by_field");
                map.put("moodlewsrestformat", "json");
                map.put("field", "username");
                map.put("values[0]", username);

                return map;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    //Step # 3-----------------------------------------------------------------------------------------------------
    private void getUserCourses(final String token, final String userId) {
        // The offline check returns early, like the other network steps.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }

        showLoadingDialog(mContext);
        String url = MoodleUtils.getSchoolDomain();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A new list is built on every call, so a refresh replaces the shown
                            // courses rather than adding to them.
                            List<MoodleCourse> courses = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(response);
                            for(int i=0; i<jsonArray.length(); i++){
                                JSONObject courseJsonObj = jsonArray.getJSONObject(i);

                                // Every element must have id, fullname and shortname. One missing
                                // key throws, which discards the whole list and shows the alert.
                                String id = courseJsonObj.getString("id");
                                String fullName = courseJsonObj.getString("fullname");
                                String shortName = courseJsonObj.getString("shortname");

                                // The user id passed in is stamped on every course, so the course
                                // screen knows whose enrolment it is.
                                MoodleCourse course = new MoodleCourse(userId, id, fullName, shortName);
                                courses.add(course);
                            }
                            cancelLoadingDialog();
                            // An empty reply array gives an empty list, which showCourses turns
                            // into the no-courses message.
                            showCourses(courses);

                        }catch (JSONException je){
                            je.printStackTrace();
                            cancelLoadingDialog();
                            AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to courses");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to courses");
                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {

                // These are the same form fields as step 2, but they request the enrolled courses
                // of userid instead of a user lookup.
                Map<String,String> map = new HashMap<>();
                map.put("wstoken", token);
                map.put("wsfunction", "core_enrol_get_users_courses");
                map.put("moodlewsrestformat", "json");
                map.put("userid", userId);

                return map;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * Logs in to the app's own backend through Retrofit and turns the reply into saved user data
     * and course credentials. Unlike the Volley steps, there is no offline check here, so with no
     * network the failure arrives through onFailure.
     */
    private void loginProcess(final String schoolCode, String userName, String password){
        showLoadingDialog(mContext);
        // A service is created from the RetrofitApp singleton on every call. The enqueued callback
        // runs on the main thread, as Retrofit does on Android.
        APIPlaceHolder placeHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        Call<JsonElement> loginCall = placeHolder.loginResponse(schoolCode, userName, password);
        loginCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                // A non-2xx reply closes the dialog and ends the chain with the generic alert.
                if (!response.isSuccessful()){
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to get courses");
                    return;
                }else{
                    try {
                        // The Gson JsonElement is converted back to text and re-parsed with
                        // org.json. The user record is the first element of the "UserInfo" array.
                        String strResponse = response.body().toString();
                        JSONObject objMain= new JSONObject(strResponse);
                        JSONArray jsonArray = objMain.getJSONArray("UserInfo");
                        if (jsonArray.length() > 0) {

                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // Only status "01" continues. Each other listed code closes the dialog
                            // and shows the same alert.
                            String statusCode = jsonObject.optString("Status Code");
                            if (statusCode.equals("01")) {
                                // Only accounts whose Role is "Student" continue. Any other role
                                // gets the alert.
                                if(jsonObject.optString("Role").equals("Student")){

                                    // Every field is read with getString, which throws if its key
                                    // is absent. One missing key sends the whole login into the
                                    // catch below, and each value is trimmed before use.
                                    String mUserId = jsonObject.getString("UserId");
                                    mUserId = mUserId.trim();
                                    String mUsername = jsonObject.getString("Username");
                                    mUsername = mUsername.trim();
                                    String mPassword = jsonObject.getString("Password");
                                    mPassword = mPassword.trim();
                                    String mUserImage = jsonObject.getString("UserImage");
                                    mUserImage = mUserImage.trim();
                                    String mAdmissionNo = jsonObject.getString("AdmissionNo");
                                    mAdmissionNo = mAdmissionNo.trim();
                                    String mName = jsonObject.getString("Name");
                                    mName = mName.trim();
                                    String mGender = jsonObject.getString("Gender");
                                    mGender = mGender.trim();
                                    String mClass = jsonObject.getString("Class");
                                    mClass = mClass.trim();
                                    String mFatherName = jsonObject.getString("FatherName");
                                    mFatherName = mFatherName.trim();
                                    String mMotherName = jsonObject.getString("MotherName");
                                    mMotherName = mMotherName.trim();
                                    String mFatherMobile = jsonObject.getString("FatherMobileNumber");
                                    mFatherMobile = mFatherMobile.trim();
                                    String mMotherMobile = jsonObject.getString("MotherMobileNumber");
                                    mMotherMobile = mMotherMobile.trim();
                                    String mRollNo = jsonObject.getString("RollNo");
                                    mRollNo = mRollNo.trim();
                                    String mAddress = jsonObject.getString("Address");
                                    mAddress = mAddress.trim();
                                    String mClassId = jsonObject.getString("ClassId");
                                    mClassId = mClassId.trim();
                                    String mPaymentType = jsonObject.getString("AllowOnlinePayment");
                                    mPaymentType = mPaymentType.trim();
                                    String mHasPendingAmount = jsonObject.getString("HasPendingAmount");
                                    mHasPendingAmount = mHasPendingAmount.trim();
                                    String mPaymentHistory = jsonObject.getString("ShowFeeInPortal");
                                    mPaymentHistory = mPaymentHistory.trim();
                                    String mPaymentProvider = jsonObject.getString("OnlinePaymentProvider");
                                    mPaymentProvider = mPaymentProvider.trim();
                                    String mMultiHeadPayment = jsonObject.getString("HasMultiHeadPayment");
                                    mMultiHeadPayment = mMultiHeadPayment.trim();
                                    String allowPartialPayment = jsonObject.getString("AllowPartialOnlinePayment");
                                    allowPartialPayment = allowPartialPayment.trim();
                                    String mSchoolWebsite = jsonObject.getString("SchoolWebsiteURL");
                                    mSchoolWebsite = mSchoolWebsite.trim();
                                    String mUserRole = jsonObject.getString("ROLEID");
                                    mUserRole = mUserRole.trim();

                                    String moodleUsername;
                                    // The course username depends on the school code. For "OLNSTN"
                                    // the app username is used as is; otherwise school code and
                                    // username are joined by a dot and lowercased, so "ABC" and
                                    // "John" give "abc.john".
                                    if(schoolCode.equals("OLNSTN"))
                                        moodleUsername = mUsername;
                                    else
                                        moodleUsername = (schoolCode+"."+mUsername).toLowerCase();

                                    // The course password comes straight from the login reply
                                    // rather than from the app password.
                                    String moodlePassword = jsonObject.getString("MoodlePassword");
                                    moodlePassword = moodlePassword.trim();

                                    UserClass userClass = new UserClass(mUserId, mUsername, mPassword, mUserImage, null, mAdmissionNo,
                                            mName, mGender, mClass, mFatherName, mMotherName, mFatherMobile, mMotherMobile, mRollNo, mAddress,
                                            mClassId, "", schoolCode, mPaymentType, mHasPendingAmount, mPaymentHistory, mSchoolWebsite);

                                    // These fields are set after the constructor call, so the
                                    // constructor does not receive them.
                                    userClass.setHasMultiHeadPayment(mMultiHeadPayment);
                                    userClass.setPaymentHistory(mPaymentHistory);
                                    userClass.setPaymentProvider(mPaymentProvider);
                                    userClass.setMoodleUsername(moodleUsername);
                                    userClass.setMoodlePassword(moodlePassword);
                                    userClass.setAllowPartialPayment(allowPartialPayment);

                                    // The user is stored by user id, inserted when new and updated
                                    // otherwise, so logging in again does not add a duplicate row.
                                    AppUserHelper appUserHelper = new AppUserHelper(mContext);
                                    boolean isUserExists = appUserHelper.checkUserByIDAvailable(userClass.getUserId());
                                    if(!isUserExists){
                                        appUserHelper.addUser(userClass);
                                    }else{
                                        appUserHelper.updateUser(userClass.getUserId(), userClass);
                                    }

                                    // G_DEFAULT_USER becomes this user's index in the id order
                                    // returned by getUserIds. For example, ids ["12","40"] with
                                    // user "40" give 1, and the match also updates that user's
                                    // previous sync time. With no match, both are left unchanged.
                                    String[] userIds = appUserHelper.getUserIds();
                                    if(userIds != null && userIds.length > 0) {
                                        for (int i = 0; i < userIds.length; i++) {
                                            if (userClass.getUserId().equals(userIds[i])) {
                                                AppUtils.G_DEFAULT_USER = i;
                                                appUserHelper.updateUserPrevsyncDt(userClass.getUserId(), AppUtils.GetLocalDateTime());
                                                break;
                                            }
                                        }
                                    }

                                    // The AppUtils globals are refreshed so other screens in this
                                    // process see the logged-in user.
                                    AppUtils.G_SCHOOLCODE = userClass.getSchoolCode();
                                    AppUtils.G_USERID = userClass.getUserId();
                                    AppUtils.G_ADMISSION_NO = userClass.getAdmissionNumber();
                                    AppUtils.G_USER_ROLL = mUserRole;
                                    AppUtils.G_USERNAME = userClass.getUsername();
                                    AppUtils.G_CLASSID = userClass.getClassId();
                                    AppUtils.G_CLASS_NAME = userClass.getClassNumber();
                                    AppUtils.G_PASSWORD = userClass.getPassword();
                                    AppUtils.G_USER_IMAGEURL = userClass.getUserImageUrl();
                                    AppUtils.G_NAME = userClass.getName();
                                    AppUtils.G_PAYMENT_TYPE = userClass.getPaymentType();
                                    AppUtils.G_PAYMENT_HISTORY = userClass.getPaymentHistory();
                                    AppUtils.G_PAYMENT_PROVIDER = userClass.getPaymentProvider();
                                    AppUtils.G_HAS_PENDING_PAYMENT = userClass.getHasPaymentPending();
                                    AppUtils.G_HAS_MULTI_HEAD_PAYMENT = userClass.getHasMultiHeadPayment();
                                    AppUtils.G_ALLOW_PARTIAL_PAYMENT = userClass.getAllowPartialPayment();
                                    AppUtils.G_SCHOOL_WEBSITE = userClass.getSchoolWebSite();
                                    AppUtils.G_GRADE_CATEGORY = jsonObject.optString("GradeCategory");
                                    AppUtils.G_FATHER_NAME = mFatherName;
                                    AppUtils.G_FATHER_EMAIL = jsonObject.optString("FatherEmailID");
                                    AppUtils.G_FATHER_PHONE_NUMBER = mFatherMobile;

                                    // The course credentials are set in memory before they are
                                    // saved, because the token step below reads them from these
                                    // fields.
                                    MoodleUtils.MOODLE_USER_NAME = moodleUsername;
                                    MoodleUtils.MOODLE_PASSWORD = moodlePassword;

                                    // The same data is saved under the Shared_ keys.
                                    // moodle_username and moodle_password are written too, so the
                                    // next visit skips this login step.
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                                    editor.putString("Shared_Username", AppUtils.G_USERNAME);
                                    editor.putString("Shared_UserRoll", AppUtils.G_USER_ROLL);
                                    editor.putString("Shared_AdmissionNo", AppUtils.G_ADMISSION_NO);
                                    editor.putString("Shared_Name", AppUtils.G_NAME);
                                    editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                                    editor.putString("Shared_UserId", AppUtils.G_USERID);
                                    editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                                    editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                                    editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                                    editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                                    // Non-string values are joined with "" so they can be stored
                                    // through putString.
                                    editor.putString("Shared_user_pos", AppUtils.G_DEFAULT_USER+"");
                                    editor.putString("Shared_user_payment", AppUtils.G_PAYMENT_TYPE+"");
                                    editor.putString("Shared_user_HasPayment", AppUtils.G_HAS_PENDING_PAYMENT + "");
                                    editor.putString("Shared_payment_history", AppUtils.G_PAYMENT_HISTORY + "");
                                    editor.putString("Shared_payment_provider", AppUtils.G_PAYMENT_PROVIDER+"");
                                    editor.putString("Shared_multi_head_payment", AppUtils.G_HAS_MULTI_HEAD_PAYMENT+"");
                                    editor.putString("Shared_partial_payment", AppUtils.G_ALLOW_PARTIAL_PAYMENT+"");
                                    editor.putString("Shared_school_website", AppUtils.G_SCHOOL_WEBSITE+"");
                                    editor.putString("grade category", AppUtils.G_GRADE_CATEGORY);
                                    editor.putString("father name", AppUtils.G_FATHER_NAME);
                                    editor.putString("father email", AppUtils.G_FATHER_EMAIL);
                                    editor.putString("father phone number", AppUtils.G_FATHER_PHONE_NUMBER+"");
                                    editor.putString("moodle_username", moodleUsername);
                                    editor.putString("moodle_password", moodlePassword);
                                    editor.apply();

                                    // The dialog is closed here because courseTokenGeneration
                                    // opens its own.
                                    cancelLoadingDialog();

                                    String mUser = MoodleUtils.MOODLE_USER_NAME;
                                    String mPass = MoodleUtils.MOODLE_PASSWORD;
                                    // The chain continues at step 1 with the newly derived course
                                    // credentials.
                                    courseTokenGeneration(mUser, mPass);

                                }else{
                                    // A successful login with a non-student role ends the chain
                                    // here.
                                    cancelLoadingDialog();
                                    AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to get courses");
                                }

                            }else if (statusCode.equals("02")) {
                                // Status codes "02" through "06" each end the chain with the same
                                // generic alert.
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to get courses");
                            }else if (statusCode.equals("03")) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to get courses");
                            }else if (statusCode.equals("04")) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to get courses");
                            }else if (statusCode.equals("05")) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to get courses");
                            }else if (statusCode.equals("06")) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to get courses");
                            }

                        }else if(jsonArray.length() == 0){
                            // An empty UserInfo array also ends the chain with the alert.
                            cancelLoadingDialog();
                            AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to get courses");
                        }

                    }catch (JSONException je){
                        // A malformed reply or a missing field ends up here.
                        je.printStackTrace();
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to get courses");
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Called for network failures and for replies Retrofit could not convert, and it
                // ends the chain with the alert.
                cancelLoadingDialog();
                AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to get courses");
            }
        });

    }


    private void showCourses(List<MoodleCourse> list){
        // A null or empty list hides the recycler and shows the no-courses text.
        if(list == null || list.size() <= 0){
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoCourses.setVisibility(View.VISIBLE);
        }else{
            mTextViewNoCourses.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // The fragment itself is passed as the click listener, so taps come back through
            // onRecyclerItemClicked.
            SubjectAdapter subjectAdapter = new SubjectAdapter(FragmentCourseList.this, list);
            // The layout animation is set before the adapter, so the first batch of rows slides in
            // from the left.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim);
            mRecyclerView.setLayoutAnimation(controller);
            // A new layout manager and adapter are set on every call, so a refresh replaces the
            // whole list.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(subjectAdapter);
        }
    }

    /**
     * Rebuilds the course user from cached preferences, and any key that was never saved becomes
     * "". The in-memory MoodleUtils fields are overwritten as well, so they match what is stored.
     */
    private void getMoodleUserPreferences(){
        MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN = mSharedPreferences.getString("moodle_course_access_token", "");
        MoodleUtils.MOODLE_USER_ID = mSharedPreferences.getString("moodle_user_id", "");

        MoodleUtils.MOODLE_USER_NAME = mSharedPreferences.getString("moodle_username", "");
        MoodleUtils.MOODLE_FULL_NAME = mSharedPreferences.getString("moodle_full_name", "");
        MoodleUtils.MOODLE_PASSWORD = mSharedPreferences.getString("moodle_password", "");
        MoodleUtils.MOODLE_EMAIL = mSharedPreferences.getString("moodle_email", "");
        MoodleUtils.MOODLE_PHOTO_URL = mSharedPreferences.getString("moodle_photo_url", "");

        mMoodleUser = new MoodleUser(MoodleUtils.MOODLE_USER_ID, MoodleUtils.MOODLE_USER_NAME,
                MoodleUtils.MOODLE_FULL_NAME, MoodleUtils.MOODLE_EMAIL, MoodleUtils.MOODLE_PHOTO_URL);

    }

    @Override
    public void onRecyclerItemClicked(int position, Object obj) {
        // The cast assumes the adapter passes the MoodleCourse at the tapped position.
        MoodleCourse course = (MoodleCourse) obj;
        Intent intent = new Intent(mContext, ActivityViewCourse.class);
        // ActivityViewCourse reads the course and the user from the extras "course" and "user".
        intent.putExtra("course", course);
        intent.putExtra("user", mMoodleUser);
        mContext.startActivity(intent);
    }


    private void showLoadingDialog(Context context) {
        // Each call replaces the reference held in mDialog, which is why every step cancels its
        // dialog before the next step shows one.
        mDialog = AppUtils.progressDialog(context);

        if (!mDialog.isShowing()) {
            mDialog.show();
            // The back key only dismisses the dialog and consumes the event. The request keeps
            // running and its callback still fires.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        mDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void cancelLoadingDialog() {
        // The null check covers a cancel call made before any dialog has been created.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private RequestQueue getRequestQueue() {
        // The queue is created on first use with the context captured in onCreate, and every step
        // after that reuses it.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(mContext);
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            // The predicate matches every request, so no pending callback is delivered after the
            // fragment is destroyed. stop then halts the queue's dispatchers.
            mRequestQueue.cancelAll(request -> true);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
}
