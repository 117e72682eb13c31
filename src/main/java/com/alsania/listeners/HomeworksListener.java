/*
 * Callback delivering a loaded homework list, a success flag and the user id.
 */
package com.alsania.listeners;

import com.alsania.models.Homework;

import java.util.ArrayList;

public interface HomeworksListener {
    public void onHomeworksLoaded(boolean success, ArrayList<Homework> homeworks, int userId);
}
