/*
 * Gathers a user's profile, school, class, parent contacts, sync time and payment settings into
 * one object that Java serialization writes out whole, image bytes included. The two constructors
 * fill different sets of fields. The shorter one sets a single MobileNumber. The longer one sets
 * separate father and mother numbers, a roll number, payment history and school website instead.
 * HasMultiHeadPayment and the four fields below it appear in neither constructor, so they read
 * null until their setters are called.
 */
package com.alsania.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's structure. Adding,
 * removing or retyping a field changes that value, and objects serialized before the change then
 * fail to deserialize.
 */
public class UserClass implements Serializable {

    private String UserId;
    private String Username;
    private String Password;
    /**
     * Raw image bytes, held beside UserImageUrl; the two are set independently and nothing here
     * keeps them consistent.
     */
    private byte[] UserImage;
    private String UserImageUrl;
    private String AdmissionNumber;
    private String Name;
    private String Gender;
    private String ClassNumber;
    private String FatherName;
    private String MotherName;
    private String MobileNumber;
    private String Address;
    private String ClassId;
    /**
     * Previous sync time, stored exactly as given; no method here parses or checks it.
     */
    private String PrevSyncDt;
    private String SchoolCode;
    private String PaymentType;
    /**
     * A flag kept as text rather than a boolean, so callers must compare it against the exact
     * string they expect; HasMultiHeadPayment and allowPartialPayment work the same way.
     */
    private String HasPaymentPending;
    private String FatherMobileNumber;
    private String MotherMobileNumber;
    private String RollNo;
    private String PaymentHistory;
    private String SchoolWebSite;
    private String HasMultiHeadPayment;

    /**
     * These four are filled only through their setters, never by a constructor.
     */
    private String moodleUsername;
    private String moodlePassword;
    private String paymentProvider;
    private String allowPartialPayment;

    public UserClass() {
    }

    // The last argument is accepted but not stored.
    public UserClass(String userId, String username, String password, String userImageUrl, byte[] userImage,
                     String admissionNumber, String name, String gender, String classNumber,
                     String fatherName, String motherName, String mobileNumber, String address, String classId,
                     String prevSyncDt, String schoolCode, String paymentType, String hasPaymentPending,
                     String unused) {
        // Leaves FatherMobileNumber, MotherMobileNumber, RollNo, PaymentHistory, SchoolWebSite and
        // HasMultiHeadPayment null; MobileNumber is the only contact number this form fills.
        UserId = userId;
        Username = username;
        Password = password;
        UserImageUrl = userImageUrl;
        // Stores the given array itself, so later edits to it by the caller change this user's
        // image.
        UserImage = userImage;
        AdmissionNumber = admissionNumber;
        Name = name;
        Gender = gender;
        ClassNumber = classNumber;
        FatherName = fatherName;
        MotherName = motherName;
        MobileNumber = mobileNumber;
        Address = address;
        ClassId = classId;
        PrevSyncDt = prevSyncDt;
        SchoolCode = schoolCode;
        PaymentType = paymentType;
        HasPaymentPending = hasPaymentPending;
    }

    /**
     * Fills separate father and mother mobile numbers, roll number, payment history and website.
     * It leaves MobileNumber null, so getMobileNumber returns null for users built this way.
     */
    public UserClass(String userId, String username, String password, String userImageUrl, byte[] userImage,
                     String admissionNumber, String name, String gender, String classNumber,
                     String fatherName, String motherName, String fatherMobileNumber,
                     String motherMobileNumber, String rollNo, String address, String classId,
                     String prevSyncDt, String schoolCode, String paymentType, String hasPaymentPending,
                     String paymentHistory, String schoolWebsite) {
        UserId = userId;
        Username = username;
        Password = password;
        UserImageUrl = userImageUrl;
        UserImage = userImage;
        AdmissionNumber = admissionNumber;
        Name = name;
        Gender = gender;
        ClassNumber = classNumber;
        FatherName = fatherName;
        MotherName = motherName;
        FatherMobileNumber = fatherMobileNumber;
        MotherMobileNumber = motherMobileNumber;
        RollNo = rollNo;
        Address = address;
        ClassId = classId;
        PrevSyncDt = prevSyncDt;
        SchoolCode = schoolCode;
        PaymentType = paymentType;
        HasPaymentPending = hasPaymentPending;
        PaymentHistory = paymentHistory;
        SchoolWebSite = schoolWebsite;
    }

