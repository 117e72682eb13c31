/*
 * Shows the logged-in student's medical records as a paged, searchable list. Pages come from a
 * Retrofit call ten entries at a time and are appended to one list that the adapter also holds.
 * When no admission number is known, the fragment logs in again first, using the credentials held
 * in AppUtils globals. The login stores the returned profile in the local user database, the
 * AppUtils globals and SharedPreferences, and then starts the first page load. Scrolling to the
 * last row adds a null placeholder row and fetches the next page after a one-second delay. Every
 * response path ends in loadIntoRecyclerView, which removes the placeholder and clears the loading
 * flag.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.adapters.MedicalRecordsAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.models.MedicalRecordBean;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, but only the search clear icon is registered with it, so
 * onClick handles just that one view id.
 */
public class FragmentMedicalRecords extends Fragment implements View.OnClickListener {

    private EditText mEditSearch;
    private ImageView mImgCloseSearch;
    private TextView mTvNoMedicalRecords;
    /**
     * Built lazily on the first finished load and set back to null by sync, so a null adapter
     * means the next load must create and attach a fresh one.
     */
    private MedicalRecordsAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private APIPlaceHolder mAPIPlaceHolder;
    private Dialog mDialog;
    /**
     * Holds the most recent records request so that the dialog's back-key handler can cancel it
     * and onFailure can check whether it was cancelled.
     */
    private Call<JsonElement> mCallMedicalRecords;
    private FragmentManager mFragmentManager;
    private Activity mActivity;
    private Context mContext;
    private String TAG = "Medical_Records_Fragment";

    /**
     * The same list instance is passed to the adapter, so rows are added and removed here and then
     * announced with notify calls. While a page is loading, its last element may be a null
     * placeholder row.
     */
    private List<MedicalRecordBean> mOriginalMedicalRecordList = new ArrayList<>();

    /**
     * True from the moment a scroll-triggered page load starts until loadIntoRecyclerView
     * finishes, which stops the scroll listener from queuing overlapping requests.
     */
    private boolean mIsLoading = false;
    /**
     * Becomes false once a page returns fewer than ten records, and stays false until sync sets it
     * back to true. While false, scrolling loads nothing more.
     */
    private boolean mIsRecordAvailable = true;
    private boolean mIsPaused = false;

