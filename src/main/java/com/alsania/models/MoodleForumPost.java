/*
 * Models a forum post as a node in a tree. The constructor fixes its ids, author, subject,
 * message, time and reply flag. replyList is the only mutable part and links to child posts of the
 * same type. A reply points up through parentId and down through its parent's replyList, and
 * nothing here keeps those two links in step.
 */
package com.alsania.models;

import java.io.Serializable;
import java.util.List;

/** A post in a Moodle forum discussion, with its replies. */
public class MoodleForumPost implements Serializable {

    private String discussionId;
    private String postId;
    private String parentId;
    private String userId;
    private String userName;
    private String userPhoto;
    private String subject;
    private String message;
    private String createdOn;
    /**
     * The reply flag is text, not a boolean, so callers must compare it as a string.
     */
    private String isReply;
    /**
     * Null after construction. setReplyList stores the given list reference as is, so later
     * changes to that list show through getReplyList.
     */
    private List<MoodleForumPost> replyList;

    public MoodleForumPost(String discussionId, String postId, String parentId, String userId, String userName, String userPhoto, String subject, String message, String createdOn, String isReply) {
        this.discussionId = discussionId;
        this.postId = postId;
        this.parentId = parentId;
        this.userId = userId;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.subject = subject;
        this.message = message;
        this.createdOn = createdOn;
        this.isReply = isReply;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public String getPostId() {
        return postId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getUserId() {
        return userId;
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

    public String getIsReply() {
        return isReply;
    }

    public List<MoodleForumPost> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<MoodleForumPost> replyList) {
        this.replyList = replyList;
    }
}
