package com.alsania.models;

/** A child of the logged-in parent. */
public class ChildClass {

    private String childName;

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }
}
