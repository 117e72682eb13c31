/*
 * Shows one exam's results as a table of subjects and marks and as a pie chart of the same marks.
 * The fragment lifecycle drives the setup in order: onCreate keeps the activity, fragment manager
 * and arguments, and onCreateView inflates the layout, loads fonts and calls initUI. initUI
 * configures both charts and fills the pie chart from the fixed mSubjects and mMarks arrays. It
 * also turns the home activity's toolbar arrow into a back button. onStart attaches listeners and
 * forms the service URL, and results delivered to onResultsLoaded with flag 1 rebuild the table
 * through LoadResults. Each method writes its name into the shared static TAG before logging.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alsania.R;
import com.alsania.adapters.MoreMenuAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.ResultsListener;
import com.alsania.models.Homework;
import com.alsania.models.MoreMenuModel;
import com.alsania.models.Results;
import com.alsania.view.activities.ActivityHome;
import com.jogen.chart.animation.Easing;
import com.jogen.chart.charts.BarChart;
import com.jogen.chart.charts.PieChart;
import com.jogen.chart.components.XAxis;
import com.jogen.chart.data.Entry;
import com.jogen.chart.data.PieData;
import com.jogen.chart.data.PieDataSet;
import com.jogen.chart.listener.OnChartValueSelectedListener;
import com.jogen.chart.utils.ColorTemplate;
import com.jogen.chart.utils.Highlight;
import com.jogen.chart.utils.PercentFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements ResultsListener so the loader can hand results back through onResultsLoaded, and the
 * chart listener so taps on pie slices are reported to onValueSelected and onNothingSelected.
 */
public class FragmentResults extends Fragment implements ResultsListener, OnChartValueSelectedListener {

    Calendar dateTime;
    SimpleDateFormat dateFormatter;
    String currentDate;
    public static final String MODULE = "FragmentResults";
    /**
     * These fields are static, so every instance shares them; each method overwrites TAG with its
     * own name, so a log line shows the method entered most recently.
     */
    public static String TAG = "", FRAGMENT_TITLE = "";
    TextView Txt_Exams;
    Bundle mSavedInstanceState, Args;
    String Str_Url;
    private FragmentManager mManager;
    int mSelectedPosition = 0;
    Button BtnLoadMore, Btn_More;
    LinearLayout _Lyt_Results_Table, _Lyt_Results_Chart;
    ArrayList<MoreMenuModel> Lst_MoreMenu;
    Context mContext;
    Activity mActivity;
    MoreMenuAdapter _AdapterMoreMenu;
    PopupWindow popupWindow;
    static final String ARG_MY_ACCOUNT = "BusinessListMyAccount";
    static final String ARG_LAST_LIST_SIZE = "lastListSize";
    static final String ARG_LAST_REC_NO = "lastRecordNo";
    static final String ARG_JOB_TITLE = "JobTitle";
    static final String ARG_JOB_ID = "JobId";
    ArrayList<Homework> Lst_Marks;
    TableLayout tableLayout;

    /**
     * mSubjects and mMarks are parallel arrays: the subject at index i goes with the mark at index
     * i. Both the table and the pie chart read them, so their lengths must match.
     */
    protected String[] mSubjects = new String[]{
            "Tamil", "English", "Mathematics", "Science", "Social"
    };

    protected float[] mMarks = new float[]{
            96, 80, 97, 100, 98
    };

