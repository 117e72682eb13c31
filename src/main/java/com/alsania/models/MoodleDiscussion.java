/*
 * Immutable snapshot of one forum discussion row: author name and photo, subject, message,
 * creation time and two counts. All of these are held as text and set only by the constructor.
 */
package com.alsania.models;

import java.io.Serializable;

/** A discussion in a Moodle forum. */
public class MoodleDiscussion implements Serializable {

    /**
     * Stored but has no getter, so callers identify the discussion only through discussionId.
     */
    private String id;
    private String discussionId;
    private String userName;
    private String userPhoto;
    private String subject;
    private String message;
    private String createdOn;
    /**
     * Both counts are strings, so callers must parse them before doing arithmetic or comparing
     * them as numbers.
     */
    private String noOfDiscussion;
    private String noOfReply;

    /**
     * Both id parameters are plain strings next to each other, so swapping them compiles silently;
     * keep the argument order.
     */
    public MoodleDiscussion(String id, String discussionId, String userName, String userPhoto, String subject, String message, String createdOn, String noOfDiscussion, String noOfReply) {
        this.id = id;
        this.discussionId = discussionId;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.subject = subject;
        this.message = message;
        this.createdOn = createdOn;
        this.noOfDiscussion = noOfDiscussion;
        this.noOfReply = noOfReply;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getNoOfDiscussion() {
        return noOfDiscussion;
    }

    public String getNoOfReply() {
        return noOfReply;
    }
}
