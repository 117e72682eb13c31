// Stand-in for com.jogen.chart (a renamed MPAndroidChart 2.0.x copy no registry serves): a selected chart value.
package com.jogen.chart.utils;

/** Which value is selected: its x index and data set. */
public class Highlight {

    private final int mXIndex;
    private final int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
