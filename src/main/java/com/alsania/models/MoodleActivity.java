/*
 * Groups a named section with the list of its modules. Both fields start null and are filled
 * through setters, so callers should check the list before iterating it.
 */
package com.alsania.models;

import java.io.Serializable;
import java.util.List;

/** A Moodle course section with its modules. */
public class MoodleActivity implements Serializable {

    private String name;
    private List<MoodleModule> moodleModuleList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MoodleModule> getMoodleModuleList() {
        return moodleModuleList;
    }

    public void setMoodleModuleList(List<MoodleModule> moodleModuleList) {
        this.moodleModuleList = moodleModuleList;
    }
}
