package com.alsania.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.adapters.GridAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BadgeUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.apputil.Utils;
import com.alsania.listeners.GridItemClickListener;
import com.alsania.listeners.StudentsListener;
import com.alsania.models.GridIcon;
import com.alsania.models.Student;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppHomeworksHelper;
import com.alsania.repository.database.AppMessagesHelper;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityCalendar;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityMessagesHoly;
import com.alsania.view.activities.ActivityRegistration;
import com.alsania.view.activities.TwoWayMessagesActivity;
import com.alsania.view.activities.payment.ActivityAtomPayment;
import com.alsania.view.activities.payment.ActivityCommonPayment;
import com.alsania.view.activities.payment.ActivityPayUPayment;
import com.alsania.view.activities.payment.ActivityPaymentHistory;
import com.alsania.view.activities.payment.ActivityPaymentWebPage;
import com.alsania.view.activities.payment.ActivityRazorPayment;
import com.alsania.view.activities.payment.PaymentTermActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.onesignal.OneSignal;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.alsania.Constants.Type.*;

public class FragmentDashBoard extends Fragment implements StudentsListener, GridItemClickListener {

    public static String TAG = "";
    public static final String MODULE = "FragmentDashBoard";

    public static String FRAGMENT_TITLE = "";


    private GridView mGridView;
    private GridAdapter mGridAdapter;
    private MenuItem mMessageIcon;
    private AppUserHelper mAppUserHelper;
    private List<GridIcon> mGridIconsList;


    private ArrayList<Student> lstStudents;
    private EditText mEditSearch;

    private String[] strStudents;
    private String[] strUsers;
    private FragmentManager mManager;
    private FloatingActionButton mFAB_Child;
    private AppUserHelper usrHelperObj = null;
    private SharedPreferences mPreferences;
    private UserClass userClass = null;

    private UserClass mUserBean;
    private ArrayList<UserClass> objCurrentUserClasses = new ArrayList<>();
    private Context mContext;
    private Activity mActivity;
    private Dialog mDialog;
    private AppUserHelper appUserHelper;

    private String CurrentDate;

