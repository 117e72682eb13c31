/*
 * Callback delivering user details and an image URL, with success and user id.
 */
package com.alsania.listeners;

import com.alsania.models.UserClass;

public interface UserListener {
    public void onUserDetailsLoaded(boolean success, UserClass user,  String imageUrl, int userId);
}
