// Stand-in for com.jogen.chart (a renamed MPAndroidChart 2.0.x copy no registry serves): the bar chart's left y axis.
package com.jogen.chart.components;

/** The y axis. */
public class YAxis extends AxisBase {
}
