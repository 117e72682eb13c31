/*
 * Pairs a school's name with its code as plain strings. Both stay null until set by the
 * two-argument constructor or the setters.
 */
package com.alsania.models;

public class School {

    private String SchoolName;
    private String SchoolCode;

    public School()
    {

    }

    public School(String schoolName, String schoolCode)
    {
        SchoolName = schoolName;
        SchoolCode = schoolCode;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getSchoolCode() {
        return SchoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        SchoolCode = schoolCode;
    }
}
