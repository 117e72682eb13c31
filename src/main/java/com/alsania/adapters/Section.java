package com.alsania.adapters;

/** A header of the sectioned, expandable gallery list: its name and whether its albums show. */
public class Section {

    private final String name;
    public boolean isExpanded;

    public Section(String name) {
        this.name = name;
        isExpanded = true;
    }

    public String getName() {
        return name;
    }
}
