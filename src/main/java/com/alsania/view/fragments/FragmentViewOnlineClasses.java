/*
 * Lists the online sessions for a date and lets the user pick another date to reload them.
 * onViewCreated shows today's date, wires the date picker and, when a connection is available,
 * starts the first fetch. Each fetch shows a loading dialog, sends the school code, date and class
 * id through Retrofit, and parses the JSON reply into OnlineSession rows. showSessions then shows
 * either the list or the no-sessions text. The current request is kept in one field, which is
 * shared by the fetch, the dialog's back-key handler and onDestroyView so that any of them can
 * cancel it.
 */
package com.alsania.view.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.adapters.OnlineClassAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.OnlineSession;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import java.net.SocketTimeoutException;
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

public class FragmentViewOnlineClasses extends Fragment {
    private TextView mTextViewNoSessions, mTextViewDate;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private Dialog mDialog;
    private RelativeLayout mLayoutDate;
    private FragmentManager mManager;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Each fetch replaces this reference, so cancelling it affects only the most recent request.
     */
    private Call<JsonElement> mCallOnlineClasses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_view_online_classes, container, false);
        ActivityHome.mHeader.setText("Online Sessions");
        ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        // The back arrow on the shared toolbar pops the fragment back stack and leaves this
        // screen.
        ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManager.popBackStack();
            }
        });
        mLayoutDate = mView.findViewById(R.id.dateLayout);
        mTextViewDate = mView.findViewById(R.id.txtCircularDate);
        mRecyclerView = mView.findViewById(R.id.recyclerViewSession);
        mTextViewNoSessions = mView.findViewById(R.id.textViewNoSession);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The API is created here, before the first fetch and before the date picker can start
        // one, because getSessionThroughAPI depends on it.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        // The same pattern is used in the date picker, so every date sent to the API has a
        // zero-padded day and month, e.g. day 5 of month 3 becomes 05/03.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String mCurrentDate = mDateFormat.format(new Date());
        mTextViewDate.setText(mCurrentDate);
        mLayoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog(mTextViewDate);
            }
        });
        if (AppUtils.isOnline(mContext)) {
            getSessionThroughAPI(mCurrentDate);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoSessions.setVisibility(View.VISIBLE);
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet_connection));
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling an unfinished request makes Retrofit deliver onFailure with the call marked
        // canceled, instead of a normal response.
        if (mCallOnlineClasses != null) mCallOnlineClasses.cancel();
        super.onDestroyView();
    }

    private void getSessionThroughAPI(String selectedDate) {
        showLoadingDialog(mContext);
        // Both callbacks capture this list. It is passed to showSessions even after a parse error,
        // so rows parsed before the error are still shown.
        final List<OnlineSession> mOnlineSessionList = new ArrayList<>();
        mCallOnlineClasses = mAPIPlaceHolder.getOnlineClasses(AppUtils.G_SCHOOLCODE, selectedDate, AppUtils.G_CLASSID);
        mCallOnlineClasses.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // On a non-success HTTP status the dialog closes and an alert is shown, but the
                // list from the previous fetch stays on screen.
                if (!response.isSuccessful()) {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get session details");
                    return;
                }
                try {
                    JSONObject mObjectResponse = new JSONObject(response.body().toString());
                    // Rows are read only when the status is "01". For any other status the list
                    // stays empty and the no-sessions text appears.
                    if (mObjectResponse.getString("Status Code").equals("01")) {
                        JSONArray sessionArray = mObjectResponse.getJSONArray("VideoMeet");
                        for (int i = 0; i < sessionArray.length(); i++) {
                            JSONObject sessionObject = sessionArray.getJSONObject(i);
                            // getString throws JSONException if a key is missing, which ends the
                            // loop at that entry and moves to the catch block.
                            String subject = sessionObject.getString("SUBJECT");
                            String subjectId = sessionObject.getString("SUBJECTID");
                            String mClassId = sessionObject.getString("CLASSID");
                            String mClass = sessionObject.getString("CLASS");
                            String mStartTime = sessionObject.getString("TIMEFROM");
                            String mEndTime = sessionObject.getString("TIMETO");
                            String sessionUrl = sessionObject.getString("VIDEOURL");
                            // Entries with a blank TIMEFROM are skipped, e.g. three entries with
                            // one blank start time give two rows.
                            if (!mStartTime.equals("")) {
                                mOnlineSessionList.add(new OnlineSession(selectedDate, mStartTime, mEndTime, mClass, mClassId, subjectId, subject, sessionUrl));
                            }
                        }
                    }
                    cancelLoadingDialog();
                    showSessions(mOnlineSessionList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get session details");
                    showSessions(mOnlineSessionList);
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                cancelLoadingDialog();
                // Cancellation from the back key or onDestroyView does not show an alert. The
                // list, still empty at that point, is shown, so the no-sessions text appears.
                if (mCallOnlineClasses.isCanceled()) {
                    showSessions(mOnlineSessionList);
                } else if (t instanceof SocketTimeoutException) {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Connection time out please try again.");
                } else {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get session details");
                }
            }
        });
    }

    private void showSessions(List<OnlineSession> mOnlineSessionList) {
        // Both null and empty lists take the else branch and show the no-sessions text.
        if (mOnlineSessionList != null && mOnlineSessionList.size() > 0) {
            mTextViewNoSessions.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are set each time, so the rows from a previous date
            // are fully replaced.
            OnlineClassAdapter mOnlineClassAdapter = new OnlineClassAdapter(mOnlineSessionList, mContext);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mOnlineClassAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoSessions.setVisibility(View.VISIBLE);
        }
    }

    private void datePickerDialog(final TextView textView) {
        // The picker always opens on today's date, not on the date chosen last.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        if (mYear != 0) {
            new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int mYear, int monthOfYear, int dayOfMonth) {
                    SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.set(Calendar.YEAR, mYear);
                    mCalendar.set(Calendar.MONTH, monthOfYear);
                    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    textView.setText(mDateFormat.format(mCalendar.getTime()));
                    // The fetch uses the text that was just written, so the label and the request
                    // always show the same date.
                    getSessionThroughAPI(textView.getText().toString().trim());
                }
            }, mYear, mMonth, mDay).show();
        }
    }

    /**
     * AppUtils builds a new dialog on every call, which replaces the reference kept in mDialog.
     */
    private void showLoadingDialog(Context mContext) {
        mDialog = AppUtils.progressDialog(mContext);
        if (!mDialog.isShowing()) {
            mDialog.show();
            // Back key cancels the pending request and closes the dialog
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        // Cancelling here leads to onFailure's canceled branch, which shows the
                        // empty result instead of an alert.
                        mCallOnlineClasses.cancel();
                        mDialog.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    private void cancelLoadingDialog() {
        // mDialog is null until the first fetch, and it may already be dismissed by the back key,
        // so both checks prevent a failing or repeated dismiss.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