    public String getSchoolCode() {
        return SchoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        SchoolCode = schoolCode;
    }

    public String getUserImageUrl() {
        return UserImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        UserImageUrl = userImageUrl;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    /**
     * Returns the internal array rather than a copy; editing it changes this object's image too.
     */
    public byte[] getUserImage() {
        return UserImage;
    }

    /**
     * Keeps the caller's array reference, matching the constructors, so the caller and this object
     * share one array.
     */
    public void setUserImage(byte[] userImage) {
        UserImage = userImage;
    }

    public String getAdmissionNumber() {
        return AdmissionNumber;
    }

    public void setAdmissionNumber(String admissionNumber) {
        AdmissionNumber = admissionNumber;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getGender() {
        return Gender;
    }

    public String getPaymentHistory() {
        return PaymentHistory;
    }

    public void setPaymentHistory(String paymentHistory) {
        PaymentHistory = paymentHistory;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getClassNumber() {
        return ClassNumber;
    }

    public void setClassNumber(String classNumber) {
        ClassNumber = classNumber;
    }

    public String getFatherName() {
        return FatherName;
    }

    public void setFatherName(String fatherName) {
        FatherName = fatherName;
    }

    public String getMotherName() {
        return MotherName;
    }

    public void setMotherName(String motherName) {
        MotherName = motherName;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public String getPrevSyncDt() {
        return PrevSyncDt;
    }

    public void setPrevSyncDt(String prevSyncDt) {
        PrevSyncDt = prevSyncDt;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getHasPaymentPending() {
        return HasPaymentPending;
    }

    public void setHasPaymentPending(String hasPaymentPending) {
        HasPaymentPending = hasPaymentPending;
    }

    public String getFatherMobileNumber() {
        return FatherMobileNumber;
    }

    public void setFatherMobileNumber(String fatherMobileNumber) {
        FatherMobileNumber = fatherMobileNumber;
    }

    public String getMotherMobileNumber() {
        return MotherMobileNumber;
    }

    public void setMotherMobileNumber(String motherMobileNumber) {
        MotherMobileNumber = motherMobileNumber;
    }

    public String getRollNo() {
        return RollNo;
    }

    public void setRollNo(String rollNo) {
        RollNo = rollNo;
    }

    public String getSchoolWebSite() {
        return SchoolWebSite;
    }

    public void setSchoolWebSite(String schoolWebSite) {
        SchoolWebSite = schoolWebSite;
    }

    public String getHasMultiHeadPayment() {
        return HasMultiHeadPayment;
    }

    public void setHasMultiHeadPayment(String hasMultiHeadPayment) {
        HasMultiHeadPayment = hasMultiHeadPayment;
    }

    public String getMoodleUsername() {
        return moodleUsername;
    }

    public void setMoodleUsername(String moodleUsername) {
        this.moodleUsername = moodleUsername;
    }

    public String getMoodlePassword() {
        return moodlePassword;
    }

    public void setMoodlePassword(String moodlePassword) {
        this.moodlePassword = moodlePassword;
    }

    public String getPaymentProvider() {
        return paymentProvider;
    }

    public void setPaymentProvider(String paymentProvider) {
        this.paymentProvider = paymentProvider;
    }

    public String getAllowPartialPayment() {
        return allowPartialPayment;
    }

    public void setAllowPartialPayment(String allowPartialPayment) {
        this.allowPartialPayment = allowPartialPayment;
    }
}
