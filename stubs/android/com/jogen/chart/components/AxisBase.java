// Stand-in for com.jogen.chart (a renamed MPAndroidChart 2.0.x copy no registry serves): what the chart's axes share.
package com.jogen.chart.components;

/** An axis of a bar chart: whether it draws grid lines. */
public class AxisBase {

    private boolean mDrawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }
}
