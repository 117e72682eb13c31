package com.alsania.offline.listeners;

import com.alsania.models.Messages;

import java.util.ArrayList;

/** Callback delivering the result of the offline messages load: a success flag, the messages and a status code. */
public interface OfflineMessagesListener {
    public void onOfflineMessagesLoaded(boolean success, ArrayList<Messages> messages, int status);
}
