// Stand-in for com.jogen.chart (a renamed MPAndroidChart 2.0.x copy no registry serves): told when a chart value is tapped.
package com.jogen.chart.listener;

import com.jogen.chart.data.Entry;
import com.jogen.chart.utils.Highlight;

/** Called when a tap selects a chart value, or selects nothing. */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
