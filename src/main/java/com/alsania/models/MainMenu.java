/*
 * Holds one menu entry: a title, an icon, the Fragment it opens and a selection flag. The fields
 * are public and also have getters and setters, so both routes read and write the same state.
 */
package com.alsania.models;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

public class MainMenu {
    public String MenuTitle = "";
    public Drawable MenuIcon;
    public Fragment fragment;
    /**
     * Starts false and changes only through setSelected or direct field access; nothing here
     * clears the flag on other entries.
     */
    public boolean Selected = false;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public String getMenuTitle() {
        return MenuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        MenuTitle = menuTitle;
    }

    public Drawable getMenuIcon() {
        return MenuIcon;
    }

    public boolean isSelected() {
        return Selected;
    }


    public void setSelected(boolean selected) {
        this.Selected = selected;
    }

    public void setMenuIcon(Drawable menuIcon) {
        MenuIcon = menuIcon;
    }
}
