package com.alsania.offline.listeners;

import com.alsania.models.UserClass;

/** Callback delivering the result of the offline user details load: a success flag, the user details and a status code. */
public interface OfflineUserInfoListener {
    public void onOfflienUsersLoaded(boolean success, UserClass user, int status);
}
