// Stand-in for com.jogen.chart (a renamed MPAndroidChart 2.0.x copy no registry serves): the bar chart's x axis.
package com.jogen.chart.components;

/** The x axis: where its labels sit and how many labels it skips between two drawn ones. */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mSpaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setSpaceBetweenLabels(int spaceCharacters) {
        mSpaceBetweenLabels = spaceCharacters;
    }
}
