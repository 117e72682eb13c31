/*
 * Mutable title, address and creation text for one link. It is built empty and filled through
 * setters, and each field stays null until its setter runs.
 */
package com.alsania.models;

import java.io.Serializable;

/** A link of a Moodle module. */
public class MoodleUrl implements Serializable {

    private String title;
    private String url;
    private String created;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
