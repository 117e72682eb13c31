/*
 * Row click callback that passes a flag string and the clicked item along with the position.
 */
package com.alsania.listeners;

public interface OnRecyclerItemClickListenerWithFlag {
    public void onRecyclerItemClick(int position, String flag, Object item);
}
