/*
 * Pairs a year's id and label with a pending-amount flag that starts false and is set afterwards
 * through setHasPendingAmount.
 */
package com.alsania.models;

/** An academic year for which fees can be paid. */
public class FeeDueAcademicYearBean {

    private String academicYearId;
    private String academicYear;
    /**
     * false after construction, so a year reads as having nothing due until the flag is set.
     */
    private boolean hasPendingAmount;

    public FeeDueAcademicYearBean(String academicYearId, String academicYear) {
        this.academicYearId = academicYearId;
        this.academicYear = academicYear;
    }

    public String getAcademicYearId() {
        return academicYearId;
    }

    public String getAcademicYear() {
        return academicYear;
    }

    public boolean isHasPendingAmount() {
        return hasPendingAmount;
    }

    public void setHasPendingAmount(boolean hasPendingAmount) {
        this.hasPendingAmount = hasPendingAmount;
    }
}
