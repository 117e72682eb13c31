/*
 * Holds a tile's icon resource id and title from the constructor, and a count that stays 0 until
 * setCount is called.
 */
package com.alsania.models;

/** A dashboard tile: drawable resource, title and badge count. */
public class GridIcon {

    private int icon;
    private String title;
    private int count;

    public GridIcon(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
