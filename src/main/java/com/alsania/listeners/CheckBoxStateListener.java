/*
 * Callback fired when the checked state of the row at a position changes.
 */
package com.alsania.listeners;

public interface CheckBoxStateListener {
    public void onStateChanged(int position, boolean isActive);
}
