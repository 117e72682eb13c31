/*
 * Callback delivering loaded results with a success flag and the user id.
 */
package com.alsania.listeners;

import com.alsania.models.Results;

import java.util.ArrayList;

public interface ResultsListener {
    public void onResultsLoaded(boolean success, ArrayList<Results> results, int userId);
}
