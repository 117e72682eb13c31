/*
 * Holds one medical record entry as six text fields. The constructor sets them all once and
 * getters read them back. There are no setters, so changing an entry means building a new object.
 */
package com.alsania.models;

/** One medical record entry of the pupil. */
public class MedicalRecordBean {

    private String name;
    private String className;
    private String date;
    private String health;
    private String actionTaken;
    private String medicineGiven;

    /**
     * Arguments are stored as given, with no null check or date parsing, so date keeps whatever
     * text form the caller supplies.
     */
    public MedicalRecordBean(String name, String className, String date, String health, String actionTaken, String medicineGiven) {
        this.name = name;
        this.className = className;
        this.date = date;
        this.health = health;
        this.actionTaken = actionTaken;
        this.medicineGiven = medicineGiven;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getDate() {
        return date;
    }

    public String getHealth() {
        return health;
    }

    public String getActionTaken() {
        return actionTaken;
    }

    public String getMedicineGiven() {
        return medicineGiven;
    }
}
