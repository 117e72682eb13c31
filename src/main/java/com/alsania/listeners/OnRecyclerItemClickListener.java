/*
 * Click callback for a list row that passes only the row position.
 */
package com.alsania.listeners;

public interface OnRecyclerItemClickListener {
    public void onRecyclerItemClick(int position);
}
