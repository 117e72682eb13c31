/*
 * Callback delivering a list of messages with a success flag and message. isFromLoadMore flags
 * whether the load came from a request for more rows rather than from the first load.
 */
package com.alsania.listeners;

import com.alsania.models.MessagesWithLimitBean;

import java.util.List;

public interface OnMessagesWithLimitLoadedListener {
    public void onMessagesLoaded(boolean success, List<MessagesWithLimitBean> messagesWithLimit, String message, boolean isFromLoadMore);
}
