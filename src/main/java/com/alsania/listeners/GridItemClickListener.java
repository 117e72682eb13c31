/*
 * Click callback for a grid cell, passing its GridIcon, position and clicked View.
 */
package com.alsania.listeners;

import android.view.View;

import com.alsania.models.GridIcon;

public interface GridItemClickListener {
    public void onGridItemClick(GridIcon gridIcon, int position, View v);
}
