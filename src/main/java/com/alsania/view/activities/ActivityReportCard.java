/*
 * Builds a report card screen from hard-coded sample marks, after applying a saved colour theme.
 * onCreate sets the theme, inflates the layout and looks up two container layouts, then calls
 * prepareData. prepareData fills the shared result list, hands it to LoadViews for the first
 * container, and then chains to prepareData1. prepareData1 swaps in a new, shorter list and hands
 * it to LoadViews1 for the second container. Each loader inflates one row view per subject and
 * nests one sub-row per paper inside it.
 */
package com.alsania.view.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alsania.R;
import com.alsania.models.ExamSubjectBean;
import com.alsania.models.ReportcardTableBean;
import com.alsania.repository.database.AppUserHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityReportCard extends AppCompatActivity {

    private Context mContext;
    // Shared Preferences
    private SharedPreferences mPreferences = null;
    private SharedPreferences.Editor mEditor = null;

    // LocalDBHelper
    private AppUserHelper mDBHelper;
    /**
     * mLinearLayout receives the rows built by LoadViews and mLinearLayout1 those built by
     * LoadViews1; both stay null until onCreate resolves them.
     */
    private LinearLayout mLinearLayout,mLinearLayout1;

    /**
     * Holds the rows of the card currently being built; prepareData appends to it, and
     * prepareData1 replaces it with a fresh list rather than clearing it.
     */
    private List<ReportcardTableBean> mExamResultBeanList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme Setup
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Only a stored theme changes the style, so the default 3 passed to getInt is never used
        // because contains has already checked the key. Values outside 1 to 10 match no case and
        // leave the activity's existing theme in place.
        if (mPreferences.contains("theme")){
            int mTheme = mPreferences.getInt("theme",3);
            switch (mTheme) {
                case 1:
                    setTheme(R.style.AppThemeRed);
                    break;
                case 2:
                    setTheme(R.style.AppThemeOrange);
                    break;
                case 3:
                    setTheme(R.style.AppTheme);
                    break;
                case 4:
                    setTheme(R.style.AppThemeBlue);
                    break;
                case 5:
                    setTheme(R.style.AppThemeBlueDark);
                    break;
                case 6:
                    setTheme(R.style.AppThemePurple);
                    break;
                case 7:
                    setTheme(R.style.AppThemeLavondor);
                    break;
                case 8:
                    setTheme(R.style.AppThemePink);
                    break;
                case 9:
                    setTheme(R.style.AppThemeRose);
                    break;
                case 10:
                    setTheme(R.style.AppThemeBrown);
                    break;
            }
        }
        // The theme is chosen before super.onCreate and setContentView so the inflated layout
        // picks up its attributes; calling setTheme after inflation would not restyle views that
        // already exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_card);

        mContext = this;
        mDBHelper = new AppUserHelper(mContext);
        mEditor = mPreferences.edit();

        // ParentView
        mLinearLayout = findViewById(R.id.lyt_main);
        mLinearLayout1 = findViewById(R.id.lyt_main1);

        // Sample data
        prepareData();
    }

    /**
     * Builds five subject rows: Tamil and English with two papers each, and Maths, Science and
     * Social with one each. LoadViews is passed the list before prepareData1 reassigns the field,
     * so the first card keeps all five rows.
     */
    private void prepareData() {
        // Exam Table Row View
        ExamSubjectBean examSubjectBean = new ExamSubjectBean("Tamil 1st","100","35",
                "75","75","75");
        ExamSubjectBean examSubjectBean1 = new ExamSubjectBean("Tamil 2nd","100","35",
                "65","65","65");

        List<ExamSubjectBean> mList = new ArrayList<>();
        mList.add(examSubjectBean);
        mList.add(examSubjectBean1);

        ExamSubjectBean examSubjectBean2 = new ExamSubjectBean("Eng 1st","100","35",
                "56","56","56");
        ExamSubjectBean examSubjectBean3 = new ExamSubjectBean("Eng 2nd","100","35",
                "85","85","85");

        List<ExamSubjectBean> mList1 = new ArrayList<>();
        mList1.add(examSubjectBean2);
        mList1.add(examSubjectBean3);

        ExamSubjectBean examSubjectBean4 = new ExamSubjectBean("Maths","100","35",
                "75","75","75");

        List<ExamSubjectBean> mList2 = new ArrayList<>();
        mList2.add(examSubjectBean4);

        ExamSubjectBean examSubjectBean5 = new ExamSubjectBean("Science","100","35",
                "75","75","75");

        List<ExamSubjectBean> mList3 = new ArrayList<>();
        mList3.add(examSubjectBean5);

        ExamSubjectBean examSubjectBean6 = new ExamSubjectBean("Socail","100","35",
                "75","75","75");

        List<ExamSubjectBean> mList4 = new ArrayList<>();
        mList4.add(examSubjectBean6);

        // The loop index picks the subject and also fills the four numeric string fields of the
        // row, so every row carries its own index: Tamil gets "0" in all four and Social gets "4".
        for (int i=0;i<5;i++){
            if (i==0){
                ReportcardTableBean examResultBean = new ReportcardTableBean("Tamil", String.valueOf(i),
                        String.valueOf(i), String.valueOf(i), String.valueOf(i), mList);
                mExamResultBeanList.add(examResultBean);

            } else if (i==1){
                ReportcardTableBean examResultBean = new ReportcardTableBean("English", String.valueOf(i),
                        String.valueOf(i), String.valueOf(i), String.valueOf(i), mList1);
                mExamResultBeanList.add(examResultBean);

            } else if (i==2){
                ReportcardTableBean examResultBean = new ReportcardTableBean("Maths",String.valueOf(i),
                        String.valueOf(i), String.valueOf(i), String.valueOf(i), mList2);
                mExamResultBeanList.add(examResultBean);
            }
            else if (i==3){
                ReportcardTableBean examResultBean = new ReportcardTableBean("Science", String.valueOf(i),
                        String.valueOf(i), String.valueOf(i), String.valueOf(i), mList3);
                mExamResultBeanList.add(examResultBean);
            }
            else if (i==4){
                ReportcardTableBean examResultBean = new ReportcardTableBean("Social", String.valueOf(i),
                        String.valueOf(i), String.valueOf(i), String.valueOf(i), mList4);
                mExamResultBeanList.add(examResultBean);
            }
        }

        LoadViews(mExamResultBeanList);

        prepareData1();
    }

    /**
     * Posts one runnable that inflates a report_card_row_view for each entry, writes the subject
     * and total, nests a report_card_sub_view for each paper, and appends the row to
     * mLinearLayout. An empty list posts nothing. Since onCreate calls this on the main thread,
     * runOnUiThread runs the body at once rather than queuing it.
     */
    private void LoadViews(List<ReportcardTableBean> ExamList)
    {
        if(ExamList.size() > 0) {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // ExamList is the captured parameter, not the field, so a later reassignment
                    // of mExamResultBeanList does not change which rows this loop draws.
                    for (int i=0;i<ExamList.size();i++) {
                        View mView = LayoutInflater.from(mContext).inflate(R.layout.report_card_row_view,null);
                        TextView mTVSubject = mView.findViewById(R.id.tv_subject);
                        TextView mTVTotal = mView.findViewById(R.id.tv_total);

                        View mBottomView = mView.findViewById(R.id.view_bottom);

                        ReportcardTableBean student_fee_infoBean = ExamList.get(i);

                        mTVSubject.setText(student_fee_infoBean.getSubject());
                        // The total column comes from getObtainedTotal of the row bean, not from
                        // summing the marks of the nested papers.
                        mTVTotal.setText(student_fee_infoBean.getObtainedTotal());

                        List<ExamSubjectBean> mExamSubjectBeans = student_fee_infoBean.getSubjectList();

                        for (int k=0;k<mExamSubjectBeans.size();k++){
                            View mSubView = LayoutInflater.from(mContext).inflate(R.layout.report_card_sub_view,null);

                            TextView mTVPapers = mSubView.findViewById(R.id.tv_papers);
                            TextView mTVMaxMark = mSubView.findViewById(R.id.tv_max_mark);
                            TextView mTVPassMark = mSubView.findViewById(R.id.tv_pass_mark);
                            TextView mTVObtainedMark = mSubView.findViewById(R.id.tv_obtained_mark);
                            View mBtnBottomView = mSubView.findViewById(R.id.view_bottom);

                            ExamSubjectBean mSubjectBean = mExamSubjectBeans.get(k);

                            // Sub text view set
                            mTVPapers.setText(mSubjectBean.getPaper());
                            mTVMaxMark.setText(mSubjectBean.getMaxMark());
                            mTVPassMark.setText(mSubjectBean.getPassMark());
                            mTVObtainedMark.setText(mSubjectBean.getObtainedMark());

                            // Hides the divider under the final paper only, so dividers appear
                            // just between papers. For Tamil's two papers, the first keeps its
                            // divider and the second loses it; a subject with one paper shows
                            // none.
                            if (k == mExamSubjectBeans.size()-1){
                                mBtnBottomView.setVisibility(View.GONE);
                            }

                            // The container is looked up in the parent row for every paper, and
                            // all papers of a subject land in that same sub_view in list order.
                            LinearLayout mSubLinearLayout = mView.findViewById(R.id.sub_view);
                            mSubLinearLayout.addView(mSubView);
                        }

                        // The same rule applies at row level: only the last subject, Social in the
                        // first card, drops its bottom divider.
                        if (i == ExamList.size()-1){
                            mBottomView.setVisibility(View.GONE);
                        }

                        mLinearLayout.addView(mView);
                    }
                }
            });
        }
    }

    // Card 2
    private void prepareData1() {
        // A new list object is assigned instead of clearing the old one, which leaves the list
        // already handed to LoadViews intact.
        mExamResultBeanList = new ArrayList<ReportcardTableBean>();

        ExamSubjectBean examSubjectBean2 = new ExamSubjectBean("Eng 1st","100","35",
                "56","56","56");
        List<ExamSubjectBean> mList1 = new ArrayList<>();
        mList1.add(examSubjectBean2);

        ExamSubjectBean examSubjectBean4 = new ExamSubjectBean("Maths","100","35",
                "75","75","75");
        List<ExamSubjectBean> mList2 = new ArrayList<>();
        mList2.add(examSubjectBean4);

        ExamSubjectBean examSubjectBean5 = new ExamSubjectBean("Science","100","35",
                "75","75","75");
        List<ExamSubjectBean> mList3 = new ArrayList<>();
        mList3.add(examSubjectBean5);

        ExamSubjectBean examSubjectBean6 = new ExamSubjectBean("Socail","100","35",
                "75","75","75");
        List<ExamSubjectBean> mList4 = new ArrayList<>();
        mList4.add(examSubjectBean6);

        // Only indices 0 to 3 match a branch, so i equal to 4 adds nothing. The second card
        // therefore has four rows, English through Social, each with one paper, and the four
        // numeric fields again hold the index.
        for (int i=0;i<5;i++){
            //English
            if (i==0){
                ReportcardTableBean examResultBean = new ReportcardTableBean("English", String.valueOf(i),
                        String.valueOf(i), String.valueOf(i), String.valueOf(i), mList1);
                mExamResultBeanList.add(examResultBean);
            } else if (i==1){
                //Maths
                ReportcardTableBean examResultBean = new ReportcardTableBean("Maths",String.valueOf(i),
                        String.valueOf(i), String.valueOf(i), String.valueOf(i), mList2);
                mExamResultBeanList.add(examResultBean);
            } else if (i==2){
                //Science
                ReportcardTableBean examResultBean = new ReportcardTableBean("Science", String.valueOf(i),
                        String.valueOf(i), String.valueOf(i), String.valueOf(i), mList3);
                mExamResultBeanList.add(examResultBean);
            } else if (i==3){
                //Social
                ReportcardTableBean examResultBean = new ReportcardTableBean("Social", String.valueOf(i),
                        String.valueOf(i), String.valueOf(i), String.valueOf(i), mList4);
                mExamResultBeanList.add(examResultBean);
            }
        }
        LoadViews1(mExamResultBeanList);
    }

    /**
     * Works like LoadViews but inflates the first_pattern layouts into mLinearLayout1. Each
     * sub-row shows only the max and pass marks; the paper name and obtained mark are never
     * written here.
     */
    private void LoadViews1(List<ReportcardTableBean> ExamList)
    {
        if(ExamList.size() > 0) {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    for (int i=0;i<ExamList.size();i++) {
                        View mView = LayoutInflater.from(mContext).inflate(R.layout.report_card_first_pattern,null);
                        TextView mTVSubject = mView.findViewById(R.id.tv_subject);
                        TextView mTVTotal = mView.findViewById(R.id.tv_total);

                        View mBottomView = mView.findViewById(R.id.view_bottom);

                        ReportcardTableBean student_fee_infoBean = ExamList.get(i);

                        mTVSubject.setText(student_fee_infoBean.getSubject());
                        mTVTotal.setText(student_fee_infoBean.getObtainedTotal());

                        List<ExamSubjectBean> mExamSubjectBeans = student_fee_infoBean.getSubjectList();

                        for (int k=0;k<mExamSubjectBeans.size();k++){
                            View mSubView = LayoutInflater.from(mContext).inflate(R.layout.report_card_sub_first_pattern,null);

                            TextView mTVMaxMark = mSubView.findViewById(R.id.tv_max_mark);
                            TextView mTVPassMark = mSubView.findViewById(R.id.tv_pass_mark);
                            View mBtnBottomView = mSubView.findViewById(R.id.view_bottom);

                            ExamSubjectBean mSubjectBean = mExamSubjectBeans.get(k);

                            // Sub text view set
                            mTVMaxMark.setText(mSubjectBean.getMaxMark());
                            mTVPassMark.setText(mSubjectBean.getPassMark());

                            // The divider rules match LoadViews: the last paper and the last row
                            // each hide their bottom view.
                            if (k == mExamSubjectBeans.size()-1){
                                mBtnBottomView.setVisibility(View.GONE);
                            }
                            LinearLayout mSubLinearLayout = mView.findViewById(R.id.sub_view);
                            mSubLinearLayout.addView(mSubView);
                        }
                        if (i == ExamList.size()-1){
                            mBottomView.setVisibility(View.GONE);
                        }
                        mLinearLayout1.addView(mView);
                    }
                }
            });
        }
    }
}
