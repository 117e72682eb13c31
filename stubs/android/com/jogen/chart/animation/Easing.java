// Stand-in for com.jogen.chart (the app maker's renamed copy of MPAndroidChart 2.0.x; no registry serves it): easing options of chart animations.
package com.jogen.chart.animation;

/** Easing curves for chart animations. */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad;

        /** The eased fraction for an elapsed fraction t in [0, 1]. */
        public float ease(float t) {
            return t < 0.5f ? 2f * t * t : 1f - (float) Math.pow(-2f * t + 2f, 2) / 2f;
        }
    }
}
