/*
 * Zooms and pans the image by editing one Matrix. onTouchEvent feeds every event to a pinch
 * detector, switches to matrix scaling on first touch, and translates on one-finger drags while
 * zoomed in. mScale tracks the total zoom so that each pinch step can be clamped to the allowed
 * range.
 */
package com.alsania.models;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that zooms with two fingers (1x to 4x) and pans with one. */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;
    private float mLastX, mLastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so the running zoom stays within range. At mScale 3, a
                // requested factor of 2 becomes 4/3, landing exactly on 4. At mScale 1, a factor
                // of 0.5 becomes 1, so the image never shrinks below its starting size.
                float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
                mScale *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setScaleType(ScaleType.MATRIX);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && mScale > 1f) {
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            setImageMatrix(mMatrix);
        }
        // When the first pointer lifts, the position is taken from the remaining pointer at index
        // 1, so the next one-finger drag does not jump.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        mLastX = event.getX(index);
        mLastY = event.getY(index);
        return true;
    }
}
