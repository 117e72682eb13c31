/*
 * Fetches a class's exam timetable from the school web service and sorts the entries by date into
 * today, tomorrow, upcoming and previous groups. It then builds one card per group, or one per
 * date, inside a vertical layout. A request starts from onStart, swipe-to-refresh, the sync item
 * or a view-mode switch. Its callback parses the JSON and calls loadTimetable, which runs
 * sortDates to fill the bucket fields and rewrite the upcoming and previous database rows before
 * loadTimeTableView draws from them. The buckets are shared across requests, so
 * clearPreviousValues must empty them before they are refilled.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.models.ExamTimeTableBean;
import com.alsania.repository.database.ExamTimetableDBHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Setup runs in lifecycle order. onCreate captures the context and database helper, onCreateView
 * builds the API proxy and finds the views, and only then does onStart send the first request, so
 * the response callback finds those fields already set.
 */
public class FragmentExamTimetable extends Fragment {

    /**
     * Fixed log tag; every Log call in this class uses it together with TAG.
     */
    public static final String MODULE = "FragmentTimetable";
    public static String FRAGMENT_TITLE = "";
    /**
     * Reassigned by each method to the name of the current step, so log lines show where they came
     * from.
     */
    public static String TAG = "";
    private Context mContext;
    private Activity mActivity;
    private APIPlaceHolder mAPIPlaceHolder;
    private View view;
    private FragmentManager mManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mMainLinearLayout;
    private TextView mTvNoExamTimeTable, mTvExamName;
    private Dialog mDialog;
    private ExamTimetableDBHelper mExamTimetableDBHelper;
    /**
     * After sortDates this holds exactly four single-key maps in the order Today, Tomorrow,
     * UpComing, Previous, which is the order the cards are drawn. Each map's value is the matching
     * bucket list field itself.
     */
    private ArrayList<HashMap<String, ArrayList<ExamTimeTableBean>>> mHashExamTimeTable = new ArrayList<>();
    /**
     * The today and tomorrow buckets are drawn straight from these lists. The upcoming and
     * previous lists are also written to the database and drawn from there, grouped by date.
     */
    private HashMap<String, ArrayList<ExamTimeTableBean>> mHashTodayExams = new HashMap<>();
    private ArrayList<ExamTimeTableBean> mListTodayExams = new ArrayList<>();
    private HashMap<String, ArrayList<ExamTimeTableBean>> mHashTomorrowExams = new HashMap<>();
    private ArrayList<ExamTimeTableBean> mListTomorrowExams = new ArrayList<>();
    private HashMap<String, ArrayList<ExamTimeTableBean>> mHashUpcomingExams = new HashMap<>();
    private ArrayList<ExamTimeTableBean> mListUpComingExams = new ArrayList<>();
    private HashMap<String, ArrayList<ExamTimeTableBean>> mHashPreviousExams = new HashMap<>();
    private ArrayList<ExamTimeTableBean> mListPreviousExams = new ArrayList<>();
    /**
     * The list last passed to loadTimetable; after a load it is the very list built by the
     * response parser. It is redrawn when a request is cancelled with the back key.
     */
    private ArrayList<ExamTimeTableBean> objTimetableList = new ArrayList<>();
    /**
     * Kept as a field so the dialog's back-key handler and onFailure can reach the request in
     * flight; each new request overwrites it.
     */
    private Call<JsonElement> mCallExamTimetable;
    private int today_count = 0, tomorrow_count = 0, upcoming_count = 0, previous_count = 0;
    private int today_subjects = 0, tomorrow_subjects = 0;
    /**
     * Indexed by Date.getMonth(), which counts from 0, so month 03 in a dd/MM/yyyy string gives
     * index 2 and "Mar".
     */
    private String[] mArMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Assigned in onCreateOptionsMenu and toggled in onOptionsItemSelected; they stay null until
     * the menu has been created.
     */
    private MenuItem mMenuImgActivity, mMenuImgInActivity, mMenuItemActivity, mMenuItemInActivity;
    /**
     * True sends request flag "0" and shows plain subject text. False sends flag "1" and appends
     * each entry's activity in brackets.
     */
    private boolean isActivityView = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        Log.d(MODULE, TAG);
        try {
            // Both fields hold the host activity, captured once so the callbacks, dialogs and
            // inflaters all use the same context.
            mContext = getActivity();
            mActivity = getActivity();
            mManager = getFragmentManager();
            // Created once here; sortDates stores the upcoming and previous groups through it, and
            // loadTimeTableView reads them back per date.
            mExamTimetableDBHelper = new ExamTimetableDBHelper(mContext);

        } catch (Exception e) {
            Log.e(MODULE, TAG + " Exception Occurs : " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = "onCreateView:";
        Log.d(MODULE, TAG);
        view = inflater.inflate(R.layout.fragment_examtime_table_two, container, false);
        try {
            setHasOptionsMenu(true);
            if (view != null) {
                // The API proxy must exist before onStart calls CallExamTimeTable, which
                // dereferences it.
                mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
                initUI(view);
                // The header and toolbar belong to ActivityHome and are reached through its static
                // fields. The back arrow pops this fragment off the fragment manager's back stack.
                ActivityHome.mHeader.setText("Exam Timetable");
                ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
                ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mManager.popBackStack();
                    }
                });

            }