    /**
     * Index where loadMore put the null placeholder, so that loadIntoRecyclerView can find and
     * remove it.
     */
    private int mLastPosition = 0;
    /**
     * The start and end numbers are sent together as a single "start,end" string in the records
     * request.
     */
    private int mStartLimit = 0;
    private int mEndLimit = 10;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "On_Create");
        // The context, activity and fragment manager are cached here because the later network
        // callbacks and listeners use them directly.
        mContext = getContext();
        mActivity = getActivity();
        mFragmentManager = getFragmentManager();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "On_Create_View");
        View view = inflater.inflate(R.layout.fragment_medical_records, container, false);

        // The title and back arrow belong to the host activity's shared toolbar, reached through
        // static fields, so every opening of this screen sets them again.
        ActivityHome.mHeader.setText("Medical Records");
        ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        // The back arrow pops this fragment off the back stack rather than finishing the activity.
        ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager.popBackStack();
            }
        });
        // Without this call the sync menu from onCreateOptionsMenu would never be inflated for
        // this fragment.
        setHasOptionsMenu(true);

        mEditSearch = view.findViewById(R.id.edit_search);
        mImgCloseSearch = view.findViewById(R.id.img_close_search);
        mRecyclerView = view.findViewById(R.id.recycler_view_medical_records);
        mTvNoMedicalRecords = view.findViewById(R.id.tv_no_medical_records);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "On_View_Created");

        mImgCloseSearch.setVisibility(View.GONE);
        mImgCloseSearch.setOnClickListener(this);

        // A dialog is created on every view creation; loadMore later sets the field to null so
        // that page loads run without the blocking dialog.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        mDialog = AppUtils.progressDialog(mActivity);

        // The listener is attached before any data arrives, but it does nothing until a layout
        // manager is set in loadIntoRecyclerView, because getLayoutManager returns null before
        // then.
        initScrollListener();

        // A known admission number other than "NA" allows a direct fetch of the first ten records
        // with "0,10"; otherwise loginProcess runs first and fills G_ADMISSION_NO before it calls
        // loadMedicalRecords.
        if (!AppUtils.G_ADMISSION_NO.equals("") && !AppUtils.G_ADMISSION_NO.equals("NA")) {
            if (AppUtils.isOnline(mContext))
                loadMedicalRecords(AppUtils.G_ADMISSION_NO, "0,10");
            else
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
        } else {
            if (AppUtils.isOnline(mContext))
                loginProcess(AppUtils.G_SCHOOLCODE, AppUtils.G_USERNAME, AppUtils.G_PASSWORD);
            else
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));

        }

        // Searching filters the rows the adapter already holds and sends no request, so only pages
        // that have been loaded can match.
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the box has text; clearing the box calls this
                // method again, which hides the icon and filters with an empty string.
                mImgCloseSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Text typed before the first response arrives is not applied, because the adapter
                // does not exist yet.
                if (mRecyclerAdapter != null)
                    mRecyclerAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sync, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sync empties everything and starts again from the first page; any other menu item is
        // still reported as handled because true is returned.
        if (item.getItemId() == R.id.sync_info) {

            if (AppUtils.isOnline(mContext)) {
                // Setting the adapter to null makes loadIntoRecyclerView build a new one around
                // the new empty list, since the old adapter still holds the old list.
                mRecyclerAdapter = null;
                mOriginalMedicalRecordList = new ArrayList<>();
                mIsRecordAvailable = true;

                // The list was just replaced with an empty one, so this always gives start 0 and
                // end 10, the same "0,10" used on first load.
                mStartLimit = mOriginalMedicalRecordList.size();
                mEndLimit = mOriginalMedicalRecordList.size()+10;
                loadMedicalRecords(AppUtils.G_ADMISSION_NO, mStartLimit + "," + mEndLimit);
            } else
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
        }
        return true;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close_search:
                // The keyboard is hidden before the text is cleared. Clearing the text then runs
                // the TextWatcher, which hides this icon and resets the filter.
                hideKeyBoard(mEditSearch);
                mEditSearch.setText("");
                break;
        }
    }

    private void hideKeyBoard(EditText edtSearch) {
        InputMethodManager imm;
        imm = (InputMethodManager) mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The window token is taken from the search box, so the keyboard is closed only if that
        // window owns it.
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
    }

    private void initScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast assumes the layout manager is a LinearLayoutManager, which is what
                // loadIntoRecyclerView installs.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                if (!mIsLoading) {
                    if (mIsRecordAvailable) {
                        // The trigger fires when the last fully visible row is the last list
                        // index, for example position 9 in a list of ten.
                        if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == mOriginalMedicalRecordList.size() - 1) {
                            // The flag is set after the call on purpose: loadMore checks that
                            // mIsLoading is false, so setting it first would make loadMore do
                            // nothing.
                            loadMore();
                            mIsLoading = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs at the end of every load path, whether it succeeded or failed. It takes out the loading
     * placeholder, binds or refreshes the adapter, replays the slide-in layout animation and
     * clears mIsLoading so scrolling can request pages again.
     */
    private void loadIntoRecyclerView() {
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim);
        if (mRecyclerAdapter != null) {
            if (mOriginalMedicalRecordList.size() > 0)
                if (mOriginalMedicalRecordList.get(mLastPosition) == null) {
                    mOriginalMedicalRecordList.remove(mLastPosition);
                    mRecyclerAdapter.notifyItemRemoved(mLastPosition);
                }
        }
        // A new adapter gets the shared list, the text view for the empty state, and a fresh
        // LinearLayoutManager, which the scroll listener depends on.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new MedicalRecordsAdapter(mOriginalMedicalRecordList, mRecyclerView, mTvNoMedicalRecords);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setLayoutAnimation(animation);
            mRecyclerView.setAdapter(mRecyclerAdapter);

            mIsLoading = false;
        } else {
            // An existing adapter is refreshed as a whole and the layout animation is scheduled
            // again, so every row animates in, not only the new ones.
            mRecyclerView.setLayoutAnimation(animation);
            mRecyclerAdapter.notifyDataSetChanged();
            mRecyclerView.scheduleLayoutAnimation();

            mIsLoading = false;
        }
    }

    /**
     * Appends one null row at the end as the loading indicator, and fetches the next page after a
     * one-second delay on the main thread.
     */
    private void loadMore() {
        if (mIsRecordAvailable)
            if (!mIsLoading) {
                // The placeholder goes at the current end, and its index is saved for
                // loadIntoRecyclerView to remove.
                mLastPosition = mOriginalMedicalRecordList.size();
                mOriginalMedicalRecordList.add(mLastPosition, null);
                mRecyclerAdapter.notifyItemInserted(mLastPosition);

                // The Handler is created on the scroll callback's thread, so the runnable and the
                // request that follows start on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The range is read from the list size when the runnable runs, and the
                        // placeholder is already in the list at that point.
                        mStartLimit = mOriginalMedicalRecordList.size();
                        mEndLimit = mOriginalMedicalRecordList.size() + 10;

                        // Setting the dialog to null makes showProgressDialog and
                        // hideProgressDialog do nothing from here on. Later loads, sync included,
                        // show only the placeholder row and not the blocking dialog.
                        mDialog = null;
                        loadMedicalRecords(AppUtils.G_ADMISSION_NO, mStartLimit + "," + mEndLimit);

                    }
                }, 1000);
            }
    }

    /**
     * Sends one records request for the given admission number and "start,end" range. Parsed
     * records are appended to the shared list, and the empty or error state is shown depending on
     * the status code.
     */
    private void loadMedicalRecords(String admissionNo, String limit) {

        showProgressDialog();

        // The call is kept in the field before it is enqueued so that the back-key handler can
        // cancel this request.
        mCallMedicalRecords = mAPIPlaceHolder.getMedicalRecords(AppUtils.G_SCHOOLCODE, "1", limit, admissionNo);

        mCallMedicalRecords.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Callbacks can arrive after the fragment is detached, and getResources and the
                // views used below need an attached fragment, so such late results are dropped.
                if (!isAdded())
                    return;

                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    // This is still called on an HTTP error so that a pending placeholder is
                    // removed and mIsLoading is reset before the empty state is shown.
                    loadIntoRecyclerView();
                    mRecyclerView.setVisibility(View.GONE);
                    mTvNoMedicalRecords.setVisibility(View.VISIBLE);
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to get clinical data, Please try again");
                    return;
                }

                // The Gson element is turned back into JSON text and parsed again with org.json. A
                // missing key makes getString throw, and that error goes to the catch below.
                String mResult = response.body().toString();
                try {
                    JSONObject mJsonObject = new JSONObject(mResult);
                    String mStatus = mJsonObject.getString("Status Code");
                    // "01" means records are present, "00" means none for this range, and any
                    // other value is treated as a failure.
                    if (mStatus.equals("01")) {

                        mTvNoMedicalRecords.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                        // All six fields are read with getString, so one record missing any of
                        // them fails the whole page through the JSONException branch.
                        JSONArray mJsonArray = mJsonObject.getJSONArray("StuClinicalData");

                        for (int mIx = 0; mIx < mJsonArray.length(); mIx++) {

                            JSONObject mObject = mJsonArray.getJSONObject(mIx);
                            String mName = mObject.getString("NAME");
                            String mHealth = mObject.getString("HEALTH");
                            String mActionTaken = mObject.getString("ACTIONTAKEN");

                            String mMedicineGiven = mObject.getString("MEDICINEGIVEN");
                            String mMDate = mObject.getString("MDATE");
                            String mClassName = mObject.getString("CLASSNAME");

                            mOriginalMedicalRecordList.add(new MedicalRecordBean(mName, mClassName, mMDate, mHealth, mActionTaken, mMedicineGiven));
                        }

                        // A page shorter than ten ends paging. For example, seven records set
                        // mIsRecordAvailable to false, and scrolling then requests nothing more.
                        if (mJsonArray.length() < 10)
                            mIsRecordAvailable = false;

                        hideProgressDialog();
                        loadIntoRecyclerView();

                    } else if (mStatus.equals("00")) {
                        // A "00" reply on a later page keeps the rows already loaded; the empty
                        // state is shown only when the list holds nothing at all.
                        hideProgressDialog();
                        loadIntoRecyclerView();
                        if (mOriginalMedicalRecordList.size() <= 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            mTvNoMedicalRecords.setVisibility(View.VISIBLE);

                        }
                    } else {

                        // Any other status keeps the rows already in the list but hides them
                        // behind the empty-state text.
                        hideProgressDialog();
                        loadIntoRecyclerView();
                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to get clinical data, Please try again");

                        mRecyclerView.setVisibility(View.GONE);
                        mTvNoMedicalRecords.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {
                    // Parse failures are handled like a failed request: the placeholder is removed
                    // and the empty state and alert are shown.
                    e.printStackTrace();
                    hideProgressDialog();
                    loadIntoRecyclerView();
                    mRecyclerView.setVisibility(View.GONE);
                    mTvNoMedicalRecords.setVisibility(View.VISIBLE);
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to get clinical data, Please try again");
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // The same detach guard as in onResponse, because getResources is also used on
                // this path.
                if (!isAdded())
                    return;

                hideProgressDialog();

                // This runs before the cancel check so that a cancelled request also removes the
                // placeholder and clears mIsLoading.
                loadIntoRecyclerView();
                // Cancelling through the dialog's back key ends up here, and it is meant to close
                // quietly without an alert.
                if (mCallMedicalRecords.isCanceled())
                    return;
                else if (t instanceof SocketTimeoutException)
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Connection time out please try again.");
                else
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to get clinical data, Please try again");
            }
        });
    }

    /**
     * Does nothing once loadMore has set the dialog to null. Otherwise it installs the back-key
     * handler again and shows the dialog.
     */
    private void showProgressDialog() {

        if (mDialog != null) {

            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Back cancels the in-flight records call, which is only non-null after
                    // loadMedicalRecords has run, and closes the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mCallMedicalRecords != null)
                            mCallMedicalRecords.cancel();
                        dialog.dismiss();
                    }
                    // Returning true consumes every key event, so keys other than Back have no
                    // effect while the dialog is showing.
                    return true;
                }
            });
            mDialog.show();
        }
    }

    private void hideProgressDialog() {

        // The isShowing check lets several response paths call this without any of them dismissing
        // a dialog that is already closed.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    /**
     * Logs in again with the given school code, username and password, and rebuilds the session
     * from the first UserInfo entry. The profile is saved to the user database, the AppUtils
     * globals and SharedPreferences, and then the first records page is loaded with the new
     * admission number.
     */
    private void loginProcess(String schoolCode, String userName, String password) {
        showProgressDialog();

        // This login uses a new API instance of its own, because it runs before mAPIPlaceHolder is
        // assigned in onViewCreated.
        APIPlaceHolder apiPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        Call<JsonElement> loginCall = apiPlaceHolder.loginResponse(schoolCode, userName, password);
        loginCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!isAdded())
                    return;

                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to login, please try again.");
                    return;
                }

                String result = response.body().toString();

                JSONArray mUserInfoJsonArray;
                JSONObject mUserInfoJsonObject;
                UserClass mUserBean;
                String mUserId, mImageUrl, mStrUserName, mStrPassword;
                String mStrStudentName, mGender, mClassNumber, mMotherName, mFatherMobileNumber, mMotherMobileNumber, mRollNo, mAddress, mAdmissionNo, mClassId,
                        schoolWebsite, hasMultiHeadPayment, moodleUserName, moodlePassword, allowPartialPayment;

                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    mUserInfoJsonArray = mJsonObject.getJSONArray("UserInfo");

                    // Only the first UserInfo entry is used. An empty array takes the generic
                    // failure alert below.
                    if (mUserInfoJsonArray.length() > 0) {

                        mUserInfoJsonObject = mUserInfoJsonArray.getJSONObject(0);
                        // optString returns an empty string for a missing "Status Code", so a
                        // missing value matches none of the status branches below.
                        String status = mUserInfoJsonObject.optString("Status Code");

                        if (status.equals("01")) {

                            String role = mUserInfoJsonObject.optString("Role");

                            // Only the Student role goes on; any other role gets the failure alert
                            // and no records are loaded.
                            if (role.equals("Student")) {
                                // Every profile field is read with getString, so a missing key
                                // sends the whole login to the JSONException handler.
                                mUserId = mUserInfoJsonObject.getString("UserId").trim();
                                mStrUserName = mUserInfoJsonObject.getString("Username").trim();

                                mStrPassword = mUserInfoJsonObject.getString("Password").trim();
                                mImageUrl = mUserInfoJsonObject.getString("UserImage").trim();

                                mAdmissionNo = mUserInfoJsonObject.getString("AdmissionNo").trim();
                                mStrStudentName = mUserInfoJsonObject.getString("Name").trim();

                                mGender = mUserInfoJsonObject.getString("Gender").trim();
                                mClassNumber = mUserInfoJsonObject.getString("Class").trim();

                                final String mFatherName = mUserInfoJsonObject.getString("FatherName").trim();
                                mMotherName = mUserInfoJsonObject.getString("MotherName").trim();

                                mFatherMobileNumber = mUserInfoJsonObject.getString("FatherMobileNumber").trim();
                                mMotherMobileNumber = mUserInfoJsonObject.getString("MotherMobileNumber").trim();

                                mRollNo = mUserInfoJsonObject.getString("RollNo").trim();
                                mAddress = mUserInfoJsonObject.getString("Address").trim();

                                mClassId = mUserInfoJsonObject.getString("ClassId").trim();
                                final String allowOnline = mUserInfoJsonObject.getString("AllowOnlinePayment").trim();

                                final String mHasPendingDate = mUserInfoJsonObject.getString("HasPendingAmount").trim();
                                hasMultiHeadPayment = mUserInfoJsonObject.getString("HasMultiHeadPayment").trim();
                                allowPartialPayment = mUserInfoJsonObject.getString("AllowPartialOnlinePayment").trim();
                                final String mShowFeeInPortal = mUserInfoJsonObject.getString("ShowFeeInPortal").trim();

                                schoolWebsite = mUserInfoJsonObject.getString("SchoolWebsiteURL").trim();

                                String mROLE_ID = mUserInfoJsonObject.getString("ROLEID").trim();

                                // For the one school code compared here the plain username is
                                // used. For any other school the form is "code.username" in lower
                                // case, so "ABC" and "John" give "abc.john".
                                if (schoolCode.equals("OLNSTN"))
                                    moodleUserName = mStrUserName;
                                else
                                    moodleUserName = (schoolCode + "." + mStrUserName).toLowerCase();

                                moodlePassword = mUserInfoJsonObject.getString("MoodlePassword").trim();

                                // The null and the empty string fill two constructor slots that
                                // the response does not supply; the remaining fields are set
                                // through setters below.
                                mUserBean = new UserClass(mUserId, mStrUserName, mStrPassword, mImageUrl, null, mAdmissionNo, mStrStudentName, mGender, mClassNumber,
                                        mFatherName, mMotherName, mFatherMobileNumber, mMotherMobileNumber, mRollNo, mAddress, mClassId,"" , schoolCode, allowOnline,
                                        mHasPendingDate, mShowFeeInPortal, schoolWebsite);
                                mUserBean.setHasMultiHeadPayment(hasMultiHeadPayment);
                                mUserBean.setPaymentHistory(mShowFeeInPortal);
                                mUserBean.setMoodleUsername(moodleUserName);
                                mUserBean.setMoodlePassword(moodlePassword);
                                mUserBean.setAllowPartialPayment(allowPartialPayment);

                                AppUserHelper mAppUserHelper = new AppUserHelper(mActivity);

                                // The local store is updated if it already has this user id and
                                // added to otherwise, so logging in twice never creates a second
                                // row.
                                if (mAppUserHelper.checkUserByIDAvailable(mUserBean.getUserId()))
                                    mAppUserHelper.updateUser(mUserBean.getUserId(), mUserBean);
                                else
                                    mAppUserHelper.addUser(mUserBean);

                                // The user's index among the stored ids becomes G_DEFAULT_USER,
                                // and the previous-sync time is updated only when a match is
                                // found.
                                String[] mUserIds = mAppUserHelper.getUserIds();

                                if (mUserIds != null) {
                                    if (mUserIds.length > 0)
                                        for (int iy = 0; iy < mUserIds.length; iy++) {
                                            if (mUserBean.getUserId().equals(mUserIds[iy])) {
                                                AppUtils.G_DEFAULT_USER = iy;
                                                mAppUserHelper.updateUserPrevsyncDt(mUserBean.getUserId(), AppUtils.GetLocalDateTime());
                                                break;
                                            }
                                        }
                                }

                                // The globals are set from the bean and not from the raw strings,
                                // so every screen reads the same trimmed values.
                                AppUtils.G_SCHOOLCODE = mUserBean.getSchoolCode();
                                AppUtils.G_USERID = mUserBean.getUserId();
                                AppUtils.G_USER_ROLL = mROLE_ID;
                                AppUtils.G_ADMISSION_NO = mAdmissionNo;
                                AppUtils.G_USERNAME = mUserBean.getUsername();
                                AppUtils.G_CLASSID = mUserBean.getClassId();
                                AppUtils.G_CLASS_NAME = mUserBean.getClassNumber();
                                AppUtils.G_PASSWORD = mUserBean.getPassword();
                                AppUtils.G_USER_IMAGEURL = mUserBean.getUserImageUrl();
                                AppUtils.G_NAME = mUserBean.getName();

                                AppUtils.G_PAYMENT_TYPE = mUserBean.getPaymentType();
                                AppUtils.G_PAYMENT_HISTORY = mUserBean.getPaymentHistory();
                                AppUtils.G_HAS_PENDING_PAYMENT = mUserBean.getHasPaymentPending();
                                AppUtils.G_HAS_MULTI_HEAD_PAYMENT = mUserBean.getHasMultiHeadPayment();
                                AppUtils.G_ALLOW_PARTIAL_PAYMENT = mUserBean.getAllowPartialPayment();
                                AppUtils.G_SCHOOL_WEBSITE = mUserBean.getSchoolWebSite();

                                String mGradeCategory = mUserInfoJsonObject.optString("GradeCategory");
                                AppUtils.G_GRADE_CATEGORY = mGradeCategory;

                                AppUtils.G_FATHER_NAME = mFatherName;
                                AppUtils.G_FATHER_EMAIL = mUserInfoJsonObject.optString("FatherEmailID");
                                AppUtils.G_FATHER_PHONE_NUMBER = mFatherMobileNumber;

                                // The Moodle credentials are copied to MoodleUtils as well, so
                                // code that uses only MoodleUtils sees this login.
                                MoodleUtils.MOODLE_USER_NAME = moodleUserName;
                                MoodleUtils.MOODLE_PASSWORD = moodlePassword;

                                // These preference keys store the session for later launches.
                                // Values that are not strings are turned into strings by joining
                                // them with "".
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
                                editor.putString("Shared_user_pos", "" + AppUtils.G_DEFAULT_USER);
                                editor.putString("Shared_user_payment", "" + AppUtils.G_PAYMENT_TYPE);
                                editor.putString("Shared_user_HasPayment", "" + AppUtils.G_HAS_PENDING_PAYMENT);
                                editor.putString("Shared_multi_head_payment", "" + AppUtils.G_HAS_MULTI_HEAD_PAYMENT);
                                editor.putString("Shared_payment_history", "" + AppUtils.G_PAYMENT_HISTORY);
                                editor.putString("Shared_partial_payment", "" + AppUtils.G_ALLOW_PARTIAL_PAYMENT);
                                editor.putString("Shared_school_website", "" + AppUtils.G_SCHOOL_WEBSITE);
                                editor.putString("grade category", AppUtils.G_GRADE_CATEGORY);
                                editor.putString("father name", AppUtils.G_FATHER_NAME);
                                editor.putString("father email", AppUtils.G_FATHER_EMAIL);
                                editor.putString("father phone number", AppUtils.G_FATHER_PHONE_NUMBER + "");
                                editor.putString("moodle_username", MoodleUtils.MOODLE_USER_NAME);
                                editor.putString("moodle_password", MoodleUtils.MOODLE_PASSWORD);
                                // apply writes the preferences in the background, and the records
                                // load below does not wait for the write to finish.
                                editor.apply();

                                // The dialog is hidden here and then shown again by
                                // loadMedicalRecords for the records request.
                                hideProgressDialog();

                                // G_ADMISSION_NO now holds the value returned by the login, so the
                                // first page loads with the range "0,10".
                                loadMedicalRecords(AppUtils.G_ADMISSION_NO, "0,10");

                            }else{
                                hideProgressDialog();
                                AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to get clinical data, Please try again");
                            }

                        } else if (status.equals("02")) {
                            // Statuses "02" to "06" all end the same way: the dialog is closed and
                            // the same generic alert is shown.
                            hideProgressDialog();
                            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to get clinical data, Please try again");
                        } else if (status.equals("03")) {
                            hideProgressDialog();
                            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to get clinical data, Please try again");
                        } else if (status.equals("04")) {
                            hideProgressDialog();
                            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to get clinical data, Please try again");
                        } else if (status.equals("05")) {
                            hideProgressDialog();
                            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to get clinical data, Please try again");
                        } else if (status.equals("06")) {
                            hideProgressDialog();
                            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to get clinical data, Please try again");

                        }

                    } else {
                        // This alert is reached when the UserInfo array is empty.
                        hideProgressDialog();
                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to get clinical data, Please try again");
                    }

                } catch (JSONException e) {
                    // A missing profile key or JSON that cannot be parsed ends here with the same
                    // generic alert.
                    e.printStackTrace();
                    hideProgressDialog();
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to get clinical data, Please try again");
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Detached fragments skip the alert, because getResources would need an attached
                // context.
                if (!isAdded())
                    return;
                hideProgressDialog();
                AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to get clinical data, Please try again");
            }
        });
    }

}
