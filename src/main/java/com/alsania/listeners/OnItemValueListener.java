/*
 * Callback passing a single string value picked by a click.
 */
package com.alsania.listeners;

public interface OnItemValueListener {
    public void onItemValueClick(String value);
}