            if (savedInstanceState == null) {
                TAG = "onCreateView:";
                Log.d(MODULE, TAG + " savedInstanceState null");
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return view;
    }

    private void initUI(View view) {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        try {
            mSwipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            mMainLinearLayout = view.findViewById(R.id.main_layout);
            mTvNoExamTimeTable = view.findViewById(R.id.txtNoTimetable);
            mTvExamName = view.findViewById(R.id.txt_examname);

            // Starts hidden; loadTimetable shows it when a response yields no entries.
            mTvNoExamTimeTable.setVisibility(View.GONE);
            // A swipe goes through _OnRefreshListener, which clears the buckets and requests
            // again.
            mSwipeRefreshLayout.setOnRefreshListener(_OnRefreshListener);
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TAG = "onStart:";
        Log.d(MODULE, TAG);
        // The manager is fetched again for the back-arrow listener. Every start sends a fresh
        // request, so returning to this screen reloads the timetable when online.
        mManager = getFragmentManager();
        if (AppUtils.isOnline(mContext)) {
            CallExamTimeTable();
        } else {
            AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        upcoming_count = 0;
        tomorrow_count = 0;
        today_count = 0;
        previous_count = 0;
    }

    @Override
    public void onDestroyView() {
        if (mCallExamTimetable != null) mCallExamTimetable.cancel();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_exam_time_table, menu);
        // Each mode hides the items that would select itself and shows the ones that select the
        // other mode, so the menu offers only the switch away from the current view.
        if (isActivityView) {
            mMenuItemActivity = menu.findItem(R.id.activity_view).setVisible(false);
            mMenuItemInActivity = menu.findItem(R.id.normal_view).setVisible(true);

            mMenuImgActivity = menu.findItem(R.id.img_view_checked).setVisible(false);
            mMenuImgInActivity = menu.findItem(R.id.img_view).setVisible(true);
        } else {
            mMenuItemActivity = menu.findItem(R.id.activity_view).setVisible(true);
            mMenuItemInActivity = menu.findItem(R.id.normal_view).setVisible(false);

            mMenuImgActivity = menu.findItem(R.id.img_view_checked).setVisible(true);
            mMenuImgInActivity = menu.findItem(R.id.img_view).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // activity_view and img_view_checked both switch to activity view, while img_view and
        // normal_view both switch away from it. Every branch flips the menu items, clears the
        // buckets and requests again with the new flag. Only the sync item checks connectivity
        // first.
        switch (item.getItemId()) {
            case R.id.activity_view:
                isActivityView = true;
                mMenuItemActivity.setVisible(false);
                mMenuItemInActivity.setVisible(true);
                mMenuImgActivity.setVisible(false);
                mMenuImgInActivity.setVisible(true);
                clearPreviousValues();
                CallExamTimeTable();
                break;
            case R.id.img_view:
                isActivityView = false;
                mMenuItemActivity.setVisible(true);
                mMenuItemInActivity.setVisible(false);
                mMenuImgActivity.setVisible(true);
                mMenuImgInActivity.setVisible(false);
                clearPreviousValues();
                CallExamTimeTable();
                break;
            case R.id.img_view_checked:
                isActivityView = true;
                mMenuItemActivity.setVisible(false);
                mMenuItemInActivity.setVisible(true);
                mMenuImgActivity.setVisible(false);
                mMenuImgInActivity.setVisible(true);
                clearPreviousValues();
                CallExamTimeTable();
                break;
            case R.id.normal_view:
                isActivityView = false;
                mMenuItemActivity.setVisible(true);
                mMenuItemInActivity.setVisible(false);
                mMenuImgActivity.setVisible(true);
                mMenuImgInActivity.setVisible(false);
                clearPreviousValues();
                CallExamTimeTable();
                break;
            case R.id.sync_info_exam_time_table:
                if (AppUtils.isOnline(mContext)) {
                    clearPreviousValues();
                    CallExamTimeTable();
                } else
                    AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
                break;

            default:
                break;
        }
        // Returns true for every item, including unknown ids, so the selection is treated as
        // handled here.
        return true;
    }

    private void CallExamTimeTable() {
        // The dialog is shown before the request is built. Its back-key handler cancels
        // mCallExamTimetable, which the next lines assign on the same main thread before any key
        // event can be handled.
        showLoadingDialog(mContext);

        if (isActivityView) {
            // Same endpoint with the school code and class id from AppUtils; only the last
            // argument differs, "0" in activity view and "1" otherwise.
            mCallExamTimetable = mAPIPlaceHolder.getCBSEExamTimetable(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID, "0");

        } else {
            mCallExamTimetable = mAPIPlaceHolder.getCBSEExamTimetable(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID, "1");
        }

        mCallExamTimetable.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // An HTTP status outside 200–299 stops here with an alert, and the cards already
                // in the layout are left as they are.
                if (!response.isSuccessful()) {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to load exam timetables");
                    return;
                }
                try {
                    // The Gson tree is turned back into text and reparsed with org.json. A body
                    // that is not a JSON object throws JSONException and lands in the catch below.
                    JSONObject unity_infolist_t = new JSONObject(response.body().toString());
                    // A missing key, or a value that is not an array, gives null and falls through
                    // to the last else, which draws an empty list.
                    JSONArray jarr = unity_infolist_t.optJSONArray("CBSEExamTimeTable");

                    // Status stays empty until the first entry sets it. If that entry has no
                    // "Status" field, getString throws and the whole response goes to the failure
                    // alert.
                    String Status = "";

                    ArrayList<ExamTimeTableBean> exam_list = new ArrayList();

                    if (jarr != null) {
                        if (jarr.length() > 0) {
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj = jarr.getJSONObject(i);

                                // The status of the first entry decides whether any entry is taken
                                if (i == 0) {

                                    Status = jobj.getString("Status");
                                }

                                // Only a first-entry Status of "1" admits entries; any other value
                                // skips every entry and leads to the empty-state message. Missing
                                // fields on admitted entries become empty strings through
                                // optString.
                                if (Status.equalsIgnoreCase("1")) {

                                    ExamTimeTableBean objExamTimeTable = new ExamTimeTableBean();

                                    objExamTimeTable.setDate(jobj.optString("Exam Date"));
                                    objExamTimeTable.setSubject(jobj.optString("Subject"));
                                    objExamTimeTable.setDuration(jobj.optString("Duration"));
                                    objExamTimeTable.setExamName(jobj.optString("Exam Name"));
                                    objExamTimeTable.setActivity(jobj.optString("ACTIVITY"));
                                    objExamTimeTable.setTodayDate(jobj.optString("Today Date"));

                                    exam_list.add(objExamTimeTable);
                                }
                            }
                            // All three branches dismiss the dialog and pass the list on, empty or
                            // not; loadTimetable chooses between cards and the empty-state
                            // message.
                            cancelLoadingDialog();
                            loadTimetable(exam_list);
                        } else {
                            cancelLoadingDialog();
                            loadTimetable(exam_list);
                        }
                    } else {

                        cancelLoadingDialog();
                        loadTimetable(exam_list);
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing Status dismisses the dialog and shows the same
                    // alert as an HTTP error, leaving the current cards unchanged.
                    cancelLoadingDialog();
                    e.printStackTrace();
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to load exam timetables");
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                cancelLoadingDialog();
                // A cancel comes from the dialog's back key or from leaving the screen. After an
                // onStart request the list still holds the last successful load, and those cards are
                // redrawn. After a refresh, sync or mode switch, clearPreviousValues has already
                // emptied it, so the empty-state message appears instead.
                if (mCallExamTimetable.isCanceled()) {
                    // Copy, because loadTimetable clears objTimetableList before reading it
                    loadTimetable(new ArrayList<>(objTimetableList));
                } else if (t instanceof SocketTimeoutException) {
                    // Timeouts get their own message; any other failure falls to the generic alert
                    // below.
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Connection time out please try again.");
                } else {
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to load exam timetables");
                }
            }
        });
    }

