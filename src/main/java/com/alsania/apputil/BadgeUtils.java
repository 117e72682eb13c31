/*
 * Stores a badge count as an int under the "count" key of the private "badge" SharedPreferences
 * file; both clearBadge overloads write 0 through setBadge.
 */
package com.alsania.apputil;

import android.content.Context;

/** Keeps the unread count shown on the launcher icon. */
public class BadgeUtils {

    private static final String PREFERENCES = "badge";
    private static final String COUNT = "count";
    private static BadgeUtils sInstance;

    /**
     * Created on the first call and kept in a static field, so later calls return the same
     * instance.
     */
    public static BadgeUtils getInstance() {
        if (sInstance == null) {
            sInstance = new BadgeUtils();
        }
        return sInstance;
    }

    public void setBadge(Context context, int count) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(COUNT, count).apply();
    }

    public void clearBadge(Context context) {
        setBadge(context, 0);
    }

    public void clearBadge(Context context, int count) {
        setBadge(context, 0);
    }
}
