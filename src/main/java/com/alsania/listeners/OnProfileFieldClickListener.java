/*
 * Click callback for a profile field row, passing its position and FieldValueBean.
 */
package com.alsania.listeners;

import com.alsania.models.FieldValueBean;

public interface OnProfileFieldClickListener {
    public void onFieldClick(int position, FieldValueBean fieldValue);
}
