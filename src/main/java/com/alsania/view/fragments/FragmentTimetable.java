/*
 * Loads a class timetable from the server and shows it as a grid with one row per period and one
 * column per day, inside the home activity's toolbar. onStart, the sync menu item and
 * swipe-to-refresh all call getClassTimetable, which shows a modal progress dialog and enqueues a
 * Retrofit request keyed by AppUtils.G_SCHOOLCODE and AppUtils.G_CLASSID. The callback turns the
 * JSON into a list of string rows, one per period or inserted break, and passes it to
 * showTimetable. showTimetable either installs TimeTableAdapter over that list or shows the
 * empty-timetable message. onCreateView must run before onStart because it creates the API proxy
 * and finds the views the callback fills; onDestroyView cancels any request still in flight.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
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
 * Holds the last successfully shown rows in the mTimetableList field, which the adapter reads on
 * every bind, so replacing that field changes what the list draws.
 */
public class FragmentTimetable extends Fragment {

    /**
     * Static and reassigned at the start of most methods so log lines carry the current step;
     * being static, every instance of this fragment shares the same value.
     */
    public static String TAG = ""; // TAG For Print Log With Method Name
    public static String FRAGMENT_TITLE = ""; // Fragment Title
    public static final String MODULE = "Fragment Timetable"; // Module Name Used As Log Tag

    private FragmentManager mManager; // Instance Variable For FragmentManager
    /**
     * Kept so the back key on the progress dialog and onDestroyView can cancel the request that is
     * in flight; each load overwrites it with the newest call.
     */
    private Call<JsonElement> mCallTimetable; // Call Object For Retrofit

    private Context mContext; // Instance Variable For Context
    private Activity mActivity; // Instance Variable For Activity

    private APIPlaceHolder mAPIPlaceHolder;

    RecyclerView.LayoutManager mLayoutManager;

    /**
     * Replaced on every showLoadingDialog call, so cancelLoadingDialog only ever dismisses the
     * most recently created dialog.
     */
    private Dialog mDialog; // Instance Variable For Dialog

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = "onCreate";
        Log.d(MODULE, TAG);

