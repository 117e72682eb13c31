/*
 * Shows a student's fee payment history one academic year at a time. When online, onCreate
 * requests the list of fee-due academic years, and handleResultOfFreeDueAcademicYear fills the
 * spinner with them. Each spinner selection stores the chosen FeeDueAcademicYearBean and requests
 * that year's fee details, which handleResultOfAcademicFeeInfo shows in the RecyclerView. Both
 * requests take the school code and user id from AppUtils globals. The spinner row, the list and
 * the empty-message text are shown or hidden together, so that what is visible reflects which step
 * last succeeded.
 */
package com.alsania.view.activities.payment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.adapters.AcademicAdapter;
import com.alsania.adapters.PaymentHistoryAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.asyncprocesses.LoadAcademicYearFeeInfo;
import com.alsania.asyncprocesses.LoadFreeDueAcademicYear;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.models.FeeDueAcademicYearBean;
import com.alsania.view.activities.ActivityHome;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityPaymentHistory extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener {

    public static final String MODULE = "PaymentHistoryActivity";
    public static String TAG = MODULE;
    private Context mContext;
    private RelativeLayout mLytAcademicYear;
    private RecyclerView mRecyclerView;
    private Spinner mSpinnerAcademicYear;
    /**
     * Set in onItemSelected before each fee-detail request. getFeeDueInfoParams reads its academic
     * year, so it must be set before callGetAcademicYearFeeInfo runs.
     */
    private FeeDueAcademicYearBean mAcademicYearBean;
    private TextView mTvNoPaymentHistory;
    /**
     * Index of the latest spinner selection; it is written in onItemSelected and not read anywhere
     * in this class.
     */
    int positionOfCurrentYearSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        mContext = ActivityPaymentHistory.this;
        // This flag will make the status bar transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mLytAcademicYear = findViewById(R.id.lyt_academic_year);
        mSpinnerAcademicYear = findViewById(R.id.sp_academic_year);
        mRecyclerView = findViewById(R.id.recycler_view_payment_history);
        mTvNoPaymentHistory = findViewById(R.id.tv_no_payment_data);
        Toolbar toolbar = findViewById(R.id.toolbar_payment_history);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSpinnerAcademicYear.setOnItemSelectedListener(this);
        // Offline, no request is sent. Only the empty message stays visible, with the spinner row
        // and the list hidden, so the screen never shows a spinner that has no data.
        if (AppUtils.isOnline(mContext)) {
            callGetFreeDueAcademicYear();
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytAcademicYear.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mTvNoPaymentHistory.setVisibility(View.VISIBLE);
        }
    }

    // To load Academic Year
    public void callGetFreeDueAcademicYear() {
        // The endpoint name is appended to the shared base URL in G_SERVICE_URL; the same pattern
        // builds the fee-details URL below.
        String url = AppUtils.G_SERVICE_URL + "GetFeeDueAcademicyear";
        // The loader gets this activity, the form pairs and the "PaymentHistory" string, and runs
        // with the URL as its only argument.
        new LoadFreeDueAcademicYear(this, getFeeDueAcademicYearParams(), "PaymentHistory")
                .execute(url);
    }

    public List<NameValuePair> getFeeDueAcademicYearParams() {
        List<NameValuePair> params = new ArrayList<>();
        // Any exception while building the list is printed and the partly filled list is still
        // returned, so the request goes out with whichever pairs were added before the failure.
        try {
            String schoolCode = AppUtils.G_SCHOOLCODE;
            params.add(new BasicNameValuePair("SchoolCode", schoolCode));
            params.add(new BasicNameValuePair("StudentId", AppUtils.G_USERID));
            params.add(new BasicNameValuePair("StudentGradeCategory",
                    AppUtils.G_GRADE_CATEGORY));
        } catch (Exception e) {
            System.out.println("Error Occurred At Form Url Timetable - " + e.getMessage());
        }
        return params;
    }

    public void handleResultOfFreeDueAcademicYear(List<FeeDueAcademicYearBean> listAcademicYear) {
        if (listAcademicYear != null && listAcademicYear.size() > 0) {
            // Setting the adapter makes the spinner select position 0 once it is laid out. That
            // calls onItemSelected, so the first year's details load without any user action. The
            // list stays hidden until those details arrive.
            AcademicAdapter adapter = new AcademicAdapter(ActivityPaymentHistory.this, listAcademicYear);
            // Attach data adapter to spinner
            mSpinnerAcademicYear.setAdapter(adapter);
            mTvNoPaymentHistory.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mLytAcademicYear.setVisibility(View.VISIBLE);
        } else {
            // A null or empty year list hides both the spinner row and the list, leaving only the
            // empty message and an alert.
            mRecyclerView.setVisibility(View.GONE);
            mLytAcademicYear.setVisibility(View.GONE);
            mTvNoPaymentHistory.setVisibility(View.VISIBLE);
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name),
                    "No Pending Payments Available..!");
        }
    }

    // To load Payment History
    public void callGetAcademicYearFeeInfo() {
        String url = AppUtils.G_SERVICE_URL + "GetAcademicyearFeeDetails";
        new LoadAcademicYearFeeInfo(this, getFeeDueInfoParams(), "PaymentHistory")
                .execute(url);
    }

    public List<NameValuePair> getFeeDueInfoParams() {
        List<NameValuePair> params = new ArrayList<>();
        try {
            String schoolCode = AppUtils.G_SCHOOLCODE;
            params.add(new BasicNameValuePair("SchoolCode", schoolCode));
            params.add(new BasicNameValuePair("StudentId", AppUtils.G_USERID));
            // mAcademicYearBean is null only before the first selection. A null here throws, the
            // catch below handles it, and the request is built without "Acyear".
            params.add(new BasicNameValuePair("Acyear", mAcademicYearBean.getAcademicYear()));
        } catch (Exception e) {
            System.out.println("Error Occured At Form Url Timetable - " + e.getMessage());
        }
        return params;
    }

    public void handleResultOfAcademicFeeInfo(List<AcademicYearFeeInfo> listAcademicYearFeeInfo) {
        if (listAcademicYearFeeInfo != null && listAcademicYearFeeInfo.size() > 0) {
            // A fresh adapter and layout manager are set on every result, replacing the previous
            // year's rows.
            PaymentHistoryAdapter adapter = new PaymentHistoryAdapter(listAcademicYearFeeInfo, mContext);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(adapter);
            mTvNoPaymentHistory.setVisibility(View.GONE);
            mLytAcademicYear.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // On a null or empty result the spinner row stays visible so another year can still be
            // chosen. The list is hidden, and the empty message and a toast are shown.
            mRecyclerView.setVisibility(View.GONE);
            mLytAcademicYear.setVisibility(View.VISIBLE);
            mTvNoPaymentHistory.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, "No response, network error ", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        positionOfCurrentYearSelection = position;
        // The cast holds because handleResultOfFreeDueAcademicYear builds the AcademicAdapter from
        // FeeDueAcademicYearBean items. Each new selection sends a new request.
        mAcademicYearBean = (FeeDueAcademicYearBean) parent.getAdapter().getItem(position);
        callGetAcademicYearFeeInfo();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
