/*
 * Callback delivering loaded schools with a success flag and a count.
 */
package com.alsania.listeners;

import com.alsania.models.School;

import java.util.ArrayList;

public interface SchoolsListener {
    public void onSchoolsLoaded(boolean success, ArrayList<School> schools, int count);
}