        try {
            // Context and activity are the same host activity; they are later used for the
            // progress dialog, alerts and the layout manager.
            mContext = getActivity(); // Get Activity Context
            mActivity = getActivity();
            mManager = getFragmentManager(); // Get Fragment Manager
        } catch (Exception e) {
            Log.e(MODULE, TAG + " Exception Occurs : " + e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        TAG = "onCreateView:";
        Log.d(MODULE, TAG);
        View view = layoutInflater.inflate(R.layout.fragment_time_table_two, viewGroup, false);

        try {

            // Needed so onCreateOptionsMenu is called and the sync item appears.
            setHasOptionsMenu(true);

            if (view != null) {
                // Must be created here, before onStart, because getClassTimetable uses it without
                // a null check.
                mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

                initUI(view);

                // The toolbar and header are static members of the host activity, so this fragment
                // retitles them and makes the navigation arrow pop this fragment off the back
                // stack.
                ActivityHome.mHeader.setText("Timetable");
                ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
                ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mManager.popBackStack();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return view;
    }

    // Initialize Views
    private void initUI(View view) {
        TAG = "initUI";
        Log.d(MODULE, TAG);

        try {
            mSwipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            timeTable = view.findViewById(R.id.timetable);
            txtNoTimetable = view.findViewById(R.id.txtNoTimetable);
            lytHeader = view.findViewById(R.id.header_lyt);

            // Pulling down the list reloads the timetable through mOnRefreshListener.
            mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        TAG = "onStart:";
        Log.d(MODULE, TAG);
        // Refreshed here because the fragment can be reattached after onCreate, and the toolbar
        // listener pops from this manager.
        mManager = getFragmentManager();


        // Runs on every start, so returning to this screen always fetches the timetable again.
        getClassTimetable();
    }



    private void getClassTimetable() {

            // The dialog is shown before enqueueing so it is up before any callback can try to
            // dismiss it.
            showLoadingDialog(mContext);
            TAG = "Loading Timetable";
            mCallTimetable = mAPIPlaceHolder.getClassTimetable(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID);
            mCallTimetable.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.isSuccessful()) {

                        // This local list shadows the field of the same name; showTimetable copies
                        // it into the field only when it is non-empty.
                        List<String[]> mTimetableList = new ArrayList<>();
                        try {
                            TAG = "Timetable Response";

                            // Converts Gson's tree to text and reparses it with org.json, so any
                            // malformed part surfaces as a JSONException in the catch below.
                            JSONObject response1 = new JSONObject(response.body().toString());

                            // Any status other than "01", or a missing key (optString then returns
                            // an empty string), falls to the else branch, which shows an empty
                            // list and therefore the no-timetable message.
                            if (response1.optString("Status Code").equals("01")) {


                                // Class names, period numbers and day names are read first because
                                // the per-slot arrays are looked up under keys built from the
                                // first two.
                                JSONArray mJSONArrayClass = response1.getJSONArray("Class");
                                String[] CLASSNAME = new String[mJSONArrayClass.length()];
                                for (int classIterate = 0; classIterate < mJSONArrayClass.length(); classIterate++) {
                                    JSONObject mJSONObjectClass = mJSONArrayClass.optJSONObject(classIterate);
                                    CLASSNAME[classIterate] = mJSONObjectClass.getString("Class");

                                }


                                JSONArray mJSONArrayPeriod = response1.getJSONArray("Period");
                                String[] PERIODID = new String[mJSONArrayPeriod.length()];
                                for (int periodListIterate = 0; periodListIterate < mJSONArrayPeriod.length(); periodListIterate++) {
                                    JSONObject mJSONObjectPeriod = mJSONArrayPeriod.optJSONObject(periodListIterate);
                                    PERIODID[periodListIterate] = mJSONObjectPeriod.getString("TTLPERIOD");


                                }

                                // Only the day count is used afterwards: it sets the width of the
                                // placeholder row for a period that has no entries.
                                JSONArray mJSONArrayDay = response1.getJSONArray("Day");
                                String[] DAYCO = new String[mJSONArrayDay.length()];
                                for (int dayIterate = 0; dayIterate < mJSONArrayDay.length(); dayIterate++) {

                                    JSONObject mJSONObjectDay = mJSONArrayDay.optJSONObject(dayIterate);
                                    DAYCO[dayIterate] = mJSONObjectDay.getString("Day");
                                }

                                // Produces rows class by class, each class contributing its
                                // periods in the order of the Period array.
                                for (int classIntervate = 0; classIntervate < CLASSNAME.length; classIntervate++) {
                                    JSONArray mJSONArrayTimetable;
                                    // Counts the expected period number for the current class; it
                                    // is compared with each period number to spot gaps, and it
                                    // restarts at zero for each class.
                                    int y = 0;
                                    for (int periodId = 0; periodId < PERIODID.length; periodId++) {

                                        // The array for a slot is keyed by class name, a space,
                                        // then the period value, for example "X 3" for period 3 of
                                        // class X.
                                        mJSONArrayTimetable = response1.getJSONArray(CLASSNAME[classIntervate] + " " + PERIODID[periodId]);
                                        y = y + 1;
                                        if (mJSONArrayTimetable.length() > 0) {
                                            // When the running count matches the period number,
                                            // the periods are consecutive and the subjects form
                                            // one row, one entry per day.
                                            if (y == Integer.parseInt(PERIODID[periodId])) {

                                                String[] timetable = new String[mJSONArrayTimetable.length()];
                                                for (int timeTableIterate = 0; timeTableIterate < mJSONArrayTimetable.length(); timeTableIterate++) {

                                                    JSONObject mJSONObjectDays = mJSONArrayTimetable.optJSONObject(timeTableIterate);
                                                    timetable[timeTableIterate] = mJSONObjectDays.getString("Subject");

                                                }


                                                mTimetableList.add(timetable);
                                            } else {


                                                // A gap is filled with one "Break" row as wide as
                                                // the period's day list, followed by that period's
                                                // subjects. For example, with periods 1, 2, 4, 5, y
                                                // reaches 3 at period 4, so a Break row is added and
                                                // y is bumped to 4, then period 5 matches 5 again.
                                                String[] breakItem = new String[mJSONArrayTimetable.length()];
                                                for (int timeTableIterate = 0; timeTableIterate < mJSONArrayTimetable.length(); timeTableIterate++) {
                                                    breakItem[timeTableIterate] = "Break";
                                                }


                                                mTimetableList.add(breakItem);
                                                String[] timetable1 = new String[mJSONArrayTimetable.length()];
                                                for (int timeTableIterate = 0; timeTableIterate < mJSONArrayTimetable.length(); timeTableIterate++) {

                                                    JSONObject mJSONObjectTimetable = mJSONArrayTimetable.optJSONObject(timeTableIterate);
                                                    timetable1[timeTableIterate] = mJSONObjectTimetable.getString("Subject");
                                                }
                                                mTimetableList.add(timetable1);

                                                // This extra increment keeps y aligned after a
                                                // one-period gap, so the next consecutive period
                                                // matches again.
                                                y = y + 1;
                                            }

                                        } else {

                                            // A period with no entries becomes a row of "-" with
                                            // one cell per day, and y is not adjusted for it.
                                            String[] timetable1 = new String[DAYCO.length];
                                            for (int i = 0; i < DAYCO.length; i++) {
                                                timetable1[i] = "-";
                                            }
                                            mTimetableList.add(timetable1);


                                        }


                                    }

                                }

                                // The dialog is dismissed before the list is built, in both the
                                // success and the non-"01" branches.
                                cancelLoadingDialog();
                                showTimetable(mTimetableList);


                            } else {
                                cancelLoadingDialog();
                                showTimetable(mTimetableList);
                            }

                        } catch (JSONException e) {
                            // Any rows collected before the parse failed are still handed to
                            // showTimetable, and then an alert is shown.
                            e.printStackTrace();
                            Log.e(MODULE, TAG + " Exception Occurs : " + e.getMessage());
                            cancelLoadingDialog();
                            showTimetable(mTimetableList);
                            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to load timetable");
                        }
                    } else {
                        // For a non-2xx HTTP reply the local list is still empty, so this shows
                        // the no-timetable message and then the alert.
                        cancelLoadingDialog();
                        showTimetable(mTimetableList);
                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to load timetable");
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable e) {
                    // mTimetableList here is the field, not the local list from onResponse, so it
                    // holds the rows from the last successful load.
                    Log.e(MODULE, TAG + " Exception Occurs : " + e.getMessage());
                    cancelLoadingDialog();
                    // A cancelled call, from the dialog's back key or onDestroyView, redraws the
                    // last shown rows without an alert; other failures leave the screen unchanged
                    // and show an alert, with a separate message for timeouts.
                    if (mCallTimetable.isCanceled()) {
                        showTimetable(mTimetableList);
                    } else if (e instanceof SocketTimeoutException) {
                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Connection time out please try again.");
                    } else {
                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to load timetable");
                    }
                }
            });


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the pending request makes Retrofit report it through onFailure, where
        // isCanceled() routes it to the no-alert branch.
        if (mCallTimetable != null) mCallTimetable.cancel();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the sync item whose id onOptionsItemSelected checks.
        inflater.inflate(R.menu.menu_sync, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sync reloads only when AppUtils reports a connection; otherwise a snackbar is shown over
        // this fragment's view.
        if (item.getItemId() == R.id.sync_info) {
            if (AppUtils.isOnline(mContext)) {
                getClassTimetable();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        }
        // Returns true for every item, so the selection is treated as handled here even when it is
        // not the sync item.
        return true;
    }

    /**
     * Starts empty, so a cancel before any successful load leads showTimetable to show the
     * no-timetable message.
     */
    List<String[]> mTimetableList = new ArrayList<>();
    private RecyclerView.Adapter mAdapter = null;
    RecyclerView timeTable;
    TextView txtNoTimetable;
    LinearLayout lytHeader;

    /**
     * Toggles between the grid, with its header row, and the no-timetable text, based only on
     * whether the list has any rows.
     */
    private void showTimetable(List<String[]> mTimetableList1) {

        TAG = "showTimetable";
        Log.d(MODULE, TAG);

        // A non-empty result replaces the field and installs a new layout manager and adapter on
        // each load, rather than notifying the old adapter.
        if (mTimetableList1.size() > 0) {
            mTimetableList = mTimetableList1;
            timeTable.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(mContext);

            timeTable.setLayoutManager(mLayoutManager);
            mAdapter = new TimeTableAdapter();
            timeTable.setAdapter(mAdapter);

            txtNoTimetable.setVisibility(View.GONE);
            lytHeader.setVisibility(View.VISIBLE);
            timeTable.setVisibility(View.VISIBLE);
        } else {
            txtNoTimetable.setVisibility(View.VISIBLE);
            timeTable.setVisibility(View.GONE);
            lytHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each String[] row of the mTimetableList field to one item view: a period number, then
     * up to six day cells.
     */
    private class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.ViewHolder> {

        @Override
        public TimeTableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timetable, parent, false);
            return new TimeTableAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TimeTableAdapter.ViewHolder holder, final int position) {
            try {
                // Reads the field at bind time, so it always reflects the list last set by
                // showTimetable.
                final String[] mArrayElements = mTimetableList.get(position);
                int mInt = mArrayElements.length;

                // Numbers rows by list position starting at 1, so inserted Break rows also get a
                // number and shift the numbers after them.
                holder.text1.setText("" + (position + 1));

                // Fills as many day cells as the row has entries and sets the rest to "-"; a row
                // of length 3 fills three cells and dashes the last three. Rows with zero or more
                // than six entries match no branch, so their day cells are not set.
                if (mInt == 1) {
                    holder.text2.setText(mArrayElements[0]);
                    holder.text3.setText("-");
                    holder.text4.setText("-");
                    holder.text5.setText("-");
                    holder.text6.setText("-");
                    holder.text7.setText("-");
                } else if (mInt == 2) {
                    holder.text2.setText(mArrayElements[0]);
                    holder.text3.setText(mArrayElements[1]);
                    holder.text4.setText("-");
                    holder.text5.setText("-");
                    holder.text6.setText("-");
                    holder.text7.setText("-");
                } else if (mInt == 3) {
                    holder.text2.setText(mArrayElements[0]);
                    holder.text3.setText(mArrayElements[1]);
                    holder.text4.setText(mArrayElements[2]);
                    holder.text5.setText("-");
                    holder.text6.setText("-");
                    holder.text7.setText("-");

                } else if (mInt == 4) {
                    holder.text2.setText(mArrayElements[0]);
                    holder.text3.setText(mArrayElements[1]);
                    holder.text4.setText(mArrayElements[2]);
                    holder.text5.setText(mArrayElements[3]);
                    holder.text6.setText("-");
                    holder.text7.setText("-");
                } else if (mInt == 5) {
                    holder.text2.setText(mArrayElements[0]);
                    holder.text3.setText(mArrayElements[1]);
                    holder.text4.setText(mArrayElements[2]);
                    holder.text5.setText(mArrayElements[3]);
                    holder.text6.setText(mArrayElements[4]);
                    holder.text7.setText("-");
                } else if (mInt == 6) {
                    holder.text2.setText(mArrayElements[0]);
                    holder.text3.setText(mArrayElements[1]);
                    holder.text4.setText(mArrayElements[2]);
                    holder.text5.setText(mArrayElements[3]);
                    holder.text6.setText(mArrayElements[4]);
                    holder.text7.setText(mArrayElements[5]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Matches the row count of the field, including Break and placeholder rows.
         */
        @Override
        public int getItemCount() {
            return mTimetableList.size();
        }

        /**
         * Caches the seven cells of item_timetable: the period label and six day columns in order.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView text1, text2, text3, text4, text5, text6, text7;

            public ViewHolder(View itemView) {
                super(itemView);

                text1 = (TextView) itemView.findViewById(R.id.txt_period);
                text2 = (TextView) itemView.findViewById(R.id.txt1);
                text3 = (TextView) itemView.findViewById(R.id.txt2);
                text4 = (TextView) itemView.findViewById(R.id.txt3);
                text5 = (TextView) itemView.findViewById(R.id.txt4);
                text6 = (TextView) itemView.findViewById(R.id.txt5);
                text7 = (TextView) itemView.findViewById(R.id.txt6);
            }
        }
    }

    // Refresh Listener For Swipe Refresh Layout
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Stops the swipe spinner right away because the modal progress dialog shows loading
            // instead.
            mSwipeRefreshLayout.setRefreshing(false);
            if (AppUtils.isOnline(mContext)) {
                getClassTimetable();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        }
    };

    private void showLoadingDialog(Context mContext) {
        // Creates a new dialog on each call; it is shown only if AppUtils returned one that is not
        // already showing.
        mDialog = AppUtils.progressDialog(mContext);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            // The listener is set after show(), on the same dialog instance that
            // cancelLoadingDialog later dismisses.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back cancels the request rather than closing the dialog directly; onFailure
                    // then dismisses it and redraws the last rows. Returning true consumes the
                    // key, so the dialog stays until that callback runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCallTimetable.cancel();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    // Dismiss Dialog
    private void cancelLoadingDialog() {
        // Guarded so it does nothing when no dialog was created or it has already been dismissed,
        // as happens when several paths reach it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
