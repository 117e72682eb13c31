/*
 * Shows a leave-request form where the user picks a from and to date, a from and to session and a
 * reason, then sends it to the server. Building the view starts a chain of Retrofit calls. The
 * server date and time are fetched first and fill both date fields and the date picker's lower
 * bound. Then the session and reason lists are fetched and bound to the three spinners. Spinner
 * selections store the chosen session ids, reason id and pattern id in fields, which validation
 * checks and SendLeaveRequest sends. Every Retrofit callback returns at once if the fragment is no
 * longer added.
 */
package com.alsania.view.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.LeaveRequestListener;
import com.alsania.listeners.LeaveSessionListener;
import com.alsania.listeners.ServerDateTimeListener;
import com.alsania.models.LeaveReasonBean;
import com.alsania.models.LeaveSessionBean;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import java.text.ParseException;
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

/**
 * Serves as its own click, spinner-selection and date-time, session and leave-request listener, so
 * these methods share one set of fields with the Retrofit callbacks below.
 */
public class FragmentAddLeaveRequest extends Fragment implements View.OnClickListener,
        LeaveRequestListener, ServerDateTimeListener, LeaveSessionListener,
        AdapterView.OnItemSelectedListener {
    public static final String MODULE = "FragmentAddLeaveRequest";
    /**
     * The five error views are made visible by validation and by the to-session spinner check, and
     * hidden again by validation's clearing block.
     */
    private TextView mTvFromDate, mTvToDate, mTvErrorFromDate, mTvErrorToDate, mTvErrorFromSession, mTvErrorToSession , mTvErrorReason;
    private Spinner mSpinnerFromSession, mSpinnerToSession , mSpinnerReason;
    /**
     * mSessionFromList backs both session spinners through one shared adapter. mSessionToList is
     * filled alongside it but is not bound to any spinner in this class.
     */
    private List<String> mSessionFromList, mSessionToList , mReasonList;
    /**
     * Each bean list is kept in the same order as its string list, so spinner position i maps to
     * bean i; onItemSelected depends on that.
     */
    private List<LeaveSessionBean> mLeaveSessionBeanList;
    private List<LeaveReasonBean> mReasonBeanList;
    private FragmentManager mManager;
    private Context mContext;
    /**
     * mStrServerDate is expected in dd/MM/yyyy form and mStrServerTime to begin with HH:mm. Both
     * stay empty until the server answers, and while the date is empty the date picker does not
     * open.
     */
    private String mStrServerDate = "", mStrServerTime = "" , mStrPatternId = "", mStrReasonId = "";
    private View mView;
    /**
     * Starts equal to MODULE, but onCreate overwrites it. Being static, the new value is shared by
     * every instance and is used as the log tag everywhere after that.
     */
    public static String TAG = MODULE;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * mArrayAdapter serves both session spinners, and mArrayAdapter1 serves the reason spinner.
     */
    private ArrayAdapter<String> mArrayAdapter , mArrayAdapter1;
    /**
     * Holds only the most recent loading dialog; showLoadingDialog replaces it on each call.
     */
    private Dialog mDialog;
    /**
     * mStrFromSession and mStrToSession hold session ids, not display names. mStrReason holds the
     * reason text and is only checked by validation, while mStrReasonId is what gets sent.
     */
    private String mStrFromDate = "", mStrToDate = "", mStrReason = "" , mStrFromSession = "", mStrToSession = "";
    private boolean fromErrorFlag = false, toErrorFlag = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = "On Create";
        Log.d(TAG, MODULE);

        try {
            // The host activity is the context for adapters, dialogs, alerts and connectivity
            // checks.
            mContext = getActivity();
            // The manager that holds this fragment; the toolbar back arrow pops its back stack.
            mManager = getFragmentManager();
        } catch (Exception e) {
            Log.e(MODULE, TAG + " Exception Occurs : " + e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_add_leave_request, container, false);
        // Writes the shared static header and toolbar of ActivityHome, so this fragment assumes
        // that activity is its host.
        ActivityHome.mHeader.setText("Add New Leave Request");
        ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManager.popBackStack();
            }
        });
        // InitView calls findViewById on mView, so it must run after the inflate above.
        InitView();
        return mView;
    }

    private void InitView() {
        mTvFromDate = mView.findViewById(R.id.tv_from_date_leave);
        mTvToDate = mView.findViewById(R.id.tv_to_date_leave);

        mTvErrorFromDate = mView.findViewById(R.id.tv_error_from_date_leave);
        mTvErrorToDate = mView.findViewById(R.id.tv_error_to_date_leave);
        mTvErrorFromSession = mView.findViewById(R.id.tv_error_from_session_leave);
        mTvErrorToSession = mView.findViewById(R.id.tv_error_to_session_leave);
        mTvErrorReason = mView.findViewById(R.id.tv_error_reason_leave);


        mSpinnerFromSession = mView.findViewById(R.id.spinner_from_session_leave);
        mSpinnerToSession = mView.findViewById(R.id.spinner_to_session_leave);
        mSpinnerReason = mView.findViewById(R.id.spinner_reason_leave);

        // Builds the Retrofit service that is used for all three calls in this class.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        // When offline nothing is fetched, so the date fields keep their layout text, the spinners
        // stay empty and the date picker will not open.
        if (AppUtils.isOnline(mContext))
            LoadServerDateTime();
        else
            AppUtils.showSnackBar(mView.findViewById(R.id.lyt_parent), getResources().getString(R.string.no_internet_connection));

        mTvFromDate.setOnClickListener(this);
        mTvToDate.setOnClickListener(this);

        mView.findViewById(R.id.btn_send_request_leave).setOnClickListener(this);
        mView.findViewById(R.id.btn_cancel_leave).setOnClickListener(this);

        // The spinners have no adapter yet; selections only start to arrive once the sessions load
        // binds adapters.
        mSpinnerFromSession.setOnItemSelectedListener(this);
        mSpinnerToSession.setOnItemSelectedListener(this);
        mSpinnerReason.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_from_date_leave:
                // datePicker only shows the dialog and returns; the chosen date reaches the
                // TextView later, in onDateSet.
                datePicker(mTvFromDate);
                // This reads the field before the user picks a date, but the send branch reads
                // both fields again, so this stored value is replaced before it is used.
                mStrFromDate = mTvFromDate.getText().toString().trim();
                break;

            case R.id.tv_to_date_leave:
                datePicker(mTvToDate);
                mStrToDate = mTvToDate.getText().toString().trim();
                break;

            case R.id.btn_send_request_leave:

                mStrFromDate = mTvFromDate.getText().toString().trim();
                mStrToDate = mTvToDate.getText().toString().trim();

                // Validation runs before the connectivity check, so the form errors show even when
                // offline.
                if (validation(mStrFromDate, mStrToDate, mStrFromSession, mStrToSession, mStrReason))
                    if (AppUtils.isOnline(mContext))
                        SendLeaveRequest();
                    else
                        AppUtils.showSnackBar(mView.findViewById(R.id.lyt_parent), getResources().getString(R.string.no_internet_connection));
                break;

            case R.id.btn_cancel_leave:
                // Cancel resets the dates to the server date and both session spinners to their
                // first entry; the reason spinner is left unchanged.
                mTvFromDate.setText(mStrServerDate);
                mTvToDate.setText(mStrServerDate);

                mSpinnerFromSession.setSelection(0);
                mSpinnerToSession.setSelection(0);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_from_session_leave:
                // The pattern id always comes from the first session bean, whichever position is
                // selected.
                mStrPatternId = mLeaveSessionBeanList.get(0).getPatterndId();
                // The session id is taken by position from mLeaveSessionBeanList, which matches
                // the adapter's order.
                mStrFromSession = mLeaveSessionBeanList.get(position).getSessionId();
                break;

            case R.id.spinner_to_session_leave:
                mStrPatternId = mLeaveSessionBeanList.get(0).getPatterndId();
                mStrToSession = mLeaveSessionBeanList.get(position).getSessionId();

                // On the same date, a from-session later in the list than the to-session is
                // flagged here only as a visible error. For example, from position 1 and to
                // position 0 gives 1 > 0. Whether the request is blocked is decided by validation.
                if (mTvFromDate.getText().toString().equals(mTvToDate.getText().toString()) && mSpinnerFromSession.getSelectedItemPosition() > position) {
                    mTvErrorToSession.setText("* Please select valid session");
                    mTvErrorToSession.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.spinner_reason_leave:
                // The reason id is the value sent to the server; the reason text is only used by
                // validation.
                mStrReasonId = mReasonBeanList.get(position).getReasonId();
                mStrReason = mReasonBeanList.get(position).getReason();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDateTimeLoaded(boolean isLoaded, String mStrServerDate, String mStrServerTime) {
        if (isLoaded) {
            this.mStrServerDate = mStrServerDate;
            this.mStrServerTime = mStrServerTime;
            mTvFromDate.setText(mStrServerDate);
            mTvToDate.setText(this.mStrServerDate);
            LoadSessions();

        } else {
            // Only the failure path dismisses the dialog here, because on success the session load
            // that follows still needs it.
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();

            AppUtils.showAlert(mContext, "Leave Request", "Couldn't  load date and time \n Please try again...");
        }
    }

    /**
     * Appends the given sessions and reasons to the lists LoadSessions created, then rebinds all
     * three spinners. The lists must already exist, and nothing is cleared first, so a second call
     * adds duplicate entries.
     */
    @Override
    public void onLeaveSessionLoaded(boolean isLoaded, List<LeaveSessionBean> sessionBeanList, List<LeaveReasonBean> reasonBeanList , String message ) {

        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();

        if (isLoaded) {

            // Session beans and names are added in the same order, which keeps positions aligned
            // for onItemSelected.
            for (int index = 0; index < sessionBeanList.size(); index++) {
                mLeaveSessionBeanList.add(sessionBeanList.get(index));
                mSessionFromList.add(sessionBeanList.get(index).getSessionName());
                mSessionToList.add(sessionBeanList.get(index).getSessionName());
            }

            for (int index = 0; index < reasonBeanList.size(); index++) {
                mReasonBeanList.add(reasonBeanList.get(index));
                mReasonList.add(reasonBeanList.get(index).getReason());
            }

            mArrayAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_layout, mSessionFromList);
            mArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            mSpinnerFromSession.setAdapter(mArrayAdapter);
            // Both session spinners share one adapter over mSessionFromList.
            mSpinnerToSession.setAdapter(mArrayAdapter);

            mArrayAdapter1 = new ArrayAdapter<>(mContext, R.layout.spinner_layout, mReasonList);
            mArrayAdapter1.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            mSpinnerReason.setAdapter(mArrayAdapter1);

            mSpinnerReason.setAdapter(mArrayAdapter1);
        } else {
            AppUtils.showAlert(mContext, "Leave Request", message);
        }
    }

    /**
     * Closes the loading dialog, then shows the server message. On success it first resets the
     * dates to the server date and all three spinners to position 0.
     */
    @Override
    public void onLeaveRequestLoaded(boolean isSuccess, String message) {

        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();

        if (isSuccess) {
            mTvFromDate.setText(mStrServerDate);
            mTvToDate.setText(mStrServerDate);

            mSpinnerFromSession.setSelection(0);
            mSpinnerToSession.setSelection(0);
            mSpinnerReason.setSelection(0);

            AppUtils.showAlert(mContext, "Leave Request", message);

        } else
            AppUtils.showAlert(mContext, "Leave Request", message);
    }

    /**
     * Returns true only when every check passes. The checks form an else-if chain, so only the
     * first failure shows its error. Their order is: from-date placeholder, to-date placeholder,
     * from after to, from session empty, to session empty, reason empty, and same-date session
     * order. A second block then hides the errors whose conditions are now satisfied, whether or
     * not the chain passed.
     */
    private boolean validation(String fromDate, String toDate, String fromSession, String toSession , String reason) {

        boolean flag = true;
        // Parses with the default locale, while the picker writes dates with Locale.US.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Date mDateFrom = new Date(), mDateTo = new Date();

        // If a field still holds the placeholder text, parsing fails and the Date set before it
        // stays in place; the placeholder checks below catch that case first.
        try {
            mDateFrom = dateFormat.parse(fromDate);
            mDateTo = dateFormat.parse(toDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A field that still equals the date_format_leave string means no date was picked.
        if (fromDate.equalsIgnoreCase(getResources().getString(R.string.date_format_leave))) {
            flag = false;
            mTvErrorFromDate.setVisibility(View.VISIBLE);
        } else if (toDate.equalsIgnoreCase(getResources().getString(R.string.date_format_leave))) {
            flag = false;
            mTvErrorToDate.setText("* Please select To date");
            mTvErrorToDate.setVisibility(View.VISIBLE);
        } else if (mDateFrom.after(mDateTo)) {
            flag = false;
            mTvErrorToDate.setText("* Please select valid To date");
            mTvErrorToDate.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(fromSession) || fromSession.equalsIgnoreCase("")) {
            flag = false;
            fromErrorFlag = true;
            mTvErrorFromSession.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(toSession) || toSession.equalsIgnoreCase("")) {
            flag = false;
            toErrorFlag = true;
            mTvErrorToSession.setText("* Please select To session");
            mTvErrorToSession.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(mStrReason) || reason.equalsIgnoreCase("")) {
            flag = false;
            toErrorFlag = true;
            mTvErrorReason.setText("* Please select reason");
            mTvErrorReason.setVisibility(View.VISIBLE);
        }  else if (mDateFrom.equals(mDateTo) && mSpinnerFromSession.getSelectedItemPosition() > mSpinnerToSession.getSelectedItemPosition()) {
            flag = false;
            mTvErrorToSession.setText("Please select valid session");
            mTvErrorToSession.setVisibility(View.VISIBLE);
        }


        //after error clear messages
        if (!fromDate.equalsIgnoreCase(getResources().getString(R.string.date_format_leave)))
            mTvErrorFromDate.setVisibility(View.GONE);

        // Hides the to-date error when from is strictly before to or equal to it. A from-date
        // after the to-date therefore keeps the error visible.
        if ((!toDate.equalsIgnoreCase(getResources().getString(R.string.date_format_leave)) && mDateFrom.before(mDateTo)) || mDateFrom.equals(mDateTo))
            mTvErrorToDate.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(fromSession) || !fromSession.equalsIgnoreCase(""))
            mTvErrorFromSession.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mStrReason) || !reason.equalsIgnoreCase(""))
            mTvErrorReason.setVisibility(View.GONE);

        // The to-session error, including one raised by onItemSelected, is hidden unless both
        // dates are equal and the from-session position is greater.
        if (!TextUtils.isEmpty(toSession) || !toSession.equalsIgnoreCase(""))
            if (!mDateFrom.equals(mDateTo) || mSpinnerFromSession.getSelectedItemPosition() <= mSpinnerToSession.getSelectedItemPosition())
                mTvErrorToSession.setVisibility(View.GONE);

        return flag;
    }

    /**
     * First link of the loading chain. It shows the dialog, fetches the server date and time, and
     * on success hands over to LoadSessions without closing the dialog. Every error path closes it
     * and shows an alert.
     */
    private void LoadServerDateTime() {
        showLoadingDialog(mContext);

        Call<com.google.gson.JsonElement> mCall = mAPIPlaceHolder.getServerDateTime();
        mCall.enqueue(new Callback<JsonElement>() {
            @Override
            public  void onResponse(Call<com.google.gson.JsonElement> call, Response<com.google.gson.JsonElement> response) {
                // Returns before touching views or resources once the fragment is detached, since
                // getResources would throw then.
                if (!isAdded())
                    return;
                if (response.isSuccessful()) {
                    try {

                        // The Gson JsonElement is turned back into text and reparsed with
                        // org.json.
                        JSONObject mJsonObject = new JSONObject(response.body().toString());
                        JSONArray mJsonArray = mJsonObject.getJSONArray("Table1");

                        // If Table1 holds several rows, the last row's date and time are the ones
                        // kept.
                        for (int index = 0; index < mJsonArray.length(); index++) {
                            JSONObject obj = mJsonArray.getJSONObject(index);
                            mStrServerDate = obj.optString("Date");
                            mStrServerTime = obj.optString("Time");
                            mTvFromDate.setText(mStrServerDate);
                            mTvToDate.setText(mStrServerDate);
                        }
                        // Sessions are requested only after the server date is in place, and they
                        // reuse the dialog opened above.
                        LoadSessions();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get server date and time, please try again.");
                    }
                } else {
                    cancelLoadingDialog();
                    Log.d(TAG, response.message());
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get server date and time, please try again.");
                }
            }

            @Override
            public void onFailure(Call<com.google.gson.JsonElement> call, Throwable t) {
                if (!isAdded())
                    return;
                cancelLoadingDialog();
                Log.d(TAG, String.valueOf(t.getMessage()));
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get server date and time, please try again.");
            }
        });
    }

    /**
     * Second link of the chain. It fetches sessions and reasons for the global school and class,
     * fills the lists and binds the spinners. On every path it closes the loading dialog, unless
     * the fragment is detached.
     */
    private void LoadSessions() {
        // New lists on each call mean a reload replaces the old entries instead of adding to them.
        mLeaveSessionBeanList = new ArrayList<>();
        mReasonBeanList = new ArrayList<>();
        mReasonList = new ArrayList<>();
        mSessionFromList = new ArrayList<>();
        mSessionToList = new ArrayList<>();

        Call<JsonElement> call = mAPIPlaceHolder.getSessions(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!isAdded())
                    return;
                if (response.isSuccessful()) {
                    try {

                        JSONObject mJsonObject = new JSONObject(response.body().toString());
                        JSONArray mJsonArray = mJsonObject.getJSONArray("Session");
                        // The first Session row carries the status. An empty array throws
                        // JSONException here, which leads to the failure alert.
                        JSONObject object = mJsonArray.getJSONObject(0);

                        // Sessions and reasons are parsed only for status "01"; any other status
                        // leaves the lists empty and falls through to "No sessions available".
                        if (object.getString("Status Code").equals("01")) {
                            JSONArray mJsonArray1 = mJsonObject.getJSONArray("LeaveReason");
                            // The loop starts at index 0, so the status row is also read as a
                            // session.
                            for (int i = 0; i < mJsonArray.length(); i++) {

                                JSONObject obj = mJsonArray.getJSONObject(i);
                                String sessionOrder = obj.optString("SessionOrder");
                                String sessionName = obj.optString("Name");
                                String maximumAllowed = obj.optString("MaximumAllowedDays");
                                String pattern = obj.optString("PatternId");

                                LeaveSessionBean bean = new LeaveSessionBean(sessionOrder, sessionName, maximumAllowed, pattern);
                                mLeaveSessionBeanList.add(bean);
                                mSessionFromList.add(bean.getSessionName());
                                mSessionToList.add(bean.getSessionName());
                            }

                            for (int i = 0; i < mJsonArray1.length(); i++) {

                                JSONObject obj = mJsonArray1.getJSONObject(i);
                                String reasonId = obj.getString("LEAVEREASONID");
                                String reason = obj.getString("LEAVEREASON");

                                LeaveReasonBean reasonBean = new LeaveReasonBean(reasonId, reason);
                                mReasonBeanList.add(reasonBean);
                                mReasonList.add(reasonBean.getReason());

                            }

                        }
                            // The spinners are bound only when at least one session was parsed;
                            // the reason list is bound here even if it is empty.
                            if (mLeaveSessionBeanList.size() > 0) {
                                mArrayAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_layout, mSessionFromList);
                                mArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                mSpinnerFromSession.setAdapter(mArrayAdapter);
                                mSpinnerToSession.setAdapter(mArrayAdapter);

                                mArrayAdapter1 = new ArrayAdapter<>(mContext, R.layout.spinner_layout, mReasonList);
                                mArrayAdapter1.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                mSpinnerReason.setAdapter(mArrayAdapter1);

                                cancelLoadingDialog();
                            } else {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No sessions available");
                            }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get sessions, please try again.");
                    }

                } else {
                    cancelLoadingDialog();
                    Log.d(TAG, response.message());
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get sessions, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (!isAdded())
                    return;
                Log.d(TAG, String.valueOf(t.getMessage()));
                cancelLoadingDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get sessions, please try again.");
            }
        });
    }

    /**
     * Shows a loading dialog and sends the stored form fields with the global school, user and
     * class ids. It then maps the returned status code to a message.
     */
    private void SendLeaveRequest() {
        showLoadingDialog(mContext);
        String schoolCode = AppUtils.G_SCHOOLCODE;
        String userId = AppUtils.G_USERID;
        String classId = AppUtils.G_CLASSID;

        // Argument order is school, user, class, from date, to date, from session id, to session
        // id, reason id and pattern id.
        Call<com.google.gson.JsonElement> call = mAPIPlaceHolder.sendNewLeaveRequest(schoolCode, userId, classId, mStrFromDate, mStrToDate,
                mStrFromSession, mStrToSession , mStrReasonId, mStrPatternId );

        call.enqueue(new Callback<com.google.gson.JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!isAdded())
                    return;
                try {
                    // An unsuccessful Retrofit response has a null body, so its
                    // NullPointerException lands in the general catch below and shows the failure
                    // alert.
                    JSONObject mJsonObject = new JSONObject(response.body().toString());
                    JSONArray mJsonArray = mJsonObject.getJSONArray("LeaveRequest");
                    String statusCode = "";
                    // The status of the last LeaveRequest row wins. An empty array leaves it
                    // empty, which goes to the default branch.
                    for (int x = 0; x < mJsonArray.length(); x++) {
                        JSONObject obj = mJsonArray.getJSONObject(x);
                        statusCode = obj.optString("Status Code");
                    }

                    cancelLoadingDialog();

                    // "01" means sent, "02" and "03" mean a date outside the academic year, "04"
                    // means a holiday, and "05" and "06" mean the leave already exists. Any other
                    // code gives the generic failure.
                    switch (statusCode) {
                        case "01":
                            // On success the form is reset the same way as in
                            // onLeaveRequestLoaded, ready for a new request.
                            mTvFromDate.setText(mStrServerDate);
                            mTvToDate.setText(mStrServerDate);

                            mSpinnerFromSession.setSelection(0);
                            mSpinnerToSession.setSelection(0);
                            mSpinnerReason.setSelection(0);

                            AppUtils.showAlert(mContext, "Leave Request", "Leave Request sent Successfully...");
                            break;
                        case "02":
                            AppUtils.showAlert(mContext, "Leave Request", "From Date does not fall in the current academic year");
                            break;
                        case "03":
                            AppUtils.showAlert(mContext, "Leave Request", "To date does not fall in the current academic year");
                            break;
                        case "04":
                            AppUtils.showAlert(mContext, "Leave Request", "The date you have selected is a holiday");
                            break;
                        case "05":
                            AppUtils.showAlert(mContext, "Leave Request", "Leave request already applied");
                            break;
                        case "06":
                            AppUtils.showAlert(mContext, "Leave Request", "Leave already exits in the date range and session");
                            break;
                        default:
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to send leave request, please try again.");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to send leave request, please try again.");
                }
            }

            @Override
            public void onFailure(Call<com.google.gson.JsonElement> call, Throwable t) {
                if (!isAdded())
                    return;
                Log.d(TAG, String.valueOf(t.getMessage()));
                cancelLoadingDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to send leave request, please try again.");
            }
        });

    }

    /**
     * Opens a date picker on the server date and writes the picked date into the given TextView as
     * dd/MM/yyyy. Nothing opens when the server date is empty or fails to parse, because year
     * stays 0.
     */
    private void datePicker(final TextView textView) {

        Date date = null;
        // Date and time are parsed together, so the picker's lower bound is the server moment and
        // not local midnight.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        long maximumDate = 0;
        int year = 0, month = 0, day = 0;

        try {

            if (mStrServerDate.equalsIgnoreCase("") || TextUtils.isEmpty(mStrServerDate))
                year = 0;
            else {
                // The first five characters of the server time are taken as HH:mm, so the time
                // must have at least five characters.
                date = format.parse(mStrServerDate + " " + mStrServerTime.substring(0, 5));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                // Despite its name, this value is used below as the minimum selectable date.
                maximumDate = date.getTime();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (year != 0) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The time part of the Calendar stays at the current time, but only the date
                    // is formatted, so it has no effect on the text.
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    // DatePicker months are zero-based, like Calendar.MONTH, so they are set
                    // without any shift.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    textView.setText(format.format(calendar.getTime()));
                }
            }, year, month, day);
            // Subtracting one second keeps the server date itself selectable while blocking every
            // earlier day.
            datePickerDialog.getDatePicker().setMinDate(maximumDate - 1000);
            datePickerDialog.show();
        }
    }

    /**
     * Each call creates a new dialog and drops the reference to the previous one. Only the latest
     * dialog can then be closed through cancelLoadingDialog.
     */
    private void showLoadingDialog(Context context) {
        mDialog = AppUtils.progressDialog(context);
        if (mDialog != null)
            if (!mDialog.isShowing())
                mDialog.show();
    }

    /**
     * Dismisses the current dialog only if it is showing, so it is harmless to call on paths where
     * the dialog may already be closed.
     */
    private void cancelLoadingDialog() {
        if (mDialog != null)
            if (mDialog.isShowing())
                mDialog.dismiss();
    }
}