    /**
     * Empties the source list, the four-map container and every bucket. It leaves the inflated
     * views and database rows alone, because loadTimetable removes the views and sortDates
     * replaces the rows.
     */
    private void clearPreviousValues() {
        objTimetableList.clear();
        mHashExamTimeTable.clear();
        mHashTodayExams.clear();
        mListTodayExams.clear();
        mHashTomorrowExams.clear();
        mListTomorrowExams.clear();
        mHashUpcomingExams.clear();
        mListUpComingExams.clear();
        mHashPreviousExams.clear();
        mListPreviousExams.clear();
    }

    private void loadTimetable(ArrayList<ExamTimeTableBean> p_objTimetableList) {

        TAG = "showTimetable";
        Log.d(MODULE, TAG);
        // With entries, everything is cleared and rebuilt in a fixed order, because
        // loadTimeTableView reads the buckets and rows that sortDates writes. With none, the old
        // cards stay in the layout but are hidden behind the empty-state message.
        if (p_objTimetableList.size() > 0) {
            clearPreviousValues();
            mMainLinearLayout.removeAllViews();
            objTimetableList = p_objTimetableList;
            mTvExamName.setVisibility(View.VISIBLE);
            // The exam name shown above all cards comes from the first entry only.
            mTvExamName.setText(objTimetableList.get(0).getExamName());
            sortDates(objTimetableList);
            loadTimeTableView(mHashExamTimeTable);
            mMainLinearLayout.setVisibility(View.VISIBLE);
            mTvNoExamTimeTable.setVisibility(View.GONE);
        } else {
            mMainLinearLayout.setVisibility(View.GONE);
            mTvNoExamTimeTable.setVisibility(View.VISIBLE);
            mTvExamName.setVisibility(View.GONE);
        }
    }

