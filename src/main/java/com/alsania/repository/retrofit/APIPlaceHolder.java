/*
 * Declares the HTTP endpoints that the repository layer calls through Retrofit, one abstract
 * method per server action. Retrofit turns each method into a Call. Its relative path is resolved
 * against the instance's base URL, and its parameters become URL query pairs; the three @Url
 * methods instead take a whole address at call time. Every method is a GET and yields the raw
 * response as a Gson JsonElement, so parsing into models happens in the callers. No request is
 * sent until the returned Call is executed or enqueued, and each Call can run only once.
 */
package com.alsania.repository.retrofit;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Holds no state and no implementation of its own; Retrofit.create builds the implementation.
 * Query keys are sent exactly as written, so their mixed casing (ClassId here, Classid or
 * Studentid elsewhere) is part of each request.
 */
public interface APIPlaceHolder {

    /**
     * Retrofit URL-encodes query values, and a null argument drops that key from the request
     * instead of sending an empty value; the academic year travels under the PatternId key.
     */
    @GET("GetStudentAllLeaveRequest")
    Call<JsonElement> getAllLeaveRequests(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("PatternId") String academicyear
    );

    /**
     * The date is a plain string with no format enforced here, so callers must supply whatever
     * format the server parses.
     */
    @GET("ViewRemark")
    Call<JsonElement> getRemarks(
            @Query("SchoolCode") String schoolCode,
            @Query("RStudentId") String studId,
            @Query("RDate") String currentDate
    );

    /**
     * For example, schoolCode "S1" and classId "7" produce a GET to the base URL plus
     * GetTimeTable?SchoolCode=S1&ClassId=7, with pairs in parameter order.
     */
    @GET("GetTimeTable")
    Call<JsonElement> getClassTimetable(
            @Query("SchoolCode") String schoolCode,
            @Query("ClassId") String classId
    );

    @GET("GetAttendance")
    Call<JsonElement> getAttendanceDetails(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId
    );

    /**
     * The month, its start date and its end date are three independent strings; nothing here
     * checks that the dates fall in that month, so callers must keep them consistent.
     */
    @GET("GetStudentMonthWiseAttendance")
    Call<JsonElement> getStudentMonthlyAttendance(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("Month") String month,
            @Query("MonthStartDate") String monthStartDate,
            @Query("MonthEndDate") String monthEndDate
    );

    // attendance one
    @GET("GetAttSession")
    Call<JsonElement> getSessions(
            @Query("SchoolCode") String schoolCode,
            @Query("ClassId") String classId
    );

    /**
     * Sends both the chosen from and to frequency values and their indexes, seven query pairs in
     * all. The Java parameter names differ from the keys, so only the annotation strings decide
     * what is sent.
     */
    @GET("GetFrequency")
    Call<JsonElement> getFrequencyAndHead(
            @Query("SchoolCode") String schoolCode,
            @Query("Acyear") String academicyear,
            @Query("StudentId") String studentId,
            @Query("SelectedFromFrequency") String selectedFromFrequency,
            @Query("SelectedToFrequency") String selectedToFrequency,
            @Query("SelectIndexFromFrequency") String selectedFrequencyIndex,
            @Query("SelectIndexToFrequency") String selectFrequencyToIndex
    );

    /**
     * Saving a leave request is also a GET, so the free-text reason is URL-encoded into the query
     * string and a long reason lengthens the URL.
     */
    @GET("SaveLeaveRequest")
    Call<JsonElement> sendNewLeaveRequest(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("ClassId") String classId,
            @Query("DateFrom") String fromDate,
            @Query("DateTo") String toDate,
            @Query("SessionFrom") String sessionFrom,
            @Query("SessionTo") String sessionTo,
            @Query("LeaveReason") String leaveReason,
            @Query("PatternId") String academicyear
    );

    /**
     * IsStaff is a string, not a boolean, so callers pass its textual form directly.
     */
    @GET("ViewCircular")
    Call<JsonElement> getCirculars(
            @Query("SchoolCode") String schoolCode,
            @Query("IsStaff") String isStaff,
            @Query("ClassId") String classId,
            @Query("CircularDate") String currentDate
    );
    @GET("GetHomework")
    Call<JsonElement> getHomeWorks(
            @Query("SchoolCode") String schoolCode,
            @Query("ClassId") String classId,
            @Query("HomeworkDate") String currentDate
    );

    /**
     * This endpoint and the next spell the class key Classid, unlike the ClassId used by most
     * other calls.
     */
    @GET("GetAllExamName")
    Call<JsonElement> getExamsForSyllabus(
            @Query("SchoolCode") String schoolCode,
            @Query("Classid") String classId
    );

