/*
 * Describes one editable profile field. Its identity, label, default value and input rules come
 * from the constructor. Status, reason, selection and the sub-field list are filled in later
 * through setters.
 */
package com.alsania.models;

import java.util.ArrayList;
import java.util.List;

/** One profile field that the parent may ask to update. */
public class FieldValueBean {

    private String fieldId;
    private String fieldName;
    private String defValue;
    private String fieldType;
    private String fieldValidation;
    private String inputType;
    /**
     * The maximum length stays a string, so a caller needs to parse it before using it as a
     * number.
     */
    private String maxLength;
    /**
     * Start as empty strings, so getStatus returns "" rather than null until a status is set.
     */
    private String status = "";
    private String reason = "";
    /**
     * false until setSelected is called.
     */
    private boolean selected;
    /**
     * Starts empty; getSubFieldList returns this list itself, so adding to it changes the bean.
     */
    private List<NameValueBean> subFieldList = new ArrayList<>();

    public FieldValueBean(String fieldId, String fieldName, String defValue, String fieldType, String fieldValidation, String inputType, String maxLength) {
        this.fieldId = fieldId;
        this.fieldName = fieldName;
        this.defValue = defValue;
        this.fieldType = fieldType;
        this.fieldValidation = fieldValidation;
        this.inputType = inputType;
        this.maxLength = maxLength;
    }

    public String getFiledId() {
        return fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getDefValue() {
        return defValue;
    }

    /**
     * The default value is the only constructor argument that can be changed afterwards.
     */
    public void setDefValue(String defValue) {
        this.defValue = defValue;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getFieldValidation() {
        return fieldValidation;
    }

    public String getInputType() {
        return inputType;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<NameValueBean> getSubFieldList() {
        return subFieldList;
    }

    public void setSubFieldList(List<NameValueBean> subFieldList) {
        this.subFieldList = subFieldList;
    }
}