    private Runnable homePageRunnable = null;
    private Handler handler = new Handler();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        Log.d(MODULE, TAG);
        try {
            mContext = getActivity();
            mActivity = getActivity();
            mManager = getFragmentManager();
            if (getArguments() != null) {
                usrHelperObj = new AppUserHelper(mContext);
            }
            usrHelperObj = new AppUserHelper(mContext);
        } catch (Exception e) {
            Log.e(MODULE, TAG + " Exception Occurs : " + e);
        }

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        TAG = "onCreateView:";
        Log.d(MODULE, TAG);
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            setHasOptionsMenu(true);
            initUI(view);
            if (Constants.type == DonBoscoSchoolCoimbatore || AppUtils.G_SCHOOLCODE.equals("DBSECOVAI")) {
                ActivityHome.mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ActivityHome.mHeader.setText("Maple Grove Academy - Northfield");
            } else if (Constants.type == DonBoscoSchoolMuniguda || AppUtils.G_SCHOOLCODE.equals("DBSMUNI")) {
                ActivityHome.mHeader.setText("Cedar Hill Academy");
            } else if (Constants.type == StMarysSchoolNalagonda || AppUtils.G_SCHOOLCODE.equals("STMAYRSHYD")) {
                ActivityHome.mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ActivityHome.mHeader.setText("Riverside Academy - Eastbrook");
            } else if (Constants.type == DeeptiSchoolRayagada || AppUtils.G_SCHOOLCODE.equals("SSPDCSRAGA")) {
                ActivityHome.mHeader.setText("Willow Academy - Southport");
            } else {
                ActivityHome.mHeader.setText("Dashboard");
            }
            ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_menu);
            ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHome.drawerLayout.openDrawer(GravityCompat.START);
                }
            });
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mGridAdapter != null) {
                    mGridAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        TAG = "onStart:";
        Log.d(MODULE, TAG);
        setUpNotificationTags();
        loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        setNotificationBadge();
        ActivityHome.mNavigationView.setCheckedItem(R.id.dash_board);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActivityHome.mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_message_notification, menu);
        mMessageIcon = menu.findItem(R.id.menu_message_notification);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.id.menu_message_notification) {
            GotoMessagesFragment();
        }

        return false;
    }

    @Override
    public void onGridItemClick(GridIcon icon, int position, View view) {

        if (icon.getIcon() == R.drawable.ic_round_item_profile) {
            Utils.clickAniamtion(view);
            GotoChildInfoFragment();
        } else if (icon.getIcon() == R.drawable.ic_round_item_homework) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoHomeWorksFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_online_class) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoOnlineClassesFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_voice_message) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoVoiceMessagesFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_moodle_course) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoMoodleCourseFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_two_message) {
            if (AppUtils.isOnline(mContext)) {
                gotoTwoWayMessagesActivity();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_class_timetable) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoTimeTableFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_remark) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoRemarks();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_attendance) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoAttendanceFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_vanavil) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoVanavilFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_latest_news) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoLatestNewsFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_events) {
            Utils.clickAniamtion(view);
            GotoEventsFragment();
        } else if (icon.getIcon() == R.drawable.ic_round_item_leave_request) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoLeaveRequestFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_circular) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoCircularsFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_gallery) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoGalleryFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_payment) {
            Utils.clickAniamtion(view);
            String userId = AppUtils.G_USERID;
            userClass = usrHelperObj.getUserDetail(userId);
            if (AppUtils.isOnline(mContext)) {
                GotoPayment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_exam_timetable) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoExamTimeTableFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_exam_marks) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoExamMarksFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_report_card) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoReportCardFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_exam_syllabus) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoExamSyllabusFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_medical_record) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoMedicalRecordsFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_fee_receipt) {
            Utils.clickAniamtion(view);
            if (AppUtils.isOnline(mContext)) {
                GotoFeeReceiptFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        }


    }

    /**
     * Method to initialize the UI Components
     *
     * @param v
     */
    private void initUI(View v) {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        try {

            mEditSearch = (EditText) v.findViewById(R.id.et_search);
            mFAB_Child = (FloatingActionButton) v.findViewById(R.id.change_Child);


            mGridView = (GridView) v.findViewById(R.id.grid_view);
            setUpGridView();

            mFAB_Child.setOnClickListener(_OnClickListener);

            setNotificationBadge();
            Calendar c = Calendar.getInstance();
            SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            CurrentDate = formattedDate.format(c.getTime());
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
    }

    /**
     * Methods to access the method based on Specific Click
     */
    private final View.OnClickListener _OnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.change_Child) {
                Utils.clickAniamtion(v);
                ShowUserListPopup();
            }

        }
    };

    /***************************************************************************
     * Method Name  => LoginProcess
     * Description  => This Method is used to Validate the Login credentials and authenticate the user details from the server API.
     **************************************************************************/

    private void loginProcess(final String SchoolCode, String Username, String UserPwd) {

        showLoadingDialog(mContext);

        APIPlaceHolder apiPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        Call<JsonElement> call = apiPlaceHolder.loginResponse(SchoolCode, Username, UserPwd);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                String AdmissionNo = "";
                String FathersMobile = "";
                String Password = "";
                String UserId = "";
                String Address = "";
                String ClassId = "";
                String MotherName = "";
                String ClassName = "";
                String Name = "";
                String FatherName = "";
                String Username = "";
                String RoleID = "";
                String UserImageUrl = "";
                String Status_Code = "";
                String Role = "";
                String WebsiteUrl = "";
                String AllowOnlinePayment = "";
                String HasPendingAmount = "";
                String Gender = "";
                String RollNo = "";
                String hasMultiHeadPayment = "";
                String ShowPaymentHistory = "";
                String onlinePaymentProvider = "";
                String allowPartialPayment = "";
                String motherMobileNumber = "";
                String userName = "";
                String moodlePassword = "";
                if (!response.isSuccessful()) {
                    cancelLoadingDialog();
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(response.body().toString());
                    JSONArray jUserInfo = jObj.getJSONArray("UserInfo");
                    if (jUserInfo.length() > 0) {
                        JSONObject jLoop = jUserInfo.getJSONObject(0);
                        Status_Code = jLoop.optString("Status Code");
                        if (Status_Code.equals("01")) {          // Success
                            Role = jLoop.optString("Role");
                            if (Role.equals("Student")) {
                                UserId = jLoop.getString("UserId").trim();
                                Username = jLoop.getString("Username").trim();
                                Password = jLoop.getString("Password").trim();
                                UserImageUrl = jLoop.getString("UserImage").trim();
                                AdmissionNo = jLoop.getString("AdmissionNo").trim();
                                Name = jLoop.getString("Name").trim();
                                Gender = jLoop.getString("Gender").trim();
                                ClassName = jLoop.getString("Class").trim();
                                FatherName = jLoop.getString("FatherName").trim();
                                MotherName = jLoop.getString("MotherName").trim();
                                FathersMobile = jLoop.getString("FatherMobileNumber").trim();
                                motherMobileNumber = jLoop.getString("MotherMobileNumber").trim();
                                RollNo = jLoop.getString("RollNo").trim();
                                Address = jLoop.getString("Address").trim();
                                ClassId = jLoop.getString("ClassId").trim();
                                AllowOnlinePayment = jLoop.getString("AllowOnlinePayment").trim();
                                HasPendingAmount = jLoop.getString("HasPendingAmount").trim();
                                hasMultiHeadPayment = jLoop.getString("HasMultiHeadPayment").trim();
                                allowPartialPayment = jLoop.getString("AllowPartialOnlinePayment").trim();
                                ShowPaymentHistory = jLoop.getString("ShowFeeInPortal").trim();
                                onlinePaymentProvider = jLoop.getString("OnlinePaymentProvider").trim();
                                WebsiteUrl = jLoop.getString("SchoolWebsiteURL").trim();
                                RoleID = jLoop.getString("ROLEID").trim();
                                String Status = jLoop.getString("ISACTIVATED").trim();
                                if (Status.equals("0")) {
                                    cancelLoadingDialog();
                                    Toast.makeText(mContext, "The User is Inactive", Toast.LENGTH_LONG).show();
                                    removeStudentDetails();
                                } else {
                                    if (SchoolCode.equals("OLNSTN")) {
                                        userName = Username;
                                    } else {
                                        userName = (SchoolCode + "." + Username).toLowerCase();
                                    }
                                    moodlePassword = jLoop.getString("MoodlePassword").trim();
                                    UserClass objUser = new UserClass(UserId, Username, Password, UserImageUrl,
                                            null, AdmissionNo,
                                            Name, Gender, ClassName, FatherName, MotherName, FathersMobile,
                                            motherMobileNumber, RollNo,
                                            Address, ClassId, "", SchoolCode, AllowOnlinePayment, HasPendingAmount, ShowPaymentHistory, WebsiteUrl);
                                    objUser.setHasMultiHeadPayment(hasMultiHeadPayment);
                                    objUser.setPaymentHistory(ShowPaymentHistory);
                                    objUser.setPaymentProvider(onlinePaymentProvider);
                                    objUser.setMoodleUsername(userName);
                                    objUser.setMoodlePassword(moodlePassword);
                                    objUser.setAllowPartialPayment(allowPartialPayment);
                                    AppUserHelper objHelper = new AppUserHelper(mActivity);
                                    boolean blnIsAvailable = objHelper.checkUserByIDAvailable(objUser.getUserId());
                                    if (!blnIsAvailable) {
                                        objHelper.addUser(objUser);
                                    } else {
                                        objHelper.updateUser(objUser.getUserId(), objUser);
                                    }
                                    String[] availableUserIds = objHelper.getUserIds();
                                    if (availableUserIds != null && availableUserIds.length > 0) {
                                        for (int i = 0; i < availableUserIds.length; i++) {
                                            if (objUser.getUserId().equals(availableUserIds[i])) {
                                                AppUtils.G_DEFAULT_USER = i;
                                                objHelper.updateUserPrevsyncDt(objUser.getUserId(),
                                                        AppUtils.GetLocalDateTime());
                                                break;
                                            }
                                        }
                                    }
                                    AppUtils.G_SCHOOLCODE = objUser.getSchoolCode();
                                    AppUtils.G_USERID = objUser.getUserId();
                                    AppUtils.G_USER_ROLL = RoleID;
                                    AppUtils.G_ADMISSION_NO = AdmissionNo;
                                    AppUtils.G_USERNAME = objUser.getUsername();
                                    AppUtils.G_CLASSID = objUser.getClassId();
                                    AppUtils.G_CLASS_NAME = objUser.getClassNumber();
                                    AppUtils.G_PASSWORD = objUser.getPassword();
                                    AppUtils.G_USER_IMAGEURL = objUser.getUserImageUrl();
                                    AppUtils.G_NAME = objUser.getName();
                                    AppUtils.G_PAYMENT_TYPE = objUser.getPaymentType();
                                    AppUtils.G_PAYMENT_HISTORY = objUser.getPaymentHistory();
                                    AppUtils.G_PAYMENT_PROVIDER = objUser.getPaymentProvider();
                                    AppUtils.G_HAS_PENDING_PAYMENT = objUser.getHasPaymentPending();
                                    AppUtils.G_HAS_MULTI_HEAD_PAYMENT = objUser.getHasMultiHeadPayment();
                                    AppUtils.G_ALLOW_PARTIAL_PAYMENT = objUser.getAllowPartialPayment();
                                    AppUtils.G_SCHOOL_WEBSITE = objUser.getSchoolWebSite();
                                    AppUtils.G_GRADE_CATEGORY = jLoop.optString("GradeCategory");
                                    AppUtils.G_FATHER_NAME = FatherName;
                                    AppUtils.G_FATHER_EMAIL = jLoop.optString("FatherEmailID");
                                    AppUtils.G_FATHER_PHONE_NUMBER = FathersMobile;
                                    MoodleUtils.MOODLE_USER_NAME = userName;
                                    MoodleUtils.MOODLE_PASSWORD = moodlePassword;
                                    Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERID);
                                    Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERNAME);
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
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
                                    editor.putString("Shared_user_pos", AppUtils.G_DEFAULT_USER + "");
                                    editor.putString("Shared_user_payment", AppUtils.G_PAYMENT_TYPE + "");
                                    editor.putString("Shared_user_HasPayment", AppUtils.G_HAS_PENDING_PAYMENT + "");
                                    editor.putString("Shared_multi_head_payment", AppUtils.G_HAS_MULTI_HEAD_PAYMENT + "");
                                    editor.putString("Shared_payment_history", AppUtils.G_PAYMENT_HISTORY + "");
                                    editor.putString("Shared_payment_provider", AppUtils.G_PAYMENT_PROVIDER + "");
                                    editor.putString("Shared_partial_payment", AppUtils.G_ALLOW_PARTIAL_PAYMENT + "");
                                    editor.putString("Shared_school_website", AppUtils.G_SCHOOL_WEBSITE + "");
                                    editor.putString("grade category", AppUtils.G_GRADE_CATEGORY);
                                    editor.putString("father name", AppUtils.G_FATHER_NAME);
                                    editor.putString("father email", AppUtils.G_FATHER_EMAIL);
                                    editor.putString("father phone number", AppUtils.G_FATHER_PHONE_NUMBER + "");
                                    editor.putString("moodle_username", userName);
                                    editor.putString("moodle_password", moodlePassword);
                                    editor.apply();
                                    cancelLoadingDialog();

                                }
                            } else {
                                cancelLoadingDialog();
                            }
                        } else if (Status_Code.equals("02")) {
                            cancelLoadingDialog();
                        } else if (Status_Code.equals("03")) {
                            cancelLoadingDialog();
                        } else if (Status_Code.equals("04")) {
                            cancelLoadingDialog();
                        } else if (Status_Code.equals("05")) {
                            cancelLoadingDialog();
                        } else if (Status_Code.equals("06")) {
                            cancelLoadingDialog();
                            Toast.makeText(mContext, "The User is Inactive", Toast.LENGTH_LONG).show();
                            removeStudentDetails();
                        }

                    } else if (jUserInfo.length() == 0) {
                        cancelLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelLoadingDialog();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                cancelLoadingDialog();
            }
        });


    }

    private void removeStudentDetails() {

        if (AppUtils.G_USERID != null && !AppUtils.G_USERID.equals("")) {
            int isSuccess = mAppUserHelper.DeleteUser(AppUtils.G_USERID);
            if (isSuccess == 1) {
                // Student Data deleted Successfully
                AppUtils.showSnackBar(getView(), "Student details removed successfully..!");
            } else {
                // failed to delete Student data
                Log.d(TAG, "Filed to delete");
            }

            loadUsers();

        } else {
            if (mUserBean != null && mUserBean.getUserId() != null) {

                int isSuccess = mAppUserHelper.DeleteUser(mUserBean.getUserId());

                if (isSuccess == 1) {
                    // Student Data deleted Successfully
                    AppUtils.showSnackBar(getView(), "Student details removed successfully..!");
                    loadUsers();
                } else {
                    // failed to delete Student data
                    AppUtils.showSnackBar(getView(), "Please try again");
                }
            }
        }
    }

    /**
     * Method to switch to the first stored user, or to clear the session and open the registration screen when no user remains
     */
    private void loadUsers() {
        TAG = "LoadUsers";
        Log.d(MODULE, TAG);
        try {
            MoodleUtils.clearMoodlePreferences(mContext);
            ArrayList<UserClass> aList = mAppUserHelper.getAllUsersDetail();
            if (aList != null && aList.size() > 0) {
                UserClass objUser = aList.get(0);
                AppUtils.G_USERID = objUser.getUserId();
                AppUtils.G_NAME = objUser.getName();
                AppUtils.G_USERNAME = objUser.getUsername();
                AppUtils.G_CLASSID = objUser.getClassId();
                AppUtils.G_CLASS_NAME = objUser.getClassNumber();
                AppUtils.G_PASSWORD = objUser.getPassword();
                AppUtils.G_USER_IMAGEURL = objUser.getUserImageUrl();
                AppUtils.G_SCHOOLCODE = objUser.getSchoolCode();
                AppUtils.G_SCHOOL_WEBSITE = objUser.getSchoolWebSite();
                MoodleUtils.MOODLE_USER_NAME = objUser.getMoodleUsername();
                MoodleUtils.MOODLE_PASSWORD = objUser.getMoodlePassword();
                Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERID);
                Log.e(MODULE, TAG + " UserName : " + AppUtils.G_USERNAME);


                mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("Shared_Username", AppUtils.G_USERNAME);
                editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                editor.putString("Shared_UserId", AppUtils.G_USERID);
                editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                editor.putString("Shared_Name", AppUtils.G_NAME);
                editor.putString("moodle_username", MoodleUtils.MOODLE_USER_NAME);
                editor.putString("moodle_password", MoodleUtils.MOODLE_PASSWORD);
                editor.apply();
                onStart();
            } else {
                AppUtils.G_USERID = "NA";
                AppUtils.G_NAME = "NA";
                AppUtils.G_USERNAME = "NA";
                AppUtils.G_CLASSID = "NA";
                AppUtils.G_CLASS_NAME = "NA";
                AppUtils.G_PASSWORD = "NA";
                AppUtils.G_USER_IMAGEURL = "NA";
                AppUtils.G_SCHOOL_WEBSITE = "NA";
                if (Constants.type == KnowMySchool) {
                    AppUtils.G_SCHOOLCODE = "NA";
                } else if (Constants.type == DBBandlaguda) {
                    AppUtils.G_SCHOOLCODE = "DBHYDCBSE";
                } else if (Constants.type == HolyAngelSalem) {
                    AppUtils.G_SCHOOLCODE = "HASCBSE";
                } else if (Constants.type == StJosephSalem) {
                    AppUtils.G_SCHOOLCODE = "SSPSTJOSSLM";
                } else if (Constants.type == StClaretEMNarasannapeta) {
                    AppUtils.G_SCHOOLCODE = "CLARETNP";
                } else if (Constants.type == StGermanBengaluru) {
                    AppUtils.G_SCHOOLCODE = "NA";
                } else if (Constants.type == SacredHeartPUCollege) {
                    AppUtils.G_SCHOOLCODE = "SACPU";
                } else if (Constants.type == EbenezerMatHrSecSchoolKorattur) {
                    AppUtils.G_SCHOOLCODE = "SSPEBNRKR";
                } else if (Constants.type == SacredHeartInstitutions) {
                    AppUtils.G_SCHOOLCODE = "NA";
                } else if (Constants.type == DonBoscoDimapur) {
                    AppUtils.G_SCHOOLCODE = "DBDIMR";
                } else if (Constants.type == DonBoscoErragadda) {
                    AppUtils.G_SCHOOLCODE = "HYDDBCE";
                } else if (Constants.type == MontfortGuwahati) {
                    AppUtils.G_SCHOOLCODE = "SSPMON002";
                } else if (Constants.type == StSebastianMatricPallavarm) {
                    AppUtils.G_SCHOOLCODE = "SEBAPAL";
                } else if (Constants.type == NirmalaMatricSchool) {
                    AppUtils.G_SCHOOLCODE = "NIRCDM";
                } else if (Constants.type == StJohnsSchool) {
                    AppUtils.G_SCHOOLCODE = "STJOCBGDY";
                } else if (Constants.type == StJosephSchoolKothanur) {
                    AppUtils.G_SCHOOLCODE = "STJOSEPHKOT";
                } else if (Constants.type == DonBoscoSchoolCoimbatore) {
                    AppUtils.G_SCHOOLCODE = "DBSECOVAI";
                } else if (Constants.type == MontfortAgartala) {
                    AppUtils.G_SCHOOLCODE = "SSPMON010";
                } else if (Constants.type == DonBoscoSchoolMuniguda) {
                    AppUtils.G_SCHOOLCODE = "DBSMUNI";
                } else if (Constants.type == StPeterineJammu) {
                    AppUtils.G_SCHOOLCODE = "STPHSJA";
                } else if (Constants.type == AuxiliumSchoolKunnamangalam) {
                    AppUtils.G_SCHOOLCODE = "STPHSJA";
                } else if (Constants.type == WisdomMontfortSchoolBengaluru) {
                    AppUtils.G_SCHOOLCODE = "WMONFORT";
                } else if (Constants.type == DonBoscoSchoolEgmore) {
                    AppUtils.G_SCHOOLCODE = "SSPDBEGMR";
                } else if (Constants.type == DeeptiSchoolRayagada) {
                    AppUtils.G_SCHOOLCODE = "SSPDCSRAGA";
                } else if (Constants.type == SFSPublicSchoolKumbalgodu) {
                    AppUtils.G_SCHOOLCODE = "ABESFDSPS";
                } else if (Constants.type == DonBoscoExcellenceChennai) {
                    AppUtils.G_SCHOOLCODE = "DBEMREXC";
                } else if (Constants.type == HolyFamilySchoolNagari) {
                    AppUtils.G_SCHOOLCODE = "HOLYFCSJ";
                } else if (Constants.type == DonBoscoPrimaryEgmore) {
                    AppUtils.G_SCHOOLCODE = "SSPDBEGMRPR";
                } else if (Constants.type == StMarysSchoolBroadway) {
                    AppUtils.G_SCHOOLCODE = "STMARYSCHN";
                } else if (Constants.type == DonBoscoSchoolGuntupalli) {
                    AppUtils.G_SCHOOLCODE = "DONBOSCOGUN";
                } else if (Constants.type == DonBoscoGunadala) {
                    AppUtils.G_SCHOOLCODE = "DONBOSCOCN";
                } else if (Constants.type == DonBoscoExcellenceTirupattur) {
                    AppUtils.G_SCHOOLCODE = "SSPDBEX";
                } else if (Constants.type == DonBoscoPannurTM) {
                    AppUtils.G_SCHOOLCODE = "DBPANNURTM";
                } else if (Constants.type == NirmalaHighSchoolGarla) {
                    AppUtils.G_SCHOOLCODE = "SSPGRNMA";
                } else if (Constants.type == DonBoscoSchoolHerma) {
                    AppUtils.G_SCHOOLCODE = "DBHERMA";
                } else if (Constants.type == StJosephNagercoil) {
                    AppUtils.G_SCHOOLCODE = "STJOSENAGER";
                } else if (Constants.type == StPaulsSchoolNeyveli) {
                    AppUtils.G_SCHOOLCODE = "STPAUL";
                } else if (Constants.type == StJosephWalajabad) {
                    AppUtils.G_SCHOOLCODE = "STJWBD";
                } else if (Constants.type == DonBoscoThalavadi) {
                    AppUtils.G_SCHOOLCODE = "DBTLVD";
                } else if (Constants.type == ShanthinikethanSchoolArcot) {
                    AppUtils.G_SCHOOLCODE = "SNMSARCOT";
                } else if (Constants.type == DonBoscoErukkanchery) {
                    AppUtils.G_SCHOOLCODE = "DBERK";
                } else if (Constants.type == DonBoscoAyanavaram) {
                    AppUtils.G_SCHOOLCODE = "SSPDBAVM";
                } else if (Constants.type == AuxiliumKattappana) {
                    AppUtils.G_SCHOOLCODE = "AUXKPN";
                } else if (Constants.type == DonBoscoVellore) {
                    AppUtils.G_SCHOOLCODE = "SSPDBVLR";
                } else if (Constants.type == NazarethSchoolOoty) {
                    AppUtils.G_SCHOOLCODE = "NCHSJCO";
                } else if (Constants.type == OurLadysNurserySchool) {
                    AppUtils.G_SCHOOLCODE = "OLNSTN";
                } else if (Constants.type == StBadesSchoolChennai) {
                    AppUtils.G_SCHOOLCODE = "SBAIHSS";
                } else if (Constants.type == InfantJesusSchoolEdayansathu) {
                    AppUtils.G_SCHOOLCODE = "IJNPSBV";
                } else if (Constants.type == ChristTheKingPublicSchool) {
                    AppUtils.G_SCHOOLCODE = "ABECTKPS";
                } else if (Constants.type == StAnnesNurserySchoolKrishnagiri) {
                    AppUtils.G_SCHOOLCODE = "SANPSKRG";
                } else if (Constants.type == FathimaNurserySchoolMathigiri) {
                    AppUtils.G_SCHOOLCODE = "FNPSM";
                } else if (Constants.type == DonBoscoPuducherry) {
                    AppUtils.G_SCHOOLCODE = "SSPDBPONDY";
                } else if (Constants.type == HolyAngelsNurseryTiruchengode) {
                    AppUtils.G_SCHOOLCODE = "HANPSTGODE";
                } else if (Constants.type == StJohnsMatricSalem) {
                    AppUtils.G_SCHOOLCODE = "SJMHSSSA";
                } else if (Constants.type == HolyFamilySchoolTrimulgherry) {
                    AppUtils.G_SCHOOLCODE = "CSCHFSTR";
                } else if (Constants.type == StFrancisSecunderabad) {
                    AppUtils.G_SCHOOLCODE = "SSPFRASEC";
                } else if (Constants.type == HolyMaryLakdikapul) {
                    AppUtils.G_SCHOOLCODE = "CSCHMHS";
                } else if (Constants.type == HolyAngelsTiruchengode) {
                    AppUtils.G_SCHOOLCODE = "HAMHSTGODE";
                } else if (Constants.type == JeyaraniMatricNethimedu) {
                    AppUtils.G_SCHOOLCODE = "JMHSSNMEDU";
                } else if (Constants.type == JaiKristaPahurbel) {
                    AppUtils.G_SCHOOLCODE = "JKCHSC";
                } else if (Constants.type == StJosephAcharapakkam) {
                    AppUtils.G_SCHOOLCODE = "STJOSEHAP";
                } else if (Constants.type == AuxiliumICSEBangalore) {
                    AppUtils.G_SCHOOLCODE = "AUXBAN";
                } else if (Constants.type == AuxiliumAngamaly) {
                    AppUtils.G_SCHOOLCODE = "AUXKER";
                } else if (Constants.type == StCharlesTharamangalam) {
                    AppUtils.G_SCHOOLCODE = "SCMTRM";
                } else if (Constants.type == StVincentPallotti) {
                    AppUtils.G_SCHOOLCODE = "SVPSLM";
                } else if (Constants.type == PiusMemorialSchoolPune) {
                    AppUtils.G_SCHOOLCODE = "CSCPMHSWK";
                } else if (Constants.type == HolyCrossMatricVellore) {
                    AppUtils.G_SCHOOLCODE = "HOLYCROSS";
                } else if (Constants.type == DonBoscoMatricTirupattur) {
                    AppUtils.G_SCHOOLCODE = "SSPDBTPT";
                } else if (Constants.type == StJosephConventCoonoor) {
                    AppUtils.G_SCHOOLCODE = "STJOGHSS";
                } else if (Constants.type == DonBoscoCBSEGuntupalli) {
                    AppUtils.G_SCHOOLCODE = "DBEMHSGP";
                } else if (Constants.type == StJosephAcademyHosur) {
                    AppUtils.G_SCHOOLCODE = "STJOSCBSEH";
                } else if (Constants.type == DonBoscoKolathur) {
                    AppUtils.G_SCHOOLCODE = "SSPDBKOLA";
                } else if (Constants.type == BethlehemOoty) {
                    AppUtils.G_SCHOOLCODE = "BEGHSSO";
                } else if (Constants.type == ImaculateCoimbatore) {
                    AppUtils.G_SCHOOLCODE = "IMACULATECBE";
                } else if (Constants.type == ImaculateCBSECoimbatore) {
                    AppUtils.G_SCHOOLCODE = "IMAMARYCMB";
                }
                mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("Shared_Username", AppUtils.G_USERNAME);
                editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                editor.putString("Shared_UserId", AppUtils.G_USERID);
                editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                editor.putString("Shared_Name", AppUtils.G_NAME);
                editor.apply();

                mAppUserHelper.deleteAllSchoolEvents();
                mAppUserHelper.deleteAllStudentsInfo();
                AppMessagesHelper helper = new AppMessagesHelper(mContext);
                helper.deleteAllMessages();
                AppHomeworksHelper appHomeworksHelper = new AppHomeworksHelper(mContext);
                appHomeworksHelper.deleteAllHomeworks();
                AppUtils.clearNotification(mContext, 103);
                AppUtils.clearNotification(mContext, 102);
                BadgeUtils.getInstance().clearBadge(mContext);
                removeNotificationTags();

                startActivity(new Intent(mActivity, ActivityRegistration.class));
                mActivity.finish();
            }

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    private void removeNotificationTags() {
        if (AppUtils.isOnline(mContext)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("school_code", "");
                obj.put("student_id", "");
                obj.put("class_id", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OneSignal.sendTags(obj);
        }
    }


    // Send the UserId, Class and School code to the notifications for filtered result
    private void setUpNotificationTags() {
        if (AppUtils.isOnline(mContext)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("school_code", AppUtils.G_SCHOOLCODE);
                obj.put("student_id", AppUtils.G_USERID);
                obj.put("class_id", AppUtils.G_CLASSID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OneSignal.sendTags(obj);
        }
    }


    private void setNotificationBadge() {
        homePageRunnable = new Runnable() {
            public void run() {
                if (getActivity() != null) {
                    AppMessagesHelper helper = new AppMessagesHelper(mActivity);
                    AppHomeworksHelper appHomeworksHelper = new AppHomeworksHelper(mActivity);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String strToday = simpleDateFormat.format(new Date());
                    int unReadMessagesCnt;
                    if (AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPHOLYAN") || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("KLMAUX")
                            || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBEGMR") || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBEMREXC") || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBEGMRPR")) {
                        unReadMessagesCnt = helper.getUnreadMessagesCountByStudent(AppUtils.G_USERID);
                    } else {
                        unReadMessagesCnt = helper.getUnreadMessagesCountByDate(AppUtils.G_USERID, CurrentDate + "%");
                    }
                    int unreadHomeworkCount = appHomeworksHelper.getUnReadHomeWorksCount(strToday);
                    // Homework sits after the Medical Records tile for the schools that show it
                    if (AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBEGMR") || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBEMREXC") || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SBAIHSS") || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBEGMRPR") || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBHYDCBSE")) {
                        mGridIconsList.get(2).setCount(unreadHomeworkCount);
                    } else {
                        mGridIconsList.get(1).setCount(unreadHomeworkCount);
                    }
                    if (mGridAdapter != null && mMessageIcon != null) {
                        mGridAdapter.notifyDataSetChanged();
                        mMessageIcon.setIcon(buildCounterDrawable(unReadMessagesCnt, R.drawable.ic_message_notification));
                    }
                }
            }
        };
        handler.postDelayed(homePageRunnable, 1500);
    }

    private Drawable buildCounterDrawable(final int count, final int backgroundImageId) {
        final View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.counter_menuitem_layout, null);
        view.setBackgroundResource(backgroundImageId);

        if (count == 0) {
            view.findViewById(R.id.counterValuePanel).setVisibility(View.GONE);
        } else if (count > 10) {
            TextView textView = (TextView) view.findViewById(R.id.count);
            textView.setText("10+");
        } else {
            TextView textView = (TextView) view.findViewById(R.id.count);
            textView.setText("" + count);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Method to Load the Grid Items
     */
    private void setUpGridView() {

        mGridIconsList = new ArrayList<>();
        mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_profile, "Child Info"));

        if (AppUtils.G_SCHOOLCODE.equals("SSPDBEGMR") || AppUtils.G_SCHOOLCODE.equals("DBEMREXC") || AppUtils.G_SCHOOLCODE.equals("SBAIHSS") || AppUtils.G_SCHOOLCODE.equals("SSPDBEGMRPR") || AppUtils.G_SCHOOLCODE.equals("DBHYDCBSE")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_medical_record, "Medical Records"));
        }
        GridIcon icon = new GridIcon(R.drawable.ic_round_item_homework, "Homework");
        icon.setCount(0);
        mGridIconsList.add(icon);
        if (Constants.type == StGermanBengaluru || AppUtils.G_SCHOOLCODE.equals("KLMAUX") || AppUtils.G_SCHOOLCODE.equals("SSPHOLYAN") || AppUtils.G_SCHOOLCODE.equals("OLNSTN"))
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_online_class, "Online Class"));

        mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_attendance, "Attendance"));

        mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_remark, "Remarks"));
        mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_class_timetable, "Class Timetable"));
        mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_exam_timetable, "Exam Timetable"));
        mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_exam_syllabus, "Exam Syllabus"));
        mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_exam_marks, "Exam Marks"));
        if (AppUtils.G_SCHOOLCODE.equals("SEBAPAL")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_vanavil, "Vanavil"));
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_latest_news, "Latest News"));
        }
        mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_events, "Calendar"));
        if (!AppUtils.G_SCHOOLCODE.equals("SSPDBPNR")
                && !AppUtils.G_SCHOOLCODE.equals("SSPDBEGMR") && !AppUtils.G_SCHOOLCODE.equals("DBEMREXC") && !AppUtils.G_SCHOOLCODE.equals("SSPDBEGMRPR")) {
            if (!AppUtils.G_SCHOOLCODE.equals("HOLYFCSJ") && !AppUtils.G_SCHOOLCODE.equals("SNMSARCOT") &&
                    !AppUtils.G_SCHOOLCODE.equals("SEBAPAL") && !AppUtils.G_SCHOOLCODE.equals("DBERK") && !AppUtils.G_SCHOOLCODE.equals("SSPDBAVM") && !AppUtils.G_SCHOOLCODE.equals("NIRCDM")) {
                mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_leave_request, "Leave Request"));
            }
        }
        if (!AppUtils.G_SCHOOLCODE.equals("SEBAPAL"))
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_gallery, "Gallery"));
        mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_circular, "Circular"));
        if (Constants.type != StMarysSchoolBroadway && (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("0") || AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1"))) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_payment, "Payment"));
        }

        if (!AppUtils.G_SCHOOLCODE.equals("STJOGHSS") && !AppUtils.G_SCHOOLCODE.equals("DBSECOVAI")
                && Constants.type != StJosephSalem && Constants.type != StMarysSchoolBroadway
                && Constants.type != WisdomMontfortSchoolBengaluru)
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_fee_receipt, "Fee Receipt"));
        mGridAdapter = new GridAdapter(this, mGridIconsList);
        mGridAdapter.setImageURL(AppUtils.G_USER_IMAGEURL);
        mGridView.setAdapter(mGridAdapter);

    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoHomeWorksFragment
     * Description  => This method is used to navigate to the HomeWorks Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoHomeWorksFragment() {
        TAG = "GotoHomeWorksFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "HomeWorks";

            FragmentHomeworks fragment = new FragmentHomeworks();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void GotoVoiceMessagesFragment() {
        TAG = "GotoVoiceMessagesFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Voice Messages";

            FragmentVoiceMessages fragment = new FragmentVoiceMessages();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoOnlineClassesFragment
     * Description  => This method is used to navigate to the OnlineClasses Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoOnlineClassesFragment() {
        TAG = "GotoHomeWorksFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "HomeWorks";
            if (AppUtils.G_SCHOOLCODE.equals("OLNSTN")) {
                String weburl = "https://lms.example/autologin.php?username=" + URLEncoder.encode(MoodleUtils.MOODLE_USER_NAME, "UTF-8") + "&password=" + URLEncoder.encode(MoodleUtils.MOODLE_PASSWORD, "UTF-8");
                weburl = weburl.replace(" ", "%20");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(weburl)));
            } else {
                FragmentViewOnlineClasses fragment = new FragmentViewOnlineClasses();

                FragmentTransaction FragmentTransaction = mManager.beginTransaction();
                FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                        R.anim.fade_out, // exit
                        R.anim.popup_enter, // popEnter
                        R.anim.popup_exit);
                FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
                FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
                FragmentTransaction.commit();
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoChildInfoFragment
     * Description  => This method is used to navigate to the Child Info Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoChildInfoFragment() {
        TAG = "GotoChildInfoFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Child Info";

            FragmentChildInfo fragment = new FragmentChildInfo();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoMessagesFragment
     * Description  => This method is used to open the Messages screen
     *********************************************************************************************************************************************************/
    private void GotoMessagesFragment() {
        TAG = "GotoMessagesFragment";
        Log.d(MODULE, TAG);

        Intent msgIntent = new Intent(mContext, ActivityMessagesHoly.class);
        msgIntent.putExtra("FromActivity", "Yes");
        startActivity(msgIntent);

    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoTimeTableFragment
     * Description  => This method is used to navigate to the Time Fragment Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoTimeTableFragment() {
        TAG = "GotoTimeTableFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Timetable";

            FragmentTimetable fragment = new FragmentTimetable();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoExamTimeTableFragment
     * Description  => This method is used to navigate to the Exam Timetable Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoExamTimeTableFragment() {
        TAG = "GotoTimeTableFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Exam Timetable";

            FragmentExamTimetable fragment = new FragmentExamTimetable();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoExamMarksFragment
     * Description  => This method is used to navigate to the Exam Marks Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoExamMarksFragment() {
        TAG = "GotoExamMarksFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Exam Marks";

            FragmentExamMarks fragment = new FragmentExamMarks();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoReportCardFragment
     * Description  => This method is used to navigate to the Report Card Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoReportCardFragment() {
        TAG = "GotoReportCardFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Report Card";

            FragmentViewReportCard fragment = new FragmentViewReportCard();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoExamSyllabusFragment
     * Description  => This method is used to navigate to the Exam Syllabus Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoExamSyllabusFragment() {
        TAG = "GotoExamSyllabus";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Exam Syllabus";

            FragmentExamSyllabus fragment = new FragmentExamSyllabus();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoRemarks
     * Description  => This method is used to navigate to the Remarks Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoRemarks() {
        TAG = "GotoRemarks";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Remarks";

            FragmentRemarks fragment = new FragmentRemarks();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoAttendanceFragment
     * Description  => This method is used to navigate to the Attendance Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoAttendanceFragment() {
        TAG = "GotoAttendanceFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Attendance";

            FragmentAttendance fragment = new FragmentAttendance();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoVanavilFragment
     * Description  => This method is used to navigate to the Vanavil Fragment Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoVanavilFragment() {
        TAG = "GotoVanavilFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Vanavil";

            FragmentVanavilHome fragment = new FragmentVanavilHome();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoLatestNewsFragment
     * Description  => This method is used to navigate to the Latest News Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoLatestNewsFragment() {
        TAG = "GotoLatestNewsFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Latest News";

            FragmentLatestNews fragment = new FragmentLatestNews();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoEventsFragment
     * Description  => This method is used to open the Calendar screen
     *********************************************************************************************************************************************************/

    private void GotoEventsFragment() {
        TAG = "GotoEventsFragment";
        Log.d(MODULE, TAG);
        Intent inCalendar = new Intent(getContext(), ActivityCalendar.class);
        startActivity(inCalendar);
    }

    /**********************************************************************************************************************************************************
     * Method Name  => gotoTwoWayMessagesActivity
     * Description  => This method is used to open the two-way Messages screen
     *********************************************************************************************************************************************************/

    private void gotoTwoWayMessagesActivity() {
        TAG = "GotoEventsFragment";
        Log.d(MODULE, TAG);
        Intent inMessage = new Intent(getContext(), TwoWayMessagesActivity.class);
        startActivity(inMessage);
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoLeaveRequestFragment
     * Description  => This method is used to navigate to the LeaveRequest Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoLeaveRequestFragment() {
        TAG = "GotoLeaveRequestFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Leave Request";

            FragmentLeaveRequest fragment = new FragmentLeaveRequest();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoMoodleCourseFragment
     * Description  => This method is used to navigate to the MoodleCourse Fragment Page
     *********************************************************************************************************************************************************/

    private void GotoMoodleCourseFragment() {
        TAG = "GotoMoodleCourseFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Subjects";

            FragmentCourseList fragment = new FragmentCourseList();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************************************************************************
     * Method Name  => GotoCirculars Fragment
     * Description  => This method is used to navigate to the CircularsFragment Page
     *********************************************************************************************************************************************************/

    private void GotoCircularsFragment() {
        TAG = "GotoCircularsFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Circulars";
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("is_from_dashboard", true);
            FragmentCirculars fragment = new FragmentCirculars();
            fragment.setArguments(mBundle);
            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Method Name  => GotoGalleryFragment
     * Description  => This method is used to navigate to the GalleryFragment page.
     */
    private void GotoGalleryFragment() {
        TAG = "GotoGalleryFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Gallery";
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("is_from_dashboard", true);
            FragmentGallery fragment = new FragmentGallery();
            fragment.setArguments(mBundle);
            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Method Name  => GotoMedicalRecordsFragment
     * Description  => This method is used to navigate to the GotoMedicalRecords page.
     */
    private void GotoMedicalRecordsFragment() {
        TAG = "GotoMedicalRecordsFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Medical Records";
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("is_from_dashboard", true);
            FragmentMedicalRecords fragment = new FragmentMedicalRecords();
            fragment.setArguments(mBundle);
            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /*****************************************************************************************************************************************************
     * Method Name  => GotoFeeReceiptFragment
     * Description  => This method is used to navigate to the FragmentFeeReceipt Page
     ******************************************************************************************************************************************************/

    private void GotoFeeReceiptFragment() {
        TAG = "GotoFeeReceiptFragment";
        Log.d(MODULE, TAG);
        try {

            FRAGMENT_TITLE = "Fee Receipt";

            FragmentFeeReceipt fragment = new FragmentFeeReceipt();

            FragmentTransaction FragmentTransaction = mManager.beginTransaction();
            FragmentTransaction.setCustomAnimations(R.anim.fade_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.popup_enter, // popEnter
                    R.anim.popup_exit);
            FragmentTransaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
            FragmentTransaction.addToBackStack(FRAGMENT_TITLE);
            FragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void GotoPayment() {
        if (Constants.type == HolyAngelSalem) {
            Intent schoolListIntent = new Intent(mContext, ActivityPaymentWebPage.class);
            startActivity(schoolListIntent);
        } else if (Constants.type == HolyAngelMetricSalem) {
            Intent schoolListIntent = new Intent(mContext, ActivityPaymentWebPage.class);
            startActivity(schoolListIntent);
        } else if (Constants.type == StJosephSalem) {
            Intent schoolListIntent = new Intent(mContext, PaymentTermActivity.class);
            startActivity(schoolListIntent);
        } else if (Constants.type == DonBoscoSchoolCoimbatore) {
            Intent schoolListIntent = new Intent(mContext, ActivityPaymentHistory.class);
            startActivity(schoolListIntent);
        } else if (Constants.type == WisdomMontfortSchoolBengaluru) {
            Intent schoolListIntent = new Intent(mContext, ActivityPaymentWebPage.class);
            startActivity(schoolListIntent);
        } else {
            switch (AppUtils.G_PAYMENT_PROVIDER) {
                case "1":
                    Intent schoolListIntent = new Intent(mContext, ActivityPayUPayment.class);
                    startActivity(schoolListIntent);
                    break;
                case "3":
                    Intent atom = new Intent(mContext, ActivityAtomPayment.class);
                    startActivity(atom);
                    break;
                case "4":
                    Intent razorPayment = new Intent(mContext, ActivityRazorPayment.class);
                    startActivity(razorPayment);
                    break;
                default:
                    Intent commonpayment = new Intent(mContext, ActivityCommonPayment.class);
                    startActivity(commonpayment);
            }
        }
    }

    /**
     * Method Name  => GotoPaymentActivity
     * Description  => This method is used to navigate to the Payment Activity Page
     */

    private void GotoPaymentActivity() {

        if (Constants.type == KnowMySchool) {
            if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                Intent schoolListIntent = new Intent(mContext, ActivityPayUPayment.class);
                startActivity(schoolListIntent);
            } else {
                AppUtils.showSnackBar(getView(), "No payments are pending..!");
            }

        } else if (Constants.type == DBBandlaguda) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    Intent schoolListIntent = new Intent(mContext, ActivityPayUPayment.class);
                    startActivity(schoolListIntent);
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }

        } else if (Constants.type == MontfortGuwahati) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    Intent schoolListIntent = new Intent(mContext, ActivityPayUPayment.class);
                    startActivity(schoolListIntent);
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }

        } else if (Constants.type == MontfortAgartala) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    Intent schoolListIntent = new Intent(mContext, ActivityAtomPayment.class);
                    startActivity(schoolListIntent);
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }

        } else if (Constants.type == StSebastianMatricPallavarm) {
            Intent schoolListIntent = new Intent(mContext, ActivityAtomPayment.class);
            startActivity(schoolListIntent);
        } else if (Constants.type == DonBoscoSchoolGuntupalli) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    Intent schoolListIntent = new Intent(mContext, ActivityAtomPayment.class);
                    startActivity(schoolListIntent);
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }

        } else if (Constants.type == DonBoscoGunadala) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    Intent schoolListIntent = new Intent(mContext, ActivityAtomPayment.class);
                    startActivity(schoolListIntent);
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }

        } else if (Constants.type == ShanthinikethanSchoolArcot) {
            Intent schoolListIntent = new Intent(mContext, ActivityAtomPayment.class);
            startActivity(schoolListIntent);
        } else if (Constants.type == HolyFamilySchoolNagari) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    Intent schoolListIntent = new Intent(mContext, ActivityAtomPayment.class);
                    startActivity(schoolListIntent);
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }

        } else if (Constants.type == NazarethSchoolOoty) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    Intent schoolListIntent = new Intent(mContext, ActivityAtomPayment.class);
                    startActivity(schoolListIntent);
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }

        } else if (Constants.type == DonBoscoSchoolHerma) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    Intent schoolListIntent = new Intent(mContext, ActivityAtomPayment.class);
                    startActivity(schoolListIntent);
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }

        } else if (Constants.type == StGermanBengaluru) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    Intent razorReadIntent = new Intent(mContext, ActivityRazorPayment.class);
                    startActivity(razorReadIntent);
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }
        } else if (Constants.type == HolyAngelSalem) {
            Intent schoolListIntent = new Intent(mContext, ActivityPaymentWebPage.class);
            startActivity(schoolListIntent);
        } else if (Constants.type == HolyAngelMetricSalem) {
            Intent schoolListIntent = new Intent(mContext, ActivityPaymentWebPage.class);
            startActivity(schoolListIntent);
        } else if (Constants.type == StJosephSalem) {
            Intent schoolListIntent = new Intent(mContext, PaymentTermActivity.class);
            startActivity(schoolListIntent);
        } else if (Constants.type == StClaretEMNarasannapeta) {
            Intent schoolListIntent = new Intent(mContext, ActivityPaymentWebPage.class);
            startActivity(schoolListIntent);
        } else if (Constants.type == SacredHeartPUCollege) {
            Intent schoolListIntent = new Intent(mContext, ActivityPaymentWebPage.class);
            startActivity(schoolListIntent);
        } else if (Constants.type == EbenezerMatHrSecSchoolKorattur) {
            Intent schoolListIntent = new Intent(mContext, ActivityPaymentWebPage.class);
            startActivity(schoolListIntent);
        } else if (Constants.type == DonBoscoDimapur) {
            Intent schoolListIntent = new Intent(mContext, ActivityPaymentWebPage.class);
            startActivity(schoolListIntent);
        } else if (Constants.type == DonBoscoSchoolCoimbatore) {
            Intent schoolListIntent = new Intent(mContext, ActivityPaymentHistory.class);
            startActivity(schoolListIntent);
        }

    }

    /**
     * ___Method__name___:   hideKeyBoard
     * ___Description____:   This method is used to hide the keyboard
     * ___Parameters_____:   void
     */
    private void hideKeyBoard() {
        TAG = "hideKeyBoard";
        Log.d(MODULE, TAG);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Referenced Comment:   loadItems
     * Description   : This method is used to load the stored users and show the child switch button when more than one exists.
     * Parameters    :
     * none.
     */
    private void loadItems() {
        TAG = "loadItems";
        Log.d(MODULE, TAG);
        appUserHelper = new AppUserHelper(mContext);
        ArrayList<UserClass> aList = appUserHelper.getAllUsersDetail();
        if (aList != null && aList.size() > 1) {
            mFAB_Child.show();
            LoadUsers(aList);
        } else {
            mFAB_Child.hide();
        }
    }

    /***********************************************************************************************************************************************************
     * ___Method__name___: ShowUserListPopup
     * ___Description____: This method is used to show the dialog based on the user List and Select the user to move the main screen
     * ___Parameters_____: void
     **********************************************************************************************************************************************************/
    private void ShowUserListPopup() {
        hideKeyBoard();
        AlertDialog.Builder popup = new AlertDialog.Builder(getActivity());
        final int[] selectedUser = {AppUtils.G_DEFAULT_USER};
        popup.setTitle("Child")
                .setSingleChoiceItems(strUsers, AppUtils.G_DEFAULT_USER, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedUser[0] = which;
                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.G_DEFAULT_USER = selectedUser[0];
                if (objCurrentUserClasses != null) {
                    MoodleUtils.clearMoodlePreferences(mContext);
                    for (UserClass objUser :
                            objCurrentUserClasses) {
                        if (objUser.getName().equals(strUsers[AppUtils.G_DEFAULT_USER])) {
                            AppUtils.G_USERID = objUser.getUserId();
                            AppUtils.G_USERNAME = objUser.getUsername();
                            AppUtils.G_CLASSID = objUser.getClassId();
                            AppUtils.G_CLASS_NAME = objUser.getClassNumber();
                            AppUtils.G_SCHOOLCODE = objUser.getSchoolCode();
                            AppUtils.G_PASSWORD = objUser.getPassword();
                            AppUtils.G_USER_IMAGEURL = objUser.getUserImageUrl();
                            AppUtils.G_NAME = objUser.getName();
                            AppUtils.G_PAYMENT_TYPE = objUser.getPaymentType();
                            AppUtils.G_HAS_PENDING_PAYMENT = objUser.getHasPaymentPending();
                            AppUtils.G_PAYMENT_HISTORY = objUser.getPaymentHistory();
                            AppUtils.G_PAYMENT_PROVIDER = objUser.getPaymentProvider();
                            AppUtils.G_ALLOW_PARTIAL_PAYMENT = objUser.getAllowPartialPayment();
                            AppUtils.G_SCHOOL_WEBSITE = objUser.getSchoolWebSite();
                            MoodleUtils.MOODLE_USER_NAME = objUser.getMoodleUsername();
                            MoodleUtils.MOODLE_PASSWORD = objUser.getMoodlePassword();
                            Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERID);
                            Log.e(MODULE, TAG + " Username : " + AppUtils.G_USERNAME);

                            mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                            SharedPreferences.Editor editor = mPreferences.edit();
                            editor.putString("Shared_Username", AppUtils.G_USERNAME);
                            editor.putString("Shared_Name", AppUtils.G_NAME);
                            editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                            editor.putString("Shared_UserId", AppUtils.G_USERID);
                            editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                            editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                            editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                            editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                            editor.putString("Shared_user_pos", AppUtils.G_DEFAULT_USER + "");
                            editor.putString("Shared_user_payment", AppUtils.G_PAYMENT_TYPE);
                            editor.putString("Shared_payment_history", AppUtils.G_PAYMENT_HISTORY);
                            editor.putString("Shared_payment_provider", AppUtils.G_PAYMENT_PROVIDER + "");
                            editor.putString("Shared_partial_payment", AppUtils.G_ALLOW_PARTIAL_PAYMENT);
                            editor.putString("Shared_user_HasPayment", AppUtils.G_HAS_PENDING_PAYMENT + "");
                            editor.putString("Shared_school_website", AppUtils.G_SCHOOL_WEBSITE + "");
                            editor.putString("moodle_username", MoodleUtils.MOODLE_USER_NAME);
                            editor.putString("moodle_password", MoodleUtils.MOODLE_PASSWORD);
                            editor.apply();
                        }
                    }
                    setUpGridView();
                    setUpNotificationTags();
                }
            }
        });
        popup.show();
    }

    @Override
    public void onStudentsLoaded(boolean isSuccess, ArrayList<Student> StudentsList, int intCaseModule) {
        TAG = "onStudentsLoaded";
        Log.d(MODULE, TAG);
        if (isSuccess && intCaseModule == 1) {
            Log.d(MODULE, TAG + " Successfully loaded the Students List");
            LoadStudents(StudentsList);
        } else if (intCaseModule == 2) {
            Log.d(MODULE, TAG + " Successfully loaded the Students but size is");
        } else if (intCaseModule == 3) {
            Toast.makeText(mContext, " Turn on your network connection.", Toast.LENGTH_SHORT).show();
        } else if (intCaseModule == 4) {
            Toast.makeText(mContext, " Turn on your network connection.", Toast.LENGTH_SHORT).show();
        } else if (intCaseModule == 5) {
            Toast.makeText(mContext, " Sorry, could not load Students.", Toast.LENGTH_SHORT).show();
        } else if (intCaseModule == 6) {
            Toast.makeText(mContext, " Sorry, could not load Students.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Referenced Comment   : LoadStudents
     * Description          : This method is used to collect the names of the loaded Students.
     * Parameters           :
     * StudentsList          : List of the loaded Students
     */
    private void LoadStudents(ArrayList<Student> StudentsList) {
        TAG = "LoadStudents";
        Log.d(MODULE, TAG);

        if (StudentsList != null) {
            try {

                if (StudentsList.size() > 0) {
                    strStudents = new String[StudentsList.size()];
                    for (int i = 0; i < StudentsList.size(); i++) {
                        strStudents[i] = StudentsList.get(i).getName();
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        }
    }

    /**
     * Method Name  => LoadUsers
     *
     * @param UsersList {@link ArrayList} Description => This Method is used to keep the stored users and collect their names for the child selection dialog.
     */
    private void LoadUsers(ArrayList<UserClass> UsersList) {
        TAG = "LoadUsers";
        Log.d(MODULE, TAG);
        objCurrentUserClasses = UsersList;
        if (objCurrentUserClasses != null) {
            try {
                if (objCurrentUserClasses.size() > 0) {
                    strUsers = new String[objCurrentUserClasses.size()];
                    for (int i = 0; i < objCurrentUserClasses.size(); i++) {
                        strUsers[i] = objCurrentUserClasses.get(i).getName();
                    }
                }
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    private void showLoadingDialog(Context context) {
        mDialog = AppUtils.progressDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


}
