/*
 * Immutable profile of one account: user id, login name, full name, email and photo URL. They are
 * set once through the constructor and exposed only by getters.
 */
package com.alsania.models;

import java.io.Serializable;

/** The Moodle account of the logged-in user. */
public class MoodleUser implements Serializable {

    private String userId;
    private String userName;
    private String fullName;
    private String email;
    private String photoUrl;

    /**
     * Values are stored as passed, so a missing photo stays null or empty exactly as the caller
     * gave it.
     */
    public MoodleUser(String userId, String userName, String fullName, String email, String photoUrl) {
        this.userId = userId;
        this.userName = userName;
        this.fullName = fullName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
