/*
 * Callback delivering leave sessions and leave reasons together from one load, along with a
 * success flag and a message.
 */
package com.alsania.listeners;

import com.alsania.models.LeaveReasonBean;
import com.alsania.models.LeaveSessionBean;

import java.util.List;

public interface LeaveSessionListener {
    public void onLeaveSessionLoaded(boolean success, List<LeaveSessionBean> leaveSession, List<LeaveReasonBean> leaveReason, String message);
}
