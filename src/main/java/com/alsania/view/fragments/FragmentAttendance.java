/*
 * Shows a student's attendance: overall totals, a grouped list of leave and late-coming records,
 * and a month calendar with monthly totals and leave days marked. onViewCreated binds the views
 * and, when online, starts getOverallAttendance. Its response fills the overall totals and the
 * list, stores the academic-year month limits in mStrStartDate and mStrEndDate, and then requests
 * the current month through getMonthlyAttendance. Scrolling the calendar re-applies those limits
 * and requests the newly shown month. Each request opens a loading dialog held in mDialog and
 * closes it on every outcome, and the back key cancels the overall request.
 */
package com.alsania.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.adapters.AttendanceAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.LateComing;
import com.alsania.models.Leave;
import com.alsania.models.WorkingDays;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.JsonElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendance extends Fragment
{

    public static String TAG = "FragmentAttendance";
    public static String FRAGMENT_TITLE = "";
    private Context mContext;
    private Dialog mDialog;

    private TextView mTextViewOverallPresentDay;
    private TextView mTextViewOverallAbsentDay;
    private TextView mTextViewOverallWorkingDay;
    private TextView mTextViewMonthlyPresentDay;
    private TextView mTextViewMonthlyAbsentDay;
    private TextView mTextViewMonthlyWorkingDay;
    private TextView mTextViewMonthName;
    private TextView mTextViewCalendarTitle;

    private CompactCalendarView mCalendarViewMonthly;

    private ImageView mImgPrevious;
    private ImageView mImgNext;

    private RecyclerView mRecyclerViewAttendance;

    /**
     * Full month name, two spaces, then the year, in the device locale; used for both the month
     * label and the calendar title so they always match.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM  yyyy", Locale.getDefault());
    /**
     * Both calls are kept in fields so that onFailure can tell a cancelled call from a real
     * failure, and the loading dialog's back key can cancel the overall call.
     */
    private Call<JsonElement> mGetMonthlyAttendanceRequest;
    private Call<JsonElement> mGetOverallAttendanceRequest;

    private FragmentManager mManager;
    /**
     * Academic-year limits as "dd/MM/yyyy" text with the day forced to "01". They stay as set here
     * until the overall response fills them; setupCalendarLimit compares them with the first day
     * of the shown month.
     */
    private String mStrStartDate;
    private String mStrEndDate;

    private APIPlaceHolder mAPIPlaceHolder;

    /**
     * Empty public constructor so the framework can re-create the fragment on its own; all setup
     * happens in the lifecycle callbacks below.
     */
    public FragmentAttendance()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // mContext is used later for the online check, the loading dialog and alerts. It comes
            // from getActivity() here, so it is only set if the fragment is already attached when
            // onCreate runs.
            mContext = getActivity();
            // This manager is the one popped by the toolbar's back arrow set up in onCreateView.
            mManager = getFragmentManager();
        }catch (Exception e)
        {
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);

        try
        {
            // Without this the host never calls onCreateOptionsMenu, and the sync item would not
            // appear.
            setHasOptionsMenu(true);

            if (view != null)
            {
                // The header and toolbar are static members of ActivityHome, so this fragment
                // rewrites the shared toolbar of whichever ActivityHome is showing it.
                ActivityHome.mHeader.setText("Attendance");
                ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
                ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Going back removes this fragment from the back stack instead of
                        // finishing the host activity.
                        mManager.popBackStack();
                    }
                });
            }

            String userId = AppUtils.G_USERID;
            System.out.println(userId);
        }catch (Exception e)
        {
            Log.d(TAG, e.getMessage());
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mTextViewOverallWorkingDay = (TextView) view.findViewById(R.id.textViewOverallWorkingDays);
        mTextViewOverallPresentDay = (TextView) view.findViewById(R.id.textViewOverallPresentDays);
        mTextViewOverallAbsentDay = (TextView) view.findViewById(R.id.textViewOverallAbsentDays);

        mTextViewMonthlyWorkingDay = (TextView) view.findViewById(R.id.textViewOverallWorkingDaysMonthly);
        mTextViewMonthlyPresentDay = (TextView) view.findViewById(R.id.textViewOverallPresentDaysMonthly);
        mTextViewMonthlyAbsentDay = (TextView) view.findViewById(R.id.textViewOverallAbsentDaysMonthly);

        mTextViewMonthName = (TextView) view.findViewById(R.id.textView4);
        mTextViewCalendarTitle = (TextView) view.findViewById(R.id.tv_title);

        mCalendarViewMonthly = (CompactCalendarView) view.findViewById(R.id.calendarViewAttendance);

        mImgPrevious = (ImageView) view.findViewById(R.id.img_left);
        mImgNext = (ImageView) view.findViewById(R.id.img_right);

        mRecyclerViewAttendance = (RecyclerView) view.findViewById(R.id.recyclerviewAttendance);

        // One API proxy per view creation; both the overall and the monthly requests go through
        // it.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        // Limits are cleared until the overall response supplies the academic year, so early month
        // scrolls find no limit and leave both arrows shown.
        mStrStartDate = "";
        mStrEndDate = "";

        // The first labels show the current month, which matches the month the calendar opens on.
        String monthName = monthFormat.format(new Date());
        mTextViewMonthName.setText(monthName);
        mTextViewCalendarTitle.setText(monthName);

        mCalendarViewMonthly.setUseThreeLetterAbbreviation(true);
        // Scrolling must not move the selection to the 1st; the listener below gets the first day
        // of the new month anyway.
        mCalendarViewMonthly.shouldSelectFirstDayOfMonthOnScroll(false);

        mImgNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The arrows drive the same scroll as a swipe, so onMonthScroll below handles
                // both.
                mCalendarViewMonthly.scrollRight();
            }
        });

        mImgPrevious.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCalendarViewMonthly.scrollLeft();
            }
        });

        mCalendarViewMonthly.setListener(new CompactCalendarView.CompactCalendarViewListener()
        {
            @Override
            public void onDayClick(Date dateClicked)
            {

            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth)
            {
                String strMonthName = monthFormat.format(firstDayOfNewMonth);
                mTextViewMonthName.setText(strMonthName);
                mTextViewCalendarTitle.setText(strMonthName);

                // Hides an arrow and stops swiping when the shown month is the first or last month
                // of the academic year; an equal "dd/MM/yyyy" string is needed, which is why the
                // limits were forced to day "01".
                setupCalendarLimit(firstDayOfNewMonth, mStrStartDate, mStrEndDate);

                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                String date = format.format(firstDayOfNewMonth);
                // Characters 3 and 4 of a "dd/MM/yyyy" string are the month digits, for example
                // "07" when the month is July, and this two-digit text is sent as the month
                // parameter.
                String month = date.substring(3, 5);

                // The range sent to the server is built by AppUtils from the same first-of-month
                // date, so month and range always describe the shown month.
                String startDate = AppUtils.getFirstDateOfMonth(firstDayOfNewMonth);
                String endDate = AppUtils.getLastDateOfMonth(firstDayOfNewMonth);

                getMonthlyAttendance(month, startDate, endDate);
            }
        });

        // Only the overall request is started here; it chains the current month's request itself,
        // so there is one entry point.
        if (AppUtils.isOnline(mContext))
        {
            getOverallAttendance(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID);
        }
        else
        {
            AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (mGetOverallAttendanceRequest != null)
        {
            mGetOverallAttendanceRequest.cancel();
        }
        if (mGetMonthlyAttendanceRequest != null)
        {
            mGetMonthlyAttendanceRequest.cancel();
        }
        cancelLoadingDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        /*inflate sync menu*/
        inflater.inflate(R.menu.menu_sync, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Sync re-runs the whole chain (overall, then current month). Every menu item is reported
        // as handled, sync or not.
        if (item.getItemId() == R.id.sync_info)
        {
            if (AppUtils.isOnline(mContext))
            {
                getOverallAttendance(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID);
            }
            else
            {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        }

        return true;
    }

    /*get overall attendance details of logged in user*/
    private void getOverallAttendance(String schoolCode, String userId)
    {

        // The dialog must exist before enqueue so the back-key listener can cancel this call while
        // it runs.
        showLoadingDialog(mContext);

        mGetOverallAttendanceRequest = mAPIPlaceHolder.getAttendanceDetails(schoolCode, userId);
        mGetOverallAttendanceRequest.enqueue(new Callback<JsonElement>()
        {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
            {
                try
                {
                    if (response.isSuccessful())
                    {
                        Log.d(TAG, response.raw().request().url().toString() + "/n" + response.body().toString());

                        // The list mixes String headers with Leave and LateComing objects, in the
                        // order the AttendanceAdapter will show them: leaves first, then late
                        // entries.
                        List<Object> resultList = new ArrayList<>();

                        JSONObject object = new JSONObject(response.body().toString());
                        // throws when the status code is missing
                        object.getString("Status Code");
                        WorkingDays workingDaysLocal = null;

                        if (object.length() > 0)
                        {
                            // optJSONArray returns null for a missing or non-array key, so a
                            // missing section is skipped by the null checks below instead of
                            // failing the whole response.
                            JSONArray jsonArrayLeave = object.optJSONArray("LeaveDetails");
                            JSONArray jsonArrayLateComing = object.optJSONArray("LateDetails");
                            JSONArray jsonArrayWorkingDays = object.optJSONArray("WorkingDayDetails");
                            JSONArray jsonArrayAcademicYear = object.optJSONArray("AcademicYearInfo");

                            if (jsonArrayLeave != null && jsonArrayLeave.length() > 0)
                            {
                                for (int i = 0; i < jsonArrayLeave.length(); i++)
                                {
                                    // One header string is added just before the first record of a
                                    // section, so an empty section gets no header.
                                    if (i == 0)
                                    {
                                        resultList.add(new String("Leave"));
                                    }

                                    JSONObject jsonObject = jsonArrayLeave.getJSONObject(i);
                                    Leave leavePR = new Leave();
                                    leavePR.setDateFrom(jsonObject.getString("DATEFROM"));
                                    leavePR.setDateTo(jsonObject.getString("DATETO"));
                                    leavePR.setReason(jsonObject.getString("REASON"));
                                    leavePR.setType(jsonObject.getString("LEAVETYPE"));
                                    leavePR.setLeaveSession(jsonObject.getString("LEAVESESSION"));
                                    // Records carry the logged-in user's id from the global
                                    // AppUtils value, not from the response.
                                    leavePR.setUserId(AppUtils.G_USERID);

                                    resultList.add(leavePR);
                                }
                            }

                            if (jsonArrayLateComing != null && jsonArrayLateComing.length() > 0)
                            {
                                for (int i = 0; i < jsonArrayLateComing.length(); i++)
                                {
                                    if (i == 0)
                                    {
                                        resultList.add(new String("Late"));
                                    }

                                    JSONObject jsonObject = jsonArrayLateComing.getJSONObject(i);
                                    LateComing lateComing = new LateComing();
                                    lateComing.setDate(jsonObject.getString("LATEDATE"));
                                    lateComing.setTimeFrom(jsonObject.getString("TIMEFROM"));
                                    lateComing.setTimeTo(jsonObject.getString("TIMETO"));
                                    lateComing.setType(jsonObject.getString("LATETYPE"));
                                    lateComing.setReason(jsonObject.getString("REASON"));
                                    lateComing.setUserId(AppUtils.G_USERID);

                                    resultList.add(lateComing);
                                }
                            }

                            if (jsonArrayWorkingDays != null && jsonArrayWorkingDays.length() > 0)
                            {
                                // Each element overwrites workingDaysLocal, so only the last
                                // working-days entry is shown; an absent array leaves it null and
                                // the totals show "--".
                                for (int i = 0; i < jsonArrayWorkingDays.length(); i++)
                                {
                                    JSONObject jsonObject = jsonArrayWorkingDays.getJSONObject(i);
                                    workingDaysLocal = new WorkingDays();
                                    workingDaysLocal.setStrUserId(AppUtils.G_USERID);
                                    workingDaysLocal.setStrTotalDays(jsonObject.getString("TotalWorkingDays"));
                                    workingDaysLocal.setStrAbsentDays(jsonObject.getString("StudentAbsentDays"));
                                    workingDaysLocal.setStrPresentDays(jsonObject.getString("StudentWorkingDays"));
                                }
                            }

                            if (jsonArrayAcademicYear != null && jsonArrayAcademicYear.length() > 0)
                            {
                                for (int i = 0; i < jsonArrayAcademicYear.length(); i++)
                                {
                                    JSONObject jsonObject = jsonArrayAcademicYear.getJSONObject(i);
                                    mStrStartDate = jsonObject.getString("ACYEARFROM");
                                    mStrEndDate = jsonObject.getString("ACYEARTO");

                                    // The first two characters (the day) are replaced with "01",
                                    // so a "dd/MM/yyyy" value becomes the first of its month and
                                    // can equal the first day passed to setupCalendarLimit; the
                                    // last array entry wins.
                                    mStrStartDate = "01" + mStrStartDate.substring(2);
                                    mStrEndDate = "01" + mStrEndDate.substring(2);
                                }
                            }

                            // The dialog is closed before getMonthlyAttendance opens a new one, so
                            // mDialog always refers to the dialog that is showing.
                            cancelLoadingDialog();
                            // The first day of the shown month is passed, so the limits can match
                            // on open and after a sync; onMonthScroll does the same on scrolls.
                            setupCalendarLimit(mCalendarViewMonthly.getFirstDayOfCurrentMonth(), mStrStartDate, mStrEndDate);
                            showOverallAttendance(workingDaysLocal);
                            showAttendance(resultList);

                            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            Date date = mCalendarViewMonthly.getFirstDayOfCurrentMonth();
                            String dateStr = format.format(date);
                            String month = dateStr.substring(3, 5);

                            String startDate = AppUtils.getFirstDateOfMonth(date);
                            String endDate = AppUtils.getLastDateOfMonth(date);

                            // The monthly request is started only after a parsed overall response,
                            // so the calendar limits exist before the first month's data arrives.
                            getMonthlyAttendance(month, startDate, endDate);
                        }
                        else
                        {
                            cancelLoadingDialog();
                        }
                    }
                    else
                    {
                        // A non-2xx reply logs the HTTP message and alerts; the views keep their
                        // previous values.
                        Log.d(TAG,response.raw().request().url().toString() + "/n" + response.message());

                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get attendance details");
                    }
                }catch (JSONException e )
                {
                    // Reached when the body is not a JSON object or a required key (such as
                    // "Status Code" or any field read with getString) is missing; earlier sections
                    // may already be parsed but nothing is shown.
                    Log.d(TAG,response.raw().request().url().toString() + "/n" + e.getMessage());

                    e.printStackTrace();
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get attendance details");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t)
            {
                cancelLoadingDialog();
                Log.d(TAG, call.request().url() + "/n" + t.getMessage());

                // Retrofit reports a cancel through onFailure; checking isCanceled keeps the
                // back-key cancel from raising a failure alert.
                if (!mGetOverallAttendanceRequest.isCanceled())
                {
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get attendance details");
                }
            }
        });
    }

    /*get monthly attendance details of logged in user*/
    private void getMonthlyAttendance(String month, String startDate, String endDate)
    {
        // Each month request opens its own loading dialog; month scrolls and the chained call from
        // the overall response both come through here.
        showLoadingDialog(mContext);

        mGetMonthlyAttendanceRequest = mAPIPlaceHolder.getStudentMonthlyAttendance(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, month, startDate, endDate);
        mGetMonthlyAttendanceRequest.enqueue(new Callback<JsonElement>()
        {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
            {
                try
                {
                    if (response.isSuccessful())
                    {
                        Log.d(TAG,response.raw().request().url().toString() + "/n" + response.body().toString());

                        List<Leave> resultList = new ArrayList<>();
                        // Starts as an empty object rather than null, so a non-"01" status or a
                        // missing array still reaches showMonthlyAttendance, which shows "--" for
                        // any null or empty field.
                        WorkingDays workingDaysMonthly = new WorkingDays();
                        JSONObject object = new JSONObject(response.body().toString());
                        String statusCode = object.getString("Status Code");

                        // Only status "01" is parsed; any other status leaves the totals empty and
                        // the leave list empty, which clears the calendar markers.
                        if (statusCode.equals("01"))
                        {
                            JSONArray jsonArrayWorkingDays = object.optJSONArray("WorkingDayDetails");
                            JSONArray jsonArrayLeave = object.optJSONArray("LeaveDetails");

                            if (jsonArrayWorkingDays != null && jsonArrayWorkingDays.length() > 0)
                            {
                                for (int i = 0; i < jsonArrayWorkingDays.length(); i++)
                                {
                                    JSONObject jsonObject = jsonArrayWorkingDays.getJSONObject(i);
                                    workingDaysMonthly = new WorkingDays();
                                    workingDaysMonthly.setStrUserId(AppUtils.G_USERID);
                                    workingDaysMonthly.setStrTotalDays(jsonObject.getString("TotalWorkingDays"));
                                    workingDaysMonthly.setStrAbsentDays(jsonObject.getString("StudentAbsentDays"));
                                    workingDaysMonthly.setStrPresentDays(jsonObject.getString("StudentWorkingDays"));
                                }
                            }

                            if (jsonArrayLeave != null && jsonArrayLeave.length() > 0)
                            {
                                for (int i = 0; i < jsonArrayLeave.length(); i++)
                                {
                                    JSONObject jsonObject = jsonArrayLeave.getJSONObject(i);
                                    Leave leavePR = new Leave();
                                    leavePR.setDateFrom(jsonObject.getString("DATEFROM"));
                                    leavePR.setDateTo(jsonObject.getString("DATETO"));
                                    leavePR.setReason(jsonObject.getString("REASON"));
                                    leavePR.setType(jsonObject.getString("LEAVETYPE"));
                                    leavePR.setLeaveSession(jsonObject.getString("LEAVESESSION"));
                                    leavePR.setUserId(AppUtils.G_USERID);

                                    resultList.add(leavePR);
                                }
                            }
                        }

                        // Totals and calendar are refreshed for every successful HTTP reply, even
                        // when the status check above parsed nothing.
                        cancelLoadingDialog();
                        showMonthlyAttendance(workingDaysMonthly);
                        showAbsentDaysInCalendar(resultList);
                    }
                    else
                    {
                        Log.d(TAG, response.raw().request().url().toString() + "/n" + response.message());

                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get attendance details");
                    }
                }catch (JSONException e )
                {
                    Log.d(TAG, response.raw().request().url().toString() + "/n" + e.getMessage());

                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get attendance details");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t)
            {
                cancelLoadingDialog();
                Log.d(TAG, call.request().url().toString() + "/n" + t.getMessage());

                if (!mGetMonthlyAttendanceRequest.isCanceled())
                {
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get attendance details");
                }
            }
        });
    }

    /*setup calendar*/
    private void setupCalendarLimit(Date dateToday, String startDate, String endDate)
    {
        // Must be the same "dd/MM/yyyy" pattern as the stored limits, since the comparison is
        // plain string equality.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String strDateToday = simpleDateFormat.format(dateToday);

        boolean showNext = true;
        boolean showPrevious = true;

        // compareTo returning 0 means the strings are equal; earlier or later dates are not
        // checked, so only the exact limit month hides an arrow.
        if (strDateToday.compareTo(endDate) == 0)
        {
            mCalendarViewMonthly.shouldScrollMonth(false);
            mImgNext.setVisibility(View.GONE);

            showNext = false;
        }
        else
        {
            mImgNext.setVisibility(View.VISIBLE);
        }

        if (strDateToday.compareTo(startDate) == 0)
        {
            mCalendarViewMonthly.shouldScrollMonth(false);
            mImgPrevious.setVisibility(View.GONE);

            showPrevious = false;
        }
        else
        {
            mImgPrevious.setVisibility(View.VISIBLE);
        }

        // Swiping is turned back on only when neither limit matched, because either branch above
        // may have turned it off on an earlier call.
        if (showNext == true && showPrevious == true)
        {
            mCalendarViewMonthly.shouldScrollMonth(true);
        }
    }

    /*show the monthly absent day details on calendar*/
    private void showAbsentDaysInCalendar(List<Leave> leaveList)
    {
        // Events are cleared first so markers from the previously shown month do not pile up when
        // months are scrolled.
        mCalendarViewMonthly.removeAllEvents();

        if (leaveList != null && leaveList.size() > 0)
        {
            for (int i = 0; i < leaveList.size(); i++)
            {
                Leave leave = leaveList.get(i);

                String strDate = leave.getDateFrom();
                String strTitle = leave.getReason();

                Date date = null;

                // Server dates are read as "yyyy-MM-dd". Only the leave's start date is marked, so
                // a leave spanning several days shows one marker.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try
                {
                    date = dateFormat.parse(strDate);
                }catch (ParseException e)
                {
                    e.printStackTrace();
                }

                // A date that failed to parse leaves date null and that leave is skipped without a
                // marker.
                if (date != null)
                {
                    long milliDate = date.getTime();
                    Event event = new Event(Color.RED, milliDate, strTitle);

                    String dateToday = dateFormat.format(new Date());
                    // Today is compared in the same "yyyy-MM-dd" text, so a leave starting today
                    // also turns the current-day highlight red.
                    if (strDate.equals(dateToday))
                    {
                        mCalendarViewMonthly.setCurrentDayBackgroundColor(Color.RED);
                        mCalendarViewMonthly.setCurrentDayIndicatorStyle(1);
                    }

                    // The style is set on every added event; it applies to all markers on the
                    // calendar, not just this one.
                    mCalendarViewMonthly.setEventIndicatorStyle(1);
                    mCalendarViewMonthly.addEvent(event);
                }
            }
        }
    }

    /*show the overall attendance details of logged in user*/
    private void showOverallAttendance(WorkingDays workingDays)
    {
        if (workingDays != null)
        {
            // Go by the setText targets, not the local names: the present-day view receives
            // getStrPresentDays, the absent-day view getStrAbsentDays, and a null or empty field
            // shows "--".
            String workingDays_ = (workingDays.getStrTotalDays() != null && !workingDays.getStrTotalDays().isEmpty()) ? workingDays.getStrTotalDays() : "--";
            String absentDays_ = (workingDays.getStrPresentDays() != null && !workingDays.getStrPresentDays().isEmpty()) ? workingDays.getStrPresentDays() : "--";
            String presentDays_ = (workingDays.getStrAbsentDays() != null && !workingDays.getStrAbsentDays().isEmpty()) ? workingDays.getStrAbsentDays() : "--";
            mTextViewOverallWorkingDay.setText(workingDays_);
            mTextViewOverallPresentDay.setText(absentDays_);
            mTextViewOverallAbsentDay.setText(presentDays_);
        }
        else
        {
            mTextViewOverallWorkingDay.setText("--");
            mTextViewOverallPresentDay.setText("--");
            mTextViewOverallAbsentDay.setText("--");
        }
    }

    /*show the monthly attendance details of logged in user*/
    private void showMonthlyAttendance(WorkingDays workingDays)
    {
        if (workingDays != null)
        {
            // Same mapping as the overall totals: the present view gets the present count and the
            // absent view gets the absent count, with "--" for null or empty values.
            String workingDays_ = (workingDays.getStrTotalDays() != null && !workingDays.getStrTotalDays().isEmpty()) ? workingDays.getStrTotalDays() : "--";
            String absentDays_ = (workingDays.getStrPresentDays() != null && !workingDays.getStrPresentDays().isEmpty()) ? workingDays.getStrPresentDays() : "--";
            String presentDays_ = (workingDays.getStrAbsentDays() != null && !workingDays.getStrAbsentDays().isEmpty()) ? workingDays.getStrAbsentDays() : "--";
            mTextViewMonthlyWorkingDay.setText(workingDays_);
            mTextViewMonthlyPresentDay.setText(absentDays_);
            mTextViewMonthlyAbsentDay.setText(presentDays_);
        }
        else
        {
            mTextViewMonthlyWorkingDay.setText("--");
            mTextViewMonthlyPresentDay.setText("--");
            mTextViewMonthlyAbsentDay.setText("--");
        }

    }

    private void showAttendance(List<Object> resultList)
    {
        // An empty list hides the RecyclerView entirely, so no empty headers or blank space are
        // shown.
        if (resultList != null && resultList.size() > 0)
        {
            mRecyclerViewAttendance.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are set on every call, so a sync replaces the whole
            // list instead of appending to it.
            AttendanceAdapter attendanceAdapter = new AttendanceAdapter(resultList);
            mRecyclerViewAttendance.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerViewAttendance.setAdapter(attendanceAdapter);
        }
        else
        {
            mRecyclerViewAttendance.setVisibility(View.GONE);
        }
    }

    /*showing loading dialog when waiting for server response*/
    private void showLoadingDialog(Context context)
    {
        // AppUtils.progressDialog builds a dialog for each call and mDialog is replaced, so
        // cancelLoadingDialog can only dismiss the most recent one.
        mDialog = AppUtils.progressDialog(context);
        if (!mDialog.isShowing())
        {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Back is consumed and cancels the overall call; its onFailure then closes the
                    // dialog and, seeing the call cancelled, shows no alert.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        mGetOverallAttendanceRequest.cancel();

                        return true;
                    }

                    return false;
                }
            });

            mDialog.show();
        }
    }

    /*hiding progress dialog*/
    private void cancelLoadingDialog()
    {
        // The null check covers a response arriving when no dialog was ever created, and isShowing
        // avoids dismissing one twice.
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
    }
}
