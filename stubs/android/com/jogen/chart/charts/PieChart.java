// Stand-in for com.jogen.chart (a renamed MPAndroidChart 2.0.x copy no registry serves): a pie chart view that draws its slices and reports taps on them.
package com.jogen.chart.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jogen.chart.animation.Easing;
import com.jogen.chart.data.Entry;
import com.jogen.chart.data.PieData;
import com.jogen.chart.data.PieDataSet;
import com.jogen.chart.listener.OnChartValueSelectedListener;
import com.jogen.chart.utils.Highlight;

import java.util.List;

/**
 * A pie (or ring) chart: one slice per entry, sized by its share of the sum, with the values (as
 * percentages when asked) and the centre text. A tap selects the slice under it and tells the
 * OnChartValueSelectedListener; animateY sweeps the slices in.
 */
public class PieChart extends View {

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private PieData mData;
    private OnChartValueSelectedListener mListener;
    private Highlight mHighlight;
    private boolean mUsePercentValues = false;
    private String mDescription = "Description";
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mDrawHole = true;
    private boolean mHoleTransparent = false;
    private int mTransparentCircleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private String mCenterText;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private float mPhaseY = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(12f * density);
        mCenterTextPaint.setColor(Color.BLACK);
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * density);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /**
     * This stub stores the description but never draws it. MPAndroidChart draws the description
     * text in a corner of the chart.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * This stub stores the coefficient but never reads it, because no drag is ever turned into a
     * spin. MPAndroidChart uses it to slow a spinning pie after a fling.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColorTransparent(boolean enabled) {
        mHoleTransparent = enabled;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle % 360f;
    }

    /**
     * This stub stores the flag but never reads it: dragging never rotates the pie, whatever the
     * flag says. In MPAndroidChart, rotation enabled lets the user turn the pie by dragging.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setCenterText(String text) {
        mCenterText = text;
    }

    public void setData(PieData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    /** Selects the given values; null selects nothing. */
    public void highlightValues(Highlight[] highlights) {
        mHighlight = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    /** Sweeps the slices in over the duration, along the easing curve. */
    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return easing.ease(input);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        PieDataSet set = mData == null ? null : mData.getDataSet();
        if (set == null || set.getYVals().isEmpty() || set.getYValueSum() <= 0f) {
            canvas.drawText("No chart data available.", cx, cy, mInfoPaint);
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f - set.getSelectionShift();
        if (radius <= 0f) {
            return;
        }
        float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        // A transparent hole is drawn as a ring; an opaque one as slices covered by a white disc.
        mSlicePaint.setStyle(mDrawHole && mHoleTransparent ? Paint.Style.STROKE : Paint.Style.FILL);
        mSlicePaint.setStrokeWidth(radius - holeRadius);
        float ringRadius = mDrawHole && mHoleTransparent ? (radius + holeRadius) / 2f : radius;

        List<Entry> entries = set.getYVals();
        float sum = set.getYValueSum();
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / sum * 360f * mPhaseY;
            float shift = mHighlight != null && mHighlight.getXIndex() == entries.get(i).getXIndex() ? set.getSelectionShift() : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float dx = (float) Math.cos(mid) * shift;
            float dy = (float) Math.sin(mid) * shift;
            mOval.set(cx + dx - ringRadius, cy + dy - ringRadius, cx + dx + ringRadius, cy + dy + ringRadius);
            mSlicePaint.setColor(set.getColor(i));
            float gap = Math.min(set.getSliceSpace(), sweep / 2f);
            canvas.drawArc(mOval, angle + gap / 2f, sweep - gap, !(mDrawHole && mHoleTransparent), mSlicePaint);
            angle += sweep;
        }
        if (mDrawHole && !mHoleTransparent) {
            mSlicePaint.setStyle(Paint.Style.FILL);
            mSlicePaint.setColor(mTransparentCircleColor);
            mSlicePaint.setAlpha(100);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadiusPercent / 100f, mSlicePaint);
            mSlicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeRadius, mSlicePaint);
        }
        drawValues(canvas, cx, cy, radius, holeRadius, entries, sum);
        if (mDrawCenterText && mCenterText != null) {
            String[] lines = mCenterText.split("\n");
            float lineHeight = mCenterTextPaint.getTextSize() * 1.2f;
            float y = cy - (lines.length - 1) * lineHeight / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mCenterTextPaint);
                y += lineHeight;
            }
        }
    }

    /**
     * This stub writes only each slice's value and never draws the x labels from
     * PieData.getXVals(). MPAndroidChart's pie chart also writes each slice's label by default.
     */
    private void drawValues(Canvas canvas, float cx, float cy, float radius, float holeRadius, List<Entry> entries, float sum) {
        mValuePaint.setTextSize(mData.getValueTextSize() * getResources().getDisplayMetrics().density);
        mValuePaint.setColor(mData.getValueTextColor());
        mValuePaint.setTypeface(mData.getValueTypeface());
        float labelRadius = (radius + holeRadius) / 2f;
        float angle = mRotationAngle;
        for (Entry entry : entries) {
            float sweep = Math.abs(entry.getVal()) / sum * 360f * mPhaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            float value = mUsePercentValues ? Math.abs(entry.getVal()) / sum * 100f : entry.getVal();
            String text = mData.getValueFormatter() != null ? mData.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
            canvas.drawText(text, cx + (float) Math.cos(mid) * labelRadius, cy + (float) Math.sin(mid) * labelRadius, mValuePaint);
            angle += sweep;
        }
    }

    /** A tap selects the slice under it (or nothing, outside the ring) and tells the listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In this stub, every ACTION_UP counts as a tap, including one that ends a drag, so a drag
        // released over a slice selects it. MPAndroidChart selects only on a single tap.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        Entry entry = entryAt(event.getX(), event.getY());
        if (entry == null || (mHighlight != null && mHighlight.getXIndex() == entry.getXIndex())) {
            highlightValues(null);
            if (mListener != null) {
                mListener.onNothingSelected();
            }
        } else {
            Highlight highlight = new Highlight(entry.getXIndex(), 0);
            highlightValues(new Highlight[]{highlight});
            if (mListener != null) {
                mListener.onValueSelected(entry, 0, highlight);
            }
        }
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Entry entryAt(float x, float y) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        if (set == null || set.getYValueSum() <= 0f) {
            return null;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f - set.getSelectionShift();
        float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        if (distance > radius || distance < holeRadius) {
            return null;
        }
        double touchAngle = (Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle + 720.0) % 360.0;
        float sum = set.getYValueSum();
        float start = 0f;
        for (Entry entry : set.getYVals()) {
            float sweep = Math.abs(entry.getVal()) / sum * 360f;
            if (touchAngle >= start && touchAngle < start + sweep) {
                return entry;
            }
            start += sweep;
        }
        return null;
    }
}