    @GET("GetExamSyllabus")
    Call<JsonElement> getExamSyllabus(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("Classid") String classId,
            @Query("Groupid") String examId
    );


    /**
     * This and the next two exam-mark methods take the same three parameters and differ only in
     * the path requested; the caller decides which one runs.
     */
    @GET("GetAllExamMarksSTJOSSLM")
    Call<JsonElement> getExamMarksForStJosephSalem(@Query("SchoolCode") String schoolCode,
                                    @Query("StudentId") String studId,
                               @Query("IsActivity") String isActivity);

    @GET("GetExamMarksAllComponent")
    Call<JsonElement> getExamMarksForHolyAngelsCBSE(@Query("SchoolCode") String schoolCode,
                                               @Query("StudentId") String studId,
                                               @Query("IsActivity") String isActivity);


    @GET("GetAllExamMarks")
    Call<JsonElement> getExamMarks(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("IsActivity") String isActivity
    );

    /**
     * Takes only the school code and returns, as JSON, whatever the server answers for it.
     */
    @GET("GetSchoolMobileServiceURL")
    Call<JsonElement> getServiceURL(
            @Query("SchoolCode") String schoolCode
    );

    @GET
    Call<JsonElement> getJokes(
            @Url String url
    );

    @GET
    Call<JsonElement> getDrawings(
            @Url String url
    );

    @GET
    Call<JsonElement> getLatestNews(
            @Url String url
    );

    /**
     * The credentials are ordinary query parameters named sUsername and sPassword, so they are
     * URL-encoded into the request line like every other value here.
     */
    @GET("UserRegister")
    Call<JsonElement> loginResponse(
            @Query("SchoolCode") String schoolCode,
            @Query("sUsername") String email,
            @Query("sPassword") String password
    );

    /**
     * Passes the isAppRequest argument under the MobilePasswordUpdate key; the server defines
     * which values it accepts.
     */
    @GET("ChangePassword")
    Call<JsonElement> getChangePasswordRequest(
            @Query("SchoolCode") String schoolCode,
            @Query("UserId") String studId,
            @Query("Password") String password,
            @Query("RoleId") String roleId,
            @Query("MobilePasswordUpdate") String isAppRequest
    );

    @GET("GetSelectedProfileFields")
    Call<JsonElement> getProfileFieldsToUpdate(
            @Query("SchoolCode") String schoolCode,
            @Query("Studentid") String studId
    );
    /**
     * FieldValues and FieldValuestxt are separate keys; passing null for either omits it rather
     * than sending it empty.
     */
    @GET("UpdateProfileFields")
    Call<JsonElement> uploadProfileFields(
        @Query("SchoolCode") String schoolCode,
        @Query("Studentid") String studId,
        @Query("Classid") String classId,
        @Query("FieldId") String fieldId,
        @Query("FieldValues") String fieldValues,
        @Query("FieldValuestxt") String fieldValuesTxt
    );

    @GET("UpdateRequestStatus")
    Call<JsonElement> updateRequestStatus(
            @Query("SchoolCode") String schoolCode,
            @Query("Studentid") String studId,
            @Query("Requestid") String requestId
    );
    /**
     * Overloaded with the next method. Java picks the overload by argument count at compile time,
     * so the two-argument call hits GetFeeDueAcyear and the three-argument call hits
     * GetFeeDueAcademicyear, two different server paths.
     */
    @GET("GetFeeDueAcyear")
    Call<JsonElement> getFeeDueAcademicYear(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId
    );

    /**
     * Passing null as the grade category still calls this path but, because Retrofit omits null
     * query values, sends no StudentGradeCategory key.
     */
    @GET("GetFeeDueAcademicyear")
    Call<JsonElement> getFeeDueAcademicYear(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("StudentGradeCategory") String studentGradeCategory
    );

    @GET("GetStudentFeePaidACYear")
    Call<JsonElement> getStudentFeePaidACYear(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId
    );

    /**
     * This and the receipt-wise call below take identical parameters and differ only in the server
     * path.
     */
    @GET("GetStudentFeePaidDetails")
    Call<JsonElement> getStudentFeePaidDetails(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("Academicyear") String academicYear
    );

    @GET("GetReceiptWiseStudentFeePaidDetails")
    Call<JsonElement> getStudentHeadWiseFeePaidDetails(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("Academicyear") String academicYear
    );

    @GET("GetAcademicyearFeeDetails")
    Call<JsonElement> getAcdemicYearFeeDetails(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("Acyear") String acYear,
            @Query("ClassId") String classId
    );