    private void loadTimeTableView(ArrayList<HashMap<String, ArrayList<ExamTimeTableBean>>> p_mHashExamTimeTable) {
        // Each element is a single-key map, so the iterator's first entry is its only one. Today
        // and tomorrow draw one card from the in-memory list. Upcoming and previous draw one card
        // per date, reading the dates and rows back from the database that sortDates has just
        // rewritten.
        for (int i = 0; i < p_mHashExamTimeTable.size(); i++) {
            HashMap<String, ArrayList<ExamTimeTableBean>> mHashDetail = p_mHashExamTimeTable.get(i);
            Map.Entry<String, ArrayList<ExamTimeTableBean>> entry = mHashDetail.entrySet().iterator().next();
            ArrayList<ExamTimeTableBean> list = entry.getValue();

            if (entry.getKey().equalsIgnoreCase("Today") && mListTodayExams.size() > 0) {
                loadViews("Today", list);
            } else if (entry.getKey().equalsIgnoreCase("Tomorrow") && mListTomorrowExams.size() > 0) {
                loadViews("Tomorrow", list);
            } else if (entry.getKey().equalsIgnoreCase("UpComing") && mHashUpcomingExams.size() > 0) {
                boolean isFirst = false;
                // Each date returned here yields its own card, built from the rows
                // getUpcomingTimeTable returns for that date.
                ArrayList<String> upcoming_dates = mExamTimetableDBHelper.getUpcomingDates();
                for (int j = 0; j < upcoming_dates.size(); j++) {
                    isFirst = (j == 0);
                    String date = upcoming_dates.get(j);
                    ArrayList<ExamTimeTableBean> list_upcoming = mExamTimetableDBHelper.getUpcomingTimeTable(date);
                    loadViews("Upcoming", list_upcoming, isFirst);
                }

            } else if (entry.getKey().equalsIgnoreCase("Previous") && mListPreviousExams.size() > 0) {

                boolean isFirst = false;
                // Works like the upcoming branch, using the previous dates and rows stored by
                // sortDates.
                ArrayList<String> previous_dates = mExamTimetableDBHelper.getPreviousDates();
                for (int j = 0; j < previous_dates.size(); j++) {
                    isFirst = (j == 0);
                    String date = previous_dates.get(j);
                    ArrayList<ExamTimeTableBean> list_previous = mExamTimetableDBHelper.getPreviousTimeTable(date);
                    loadViews("Previous", list_previous, isFirst);
                }
            }
        }

    }

