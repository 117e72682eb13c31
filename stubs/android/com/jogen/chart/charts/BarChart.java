// Stand-in for com.jogen.chart (a renamed MPAndroidChart 2.0.x copy no registry serves): a bar chart view; the app never gives it bars.
package com.jogen.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jogen.chart.components.XAxis;
import com.jogen.chart.components.YAxis;

/** A bar chart with its axes and settings; without data it shows "No chart data available.", as MPAndroidChart does. */
public class BarChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mDescription = "Description";
    private int mMaxVisibleValueCount = 100;
    private boolean mPinchZoom = false;
    private boolean mDrawBarShadow = false;
    private boolean mDrawGridBackground = true;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * context.getResources().getDisplayMetrics().density);
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /** Animates the bars growing; there are no bars to grow, so this only redraws. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mInfoPaint);
    }
}
