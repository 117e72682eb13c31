/*
 * Callback reporting new text entered in the row at the given position.
 */
package com.alsania.listeners;

public interface OnTextChangedListener {
    public void onTextChanged(int position, String value);
}
