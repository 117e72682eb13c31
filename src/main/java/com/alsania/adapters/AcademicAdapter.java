/*
 * Feeds a spinner from a list of FeeDueAcademicYearBean items. getView and getDropDownView both
 * delegate to createView, so the closed spinner and its open drop-down rows use the same
 * item_academic_year layout and show the same year text.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alsania.R;
import com.alsania.models.FeeDueAcademicYearBean;

import java.util.List;

/** Spinner adapter of the academic years for which fees are due; getItem gives the FeeDueAcademicYearBean. */
public class AcademicAdapter extends ArrayAdapter<FeeDueAcademicYearBean> {

    private final Context mContext;
    /**
     * The same list object is handed to the superclass, so the count and items that ArrayAdapter
     * reports match the rows createView reads here.
     */
    private final List<FeeDueAcademicYearBean> mAcademicYearList;

    public AcademicAdapter(Context context, List<FeeDueAcademicYearBean> academicYearList) {
        super(context, R.layout.item_academic_year, academicYearList);
        mContext = context;
        mAcademicYearList = academicYearList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    /**
     * Reuses convertView when the spinner offers one and inflates only when it is null; the year
     * text is set on every call because a reused row still holds the year it showed before.
     */
    private View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_academic_year, parent, false);
        }
        TextView textViewAcademicYear = convertView.findViewById(R.id.textViewAcademicYear);
        textViewAcademicYear.setText(mAcademicYearList.get(position).getAcademicYear());
        return convertView;
    }
}
