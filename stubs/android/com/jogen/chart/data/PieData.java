// Stand-in for com.jogen.chart (a renamed MPAndroidChart 2.0.x copy no registry serves): a pie chart's data.
package com.jogen.chart.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.jogen.chart.utils.PercentFormatter;

import java.util.List;

/** The x labels and the data set of a pie chart, and how its values are written. */
public class PieData {

    private final List<String> mXVals;
    private final PieDataSet mDataSet;
    private PercentFormatter mValueFormatter;
    private float mValueTextSize = 10f;
    private int mValueTextColor = Color.BLACK;
    private Typeface mValueTypeface;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        mValueTypeface = typeface;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public PercentFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public Typeface getValueTypeface() {
        return mValueTypeface;
    }
}
