// Stand-in for com.jogen.chart (a renamed MPAndroidChart 2.0.x copy no registry serves): the slices of a pie chart.
package com.jogen.chart.data;

import java.util.ArrayList;
import java.util.List;

/** The entries of a pie chart with their colours, the gap between slices and how far a selected slice moves out. */
public class PieDataSet {

    private final List<Entry> mYVals;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private float mSliceSpace = 0f;
    private float mSelectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<Entry>() : yVals;
        mLabel = label;
        mColors.add(0xFF8CEAFF);
    }

    public void setSliceSpace(float degrees) {
        mSliceSpace = Math.max(0f, Math.min(degrees, 45f));
    }

    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    /** The colour of the slice at index, the colours repeating when there are more slices. */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }

    /** The sum of the entries' values. */
    public float getYValueSum() {
        float sum = 0f;
        for (Entry entry : mYVals) {
            sum += Math.abs(entry.getVal());
        }
        return sum;
    }
}