    private PieChart mPieChart;
    private BarChart mBarChart;
    private Typeface tf, tf_dosis_bold, tf_dosis_light;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";Log.d(MODULE, TAG);
        try {
            // mContext and mActivity hold the same activity. onCreateView reads mContext for
            // fonts, which works because the fragment lifecycle runs onAttach and onCreate before
            // onCreateView.
            mContext = getActivity();
            mActivity = getActivity();
            mSavedInstanceState = savedInstanceState;
            // The toolbar back action pops this manager's back stack; onStart fetches it again so
            // it stays current after the fragment is re-attached.
            mManager = getFragmentManager();
            Args = getArguments();
        } catch (Exception e) {
            Log.e(MODULE, TAG + " Exception Occurs : " + e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TAG = "onAttach";Log.d(MODULE, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        TAG = "onCreateView:";Log.d(MODULE, TAG);
        v = inflater.inflate(R.layout.fragment_results, container, false);
        // These font loads sit outside the try block below, so an exception here leaves
        // onCreateView instead of being logged.
        tf_dosis_light = Typeface.createFromAsset(mContext.getAssets(), "font/Dosis-Light.ttf");
        tf_dosis_bold = Typeface.createFromAsset(mContext.getAssets(), "font/Dosis-Bold.ttf");
        try {
            // With the options menu off, onCreateOptionsMenu and onOptionsItemSelected are not
            // invoked for this fragment.
            setHasOptionsMenu(false);
            if (v != null) {
                initUI(v);
                // Writes into static views owned by ActivityHome, so the host activity must have
                // assigned mHeader and mToolbar before this fragment's view is created.
                ActivityHome.mHeader.setText("Results");
                ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
                ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pops the top back stack entry, which returns to the screen shown before
                        // the results.
                        mManager.popBackStack();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG +", Exception Occurs " + e);
        }
        return v;
    }

    private void initUI(View v) {
        TAG = "initUI";Log.d(MODULE, TAG);
        try {
            Txt_Exams = (TextView) v.findViewById(R.id.txtSelectExams);
            tableLayout = (TableLayout) v.findViewById(R.id.main_table);
            mBarChart = (BarChart) v.findViewById(R.id.barchart);
            mBarChart.setDescription("");
            // The chart draws value labels only while 60 or fewer bars are visible.
            mBarChart.setMaxVisibleValueCount(60);
            mBarChart.setPinchZoom(false);
            mBarChart.setDrawBarShadow(false);
            mBarChart.setDrawGridBackground(false);
            XAxis xAxis = mBarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setSpaceBetweenLabels(0);
            xAxis.setDrawGridLines(false);
            mBarChart.getAxisLeft().setDrawGridLines(false);
            mBarChart.animateY(2500);

            mPieChart = (PieChart) v.findViewById(R.id.piechart);
            // Each slice shows its share of the total marks rather than the raw mark. With the
            // default arrays the total is 96+80+97+100+98 = 471, so the Tamil slice reads 96/471 ≈
            // 20.4%.
            mPieChart.setUsePercentValues(true);
            mPieChart.setDescription("");
            mPieChart.setDragDecelerationFrictionCoef(0.95f);
            mPieChart.setDrawHoleEnabled(true);
            mPieChart.setHoleColorTransparent(true);
            mPieChart.setTransparentCircleColor(Color.WHITE);
            // The transparent circle radius (61) is set just above the hole radius (58), so a thin
            // translucent ring shows around the hole.
            mPieChart.setHoleRadius(58f);

            mPieChart.setTransparentCircleRadius(61f);
            mPieChart.setDrawCenterText(true);

            mPieChart.setRotationAngle(0);

            mPieChart.setRotationEnabled(true);

            mPieChart.setOnChartValueSelectedListener(this);
            // Reads the exam selector's text once, here, so the centre text keeps whatever the
            // layout held at setup time.
            mPieChart.setCenterText(Txt_Exams.getText().toString() + "\n\nExam Results");
            // A count of 5 matches the array lengths. A larger count would throw on the arrays
            // inside setData; the catch below would log it and skip the remaining setup.
            setData(5, 100);
            mPieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);

            BtnLoadMore = new Button(mActivity);
        } catch (Exception e) {
            Log.e(MODULE, TAG +", Exception Occurs " + e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TAG = "onStart:";Log.d(MODULE, TAG);
        mManager = getFragmentManager();

        // Set Listeners
        SetListeners();

        // Only stores the URL in Str_Url; its parameters come from FormUrl.
        startServiceCall();
    }

    /**
     * Sets the click listener on the exam selector.
     */
    public void SetListeners() {
        Txt_Exams.setOnClickListener(_OnClickListener);
    }

    /**
     * Forms the service URL for the results request.
     */
    public void startServiceCall() {
        Str_Url = AppUtils.G_SERVICE_URL + "HomeworkList";
    }

    /**
     * Dismisses the popup before acting on the choice, which requires popupWindow to be assigned
     * first.
     */
    AdapterView.OnItemClickListener _OnMoreItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TAG = "OnItemClickListener";Log.d(MODULE, TAG);
            Log.d(MODULE, TAG + "More mMessageIcon Selected");
            MoreMenuModel _MencuItem = (MoreMenuModel) parent
                    .getAdapter()
                    .getItem(position);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            switch (_MencuItem.getTitle()) {
                case "Job Listing":
                    FragmentManager fm = getFragmentManager();
                    // popBackStack only enqueues the pop, so the count read next still includes
                    // the top entry. count - 2 therefore addresses the entry just below it: with 3
                    // entries, index 1. There must be at least two entries, or getBackStackEntryAt
                    // throws.
                    fm.popBackStack();
                    int count = getFragmentManager().getBackStackEntryCount();
                    String name = getFragmentManager().getBackStackEntryAt(count - 2).getName();
                    int id2 = getFragmentManager().getBackStackEntryAt(count - 2).getId();
                    if (name.equals("SearchJobListing")) {
                        // The inclusive flag pops everything above that entry and the entry
                        // itself.
                        fm.popBackStack(id2, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public List<NameValuePair> FormUrl() {
        TAG = "FormUrl";Log.d(MODULE, TAG);
        // The initial capacity of 2 matches the two parameters added below.
        List<NameValuePair> _Parms = new ArrayList<NameValuePair>(2);
        try {
            _Parms.add(new BasicNameValuePair("UserId", AppUtils.G_USERID));

            _Parms.add(new BasicNameValuePair("Date", currentDate));
        } catch (Exception e) {
            // On an exception the error goes to standard output, and whatever parameters were
            // already added are still returned.
            System.out.println(
                    "Error Occured At Form Url Home works - "
                            + e.getMessage());
        }
        return _Parms;
    }

    View.OnClickListener _OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    public void CallMobile(String MobileNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL places the call directly and needs the CALL_PHONE permission; without it
        // startActivity throws a SecurityException.
        intent.setData(Uri.parse("tel:" + MobileNumber));
        startActivity(intent);
    }

    public void HideKeyBoard() {
        TAG = "HideKeyBoard";Log.d(MODULE, TAG);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is non-null only between onCreateView and onDestroyView, so this must be
        // called while the view exists.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks every item as handled, so no other handler receives the selection.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TAG = "onSaveInstanceState";Log.d(MODULE, TAG);
    }

    /**
     * Rebuilds the table as a header row plus one row per subject. The cell text comes from
     * mSubjects and mMarks; the passed list is only checked for null and size.
     */
    private void LoadResults(ArrayList<Results> Lst_Res) {
        TAG = "LoadResults";Log.d(MODULE, TAG);
        TableRow tbrow, tbrow0;
        TextView tv0, tv1, tv2;
        // Clearing first keeps repeated loads from stacking duplicate rows.
        tableLayout.removeAllViews();
        tbrow0 = new TableRow(mContext);
        // The header row takes id 10, and body rows take their 1-based index. Body cells are
        // offset by 100, 200 and 300, so row 3 gets cells 103, 203 and 303; these stay distinct
        // while there are fewer than 100 subjects.
        tbrow0.setId(10);
        tbrow0.setBackgroundColor(Color.parseColor("#002060"));
        tbrow0.setPadding(15, 15, 15, 15);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300);
        tbrow0.setLayoutParams(rowParams);

        tv0 = new TextView(mContext);
        tv0.setId(20);
        tv0.setText("#");
        tv0.setTextColor(Color.WHITE);
        tv0.setTypeface(null, Typeface.BOLD);
        tv0.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tbrow0.addView(tv0);
        tv1 = new TextView(mContext);
        tv1.setId(21);
        tv1.setText("Subject");
        tv1.setTypeface(null, Typeface.BOLD);
        tv1.setTextColor(Color.WHITE);
        tbrow0.addView(tv1);
        tv2 = new TextView(mContext);
        tv2.setId(21);
        tv2.setText("Marks");
        tv2.setTypeface(null, Typeface.BOLD);
        tv2.setTextColor(Color.WHITE);
        tbrow0.addView(tv2);

        tableLayout.addView(tbrow0, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // The loop is 1-based so i serves directly as the displayed serial number and as the
        // parity for the row colours: odd rows get the first colour, even rows the second. Array
        // access uses i - 1.
        for (int i = 1; i <= mSubjects.length; i++) {
            tbrow = new TableRow(mContext);
            if (i % 2 != 0)
                tbrow.setBackgroundColor(Color.parseColor("#0070C0"));
            else
                tbrow.setBackgroundColor(Color.parseColor("#00B0F0"));
            tbrow.setId(i);
            tbrow.setPadding(15, 15, 15, 15);
            rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300);
            tbrow.setLayoutParams(rowParams);
            tv0 = new TextView(mContext);
            tv0.setId(i + 100);

            tv0.setText("" + i);
            tv0.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tv0.setTextColor(Color.WHITE);
            tbrow.addView(tv0);
            tv1 = new TextView(mContext);
            tv1.setId(i + 200);

            tv1.setText(mSubjects[i - 1]);
            tv1.setTextColor(Color.WHITE);
            tbrow.addView(tv1);
            tv2 = new TextView(mContext);
            tv2.setId(i + 300);

            // Concatenating a float keeps its decimal part, so a mark of 96 shows as "96.0".
            tv2.setText(mMarks[i - 1] + "");
            tv2.setTextColor(Color.WHITE);
            tbrow.addView(tv2);

            tableLayout.addView(tbrow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }

        if (Lst_Res != null) {
            try {
                Lst_Res.size();
            } catch (Exception e) {
                Log.e(MODULE, TAG +", Exception Occurs " + e);
            } catch (OutOfMemoryError e) {

            }
        }
    }

    @Override
    public void onResultsLoaded(boolean isSuccess, ArrayList<Results> ResultRecords, int resultsFlag) {
        TAG = "onResultsLoaded";Log.d(MODULE, TAG);
        ArrayList<Results> Lst_Res = null;
        if (isSuccess && resultsFlag == 1) {
            Log.d(MODULE, TAG + " Successfully loaded the ChildList");
            Lst_Res = ResultRecords;
            LoadResults(Lst_Res);
        } else if (resultsFlag == 2) {
            Log.d(MODULE, TAG + " Successfully loaded the Results but size is");
        } else if (resultsFlag == 3 || resultsFlag == 4) {
            Toast.makeText(mContext, " Turn on your network connection.", Toast.LENGTH_SHORT).show();
        } else if (resultsFlag == 5 || resultsFlag == 6) {
            Toast.makeText(mContext, " Sorry,could not load Results.", Toast.LENGTH_SHORT).show();
        }
    }

    private void setData(int count, float range) {
        // Each entry pairs a mark with its index as the x position, and xVals supplies the
        // matching subject labels. count must not exceed either array's length.
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i  < count; i++) {
            yVals1.add(new Entry(mMarks[i], i));
        }
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++)
            xVals.add(mSubjects[i]);
        PieDataSet dataSet = new PieDataSet(yVals1, "Exam Results");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        // Slices take colours from this combined list in order: five template palettes followed by
        // holo blue.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);
        PieData data = new PieData(xVals, dataSet);
        // The formatter adds the percent sign to values that setUsePercentValues has already
        // turned into percentages.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(tf);
        mPieChart.setData(data);
        // Clears any highlighted slice left from earlier data, then invalidate redraws the chart
        // with the new data.
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // A null entry returns early; otherwise the slice's value, x index and data set index are
        // only logged.
        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                        + ", DataSet index: " + dataSetIndex);
    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }
}
