package com.alsania.offline.listeners;

import com.alsania.models.Homework;

import java.util.ArrayList;

/** Callback delivering the result of the offline homeworks load: a success flag, the homeworks and a status code. */
public interface OfflineHomeworksListener {
    public void onOfflineHomeworksLoaded(boolean success, ArrayList<Homework> homeworks, int status);
}
