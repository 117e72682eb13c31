/*
 * Callback reporting a status, a status code string and a numeric status id, with a success flag.
 */
package com.alsania.listeners;

public interface UserStatusListener {
    public void onUserDetailsLoaded(boolean success, String status,  String statusCode, int statusId);
}
