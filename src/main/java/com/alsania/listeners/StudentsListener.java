/*
 * Callback delivering loaded students with a success flag and the user id.
 */
package com.alsania.listeners;

import com.alsania.models.Student;

import java.util.ArrayList;

public interface StudentsListener {
    public void onStudentsLoaded(boolean success, ArrayList<Student> students, int userId);
}
