/*
 * Callback reporting the outcome of a leave request as a success flag and message.
 */
package com.alsania.listeners;

public interface LeaveRequestListener {
    public void onLeaveRequestLoaded(boolean success, String message);
}
