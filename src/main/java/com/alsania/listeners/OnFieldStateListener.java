/*
 * Callback fired when the field at a position changes, carrying its FieldValueBean.
 */
package com.alsania.listeners;

import com.alsania.models.FieldValueBean;

public interface OnFieldStateListener {
    public void onFieldChanged(int position, FieldValueBean item);
}
