/*
 * Shows a student's fees due for each academic year and starts an online payment through the
 * payment SDK's PayActivity. Control runs as a chain of asynchronous Retrofit calls: onCreate
 * loads the due years into the spinner, selecting a year fetches its class id, and that fetches
 * the fee rows for the list plus the payment instruction text. Pressing pay now checks the contact
 * details and the grade category, fetches the gateway settings, may fetch per-product amounts, and
 * then launches PayActivity. onActivityResult reads the gateway response and, on a success code,
 * reports the transaction to the server. Fields such as mAcademicYearBean, mAcYearClassId,
 * mAdapter, orderId and payUMoneyId carry state from one step to the next, so each step relies on
 * the one before it having completed.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.atom.mobilepaymentsdk.PayActivity;
import com.alsania.R;
import com.alsania.adapters.AcademicAdapter;
import com.alsania.adapters.AcademicYearFeeInfoAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.models.AtomProduct;
import com.alsania.models.FeeDueAcademicYearBean;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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

public class ActivityAtomPayment extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Log tag for every Log.d call in this class.
     */
    public static String TAG = "ActivityAtomPayment";

    /**
     * Container for the spinner and the fee list. It swaps visibility with mTvNoPaymentData when
     * there are no due years or no network.
     */
    private RelativeLayout mLytPayment;
    private Button mButtonPayNow, mButtonPayPartialFee;
    private TextView mTvNoPaymentData, mTextViewPaymentInstruction, mTextViewReadMore, mTextViewInstructionTitle;
    private Spinner mSpAcademicYear;
    private ListView mLytAcademicFeeInfo;

    /**
     * Spinner position of the most recent academic year selection, written in onItemSelected.
     */
    private int positionOfCurrentYearSelection;

    private Context mContext;

    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Holds the progress dialog most recently created by showProgressDialog, which
     * hideProgressDialog dismisses.
     */
    private Dialog mDialog;

    /**
     * HTML payment instruction text. It stays empty until getFeeInstructions stores a value, and
     * while it is empty each successful fee-info load requests it again. The instruction dialog
     * shows it in full when either instruction view is tapped.
     */
    private String mStrPaymentInstruction = "";
    /**
     * Created by handleResultOfAcademicFeeInfo and null until a fee list first loads. Its
     * selectedDataList holds the ticked rows, which getTotalAmount sums and getFrequencyId joins,
     * so onClick checks it for null and emptiness before paying.
     */
    private AcademicYearFeeInfoAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Class id of the selected year, returned by callGetAcYearClassId. It is reset to "" before
     * each lookup and on every failure, and it is sent with the fee, gateway, multi-product and
     * partial-payment requests.
     */
    private String mAcYearClassId = "";
    /**
     * Filled in onActivityResult from the bank_txn response value and sent as the order id by
     * callCollectFeeDetails.
     */
    private String orderId = "";
    /**
     * Filled in onActivityResult from the mer_txn response value and sent alongside orderId by
     * callCollectFeeDetails.
     */
    private String payUMoneyId = "";

    /**
     * Set in onItemSelected. Every request after the year list reads the academic year and its id
     * from here, so it must be set before any of them runs.
     */
    private FeeDueAcademicYearBean mAcademicYearBean; // Selected academic year
    /**
     * Handles of the requests this screen makes. getFeeInstructions and callGetPaymentGatewayInfo
     * share mGetPaymentGatewayInfo. Of these handles, only mGetUpdateEmailPhoneNumber is cancelled
     * here, from the update dialog's button.
     */
    private Call<JsonElement> mFeeDueACYearRequest, mGetACYearClassIdRequest,
            mAcYearFeeInfo, mGetPaymentGatewayInfo, mGetMultiProductInfo, mGetCollectFeeDetails,
            mGetUpdateEmailPhoneNumber;

    /**
     * Default shared preferences, read by setTheme for the stored theme number.
     */
    private SharedPreferences mPreferences;

    /**
     * True while the update request from the email/phone dialog is running. It makes the dialog's
     * button act as Cancel instead of starting a second request.
     */
    private boolean mIsUpdatingEmailPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreate");
        // The theme must be applied before super.onCreate and setContentView so that the inflated
        // layout uses the chosen style.
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atom_payment);
        mContext = ActivityAtomPayment.this;

        // On API 21 and above, calls ActivityHome.setWindowFlag with the translucent-status flag
        // and false, then makes the status bar colour transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mLytPayment = (RelativeLayout) findViewById(R.id.lyt_atom_payment);
        mSpAcademicYear = (Spinner) findViewById(R.id.sp_academic_year);
        mLytAcademicFeeInfo = (ListView) findViewById(R.id.listview);
        mTvNoPaymentData = (TextView) findViewById(R.id.tv_no_payment_data);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_atom_payment);

        mTextViewPaymentInstruction = findViewById(R.id.textViewPaymentInstruction);
        mTextViewReadMore = findViewById(R.id.textViewReadMore);
        mTextViewInstructionTitle = findViewById(R.id.textView);
        // The instruction title, text and read-more link stay hidden until getFeeInstructions
        // receives a non-empty instruction.
        mTextViewInstructionTitle.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setVisibility(View.GONE);
        mTextViewReadMore.setVisibility(View.GONE);

        mTextViewPaymentInstruction.setText("");
        // Html.fromHtml with a mode flag exists only from API 24, so older devices use the
        // single-argument form. The u tag underlines the title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>", Html.FROM_HTML_MODE_COMPACT));
        else
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>"));

        mTextViewPaymentInstruction.setOnClickListener(this);
        mTextViewReadMore.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // One Retrofit interface instance serves every request made by this activity.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        // With no network the first request is skipped, and the no-data text replaces the payment
        // layout until a refresh succeeds.
        if (AppUtils.isOnline(mContext))
            callGetFreeDueAcademicYear();
        else
        {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }

        mButtonPayNow = (Button) findViewById(R.id.btn_pay_now);
        mButtonPayPartialFee = (Button) findViewById(R.id.btn_pay_partial);

        // Pay now is shown only when G_PAYMENT_TYPE is "1", and the partial button only when
        // G_ALLOW_PARTIAL_PAYMENT is also "1". Later fee and gateway responses set both buttons
        // again using the same partial-payment rule.
        if (AppUtils.G_PAYMENT_TYPE.equals("1"))
        {
            mButtonPayNow.setVisibility(View.VISIBLE);
            mButtonPayPartialFee.setVisibility((AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1")) ? View.VISIBLE : View.GONE);
        }
        else
        {
            mButtonPayNow.setVisibility(View.GONE);
            mButtonPayPartialFee.setVisibility(View.GONE);
        }

        mButtonPayNow.setOnClickListener(this);
        mButtonPayPartialFee.setOnClickListener(this);
        // The activity handles spinner selection and pull-to-refresh itself. Clicks on the buttons
        // and instruction views all reach onClick, which tells them apart by view id.
        mSpAcademicYear.setOnItemSelectedListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Requests the due academic years for G_SCHOOLCODE and G_USERID, builds the spinner list, and
     * copies the fee credentials into the AppUtils statics. Any failure shows an alert and leaves
     * the spinner as it was.
     */
    public void callGetFreeDueAcademicYear()
    {
        mFeeDueACYearRequest = mAPIPlaceHolder
                .getFeeDueAcademicYear(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID);

        showProgressDialog();
        mFeeDueACYearRequest
                .enqueue(new Callback<JsonElement>()
                {
                    @Override
                    public void onResponse
                            (
                                    Call<JsonElement> call,
                                    Response<JsonElement> response
                            )
                    {
                        Log.d(TAG, response.raw().request().url().toString());

                        // A non-2xx response ends here, before the list or the credentials are
                        // touched.
                        if (!response.isSuccessful())
                        {
                            hideProgressDialog();
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                            return;
                        }

                        List<FeeDueAcademicYearBean> academicYearBeans = new ArrayList<>();
                        try
                        {
                            JSONObject feeDueACYearResponse = new JSONObject(response.body().toString());
                            // An empty top-level object skips both arrays. The list then stays
                            // empty, the AppUtils credentials stay unchanged, and
                            // handleResultOfFreeDueAcademicYear shows the no-data state.
                            if (feeDueACYearResponse.length() > 0)
                            {
                                JSONArray jArrAcademicYear = feeDueACYearResponse.optJSONArray("FeeDueAcademicyear");
                                // index counts the pending years already placed at the front, so
                                // they keep their response order while other years go to the end.
                                // Example: X with STARTYEAR "0", Y with "1", Z with "1" gives [X],
                                // then [Y,X] with index 1, then [Y,Z,X].
                                int index = 0;
                                if (jArrAcademicYear != null && jArrAcademicYear.length() > 0)
                                {
                                    for (int i = 0; i < jArrAcademicYear.length(); i++)
                                    {
                                        JSONObject jObjAcademicYear = jArrAcademicYear.optJSONObject(i);
                                        String academicYearId = jObjAcademicYear.optString("ACADEMICYEARID");
                                        String academicYear = jObjAcademicYear.optString("ACYEAR");
                                        String startYear = jObjAcademicYear.optString("STARTYEAR");
                                        FeeDueAcademicYearBean yearBean = new FeeDueAcademicYearBean(academicYearId, academicYear);
                                        // Years with a pending amount are listed first
                                        if (startYear.equals("1"))
                                        {
                                            yearBean.setHasPendingAmount(true);
                                            academicYearBeans.add(index, yearBean);
                                            index++;
                                        }
                                        else
                                            academicYearBeans.add(yearBean);
                                    }
                                }

                                // Each FeeCredential entry overwrites MERCHANT_ID, PURCHASE_KEY
                                // and SALT_KEY, so with several entries the last one wins. A
                                // missing or empty array resets all three to "".
                                JSONArray jArrFeeCredential = feeDueACYearResponse.optJSONArray("FeeCredential");
                                if (jArrFeeCredential != null && jArrFeeCredential.length() > 0)
                                {
                                    for (int i = 0; i < jArrFeeCredential.length(); i++)
                                    {
                                        JSONObject jObjFeeCredential = jArrFeeCredential.optJSONObject(i);
                                        AppUtils.MERCHANT_ID = jObjFeeCredential.optString("MERCHANT_ID");
                                        AppUtils.PURCHASE_KEY = jObjFeeCredential.optString("MERCHANT_KEY");
                                        AppUtils.SALT_KEY = jObjFeeCredential.optString("SALT");
                                    }
                                }
                                else
                                {
                                    AppUtils.MERCHANT_ID = "";
                                    AppUtils.PURCHASE_KEY = "";
                                    AppUtils.SALT_KEY = "";
                                }
                            }

                            hideProgressDialog();
                            handleResultOfFreeDueAcademicYear(academicYearBeans);
                        }
                        catch (Exception e)
                        {
                            Log.d(TAG, e.getMessage());
                            hideProgressDialog();
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                        }
                    }

                    @Override
                    public void onFailure
                            (
                                    Call<JsonElement> call,
                                    Throwable t
                            )
                    {
                        // String.valueOf turns a null failure message into the text null, so the
                        // log call always gets a string.
                        Log.d(TAG, String.valueOf(t.getMessage()));
                        hideProgressDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    }
                });
    }

    /**
     * Looks up the class id for the year in mAcademicYearBean. When the status is "01" and ClassId
     * is non-empty, it goes on to callGetAcademicYearFeeInfo, which uses that id.
     */
    public void callGetAcYearClassId()
    {
        mGetACYearClassIdRequest = mAPIPlaceHolder
                .getAcYearClassId(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear());

        showProgressDialog();

        // Cleared before the request so that a failed lookup cannot leave the previous year's
        // class id in place.
        mAcYearClassId = "";
        mGetACYearClassIdRequest
                .enqueue(new Callback<JsonElement>()
                {
                    @Override
                    public void onResponse
                            (
                                    Call<JsonElement> call,
                                    Response<JsonElement> response
                            )
                    {
                        Log.d(TAG, response.raw().request().url().toString());

                        if (!response.isSuccessful())
                        {
                            hideProgressDialog();
                            mAcYearClassId = "";
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                            return;
                        }

                        try
                        {
                            JSONObject dataObj = new JSONObject(response.body().toString());
                            // Only the first ClassPaymentdetails entry is read. getJSONArray,
                            // getJSONObject and getString throw on a missing key or an empty
                            // array, and the catch then clears the id and shows the alert.
                            JSONArray feeDetailsArr = dataObj.getJSONArray("ClassPaymentdetails");
                            JSONObject detailsObj = feeDetailsArr.getJSONObject(0);
                            String status = detailsObj.getString("Status Code");

                            hideProgressDialog();

                            // "01" in "Status Code" means an id is available. Any other code only
                            // shows a toast and makes no further request.
                            if (status.equals("01"))
                            {
                                mAcYearClassId = detailsObj.getString("ClassId");
                                if (!mAcYearClassId.equals(""))
                                    callGetAcademicYearFeeInfo();
                            }
                            else
                                Toast.makeText(mContext, "No fee details available", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e)
                        {
                            Log.d(TAG, e.getMessage());
                            hideProgressDialog();
                            mAcYearClassId = "";
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                        }
                    }

                    @Override
                    public void onFailure
                            (
                                    Call<JsonElement> call,
                                    Throwable t
                            )
                    {
                        Log.d(TAG, String.valueOf(t.getMessage()));
                        hideProgressDialog();
                        mAcYearClassId = "";
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    }
                });
    }

    /**
     * Fetches the fee rows for the selected year and class, maps each to AcademicYearFeeInfo, and
     * hands the list to handleResultOfAcademicFeeInfo. While no instruction is stored, it also
     * calls getFeeInstructions. Every failure passes null, which hides the list.
     */
    public void callGetAcademicYearFeeInfo()
    {
        mAcYearFeeInfo = mAPIPlaceHolder
                .getACYearFeeDetailsOnlinePayment
                        (
                                AppUtils.G_SCHOOLCODE,
                                AppUtils.G_USERID,
                                mAcademicYearBean.getAcademicYear(),
                                mAcYearClassId
                        );

        showProgressDialog();
        mAcYearFeeInfo
                .enqueue(new Callback<JsonElement>()
                {
                    @Override
                    public void onResponse
                            (
                                    Call<JsonElement> call,
                                    Response<JsonElement> response
                            )
                    {
                        Log.d(TAG, response.raw().request().url().toString());

                        if (!response.isSuccessful())
                        {
                            hideProgressDialog();
                            // Passing null hides the fee list and shows its toast before the
                            // failure alert.
                            handleResultOfAcademicFeeInfo(null);
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                            return;
                        }

                        try
                        {
                            JSONObject dataObj = new JSONObject(response.body().toString());
                            List<AcademicYearFeeInfo> academicYearFeeInfoList = new ArrayList<>();
                            JSONArray dataArr = dataObj.getJSONArray("AcademicyearFeeDetails");
                            for (int i = 0; i < dataArr.length(); i++)
                            {
                                JSONObject obj = dataArr.getJSONObject(i);
                                // The first row's "Status Code" decides the whole response. If it
                                // is not "01", the loop breaks before any row is added, the pay
                                // buttons are hidden, and the empty list then makes
                                // handleResultOfAcademicFeeInfo hide the list. Otherwise the
                                // buttons are shown again and the first row is added like the
                                // rest.
                                if (i == 0)
                                {
                                    if (!obj.getString("Status Code").equals("01"))
                                    {
                                        // hideProgressDialog runs again after the loop. That
                                        // second call is harmless because hideProgressDialog
                                        // checks isShowing first.
                                        hideProgressDialog();
                                        Toast.makeText(mContext, "No fee details", Toast.LENGTH_SHORT).show();
                                        mButtonPayNow.setVisibility(View.GONE);
                                        mButtonPayPartialFee.setVisibility(View.GONE);
                                        break;
                                    }
                                    else
                                    {
                                        mButtonPayNow.setVisibility(View.VISIBLE);
                                        mButtonPayPartialFee.setVisibility((AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1")) ? View.VISIBLE : View.GONE);
                                    }
                                }

                                AcademicYearFeeInfo academicYearFeeInfo = new AcademicYearFeeInfo();
                                // optString returns "" for an absent key, so missing fields become
                                // empty strings instead of throwing. For the selected rows,
                                // YETTOPAY is later parsed as a double by getTotalAmount, and
                                // FREQUENCYID is joined by getFrequencyId.
                                academicYearFeeInfo.setmFrequencyId(obj.optString("FREQUENCYID"));
                                academicYearFeeInfo.setmTermName(obj.optString("TERM NAME"));
                                academicYearFeeInfo.setmStudentId(obj.optString("STUDENTID"));
                                academicYearFeeInfo.setmTotalAmount(obj.optString("TOTAL AMOUNT"));
                                academicYearFeeInfo.setmDiscount(obj.optString("DISCOUNT"));
                                academicYearFeeInfo.setmPaid(obj.optString("PAID"));
                                academicYearFeeInfo.setmLateFee(obj.optString("LATEFINE"));
                                academicYearFeeInfo.setmYetToPay(obj.optString("YETTOPAY"));
                                academicYearFeeInfo.setmPaidStatus(obj.optString("PAIDSTATUS"));

                                academicYearFeeInfoList.add(academicYearFeeInfo);
                            }
                            hideProgressDialog();
                            handleResultOfAcademicFeeInfo(academicYearFeeInfoList);
                            // The instruction is requested only while none is stored, so later
                            // year selections keep the first text received.
                            if (mStrPaymentInstruction.isEmpty())
                                getFeeInstructions();
                        }
                        catch (Exception e)
                        {
                            Log.d(TAG, e.getMessage());
                            hideProgressDialog();
                            handleResultOfAcademicFeeInfo(null);
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                        }
                    }

                    @Override
                    public void onFailure
                            (
                                    Call<JsonElement> call,
                                    Throwable t
                            )
                    {
                        Log.d(TAG, String.valueOf(t.getMessage()));
                        hideProgressDialog();
                        handleResultOfAcademicFeeInfo(null);
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    }
                });
    }

    /**
     * Fetches the gateway details to read PAYMENTINSTRUCTION, show it under the fee list, and set
     * the pay buttons from the status code. It starts no payment. A non-2xx response or a parse
     * error only closes the progress dialog, and only a network failure shows an alert.
     */
    public void getFeeInstructions()
    {
        mGetPaymentGatewayInfo = mAPIPlaceHolder
                .getPaymentGatewayDetails
                        (
                                AppUtils.G_SCHOOLCODE,
                                AppUtils.G_USERID,
                                mAcademicYearBean.getAcademicYear(),
                                mAcYearClassId
                        );

        showProgressDialog();

        mGetPaymentGatewayInfo
                .enqueue(new Callback<JsonElement>()
                {
                    @Override
                    public void onResponse
                            (
                                    Call<JsonElement> call,
                                    Response<JsonElement> response
                            )
                    {

                        Log.d(TAG, response.raw().request().url().toString());
                        if (!response.isSuccessful())
                        {
                            hideProgressDialog();
                            return;
                        }
                        try
                        {
                            JSONObject dataObj = new JSONObject(response.body().toString());
                            JSONArray paymentDetailsArr = dataObj.getJSONArray("ClassPaymentdetails");
                            // Runs once per ClassPaymentdetails entry, so with several entries the
                            // last instruction read is kept. Every getString below throws on a
                            // missing key, and the catch then just closes the progress dialog.
                            for (int i = 0; i < paymentDetailsArr.length(); i++)
                            {
                                JSONObject obj = paymentDetailsArr.getJSONObject(i);
                                if (i == 0)
                                {
                                    if (!obj.getString("Status Code").equals("01"))
                                    {
                                        hideProgressDialog();
                                        mButtonPayNow.setVisibility(View.GONE);
                                        mButtonPayPartialFee.setVisibility(View.GONE);
                                        break;
                                    }
                                    else
                                    {
                                        mButtonPayNow.setVisibility(View.VISIBLE);
                                        mButtonPayPartialFee.setVisibility((AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1")) ? View.VISIBLE : View.GONE);
                                    }
                                }

                                mStrPaymentInstruction = obj.getString("PAYMENTINSTRUCTION");
                                String pid = obj.getString("PID");
                                String merchantId = obj.getString("MERCHANT_ID");
                                String merchantKey = obj.getString("MERCHANT_KEY");
                                String salt = obj.getString("SALT");
                                String gradeCategory = obj.getString("GRADECATEGORY");
                                String payUUrl = obj.getString("PAYU_BASE_URL");
                                String type = obj.getString("TYPE");
                                String productId = obj.getString("PRODUCTID");
                                String clientCode = obj.getString("CLIENTCODE");
                                String customerAcNo = obj.getString("CUSTOMERACCOUNTNO");
                                String reqHashKey = obj.getString("HASHREQUESTKEY");
                                String resHashKey = obj.getString("HASHRESPONSEKEY");
                                String hasMultiAccount = obj.getString("HASMULTIACCOUNT");

                                // An empty instruction leaves the title, text and read-more views
                                // as they were.
                                if (!mStrPaymentInstruction.isEmpty())
                                {
                                    mTextViewInstructionTitle.setVisibility(View.VISIBLE);
                                    mTextViewPaymentInstruction.setVisibility(View.VISIBLE);
                                    mTextViewReadMore.setVisibility(View.VISIBLE);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                        mTextViewPaymentInstruction.setText(Html.fromHtml(mStrPaymentInstruction, Html.FROM_HTML_MODE_COMPACT));
                                    else
                                        mTextViewPaymentInstruction.setText(Html.fromHtml(mStrPaymentInstruction));
                                }
                                // Called once per entry. This is safe because hideProgressDialog
                                // does nothing when the dialog is not showing.
                                hideProgressDialog();
                            }
                        }
                        catch (Exception e)
                        {
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure
                            (
                                    Call<JsonElement> call,
                                    Throwable t
                            )
                    {
                        Log.d(TAG, String.valueOf(t.getMessage()));
                        hideProgressDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
                    }
                });
    }

    /**
     * Fetches the gateway settings for the selected year and class and starts the payment. When
     * HASMULTIACCOUNT is "1", it goes through callMultiProductInfo to split the amount by product;
     * otherwise it goes straight to atomPayment. onClick calls it only once a fee row is selected,
     * both contact details are present and the grade category is set.
     */
    public void callGetPaymentGatewayInfo()
    {
        mGetPaymentGatewayInfo = mAPIPlaceHolder
                .getPaymentGatewayDetails
                        (
                                AppUtils.G_SCHOOLCODE,
                                AppUtils.G_USERID,
                                mAcademicYearBean.getAcademicYear(),
                                mAcYearClassId
                        );

        showProgressDialog();

        mGetPaymentGatewayInfo
                .enqueue(new Callback<JsonElement>()
                {
                    @Override
                    public void onResponse
                            (
                                    Call<JsonElement> call, Response<JsonElement> response
                            )
                    {

                        Log.d(TAG, response.raw().request().url().toString());
                        if (!response.isSuccessful())
                        {
                            hideProgressDialog();
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                            return;
                        }

                        try
                        {
                            JSONObject dataObj = new JSONObject(response.body().toString());
                            JSONArray paymentDetailsArr = dataObj.getJSONArray("ClassPaymentdetails");
                            for (int i = 0; i < paymentDetailsArr.length(); i++)
                            {
                                JSONObject obj = paymentDetailsArr.getJSONObject(i);
                                if (i == 0)
                                {
                                    // Same first-entry status gate as in the fee request. On any
                                    // code other than "01", the loop breaks, the buttons are
                                    // hidden and no payment starts.
                                    if (!obj.getString("Status Code").equals("01"))
                                    {
                                        hideProgressDialog();
                                        Toast.makeText(mContext, "No payment details available", Toast.LENGTH_SHORT).show();
                                        mButtonPayNow.setVisibility(View.GONE);
                                        mButtonPayPartialFee.setVisibility(View.GONE);
                                        break;
                                    }
                                    else
                                    {
                                        mButtonPayNow.setVisibility(View.VISIBLE);
                                        mButtonPayPartialFee.setVisibility((AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1")) ? View.VISIBLE : View.GONE);
                                    }
                                }

                                // getString throws JSONException for any absent key, which sends
                                // control to the catch alert before either payment branch runs.
                                String pid = obj.getString("PID");
                                String merchantId = obj.getString("MERCHANT_ID");
                                String merchantKey = obj.getString("MERCHANT_KEY");
                                String salt = obj.getString("SALT");
                                String gradeCategory = obj.getString("GRADECATEGORY");
                                String payUUrl = obj.getString("PAYU_BASE_URL");
                                String type = obj.getString("TYPE");
                                String productId = obj.getString("PRODUCTID");
                                String clientCode = obj.getString("CLIENTCODE");
                                String customerAcNo = obj.getString("CUSTOMERACCOUNTNO");
                                String reqHashKey = obj.getString("HASHREQUESTKEY");
                                String resHashKey = obj.getString("HASHRESPONSEKEY");
                                String hasMultiAccount = obj.getString("HASMULTIACCOUNT");

                                // The branch below runs once for each entry that reaches this
                                // point in ClassPaymentdetails.
                                if (hasMultiAccount.equals("1"))
                                {
                                    hideProgressDialog();
                                    // getFrequencyId joins the frequency ids of the selected rows,
                                    // for example "3,5", and the result is sent with the
                                    // multi-product request.
                                    String frequencyId = getFrequencyId();
                                    callMultiProductInfo
                                            (
                                                    frequencyId,
                                                    pid,
                                                    merchantId,
                                                    salt,
                                                    productId,
                                                    clientCode,
                                                    customerAcNo,
                                                    reqHashKey,
                                                    resHashKey
                                            );
                                }
                                else
                                {
                                    hideProgressDialog();
                                    // The SALT value fills atomPayment's mSignIn parameter, which
                                    // is sent as the password extra. merchantId is sent as both
                                    // merchantId and loginid.
                                    atomPayment
                                            (
                                                    merchantId,
                                                    salt,
                                                    productId,
                                                    clientCode,
                                                    customerAcNo,
                                                    reqHashKey,
                                                    resHashKey
                                            );
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            Log.d(TAG, e.getMessage());
                            hideProgressDialog();
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t)
                    {
                        Log.d(TAG, String.valueOf(t.getMessage()));
                        hideProgressDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    }
                });
    }

    /**
     * Requests per-product amounts for the selected terms. When the status is "01", it turns each
     * non-zero amount into a numbered AtomProduct and launches the multi-product payment.
     * frequencyId goes only into the request, and pid goes both into the request and into
     * atomPaymentMultiProduct's mProdId slot.
     */
    public void callMultiProductInfo
            (
                    String frequencyId,
                    final String pid,
                    final String merchantId,
                    final String salt,
                    final String productId,
                    final String clientCode,
                    final String customerAccountNo,
                    final String reqHashKey,
                    final String resHashKey
            )
    {
        mGetMultiProductInfo = mAPIPlaceHolder
                .getAtomMultiProductInfo
                        (
                                AppUtils.G_SCHOOLCODE,
                                AppUtils.G_USERID,
                                mAcademicYearBean.getAcademicYear(),
                                frequencyId,
                                mAcYearClassId,
                                pid
                        );

        showProgressDialog();

        mGetMultiProductInfo
                .enqueue(new Callback<JsonElement>()
                {
                    @Override
                    public void onResponse
                            (
                                    Call<JsonElement> call,
                                    Response<JsonElement> response
                            )
                    {
                        Log.d(TAG, response.raw().request().url().toString());

                        if (!response.isSuccessful())
                        {
                            hideProgressDialog();
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                            return;
                        }

                        try
                        {
                            List<AtomProduct> productList = new ArrayList<>();
                            // Products are numbered from 1 in the order they are kept, so skipped
                            // rows leave no gaps. Amounts "500", "0", "300" become products 1 and
                            // 2.
                            int index = 1;
                            JSONObject feeObject = new JSONObject(response.body().toString());
                            // This response carries "Status Code" on the top-level object instead
                            // of on the first array entry as the other responses do.
                            if (feeObject.getString("Status Code").equals("01"))
                            {
                                JSONArray paymentDetailsArr = feeObject.getJSONArray("StudentMultiFeeDetail");
                                for (int i = 0; i < paymentDetailsArr.length(); i++)
                                {
                                    JSONObject obj = paymentDetailsArr.getJSONObject(i);
                                    // Products without an amount are skipped
                                    if (obj.getString("AMOUNT").equals("") || obj.getString("AMOUNT").equals("0"))
                                        continue;
                                    AtomProduct atomProduct = new AtomProduct("" + (index++),
                                            obj.getString("PRODUCTID"), obj.getString("AMOUNT"));
                                    productList.add(atomProduct);
                                }
                                hideProgressDialog();
                                // The buttons are set with the same partial-payment rule as
                                // elsewhere before PayActivity is launched.
                                mButtonPayNow.setVisibility(View.VISIBLE);
                                mButtonPayPartialFee.setVisibility((AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1")) ? View.VISIBLE : View.GONE);
                                // atomPaymentMultiProduct sends the fixed prodid "Multi" plus the
                                // product XML instead of one product id. The salt again fills its
                                // mSignIn parameter.
                                atomPaymentMultiProduct
                                        (
                                                productList,
                                                merchantId,
                                                salt,
                                                pid,
                                                clientCode,
                                                customerAccountNo,
                                                reqHashKey,
                                                resHashKey
                                        );
                            }
                            else
                            {
                                hideProgressDialog();
                                Toast.makeText(mContext, "No payment details available", Toast.LENGTH_SHORT).show();
                                mButtonPayNow.setVisibility(View.GONE);
                                mButtonPayPartialFee.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception e)
                        {
                            Log.d(TAG, e.getMessage());
                            hideProgressDialog();
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t)
                    {
                        Log.d(TAG, String.valueOf(t.getMessage()));
                        hideProgressDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    }
                });
    }

    /**
     * Reports a completed gateway transaction to the server, then shows the result dialog. It
     * sends school, class, user, year, year id, the selected frequency ids, the total, and the two
     * transaction ids captured in onActivityResult. It runs after the gateway reports success,
     * which is why its failure alerts say the transaction succeeded.
     */
    public void callCollectFeeDetails()
    {
        // getFrequencyId and getTotalAmount read mAdapter.selectedDataList at this moment, so the
        // selection must still match the one that was paid for. The class id sent here is
        // AppUtils.G_CLASSID, not mAcYearClassId.
        mGetCollectFeeDetails = mAPIPlaceHolder
                .collectionFeeDetails
                        (
                                AppUtils.G_SCHOOLCODE,
                                AppUtils.G_CLASSID,
                                AppUtils.G_USERID,
                                mAcademicYearBean.getAcademicYear(),
                                mAcademicYearBean.getAcademicYearId(),
                                getFrequencyId(),
                                getTotalAmount() + "",
                                orderId,
                                payUMoneyId
                        );

        String strRequest =
                AppUtils.G_SCHOOLCODE + " "
                        + AppUtils.G_CLASSID + " "
                        + AppUtils.G_USERID + " "
                        + mAcademicYearBean.getAcademicYear() + " "
                        + mAcademicYearBean.getAcademicYearId() + " "
                        + getFrequencyId() + " "
                        + getTotalAmount() + " "
                        + orderId + " "
                        + payUMoneyId;

        showProgressDialog();
        mGetCollectFeeDetails
                .enqueue(new Callback<JsonElement>()
                {
                    @Override
                    public void onResponse
                            (
                                    Call<JsonElement> call,
                                    Response<JsonElement> response
                            )
                    {
                        Log.d(TAG, response.raw().request().url().toString());

                        if (!response.isSuccessful())
                        {
                            hideProgressDialog();
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                            return;
                        }

                        try
                        {
                            String statusCode = "";
                            JSONObject dataObj = new JSONObject(response.body().toString());
                            JSONArray transArr = dataObj.optJSONArray("TransactionResult");
                            // The status stays "" when TransactionResult is missing or empty, and
                            // handleResultOfPostPaidFeeInfo treats that as a failure.
                            if (transArr != null && transArr.length() > 0)
                            {
                                JSONObject dataResult = transArr.optJSONObject(0);
                                statusCode = dataResult.optString("Status");
                            }
                            hideProgressDialog();
                            handleResultOfPostPaidFeeInfo(statusCode);
                        }
                        catch (Exception e)
                        {
                            Log.d(TAG, e.getMessage() + " \n " + response.raw().request().url().toString());
                            hideProgressDialog();
                            AppUtils.showAlert
                                    (
                                            mContext,
                                            getResources().getString(R.string.app_name),
                                            "Transaction successful, Failed to update the transaction details"
                                    );
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t)
                    {
                        Log.d(TAG, String.valueOf(t.getMessage()));
                        hideProgressDialog();
                        AppUtils.showAlert
                                (
                                        mContext,
                                        getResources().getString(R.string.app_name),
                                        "Transaction successful, Failed to update the transaction details"
                                );
                    }
                });
    }

    /**
     * Either fills the spinner and shows the payment layout, or, for a null or empty list, hides
     * the layout, shows the no-data text and shows a toast.
     */
    public void handleResultOfFreeDueAcademicYear(List<FeeDueAcademicYearBean> academicYearBeans)
    {
        if (academicYearBeans != null && academicYearBeans.size() > 0)
        {
            // A new adapter resets the spinner selection, which is how the chosen year reaches
            // onItemSelected and the class id lookup after each load or refresh.
            AcademicAdapter adapter = new AcademicAdapter(this, academicYearBeans);
            mSpAcademicYear.setAdapter(adapter);
            mTvNoPaymentData.setVisibility(View.GONE);
            mLytPayment.setVisibility(View.VISIBLE);
        }
        else
        {
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, "No fee due year details available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts a non-empty fee list into a new AcademicYearFeeInfoAdapter and shows it. A null or
     * empty list hides the list view and shows a long toast.
     */
    public void handleResultOfAcademicFeeInfo(List<AcademicYearFeeInfo> feeInfo)
    {
        if (feeInfo != null && !feeInfo.isEmpty())
        {
            // The last argument is 1 when the selected year was flagged pending (STARTYEAR "1")
            // and 0 otherwise.
            mAdapter = new AcademicYearFeeInfoAdapter
                    (
                            this,
                            R.layout.row_academic_year_fee_info,
                            feeInfo,
                            (mAcademicYearBean.isHasPendingAmount()) ? 1 : 0
                    );
            mLytAcademicFeeInfo.setAdapter(mAdapter);
            mLytAcademicFeeInfo.setVisibility(View.VISIBLE);
        }
        else
        {
            mLytAcademicFeeInfo.setVisibility(View.GONE);
            Toast.makeText(this, "No payment details available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the status "01" counts as success. Null, "" and any other code show the failure text.
     * The dialog cannot be cancelled, so OK is the only way out; it finishes this activity and
     * opens ActivityHome.
     */
    public void handleResultOfPostPaidFeeInfo(String statusCode)
    {
        String strMessage = "Transaction failed. Please contact school admin. ";
        if (statusCode != null && statusCode.equals("01"))
            strMessage = "Transaction successful";
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAtomPayment.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setCancelable(false);
        builder.setMessage(strMessage);
        builder.setPositiveButton
        (
                "OK",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        finish();
                        startActivity(new Intent(mContext, ActivityHome.class));
                    }
                }
        );
        builder.show();
    }

    /**
     * Sums YETTOPAY over the selected rows as doubles. Example: rows "1200" and "350.50" give
     * 1550.5, which the payment methods format as "1550.50". A non-numeric value throws
     * NumberFormatException, and mAdapter must not be null.
     */
    private double getTotalAmount()
    {
        double amount = 0;
        for (AcademicYearFeeInfo feeInfo : mAdapter.selectedDataList)
            amount = amount + Double.parseDouble(feeInfo.getmYetToPay());
        return amount;
    }

    /**
     * Builds ",a,b" and then drops the leading comma, so ids 3 and 5 give "3,5". With no selected
     * rows, substring(1) on "" throws, which is why callers run only after onClick has confirmed a
     * non-empty selection.
     */
    private String getFrequencyId()
    {
        String frequencyId = "";
        for (AcademicYearFeeInfo feeInfo : mAdapter.selectedDataList)
            frequencyId = frequencyId + "," + feeInfo.getmFrequencyId();
        return frequencyId.substring(1);
    }

    /**
     * Builds the single-product intent for PayActivity. merchantId doubles as loginid, mSignIn is
     * the password, and the date uses the device locale in the dd/MM/yyyy HH:mm:ss pattern.
     */
    private void atomPayment
            (
                    String mMerchId,
                    String mSignIn,
                    String mProdId,
                    String mClientCode,
                    String accCode,
                    String reqHashKey,
                    String resHashKey
            )
    {
        double amount = Double.valueOf("100.00");
        double d = Double.parseDouble(new DecimalFormat(".###").format(amount));
        String tempTxnId = UUID.randomUUID().toString();
        Intent i = new Intent(ActivityAtomPayment.this, PayActivity.class);
        i.putExtra("merchantId", mMerchId);
        i.putExtra("loginid", mMerchId);
        i.putExtra("password", mSignIn);
        i.putExtra("prodid", mProdId);
        i.putExtra("custacc", accCode);
        i.putExtra("signature_request", reqHashKey);
        i.putExtra("signature_response", resHashKey);
        i.putExtra("clientcode", mClientCode);
        i.putExtra("txnscamt", "0");
        i.putExtra("txncurr", "INR");
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so 1550.5 is
        // always sent as "1550.50".
        i.putExtra("amt", String.format(Locale.US, "%.2f", getTotalAmount()));
        // A fresh random UUID each time means repeated attempts never reuse a transaction id.
        i.putExtra("txnid", tempTxnId);
        i.putExtra("date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
        i.putExtra("discriminator", "All");
        i.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
        // Request code 1 sends the result to the branch in onActivityResult that checks for the
        // success code.
        startActivityForResult(i, 1);
    }

    /**
     * Sends the same extras as atomPayment, except prodid is "Multi", custacc is a fixed value,
     * and mprod carries the XML from createXmlForProducts. If building the XML throws, mprod is
     * sent as "". The amt extra is still the selected-row total, computed separately from the
     * product amounts in the XML.
     */
    private void atomPaymentMultiProduct
            (
                    java.util.List<AtomProduct> mProduct,
                    String mMerchId,
                    String mSignIn,
                    String mProdId,
                    String mClientCode,
                    String accCode,
                    String reqHashKey,
                    String resHashKey
            )
    {
        double amount = Double.valueOf("100.00");
        double d = Double.parseDouble(new DecimalFormat(".###").format(amount));
        String tempTxnId = UUID.randomUUID().toString();
        Intent i = new Intent(ActivityAtomPayment.this, PayActivity.class);
        i.putExtra("merchantId", mMerchId);
        i.putExtra("loginid", mMerchId);
        i.putExtra("password", mSignIn);
        i.putExtra("prodid", "Multi");
        i.putExtra("custacc", "123456789");
        i.putExtra("signature_request", reqHashKey);
        i.putExtra("signature_response", resHashKey);
        i.putExtra("clientcode", mClientCode);
        i.putExtra("txnscamt", "0");
        i.putExtra("txncurr", "INR");
        i.putExtra("amt", String.format(Locale.US, "%.2f", getTotalAmount()));
        i.putExtra("txnid", tempTxnId);
        i.putExtra("date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
        i.putExtra("discriminator", "All");
        i.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
        String products;
        try
        {
            products = createXmlForProducts(mProduct);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            products = "";
        }
        // createXmlForProducts returns null when its transform step fails, and that null is what
        // reaches this extra in that case.
        i.putExtra("mprod", products);
        startActivityForResult(i, 1);
    }

    /**
     * Serialises the products as a products root with one product element per entry, each holding
     * id (the running number), name (the PRODUCTID) and amount (the AMOUNT string). Each product
     * is first joined as "no,productId,amount" and then split on commas, so fields must not
     * contain commas.
     */
    private String createXmlForProducts(List<AtomProduct> productDetailsList) throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();
        ArrayList<String> products = new ArrayList<>();
        String newTotalAmount = "";
        for (int i = 0; i < productDetailsList.size(); i++)
        {
            AtomProduct atomProduct = productDetailsList.get(i);

            products.add(atomProduct.getNo() + "," +
                            atomProduct.getProductId() + "," +
                            atomProduct.getAmount()
            );
        }
        double oldTotalAmount = 0d;

        Element rootElement = doc.createElement("products");
        doc.appendChild(rootElement);
        for (String str : products)
        {
            String[] tempProduct = str.split(",");
            Element product_w_details = doc.createElement("product");
            rootElement.appendChild(product_w_details);
            Element productId = doc.createElement("id");
            productId.appendChild(doc.createTextNode(tempProduct[0]));
            product_w_details.appendChild(productId);
            Element productName = doc.createElement("name");
            productName.appendChild(doc.createTextNode(tempProduct[1]));
            product_w_details.appendChild(productName);
            Element productAmount = doc.createElement("amount");
            productAmount.appendChild(doc.createTextNode(tempProduct[2]));
            product_w_details.appendChild(productAmount);

            // Running total of the product amounts, used only for the printed line. An empty list
            // leaves newTotalAmount as "".
            oldTotalAmount += Double.parseDouble(tempProduct[2]);
            newTotalAmount = Double.toString(oldTotalAmount);
        }
        System.out.println("Total Amount :::" + newTotalAmount);

        try
        {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            // A default Transformer writes an XML declaration first. Splitting on '?' gives an
            // empty part, the declaration body, and the remainder starting with the declaration's
            // closing bracket; dropping that first character leaves the products element. This
            // works only while no '?' appears in the product fields.
            writer.flush();

            // Strips the XML declaration from the serialized document
            String rPrducts = writer.toString().split("\\?")[2].substring(1, writer.toString().split("\\?")[2].length());

            System.out.println("Product XML : " + rPrducts);
            return rPrducts;
        }
        catch (TransformerException ex)
        {
            ex.printStackTrace();
        }
        // Reached only when the transform throws a TransformerException, which has already been
        // printed.
        return null;
    }

    /**
     * Request code 1 is the payment started by atomPayment or atomPaymentMultiProduct. For that
     * code, a null intent does nothing. For any other code, the status text is shown, or
     * "cancelled" when no intent came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1)
        {
            if (data != null)
            {
                String status = data.getStringExtra("status");
                String responseKeyArray[] = data.getStringArrayExtra("responseKeyArray");
                String responseValueArray[] = data.getStringArrayExtra("responseValueArray");

                String temp = "";
                if (responseKeyArray != null && responseValueArray != null)
                {
                    // Walks both arrays by the key array's length, so the value array must be at
                    // least as long. mer_txn becomes payUMoneyId, bank_txn becomes orderId, and
                    // f_code is kept for the check below.
                    for (int i = 0; i < responseKeyArray.length; i++)
                    {
                        System.out.println("  " + i + " resKey : " + responseKeyArray[i] + " resValue : " + responseValueArray[i]);
                        if (responseKeyArray[i].equals("mer_txn"))
                            payUMoneyId = responseValueArray[i];
                        if (responseKeyArray[i].equals("bank_txn"))
                            orderId = responseValueArray[i];
                        if (responseKeyArray[i].equals("f_code"))
                            temp = responseValueArray[i];
                    }
                }

                // Only the f_code "success_00" reports the payment to the server. An absent f_code
                // leaves temp as "" and shows the returned status instead.
                if (temp.equals("success_00"))
                    callCollectFeeDetails();
                else
                    showDialogMessage(status, false);
            }
        }
        else
        {
            // With an intent present, the status appears both as a toast and in a dialog. Every
            // dialog shown by this method passes false, so none of them reports a payment.
            if (data != null)
            {
                String status = data.getStringExtra("status");

                String responseKeyArray[] = data.getStringArrayExtra("responseKeyArray");
                String responseValueArray[] = data.getStringArrayExtra("responseValueArray");

                if (responseKeyArray != null && responseValueArray != null)
                    for (int i = 0; i < responseKeyArray.length; i++)
                        System.out.println("  " + i + " resKey : " + responseKeyArray[i] + " resValue : " + responseValueArray[i]);
                Toast.makeText(mContext, status, Toast.LENGTH_LONG).show();
                showDialogMessage(status, false);
            }
            else
            {
                showDialogMessage("cancelled", false);
                Toast.makeText(mContext, "Transaction Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Tells views apart by id. Pay now needs at least one selected fee row, then a non-empty
     * father phone and email (otherwise the update dialog opens), then a non-empty grade category,
     * before it fetches the gateway details. Partial payment opens ActivityPartialPayment with the
     * selected year, its id and the class id. Either instruction view opens the full instruction
     * text.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_pay_now)
        {

            if (mAdapter != null && mAdapter.selectedDataList != null && mAdapter.selectedDataList.size() > 0)
            {
                // A successful update fills both globals, so pressing pay now again gets past this
                // check. The dialog itself does not go on to payment.
                if (AppUtils.G_FATHER_PHONE_NUMBER.equals("") || AppUtils.G_FATHER_EMAIL.equals(""))
                    showEmailPhoneNumberUpdateDialog();
                else
                {
                    if (AppUtils.G_GRADE_CATEGORY.equals(""))
                        AppUtils.showAlert(mContext, "Alert", "Please contact your school inorder to process the payment and update the Grade Category");
                    else
                        callGetPaymentGatewayInfo();
                }
            }
            else
                Toast.makeText(this, "Please select the amount to pay.", Toast.LENGTH_LONG).show();
        }
        else if (v.getId() == R.id.btn_pay_partial)
        {
            Intent intent = new Intent(mContext, ActivityPartialPayment.class);
            intent.putExtra("academic_year", mAcademicYearBean.getAcademicYear());
            intent.putExtra("academic_year_id", mAcademicYearBean.getAcademicYearId());
            intent.putExtra("class_id", mAcYearClassId);
            startActivity(intent);
        }
        else if (v.getId() == R.id.textViewPaymentInstruction || v.getId() == R.id.textViewReadMore)
        {
            AppUtils.showPaymentInstructionDialog(mContext, "Payment Instruction", mStrPaymentInstruction);
        }
    }

    @Override
    public void onRefresh()
    {
        // The pull indicator is stopped at once, and the progress dialog from the reload shows
        // activity instead.
        mSwipeRefreshLayout.setRefreshing(false);
        // Reloading the year list sets a new spinner adapter, which repeats the selection, class
        // id and fee chain.
        if (AppUtils.isOnline(mContext))
            callGetFreeDueAcademicYear();
        else
        {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        positionOfCurrentYearSelection = position;
        // Every later request reads the academic year from this bean.
        mAcademicYearBean = (FeeDueAcademicYearBean) parent.getAdapter().getItem(position);
        if (AppUtils.isOnline(mContext))
            callGetAcYearClassId();
        else
        {
            // Cleared offline so that pay and partial-payment actions do not use the previous
            // year's class id.
            mAcYearClassId = "";
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /**
     * Opens a dialog, prefilled with the current values, to enter the father's email and phone.
     * Update validates the email with Patterns.EMAIL_ADDRESS and requires a non-empty phone,
     * checks the network, then posts both. On status "02" it saves the phone to the local user
     * record, updates the AppUtils globals and default preferences, and closes.
     */
    private void showEmailPhoneNumberUpdateDialog()
    {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_email_phone);
        // Copies the dialog's current window attributes, then widens it to match the parent with
        // wrap-content height and gives it a transparent background.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null)
        {
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Back and outside taps are ignored, so only the toolbar navigation or a successful update
        // closes the dialog.
        dialog.setCancelable(false);

        Toolbar toolbar = dialog.findViewById(R.id.toolbarUpdate);
        final EditText textViewEmail = dialog.findViewById(R.id.editTextEmail);
        final EditText textViewPhoneNumber = dialog.findViewById(R.id.editTextNumber);
        final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        final Button buttonUpdate = dialog.findViewById(R.id.buttonUpdate);

        textViewEmail.setText(AppUtils.G_FATHER_EMAIL);
        textViewPhoneNumber.setText(AppUtils.G_FATHER_PHONE_NUMBER);

        progressBar.setVisibility(View.GONE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        buttonUpdate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // While a request is running the button acts as cancel
                if (mIsUpdatingEmailPhone)
                {
                    // Retrofit reports a cancelled call through onFailure with isCanceled true,
                    // and that handler clears mIsUpdatingEmailPhone and hides the progress bar.
                    if (mGetUpdateEmailPhoneNumber != null)
                        mGetUpdateEmailPhoneNumber.cancel();
                    buttonUpdate.setText("Update");
                    return;
                }
                final String emailId = textViewEmail.getText().toString().trim();
                final String phoneNumber = textViewPhoneNumber.getText().toString().trim();

                if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches())
                {
                    textViewEmail.setError("* Please enter valid email id");
                    return;
                }
                // The phone is only checked for being non-empty after trimming; no format is
                // enforced.
                if (phoneNumber.equals(""))
                {
                    textViewPhoneNumber.setError("* Please enter valid Phone number");
                    return;
                }

                if (!AppUtils.isOnline(mContext))
                {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
                    return;
                }

                // The flag is set before enqueueing so that a second tap while waiting cancels the
                // request instead of sending it again.
                mIsUpdatingEmailPhone = true;
                buttonUpdate.setText("Cancel");
                progressBar.setVisibility(View.VISIBLE);

                mGetUpdateEmailPhoneNumber = mAPIPlaceHolder.updateEmailPhoneNumber(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, emailId, phoneNumber);
                mGetUpdateEmailPhoneNumber.enqueue(new Callback<JsonElement>()
                {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
                    {
                        if (!response.isSuccessful())
                        {
                            mIsUpdatingEmailPhone = false;
                            buttonUpdate.setText("Update");
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                            return;
                        }

                        try
                        {
                            JSONObject object = new JSONObject(response.body().toString());
                            JSONArray array = object.getJSONArray("STATUS");
                            JSONObject statusObj = array.getJSONObject(0);
                            String status = statusObj.getString("Status");

                            // This endpoint uses "02" as its success code, unlike the "01" checked
                            // in the other responses here.
                            if (status.equals("02"))
                            {
                                AppUserHelper appUserHelper = new AppUserHelper(mContext);
                                // Only the phone number goes into the local user record. The email
                                // is kept in the AppUtils global and in preferences.
                                UserClass userDetail = appUserHelper.getUserDetail(AppUtils.G_USERID);
                                userDetail.setFatherMobileNumber(phoneNumber);
                                appUserHelper.updateUser(AppUtils.G_USERID, userDetail);

                                AppUtils.G_FATHER_EMAIL = emailId;
                                AppUtils.G_FATHER_PHONE_NUMBER = phoneNumber;

                                // Stores both values in default shared preferences under the keys
                                // "father email" and "father phone number".
                                SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                                preferences.putString("father email", AppUtils.G_FATHER_EMAIL);
                                preferences.putString("father phone number", "" + AppUtils.G_FATHER_PHONE_NUMBER);
                                preferences.apply();

                                progressBar.setVisibility(View.GONE);
                                dialog.dismiss();
                                Toast.makeText(mContext, "Updated successfully", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                progressBar.setVisibility(View.GONE);
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                            }
                            // Reached on both the "02" and the failure path, so the button and
                            // flag always return to the idle state after a parsed response.
                            buttonUpdate.setText("Update");
                            mIsUpdatingEmailPhone = false;
                        }
                        catch (JSONException e)
                        {
                            buttonUpdate.setText("Update");
                            mIsUpdatingEmailPhone = false;
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t)
                    {
                        buttonUpdate.setText("Update");
                        mIsUpdatingEmailPhone = false;
                        progressBar.setVisibility(View.GONE);
                        // A user cancel also arrives here. isCanceled suppresses the failure alert
                        // in that case but still resets the button, the flag and the progress bar.
                        if (!call.isCanceled())
                        {
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                        }
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Shows message with an OK button. Only when paymentSuccessfull is true does OK also report
     * the payment through callCollectFeeDetails; every caller in this class passes false.
     */
    private void showDialogMessage(String message, final boolean paymentSuccessfull)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAtomPayment.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(message);
        builder.setPositiveButton
                (
                        "OK",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                if (paymentSuccessfull)
                                    callCollectFeeDetails();
                            }
                        }
                );
        builder.show();
    }

    /**
     * Maps the stored theme number 1 to 10 to a style through Activity.setTheme(int). When the key
     * is missing or the number is outside 1 to 10, no style is applied and the manifest theme
     * stays in effect.
     */
    private void setTheme()
    {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (mPreferences.contains("theme"))
        {
            int theme = mPreferences.getInt("theme", 3);
            if (theme == 1)
                setTheme(R.style.AppThemeRed);
            else if (theme == 2)
                setTheme(R.style.AppThemeOrange);
            else if (theme == 3)
                setTheme(R.style.AppTheme);
            else if (theme == 4)
                setTheme(R.style.AppThemeBlue);
            else if (theme == 5)
                setTheme(R.style.AppThemeBlueDark);
            else if (theme == 6)
                setTheme(R.style.AppThemePurple);
            else if (theme == 7)
                setTheme(R.style.AppThemeLavondor);
            else if (theme == 8)
                setTheme(R.style.AppThemePink);
            else if (theme == 9)
                setTheme(R.style.AppThemeRose);
            else if (theme == 10)
                setTheme(R.style.AppThemeBrown);
        }
    }

    /**
     * Creates a new progress dialog through AppUtils.progressDialog on each call. The key listener
     * consumes every key, and back dismisses only the dialog; the activity stays open and the
     * request keeps running.
     */
    private void showProgressDialog()
    {
        mDialog = AppUtils.progressDialog(mContext);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    dialog.dismiss();
                return true;
            }
        });
        mDialog.show();
    }

    private void hideProgressDialog()
    {
        // The null check covers calls made before any dialog exists. isShowing makes repeated
        // calls from several response paths harmless.
        if (mDialog != null)
            if (mDialog.isShowing())
                mDialog.dismiss();
    }
}
