package com.alsania.apputil;

import android.app.Application;

/** The application; remembers the position of the theme chosen in Settings. */
public class ThemeApplication extends Application {

    public static int currentPosition = 0;
}
