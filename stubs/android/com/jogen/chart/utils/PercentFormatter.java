// Stand-in for com.jogen.chart (a renamed MPAndroidChart 2.0.x copy no registry serves): writes values as percentages.
package com.jogen.chart.utils;

import java.text.DecimalFormat;

/** Writes a value with one decimal and a percent sign ("42.5 %"). */
public class PercentFormatter {

    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}
