/*
 * Callback reporting whether a password change succeeded, with a message and user id.
 */
package com.alsania.listeners;

public interface ChangePasswordListener {
    public void onPasswordChangedListener(boolean success, String message, int userId);
}
