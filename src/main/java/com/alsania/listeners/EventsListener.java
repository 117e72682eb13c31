/*
 * Callback delivering loaded events with a success flag and their user id.
 */
package com.alsania.listeners;

import com.alsania.models.Events;

import java.util.ArrayList;

public interface EventsListener {
    public void onEventsLoaded(boolean success, ArrayList<Events> events, int userId);
}
