package com.alsania.models;

/** An entry of a more-menu list. */
public class MoreMenuModel {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
