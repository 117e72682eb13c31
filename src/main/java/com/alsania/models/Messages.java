/*
 * Carries one message record (id, text, date, read status, school code and user id) and lets
 * Android pass it between components as a Parcelable. writeToParcel writes the six fields in a
 * fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order. A Parcel holds no field names, so the two methods must stay in step. With the no-argument
 * constructor, the string fields start empty and the read status starts at 0.
 */
package com.alsania.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Messages implements Parcelable {

    private String MessageId = "";
    private String Message = "";
    private String MessageDate = "";
    /**
     * Held as an int and written with writeInt, while every other field is a string.
     */
    private int MessageReadStatus = 0;
    private String SchoolCode = "";
    private String UserId = "";

    public Messages()
    {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, message, date, read status, school
     * code, user id. Adding or reordering a field means changing both methods together, or values
     * land in the wrong fields.
     */
    public Messages(Parcel parcel)
    {
        setMessageId(parcel.readString());
        setMessage(parcel.readString());
        setMessageDate(parcel.readString());
        setMessageReadStatus(parcel.readInt());
        setSchoolCode(parcel.readString());
        setUserId(parcel.readString());
    }

    public Messages(String messageId, String message, String messageDate, int messageReadStatus, String schoolCode,String userId) {
        MessageId = messageId;
        Message = message;
        MessageDate = messageDate;
        MessageReadStatus = messageReadStatus;
        SchoolCode = schoolCode;
        UserId = userId;
    }

    public String getMessageId() {
        return MessageId;
    }

    public String getMessage() {
        return Message;
    }

    public String getMessageDate() {
        return MessageDate;
    }

    public int getMessageReadStatus() {
        return MessageReadStatus;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setMessageDate(String messageDate) {
        MessageDate = messageDate;
    }

    public void setMessageReadStatus(int messageReadStatus) {
        MessageReadStatus = messageReadStatus;
    }

    public String getSchoolCode() {
        return SchoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        SchoolCode = schoolCode;
    }

    public static Creator<Messages> getCreator() {
        return CREATOR;
    }

    /**
     * Android looks up this static CREATOR field to rebuild a Messages from a Parcel; newArray
     * only creates an array of nulls of the requested size.
     */
    public static final Creator<Messages> CREATOR = new Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel parcel) {
            return new Messages(parcel);
        }

        @Override
        public Messages[] newArray(int i) {
            return new Messages[i];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(getMessageId());
        parcel.writeString(getMessage());
        parcel.writeString(getMessageDate());
        parcel.writeInt(getMessageReadStatus());
        parcel.writeString(getSchoolCode());
        parcel.writeString(getUserId());
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
