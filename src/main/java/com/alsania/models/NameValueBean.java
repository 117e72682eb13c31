/*
 * Pairs a display title with a value and a selection flag. Title and value are fixed at
 * construction, while selected starts false and changes only through setSelected.
 */
package com.alsania.models;

/** A title and value pair that can be selected. */
public class NameValueBean {

    private String title;
    private String value;
    private boolean selected;

    public NameValueBean(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
