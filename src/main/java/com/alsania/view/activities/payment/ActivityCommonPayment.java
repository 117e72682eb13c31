/*
 * Shows the fees a logged-in user still owes and starts an online payment for the terms picked in
 * the list. Start-up loads the academic years with dues into the spinner. Choosing a year looks up
 * its class id and then the per-term fee rows, which fill the list adapter. A payment gateway is
 * launched for the total of the selected rows, and its result comes back through onActivityResult,
 * chosen by AppUtils.G_PAYMENT_PROVIDER. A success dialog's OK button posts the transaction to the
 * server, after which the screen closes and the home screen opens. The chained callbacks share the
 * selected year bean, the class id, the fee adapter and the order and payment ids.
 */
package com.alsania.view.activities.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.atom.mobilepaymentsdk.PayActivity;
import com.alsania.R;
import com.alsania.adapters.AcademicAdapter;
import com.alsania.adapters.AcademicYearFeeInfoAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.models.AtomProduct;
import com.alsania.models.FeeDueAcademicYearBean;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for spinner selection, swipe-to-refresh, the pay-now button and
 * Razorpay checkout results. Every network callback runs on the main thread, so the fields below
 * are read and written from that thread only.
 */
public class ActivityCommonPayment extends AppCompatActivity
        implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener,
        PaymentResultWithDataListener {
    public static final String MODULE = "ActivityPayment";
    /**
     * Used as the log tag and also as the title of the dialog built in showDialogMessage. It is
     * public and not final, so it can be reassigned.
     */
    public static String TAG = "ActivityPayment";
    private RelativeLayout mLytPayment;
    private Spinner mSpAcademciYear;
    private ListView mLytAcademicFeeInfo;
    /**
     * Set only by onItemSelected. Every request after the year list reads its academic year, so a
     * year must have been selected before those calls run.
     */
    private FeeDueAcademicYearBean mAcademicYearBean;
    /**
     * Holds only the most recently shown progress dialog. showProgressDialog replaces it on each
     * call, so hideProgressDialog can dismiss only the latest one.
     */
    private Dialog mDialog;
    private Context mContext;
    /**
     * An empty string means no class id is known. It is cleared before each lookup and on any
     * failed lookup, and it is sent with the fee, gateway and multi-product requests.
     */
    private String mAcYearClassId = "";
    private PayUmoneySdkInitializer.PaymentParam mPaymentParam;
    /**
     * Set to a millisecond timestamp by getPayUMoneyParams. A gateway result can overwrite it
     * (txnid or bank_txn), and callCollectFeeDetails sends whatever value it holds last.
     */
    private String orderId = "";
    /**
     * Holds the payment id from a PayUmoney result or the mer_txn value from an Atom result.
     * callCollectFeeDetails sends it with the order id.
     */
    private String payUMoneyId = "";
    /**
     * Rebuilt for every non-empty fee list. Its selectedDataList is the only source for
     * getTotalAmount and getFrequencyId, so both need a fee list to have loaded first.
     */
    private AcademicYearFeeInfoAdapter mAdapter;
    /**
     * Index of the chosen spinner row, handed to the fee adapter when it is built.
     */
    private int positionOfCurrentYearSelection;
    private TextView mTvNoPaymentData;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SharedPreferences mPreferences;
    /**
     * One field per request kind. Each holds only the latest Call of that kind, so an earlier call
     * of the same kind is no longer referenced once a new one starts.
     */
    private Call<JsonElement> mGetMultiProductInfo;
    private Call<JsonElement> mGetPaymentGatewayInfo;
    private Call<JsonElement> mGetCollectFeeDetails;
    private Call<JsonElement> mGetACYearClassIdRequest;
    private Call<JsonElement> mAcYearFeeInfo;
    private Call<JsonElement> mFeeDueACYearRequest;
    private Call<JsonElement> mGetPayUMoneyHash;
    /**
     * Built once in onCreate. Every call* method uses it, so none of them may run before onCreate
     * reaches that line.
     */
    private APIPlaceHolder mAPIPlaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById lookups below, or they return null.
        setContentView(R.layout.activity_common_payment);
        mContext = this;
        // setStatusBarColor exists only from API 21, hence the version guard. False is passed for
        // the translucent-status flag before the color is set to transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(ActivityCommonPayment.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mLytPayment = findViewById(R.id.lyt_atom_payment);
        mSpAcademciYear = findViewById(R.id.sp_academic_year);
        mLytAcademicFeeInfo = findViewById(R.id.listview);
        mTvNoPaymentData = findViewById(R.id.tv_no_payment_data);
        Toolbar toolbar = findViewById(R.id.toolbar);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_atom_payment);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Created before the first request below, which reads it.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        // When offline, the year request is never sent. The payment layout is swapped for the
        // no-data text and stays that way until a swipe refresh succeeds.
        if (AppUtils.isOnline(mContext)) {
            callGetFreeDueAcademicYear();
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }
        // The adapter arrives later from the year response. Setting it makes the spinner select
        // row 0, which normally fires onItemSelected and starts the class-id lookup for the first
        // year.
        mSpAcademciYear.setOnItemSelectedListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        Button btnPayNow = findViewById(R.id.btn_pay_now);
        btnPayNow.setOnClickListener(this);
        // The same "1" value also makes callGetAcYearClassId use the online fee endpoint. Any
        // other value hides the button.
        if (AppUtils.G_PAYMENT_TYPE.equals("1")) {
            btnPayNow.setVisibility(View.VISIBLE);
        } else {
            btnPayNow.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the years with fees due for the school code and user id. It builds one bean per
     * entry of "FeeDueAcademicyear" and copies the gateway credentials from "FeeCredential" into
     * AppUtils statics. No progress dialog is shown here. The hideProgressDialog calls on the
     * error paths do nothing when no dialog is showing.
     */
    public void callGetFreeDueAcademicYear() {
        mFeeDueACYearRequest = mAPIPlaceHolder.getFeeDueAcademicYear(
                AppUtils.G_SCHOOLCODE, AppUtils.G_USERID);
        mFeeDueACYearRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }
                List<FeeDueAcademicYearBean> feeDueAcademicYearList = new ArrayList<>();
                try {
                    // The Gson JsonElement body is turned back into text and reparsed with
                    // org.json. A null body throws inside the try and ends in the failure alert.
                    JSONObject jBody = new JSONObject(response.body().toString());
                    // An empty object skips all parsing and leaves the stored credentials as they
                    // were. The empty list then makes the handler hide the payment layout.
                    if (jBody.length() > 0) {
                        JSONArray feeDueAcademicyeararray = jBody.optJSONArray("FeeDueAcademicyear");
                        if ((feeDueAcademicyeararray != null) && (feeDueAcademicyeararray.length()) > 0) {
                            for (int i = 0; i < (feeDueAcademicyeararray.length()); i++) {
                                // Get current json object
                                JSONObject acObj = feeDueAcademicyeararray.optJSONObject(i);
                                // optString gives "" for a missing key, so an entry without these
                                // fields still becomes a bean with empty id and year.
                                String ACADEMICYEARID = acObj.optString("ACADEMICYEARID");
                                String ACYEAR = acObj.optString("ACYEAR");
                                FeeDueAcademicYearBean feeDueAcademicYearBean = new FeeDueAcademicYearBean(ACADEMICYEARID, ACYEAR);
                                feeDueAcademicYearList.add(feeDueAcademicYearBean);
                            }

                        }

                        JSONArray arrayFeeCredential = jBody.optJSONArray("FeeCredential");
                        if ((arrayFeeCredential != null) && (arrayFeeCredential.length()) > 0) {

                            // Every entry overwrites the same three statics, so with several
                            // entries the last one wins. For example, with two entries the second
                            // entry's MERCHANT_ID is the one kept.
                            for (int i = 0; i < (arrayFeeCredential.length()); i++) {
                                // Get current json object
                                final JSONObject payObj = arrayFeeCredential.optJSONObject(i);

                                AppUtils.MERCHANT_ID = payObj.optString("MERCHANT_ID");
                                AppUtils.PURCHASE_KEY = payObj.optString("MERCHANT_KEY");
                                AppUtils.SALT_KEY = payObj.optString("SALT");
                            }

                        } else {
                            // A missing or empty credential array clears the statics, so
                            // credentials from an earlier load are not reused.
                            AppUtils.MERCHANT_ID = "";
                            AppUtils.PURCHASE_KEY = "";
                            AppUtils.SALT_KEY = "";
                        }

                    }
                    // Called inside the try, so an exception thrown while filling the spinner also
                    // ends in the failure alert.
                    handleResultOfFreeDueAcademicYear(feeDueAcademicYearList);
                } catch (Exception e) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });

    }


    /**
     * Looks up the class id for the selected year. Only the first element of "ClassPaymentdetails"
     * is read, and only a "Status Code" of "01" yields an id. For any other status the id stays
     * empty and the chain stops quietly: no alert, no fee list.
     */
    public void callGetAcYearClassId() {
        mGetACYearClassIdRequest = mAPIPlaceHolder.getAcYearClassId(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear());
        showProgressDialog();
        // Cleared before the request so that a failed lookup cannot leave the previous year's
        // class id in place for the next requests.
        mAcYearClassId = "";
        mGetACYearClassIdRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    mAcYearClassId = "";
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }
                try {
                    JSONObject jBody = new JSONObject(response.body().toString());
                    // getJSONArray and getJSONObject(0) throw when the key is missing or the array
                    // is empty. That lands in the catch below and shows the alert.
                    JSONArray paymentdetailsArray = jBody.getJSONArray("ClassPaymentdetails");
                    JSONObject payObj = paymentdetailsArray.getJSONObject(0);
                    if (payObj.getString("Status Code").equals("01")) {
                        mAcYearClassId = payObj.getString("ClassId");
                    }
                    hideProgressDialog();
                    // The branch uses the same G_PAYMENT_TYPE flag that decides whether the
                    // pay-now button is visible.
                    if (!mAcYearClassId.equals("")) {
                        if (AppUtils.G_PAYMENT_TYPE.equals("1")) {
                            callGetAcademicYearOnlineFeeInfo();
                        } else {
                            callGetAcademicYearFeeInfo();
                        }
                    }

                } catch (Exception e) {
                    hideProgressDialog();
                    mAcYearClassId = "";
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                mAcYearClassId = "";
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });
    }

    /**
     * Loads the fee rows for the online-payment case. Unlike callGetAcademicYearFeeInfo, the
     * status code sits inside the first array element, and the term-name and total keys contain a
     * space ("TERM NAME", "TOTAL AMOUNT").
     */
    public void callGetAcademicYearOnlineFeeInfo() {
        mAcYearFeeInfo = mAPIPlaceHolder.getACYearFeeDetailsOnlinePayment(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mAcYearFeeInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }
                try {
                    JSONObject jBody = new JSONObject(response.body().toString());
                    JSONArray academicyearFeeDetailsArray;
                    List<AcademicYearFeeInfo> listAcademicYearFeeInfo = new ArrayList<>();

                    academicyearFeeDetailsArray = jBody.getJSONArray("AcademicyearFeeDetails");

                    for (int i = 0; i < academicyearFeeDetailsArray.length(); i++) {
                        JSONObject acObj = academicyearFeeDetailsArray.getJSONObject(i);
                        // Only the first entry carries the status code
                        if (i == 0) {
                            if (!acObj.getString("Status Code").equals("01")) {
                                hideProgressDialog();
                                break;
                            }
                        }

                        AcademicYearFeeInfo info = new AcademicYearFeeInfo();
                        // optString turns each missing field into "" rather than throwing, so
                        // incomplete rows still reach the list.
                        info.setmFrequencyId(acObj.optString("FREQUENCYID"));
                        info.setmTermName(acObj.optString("TERM NAME"));
                        info.setmStudentId(acObj.optString("STUDENTID"));
                        info.setmTotalAmount(acObj.optString("TOTAL AMOUNT"));
                        info.setmDiscount(acObj.optString("DISCOUNT"));
                        info.setmPaid(acObj.optString("PAID"));
                        info.setmLateFee(acObj.optString("LATEFINE"));
                        info.setmYetToPay(acObj.optString("YETTOPAY"));
                        info.setmPaidStatus(acObj.optString("PAIDSTATUS"));

                        listAcademicYearFeeInfo.add(info);
                    }

                    handleResultOfAcademicFeeInfo(listAcademicYearFeeInfo);
                    // On the break path this is the second hide call, which does nothing because
                    // the dialog is no longer showing.
                    hideProgressDialog();
                } catch (Exception e) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });
    }

    /**
     * Loads the fee rows for the other payment type. Here the status is a top-level key, and the
     * field keys have no spaces ("TERMNAME", "TOTALAMOUNT").
     */
    public void callGetAcademicYearFeeInfo() {
        mAcYearFeeInfo = mAPIPlaceHolder.getAcdemicYearFeeDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mAcYearFeeInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }
                try {
                    JSONObject jBody = new JSONObject(response.body().toString());
                    JSONArray academicyearFeeDetailsArray;
                    List<AcademicYearFeeInfo> listAcademicYearFeeInfo = new ArrayList<>();
                    // getString throws if "Status Code" is absent, which ends in the alert. A
                    // status other than "01" passes an empty list on, which produces the
                    // no-details toast.
                    String statusCode = jBody.getString("Status Code");
                    if (statusCode.equals("01")) {
                        academicyearFeeDetailsArray = jBody.getJSONArray("AcademicyearFeeDetails");
                        for (int i = 0; i < academicyearFeeDetailsArray.length(); i++) {
                            JSONObject acObj = academicyearFeeDetailsArray.getJSONObject(i);
                            AcademicYearFeeInfo info = new AcademicYearFeeInfo();
                            info.setmFrequencyId(acObj.optString("FREQUENCYID"));
                            info.setmTermName(acObj.optString("TERMNAME"));
                            info.setmStudentId(acObj.optString("STUDENTID"));
                            info.setmTotalAmount(acObj.optString("TOTALAMOUNT"));
                            info.setmDiscount(acObj.optString("DISCOUNT"));
                            info.setmPaid(acObj.optString("PAID"));
                            info.setmLateFee(acObj.optString("LATEFINE"));
                            info.setmYetToPay(acObj.optString("YETTOPAY"));
                            info.setmPaidStatus(acObj.optString("PAIDSTATUS"));

                            listAcademicYearFeeInfo.add(info);
                        }
                    }
                    handleResultOfAcademicFeeInfo(listAcademicYearFeeInfo);
                    hideProgressDialog();
                } catch (Exception e) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });
    }

    /**
     * Fetches the gateway configuration for the selected year and class, then launches an Atom
     * payment. Depending on HASMULTIACCOUNT it first fetches a per-product split or pays as one
     * product. The selected fee rows supply the amount, so a fee list and a selection must exist
     * first.
     */
    public void callGetPaymentGatewayInfo() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }
                try {
                    JSONObject jBody = new JSONObject(response.body().toString());
                    JSONArray paymentdetailsArray = jBody.getJSONArray("ClassPaymentdetails");
                    // Each entry that passes the status check of element 0 starts its own payment
                    // flow, so the number of entries controls how many launches happen.
                    for (int i = 0; i < paymentdetailsArray.length(); i++) {
                        JSONObject payObj = paymentdetailsArray.getJSONObject(i);
                        if (i == 0) {
                            if (!payObj.getString("Status Code").equals("01")) {
                                hideProgressDialog();
                                break;
                            }
                        }

                        // getString throws on any missing key, which aborts the loop and shows the
                        // alert. All thirteen keys must therefore be present in every entry that
                        // is read.
                        String mPID = payObj.getString("PID");
                        String mMerchantId = payObj.getString("MERCHANT_ID");
                        String mMerchantKey = payObj.getString("MERCHANT_KEY");
                        String mSalt = payObj.getString("SALT");
                        String mGradeCategory = payObj.getString("GRADECATEGORY");
                        String mPayUBaseUrl = payObj.getString("PAYU_BASE_URL");
                        String mType = payObj.getString("TYPE");
                        String mProductId = payObj.getString("PRODUCTID");
                        String mClientCode = payObj.getString("CLIENTCODE");
                        String mCustomerAccountNo = payObj.getString("CUSTOMERACCOUNTNO");
                        String mHashRequestKey = payObj.getString("HASHREQUESTKEY");
                        String mHashResponseKey = payObj.getString("HASHRESPONSEKEY");
                        String mHasMultiAccount = payObj.getString("HASMULTIACCOUNT");

                        // "1" means the amount is split across products. The selected frequency
                        // ids go to callMultiProductInfo, which builds the product list.
                        // getFrequencyId needs at least one selected row.
                        if (mHasMultiAccount.equals("1")) {
                            hideProgressDialog();
                            String mFrequencyId = getFrequencyId();
                            callMultiProductInfo(mFrequencyId, mPID, mMerchantId,
                                    mSalt, mProductId, mCustomerAccountNo,
                                    mHashRequestKey, mHashResponseKey);
                        } else {
                            hideProgressDialog();
                            // The SALT value becomes the password argument of atomPayment, and PID
                            // becomes its product id.
                            atomPayment(mMerchantId, mSalt, mPID, mCustomerAccountNo,
                                    mHashRequestKey, mHashResponseKey);
                        }
                    }
                } catch (Exception e) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });
    }

    /**
     * Requests the per-product amounts for the chosen frequency ids and builds numbered
     * AtomProduct entries in response order. These entries are then passed to
     * atomPaymentMultiProduct together with the gateway values handed in.
     */
    public void callMultiProductInfo(final String mFrequencyId, final String mPID, final String mMerchantId, final String mSalt,
                                     final String mProductId, final String mCustomerAccountNo,
                                     final String mHashRequestKey, final String mHashResponseKey) {
        mGetMultiProductInfo = mAPIPlaceHolder.getAtomMultiProductInfo(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mFrequencyId, mAcYearClassId, mPID);
        showProgressDialog();
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }
                try {
                    List<AtomProduct> productList = new ArrayList<>();
                    JSONObject jBody = new JSONObject(response.body().toString());
                    String statusCode = jBody.getString("Status Code");
                    if (statusCode.equals("01")) {
                        JSONArray studentMultiFeeDetailsArray = jBody.getJSONArray("StudentMultiFeeDetail");
                        int no = 0;
                        for (int i = 0; i < studentMultiFeeDetailsArray.length(); i++) {
                            JSONObject acObj = studentMultiFeeDetailsArray.getJSONObject(i);
                            // The expression is evaluated left to right: the int sum comes first,
                            // then the string concatenation. So no = 0 gives "1" (not "01"), and
                            // three entries are numbered "1", "2", "3", each equal to i + 1.
                            AtomProduct product = new AtomProduct(no + 1 + "",
                                    acObj.getString("PRODUCTID"),
                                    acObj.getString("AMOUNT")
                            );
                            productList.add(product);
                            no = no + 1;
                        }
                        hideProgressDialog();
                        atomPaymentMultiProduct(productList, mMerchantId, mSalt, mPID,
                                mCustomerAccountNo, mHashRequestKey, mHashResponseKey);
                    } else {
                        // A status other than "01" only hides the dialog. No alert is shown and no
                        // payment starts.
                        hideProgressDialog();
                    }

                } catch (Exception e) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });
    }

    /**
     * Posts a finished payment to the server. It sends the class from AppUtils.G_CLASSID (not
     * mAcYearClassId), the comma-joined frequency ids, the total as a double string such as
     * "1550.5", and the current orderId and payUMoneyId. Because it runs only after a gateway
     * reported success, its failure alerts say the transaction succeeded but the update failed.
     */
    public void callCollectFeeDetails() {
        mGetCollectFeeDetails = mAPIPlaceHolder.collectionFeeDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID,
                AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcademicYearBean.getAcademicYearId(), getFrequencyId(), getTotalAmount() + "",
                orderId, payUMoneyId);
        showProgressDialog();
        mGetCollectFeeDetails.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                    return;
                }
                try {
                    JSONObject jBody = new JSONObject(response.body().toString());
                    // The status comes from the first "TransactionResult" entry. A missing or
                    // empty array leaves "", which the handler treats as failure.
                    JSONArray jArrTransactionResult = jBody.optJSONArray("TransactionResult");
                    String statusCode = "";
                    if (jArrTransactionResult != null && jArrTransactionResult.length() > 0) {
                        statusCode = jArrTransactionResult.optJSONObject(0).optString("Status");
                    }

                    hideProgressDialog();
                    // The handler always finishes the screen, so no retry happens here after a
                    // server-side failure status.
                    handleResultOfPostPaidFeeInfo(statusCode);
                } catch (Exception e) {
                    hideProgressDialog();
                    Log.e(TAG, "handleResult: " + e.toString());
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
            }
        });
    }

    /**
     * A non-empty list gets a new spinner adapter and shows the payment layout. A null or empty
     * list hides the layout and shows the no-data text instead.
     */
    public void handleResultOfFreeDueAcademicYear(List<FeeDueAcademicYearBean> feeDueAcademicYearList) {
        if (feeDueAcademicYearList != null && feeDueAcademicYearList.size() > 0) {
            AcademicAdapter adapter = new AcademicAdapter(this, feeDueAcademicYearList);
            mSpAcademciYear.setAdapter(adapter);
            mTvNoPaymentData.setVisibility(View.GONE);
            mLytPayment.setVisibility(View.VISIBLE);
        } else {
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new adapter replaces mAdapter for every non-empty list. An empty or null list only shows a
     * toast and leaves the previous adapter and its selection in place.
     */
    public void handleResultOfAcademicFeeInfo(List<AcademicYearFeeInfo> listAcademicYearFeeInfo) {
        if (listAcademicYearFeeInfo != null && listAcademicYearFeeInfo.size() > 0) {
            mAdapter = new AcademicYearFeeInfoAdapter(this, R.layout.row_academic_year_fee_info, listAcademicYearFeeInfo, positionOfCurrentYearSelection);
            mLytAcademicFeeInfo.setAdapter(mAdapter);
        } else {
            Toast.makeText(this, "No payment details available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only "01" counts as success, and null or any other code gives the failure toast. In both
     * cases finish() only schedules this activity's destruction, so the startActivity that follows
     * still runs and opens home.
     */
    public void handleResultOfPostPaidFeeInfo(String statusCode) {
        if (statusCode != null && statusCode.equals("01")) {
            Toast.makeText(ActivityCommonPayment.this, "Transaction successful", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Transaction failed. Please contact school admin. ", Toast.LENGTH_LONG).show();
        }
        finish();
        startActivity(new Intent(ActivityCommonPayment.this, ActivityHome.class));

    }


    /**
     * Adds the YETTOPAY text of each selected row as a double. For example, "1200" and "350.50"
     * give 1550.5, and no selected rows give 0.0. A value that is empty or not numeric makes
     * Double.parseDouble throw NumberFormatException. mAdapter must already exist.
     */
    private double getTotalAmount() {
        double totalAmount = 0;
        for (AcademicYearFeeInfo info : mAdapter.selectedDataList) {
            totalAmount = totalAmount + Double.parseDouble(info.getmYetToPay());
        }
        return totalAmount;
    }

    /**
     * Prefixes every id with a comma and then drops the first character. Ids 2 and 5 build ",2,5",
     * which becomes "2,5". At least one row must be selected: with none, substring(1) on the empty
     * string throws StringIndexOutOfBoundsException.
     */
    private String getFrequencyId() {
        String frequencyId = "";
        for (AcademicYearFeeInfo info : mAdapter.selectedDataList) {
            frequencyId = frequencyId + "," + info.getmFrequencyId();
        }
        return frequencyId.substring(1);
    }

    //Atom
    private void atomPayment(String merchantId, String password,
                             String prodId, String custacc_no,
                             String signature_request, String signature_response) {
        Double amount = Double.valueOf("100.00");
        DecimalFormat format = new DecimalFormat(".###");
        amount = Double.parseDouble(format.format(amount));

        // A fresh random UUID string serves as the transaction id for each launch.
        String random = UUID.randomUUID().toString();
        String txid = random;

        Intent mIntent = new Intent(this, PayActivity.class);
        mIntent.putExtra("merchantId", merchantId);
        // The login id extra is given the merchant id value.
        mIntent.putExtra("loginid", merchantId); //same as merchant id
        // callGetPaymentGatewayInfo fills this argument from the SALT field.
        mIntent.putExtra("password", password);
        mIntent.putExtra("prodid", prodId);
        mIntent.putExtra("custacc", custacc_no);

        mIntent.putExtra("signature_request", signature_request);
        mIntent.putExtra("signature_response", signature_response);

        mIntent.putExtra("clientcode", "001");
        mIntent.putExtra("txnscamt", "0");
        mIntent.putExtra("txncurr", "INR");
        // Sends the total of the selected rows in Double.toString form, for example "1550.5".
        mIntent.putExtra("amt", String.valueOf(getTotalAmount()));
        mIntent.putExtra("txnid", txid);
        // The timestamp uses the device's default locale in day/month/year hour:minute:second
        // form.
        String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        mIntent.putExtra("date", date);
        mIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
        mIntent.putExtra("discriminator", "All");

        // Request code 1 is what onActivityResult checks under provider "3" to read the Atom
        // response arrays.
        startActivityForResult(mIntent, 1);
    }

    /**
     * Sends the same extras as atomPayment, except that prodid is "Multi" and an "mprod" extra
     * carries the product split as XML.
     */
    private void atomPaymentMultiProduct(List<AtomProduct> productsList, String merchantId, String password,
                                         String prodId, String custacc_no,
                                         String signature_request, String signature_response) {
        Double amount = Double.valueOf("100.00");
        DecimalFormat format = new DecimalFormat(".###");
        amount = Double.parseDouble(format.format(amount));

        String random = UUID.randomUUID().toString();
        String txid = random;

        Intent mIntent = new Intent(this, PayActivity.class);
        mIntent.putExtra("merchantId", merchantId);
        mIntent.putExtra("txnscamt", "0");
        mIntent.putExtra("loginid", merchantId); //same as merchant id
        mIntent.putExtra("password", password);
        mIntent.putExtra("prodid", "Multi");
        mIntent.putExtra("custacc", custacc_no);

        mIntent.putExtra("signature_request", signature_request);
        mIntent.putExtra("signature_response", signature_response);

        mIntent.putExtra("clientcode", "001");
        mIntent.putExtra("txnscamt", "0");
        mIntent.putExtra("txncurr", "INR");
        mIntent.putExtra("amt", String.valueOf(getTotalAmount()));
        mIntent.putExtra("txnid", txid);
        String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        mIntent.putExtra("date", date);
        mIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
        mIntent.putExtra("discriminator", "All");

        String xml = null;
        // An exception while building the XML shows an alert and returns before
        // startActivityForResult, so the gateway never opens.
        try {
            xml = createXmlForProducts(productsList);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to make payment");
            return;
        }
        mIntent.putExtra("mprod", xml);

        startActivityForResult(mIntent, 1);
    }

    /**
     * Produces a products element holding one product element per entry, each with id, name and
     * amount children. The name child carries the product id. Every product is first joined as
     * "no,productId,amount" and then split on commas, so no field may contain a comma, or the
     * three items would shift.
     */
    private String createXmlForProducts(List<AtomProduct> products) throws Exception {

        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        String totalAmount = "";
        double tAmount = 0;
        ArrayList<String> productList2 = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            AtomProduct product = products.get(i);
            productList2.add(product.getNo() + "," + product.getProductId() + "," + product.getAmount());
        }

        // root element
        Element rootElement = doc.createElement("products");
        doc.appendChild(rootElement);

        for (String product : productList2) {

            //split string by "," and array values
            String[] items = product.split(",");

            // product element
            Element productElement = doc.createElement("product");
            rootElement.appendChild(productElement);

            // id element
            Element no = doc.createElement("id");
            no.appendChild(doc.createTextNode(items[0]));
            productElement.appendChild(no);

            // name element
            Element productId = doc.createElement("name");
            productId.appendChild(doc.createTextNode(items[1]));
            productElement.appendChild(productId);

            // amount element
            Element amount = doc.createElement("amount");
            amount.appendChild(doc.createTextNode(items[2]));
            productElement.appendChild(amount);

            // Builds a running total, printed only. For amounts "1000" and "550.5" it ends as
            // "1550.5". A non-numeric amount throws NumberFormatException, which reaches the
            // caller's catch.
            tAmount = tAmount + (Double.parseDouble(items[2]));
            totalAmount = Double.toString(tAmount);

        }
        System.out.println("Total Amount :::" + totalAmount);

        // write the content into a string
        try {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult streamResult = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, streamResult);
            writer.flush();

            // drop the XML declaration in front of the products element
            String prodString = writer.toString().split("\\?")[2].substring(1, writer.toString().split("\\?")[2].length());
            System.out.println("Product XML : " + prodString);
            return prodString;
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        // Reached only when the transform throws TransformerException.
        return null;
    }

    //PayUMoney
    private void PayUMoneyHashGeneration(String merchantKey, String merchantID, String salt) {
        // getPayUMoneyParams also replaces orderId with a new timestamp. The amount, name, phone,
        // email, product info, key and txnid it set are then sent with the salt to fetch the hash.
        // This line needs a non-null result, since getPayUMoneyParams returns null when the
        // builder throws.
        mPaymentParam = getPayUMoneyParams(merchantKey, merchantID);
        mGetPayUMoneyHash = mAPIPlaceHolder.payUMoneyHashGeneration(mPaymentParam.getParams().get("amount"), mPaymentParam.getParams().get("firstName"), mPaymentParam.getParams().get("phone"),
                mPaymentParam.getParams().get("email"), mPaymentParam.getParams().get("productInfo"), mPaymentParam.getParams().get("key"),
                mPaymentParam.getParams().get("txnid"), salt);
        showProgressDialog();
        mGetPayUMoneyHash.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get payment details, please try again.");
                    return;
                }
                try {
                    JSONObject jBody = new JSONObject(response.body().toString());
                    JSONArray hashValueArray;
                    String HASH = "";
                    if (jBody.length() > 0) {
                        hashValueArray = jBody.optJSONArray("HashValue");
                        if (hashValueArray != null && hashValueArray.length() > 0) {
                            // The hash comes from the first "HashValue" entry. If there is none,
                            // HASH stays "" and the flow below still starts with that empty hash.
                            HASH = hashValueArray.optJSONObject(0).optString("Hash");
                        }
                        hideProgressDialog();
                        mPaymentParam.setMerchantHash(HASH);
                        // The PayUmoney SDK reports back through onActivityResult with its
                        // REQUEST_CODE_PAYMENT, which case "1" checks for.
                        PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParam, ActivityCommonPayment.this, R.style.AppActionBarTheme, true);
                    } else {
                        hideProgressDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get payment details, please try again.");
                    }
                } catch (Exception e) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get payment details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get payment details, please try again.");
            }
        });


    }


    /**
     * Side effect: sets orderId to the current time in milliseconds as a string, and the builder
     * also uses it as the transaction id. The amount is the total of the selected rows. All
     * user-defined fields are empty strings. Any exception from build() is printed and null is
     * returned.
     */
    public PayUmoneySdkInitializer.PaymentParam getPayUMoneyParams(String merchantKey, String merchantID) {

        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();

        orderId = System.currentTimeMillis() + "";
        String email = AppUtils.G_FATHER_EMAIL;

        builder.setKey(merchantKey);
        builder.setMerchantId(merchantID);

        builder.setAmount(getTotalAmount() + "")
                .setTxnId(orderId)
                .setPhone(AppUtils.G_FATHER_PHONE_NUMBER)
                .setProductName("Fee")
                .setFirstName(AppUtils.G_FATHER_NAME)
                .setEmail(email)
                .setsUrl("https://www.payumoney.com/mobileapp/payumoney/success.php")
                .setfUrl("https://www.payumoney.com/mobileapp/payumoney/failure.php")
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setUdf6("")
                .setUdf7("")
                .setUdf8("")
                .setUdf9("")
                .setUdf10("")
                .setIsDebug(false);

        PayUmoneySdkInitializer.PaymentParam paymentParams = null;
        try {
            paymentParams = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paymentParams;
    }


    private String getOrderIdParams(long amount) {
        JSONObject request = null;
        try {
            request = new JSONObject();
            // The amount is whole rupees as a long, and appending "00" turns it into paisa text.
            // For example, 1550 becomes "155000". A fractional rupee amount cannot be passed
            // through this long parameter.
            request.put("amount", amount + "00"); // amount in the smallest currency unit
            request.put("currency", "INR");
            request.put("receipt", "order_rcptid_11");
            request.put("payment_capture", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request.toString();
    }

    /**
     * Creates a Razorpay order with a POST to the orders endpoint and opens checkout with the
     * returned order id. Both the Volley success and error callbacks hide the progress dialog
     * shown at the start.
     */
    private void generateRazorPayOrderId(long mAmount) {
        showProgressDialog();
        final String razorPayKeyId = "RAZORPAY_KEY_ID_PLACEHOLDER";
        final String razorPaySecret = "RAZORPAY_KEY_SECRET_PLACEHOLDER";
        final String url = "https://api.razorpay.com/v1/orders/";
        final String requestBody = getOrderIdParams(mAmount);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            hideProgressDialog();
                            JSONObject object = new JSONObject(response);
                            // Only a response whose status is "created" carries an order id to pay
                            // against. Anything else shows a toast.
                            if (object.has("status") && object.getString("status").equals("created")) {
                                String orderId = object.getString("id");
                                startRazorPayPaymentGateway(orderId);
                            } else {
                                Toast.makeText(mContext, "Failed to make payment", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgressDialog();
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to make payment");
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to make payment");
                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The JSON body is sent as UTF-8 bytes to match the declared content type.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Basic authentication sends "key:secret" Base64-encoded. NO_WRAP keeps the
                // encoder from appending a newline, which would corrupt the header value.
                String creds = razorPayKeyId + ":" + razorPaySecret;
                String auth = "Basic "
                        + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", auth);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // A new Volley queue is created for every order request.
        RequestQueue requestQueue = Volley.newRequestQueue(ActivityCommonPayment.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Opens Razorpay checkout for the selected rows' total in paisa. Math.round absorbs
     * floating-point error, so 19.99 * 100 = 1998.999… becomes 1999, and 1550.5 becomes 155050.
     * The outcome is reported to this activity's PaymentResultWithDataListener methods.
     */
    public void startRazorPayPaymentGateway(String orderId) {
        final Activity activity = this;
        Checkout co = new Checkout();
        String amountInPaisa = String.valueOf(Math.round(getTotalAmount() * 100));
        try {
            JSONObject options = new JSONObject();
            options.put("name", getResources().getString(R.string.app_name));
            options.put("description", "Fee collection");
            options.put("key", "RAZORPAY_CHECKOUT_KEY_PLACEHOLDER");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            options.put("amount", amountInPaisa);
            options.put("order_id", orderId);

            JSONObject preFill = new JSONObject();
            preFill.put("email", AppUtils.G_FATHER_EMAIL);
            preFill.put("contact", AppUtils.G_FATHER_PHONE_NUMBER);

            options.put("prefill", preFill);

            // Any exception from building the options or opening checkout is caught and shown as a
            // toast.
            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by the configured provider rather than the request code: "1"
        // handles PayUmoney and "3" handles Atom. Any other value ignores the result.
        switch (AppUtils.G_PAYMENT_PROVIDER) {
            case "1":
                // All three conditions must hold. A cancelled flow (result code other than
                // RESULT_OK) or missing data falls through without any message.
                if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
                    TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
                    ResultModel resultModel = data.getParcelableExtra("result");

                    if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {

                        if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                            //Success Transaction
                            Log.i(TAG, "Success - Payment ID : " + data.getStringExtra("paymentId"));
                            try {
                                // The PayUmoney response JSON must contain result.paymentId and
                                // result.txnid. These overwrite payUMoneyId and orderId before the
                                // dialog whose OK posts them. A JSONException is only printed, so
                                // neither the dialog nor the post happens.
                                JSONObject jsonOBJMain = new JSONObject(transactionResponse.getPayuResponse());
                                JSONObject objResult = jsonOBJMain.getJSONObject("result");

                                payUMoneyId = objResult.getString("paymentId");
                                orderId = objResult.getString("txnid");
                                showDialogMessage("Payment Success Id : " + payUMoneyId, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            //Failure Transaction
                            Log.i(TAG, "failure");
                            // A false status makes the dialog's OK button only dismiss it, so
                            // nothing is posted.
                            showDialogMessage("cancelled", false);
                        }

                        // Response from Payumoney
                        String payuResponse = transactionResponse.getPayuResponse();

                        // Response from SURl and FURL
                        String merchantResponse = transactionResponse.getTransactionDetails();

                    } else if (resultModel != null && resultModel.getError() != null) {
                        // A ResultModel error is only logged and no dialog is shown.
                        Log.d(TAG, "Error response : " + resultModel.getError().getTransactionResponse());
                    } else {
                        Log.d(TAG, "Both objects are null!");
                    }
                }
                break;
            case "3":
                // Request code 1 is the one both Atom launch methods use.
                if (requestCode == 1) {
                    if (data != null) {
                        String strStatus = null, strMessage = "";
                        strStatus = data.getStringExtra("status");
                        String[] resKey = data.getStringArrayExtra("responseKeyArray");
                        String[] resValue = data.getStringArrayExtra("responseValueArray");
                        if (resKey != null && resValue != null) {
                            // The key and value arrays are parallel: index i of resKey matches
                            // index i of resValue, so resValue must be at least as long as resKey.
                            for (int i = 0; i < resKey.length; i++) {
                                System.out.println("  " + i + " resKey : " + resKey[i] + " resValue : " + resValue[i]);

                                // mer_txn goes to payUMoneyId, bank_txn to orderId, and f_code
                                // becomes the message tested below.
                                if (resKey[i].equals("mer_txn")) {
                                    payUMoneyId = resValue[i];
                                }
                                if (resKey[i].equals("bank_txn")) {
                                    orderId = resValue[i];
                                }
                                if (resKey[i].equals("f_code")) {
                                    strMessage = resValue[i];
                                }
                            }
                        }
                        // Only an exact f_code of "success_00" opens the dialog whose OK posts the
                        // transaction. Any other code only shows the status toast.
                        if (strMessage.equals("success_00")) {
                            showDialogMessage("Payment Id : " + payUMoneyId, true);
                        }
                        Toast.makeText(mContext, strStatus, Toast.LENGTH_LONG).show();

                    }
                } else {
                    // Results for any other request code under provider "3" are treated as
                    // failures. The status goes into a dialog whose OK posts nothing.
                    if (data != null) {
                        String strStatus = null;
                        strStatus = data.getStringExtra("status");

                        String[] resKey = data.getStringArrayExtra("responseKeyArray");
                        String[] resValue = data.getStringArrayExtra("responseValueArray");
                        if (resKey != null && resValue != null) {
                            for (int i = 0; i < resKey.length; i++) {
                                System.out.println("  " + i + " resKey : " + resKey[i] + " resValue : " + resValue[i]);
                            }

                        }

                        Toast.makeText(mContext, strStatus, Toast.LENGTH_LONG).show();
                        showDialogMessage(strStatus, false);

                    } else {
                        // With no data intent, the result is reported as cancelled.
                        showDialogMessage("cancelled", false);
                        Toast.makeText(mContext, "Transaction Failed", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onRefresh() {
        // The refresh indicator is switched off right away, before the reload finishes. Progress
        // then depends on the requests' own dialogs.
        mSwipeRefreshLayout.setRefreshing(false);
        if (AppUtils.isOnline(mContext)) {
            callGetFreeDueAcademicYear();
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Stored before the lookup so the fee adapter built later receives the current position.
        this.positionOfCurrentYearSelection = position;
        // The item comes from the spinner's AcademicAdapter and is cast to the bean type it holds.
        mAcademicYearBean = (FeeDueAcademicYearBean) (adapterView.getAdapter()).getItem(position);
        if (AppUtils.isOnline(mContext)) {
            callGetAcYearClassId();
        } else {
            // When offline, the class id is cleared so later requests do not reuse the previous
            // year's value.
            mAcYearClassId = "";
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
        }
    }

    /**
     * Shows a gateway result. When status is true, only the OK button posts the transaction
     * through callCollectFeeDetails. Closing the dialog with back skips the post, because
     * AlertDialog is cancelable by default.
     */
    private void showDialogMessage(String strMessage, boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(ActivityCommonPayment.this).create();
        alertDialog.setTitle(TAG);
        alertDialog.setMessage(strMessage);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (status) {
                            callCollectFeeDetails();
                        }
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {

    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {

    }

    /**
     * Reads the "theme" int from the default shared preferences and maps values 1 to 10 to styles.
     * Any other value, or a missing key, leaves the current theme unchanged. Because contains() is
     * checked first, the default of 3 is never used. A theme set this way affects views only if it
     * runs before setContentView.
     */
    private void setTheme() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (mPreferences.contains("theme")) {
            int theme = mPreferences.getInt("theme", 3);
            if (theme == 1) {
                setTheme(R.style.AppThemeRed);
            } else if (theme == 2) {
                setTheme(R.style.AppThemeOrange);
            } else if (theme == 3) {
                setTheme(R.style.AppTheme);
            } else if (theme == 4) {
                setTheme(R.style.AppThemeBlue);
            } else if (theme == 5) {
                setTheme(R.style.AppThemeBlueDark);
            } else if (theme == 6) {
                setTheme(R.style.AppThemePurple);
            } else if (theme == 7) {
                setTheme(R.style.AppThemeLavondor);
            } else if (theme == 8) {
                setTheme(R.style.AppThemePink);
            } else if (theme == 9) {
                setTheme(R.style.AppThemeRose);
            } else if (theme == 10) {
                setTheme(R.style.AppThemeBrown);
            }
        }
    }

    /**
     * Creates a new dialog on every call. The back key dismisses it without cancelling the running
     * request. Returning true for every key means no key press reaches the screen behind it.
     */
    private void showProgressDialog() {
        mDialog = AppUtils.progressDialog(mContext);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        mDialog.show();
    }

    private void hideProgressDialog() {
        // The null and showing checks make repeated or unmatched hide calls harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