    /**
     * Draws one card for the today or tomorrow group. The date badge and group label come from the
     * first entry, and every entry adds a subject-and-duration row to the card's exam list. An
     * empty list still adds a card, with the layout's default badge and labels.
     */
    private void loadViews(String title, ArrayList<ExamTimeTableBean> mArrayList) {


        LayoutInflater layoutInflator, layoutInflaterSub;
        LinearLayout mLinearLayoutMain = view.findViewById(R.id.main_layout);
        layoutInflator = LayoutInflater.from(mContext);
        View inflatedView = layoutInflator.inflate(R.layout.exam_dynamic_view, null);
        layoutInflaterSub = LayoutInflater.from(mContext);

        Button btn_img = inflatedView.findViewById(R.id.btn_date_img);

        TextView tv_today_comment = inflatedView.findViewById(R.id.today_comment);
        TextView tv_tomorrow_comment = inflatedView.findViewById(R.id.tomorrow_comment);
        TextView tv_upcoming_comment = inflatedView.findViewById(R.id.upcoming_comment);
        TextView tv_previous_comment = inflatedView.findViewById(R.id.previous_comment);

        for (int i = 0; i < mArrayList.size(); i++) {

            if (i == 0) {
                // A parse failure leaves the current date in dateFromHome, so the badge shows
                // today. For a date with day 07 and month 11, getDate() gives 7 and getMonth()
                // gives 10, so the badge reads 7 above Nov.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                Date dateFromHome = new Date();
                try {
                    dateFromHome = formatter.parse(mArrayList.get(i).getDate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String dayInNumber = String.valueOf(dateFromHome.getDate());
                int MonthInNumber = dateFromHome.getMonth();
                String DisplayMonth = mArMonth[MonthInNumber];

                btn_img.setText(dayInNumber + "\n" + DisplayMonth);

                // Only "Today" and "Tomorrow" set the label and badge colour here; any other title
                // keeps the layout's defaults.
                if (title.equals("Today")) {
                    tv_today_comment.setVisibility(View.VISIBLE);
                    tv_tomorrow_comment.setVisibility(View.GONE);
                    tv_upcoming_comment.setVisibility(View.GONE);
                    tv_previous_comment.setVisibility(View.GONE);
                    btn_img.setBackgroundResource(R.drawable.today_circle);
                } else if (title.equals("Tomorrow")) {
                    tv_today_comment.setVisibility(View.GONE);
                    tv_tomorrow_comment.setVisibility(View.VISIBLE);
                    tv_upcoming_comment.setVisibility(View.GONE);
                    tv_previous_comment.setVisibility(View.GONE);
                    btn_img.setBackgroundResource(R.drawable.tomorrow_circle);
                }
            }
            View subInflatedView = layoutInflaterSub.inflate(R.layout.exam_dynamic_subview, null);
            // Outside activity view the subject is followed by its activity in brackets. For
            // example, subject Maths with activity Oral reads "Maths (Oral)".
            if (!isActivityView)
                ((TextView) subInflatedView.findViewById(R.id.txtSubject)).setText(mArrayList.get(i).getSubject() + " (" + mArrayList.get(i).getActivity() + ")");
            else
                ((TextView) subInflatedView.findViewById(R.id.txtSubject)).setText(mArrayList.get(i).getSubject());

            ((TextView) subInflatedView.findViewById(R.id.txtDuration)).setText(mArrayList.get(i).getDuration());

            LinearLayout mLinearLayoutSub = inflatedView.findViewById(R.id.lyt_exams);
            mLinearLayoutSub.addView(subInflatedView);
        }
        // The card goes into main_layout, the layout loadTimetable cleared, so cards appear in the
        // order loadTimeTableView calls this.
        mLinearLayoutMain.addView(inflatedView);

    }

    /**
     * Draws one card for a single upcoming or previous date. Unlike the two-argument form, it
     * parses every entry and rewrites the badge each time, so the badge ends with the last entry's
     * date. isFirst chooses between showing the group label and hiding all labels.
     */
    private void loadViews(String title, ArrayList<ExamTimeTableBean> mArrayList, boolean isFirst) {

        LayoutInflater layoutInflator, layoutInflaterSub;
        LinearLayout mLinearLayoutMain = view.findViewById(R.id.main_layout);
        layoutInflator = LayoutInflater.from(mContext);
        View inflatedView = layoutInflator.inflate(R.layout.exam_dynamic_view, null);
        layoutInflaterSub = LayoutInflater.from(mContext);

        Button btn_img = inflatedView.findViewById(R.id.btn_date_img);

        TextView tv_today_comment = inflatedView.findViewById(R.id.today_comment);
        TextView tv_tomorrow_comment = inflatedView.findViewById(R.id.tomorrow_comment);
        TextView tv_upcoming_comment = inflatedView.findViewById(R.id.upcoming_comment);
        TextView tv_previous_comment = inflatedView.findViewById(R.id.previous_comment);

        for (int i = 0; i < mArrayList.size(); i++) {

            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date dateFromHome = new Date();
            try {
                dateFromHome = formatter.parse(mArrayList.get(i).getDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String dayInNumber = String.valueOf(dateFromHome.getDate());
            int MonthInNumber = dateFromHome.getMonth();
            String DisplayMonth = mArMonth[MonthInNumber];

            // The labelled branch shows only the label matching the title and colours the badge
            // for that group.
            if (isFirst) {
                btn_img.setText(dayInNumber + "\n" + DisplayMonth);
                if (title.equals("Upcoming")) {
                    tv_today_comment.setVisibility(View.GONE);
                    tv_tomorrow_comment.setVisibility(View.GONE);
                    tv_upcoming_comment.setVisibility(View.VISIBLE);
                    tv_previous_comment.setVisibility(View.GONE);
                    btn_img.setBackgroundResource(R.drawable.upcoming_circle);
                } else if (title.equals("Previous")) {
                    tv_today_comment.setVisibility(View.GONE);
                    tv_tomorrow_comment.setVisibility(View.GONE);
                    tv_upcoming_comment.setVisibility(View.GONE);
                    tv_previous_comment.setVisibility(View.VISIBLE);
                    btn_img.setBackgroundResource(R.drawable.previous_circle);
                }
            } else {
                // Otherwise every label is hidden and the card keeps only the date badge, coloured
                // by group.
                tv_today_comment.setVisibility(View.GONE);
                tv_tomorrow_comment.setVisibility(View.GONE);
                tv_upcoming_comment.setVisibility(View.GONE);
                tv_previous_comment.setVisibility(View.GONE);

                btn_img.setText(dayInNumber + "\n" + DisplayMonth);

                if (title.equals("Upcoming")) {
                    btn_img.setBackgroundResource(R.drawable.upcoming_circle);
                } else if (title.equals("Previous")) {
                    btn_img.setBackgroundResource(R.drawable.previous_circle);
                }
            }

            View subInflatedView = layoutInflaterSub.inflate(R.layout.exam_dynamic_subview, null);

            if (!isActivityView)
                ((TextView) subInflatedView.findViewById(R.id.txtSubject)).setText(mArrayList.get(i).getSubject() + " (" + mArrayList.get(i).getActivity() + ")");
            else
                ((TextView) subInflatedView.findViewById(R.id.txtSubject)).setText(mArrayList.get(i).getSubject());

            ((TextView) subInflatedView.findViewById(R.id.txtDuration)).setText(mArrayList.get(i).getDuration());

            LinearLayout mLinearLayoutSub = inflatedView.findViewById(R.id.lyt_exams);
            mLinearLayoutSub.addView(subInflatedView);
        }
        mLinearLayoutMain.addView(inflatedView);


    }

    /**
     * Sorts entries into the four buckets by comparing each date with midnight today. It then
     * orders the upcoming and previous buckets, replaces their database rows, and appends the four
     * single-key maps to mHashExamTimeTable. Callers must clear the buckets first, because entries
     * are added rather than replaced.
     */
    private void sortDates(ArrayList<ExamTimeTableBean> prmtimetabelList) {

        for (int i = 0; i < prmtimetabelList.size(); i++) {
            String str_date = prmtimetabelList.get(i).getDate();
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date dateFromHome = new Date();
            try {
                // An unparseable date leaves dateFromHome at the current instant, which is after
                // midnight today, so that entry becomes upcoming unless its text equals
                // tomorrow's.
                dateFromHome = formatter.parse(str_date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String dayInNumber = String.valueOf(dateFromHome.getDate());
            int MonthInNumber = dateFromHome.getMonth();
            String DisplayMonth = mArMonth[MonthInNumber];


            // Formatting now and parsing it back drops the time of day, giving today at 00:00
            // local time. Adding one calendar day then gives tomorrow at 00:00, rolling the last
            // day of a month over to the first of the next.
            String todayAsString = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(formatter.parse(todayAsString));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date today = new Date(calendar.getTimeInMillis());
            calendar.add(Calendar.DAY_OF_MONTH, +1);
            Date tomorrow = new Date(calendar.getTimeInMillis());

            String str_tomorrow_date = formatter.format(tomorrow);

            // Today matches by exact Date equality, which holds because both sides are midnight
            // values parsed with the same pattern. Tomorrow matches on the text, so the padding
            // must agree: a day written 5 instead of 05 parses to tomorrow but fails the text
            // match and becomes upcoming. Later dates go to upcoming, and earlier ones to
            // previous.
            if (dateFromHome.equals(today)) {
                mListTodayExams.add(prmtimetabelList.get(i));
            } else if (str_date.equals(str_tomorrow_date)) {
                mListTomorrowExams.add(prmtimetabelList.get(i));
            } else if (dateFromHome.after(today)) {
                mListUpComingExams.add(prmtimetabelList.get(i));
            } else if (dateFromHome.before(today)) {
                mListPreviousExams.add(prmtimetabelList.get(i));
            }
        }
        mHashTodayExams.put("Today", mListTodayExams);
        mHashTomorrowExams.put("Tomorrow", mListTomorrowExams);

        // Upcoming entries are ordered soonest first; an unparseable date compares as the current
        // instant.
        Collections.sort(mListUpComingExams, new Comparator<ExamTimeTableBean>() {
            @Override
            public int compare(ExamTimeTableBean o1, ExamTimeTableBean o2) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
                Date d1 = new Date();
                Date d2 = new Date();
                try{
                    d1 = formatter.parse(o1.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    d2 = formatter.parse(o2.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return d1.compareTo(d2);
            }
        });


        // Previous entries are ordered most recent first, by swapping the operands of compareTo.
        Collections.sort(mListPreviousExams, new Comparator<ExamTimeTableBean>() {
            @Override
            public int compare(ExamTimeTableBean o1, ExamTimeTableBean o2) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
                Date d1 = new Date();
                Date d2 = new Date();
                try {
                    d1 = formatter.parse(o1.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    d2 = formatter.parse(o2.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return d2.compareTo(d1);
            }
        });

        mHashUpcomingExams.put("UpComing", mListUpComingExams);
        mHashPreviousExams.put("Previous", mListPreviousExams);
        // Each group is deleted before it is added, so the database holds only this response's
        // upcoming and previous rows; loadTimeTableView reads them back straight after.
        mExamTimetableDBHelper.deletePreviousTimeTable();
        mExamTimetableDBHelper.deleteUpcomingTimeTable();
        mExamTimetableDBHelper.addTimeTablePrevious(mListPreviousExams);
        mExamTimetableDBHelper.addTimeTableUpcoming(mListUpComingExams);

        // The add order fixes the on-screen order of the groups, and the container was cleared
        // beforehand, so it ends with exactly these four maps.
        mHashExamTimeTable.add(mHashTodayExams);
        mHashExamTimeTable.add(mHashTomorrowExams);
        mHashExamTimeTable.add(mHashUpcomingExams);
        mHashExamTimeTable.add(mHashPreviousExams);
    }

    SwipeRefreshLayout.OnRefreshListener _OnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The swipe spinner is stopped at once because the loading dialog shows progress. When
            // offline, nothing is cleared and the current cards stay.
            mSwipeRefreshLayout.setRefreshing(false);
            if (AppUtils.isOnline(mContext)) {
                clearPreviousValues();
                CallExamTimeTable();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        }
    };


    private void showLoadingDialog(Context context) {
        // AppUtils.progressDialog supplies a dialog for each request, stored in mDialog;
        // cancelLoadingDialog dismisses whichever dialog is stored there.
        mDialog = AppUtils.progressDialog(context);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // Back dismisses the dialog and cancels the request. Retrofit then reports the
                    // cancel through onFailure, whose isCanceled branch redraws objTimetableList.
                    // Returning true consumes the key.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        mDialog.dismiss();
                        mCallExamTimetable.cancel();
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    private void cancelLoadingDialog() {
        // The isShowing check lets every callback branch call this, even after the back key has
        // already dismissed the dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private class ExamTimeTableAdapter extends RecyclerView.Adapter<ExamTimeTableAdapter.ViewHolder> {

        public ExamTimeTableAdapter() {

            getSubjectsCount();
            sortDates(objTimetableList);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_timetable, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        }

        @Override
        public int getItemCount() {
            return objTimetableList.size();
        }

        void getSubjectsCount() {

            for (int i = 0; i < objTimetableList.size(); i++) {

                try {
                    String str_date = objTimetableList.get(i).getDate();

                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    Date dateFromHome = new Date();
                    try {
                        dateFromHome = formatter.parse(str_date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String dayInNumber = String.valueOf(dateFromHome.getDate());
                    int MonthInNumber = dateFromHome.getMonth();
                    String DisplayMonth = mArMonth[MonthInNumber];

                    String todayAsString = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(formatter.parse(todayAsString));

                    Date today = new Date(calendar.getTimeInMillis());
                    calendar.add(Calendar.DAY_OF_MONTH, +1);
                    Date tommorrow = new Date(calendar.getTimeInMillis());

                    String str_tomorrow_date = formatter.format(tommorrow);

                    if (dateFromHome.equals(today)) {
                        today_subjects=today_subjects+1;
                    }

                    if(str_date.equals(str_tomorrow_date)) {
                        tomorrow_subjects = tomorrow_subjects+ 1;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTxtDate, mTxtSubject, mTxtDuration, mTxtSubjectSecond, mTxtDurationSecond, previous, today, tomorrow, upcoming;
            View viewPrevious, viewToday, viewTomorrow, viewUpcoming, viewLine;
            LinearLayout linearLayoutSecond, linearLayoutParent;
            RelativeLayout info;

            ViewHolder(View itemview) {
                super(itemview);
                mTxtDate = itemview.findViewById(R.id.exam_date);
                mTxtSubject = itemview.findViewById(R.id.subject_name);
                mTxtDuration = itemview.findViewById(R.id.duration);
                mTxtSubjectSecond = itemview.findViewById(R.id.tv_second_subject);
                mTxtDurationSecond = itemview.findViewById(R.id.tv_second_duration);

                viewPrevious = itemview.findViewById(R.id.previous_date);
                viewToday = itemview.findViewById(R.id.today_date);
                viewTomorrow = itemview.findViewById(R.id.tomorrow_date);
                viewUpcoming = itemview.findViewById(R.id.upcoming_date);
                viewLine = itemview.findViewById(R.id.view_line);

                previous = itemview.findViewById(R.id.previous_comment);
                today = itemview.findViewById(R.id.today_comment);
                tomorrow = itemview.findViewById(R.id.tomorrow_comment);
                upcoming = itemview.findViewById(R.id.upcoming_comment);

                info = itemview.findViewById(R.id.info_lyt);

                linearLayoutSecond = itemview.findViewById(R.id.lyt_second_exam);
                linearLayoutParent = itemview.findViewById(R.id.lyt_parent);

            }
        }
    }


}
