/*
 * Builds the token-login URL and the REST endpoint URL from one site constant, and keeps the
 * Moodle login in public static fields. clearMoodlePreferences empties those fields together with
 * the matching saved preferences.
 */
package com.alsania.apputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/** The Moodle session of the logged-in pupil and the URLs of the school's Moodle site. */
public class MoodleUtils {

    private static final String MOODLE_SITE = "https://lms.example";

    /**
     * Process-wide values that start empty and are lost when the process ends.
     */
    public static String MOODLE_USER_NAME = "";
    public static String MOODLE_PASSWORD = "";
    public static String MOODLE_COURSE_ACCESS_TOKEN = "";
    public static String MOODLE_USER_ID = "";
    public static String MOODLE_FULL_NAME = "";
    public static String MOODLE_EMAIL = "";
    public static String MOODLE_PHOTO_URL = "";

    /**
     * Example: the password "p&1" is encoded as "p%261", so it stays a single query value.
     */
    public static String courseTokenGenerationURL(String userName, String password) {
        // encoded: a Moodle password may hold '#', '&' or '+'
        return MOODLE_SITE + "/login/token.php?username=" + Uri.encode(userName) + "&password=" + Uri.encode(password)
                + "&service=moodle_mobile_app";
    }

    public static String getSchoolDomain() {
        return MOODLE_SITE + "/webservice/rest/server.php";
    }

    public static void clearMoodlePreferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Removes the four saved keys in one edit; apply writes the change in the background.
        preferences.edit().remove("moodle_username").remove("moodle_password")
                .remove("moodle_course_access_token").remove("moodle_user_id").apply();
        MOODLE_USER_NAME = "";
        MOODLE_PASSWORD = "";
        MOODLE_COURSE_ACCESS_TOKEN = "";
        MOODLE_USER_ID = "";
    }
}
