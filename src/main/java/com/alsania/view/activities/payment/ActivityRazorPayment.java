/*
 * Shows the fee due for the signed-in student, by academic year, and takes payment for the
 * selected installments through the Razorpay checkout, then reports the result to the school
 * server. Data moves through a chain of asynchronous Retrofit calls: the fee-due years fill the
 * spinner, a spinner selection fetches the class id, and the class id fetches the fee rows and
 * then the payment instructions. Pay Now fetches the gateway credentials, creates a Razorpay order
 * with a Volley POST, opens checkout, and on success posts the order and payment ids back to the
 * server. The steps share the AppUtils session globals, the selected year bean, the class id, the
 * fee adapter's selection list and one progress dialog field.
 */
package com.alsania.view.activities.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alsania.R;
import com.alsania.adapters.AcademicAdapter;
import com.alsania.adapters.AcademicYearFeeInfoAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.models.FeeDueAcademicYearBean;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for the pay buttons and instruction text, its own spinner
 * listener, and the Razorpay result listener, so checkout results come back to onPaymentSuccess
 * and onPaymentError on this instance.
 */
public class ActivityRazorPayment extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, PaymentResultWithDataListener {

    /**
     * Used as the log tag and also as the title of the transaction result dialog in
     * handleResultOfPostPaidFeeInfo.
     */
    public static String TAG = "ActivityRazorPayment";
    /**
     * Each Call field holds the most recently enqueued request of its kind. Of these, only
     * mGetUpdateEmailPhoneNumber is ever cancelled, from the Cancel role of the update dialog's
     * button.
     */
    private Call<JsonElement> mFeeDueACYearRequest;
    private Call<JsonElement> mAcYearFeeInfo;
    private Call<JsonElement> mGetCollectFeeDetails;
    private Call<JsonElement> mGetUpdateEmailPhoneNumber;
    private Spinner mSpAcademicYear;
    private ListView mLytAcademicFeeInfo;
    private RelativeLayout mLytPayment;
    private TextView mTvNoPaymentData;
    private Context mContext;
    private APIPlaceHolder mAPIPlaceHolder;
    private Dialog mDialog;
    /**
     * The year picked in the spinner, set in onItemSelected. Every later request, the
     * pending-amount flag check and the partial payment intent read it, so it is null until the
     * spinner reports a first selection.
     */
    private FeeDueAcademicYearBean mAcademicYearBean;
    private Button mButtonPayNow, mButtonPayPartialFee;
    private int positionOfCurrentYearSelection;
    /**
     * Holds the HTML payment instruction from the gateway details. While it is empty, each
     * successful fee load calls getFeeInstructions again. Once it is filled it is not requested
     * again for this activity.
     */
    private String mStrPaymentInstruction = "";
    private Call<JsonElement> mGetACYearClassIdRequest;
    private Call<JsonElement> mGetPaymentGatewayInfo;
    /**
     * Class id for the selected year. It is reset to "" before each lookup and on every lookup
     * failure, and the fee request is only sent once it is non-empty.
     */
    private String mAcYearClassId = "";
    /**
     * Rebuilt whenever a non-empty fee list arrives. Its selectedDataList supplies the total
     * amount and the frequency ids used for the order, the checkout and the server upload.
     */
    private AcademicYearFeeInfoAdapter mAdapter;
    /**
     * The three ids are filled from PaymentData in onPaymentSuccess. The order and payment ids are
     * posted to the server; the signature is only written to the log.
     */
    private String mStrOrderId = "";
    private String mStrPaymentId = "";
    private String mStrSignature = "";
    private TextView mTextViewInstructionTitle, mTextViewReadMore, mTextViewPaymentInstruction;
    /**
     * True while an email/phone update request is in flight. The update dialog's button reads it
     * to choose between starting a request and cancelling the one that is running.
     */
    private boolean mIsUpdatingEmailPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razor_payment);

        mContext = this;

        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        // setStatusBarColor exists only from API 21, hence the check. The translucent status flag
        // is cleared first, so the transparent colour applies to a normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(ActivityRazorPayment.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mButtonPayNow = findViewById(R.id.btn_pay_now);

        mLytPayment = findViewById(R.id.lytRazorPayment);
        mSpAcademicYear = findViewById(R.id.sp_academic_year);
        mLytAcademicFeeInfo = findViewById(R.id.listview);
        mTvNoPaymentData = findViewById(R.id.tv_no_payment_data);

        final Toolbar toolbar = findViewById(R.id.toolbarRazorPayment);

        mTextViewPaymentInstruction = findViewById(R.id.textViewPaymentInstruction);
        mTextViewReadMore = findViewById(R.id.textViewReadMore);
        mTextViewInstructionTitle = findViewById(R.id.textView);
        // The instruction title, text and read-more link stay hidden until getFeeInstructions
        // receives a non-empty PAYMENTINSTRUCTION.
        mTextViewInstructionTitle.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setVisibility(View.GONE);
        mTextViewReadMore.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setText("");

        // Html.fromHtml with a mode flag was added in API 24. Older devices use the
        // single-argument form, which renders the same underline.
        if(Build.VERSION.SDK_INT >= 24){
            mTextViewInstructionTitle.setText( Html.fromHtml("<u>Payment Instruction : </u>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>"));
        }

        // Both the instruction preview and the read-more link route to onClick, which opens the
        // full instruction text in a dialog.
        mTextViewPaymentInstruction.setOnClickListener(this);
        mTextViewReadMore.setOnClickListener(this);

        // The toolbar's navigation icon behaves exactly like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The listener is registered before any adapter is set, so the selection the spinner
        // reports after handleResultOfFreeDueAcademicYear installs the year list is caught and
        // starts the fee loading chain.
        mSpAcademicYear.setOnItemSelectedListener(this);

        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        // When offline at start, the payment layout is replaced by the no-data text, and this
        // screen offers no retry.
        if (AppUtils.isOnline(mContext)) {
            callGetFreeDueAcademicYear();

        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);

        }

        mButtonPayNow = findViewById(R.id.btn_pay_now);
        mButtonPayPartialFee = findViewById(R.id.btn_pay_partial);
        mButtonPayNow.setOnClickListener(this);
        mButtonPayPartialFee.setOnClickListener(this);
        // The buttons show only when online payment is enabled (G_PAYMENT_TYPE "1"). The partial
        // button also needs G_ALLOW_PARTIAL_PAYMENT "1". The fee and gateway responses later set
        // these visibilities again from their own status codes.
        if (AppUtils.G_PAYMENT_TYPE.equals("1")) {
            mButtonPayNow.setVisibility(View.VISIBLE);
            mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
        } else {
            mButtonPayNow.setVisibility(View.GONE);
            mButtonPayPartialFee.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Pay Now checks in order: at least one fee row selected, then both father phone and email
        // present, then a grade category. For example, with an empty email the update dialog opens
        // and payment does not start; after a successful update the user taps Pay Now again.
        if (v.getId() == R.id.btn_pay_now) {

            if (mAdapter != null && mAdapter.selectedDataList != null && mAdapter.selectedDataList.size() > 0) {
                if (AppUtils.G_FATHER_PHONE_NUMBER.equals("") || AppUtils.G_FATHER_EMAIL.equals("")) {
                    showEmailPhoneNumberUpdateDialog();
                } else if(AppUtils.G_GRADE_CATEGORY.equals("")){
                    AppUtils.showAlert(mContext,"Alert","Please contact your school inorder to process the payment and update the Grade Category");
                }else{
                    callGetPaymentGatewayInfo();
                }
            } else {
                Toast.makeText(this, "Please select the amount to pay.", Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.btn_pay_partial) {
            // Partial payment is handed to ActivityPartialPayment with the year name, year id and
            // looked-up class id. This needs mAcademicYearBean to be set by a prior spinner
            // selection; mAcYearClassId is passed as "" if the lookup failed.
            Intent mIntent = new Intent(mContext, ActivityPartialPayment.class);
            mIntent.putExtra("academic_year", mAcademicYearBean.getAcademicYear());
            mIntent.putExtra("academic_year_id", mAcademicYearBean.getAcademicYearId());
            mIntent.putExtra("class_id", mAcYearClassId);
            startActivity(mIntent);
        } else if (v.getId() == R.id.textViewPaymentInstruction || v.getId() == R.id.textViewReadMore) {
            // Shows the full instruction. It is still empty if getFeeInstructions has not yet
            // received one.
            AppUtils.showPaymentInstructionDialog(mContext, "Payment Instruction", mStrPaymentInstruction);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The bean is taken from the spinner's adapter at the reported position. It replaces any
        // earlier year for all later requests.
        positionOfCurrentYearSelection = position;
        mAcademicYearBean = (FeeDueAcademicYearBean) parent.getAdapter().getItem(position);

        // Each selection restarts the chain: class id lookup, then fee rows, then instructions if
        // none are loaded yet.
        if (AppUtils.isOnline(mContext)) {
            callGetAcYearClassId();
        } else {
            // When offline, the class id is cleared so that a later partial-payment tap passes ""
            // rather than the previous year's id.
            mAcYearClassId = "";
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> view) {

    }

    /**
     * Loads the academic years that have fees due for the school code and user id, orders them,
     * and hands the list to handleResultOfFreeDueAcademicYear. A progress dialog covers the
     * request and is hidden on every path.
     */
    public void callGetFreeDueAcademicYear() {
        mFeeDueACYearRequest = mAPIPlaceHolder.getFeeDueAcademicYear(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID);
        showProgressDialog();
        mFeeDueACYearRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A non-2xx reply leaves the spinner without an adapter, so no year is ever
                // selected and nothing further loads.
                if (!response.isSuccessful()) {
                    Log.d(TAG, call.request().url() + " \n " + response.message());
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }

                List<FeeDueAcademicYearBean> mAcademicYearList = new ArrayList<>();
                try {

                    Log.d(TAG, call.request().url() + " \n " + response.body().toString());

                    JSONObject jsonObjMain = new JSONObject(response.body().toString());
                    // Parsing here is lenient: an empty object or a missing FeeDueAcademicyear
                    // array yields an empty list, which the handler shows as "no fee due year
                    // details".
                    if (jsonObjMain.length() > 0) {
                        JSONArray jsonArray = jsonObjMain.optJSONArray("FeeDueAcademicyear");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            // n counts the years flagged with STARTYEAR "1". Flagged years are
                            // inserted at index n, so they keep their server order at the front,
                            // and the others are appended. Example: A(0), B(1), C(1) gives [A],
                            // then [B,A] with n=1, then [B,C,A].
                            int n = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.optJSONObject(i);
                                String Id = c.optString("ACADEMICYEARID");
                                String Name = c.optString("ACYEAR");
                                String startYear = c.optString("STARTYEAR");
                                FeeDueAcademicYearBean mAcYearInfo = new FeeDueAcademicYearBean(Id, Name);
                                // This flag later becomes the isAllowSelection value passed to the
                                // fee adapter for this year.
                                if (startYear.equals("1")) {
                                    mAcYearInfo.setHasPendingAmount(true);
                                    mAcademicYearList.add(n, mAcYearInfo);
                                    n++;
                                } else {
                                    mAcademicYearList.add(mAcYearInfo);
                                }
                            }
                        }
                    }
                    hideProgressDialog();
                    handleResultOfFreeDueAcademicYear(mAcademicYearList);

                } catch (Exception e) {
                    hideProgressDialog();
                    Log.d(TAG, call.request().url() + " \n " + e.getMessage());
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                Log.d(TAG, call.request().url() + " \n " + t.getMessage());
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });

    }

    /**
     * Looks up the class id for the selected year and, on success, starts
     * callGetAcademicYearFeeInfo. It needs mAcademicYearBean to be non-null.
     */
    public void callGetAcYearClassId() {
        mGetACYearClassIdRequest = mAPIPlaceHolder.getAcYearClassId(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID
                , mAcademicYearBean.getAcademicYear());
        showProgressDialog();
        // The id is cleared before the request, so a partial-payment tap during loading cannot use
        // the previous year's id.
        mAcYearClassId = "";
        mGetACYearClassIdRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    Log.d(TAG, call.request().url() + " \n " + response.message());
                    mAcYearClassId = "";
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }

                try {

                    Log.d(TAG, call.request().url() + " \n " + response.body().toString());

                    JSONObject jsonObjMain = new JSONObject(response.body().toString());
                    // Only the first element of ClassPaymentdetails is read. A missing array, an
                    // empty array or a missing key throws, and control goes to the catch with the
                    // id cleared.
                    jsonObjMain = jsonObjMain.getJSONArray("ClassPaymentdetails").getJSONObject(0);
                    String strStatusCode = jsonObjMain.getString("Status Code");

                    hideProgressDialog();

                    // "01" is the only status treated as success. A success with a blank ClassId
                    // stops the chain without any message; any other status shows a toast instead.
                    if (strStatusCode.equals("01")) { //status code check
                        mAcYearClassId = jsonObjMain.getString("ClassId");
                        if (!mAcYearClassId.equals("")) {
                            callGetAcademicYearFeeInfo();
                        }

                    } else {
                        Toast.makeText(mContext, "No fee details available", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    hideProgressDialog();
                    Log.d(TAG, call.request().url() + " \n " + e.getMessage());
                    mAcYearClassId = "";
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                Log.d(TAG, call.request().url() + " \n " + t.getMessage());
                mAcYearClassId = "";
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });

    }

    /**
     * Fetches the per-installment fee rows for the selected year and class id, fills the list, and
     * then triggers instruction loading when none is held.
     */
    public void callGetAcademicYearFeeInfo() {
        mAcYearFeeInfo = mAPIPlaceHolder
                .getACYearFeeDetailsOnlinePayment(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mAcYearFeeInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    Log.d(TAG, call.request().url() + " \n " + response.message());
                    hideProgressDialog();
                    // Every failure path passes null, which hides the fee list and shows a toast
                    // in addition to the alert.
                    handleResultOfAcademicFeeInfo(null);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }

                try {

                    Log.d(TAG, call.request().url() + " \n " + response.body().toString());

                    JSONObject jsonObjMain = new JSONObject(response.body().toString());
                    List<AcademicYearFeeInfo> mAcFeeInfoList = new ArrayList<>();
                    JSONArray jsonArray = jsonObjMain.getJSONArray("AcademicyearFeeDetails");

                    // The first row carries the Status Code. A non-"01" status hides both pay
                    // buttons and breaks out with an empty list, so handleResultOfAcademicFeeInfo
                    // then hides the list, and instructions are still requested below.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        if (i == 0) {
                            boolean isSuccess = c.getString("Status Code").equals("01");
                            if (!isSuccess) {
                                hideProgressDialog();
                                Toast.makeText(mContext, "No fee details", Toast.LENGTH_SHORT).show();
                                mButtonPayNow.setVisibility(View.GONE);
                                mButtonPayPartialFee.setVisibility(View.GONE);
                                break;
                            } else {
                                mButtonPayNow.setVisibility(View.VISIBLE);
                                mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
                            }
                        }
                        // Every row, including the status-bearing first one, becomes one list
                        // item. All values are kept as strings; YETTOPAY is later parsed as a
                        // whole number by getTotalAmount.
                        AcademicYearFeeInfo mAcFeeInfo = new AcademicYearFeeInfo();
                        mAcFeeInfo.setmFrequencyId(c.optString("FREQUENCYID"));
                        mAcFeeInfo.setmTermName(c.optString("TERM NAME"));
                        mAcFeeInfo.setmStudentId(c.optString("STUDENTID"));
                        mAcFeeInfo.setmTotalAmount(c.optString("TOTAL AMOUNT"));
                        mAcFeeInfo.setmDiscount(c.optString("DISCOUNT"));
                        mAcFeeInfo.setmPaid(c.optString("PAID"));
                        mAcFeeInfo.setmLateFee(c.optString("LATEFINE"));
                        mAcFeeInfo.setmYetToPay(c.optString("YETTOPAY"));
                        mAcFeeInfo.setmPaidStatus(c.optString("PAIDSTATUS"));

                        mAcFeeInfoList.add(mAcFeeInfo);
                    }
                    hideProgressDialog();
                    handleResultOfAcademicFeeInfo(mAcFeeInfoList);
                    // Instructions are fetched only while none are held. After one non-empty
                    // instruction arrives, switching years does not refresh it.
                    if(mStrPaymentInstruction.isEmpty()) {
                        getFeeInstructions();
                    }
                } catch (Exception e) {
                    hideProgressDialog();
                    Log.d(TAG, call.request().url() + " \n " + e.getMessage());
                    handleResultOfAcademicFeeInfo(null);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                Log.d(TAG, call.request().url() + " \n " + t.getMessage());
                handleResultOfAcademicFeeInfo(null);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });

    }

    /**
     * Uses the same gateway details endpoint as callGetPaymentGatewayInfo, but only to show the
     * payment instruction and reset button visibility; it never starts a payment. A non-2xx reply
     * is dropped without an alert.
     */
    public void getFeeInstructions() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder
                .getPaymentGatewayDetails(AppUtils.G_SCHOOLCODE
                        , AppUtils.G_USERID
                        , mAcademicYearBean.getAcademicYear()
                        , mAcYearClassId);
        showProgressDialog();
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    Log.d(TAG, call.request().url() + " \n " + response.message());
                    hideProgressDialog();
                    return;
                }

                try {

                    Log.d(TAG, call.request().url() + " \n " + response.body().toString());

                    JSONObject jsonObjMain = new JSONObject(response.body().toString());
                    JSONArray jsonArray = jsonObjMain.getJSONArray("ClassPaymentdetails");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        // The status check on the first row matches the other loaders. A non-"01"
                        // status hides the buttons and leaves mStrPaymentInstruction empty, so the
                        // next successful fee load asks again.
                        if (i == 0) {
                            boolean isSuccess = c.getString("Status Code").equals("01");
                            if (!isSuccess) {
                                hideProgressDialog();
                                mButtonPayNow.setVisibility(View.GONE);
                                mButtonPayPartialFee.setVisibility(View.GONE);
                                break;
                            } else {
                                mButtonPayNow.setVisibility(View.VISIBLE);
                                mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
                            }
                        }
                        // Each getString here throws JSONException when its key is absent, which
                        // sends control to the catch alert. When several rows arrive, the last
                        // row's instruction is the one kept.
                        mStrPaymentInstruction = c.getString("PAYMENTINSTRUCTION");
                        String strPID = c.getString("PID");
                        String strMERCHANT_ID = c.getString("MERCHANT_ID");
                        String strMERCHANT_KEY = c.getString("MERCHANT_KEY");
                        String strMERCHANT_SALT = c.getString("SALT");
                        String strGRADECATEGORY = c.getString("GRADECATEGORY");
                        String strPAYU_BASE_URL = c.getString("PAYU_BASE_URL");
                        String strTYPE = c.getString("TYPE");
                        String strPRODUCTID = c.getString("PRODUCTID");
                        String strCLIENTCODE = c.getString("CLIENTCODE");
                        String strCUSTOMERACCOUNTNO = c.getString("CUSTOMERACCOUNTNO");
                        String strHASHREQUESTKEY = c.getString("HASHREQUESTKEY");
                        String strHASHRESPONSEKEY = c.getString("HASHRESPONSEKEY");
                        String strHASMULTIACCOUNT = c.getString("HASMULTIACCOUNT");

                        // The instruction views are revealed only for non-empty text, rendered as
                        // HTML with the same API 24 split used in onCreate.
                        if (!mStrPaymentInstruction.isEmpty()) {
                            mTextViewInstructionTitle.setVisibility(View.VISIBLE);
                            mTextViewPaymentInstruction.setVisibility(View.VISIBLE);
                            mTextViewReadMore.setVisibility(View.VISIBLE);
                            if(Build.VERSION.SDK_INT >= 24){
                                mTextViewPaymentInstruction.setText(Html.fromHtml(mStrPaymentInstruction, Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                mTextViewPaymentInstruction.setText(Html.fromHtml(mStrPaymentInstruction));
                            }
                        }
                    }
                    hideProgressDialog();

                } catch (Exception e) {
                    hideProgressDialog();
                    Log.d(TAG, call.request().url() + " \n " + e.getMessage());
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                Log.d(TAG, call.request().url() + " \n " + t.getMessage());
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
            }
        });

    }

    /**
     * Fetches the merchant credentials for the selected year and class, then starts order creation
     * for the current selection total. This is reached only from the Pay Now checks in onClick.
     */
    public void callGetPaymentGatewayInfo() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder
                .getPaymentGatewayDetails(AppUtils.G_SCHOOLCODE
                        , AppUtils.G_USERID
                        , mAcademicYearBean.getAcademicYear()
                        , mAcYearClassId);
        showProgressDialog();
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    Log.d(TAG, call.request().url() + " \n " + response.message());
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }

                try {

                    Log.d(TAG, call.request().url() + " \n " + response.body().toString());

                    JSONObject jsonObjMain = new JSONObject(response.body().toString());
                    JSONArray jsonArray = jsonObjMain.getJSONArray("ClassPaymentdetails");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        if (i == 0) {
                            // On a non-"01" status, the method returns after a toast and hides the
                            // pay buttons, so no order is created.
                            boolean isSuccess = c.getString("Status Code").equals("01");
                            if (!isSuccess) {
                                hideProgressDialog();
                                Toast.makeText(mContext, "No payment details available", Toast.LENGTH_SHORT).show();
                                mButtonPayNow.setVisibility(View.GONE);
                                mButtonPayPartialFee.setVisibility(View.GONE);
                                return;
                            } else {
                                mButtonPayNow.setVisibility(View.VISIBLE);
                                mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
                            }
                        }
                        // The same key set as in getFeeInstructions must be present, or getString
                        // throws into the catch alert before any order is requested.
                        String strPID = c.getString("PID");
                        String strMERCHANT_ID = c.getString("MERCHANT_ID");
                        String strMERCHANT_KEY = c.getString("MERCHANT_KEY");
                        String strMERCHANT_SALT = c.getString("SALT");
                        String strGRADECATEGORY = c.getString("GRADECATEGORY");
                        String strPAYU_BASE_URL = c.getString("PAYU_BASE_URL");
                        String strTYPE = c.getString("TYPE");
                        String strPRODUCTID = c.getString("PRODUCTID");
                        String strCLIENTCODE = c.getString("CLIENTCODE");
                        String strCUSTOMERACCOUNTNO = c.getString("CUSTOMERACCOUNTNO");
                        String strHASHREQUESTKEY = c.getString("HASHREQUESTKEY");
                        String strHASHRESPONSEKEY = c.getString("HASHRESPONSEKEY");
                        String strHASMULTIACCOUNT = c.getString("HASMULTIACCOUNT");

                        // The dialog is hidden first because generateRazorPayOrderId shows its own
                        // progress dialog.
                        hideProgressDialog();

                        // Runs once per row in the array. The merchant id becomes the checkout
                        // key, and the merchant key and salt become the Basic auth credentials of
                        // the order request.
                        long amount = getTotalAmount();
                        generateRazorPayOrderId(amount, strMERCHANT_ID, strMERCHANT_KEY, strMERCHANT_SALT);
                    }

                } catch (Exception e) {
                    hideProgressDialog();
                    Log.d(TAG, call.request().url() + " \n " + e.getMessage());
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                Log.d(TAG, call.request().url() + " \n " + t.getMessage());
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });

    }

    /**
     * Collects the father's email and phone, posts them to the server, and on success stores them
     * locally. It does not continue to payment afterwards.
     */
    private void showEmailPhoneNumberUpdateDialog() {

        Dialog dialogUpdateEmailNumber = new Dialog(mContext);
        dialogUpdateEmailNumber.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogUpdateEmailNumber.setContentView(R.layout.dialog_update_email_phone);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogUpdateEmailNumber.getWindow();
        // The window can be null, so the full-width, wrap-height layout and the transparent
        // background are applied only when it exists. The transparent background lets the layout's
        // own shape show.
        if (window != null) {
            lp.copyFrom(dialogUpdateEmailNumber.getWindow().getAttributes());

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogUpdateEmailNumber.getWindow().setAttributes(lp);
            dialogUpdateEmailNumber.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // Not cancelable by back or outside touch; it closes only through the toolbar navigation
        // or a successful update.
        dialogUpdateEmailNumber.setCancelable(false);

        final Toolbar toolbar = dialogUpdateEmailNumber.findViewById(R.id.toolbarUpdate);
        final EditText editTextEmail = dialogUpdateEmailNumber.findViewById(R.id.editTextEmail);
        final EditText editTextNumber = dialogUpdateEmailNumber.findViewById(R.id.editTextNumber);
        final ProgressBar progressBar = dialogUpdateEmailNumber.findViewById(R.id.progressBar);
        final Button buttonUpdate = dialogUpdateEmailNumber.findViewById(R.id.buttonUpdate);

        // Prefilled with the current globals; when opened from Pay Now, at least one of them is
        // empty.
        editTextEmail.setText(AppUtils.G_FATHER_EMAIL);
        editTextNumber.setText(AppUtils.G_FATHER_PHONE_NUMBER);

        progressBar.setVisibility(View.GONE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogUpdateEmailNumber.dismiss();
            }
        });

        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap while a request is in flight cancels it. onFailure then sees isCanceled,
                // skips the alert, and resets the button, the flag and the progress bar.
                if (mIsUpdatingEmailPhone) {
                    if (mGetUpdateEmailPhoneNumber != null) mGetUpdateEmailPhoneNumber.cancel();
                    buttonUpdate.setText("Update");
                } else {

                    String strEmail = editTextEmail.getText().toString().trim();
                    String strPhoneNumber = editTextNumber.getText().toString().trim();
                    // The email must match Patterns.EMAIL_ADDRESS; the phone number is only
                    // checked to be non-empty after trimming.
                    if (!Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
                        editTextEmail.setError("* Please enter valid email id");
                        return;
                    }
                    if (strPhoneNumber.equals("")) {
                        editTextNumber.setError("* Please enter valid Phone number");
                        return;
                    }
                    if (AppUtils.isOnline(mContext)) {

                        // The flag is set before enqueueing, so a quick second tap takes the
                        // cancel branch instead of sending a duplicate request.
                        mIsUpdatingEmailPhone = true;
                        buttonUpdate.setText("Cancel");
                        progressBar.setVisibility(View.VISIBLE);

                        mGetUpdateEmailPhoneNumber = mAPIPlaceHolder
                                .updateEmailPhoneNumber(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID
                                        , strEmail, strPhoneNumber);
                        mGetUpdateEmailPhoneNumber.enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                                if (!response.isSuccessful()) {
                                    mIsUpdatingEmailPhone = false;
                                    buttonUpdate.setText("Update");
                                    progressBar.setVisibility(View.GONE);
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                    return;
                                }

                                try {
                                    JSONObject rootObject = new JSONObject(response.body().toString());
                                    JSONArray jsonArray = rootObject.getJSONArray("STATUS");
                                    String strStatus = "";
                                    JSONObject jsonObjectStatus = jsonArray.getJSONObject(0);
                                    strStatus = jsonObjectStatus.getString("Status");

                                    // This endpoint reports success with Status "02", unlike the
                                    // "01" used by the fee endpoints. Any other value shows the
                                    // failure alert and keeps the dialog open.
                                    if (strStatus.equals("02")) {
                                        AppUserHelper mUserHelper = new AppUserHelper(mContext);
                                        UserClass mUserClass = mUserHelper.getUserDetail(AppUtils.G_USERID);
                                        // Only the phone number is written into the stored user
                                        // record. The email is kept only in the global and in
                                        // shared preferences.
                                        mUserClass.setFatherMobileNumber(strPhoneNumber);

                                        mUserHelper.updateUser(AppUtils.G_USERID, mUserClass);

                                        AppUtils.G_FATHER_EMAIL = strEmail;
                                        AppUtils.G_FATHER_PHONE_NUMBER = strPhoneNumber;

                                        SharedPreferences mSharedPreferences = PreferenceManager
                                                .getDefaultSharedPreferences(mContext);
                                        SharedPreferences.Editor mEditor = mSharedPreferences.edit();

                                        // Both values are stored in the default shared preferences
                                        // under these exact keys, and the phone number is
                                        // concatenated with "" to force a string.
                                        mEditor.putString("father email", AppUtils.G_FATHER_EMAIL);
                                        mEditor.putString("father phone number", AppUtils.G_FATHER_PHONE_NUMBER + "");

                                        mEditor.apply();

                                        progressBar.setVisibility(View.GONE);
                                        dialogUpdateEmailNumber.dismiss();
                                        Toast.makeText(mContext, "Updated successfully", Toast.LENGTH_SHORT).show();
                                    }else{
                                        progressBar.setVisibility(View.GONE);
                                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name)
                                                , "Failed to update details");
                                    }

                                    // The button and flag are reset after both branches, so the
                                    // dialog can be used again after a server-side failure.
                                    buttonUpdate.setText("Update");
                                    mIsUpdatingEmailPhone = false;

                                } catch (JSONException e) {
                                    buttonUpdate.setText("Update");
                                    mIsUpdatingEmailPhone = false;
                                    progressBar.setVisibility(View.GONE);

                                    e.printStackTrace();

                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name)
                                            , "Failed to update details");
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                buttonUpdate.setText("Update");
                                mIsUpdatingEmailPhone = false;
                                progressBar.setVisibility(View.GONE);

                                // A call cancelled through the Cancel button also lands here. The
                                // check keeps a user-requested cancel from showing a failure
                                // alert.
                                if (!call.isCanceled()) {
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name)
                                            , "Failed to update details");
                                }

                            }
                        });

                    } else {
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name)
                                , "No Internet Connection");
                    }
                }

            }
        });

        dialogUpdateEmailNumber.show();
    }

    /**
     * This sets fee due academic year adapter to spinner
     * @param mAcademicYearList
     */
    public void handleResultOfFreeDueAcademicYear(List<FeeDueAcademicYearBean> mAcademicYearList) {
        // A non-empty list installs the spinner adapter, and the spinner's selection callback then
        // drives onItemSelected. An empty or null list hides the payment layout instead.
        if (mAcademicYearList != null && mAcademicYearList.size() > 0) {
            AcademicAdapter mAcademicAdapter = new AcademicAdapter(this, mAcademicYearList);
            mSpAcademicYear.setAdapter(mAcademicAdapter);
            mTvNoPaymentData.setVisibility(View.GONE);
            mLytPayment.setVisibility(View.VISIBLE);
        } else {
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, "No fee due year details available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * It sets fee details list
     * @param mAcademicYearFeeInfoList
     */
    public void handleResultOfAcademicFeeInfo(List<AcademicYearFeeInfo> mAcademicYearFeeInfoList) {
        if (mAcademicYearFeeInfoList != null && mAcademicYearFeeInfoList.size() > 0) {
            // The year's pending-amount flag, set from STARTYEAR "1" during loading, is passed to
            // the adapter as 1 or 0.
            int isAllowSelection = mAcademicYearBean.isHasPendingAmount() ? 1 : 0;
            mAdapter = new AcademicYearFeeInfoAdapter(this, R.layout.row_academic_year_fee_info
                    , mAcademicYearFeeInfoList
                    , isAllowSelection);
            mLytAcademicFeeInfo.setAdapter(mAdapter);
            mLytAcademicFeeInfo.setVisibility(View.VISIBLE);
        } else {
            // A null or empty list hides the list view, but mAdapter keeps whatever adapter was
            // built last.
            mLytAcademicFeeInfo.setVisibility(View.GONE);
            Toast.makeText(this, "No payment details available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This method is used to upload the details about the transaction to server
     */
    private void uploadFeeCollectionDetails() {

        // Runs after checkout reports success. It posts the year, installment ids, total and
        // Razorpay ids so the server can record the fee collection.
        showProgressDialog();

        // The year, total and frequency ids are read again from the current year bean and adapter
        // selection, not from values saved at checkout time.
        String academicYear = mAcademicYearBean.getAcademicYear();
        String academicYearId = mAcademicYearBean.getAcademicYearId();
        // This total is sent in whole units, without the "00" suffix used for Razorpay. Example:
        // 1500 here, against 150000 in the order. The class sent is the global AppUtils.G_CLASSID,
        // not mAcYearClassId.
        String totalAmount = String.valueOf(getTotalAmount());
        String frequencyId = getFrequencyId();
        mGetCollectFeeDetails = mAPIPlaceHolder.postFeeCollectionDetails(AppUtils.G_SCHOOLCODE
                , AppUtils.G_CLASSID, AppUtils.G_USERID
                , academicYear
                , academicYearId
                , frequencyId
                , totalAmount
                , mStrOrderId
                , mStrPaymentId);

        mGetCollectFeeDetails.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // The alert text says the transaction succeeded because checkout has already
                // confirmed payment by this point; only the server record failed.
                if (!response.isSuccessful()) {
                    Log.d(TAG, call.request().url() + " \n " + response.message());
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                    return;
                }

                try {

                    Log.d(TAG, call.request().url() + " \n " + response.body().toString());

                    JSONObject jsonObjMain = new JSONObject(response.body().toString());
                    // A missing or empty TransactionResult array leaves the status "", which
                    // handleResultOfPostPaidFeeInfo reports as a failed transaction.
                    JSONArray jsonArray = jsonObjMain.optJSONArray("TransactionResult");
                    String strStatus = "";

                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject c = jsonArray.optJSONObject(0);
                        strStatus = c.optString("Status");
                    }

                    hideProgressDialog();
                    handleResultOfPostPaidFeeInfo(strStatus);

                } catch (Exception e) {
                    hideProgressDialog();
                    Log.d(TAG, call.request().url() + " \n " + e.getMessage());
                    Log.e(TAG, "handleResult: " + e.toString());
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                Log.d(TAG, call.request().url() + " \n " + t.getMessage());
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
            }
        });

    }

    /**
     * This iterates through the selected data list from academic year adapter
     * and add each amount to make it as total amount
     *
     * @return Total amount to pay
     */
    private long getTotalAmount() {
        // Sums YETTOPAY over the selected rows. Example: rows of 1200 and 300 give 1500. Each
        // value must be a whole-number string, since "12.50" makes parseLong throw
        // NumberFormatException, and mAdapter must already exist.
        long totalAmount = 0;

        for (AcademicYearFeeInfo bean : mAdapter.selectedDataList) {
            totalAmount += Long.parseLong(bean.getmYetToPay());
        }

        return totalAmount;
    }

    /**
     * This method iterates through the selected data list from academic year adapter
     * and return the concatenated frequency Id list (used by server to uploads details)
     *
     * @return concatenated frequency Id list
     */
    private String getFrequencyId() {
        // Joins the selected rows' frequency ids with commas. Example: ids 3 and 7 build ",3,7",
        // and substring(1) returns "3,7". It needs at least one selected row, which the Pay Now
        // check ensures at the start of the flow.
        StringBuilder frequencyIdList = new StringBuilder();

        for (AcademicYearFeeInfo bean : mAdapter.selectedDataList) {
            frequencyIdList.append(",");
            frequencyIdList.append(bean.getmFrequencyId());
        }

        return frequencyIdList.substring(1);    // Remove the leading comma
    }

    /**
     * Builds the order request body; the amount is sent in currency subunits
     */
    private String getOrderIdParams(long amount) {
        // Builds the JSON for the Razorpay orders API with a fixed receipt value and automatic
        // capture.
        JSONObject rootObject = null;
        try {
            rootObject = new JSONObject();
            // Appending "00" to the string form turns whole rupees into paise for any whole long.
            // Example: 1500 becomes "150000", the same as multiplying by 100.
            rootObject.put("amount", amount + "00");
            rootObject.put("currency", "INR");
            rootObject.put("receipt", "order_rcptid_11");
            rootObject.put("payment_capture", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootObject.toString();
    }

    /**
     * This makes a request to razor payment server and generate a order ID.
     * Order ID is mandatory to start the payment gateway
     *
     * @param amount       total amount to pay
     * @param merchantId   key passed to the checkout
     * @param merchantKey  user name of the basic authorization
     * @param merchantSalt password of the basic authorization
     */
    private void generateRazorPayOrderId(long amount, final String merchantId, final String merchantKey, final String merchantSalt) {

        // Creates a Razorpay order over Volley with the merchant credentials, then opens checkout
        // with the returned order id. Any failure ends in a "Failed to make payment" message.
        showProgressDialog();

        // The request goes straight to the Razorpay orders endpoint, not through the school
        // server's Retrofit API.
        final String url = "https://api.razorpay.com/v1/orders/";
        final String requestBody = getOrderIdParams(amount);
        Log.d(TAG, url + " \t " + requestBody);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    Log.d(TAG, response);
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a reply whose status is "created" yields an order id for checkout. Any
                    // other reply just shows a toast, and the user can tap Pay Now again.
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("created")) {
                        String orderId = jsonObject.getString("id");
                        startRazorPayPaymentGateway(orderId, merchantId);
                    } else {
                        Toast.makeText(mContext, "Failed to make payment", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    Log.d(TAG, url + " \n " + e.getMessage());
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to make payment");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Log.d(TAG, url + " \n " + error.getMessage());
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to make payment");
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The JSON body is sent as UTF-8 bytes to match the charset declared in
                    // getBodyContentType.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Basic auth is built as "key:salt" encoded with Base64. NO_WRAP keeps a line
                // break out of the header value.
                String creds = String.format("%s:%s", merchantKey, merchantSalt);

                String auth = "Basic "
                        + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", auth);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // A new request queue is created for each order request rather than shared across calls.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * This starts the razor pay payment gate way with the generated order ID
     *
     * @param mOrderId
     * @param key
     */
    public void startRazorPayPaymentGateway(String mOrderId, String key) {

        // The amount is recomputed from the current selection, in paise by the same "00" suffix,
        // so it matches the order as long as the selection has not changed since the order was
        // created.
        final Checkout co = new Checkout();
        String amount = getTotalAmount() + "00";
        try {
            JSONObject options = new JSONObject();
            options.put("name", getResources().getString(R.string.app_name));
            options.put("description", "Online Fee Payment");
            options.put("key", key);
            // The order id ties this checkout to the order created above. The prefill values come
            // from the globals, which the update dialog may have just changed.
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            options.put("amount", amount);//pass amount in currency subunits
            options.put("order_id", mOrderId);
            JSONObject prefill = new JSONObject();
            prefill.put("email", AppUtils.G_FATHER_EMAIL);
            prefill.put("contact", AppUtils.G_FATHER_PHONE_NUMBER);

            options.put("prefill", prefill);

            Log.d(TAG, "RAZOR PARAMS  \t " + options.toString());

            // Opens the Razorpay checkout. Its result comes back through onPaymentSuccess or
            // onPaymentError on this activity, because it implements
            // PaymentResultWithDataListener.
            co.open(this, options);
        } catch (Exception e) {
            // Any exception while building the options or opening checkout is shown as a toast,
            // and no payment starts.
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String msg, PaymentData mPaymentData) {

        // The ids are stored before the upload, because uploadFeeCollectionDetails reads
        // mStrOrderId and mStrPaymentId from the fields.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        mStrPaymentId = mPaymentData.getPaymentId();
        mStrSignature = mPaymentData.getSignature();
        mStrOrderId = mPaymentData.getOrderId();

        Log.d(TAG, "Payment ID " + mStrPaymentId + " \n Signature " + mStrSignature + " \n Order Id " + mStrOrderId);
        Log.d(TAG, "Payment Data " + mPaymentData);
        uploadFeeCollectionDetails();
    }

    @Override
    public void onPaymentError(int i, String msg, PaymentData mPaymentData) {

        // A failed or dismissed checkout only shows the message and logs it. Nothing is sent to
        // the server, and the user stays on this screen to retry.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

        Log.d(TAG, "Payment Failure " + msg + " \t " + mPaymentData);
    }

    public void handleResultOfPostPaidFeeInfo(String strStatus) {
        // Only "01" counts as success. Null, "" (no TransactionResult) and any other code show the
        // contact-admin message.
        String message = strStatus != null && strStatus.equals("01") ? "Transaction successful" : "Transaction failed. Please contact school admin. ";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(TAG);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog cannot be cancelled, so OK is the only way out: it closes this screen
                // and opens the home screen.
                finish();
                startActivity(new Intent(mContext, ActivityHome.class));
            }
        });
        builder.show();
    }

    private void showProgressDialog() {
        // A new dialog replaces the field on each call, so hideProgressDialog dismisses only the
        // most recent one.
        mDialog = AppUtils.progressDialog(mContext);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The listener consumes every key. Back dismisses only the dialog; the request
                // keeps running and its callback still updates the screen.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        mDialog.show();
    }

    private void hideProgressDialog() {
        // Does nothing when no dialog has been created yet or when back has already dismissed it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
