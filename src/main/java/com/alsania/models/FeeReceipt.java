/*
 * Immutable holder for one receipt: the constructor takes all eight values, and getters return
 * seven of them as stored, with amount and date kept as strings.
 */
package com.alsania.models;

/** One paid fee: transaction, receipt number, frequency, academic year, amount, date and payment mode. */
public class FeeReceipt {

    /**
     * Kept from the constructor; no getter in this class reads it.
     */
    private String studentId;
    private String transactionId;
    private String receiptNo;
    private String frequencyName;
    private String academicYear;
    private String amount;
    private String date;
    private String paidBy;

    /**
     * Argument order matters: all eight are strings, so swapped arguments, such as amount and
     * date, compile and land in the wrong fields.
     */
    public FeeReceipt(String studentId, String transactionId, String receiptNo, String frequencyName, String academicYear, String amount, String date, String paidBy) {
        this.studentId = studentId;
        this.transactionId = transactionId;
        this.receiptNo = receiptNo;
        this.frequencyName = frequencyName;
        this.academicYear = academicYear;
        this.amount = amount;
        this.date = date;
        this.paidBy = paidBy;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getFrequencyName() {
        return frequencyName;
    }

    public String getAcademicYear() {
        return academicYear;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getPaidBy() {
        return paidBy;
    }
}
