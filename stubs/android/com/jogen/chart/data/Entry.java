// Stand-in for com.jogen.chart (a renamed MPAndroidChart 2.0.x copy no registry serves): one value of a chart.
package com.jogen.chart.data;

/** A value and the index of its x label. */
public class Entry {

    private final float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
