/*
 * Holds one term's fee line for a student: term name, frequency id, student id, and the total,
 * discount, paid, yet-to-pay and late fee amounts, plus a paid status and a checked flag. Every
 * amount is kept as a String, so any sum or comparison must parse it first. There is no
 * constructor, so each String stays null until its setter runs.
 */
package com.alsania.models;

public class AcademicYearFeeInfo {

    /**
     * Text as received; nothing here checks that it is numeric or that it is no larger than
     * mTotalAmount.
     */
    private String mDiscount;
    private String mPaidStatus;
    private String mFrequencyId;
    private String mTermName;
    private String mStudentId;
    private String mTotalAmount;
    private String mPaid;
    private String mYetToPay;
    private String mLateFee;
    /**
     * Starts false, so a new row is unchecked; only setmIsChecked changes it.
     */
    private boolean mIsChecked;

    public String getmFrequencyId() {
        return mFrequencyId;
    }

    public void setmFrequencyId(String mFrequencyId) {
        this.mFrequencyId = mFrequencyId;
    }

    public String getmTermName() {
        return mTermName;
    }

    public void setmTermName(String mTermName) {
        this.mTermName = mTermName;
    }

    public String getmStudentId() {
        return mStudentId;
    }

    public void setmStudentId(String mStudentId) {
        this.mStudentId = mStudentId;
    }

    public String getmTotalAmount() {
        return mTotalAmount;
    }

    public void setmTotalAmount(String mTotalAmount) {
        this.mTotalAmount = mTotalAmount;
    }

    public String getmDiscount() {
        return mDiscount;
    }

    public void setmDiscount(String mDiscount) {
        this.mDiscount = mDiscount;
    }

    public String getmPaid() {
        return mPaid;
    }

    public void setmPaid(String mPaid) {
        this.mPaid = mPaid;
    }

    public String getmYetToPay() {
        return mYetToPay;
    }

    public void setmYetToPay(String mYetToPay) {
        this.mYetToPay = mYetToPay;
    }

    public String getmPaidStatus() {
        return mPaidStatus;
    }

    public void setmPaidStatus(String mPaidStatus) {
        this.mPaidStatus = mPaidStatus;
    }

    public boolean ismIsChecked() {
        return mIsChecked;
    }

    public void setmIsChecked(boolean mIsChecked) {
        this.mIsChecked = mIsChecked;
    }

    public String getmLateFee() {
        return mLateFee;
    }

    public void setmLateFee(String mLateFee) {
        this.mLateFee = mLateFee;
    }
}
