package com.alsania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): runs the app from ActivitySplash in Robolectric against the server
 * replacement, lets it route, and prints the screen that shows and the text on it. With
 * -Dstart.user and -Dstart.password it logs in on the login screen first.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity screen = startSplash();
        String user = System.getProperty("start.user", "");
        for (int step = 0; step < 3; step++) {
            Intent[] next = new Intent[1];
            Activity from = screen;
            waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next[0]).setup().get();
            idle();
            if (!user.isEmpty() && screen.findViewById(R.id.edit_username) != null) {
                type(screen, R.id.edit_username, user);
                type(screen, R.id.edit_password, System.getProperty("start.password", ""));
                tap(screen, R.id.btnLogin);
                continue;
            }
            break;
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
