/*
 * Feeds an ExpandableListView where each group is an exam and its children are that exam's subject
 * marks, held as name and value pairs. The group row shows the exam name with an arrow that
 * rotates to match the expanded state. A child's position within its group picks which sections of
 * the shared child layout are visible: a header with the first subject, a plain subject row, a
 * total row, or a report-card download link. The code therefore expects the marks list to end with
 * a total entry followed by a final entry.
 */
package com.alsania.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.models.ExamMarksGroup;
import com.alsania.models.NameValueBean;

import java.util.List;

public class ExamMarksAdapter extends BaseExpandableListAdapter {

    /**
     * The arrow rotation duration, in milliseconds as passed to ViewPropertyAnimator.setDuration.
     */
    private static final int ARROW_ROTATION_DURATION = 150;
    private LayoutInflater mLayoutInflater;
    private List<ExamMarksGroup> mExamMarksList;
    private Context mContext;

    /**
     * The activity serves both as the source of the layout inflater and as the context that starts
     * the browser.
     */
    public ExamMarksAdapter(Activity activity, List<ExamMarksGroup> examMarksList){
        mExamMarksList = examMarksList;
        mLayoutInflater = activity.getLayoutInflater();
        mContext = activity;
    }

    @Override
    public int getGroupCount() {
        return mExamMarksList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mExamMarksList.get(groupPosition).getSubjectMarks().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mExamMarksList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mExamMarksList.get(groupPosition).getSubjectMarks().get(childPosition);
    }

    /**
     * Every group and child reports id 0. Because hasStableIds returns false, the list does not
     * use these ids to track items.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A null parent is passed because the row is returned rather than attached. The
            // convertView is reused whenever the list supplies one.
            convertView = mLayoutInflater.inflate(R.layout.item_exam_marks_parent, null);
        }

        final ExamMarksGroup examMarksGroup = (ExamMarksGroup) getGroup(groupPosition);

        ImageView arrowView = convertView
                .findViewById(R.id.item_arrow);
        CheckedTextView textView = convertView
                .findViewById(R.id.textView1);

        textView.setText(examMarksGroup.getExamName());
        // The checked state mirrors expansion and then chooses the arrow angle, so the arrow
        // animates to 90 degrees when the group is open and back to 0 when it is closed, on every
        // bind.
        textView.setChecked(isExpanded);

        if (textView.isChecked()) {
            openArrow(arrowView);
        } else {
            closeArrow(arrowView);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_exam_marks_child, null);
        }

        final NameValueBean nameValueBean = (NameValueBean) getChild(groupPosition, childPosition);
        final ExamMarksGroup examMarksGroup = (ExamMarksGroup) getGroup(groupPosition);

        LinearLayout layoutTitle = convertView
                .findViewById(R.id.lyt_title);
        LinearLayout layoutTotal = convertView
                .findViewById(R.id.lyt_total);
        LinearLayout layoutSubject = convertView
                .findViewById(R.id.lyt_subject);
        LinearLayout layoutDownloadReportCard = convertView
                .findViewById(R.id.lyt_download_report_card);

        // The branches are tested in order, so position 0 always wins. For 5 children: 0 is header
        // plus subject, 1 and 2 are subjects, 3 is total and 4 is the download link. For 2
        // children: 0 is the header and 1 is the download link, so no total row appears.
        if (childPosition == 0) {

            layoutTitle.setVisibility(View.VISIBLE);
            layoutSubject.setVisibility(View.VISIBLE);
            layoutTotal.setVisibility(View.GONE);
            layoutDownloadReportCard.setVisibility(View.GONE);

        } else if (childPosition == getChildrenCount(groupPosition) - 2) {

            layoutTitle.setVisibility(View.GONE);
            layoutSubject.setVisibility(View.GONE);
            layoutTotal.setVisibility(View.VISIBLE);
            layoutDownloadReportCard.setVisibility(View.GONE);

        } else if (childPosition == getChildrenCount(groupPosition) - 1) {

            layoutTitle.setVisibility(View.GONE);
            layoutSubject.setVisibility(View.GONE);
            layoutTotal.setVisibility(View.GONE);
            // Three school codes, compared against the global G_SCHOOLCODE at bind time, hide the
            // download link on the last child. For every other school it is shown.
            if(AppUtils.G_SCHOOLCODE.equals("ABECTKPS") || AppUtils.G_SCHOOLCODE.equals("DBSECOVAI") || AppUtils.G_SCHOOLCODE.equals("SSPDBPONDY"))
                layoutDownloadReportCard.setVisibility(View.GONE);
            else
                layoutDownloadReportCard.setVisibility(View.VISIBLE);

        } else {

            layoutTitle.setVisibility(View.GONE);
            layoutTotal.setVisibility(View.GONE);
            layoutDownloadReportCard.setVisibility(View.GONE);
            layoutSubject.setVisibility(View.VISIBLE);

        }

        TextView tvSubjectName = convertView.findViewById(R.id.tv_subject);
        TextView tvMark = convertView.findViewById(R.id.tv_marks);
        TextView tvTotal = convertView.findViewById(R.id.tv_total);

        // The value goes into both the mark and total views. Only the layout made visible above is
        // seen, so the same data serves subject rows and the total row.
        tvSubjectName.setText(nameValueBean.getTitle());
        tvMark.setText(nameValueBean.getValue());
        tvTotal.setText(nameValueBean.getValue());


        // Tapping builds the report-card address from the global school code, the global user id
        // and this group's exam id. It then opens the page in a browser through ACTION_VIEW. The
        // listener is attached on every bind, even where the layout is hidden.
        layoutDownloadReportCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.schoolportal.example/Reports/CCE/DownloadReportcard/Default.aspx?SchoolCode=" + AppUtils.G_SCHOOLCODE
                        + "&Studentid=" + AppUtils.G_USERID + "&Groupid=" + examMarksGroup.getExamId();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Rotation is set to an absolute angle, so repeated calls for an already open or closed group
     * leave the arrow where it is.
     */
    private static void openArrow(View view) {
        view.animate().setDuration(ARROW_ROTATION_DURATION).rotation(90);
    }

    private static void closeArrow(View view) {
        view.animate().setDuration(ARROW_ROTATION_DURATION).rotation(0);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list items, and the only child action is the download
        // layout's own click listener.
        return false;
    }
}
