/*
 * Click callback for a list row, passing its position and the row item as an Object.
 */
package com.alsania.listeners;

public interface OnRecyclerItemClick {
  public void onRecyclerItemClicked(int position,Object o);
}
