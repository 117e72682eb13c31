/*
 * One fee head: its id and name, total amount, total and given discounts, late fee, paid and
 * yet-to-pay amounts, plus a selected flag. All amounts are Strings stored exactly as received.
 * The two constructors differ only in selected; the eight-argument one leaves it false.
 */
package com.alsania.models;

public class Head {
    private String headId;
    private String headName;
    private String totalAmount;
    /**
     * Receives the totalDiscount constructor argument; givenDiscount is a separate value with its
     * own setter.
     */
    private String discount;
    private String givenDiscount;
    private String paid;
    private String late;
    private String yetToPay;
    /**
     * Defaults to false; only setSelected or the nine-argument constructor change it.
     */
    private boolean selected;

    /**
     * The parameter order puts late before paid, unlike the field order, so callers pass the late
     * fee sixth and the paid amount seventh. Passing them the other way round compiles but swaps
     * the two values.
     */
    public Head(String headId, String headName, String totalAmount, String totalDiscount, String givenDiscount, String late, String paid, String yetToPay){
        this.headId = headId;
        this.headName = headName;
        this.totalAmount = totalAmount;
        this.discount = totalDiscount;
        this.givenDiscount = givenDiscount;
        this.late = late;
        this.paid = paid;
        this.yetToPay = yetToPay;
    }

    /**
     * Same assignments as the eight-argument constructor plus the starting selected state; for
     * example, passing true builds a head whose isSelected() already returns true.
     */
    public Head(String headId, String headName, String totalAmount, String totalDiscount, String givenDiscount, String late, String paid, String yetToPay, boolean selected){
        this.headId = headId;
        this.headName = headName;
        this.totalAmount = totalAmount;
        this.discount = totalDiscount;
        this.givenDiscount = givenDiscount;
        this.late = late;
        this.paid = paid;
        this.yetToPay = yetToPay;
        this.selected = selected;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getYetToPay() {
        return yetToPay;
    }

    public void setYetToPay(String yetToPay) {
        this.yetToPay = yetToPay;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getGivenDiscount() {
        return givenDiscount;
    }

    public void setGivenDiscount(String givenDiscount) {
        this.givenDiscount = givenDiscount;
    }
}
