/*
 * Plays the alpha animation resource on a view, and switches theme by storing the chosen position
 * and restarting the current activity.
 */
package com.alsania.apputil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.alsania.R;

/** View helpers: the click animation and switching the app's colour theme. */
public class Utils {

    public static void clickAniamtion(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha));
    }

    public static void changeToTheme(Activity activity, int position) {
        ThemeApplication.currentPosition = position;
        // The position is stored before the restart, so the new instance of the same activity
        // class sees the new value.
        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }
}
