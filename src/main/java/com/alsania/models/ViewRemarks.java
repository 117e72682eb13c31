/*
 * Holds one discipline remark: the student's class and name, the date it happened and the act
 * recorded, all as strings. The fields have package access, so classes in com.alsania.models can
 * read them directly as well as through the getters.
 */
package com.alsania.models;

public class ViewRemarks {
    String strClass;
    String strName;
    String strDateOfFact;
    String strActOfDiscipline;

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public ViewRemarks() {

    }

    public ViewRemarks(String strClass, String strName, String strDateOfFact, String strActOfDiscipline) {
        this.strClass = strClass;
        this.strName = strName;
        this.strDateOfFact = strDateOfFact;
        this.strActOfDiscipline = strActOfDiscipline;
    }

    public String getStrClass() {
        return strClass;
    }

    public void setStrClass(String strClass) {
        this.strClass = strClass;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrDateOfFact() {
        return strDateOfFact;
    }

    public void setStrDateOfFact(String strDateOfFact) {
        this.strDateOfFact = strDateOfFact;
    }

    public String getStrActOfDiscipline() {
        return strActOfDiscipline;
    }

    public void setStrActOfDiscipline(String strActOfDiscipline) {
        this.strActOfDiscipline = strActOfDiscipline;
    }
}
