/*
 * Lets a user pick an academic year that has fee records, view its fee terms, and pay the ticked
 * terms through the PayUmoney SDK. Control moves through a chain of Retrofit callbacks. Startup
 * loads the due years into the spinner. A spinner selection fetches the class id, which loads the
 * fee rows and, while no instruction text is held, the instructions and merchant credentials. Pay
 * Now asks the server for a hash of the built payment parameters and launches the SDK screen, and
 * onActivityResult sends the returned payment and transaction ids back to record the fee. State is
 * shared through fields (selected year, class id, fee adapter, cached credentials, order id) and
 * static AppUtils globals, and most requests show a progress dialog that their callbacks hide.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for both pay buttons and the instruction text, and as the
 * spinner's selection listener, so every year change restarts the fee-loading chain.
 */
public class ActivityPayUPayment extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static final String MODULE = "PayUMoneyActivity";
    /**
     * Used both as the log tag and as the title of the result dialogs in showDialogMessage.
     */
    public static String TAG = "ActivityPayUPayment";
    /**
     * Holds only the most recently shown progress dialog, because showProgressDialog overwrites it
     * on every request and hideProgressDialog dismisses just that one.
     */
    private Dialog mDialog;
    private Context mContext;
    private SharedPreferences mPreferences;
    /**
     * Created in onCreate after initialize; every request method dereferences it, so none of them
     * may run before onCreate has set it.
     */
    private APIPlaceHolder mAPIPlaceHolder;
    //Initialize API calls
    private Call<JsonElement> mGetAcYearClassId;
    private Call<JsonElement> mGetACYearFeeDetails;
    /**
     * Hash request made just before the PayUmoney flow is launched.
     */
    private Call<JsonElement> mGetPayUMoneyHash;
    private Call<JsonElement> mGetCollectFeeDetails;
    private Call<JsonElement> mGetFeeDueAcademicYear;
    private Call<JsonElement> mGetPaymentGatewayInfo;
    /**
     * Kept in a field so the update dialog's Cancel button can cancel the request that is in
     * flight.
     */
    private Call<JsonElement> mGetUpdateEmailPhoneNumber;

    private int positionOfCurrentYearSelection;
    /**
     * The year chosen in the spinner. Every request after the due-year list reads its academic
     * year from it, so onItemSelected must set it first. It stays null until a selection, which
     * the partial-pay button checks.
     */
    private FeeDueAcademicYearBean mAcademicYearBean;

    /**
     * Class id for the selected year. It is cleared at each new selection and set only when the
     * class-id request returns status "01". It is passed to the fee, gateway and partial-payment
     * requests.
     */
    private String mAcYearClassId = "";
    private Spinner mSpinnerAcademicYear;
    private ListView mLytAcademicFeeInfo;
    private Button mButtonPayNow;
    private Button mButtonPayPartialFee;
    /**
     * Set to null when a new year is chosen and rebuilt from the fee rows. Its selectedDataList
     * holds the terms the user ticked, which getTotalAmount sums and getFrequencyId joins.
     */
    private AcademicYearFeeInfoAdapter mAdapter;
    /**
     * Built in payUMoneyHashGeneration and completed with the server hash before the SDK flow
     * starts.
     */
    private PayUmoneySdkInitializer.PaymentParam mPaymentParam;
    /**
     * Set to the current time in milliseconds when the payment parameters are built, and used as
     * the txnid. It is then overwritten with the txnid PayUmoney reports back.
     */
    private String orderId = "";
    /**
     * Payment id taken from a successful PayUmoney response and sent with the fee collection
     * request.
     */
    private String payUMoneyId = "";
    private TextView mTextViewPaymentInstruction;
    private TextView mTextViewReadMore;
    private TextView mTextViewInstructionTitle;
    /**
     * Empty until the gateway info returns instruction text; while it is empty, each successful
     * fee load requests the instructions again.
     */
    private String mStrPaymentInstruction = "";
    /**
     * Filled only by getFeeInstructions. When all three are non-empty, Pay Now skips the gateway
     * request and goes straight to hash generation.
     */
    private String mStrMerchantId = "", mStrMerchantKey = "", mStrSalt = "";
    /**
     * True while an email/phone update request is in flight; it turns the dialog's Update button
     * into a Cancel button.
     */
    private boolean mIsUpdatingEmailPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payu_payment);
        // On Lollipop and later, clears the translucent-status flag and makes the status bar
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mContext = this;
        // Must run before any request, because the request callbacks write into the views it looks
        // up.
        initialize();
        //Initialize Retrofit interface
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        // Without a connection only an alert is shown, so the spinner stays empty, no year is ever
        // selected and nothing else loads.
        if (AppUtils.isOnline(mContext)) {
            callGetFreeDueAcademicYear();
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
        }
    }

    /**
     * Binds the views, wires the toolbar back arrow and all listeners, hides the instruction
     * views, and sets the pay buttons' starting visibility from the global payment settings.
     */
    private void initialize() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        textToolbarTitle.setText("Online Payment");

        mSpinnerAcademicYear = findViewById(R.id.sp_academic_year);
        mLytAcademicFeeInfo = findViewById(R.id.listview);
        mButtonPayNow = findViewById(R.id.btn_pay_now);
        mButtonPayPartialFee = findViewById(R.id.btn_pay_partial);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        // The toolbar arrow behaves exactly like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionBar.setDisplayHomeAsUpEnabled(true);

        mTextViewPaymentInstruction = findViewById(R.id.textViewPaymentInstruction);
        mTextViewReadMore = findViewById(R.id.textViewReadMore);
        mTextViewInstructionTitle = findViewById(R.id.textView);
        // The instruction title, text and read-more link stay hidden until getFeeInstructions
        // returns non-empty text.
        mTextViewInstructionTitle.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setVisibility(View.GONE);
        mTextViewReadMore.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setText("");
        // The two-argument Html.fromHtml exists only from Android N, so older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>"));
        }

        mTextViewPaymentInstruction.setOnClickListener(this);
        mTextViewReadMore.setOnClickListener(this);
        mSpinnerAcademicYear.setOnItemSelectedListener(this);
        mButtonPayNow.setOnClickListener(this);
        mButtonPayPartialFee.setOnClickListener(this);

        // Pay Now shows only when G_PAYMENT_TYPE is "1", and Partial shows only when
        // G_ALLOW_PARTIAL_PAYMENT is also "1". Fee and gateway responses later reset these per
        // year.
        if (AppUtils.G_PAYMENT_TYPE.equals("1")) {
            mButtonPayNow.setVisibility(View.VISIBLE);
            mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
        } else {
            mButtonPayNow.setVisibility(View.GONE);
            mButtonPayPartialFee.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Before paying, Pay Now checks in order for at least one ticked term, a non-empty father
        // phone and email, and a grade category. It then reuses the cached merchant credentials or
        // fetches them first.
        if (view.getId() == R.id.btn_pay_now) {
            if (mAdapter != null && mAdapter.selectedDataList != null && mAdapter.selectedDataList.size() > 0) {
                // If either contact field is empty, the user is asked to enter both, and tapping
                // Pay Now again continues once they are saved.
                if (!AppUtils.G_FATHER_PHONE_NUMBER.equals("") && !AppUtils.G_FATHER_EMAIL.equals("")) {
                    if (AppUtils.G_GRADE_CATEGORY.equals("")) {
                        AppUtils.showAlert(mContext, "Alert", "Please contact your school inorder to process the payment and update the Grade Category");
                    } else if (!mStrMerchantId.isEmpty() && !mStrMerchantKey.isEmpty() && !mStrSalt.isEmpty()) {
                        payUMoneyHashGeneration(mStrMerchantKey, mStrMerchantId, mStrSalt);
                    } else
                        callGetPaymentGatewayInfo();
                } else {
                    showEmailPhoneNumberUpdateDialog();
                }
            } else {
                Toast.makeText(this, "Please select the amount to pay.", Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == R.id.btn_pay_partial) {
            // Partial payment needs a selected year. The class id passed along may still be empty
            // if its request failed or has not returned yet.
            if (mAcademicYearBean == null) {
                Toast.makeText(this, "No pending payments", Toast.LENGTH_LONG).show();
                return;
            }
            Intent partialPaymentIntent = new Intent(mContext, ActivityPartialPayment.class);
            partialPaymentIntent.putExtra("academic_year", mAcademicYearBean.getAcademicYear());
            partialPaymentIntent.putExtra("academic_year_id", mAcademicYearBean.getAcademicYearId());
            partialPaymentIntent.putExtra("class_id", mAcYearClassId);
            startActivity(partialPaymentIntent);
        } else if (view.getId() == R.id.textViewPaymentInstruction || view.getId() == R.id.textViewReadMore) {
            AppUtils.showPaymentInstructionDialog(mContext, "Payment Instruction", mStrPaymentInstruction);
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Android also calls this for the spinner's initial selection after its adapter is set, so
        // the first listed year loads without a tap.
        positionOfCurrentYearSelection = position;
        // The spinner items are the FeeDueAcademicYearBean objects built in
        // callGetFreeDueAcademicYear.
        mAcademicYearBean = (FeeDueAcademicYearBean) parent.getAdapter().getItem(position);
        callGetAcYearClassId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Loads the years that have fee records and puts years flagged STARTYEAR "1" first. It stores
     * any merchant credentials from the same response in AppUtils, then hands the list to the
     * spinner.
     */
    public void callGetFreeDueAcademicYear() {
        mGetFeeDueAcademicYear = mAPIPlaceHolder.getFeeDueAcademicYear(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID);
        showProgressDialog();
        mGetFeeDueAcademicYear.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
                    return;
                }

                List<FeeDueAcademicYearBean> feeDueAcademicYearBeans = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.length() > 0) {
                        JSONArray jsonArrayFeeDueAcademicYear = jsonObject.optJSONArray("FeeDueAcademicyear");
                        if (jsonArrayFeeDueAcademicYear != null && jsonArrayFeeDueAcademicYear.length() > 0) {
                            // Counts the flagged years added so far and serves as their insertion
                            // index, so flagged years move to the front but keep their server
                            // order. Example: rows A(0), B(1), C(0), D(1) become [A], [B,A],
                            // [B,A,C], then [B,D,A,C].
                            int totalPendingFeeYears = 0;
                            for (int i = 0; i < jsonArrayFeeDueAcademicYear.length(); i++) {
                                JSONObject jsonObjectARow = jsonArrayFeeDueAcademicYear.optJSONObject(i);
                                String mAcademicYearId = jsonObjectARow.optString("ACADEMICYEARID");
                                String mAcademicYear = jsonObjectARow.optString("ACYEAR");
                                String mStartYearStatus = jsonObjectARow.optString("STARTYEAR");
                                FeeDueAcademicYearBean feeDueAcademicYearBean = new FeeDueAcademicYearBean(mAcademicYearId, mAcademicYear);
                                if (mStartYearStatus.equals("1")) {
                                    feeDueAcademicYearBean.setHasPendingAmount(true);
                                    feeDueAcademicYearBeans.add(totalPendingFeeYears, feeDueAcademicYearBean);
                                    totalPendingFeeYears++;
                                } else {
                                    feeDueAcademicYearBeans.add(feeDueAcademicYearBean);
                                }
                            }
                        }

                        // If several credential rows arrive, the last row wins. If there are none,
                        // the three globals are cleared to empty strings.
                        JSONArray jsonArrayFeeCredential = jsonObject.optJSONArray("FeeCredential");
                        if (jsonArrayFeeCredential != null && jsonArrayFeeCredential.length() > 0) {
                            for (int i = 0; i < jsonArrayFeeCredential.length(); i++) {
                                JSONObject jsonObjectARow = jsonArrayFeeCredential.optJSONObject(i);
                                AppUtils.MERCHANT_ID = jsonObjectARow.optString("MERCHANT_ID");
                                AppUtils.PURCHASE_KEY = jsonObjectARow.optString("MERCHANT_KEY");
                                AppUtils.SALT_KEY = jsonObjectARow.optString("SALT");
                            }
                        } else {
                            AppUtils.MERCHANT_ID = "";
                            AppUtils.PURCHASE_KEY = "";
                            AppUtils.SALT_KEY = "";
                        }
                    }
                    // An empty JSON object leaves the list empty, and the handler then shows "No
                    // pending payments".
                    hideProgressDialog();
                    handleResultOfFreeDueAcademicYear(feeDueAcademicYearBeans);
                } catch (Exception e) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
            }
        });
    }

    /**
     * Requests the class id for the selected year. It first clears the class id, drops the fee
     * adapter and hides the list, so Pay Now's adapter check blocks paying the previous year's
     * terms while this loads.
     */
    public void callGetAcYearClassId() {
        // mAcademicYearBean must already be set, which onItemSelected does just before calling
        // this.
        mGetAcYearClassId = mAPIPlaceHolder.getAcYearClassId(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear());
        showProgressDialog();
        mAcYearClassId = "";
        mAdapter = null;
        mLytAcademicFeeInfo.setVisibility(View.GONE);
        mGetAcYearClassId.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    mAcYearClassId = "";
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // Only the first row is read. getJSONArray and getString throw when a key or
                    // the row is missing, and the catch turns that into the alert.
                    JSONArray jsonArrayClassPaymentDetails = jsonObject.getJSONArray("ClassPaymentdetails");
                    JSONObject jsonObjectARow = jsonArrayClassPaymentDetails.getJSONObject(0);
                    String statusCode = jsonObjectARow.getString("Status Code");
                    hideProgressDialog();
                    // Only status "01" with a non-empty ClassId goes on to the fee request. Any
                    // other status shows a toast and leaves the list hidden.
                    if (statusCode.equals("01")) {
                        mAcYearClassId = jsonObjectARow.getString("ClassId");
                        if (!mAcYearClassId.equals("")) {
                            callGetAcademicYearFeeInfo();
                        }
                    } else
                        Toast.makeText(mContext, "No fee details available", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    hideProgressDialog();
                    mAcYearClassId = "";
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                mAcYearClassId = "";
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
            }
        });
    }

    /**
     * Loads the fee terms for the selected year and class and shows them in the list. The first
     * row's status also decides whether the pay buttons are visible.
     */
    public void callGetAcademicYearFeeInfo() {
        mGetACYearFeeDetails = mAPIPlaceHolder.getACYearFeeDetailsOnlinePayment(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mGetACYearFeeDetails.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    // Passing null hides the list and shows the no-pending toast before the alert.
                    handleResultOfAcademicFeeInfo(null);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    List<AcademicYearFeeInfo> academicYearFeeInfos = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("AcademicyearFeeDetails");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObjectARow = jsonArray.getJSONObject(j);
                        // The status is read from the first row only. When it is not "01", the
                        // loop stops before adding any row, so the list stays empty and
                        // handleResultOfAcademicFeeInfo hides it.
                        if (j == 0) {
                            String statusCode = jsonObjectARow.getString("Status Code");
                            if (!statusCode.equals("01")) {
                                mButtonPayNow.setVisibility(View.GONE);
                                mButtonPayPartialFee.setVisibility(View.GONE);
                                break;
                            } else {
                                mButtonPayNow.setVisibility(View.VISIBLE);
                                mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
                            }
                        }
                        // Fields are read with optString, so a missing key becomes an empty string
                        // instead of failing the whole parse.
                        AcademicYearFeeInfo academicYearFeeInfo = new AcademicYearFeeInfo();
                        academicYearFeeInfo.setmFrequencyId(jsonObjectARow.optString("FREQUENCYID"));
                        academicYearFeeInfo.setmTermName(jsonObjectARow.optString("TERM NAME"));
                        academicYearFeeInfo.setmStudentId(jsonObjectARow.optString("STUDENTID"));
                        academicYearFeeInfo.setmTotalAmount(jsonObjectARow.optString("TOTAL AMOUNT"));
                        academicYearFeeInfo.setmDiscount(jsonObjectARow.optString("DISCOUNT"));
                        academicYearFeeInfo.setmPaid(jsonObjectARow.optString("PAID"));
                        academicYearFeeInfo.setmLateFee(jsonObjectARow.optString("LATEFINE"));
                        academicYearFeeInfo.setmYetToPay(jsonObjectARow.optString("YETTOPAY"));
                        academicYearFeeInfo.setmPaidStatus(jsonObjectARow.optString("PAIDSTATUS"));
                        academicYearFeeInfos.add(academicYearFeeInfo);
                    }
                    hideProgressDialog();
                    handleResultOfAcademicFeeInfo(academicYearFeeInfos);
                    // Instructions and credentials are requested after the fee list only while no
                    // instruction text is held. Once non-empty text arrives, later year changes
                    // keep the first cached credentials.
                    if (mStrPaymentInstruction.isEmpty())
                        getFeeInstructions();
                } catch (Exception exception) {
                    hideProgressDialog();
                    handleResultOfAcademicFeeInfo(null);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                handleResultOfAcademicFeeInfo(null);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
            }
        });
    }

    /**
     * Fetches the gateway row for the selected year and class and caches the instruction text and
     * merchant credentials in fields and in AppUtils. It shows the instruction views when the text
     * is non-empty. HTTP and parse failures are silent here, and only a network failure shows an
     * alert.
     */
    public void getFeeInstructions() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // An unsuccessful HTTP response just hides the dialog, leaving the instruction
                // empty so the next fee load retries.
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    JSONArray jsonArrayClassPaymentDetails = jsonObject.getJSONArray("ClassPaymentdetails");
                    for (int i = 0; i < jsonArrayClassPaymentDetails.length(); i++) {
                        JSONObject jsonObjectPaymentGateway = jsonArrayClassPaymentDetails.getJSONObject(i);
                        if (i == 0) {
                            String statusCode = jsonObjectPaymentGateway.getString("Status Code");
                            // A first row whose status is not "01" hides both pay buttons and
                            // stops before any credentials are cached.
                            if (!statusCode.equals("01")) {
                                hideProgressDialog();
                                mButtonPayNow.setVisibility(View.GONE);
                                mButtonPayPartialFee.setVisibility(View.GONE);
                                break;
                            } else {
                                mButtonPayNow.setVisibility(View.VISIBLE);
                                mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
                            }
                        }
                        // Each row overwrites the cached values, so with several rows the last one
                        // is kept. getString throws on any missing key, and the catch only hides
                        // the dialog, keeping whatever earlier rows set.
                        mStrPaymentInstruction = jsonObjectPaymentGateway.getString("PAYMENTINSTRUCTION");
                        String pId = jsonObjectPaymentGateway.getString("PID");
                        mStrMerchantId = jsonObjectPaymentGateway.getString("MERCHANT_ID");
                        mStrMerchantKey = jsonObjectPaymentGateway.getString("MERCHANT_KEY");
                        mStrSalt = jsonObjectPaymentGateway.getString("SALT");
                        String mGradeCategory = jsonObjectPaymentGateway.getString("GRADECATEGORY");
                        String mBaseUrl = jsonObjectPaymentGateway.getString("PAYU_BASE_URL");
                        String mPaymentType = jsonObjectPaymentGateway.getString("TYPE");
                        String mProductId = jsonObjectPaymentGateway.getString("PRODUCTID");
                        String mClientCode = jsonObjectPaymentGateway.getString("CLIENTCODE");
                        String mCustomerAccountNo = jsonObjectPaymentGateway.getString("CUSTOMERACCOUNTNO");
                        String mHashRequestKey = jsonObjectPaymentGateway.getString("HASHREQUESTKEY");
                        String mHashResponseKey = jsonObjectPaymentGateway.getString("HASHRESPONSEKEY");
                        String mHasMultiAccount = jsonObjectPaymentGateway.getString("HASMULTIACCOUNT");
                        AppUtils.PURCHASE_KEY = mStrMerchantKey;
                        AppUtils.MERCHANT_ID = mStrMerchantId;
                        AppUtils.SALT_KEY = mStrSalt;
                        // Empty instruction text leaves the instruction views hidden as initialize
                        // left them.
                        if (!mStrPaymentInstruction.isEmpty()) {
                            mTextViewInstructionTitle.setVisibility(View.VISIBLE);
                            mTextViewPaymentInstruction.setVisibility(View.VISIBLE);
                            mTextViewReadMore.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mTextViewPaymentInstruction.setText(Html.fromHtml(mStrPaymentInstruction, Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                mTextViewPaymentInstruction.setText(Html.fromHtml(mStrPaymentInstruction));
                            }
                        }
                        hideProgressDialog();
                    }
                } catch (Exception e) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
            }
        });
    }

    /**
     * Pay Now uses this when no credentials are cached. It fetches the gateway row, stores the
     * credentials only in AppUtils, and immediately starts hash generation with them.
     */
    public void callGetPaymentGatewayInfo() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    JSONArray jsonArrayClassPaymentDetails = jsonObject.getJSONArray("ClassPaymentdetails");
                    for (int i = 0; i < jsonArrayClassPaymentDetails.length(); i++) {
                        JSONObject jsonObjectPaymentGateway = jsonArrayClassPaymentDetails.getJSONObject(i);
                        if (i == 0) {
                            String statusCode = jsonObjectPaymentGateway.getString("Status Code");
                            if (!statusCode.equals("01")) {
                                hideProgressDialog();
                                mButtonPayNow.setVisibility(View.GONE);
                                mButtonPayPartialFee.setVisibility(View.GONE);
                                break;
                            } else {
                                mButtonPayNow.setVisibility(View.VISIBLE);
                                mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
                            }
                        }
                        // Each of these keys must be present, because getString throws on a
                        // missing one and payment then stops with the failure alert.
                        String pId = jsonObjectPaymentGateway.getString("PID");
                        String merchantId = jsonObjectPaymentGateway.getString("MERCHANT_ID");
                        String merchantKey = jsonObjectPaymentGateway.getString("MERCHANT_KEY");
                        String saltKey = jsonObjectPaymentGateway.getString("SALT");
                        String mGradeCategory = jsonObjectPaymentGateway.getString("GRADECATEGORY");
                        String mBaseUrl = jsonObjectPaymentGateway.getString("PAYU_BASE_URL");
                        String mPaymentType = jsonObjectPaymentGateway.getString("TYPE");
                        String mProductId = jsonObjectPaymentGateway.getString("PRODUCTID");
                        String mClientCode = jsonObjectPaymentGateway.getString("CLIENTCODE");
                        String mCustomerAccountNo = jsonObjectPaymentGateway.getString("CUSTOMERACCOUNTNO");
                        String mHashRequestKey = jsonObjectPaymentGateway.getString("HASHREQUESTKEY");
                        String mHashResponseKey = jsonObjectPaymentGateway.getString("HASHRESPONSEKEY");
                        String mHasMultiAccount = jsonObjectPaymentGateway.getString("HASMULTIACCOUNT");
                        // Only the AppUtils globals are written, not mStrMerchantId and its
                        // siblings, so the next Pay Now fetches the gateway info again unless
                        // getFeeInstructions has filled them.
                        AppUtils.PURCHASE_KEY = merchantKey;
                        AppUtils.MERCHANT_ID = merchantId;
                        AppUtils.SALT_KEY = saltKey;
                        hideProgressDialog();
                        payUMoneyHashGeneration(merchantKey, merchantId, saltKey);
                        // Only the first row's credentials are used, because the loop ends after
                        // starting one payment.
                        break;
                    }
                } catch (Exception e) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
            }
        });
    }

    /**
     * Records a completed payment with the server, sending the ticked term ids, the total, the
     * order id and the PayUmoney payment id. It is called only from onActivityResult after
     * PayUmoney reports success.
     */
    public void callCollectFeeDetails() {
        // The class id here is AppUtils.G_CLASSID, not the per-year mAcYearClassId. The term ids
        // and amount are recomputed from the adapter's current selection.
        mGetCollectFeeDetails = mAPIPlaceHolder.collectionFeeDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcademicYearBean.getAcademicYearId(), getFrequencyId(), getTotalAmount() + "", orderId, payUMoneyId);
        String data = "";
        data = AppUtils.G_SCHOOLCODE + " " + AppUtils.G_CLASSID + " " + AppUtils.G_USERID + " " + mAcademicYearBean.getAcademicYear() + " " + mAcademicYearBean.getAcademicYearId() + " " + getFrequencyId() + " " + getTotalAmount() + " " + orderId + " " + payUMoneyId;
        showProgressDialog();
        mGetCollectFeeDetails.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Failure messages still say the transaction succeeded, because the payment has
                // already gone through by the time this runs.
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                    return;
                }

                // Stays empty if TransactionResult is missing or empty, which
                // handleResultOfPostPaidFeeInfo treats as not recorded.
                String paymentTransactionStatus = "";
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    JSONArray jsonArray = jsonObject.optJSONArray("TransactionResult");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject jsonObjectARow = jsonArray.optJSONObject(0);
                        paymentTransactionStatus = jsonObjectARow.optString("Status");
                    }
                    hideProgressDialog();
                    // Whatever the status, the handler finishes this activity and opens the home
                    // screen.
                    handleResultOfPostPaidFeeInfo(paymentTransactionStatus);
                } catch (Exception e) {
                    hideProgressDialog();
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
     * Builds the payment parameters and sends their key fields with the salt to the server to get
     * a hash. It sets that hash on the parameters and launches the PayUmoney SDK screen, whose
     * result comes back to onActivityResult.
     */
    private void payUMoneyHashGeneration(String merchantKeys, String merchantIds, String saltKeys) {
        mPaymentParam = getPayUMoneyParams(merchantKeys, merchantIds);
        // Values are read back from the built parameter map by its key names, so the hashed fields
        // are the same strings the parameters hold.
        String amount = (String) mPaymentParam.getParams().get("amount");
        String firstname = (String) mPaymentParam.getParams().get("firstName");
        String phone = (String) mPaymentParam.getParams().get("phone");
        String email = (String) mPaymentParam.getParams().get("email");
        String productinfo = (String) mPaymentParam.getParams().get("productInfo");
        String key = (String) mPaymentParam.getParams().get("key");
        String txnid = (String) mPaymentParam.getParams().get("txnid");
        String salt = saltKeys;
        mGetPayUMoneyHash = mAPIPlaceHolder.payUMoneyHashGeneration(amount, firstname, phone, email, productinfo, key, txnid, salt);
        showProgressDialog();
        mGetPayUMoneyHash.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get payment details, please try again.");
                    return;
                }
                String hashValue = "";
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // An empty JSON object counts as failure. A non-empty object without a
                    // HashValue row still launches the flow, with an empty hash.
                    if (jsonObject.length() > 0) {
                        JSONArray jsonArray = jsonObject.optJSONArray("HashValue");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject jsonObjectARow = jsonArray.optJSONObject(0);
                            hashValue = jsonObjectARow.optString("Hash");
                        }
                        hideProgressDialog();
                        mPaymentParam.setMerchantHash(hashValue);
                        // The result of this flow arrives in onActivityResult under
                        // PayUmoneyFlowManager.REQUEST_CODE_PAYMENT.
                        PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParam, ActivityPayUPayment.this, R.style.AppActionBarTheme, true);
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
     * Builds the SDK parameters from the ticked total, a fresh clock-based transaction id, and the
     * father's name, phone and email held in AppUtils. Example: yet-to-pay values 1500 and 250.5
     * give the amount "1750.5". Returns null if the builder throws, since the exception is only
     * printed.
     */
    public PayUmoneySdkInitializer.PaymentParam getPayUMoneyParams(String merchantKeys, String merchantIds) {
        // Writes orderId as a side effect, so each payment attempt gets a new clock-based txnid
        // that later messages refer to.
        orderId = System.currentTimeMillis() + "";
        String phoneNumber = AppUtils.G_FATHER_PHONE_NUMBER;
        String productInfo = "Fee";
        String firstName = AppUtils.G_FATHER_NAME;
        String email = AppUtils.G_FATHER_EMAIL;
        // All ten user-defined fields are sent as empty strings.
        String udf1 = "";
        String udf2 = "";
        String udf3 = "";
        String udf4 = "";
        String udf5 = "";
        String udf6 = "";
        String udf7 = "";
        String udf8 = "";
        String udf9 = "";
        String udf10 = "";
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        builder.setKey(merchantKeys);
        builder.setMerchantId(merchantIds);
        builder.setAmount(getTotalAmount() + "").setTxnId(orderId).setPhone(phoneNumber).setProductName(productInfo).setFirstName(firstName).setEmail(email)
                .setsUrl("https://www.payumoney.com/mobileapp/payumoney/success.php")
                .setfUrl("https://www.payumoney.com/mobileapp/payumoney/failure.php")
                .setUdf1(udf1).setUdf2(udf2).setUdf3(udf3).setUdf4(udf4).setUdf5(udf5).setUdf6(udf6).setUdf7(udf7).setUdf8(udf8).setUdf9(udf9)
                .setUdf10(udf10).setIsDebug(false);
        PayUmoneySdkInitializer.PaymentParam mPaymentParams = null;
        try {
            mPaymentParams = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPaymentParams;
    }

    /**
     * Shows a non-cancelable dialog prefilled with the stored father email and phone. A valid
     * entry is sent to the server, and on status "02" it is written to the local user record, the
     * AppUtils globals and the default shared preferences. Payment does not resume by itself; the
     * user taps Pay Now again.
     */
    private void showEmailPhoneNumberUpdateDialog() {
        Dialog dialogDialog = new Dialog(mContext);
        dialogDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDialog.setContentView(R.layout.dialog_update_email_phone);
        // Copying the current window attributes before setting the width keeps the other defaults
        // while stretching the dialog to full width.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialogDialog.getWindow() != null) {
            layoutParams.copyFrom(dialogDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogDialog.getWindow().setAttributes(layoutParams);
            dialogDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back presses and outside taps do not close it; only the toolbar arrow or a successful
        // update does.
        dialogDialog.setCancelable(false);
        Toolbar toolbar = dialogDialog.findViewById(R.id.toolbarUpdate);
        EditText textViewEmailId = dialogDialog.findViewById(R.id.editTextEmail);
        EditText textViewPhoneNumber = dialogDialog.findViewById(R.id.editTextNumber);
        ProgressBar mProgressBar = dialogDialog.findViewById(R.id.progressBar);
        Button mButtonUpdate = dialogDialog.findViewById(R.id.buttonUpdate);
        textViewEmailId.setText(AppUtils.G_FATHER_EMAIL);
        textViewPhoneNumber.setText(AppUtils.G_FATHER_PHONE_NUMBER);
        mProgressBar.setVisibility(View.GONE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDialog.dismiss();
            }
        });
        mButtonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a request is running, the same button cancels it. onFailure then resets
                // the flag and, because the call was canceled, shows no alert.
                if (mIsUpdatingEmailPhone) {
                    if (mGetUpdateEmailPhoneNumber != null) {
                        mGetUpdateEmailPhoneNumber.cancel();
                    }
                    mButtonUpdate.setText("Update");
                } else {
                    String mEmailId = textViewEmailId.getText().toString().trim();
                    String mPhoneNumber = textViewPhoneNumber.getText().toString().trim();
                    // Checks the email pattern, then a non-empty phone, then exactly ten
                    // characters. The first failing field gets the error and nothing is sent.
                    // Example: "98765" passes the empty check but fails the length check.
                    if (!Patterns.EMAIL_ADDRESS.matcher(mEmailId).matches()) {
                        textViewEmailId.setError("* Please enter valid email id");
                        return;
                    } else if (mPhoneNumber.equals("")) {
                        textViewPhoneNumber.setError("* Please enter valid Phone number");
                        return;
                    } else if (mPhoneNumber.length() != 10) {
                        textViewPhoneNumber.setError("* Please enter valid Phone number");
                        return;
                    } else {
                        if (AppUtils.isOnline(mContext)) {
                            mIsUpdatingEmailPhone = true;
                            mButtonUpdate.setText("Cancel");
                            mProgressBar.setVisibility(View.VISIBLE);
                            mGetUpdateEmailPhoneNumber = mAPIPlaceHolder.updateEmailPhoneNumber(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mEmailId, mPhoneNumber);
                            mGetUpdateEmailPhoneNumber.enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (!response.isSuccessful()) {
                                        mIsUpdatingEmailPhone = false;
                                        mButtonUpdate.setText("Update");
                                        mProgressBar.setVisibility(View.GONE);
                                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                        return;
                                    }
                                    try {
                                        //JSON parsing
                                        JSONObject jsonObject = new JSONObject(response.body().toString());
                                        JSONArray jsonArrayStatus = jsonObject.getJSONArray("STATUS");
                                        JSONObject jsonObjectStatus = jsonArrayStatus.getJSONObject(0);
                                        String statusCode = jsonObjectStatus.getString("Status");
                                        // Only status "02" counts as success for this update; any
                                        // other value shows the failure alert and keeps the dialog
                                        // open.
                                        if (statusCode.equals("02")) {
                                            AppUserHelper appUserHelper = new AppUserHelper(mContext);
                                            UserClass userClass = appUserHelper.getUserDetail(AppUtils.G_USERID);
                                            // Only the mobile number goes into the local user
                                            // record; the email is kept only in the globals and
                                            // preferences.
                                            userClass.setFatherMobileNumber(mPhoneNumber);
                                            appUserHelper.updateUser(AppUtils.G_USERID, userClass);
                                            AppUtils.G_FATHER_EMAIL = mEmailId;
                                            AppUtils.G_FATHER_PHONE_NUMBER = mPhoneNumber;
                                            // Stores both values in default shared preferences
                                            // under these exact keys, with apply writing them in
                                            // the background.
                                            SharedPreferences.Editor mPreferenceEditor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                                            mPreferenceEditor.putString("father email", AppUtils.G_FATHER_EMAIL);
                                            mPreferenceEditor.putString("father phone number", AppUtils.G_FATHER_PHONE_NUMBER + "");
                                            mPreferenceEditor.apply();
                                            mProgressBar.setVisibility(View.GONE);
                                            dialogDialog.dismiss();
                                            Toast.makeText(mContext, "Updated successfully", Toast.LENGTH_SHORT).show();
                                        } else {
                                            mProgressBar.setVisibility(View.GONE);
                                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                        }
                                        mButtonUpdate.setText("Update");
                                        mIsUpdatingEmailPhone = false;
                                    } catch (JSONException e) {
                                        mButtonUpdate.setText("Update");
                                        mIsUpdatingEmailPhone = false;
                                        mProgressBar.setVisibility(View.GONE);
                                        e.printStackTrace();
                                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    mButtonUpdate.setText("Update");
                                    mIsUpdatingEmailPhone = false;
                                    mProgressBar.setVisibility(View.GONE);
                                    if (!call.isCanceled()) {
                                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                    }
                                }
                            });
                        } else {
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
                        }
                    }
                }
            }

        });
        dialogDialog.show();
    }

    /**
     * Adds the yet-to-pay value of every ticked term as a double and returns Double's string form,
     * so whole sums end in ".0". Example: 1500 and 250 give "1750.0". parseDouble throws on text
     * that is not a number, and mAdapter must be non-null.
     */
    private String getTotalAmount() {
        double totalAmount = 0.0;
        for (AcademicYearFeeInfo academicYearFeeInfo : mAdapter.selectedDataList) {
            totalAmount = totalAmount + Double.parseDouble(academicYearFeeInfo.getmYetToPay());
        }
        return String.valueOf(totalAmount);
    }

    /**
     * Joins the ticked terms' frequency ids with commas by prefixing each one with a comma and
     * dropping the first character. Example: ids 3 and 7 build ",3,7" and return "3,7". With no
     * selection, substring(1) throws, so this relies on Pay Now requiring at least one term.
     */
    private String getFrequencyId() {
        StringBuilder freqIds = new StringBuilder();
        for (AcademicYearFeeInfo academicYearFeeInfo : mAdapter.selectedDataList) {
            freqIds.append(",").append(academicYearFeeInfo.getmFrequencyId());
        }
        return freqIds.substring(1);
    }

    /**
     * Setting the adapter leads the spinner to select its first item, which triggers
     * onItemSelected and the fee chain. An empty list leaves the spinner without an adapter and
     * shows a toast.
     */
    public void handleResultOfFreeDueAcademicYear(List<FeeDueAcademicYearBean> feeDueAcademicYearBeans) {
        if (feeDueAcademicYearBeans != null && feeDueAcademicYearBeans.size() > 0) {
            AcademicAdapter academicYearAdapter = new AcademicAdapter(this, feeDueAcademicYearBeans);
            mSpinnerAcademicYear.setAdapter(academicYearAdapter);
        } else {
            Toast.makeText(this, "No pending payments", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes 1 or 0 to the adapter from the year's pending flag, which is set for years with
     * STARTYEAR "1". mAcademicYearBean is read only on the non-empty branch and must be set there.
     */
    public void handleResultOfAcademicFeeInfo(List<AcademicYearFeeInfo> academicYearFeeInfos) {
        if (academicYearFeeInfos != null && academicYearFeeInfos.size() > 0) {
            int hasPendingAmount = mAcademicYearBean.isHasPendingAmount() ? 1 : 0;
            mAdapter = new AcademicYearFeeInfoAdapter(this, R.layout.row_academic_year_fee_info, academicYearFeeInfos, hasPendingAmount);
            mLytAcademicFeeInfo.setAdapter(mAdapter);
            mLytAcademicFeeInfo.setVisibility(View.VISIBLE);
        } else {
            mLytAcademicFeeInfo.setVisibility(View.GONE);
            Toast.makeText(this, "No pending payments", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Status "01" means the server recorded the payment. Otherwise the user is asked to contact
     * the school, and in both cases this screen closes and the home screen opens.
     */
    public void handleResultOfPostPaidFeeInfo(String statusCode) {
        if (statusCode != null && statusCode.equals("01")) {
            Toast.makeText(this, "Transaction successful", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Transaction successful. Please contact school admin to update your transaction details", Toast.LENGTH_LONG).show();
        }
        finish();
        startActivity(new Intent(this, ActivityHome.class));
    }

    /**
     * Sets a given hash on the prepared parameters and launches the SDK flow, like the success
     * path of payUMoneyHashGeneration. mPaymentParam must already be built.
     */
    public void handleGetPaymentHashResponse(String hashString) {
        if (hashString != null) {
            mPaymentParam.setMerchantHash(hashString);
            PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParam, ActivityPayUPayment.this, R.style.AppActionBarTheme, true);
        } else {
            Toast.makeText(this, "Hash is not generated in the server", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the PayUmoney request code with RESULT_OK and data; any other result does
        // nothing here.
        super.onActivityResult(requestCode, resultCode, data);
        // Result Code is -1 send from Payu Activity
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = data.getParcelableExtra("result");
            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // Any status other than SUCCESSFUL is reported as a failed transaction.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    try {
                        // The raw response must hold a result object with paymentId and txnid. The
                        // txnid replaces orderId, so the server receives the id PayUmoney
                        // reported.
                        JSONObject response = new JSONObject(transactionResponse.getPayuResponse());
                        JSONObject result = response.getJSONObject("result");
                        payUMoneyId = result.getString("paymentId");
                        orderId = result.getString("txnid");
                        callCollectFeeDetails();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showDialogMessage("Transaction Successful, Failed to update the details");
                    }
                } else {
                    Log.i(TAG, "failure");
                    //Failure Transaction
                    showDialogMessage("Transaction Failed");
                }
            } else if (resultModel != null && resultModel.getError() != null) {
                Log.d(TAG, "Error response : " + resultModel.getError().getTransactionResponse());
                showDialogMessage("Transaction Failed");
            } else {
                Log.d(TAG, "Both objects are null!");
                showDialogMessage("Transaction Failed");
            }
        }
    }

    /**
     * Shows a plain OK dialog titled with TAG. It neither closes nor refreshes the activity, so
     * the user stays on the fee list.
     */
    private void showDialogMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPayUPayment.this);
        builder.setTitle(TAG);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Maps stored theme numbers 1 to 10 to app styles. A missing key or any other number leaves
     * the current theme unchanged. Like any setTheme call, it affects layouts only if it runs
     * before setContentView.
     */
    private void setTheme() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if (pref.contains("theme")) {
            int color = pref.getInt("theme", 3);
            if (color == 1) {
                setTheme(R.style.AppThemeRed);
            } else if (color == 2) {
                setTheme(R.style.AppThemeOrange);
            } else if (color == 3) {
                setTheme(R.style.AppTheme);
            } else if (color == 4) {
                setTheme(R.style.AppThemeBlue);
            } else if (color == 5) {
                setTheme(R.style.AppThemeBlueDark);
            } else if (color == 6) {
                setTheme(R.style.AppThemePurple);
            } else if (color == 7) {
                setTheme(R.style.AppThemeLavondor);
            } else if (color == 8) {
                setTheme(R.style.AppThemePink);
            } else if (color == 9) {
                setTheme(R.style.AppThemeRose);
            } else if (color == 10) {
                setTheme(R.style.AppThemeBrown);
            }
        }
    }

    /**
     * Creates a new dialog for each request and keeps only the latest in mDialog. Its key listener
     * consumes every key, and the back key also dismisses it.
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

    /**
     * The null and isShowing checks make extra calls from chained callbacks do nothing.
     */
    private void hideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
