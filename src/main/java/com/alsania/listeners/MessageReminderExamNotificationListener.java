/*
 * Two separate callbacks, one for message reminders and one for exam notifications, each carrying
 * success, a message and a user id.
 */
package com.alsania.listeners;

public interface MessageReminderExamNotificationListener {
    public void onMessageReminderLoaded(boolean success, String message, int userId);
    public void onExamNotificationLoaded(boolean success, String message, int userId);
}