    /**
     * PID and FrequencyId are passed through as opaque strings alongside the year and class.
     */
    @GET("GetAtomMultiHeadFeeDetails")
    Call<JsonElement> getAtomMultiProductInfo(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("Acyear") String acYear,
            @Query("FrequencyId") String frequencyId,
            @Query("ClassId") String classId,
            @Query("PID") String pid
    );

    @GET("GetAcademicyearFeeDetailsOnlinePayment")
    Call<JsonElement> getACYearFeeDetailsOnlinePayment(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("Acyear") String acYear,
            @Query("ClassId") String classId
    );

    /**
     * This and the next two fee-collection calls send the same nine keys to different paths. The
     * third adds an Editefeedetails value, so callers choose among them by path and by whether
     * that extra value is needed.
     */
    @GET("CollectFee")
    Call<JsonElement> postFeeCollectionDetails(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentClassId") String classId,
            @Query("StudentId") String studId,
            @Query("Acyear") String acYear,
            @Query("AcyearId") String acYearId,
            @Query("FrequencyId") String frequencyId,
            @Query("TotalCollection") String totalAmount,
            @Query("Orderid") String orderNumber,
            @Query("PayuMoneyId") String payuMoneyId
    );

    @GET("CollectFeeOnlinePayment")
    Call<JsonElement> collectionFeeDetails(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentClassId") String classId,
            @Query("StudentId") String studId,
            @Query("Acyear") String acYear,
            @Query("AcyearId") String acYearId,
            @Query("FrequencyId") String frequencyId,
            @Query("TotalCollection") String totalAmount,
            @Query("Orderid") String orderNumber,
            @Query("PayuMoneyId") String payuMoneyId
    );

    @GET("CollectFeesOnlinePayment")
    Call<JsonElement> collectionFeesDetails(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentClassId") String classId,
            @Query("StudentId") String studId,
            @Query("Acyear") String acYear,
            @Query("AcyearId") String acYearId,
            @Query("FrequencyId") String frequencyId,
            @Query("TotalCollection") String totalAmount,
            @Query("Orderid") String orderNumber,
            @Query("PayuMoneyId") String payuMoneyId,
            @Query("Editefeedetails") String editeFeeDetails
    );

    @GET("GetClassPaymentdetails")
    Call<JsonElement> getPaymentGatewayDetails(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("Acyear") String acYear,
            @Query("ClassId") String classId
    );

    @GET("GetVideoMeetDetails")
    Call<JsonElement> getOnlineClasses(
            @Query("SchoolCode") String schoolCode,
            @Query("Date") String date,
            @Query("ClassId") String classId
    );

    @GET("GetCurrentDateVoiceMessages")
    Call<JsonElement> getVoiceMessages(
            @Query("SchoolCode") String schoolCode,
            @Query("ClassId") String classId,
            @Query("PrevSyncDate") String prevSyncDate,
            @Query("StudentID") String studId
    );

    /**
     * Unlike most calls here, no SchoolCode is sent; all eight values go to the Generatehash path
     * as query pairs.
     */
    @GET("Generatehash")
    Call<JsonElement> payUMoneyHashGeneration(
            @Query("TotalAmount") String totalAmount,
            @Query("StudentName") String studName,
            @Query("Mobile") String mobile,
            @Query("Frmail") String email,
            @Query("ProductInfo") String productInfo,
            @Query("MerchantId") String merchantId,
            @Query("TransactionId") String transactionId,
            @Query("SaltId") String saltId
    );
    /**
     * Needs no class id itself; it sends only school, student and academic year.
     */
    @GET("GetSelectedYearClassId")
    Call<JsonElement> getAcYearClassId(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("Acyear") String acYear
    );

    /**
     * Has no parameters, so the request is just the base URL plus GetServerDateandTime.
     */
    @GET("GetServerDateandTime")
    Call<JsonElement> getServerDateTime();

    @GET("GetCBSEExamTimeTable")
    Call<JsonElement> getCBSEExamTimetable(
            @Query("SchoolCode") String schoolCode,
            @Query("ClassId") String classId,
            @Query("IsActivity") String isActivity
    );


    /**
     * Limit is a string, so any numeric count must be converted by the caller before the call.
     */
    @GET("GetClinicalRecords")
    Call<JsonElement> getMedicalRecords(
            @Query("SchoolCode") String Schoolcode,
            @Query("FilterBy") String FilterBy,
            @Query("Limit") String Limit,
            @Query("FilterValue") String FilterValue
    );

    /**
     * Sends the new email and mobile number as query pairs; a null argument omits its key.
     */
    @GET("UpdateEmailandPhone")
    Call<JsonElement> updateEmailPhoneNumber(
            @Query("SchoolCode") String schoolCode,
            @Query("StudentId") String studId,
            @Query("EmailId") String emailId,
            @Query("MobileNo") String mobileNo
    );


}
