/*
 * Holds a student's id, name and class number as strings. The no-argument constructor leaves all
 * three null; the other takes them in the order id, name, class number.
 */
package com.alsania.models;

public class Student {

    private String ID;
    private String Name;
    private String ClassNumber;

    public Student()
    {

    }

    public Student(String Id, String name,String classNumber)
    {
        ID = Id;
        Name = name;
        ClassNumber = classNumber;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getClassNumber() {
        return ClassNumber;
    }

    public void setClassNumber(String classNumber) {
        ClassNumber = classNumber;
    }
}
