package com.alsania.offline.listeners;

import com.alsania.models.Events;

import java.util.ArrayList;

/** Callback delivering the result of the offline events load: a success flag, the events and a status code. */
public interface OfflineEventsListener {
    public void onOfflineEventsLoaded(boolean success, ArrayList<Events> events, int status);
}
