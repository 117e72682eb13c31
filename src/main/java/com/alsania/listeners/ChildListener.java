/*
 * Callback delivering loaded children, a success flag and the requesting user id.
 */
package com.alsania.listeners;

import com.alsania.models.ChildClass;

import java.util.ArrayList;

public interface ChildListener {
    public void onChildLoaded(boolean success, ArrayList<ChildClass> childs, int userId);
}
