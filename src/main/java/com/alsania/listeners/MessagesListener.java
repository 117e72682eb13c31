/*
 * Callbacks for two separate loads: one delivers a user's messages and the other the count of
 * unread messages. Each carries a success flag and the user id, so a result can be matched to its
 * request.
 */
package com.alsania.listeners;

import com.alsania.models.Messages;

import java.util.ArrayList;

public interface MessagesListener {
    public void onMessagesLoaded(boolean success, ArrayList<Messages> messages, int userId);
    public void onUnreadMessageCountsLoaded(boolean success, int unreadMessages, int userId);
}
