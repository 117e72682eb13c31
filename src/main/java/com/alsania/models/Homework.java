/*
 * One homework entry: date, subject, description, status, user id, and an attached file's name and
 * path, all Strings. The empty constructor leaves every field null for setter-based filling. The
 * seven-argument constructor sets the fields in parameter order, which matches field order.
 */
package com.alsania.models;

public class Homework {
    private String Date;
    private String Subject;
    private String Description;
    private String Status;
    private String UserId;
    /**
     * FileName and FilePath are set separately. Nothing here keeps them consistent with each other
     * or checks that the path exists.
     */
    private String FileName;
    private String FilePath;

    public Homework(){

    }

    /**
     * No argument is checked, so a null passed for any field stays null.
     */
    public Homework(String date, String subject, String description, String status, String userId, String fileName, String filePath) {
        Date = date;
        Subject = subject;
        Description = description;
        Status = status;
        UserId = userId;
        FileName = fileName;
        FilePath = filePath;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }
}
