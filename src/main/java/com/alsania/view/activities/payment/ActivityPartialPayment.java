/*
 * Runs a fee payment screen. It loads the student's fee frequencies, lets the user pick an
 * inclusive from/to range, loads the fee heads for that range, and lets the user tick heads and
 * edit the amount to pay on each. Pressing pay checks the selection, fetches gateway settings from
 * the server and, depending on AppUtils.G_PAYMENT_PROVIDER, starts a PayUmoney, Atom or Razorpay
 * checkout. Each gateway's result path stores a payment id and a transaction id in shared fields
 * and then calls callCollectFeeDetails, which posts the selection and total to the server and
 * shows the outcome. mHeadList is the central shared state: the adapter edits it through
 * onStateChanged and onTextChanged, while calculateTotal, getHeadDetails and every gateway call
 * read it at the moment they run.
 */
package com.alsania.view.activities.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.atom.mobilepaymentsdk.PayActivity;
import com.alsania.R;
import com.alsania.adapters.HeadAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.CheckBoxStateListener;
import com.alsania.listeners.OnTextChangedListener;
import com.alsania.models.AtomProduct;
import com.alsania.models.Frequency;
import com.alsania.models.Head;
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
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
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
 * The activity is also the checkbox listener and amount-text listener for the head list adapter,
 * and the Razorpay result listener. All of those callbacks therefore land on this instance and
 * change its fields directly.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "ConstantConditions"})
public class ActivityPartialPayment extends AppCompatActivity implements View.OnClickListener, OnTextChangedListener, CheckBoxStateListener, PaymentResultWithDataListener {

    // These are the two mode values stored in mStrFrequency before the picker dialog opens.
    // InstallmentAdapter compares against them to decide whether a tap sets the start or the end
    // of the range.
    public static final String FROM_FREQUENCY = "from_frequency";
    public static final String TO_FREQUENCY = "to_frequency";
    private Context mContext;
    // This list is replaced wholesale by getHead, so any ticks or edited amounts are lost whenever
    // the range changes or heads are reloaded.
    private List<Head> mHeadList;
    // Frequencies are kept in response order, and each entry's order equals its index here.
    // getFrequencyIds relies on this when it uses an order as a list index.
    private List<Frequency> mFrequencyList;
    // Only the most recently shown progress dialog is held here. showProgressDialog overwrites it
    // on every call, so hideProgressDialog can reach only the latest one.
    private Dialog mDialog;
    private TextView mTextViewFromFrequency, mTextViewToFrequency, mTextViewTotalAmount;
    // mStrPaymentId and mStrTransactionId are written by the gateway result handlers, and
    // mStrTransactionId also by getPayUMoneyParams. callCollectFeeDetails reads both when it posts
    // the payment.
    private String mStrAcYear = "", mStrAcYearId = "", mStrClassId = "", mStrPaymentId="", mStrTransactionId="";
    // Holds FROM_FREQUENCY or TO_FREQUENCY. onClick sets it just before the picker opens, and the
    // adapter reads it when an item is tapped.
    private String mStrFrequency = "";
    private ConstraintLayout mLayoutRoot;
    // These are the inclusive range endpoints. They become null when no frequencies are available,
    // which makes getFrequencyIds return an empty string and so blocks payment.
    private Frequency mFromFrequency, mToFrequency;
    private RecyclerView mRecyclerViewHead;
    private APIPlaceHolder mAPIPlaceHolder;
    // Retrofit calls are kept as fields; each one is created and enqueued inside its own method.
    private Call<JsonElement> mGetFrequencyRequest, mGetFeeHeadRequest, mGetPaymentGatewayInfo, mGetMultiProductInfo, mFeeCollectionRequest, mGetPayUMoneyHash;
    // Built by getPayUMoneyParams, then completed with the server-generated hash in
    // payUMoneyHashGeneration before the PayUmoney flow starts.
    private PayUmoneySdkInitializer.PaymentParam mPaymentParam;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_partial_payment);

        mContext = this;

        // The translucent status flag is cleared and the status bar made transparent only on API
        // 21 and up, where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        Toolbar toolbar = findViewById(R.id.toolbarPartialPayment);
        mLayoutRoot = findViewById(R.id.layoutRoot);
        mTextViewFromFrequency = findViewById(R.id.editTextStart);
        mTextViewToFrequency = findViewById(R.id.editTextEnd);
        mTextViewTotalAmount = findViewById(R.id.textViewTotalAmount);
        mRecyclerViewHead = findViewById(R.id.recyclerViewHead);
        mTextViewFromFrequency.setOnClickListener(this);
        mTextViewToFrequency.setOnClickListener(this);
        findViewById(R.id.buttonPayNow).setOnClickListener(this);

        // getExtras() must return non-null, so the starting intent has to carry a bundle. A
        // missing key defaults to an empty string.
        mStrAcYear = getIntent().getExtras().getString("academic_year", "");
        mStrAcYearId = getIntent().getExtras().getString("academic_year_id", "");
        mStrClassId = getIntent().getExtras().getString("class_id", "");

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        actionBar.setDisplayHomeAsUpEnabled(true);

        mTextViewFromFrequency.setText("");
        mTextViewToFrequency.setText("");
        mTextViewTotalAmount.setText("");

        // Both lists start empty, so calculateTotal, getHeadDetails and onClick all work before
        // any response arrives.
        mFrequencyList = new ArrayList<>();
        mHeadList = new ArrayList<>();

        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        // The initial load calls getFrequency(false). That fetches frequencies and then chains
        // straight into getHead for the first one, without opening the picker.
        if (AppUtils.isOnline(mContext)) {
            getFrequency(false);
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
        }
    }

    @Override
    public void onClick(View view) {
        // Checks run in this order: a valid frequency range, at least one selected head, a
        // positive total, and then each selected head's amount against its total fee. The first
        // failure shows a snackbar and stops.
        if (view.getId() == R.id.buttonPayNow) {
            String strFrequencies = getFrequencyIds();
            String strHeadDetails = getHeadDetails();
            double doubleTotalAmount = calculateTotal();

            if (strFrequencies.equals("")) {
                AppUtils.showSnackBar(mLayoutRoot, "Please select valid frequencies");
            } else if (strHeadDetails.equals("")) {
                AppUtils.showSnackBar(mLayoutRoot, "Please select " +"fee head(s)");
            } else if (doubleTotalAmount <= 0) {
                AppUtils.showSnackBar(mLayoutRoot, "Please enter valid amount");
            } else {
                // Example: a selected head with Total Fee "1000" and an edited To Pay of "1200"
                // fails here. Payment never starts, even though the overall total is positive.
                for (int i=0; i< mHeadList.size(); i++) {
                    if (mHeadList.get(i).isSelected()) {
                        String strTotalAmount = mHeadList.get(i).getTotalAmount();
                        double doubleTpTalAmount = Double.parseDouble(strTotalAmount);

                        String strYetToPay = mHeadList.get(i).getYetToPay();
                        double doubleYetToPay = Double.parseDouble(strYetToPay);

                        if (doubleYetToPay > doubleTpTalAmount) {
                            AppUtils.showSnackBar(mLayoutRoot, "Please enter valid amount");
                            return;
                        }
                    }
                }
                // Gateway settings are fetched fresh on every press. Each gateway starter reads
                // the amount again from mHeadList through calculateTotal.
                callGetPaymentGatewayInfo(); // payment
            }
        } else if (view.getId() == R.id.editTextStart) {
            // The cached list is reused when present. Otherwise it is reloaded with showFrequency
            // set to true, so the picker opens once the response arrives.
            mStrFrequency = FROM_FREQUENCY;

            if (mFrequencyList != null && mFrequencyList.size() > 0) {
                showFrequency(mFrequencyList);
            } else {
                getFrequency(true);
            }
        } else if (view.getId() == R.id.editTextEnd) {
            mStrFrequency = TO_FREQUENCY;

            if (mFrequencyList != null && mFrequencyList.size() > 0) {
                showFrequency(mFrequencyList);
            } else {
                getFrequency(true);
            }
        }
    }

    @Override
    public void onStateChanged(int position, boolean isChecked) {
        // HeadAdapter calls this with the row position. The total is recomputed from all selected
        // heads and shown as a double string, e.g. "1500.0".
        mHeadList.get(position).setSelected(isChecked);

        String strTotal = calculateTotal() + "";
        mTextViewTotalAmount.setText(strTotal);
    }

    @Override
    public void onTextChanged(int position, String text) {
        // An empty field is stored as "0", so neither calculateTotal nor the parse below ever sees
        // an empty string.
        if (text.isEmpty()) {
            text = "0";
        }
        mHeadList.get(position).setYetToPay(text);
        // The total only changes when the edited head is selected, so edits to unselected rows
        // skip the refresh.
        if (mHeadList.get(position).isSelected()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String strTotal = calculateTotal() + "";
                    mTextViewTotalAmount.setText(strTotal);
                }
            });
        }

        // An amount above the head's total fee only triggers a warning toast; the value is still
        // stored, and onClick blocks payment later. Non-numeric text would make parseDouble throw
        // NumberFormatException.
        String strTotalAmount = mHeadList.get(position).getTotalAmount();
        double doubleTpTalAmount = Double.parseDouble(strTotalAmount);

        double doubleYetToPay = Double.parseDouble(text);
        if (doubleYetToPay > doubleTpTalAmount) {
            Toast.makeText(mContext, "Please enter valid amount", Toast.LENGTH_SHORT).show();
        }
    }

    private void getFrequency(final boolean showFrequency) {
        // On the startup path this dialog is hidden by getHead's callbacks, because getHead(false)
        // does not open a dialog of its own. On every other path it is hidden in this method.
        showProgressDialog();

        // This call passes "undefined" for both ids and both orders, and its response is read for
        // StudentFeeFrequency. getHead uses the same method with real values and reads
        // StudentFeeDetails instead.
        mGetFrequencyRequest = mAPIPlaceHolder.getFrequencyAndHead(AppUtils.G_SCHOOLCODE, mStrAcYear, AppUtils.G_USERID,
                "undefined", "undefined", "undefined", "undefined");

        // The list is reset before the request, so whatever it holds afterwards came from this
        // response alone.
        mFrequencyList = new ArrayList<>();
        mGetFrequencyRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                // Every failure path still calls showFrequency. With an empty list, that sets both
                // endpoints to null, shows the "---" placeholder and displays a snackbar.
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    showFrequency(mFrequencyList);
                    AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.body().toString());
                    // Only "01" is handled as success. Any other status falls to the else branch
                    // and reaches showFrequency with an empty list.
                    if (json.getString("Status Code").equals("01")) {
                        JSONArray jsonArray = json.getJSONArray("StudentFeeFrequency");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String strId = object.getString("Frequency Id");
                            String strName = object.getString("Frequency Name");

                            // The order is the index in the response: the first frequency has
                            // order 0, the second order 1, and so on. This is what lets
                            // getFrequencyIds use an order as an index.
                            Frequency frequency = new Frequency(strId, strName, i);
                            frequency.setOrder(i);
                            mFrequencyList.add(frequency);

                            // The first frequency becomes both endpoints, so a single-frequency
                            // range is selected and shown on load.
                            if (i == 0) {
                                mFromFrequency = frequency;
                                mToFrequency = frequency;
                                mTextViewFromFrequency.setText(mFromFrequency.getFrequencyName());
                                mTextViewToFrequency.setText(mToFrequency.getFrequencyName());
                            }
                        }


                        // This flag is true when the user opened the picker with an empty cache.
                        // It is false on startup, where heads for the default range are loaded
                        // instead of showing the dialog.
                        if (showFrequency) {
                            hideProgressDialog();
                            showFrequency(mFrequencyList);
                        } else {
                            getHead(false, mFromFrequency, mToFrequency);
                        }
                    }
                    else {
                        hideProgressDialog();
                        showFrequency(mFrequencyList);
                    }

                } catch (JSONException e) {
                    // A JSON error partway through the loop keeps the frequencies already added,
                    // so the picker may open with a partial list.
                    e.printStackTrace();
                    hideProgressDialog();
                    showFrequency(mFrequencyList);
                    AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                hideProgressDialog();
                showFrequency(mFrequencyList);
                AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });
    }

    private void getHead(boolean showValidation, Frequency fromFrequency, Frequency toFrequency) {
         // showValidation is true only when the user picked a range in the dialog. On startup, the
         // dialog from getFrequency is still showing and is hidden by the callbacks below.
         if (showValidation) {
            showProgressDialog();
        }

        // Both frequency ids and their orders are sent. For example, picking the first and third
        // entries sends orders "0" and "2".
        mGetFeeHeadRequest = mAPIPlaceHolder.getFrequencyAndHead(AppUtils.G_SCHOOLCODE, mStrAcYear, AppUtils.G_USERID,
                fromFrequency.getFrequencyId(), toFrequency.getFrequencyId(), "" + fromFrequency.getOrder(),
                "" + toFrequency.getOrder());

        // The list is replaced before the request. While the request is in flight, calculateTotal
        // returns 0, and any edits made to the old list are discarded.
        mHeadList = new ArrayList<>();
        mGetFeeHeadRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    showHead(mHeadList);
                    AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.body().toString());
                    if (json.getString("Status Code").equals("01")) {
                        // A success response without StudentFeeDetails leaves the list empty, so
                        // showHead hides the head list.
                        if (json.has("StudentFeeDetails")) {
                            JSONArray jsonArray = json.getJSONArray("StudentFeeDetails");
                             for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String strHeadId = object.getString("Head Id");
                                String strHeadName = object.getString("Head");

                                // Rows with Head Id "0" or named "Total" are skipped, so only
                                // individual heads are listed. The total is summed here rather
                                // than taken from the server.
                                if (!strHeadId.equals("0") && !strHeadName.equals("Total")) {
                                    String strTotalAmount = object.getString("Total Fee");
                                    String strPaidAmount = object.getString("Paid");
                                    String strDiscountGiven = object.getString("Given Discount");
                                    String strDiscount = object.getString("Discount");
                                    // Late is optional in the response and defaults to "0"; every
                                    // other field is read with getString and throws if it is
                                    // missing.
                                    String strLate = "0";
                                    if (object.has("Late")) {
                                        strLate = object.getString("Late");
                                    }
                                    String strYetToPay = object.getString("To Pay");

                                    // Every head starts selected, so the first total shown is the
                                    // sum of all To Pay amounts.
                                    mHeadList.add(new Head(strHeadId, strHeadName, strTotalAmount, strDiscount, strDiscountGiven, strLate, strPaidAmount, strYetToPay, true));
                                }
                            }

                            // The total is refreshed here because showHead only rebuilds the list
                            // view and does not touch the total field.
                            String strTotal = calculateTotal() + "";
                            mTextViewTotalAmount.setText(strTotal);
                        }

                        hideProgressDialog();
                        showHead(mHeadList);
                    } else {
                        hideProgressDialog();
                        showHead(mHeadList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    showHead(mHeadList);
                    AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                hideProgressDialog();
                showHead(mHeadList);
                AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });
    }

    private void callCollectFeeDetails() {
        // Records a completed payment. The frequency ids, current total and selected heads are
        // recomputed from mHeadList at this moment, and are sent together with the two ids the
        // gateway handler stored.
        mFeeCollectionRequest = mAPIPlaceHolder.collectionFeesDetails(
                AppUtils.G_SCHOOLCODE,
                AppUtils.G_CLASSID,
                AppUtils.G_USERID,
                mStrAcYear,
                mStrAcYearId,
                getFrequencyIds(),
                calculateTotal() + "",
                mStrTransactionId,
                mStrPaymentId,
                Objects.requireNonNull(getHeadDetails())
        );

        String strCollect = AppUtils.G_SCHOOLCODE + " " + AppUtils.G_CLASSID + " " + AppUtils.G_USERID + " " + mStrAcYear + " " + mStrAcYearId + " " + getFrequencyIds() + " " + calculateTotal() + " " + mStrTransactionId + " " + mStrPaymentId;

        // Every error path words the message as a successful transaction with a failed update.
        // This method is reached only after a gateway result was treated as successful.
        showProgressDialog();
        mFeeCollectionRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());

                    String strMessage = "";
                    // The status comes from the first TransactionResult entry. A missing or empty
                    // array leaves it as an empty string, which handleResultOfPostPaidFeeInfo
                    // reports as a failure.
                    JSONArray jsonArray = jsonObject.optJSONArray("TransactionResult");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        strMessage = jsonArray.optJSONObject(0).optString("Status");
                    }

                    hideProgressDialog();
                    handleResultOfPostPaidFeeInfo(strMessage);
                } catch (Exception exe) {
                    hideProgressDialog();
                    AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
            }
        });
    }

    // Fetches the class's gateway settings and starts the checkout for
    // AppUtils.G_PAYMENT_PROVIDER. Only the first ClassPaymentdetails entry is ever used, because
    // the loop breaks after processing it.
    public void callGetPaymentGatewayInfo() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mStrAcYear, mStrClassId);
        showProgressDialog();
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("ClassPaymentdetails");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // The status check applies only to the first entry. Since the loop never
                        // reaches a second entry, a non-"01" status there ends the flow with a
                        // toast.
                        if (i == 0) {
                            if (!obj.getString("Status Code").equals("01")) {
                                hideProgressDialog();
                                Toast.makeText(mContext, "No payment details available", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // All thirteen fields are read with getString, whichever provider actually
                        // needs them. A row missing any one of them throws JSONException and ends
                        // in the generic failure alert.
                        String strPID = obj.getString("PID");
                        String strMerchant = obj.getString("MERCHANT_ID");
                        String strMKey = obj.getString("MERCHANT_KEY");
                        String strSalt = obj.getString("SALT");
                        String strgradeCategory = obj.getString("GRADECATEGORY");
                        String strPayuBaseUrl = obj.getString("PAYU_BASE_URL");
                        String strType = obj.getString("TYPE");
                        String strProductId = obj.getString("PRODUCTID");
                        String strClientCode = obj.getString("CLIENTCODE");
                        String strAccNo = obj.getString("CUSTOMERACCOUNTNO");
                        String strRequestKey = obj.getString("HASHREQUESTKEY");
                        String strResponseKey = obj.getString("HASHRESPONSEKEY");
                        String strHasMultiAc = obj.getString("HASMULTIACCOUNT");

                        // Provider "1" starts PayUmoney, "3" starts Atom (multi-product when
                        // HASMULTIACCOUNT is "1"), and "4" starts Razorpay. For any other value,
                        // no case runs.
                        switch (AppUtils.G_PAYMENT_PROVIDER) {
                            case "1":
                                // These values are stored in shared AppUtils fields before the
                                // hash request is made.
                                AppUtils.PURCHASE_KEY = strMKey;
                                AppUtils.MERCHANT_ID = strMerchant;
                                AppUtils.SALT_KEY = strSalt;

                                hideProgressDialog();
                                payUMoneyHashGeneration(strMKey, strMerchant, strSalt);
                                break;
                            case "3":
                                if (strHasMultiAc.equals("1")) {
                                    hideProgressDialog();
                                    // Passes the comma-joined frequency ids from getFrequencyIds,
                                    // e.g. three selected frequencies give "a,b,c".
                                    String strFeeHeadId = getFrequencyIds();
                                    callMultiProductInfo(strFeeHeadId, strPID, strMerchant, strSalt, strProductId, strClientCode, strAccNo, strRequestKey, strResponseKey);
                                } else {
                                    hideProgressDialog();
                                    atomPayment(strMerchant, strSalt, strProductId, strClientCode, strAccNo, strRequestKey, strResponseKey);
                                }
                                break;

                            case "4":
                                // The total is truncated to a whole number before the order is
                                // created, e.g. 1500.75 becomes 1500. getOrderIdParams then
                                // appends "00".
                                String strAmount = calculateTotal() + "";
                                long longAmount = (long) Double.parseDouble(strAmount);
                                hideProgressDialog();
                                generateRazorPayOrderId(longAmount, strMKey);
                                break;
                        }
                        break;
                    }

                } catch (Exception exe) {
                    hideProgressDialog();
                    AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });
    }

    private void payUMoneyHashGeneration(String strMKey, String strMerchant, String strSalt) {
        // The built params are both the source of the hash request's fields and the object that
        // receives the hash. The server therefore gets the same amount, txnid and contact values
        // the flow is later started with.
        mPaymentParam = getPayUMoneyParams(strMKey, strMerchant);

        // The salt is sent to the server along with the other fields. The hash is read back from
        // HashValue[0].Hash.
        mGetPayUMoneyHash = mAPIPlaceHolder.payUMoneyHashGeneration((String) mPaymentParam.getParams().get("amount"),
                (String) mPaymentParam.getParams().get("firstName"),
                (String) mPaymentParam.getParams().get("phone"),
                (String) mPaymentParam.getParams().get("email"),
                (String) mPaymentParam.getParams().get("productInfo"),
                (String) mPaymentParam.getParams().get("key"),
                (String) mPaymentParam.getParams().get("txnid"),
                strSalt);

        showProgressDialog();
        mGetPayUMoneyHash.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to get payment details, please try again.");
                    return;
                }

                try {
                    String merchantHash = "";
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // An empty JSON object counts as failure. A non-empty object without HashValue
                    // still starts the flow, with an empty merchant hash.
                    if (jsonObject.length() > 0) {
                        JSONArray jsonArray = jsonObject.optJSONArray("HashValue");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            merchantHash = jsonArray.optJSONObject(0).optString("Hash");
                        }

                        hideProgressDialog();

                        mPaymentParam.setMerchantHash(merchantHash);
                        // The result comes back through onActivityResult, which routes it to
                        // handlePayUMoneyPaymentResult.
                        PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParam, ActivityPartialPayment.this, R.style.AppActionBarTheme, true);
                    } else {
                        hideProgressDialog();
                        AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to get payment details, please try again.");
                    }
                } catch (Exception exe) {
                    hideProgressDialog();
                    AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to get payment details, please try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to get payment details, please try again.");
            }
        });
    }

    public PayUmoneySdkInitializer.PaymentParam getPayUMoneyParams(String strKey, String strMerchant) {

        // The transaction id is the current epoch time in milliseconds, as a string, and is kept
        // in mStrTransactionId. A successful result later overwrites it with the txnid the SDK
        // returns.
        mStrTransactionId = System.currentTimeMillis() + "";
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();

        builder.setKey(strKey);
        builder.setMerchantId(strMerchant);
        // The amount is the double string from calculateTotal, e.g. "1500.0"; phone, name and
        // email come from the shared AppUtils parent fields.
        builder.setAmount(calculateTotal() + "")
                .setTxnId(mStrTransactionId)
                .setPhone(AppUtils.G_FATHER_PHONE_NUMBER)
                .setProductName("Fee")
                .setFirstName(AppUtils.G_FATHER_NAME)
                .setEmail(AppUtils.G_FATHER_EMAIL)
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

        // Returns null if build() throws; the exception is only printed.
        PayUmoneySdkInitializer.PaymentParam paymentParam = null;
        try {
            paymentParam = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paymentParam;
    }

    public void callMultiProductInfo(String strFrequencyId, String strPID, String strMerchantId, String strSalt, String strProductId, String strClientCode, String strAccNo, String strRequestKey, String strResponseKey) {
        // Asks the server for per-product amounts for the selected frequencies under the given
        // PID.
        mGetMultiProductInfo = mAPIPlaceHolder.getAtomMultiProductInfo(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mStrAcYear, strFrequencyId, mStrClassId, strPID);

        showProgressDialog();
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    return;
                }

                try {
                    List<AtomProduct> products = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getString("Status Code").equals("01")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("StudentMultiFeeDetail");
                        int intCount = 1;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            // Rows with an empty or "0" AMOUNT are dropped, and the numbering
                            // counts only the rows kept. For example, amounts "500", "0", "300"
                            // become products 1 and 2.
                            if (!obj.getString("AMOUNT").equals("") && !obj.getString("AMOUNT").equals("0")) {
                                String strProductId = obj.getString("PRODUCTID");
                                String strAmount = obj.getString("AMOUNT");

                                products.add(new AtomProduct(intCount + "", strProductId, strAmount));
                                intCount++;
                            }
                        }

                        hideProgressDialog();
                        // The Atom checkout starts even if every row was dropped; in that case,
                        // the product XML contains no product entries.
                        atomPaymentMultiProduct(products, strMerchantId, strSalt, strPID, strClientCode, strAccNo, strRequestKey, strResponseKey);
                    } else {
                        hideProgressDialog();
                        Toast.makeText(mContext, "No payment details available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exe) {
                    hideProgressDialog();
                    AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                hideProgressDialog();
                AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });
    }

    private void atomPayment(String strMerchantId, String strSalt, String strProductId, String strClientCode, String strAccNo, String strRequestKey, String strResponseKey) {
        double cost = Double.valueOf("100.00");
        DecimalFormat roundFormat = new DecimalFormat(".###");
        double d = Double.parseDouble(roundFormat.format(cost));

        // A fresh random UUID is generated for each checkout and sent as txnid.
        String txnId = UUID.randomUUID().toString();

        Intent intent2 = new Intent(this, PayActivity.class);
        intent2.putExtra("merchantId", strMerchantId);
        intent2.putExtra("loginid", strMerchantId);
        intent2.putExtra("password", strSalt);
        intent2.putExtra("prodid", strProductId);
        intent2.putExtra("custacc", strAccNo);
        intent2.putExtra("signature_request", strRequestKey);
        intent2.putExtra("signature_response", strResponseKey);
        intent2.putExtra("clientcode", strClientCode);
        intent2.putExtra("txnscamt", "0");
        intent2.putExtra("txncurr", "INR");
        // A "0" character is appended to the double string, e.g. a total of 1500.0 gives
        // "1500.00".
        intent2.putExtra("amt", calculateTotal() + "0");
        intent2.putExtra("txnid", txnId);
        // The timestamp uses day/month/year with a 24-hour clock, formatted in the device's
        // default locale.
        intent2.putExtra("date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
        intent2.putExtra("discriminator", "All");
        intent2.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");

        // handleAtomPaymentResult checks for request code 1 to treat the result as a finished
        // checkout.
        startActivityForResult(intent2, 1);
    }

    // Uses the same extras as atomPayment, except that prodid is "Multi", custacc is fixed, and an
    // mprod extra carries the per-product XML.
    private void atomPaymentMultiProduct(List<AtomProduct> products, String strMerchantId, String strSalt, String strProductId, String strClientCode, String strAccNo, String strRequestKey, String strResponseKey) {
        double cost = Double.valueOf("100.00");
        DecimalFormat roundFormat = new DecimalFormat(".###");
        double d = Double.parseDouble(roundFormat.format(cost));

        String txnId = UUID.randomUUID().toString();

        Intent intent2 = new Intent(this, PayActivity.class);
        intent2.putExtra("merchantId", strMerchantId);
        intent2.putExtra("loginid", strMerchantId);
        intent2.putExtra("password", strSalt);
        intent2.putExtra("prodid", "Multi");
        intent2.putExtra("custacc", "123456789");
        intent2.putExtra("signature_request", strRequestKey);
        intent2.putExtra("signature_response", strResponseKey);
        intent2.putExtra("clientcode", strClientCode);
        intent2.putExtra("txnscamt", "0");
        intent2.putExtra("txncurr", "INR");
        intent2.putExtra("amt", calculateTotal() + "0");
        intent2.putExtra("txnid", txnId);
        intent2.putExtra("date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
        intent2.putExtra("discriminator", "All");
        intent2.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");

        // If building the XML throws, mprod is sent as an empty string. createXmlForProducts can
        // also return null when the transform step fails.
        String strXml = "";
        try {
            strXml = createXmlForProducts(products);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent2.putExtra("mprod", strXml);

        startActivityForResult(intent2, 1);
    }

    // Builds a products element holding one product element per item, each with id, name and
    // amount children, where name holds the product id. The result is returned as a string without
    // the XML declaration.
    private String createXmlForProducts(List<AtomProduct> list) throws Exception {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.newDocument();

        List<String> amounts = new ArrayList<>();
        // Each product is flattened to "no,productId,amount" and split again below, so the three
        // parts map to id, name and amount by position.
        for (int i=0; i< list.size(); i++) {
            AtomProduct product = list.get(i);

            String strNo = product.getNo();
            String strProductId = product.getProductId();
            String strAmount = product.getAmount();

            String str = strNo + "," + strProductId + "," + strAmount;
            amounts.add(str);
        }

        double doubleAmount = 0.00;
        String strTotalAmount = "";
        Element rootElement = doc.createElement("products"); //Parent
        doc.appendChild(rootElement);

        for (String str : amounts) {
            String[] strArray = str.split(",");

            Element prodTag = doc.createElement("product");
            rootElement.appendChild(prodTag);

            Element idTag = doc.createElement("id");
            idTag.appendChild(doc.createTextNode(strArray[0]));
            prodTag.appendChild(idTag);

            Element nameTag = doc.createElement("name");
            nameTag.appendChild(doc.createTextNode(strArray[1]));
            prodTag.appendChild(nameTag);

            Element taxTag = doc.createElement("amount");
            taxTag.appendChild(doc.createTextNode(strArray[2]));
            prodTag.appendChild(taxTag);

            // The running total only feeds the printed log line; it has no effect on the returned
            // XML.
            doubleAmount = doubleAmount + Double.parseDouble(strArray[2]);
            strTotalAmount = Double.toString(doubleAmount);
        }

        System.out.println("Total Amount :::" + strTotalAmount);

        try {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            writer.flush();
            String response = writer.toString();
            // strip the XML declaration
            response = response.split("\\?")[2];
            String finalValue = response.substring(1, response.length());
            System.out.println("Product XML : " + finalValue);

            return finalValue;
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        // null is returned only when the transform throws.
        return null;
    }

    // Builds the order request body. For example, longAmount 1500 gives amount "150000", along
    // with currency INR, a fixed receipt string and payment_capture set to true.
    private String getOrderIdParams(long longAmount) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("amount", longAmount + "00"); // amount in the smallest currency unit
            jsonObject.put("currency", "INR");
            jsonObject.put("receipt", "order_rcptid_11");
            jsonObject.put("payment_capture", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void generateRazorPayOrderId(long longAmount, String strKey) {
        showProgressDialog();
        // The body is built once here, and getBody returns its UTF-8 bytes.
        final String requestBody = getOrderIdParams(longAmount);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.razorpay.com/v1/orders/", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a response with status "created" continues. Its id becomes the
                    // checkout's order_id.
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("created")) {
                        String strId = jsonObject.getString("id");
                        startRazorPayPaymentGateway(strId, strKey);
                    } else {
                        Toast.makeText(mContext, "Failed to make payment", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to make payment");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                AppUtils.showAlert(ActivityPartialPayment.this.mContext, getResources().getString(R.string.app_name), "Failed to make payment");
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return requestBody.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The Basic auth header is the Base64 of the colon-joined key literal. NO_WRAP
                // keeps a line break out of the header value.
                String auth = "RAZORPAY_KEY_ID:RAZORPAY_KEY_SECRET";
                auth = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
                Map<String, String> authkey = new HashMap<>();
                authkey.put("Authorization", "Basic " + auth);
                return authkey;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // A new Volley request queue is created for each order request.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    public void startRazorPayPaymentGateway(String strId, String strKey) {
        final Activity activity = this;

        final Checkout co = new Checkout();

        // The amount is recomputed from mHeadList and truncated the same way as in
        // getOrderIdParams, so it matches the order just created. For example, 1500.75 gives
        // "150000" in both.
        double finalAmount = calculateTotal();
        int totalAmount = (int) (finalAmount);

        try {
            JSONObject options = new JSONObject();
            options.put("name", getResources().getString(R.string.app_name));
            options.put("description", "Fee collection");
            options.put("key", strKey);
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            options.put("amount", totalAmount + "00");

            options.put("order_id", strId);

            JSONObject prefill = new JSONObject();
            prefill.put("email", AppUtils.G_FATHER_EMAIL);
            prefill.put("contact", AppUtils.G_FATHER_PHONE_NUMBER);

            options.put("prefill", prefill);

            // Checkout reports back through onPaymentSuccess or onPaymentError, which this
            // activity implements; those results do not come through onActivityResult.
            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // Returns the comma-joined ids for the inclusive from..to range, or a single id when both
    // endpoints are the same. It returns an empty string when either endpoint is null or from
    // comes after to, and onClick treats empty as invalid.
    private String getFrequencyIds() {
        if (mFromFrequency == null || mToFrequency == null) {
            return "";
        }
        if (mFromFrequency.getOrder() > mToFrequency.getOrder()) {
            return "";
        } else if (mFromFrequency.getOrder() == mToFrequency.getOrder()) {
            return mFromFrequency.getFrequencyId();
        } else {
            StringBuilder builder = new StringBuilder();
            // The order is used as an index into mFrequencyList, which holds because getFrequency
            // set each order to its list position. For example, from order 1 to order 3 yields the
            // ids at positions 1, 2 and 3, joined as "b,c,d".
            for (int i = mFromFrequency.getOrder(); i <= mToFrequency.getOrder(); i++) {
                builder.append(mFrequencyList.get(i).getFrequencyId()).append(",");
            }
            // Removes the trailing comma that the loop always leaves.
            char c = builder.charAt(builder.length() - 1);
            String strResult = builder.toString();
            if (c == ',') {
                strResult = builder.substring(0, builder.length() - 1);
            }

            return strResult;
        }
    }

    // Serialises the selected heads to a JSON array string for the collection request. It returns
    // an empty string when the list is empty or nothing is selected, which onClick uses to block
    // payment.
    private String getHeadDetails() {
        String strDetails = "";
        try {
            JSONArray array = new JSONArray();
            if (mHeadList != null && mHeadList.size() > 0) {
                for (int i = 0; i < mHeadList.size(); i++) {
                    Head head = mHeadList.get(i);
                    if (head.isSelected()) {
                        JSONObject object = new JSONObject();
                        object.put("Head Id", head.getHeadId());
                        object.put("Head", head.getHeadName());
                        object.put("Total Fee", head.getTotalAmount());
                        object.put("Paid", head.getPaid());
                        // The discount already given is sent under the key "Given", although
                        // getHead read it from "Given Discount".
                        object.put("Given", head.getGivenDiscount());
                        object.put("Discount", head.getDiscount());
                        object.put("To Pay", head.getYetToPay());
                        array.put(object);
                    }
                }

                strDetails = array.toString();
            }

            if (array.length() == 0) {
                strDetails = "";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return strDetails;
    }

    // Sums To Pay over selected heads with non-empty values. For example, selected heads of 1000
    // and 250.5 plus an unselected 300 give 1250.5. Returns 0 for a null or empty list.
    private double calculateTotal() {
        double totalAmount = 0;
        if (mHeadList != null && mHeadList.size() > 0) {
            for (int i = 0; i < mHeadList.size(); i++) {
                Head head = mHeadList.get(i);
                if (head.isSelected() && !head.getYetToPay().isEmpty()) {
                    totalAmount = totalAmount + Double.parseDouble(head.getYetToPay());
                }
            }
        }

        return totalAmount;
    }

    public void handleResultOfPostPaidFeeInfo(String strMessage) {
        // Server status "01" maps to the success text; anything else, including null or empty,
        // maps to the failure text.
        if (strMessage != null && strMessage.equals("01")) {
            strMessage = "Transaction successful";
        } else {
            strMessage = "Transaction failed. Please contact school admin. ";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        // The dialog cannot be cancelled, so OK is the only way out. OK finishes this screen and
        // opens ActivityHome.
        builder.setCancelable(false);
        builder.setMessage(strMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                finish();
                startActivity(new Intent(ActivityPartialPayment.this.mContext, ActivityHome.class));
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatch is by the configured provider rather than by request code. Razorpay results
        // never arrive here; they come through the PaymentResultWithDataListener methods.
        switch (AppUtils.G_PAYMENT_PROVIDER) {
            case "1":
                handlePayUMoneyPaymentResult(requestCode, resultCode, data);
                break;
            case "3":
                handleAtomPaymentResult(requestCode, resultCode, data);
                break;
        }
    }

    private void handlePayUMoneyPaymentResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a non-OK result or missing data is ignored without showing a
        // message.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Payment successful
                    try {
                        // The payment id and txnid come from the result object inside the
                        // PayUmoney response JSON. They replace the transaction id set before the
                        // flow started.
                        JSONObject responseObject = new JSONObject(transactionResponse.getPayuResponse());
                        JSONObject resultObject = responseObject.getJSONObject("result");
                        mStrPaymentId = resultObject.getString("paymentId");
                        mStrTransactionId = resultObject.getString("txnid");
                        callCollectFeeDetails();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showDialogMessage("Transaction Successful, Failed to update the details");
                    }
                } else {
                    Log.i("Payment", "failure");
                    showDialogMessage("Transaction Failed");
                }

            } else if (resultModel != null && resultModel.getError() != null) {
                Log.d("Payment", "Error response : " + resultModel.getError().getTransactionResponse());
                showDialogMessage("Transaction Failed");
            } else {
                Log.d("Payment", "Both objects are null!");
                showDialogMessage("Transaction Failed");
            }
        }
    }

    private void handleAtomPaymentResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the Atom checkout. Other codes only log the response arrays and show
        // the status text.
        if (requestCode == 1) {
            if (intent != null) {
                String strMessage = intent.getStringExtra("status");
                String strStatusCode = "";
                // Response keys and values are parallel arrays read at the same index.
                String[] resKey = intent.getStringArrayExtra("responseKeyArray");
                String[] resValue = intent.getStringArrayExtra("responseValueArray");

                if (resKey != null && resValue != null) {
                    for (int i = 0; i < resKey.length; i++) {
                        System.out.println("  " + i + " resKey : " + resKey[i] + " resValue : " + resValue[i]);

                        // mer_txn goes to mStrPaymentId and bank_txn to mStrTransactionId, for
                        // callCollectFeeDetails to send.
                        if (resKey[i].equals("mer_txn")) {
                            mStrPaymentId = resValue[i];
                        }

                        if (resKey[i].equals("bank_txn")) {
                            mStrTransactionId = resValue[i];
                        }

                        if (resKey[i].equals("f_code")) {
                            strStatusCode = resValue[i];
                        }
                    }
                }

                // Only an f_code of "success_00" records the fee. Otherwise the intent's status
                // text is shown, which is null if the extra was not sent.
                if (strStatusCode.equals("success_00")) {
                    callCollectFeeDetails();
                } else {
                    showDialogMessage(strMessage);
                }
            }
        } else {
            if (intent != null) {
                String message = intent.getStringExtra("status");
                String[] resKey = intent.getStringArrayExtra("responseKeyArray");
                String[] resValue = intent.getStringArrayExtra("responseValueArray");

                if (resKey != null && resValue != null) {

                    for (int i = 0; i < resKey.length; i++) {
                        System.out.println("  " + i + " resKey : " + resKey[i] + " resValue : " + resValue[i]);
                    }
                }

                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                showDialogMessage(message);
            } else {
                // A null intent on this path is reported as cancelled, with a failure toast as
                // well.
                showDialogMessage("cancelled");
                Toast.makeText(mContext, "Transaction Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
        // The Razorpay payment id and order id fill the two fields that callCollectFeeDetails
        // sends.
        mStrPaymentId = paymentData.getPaymentId();
        mStrTransactionId = paymentData.getOrderId();
        callCollectFeeDetails();
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // A failed Razorpay payment only shows the message it returns; nothing is posted to the
        // server.
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
    }

    // A plain informational dialog; unlike handleResultOfPostPaidFeeInfo, it leaves the user on
    // this screen after OK.
    private void showDialogMessage(String strMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Online Payment");
        builder.setMessage(strMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showHead(List<Head> headList) {
        // A new HeadAdapter is attached on each call, bound to the given list, with this activity
        // as both checkbox and text listener. A null or empty list hides the view instead.
        if (headList != null && headList.size() > 0) {
            mRecyclerViewHead.setVisibility(View.VISIBLE);
            HeadAdapter headAdapter = new HeadAdapter(headList, ActivityPartialPayment.this, this);
            mRecyclerViewHead.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerViewHead.setAdapter(headAdapter);
        } else {
            mRecyclerViewHead.setVisibility(View.GONE);
        }
    }

    @SuppressLint("DefaultLocale")
    private void showFrequency(final List<Frequency> frequencyList) {
        // Opens a full-width picker over the list. An empty list or any setup exception sets both
        // endpoints to null and shows a placeholder, which leaves getFrequencyIds returning empty
        // until a reload succeeds.
        if (frequencyList != null && frequencyList.size() > 0) {
            final TextView textViewTitle, textViewNoData;
            ImageView imageViewSearch, imageViewClose;
            final EditText editTextSearch;
            final RelativeLayout layoutSearch, layoutTitle;
            final RecyclerView recyclerViewData;

            final Dialog dialog = new Dialog(mContext);
            try {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_list_with_search);

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams);

                textViewTitle = dialog.findViewById(R.id.textViewTitle);
                textViewNoData = dialog.findViewById(R.id.textViewNoData);
                imageViewSearch = dialog.findViewById(R.id.imageViewSearch);
                imageViewClose = dialog.findViewById(R.id.imageViewClose);
                editTextSearch = dialog.findViewById(R.id.editTextSearch);
                layoutSearch = dialog.findViewById(R.id.layoutSearch);
                layoutTitle = dialog.findViewById(R.id.layoutTitle);
                recyclerViewData = dialog.findViewById(R.id.recyclerviewData);

                textViewTitle.setText("Select Term or Installment");
                textViewNoData.setText("No term or installment");


                // Search starts hidden; the search icon swaps the title bar for the search field,
                // and the close icon swaps it back.
                layoutSearch.setVisibility(View.GONE);
                textViewNoData.setVisibility(View.GONE);
                layoutTitle.setVisibility(View.VISIBLE);
                recyclerViewData.setVisibility(View.VISIBLE);

                final InstallmentAdapter adapter;
                // The adapter receives the dialog, so a valid tap can dismiss it directly.
                adapter = new InstallmentAdapter(frequencyList, textViewNoData, recyclerViewData, dialog);
                recyclerViewData.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerViewData.setAdapter(adapter);

                imageViewSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openKeyBoard();
                        layoutTitle.setVisibility(View.GONE);
                        layoutSearch.setVisibility(View.VISIBLE);
                    }
                });

                imageViewClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the text also triggers the watcher below, which restores the
                        // full list.
                        editTextSearch.setText("");
                        layoutSearch.setVisibility(View.GONE);
                        layoutTitle.setVisibility(View.VISIBLE);
                        hideKeyBoard(editTextSearch);
                    }
                });

                editTextSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence text, int start, int before, int count) {
                        // Each keystroke refilters the adapter starting from its full list.
                        adapter.getFilter().filter(text);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                dialog.show();
            } catch (Exception exe) {
                exe.printStackTrace();
                mFromFrequency = null;
                mToFrequency = null;
                mTextViewFromFrequency.setText("    ---   ");
                mTextViewToFrequency.setText("    ---   ");
                AppUtils.showSnackBar(mLayoutRoot, "No Terms or Installments available");
            }
        } else {
            mFromFrequency = null;
            mToFrequency = null;
            mTextViewFromFrequency.setText("    ---   ");
            mTextViewToFrequency.setText("    ---   ");
            AppUtils.showSnackBar(mLayoutRoot, "No Terms or Installments available");
        }
    }

    private void hideKeyBoard(EditText editText) {
        Objects.requireNonNull((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void openKeyBoard() {
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which the close
        // button does through hideKeyBoard.
        Objects.requireNonNull((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    // Picker adapter for frequencies. A tap updates the endpoint named by mStrFrequency and
    // reloads heads, and the filter narrows the visible rows by name.
    class InstallmentAdapter extends RecyclerView.Adapter<InstallmentAdapter.ViewHolder> implements Filterable {
        private List<Frequency> frequencyList;
        /**
         * Both fields start as the same list. publishResults replaces frequencyList with the
         * filter results, while tempFrequencyList keeps the full list that every search starts
         * from.
         */
        private final List<Frequency> tempFrequencyList;
        private final TextView textViewNoData;
        private final RecyclerView recyclerViewData;
        private final Dialog dialog;

        public InstallmentAdapter(List<Frequency> frequencyList, TextView textView, RecyclerView recyclerView, Dialog dialog) {
            this.frequencyList = frequencyList;
            this.tempFrequencyList = frequencyList;
            this.textViewNoData = textView;
            this.recyclerViewData = recyclerView;
            this.dialog = dialog;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final Frequency frequency = frequencyList.get(position);
            holder.textViewData.setText(frequency.getFrequencyName());
            holder.textViewData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a to-endpoint earlier than the current from is rejected. A from later
                    // than the current to is accepted, after which getFrequencyIds returns empty
                    // until the range is corrected.
                    if (mStrFrequency.equals(TO_FREQUENCY) && mFromFrequency.getOrder() > frequency.getOrder()) {
                        Toast.makeText(mContext, "Please select valid order...!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mStrFrequency.equals(FROM_FREQUENCY)) {
                            mFromFrequency = frequency;
                            mTextViewFromFrequency.setText(mFromFrequency.getFrequencyName());
                        } else if (mStrFrequency.equals(TO_FREQUENCY)) {
                            mToFrequency = frequency;
                            mTextViewToFrequency.setText(mToFrequency.getFrequencyName());
                        }

                        dialog.dismiss();
                        // Heads are reloaded for the new range, which replaces mHeadList and
                        // resets the ticks, edited amounts and total.
                        getHead(true, mFromFrequency, mToFrequency);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return frequencyList.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    Filter.FilterResults filterResults;
                    String strSearch = constraint.toString();
                    // An empty query restores the full list.
                    if (strSearch.isEmpty()) {
                        filterResults = new Filter.FilterResults();
                        filterResults.values = tempFrequencyList;
                    } else {
                        List<Frequency> items = new ArrayList<>();
                        for (int i = 0; i < tempFrequencyList.size(); i++) {
                            // This is a case-sensitive substring match on the frequency name.
                            if (tempFrequencyList.get(i).getFrequencyName().contains(strSearch)) {
                                items.add(tempFrequencyList.get(i));
                            }
                        }
                        filterResults = new Filter.FilterResults();
                        filterResults.values = items;
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    frequencyList = (List<Frequency>) filterResults.values;
                    // notifyDataSetChanged runs only when rows remain. An empty result just hides
                    // the list and shows the no-data text.
                    if (frequencyList != null && frequencyList.size() > 0) {
                        textViewNoData.setVisibility(View.GONE);
                        recyclerViewData.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                    } else {
                        recyclerViewData.setVisibility(View.GONE);
                        textViewNoData.setVisibility(View.VISIBLE);
                    }
                }
            };
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textViewData;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                textViewData = itemView.findViewById(R.id.tv_list_item);
            }
        }
    }

    private void showProgressDialog() {
        // Creates a new dialog on every call. A caller must hide the current one before showing
        // another, because hideProgressDialog can only reach the latest instance.
        mDialog = AppUtils.progressDialog(mContext);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog. Every other key is consumed as well, so none reach
                // the activity while the dialog is showing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return true;
            }
        });
        mDialog.show();
    }

    private void hideProgressDialog() {
        // Does nothing when no dialog has been shown yet or the latest one is already dismissed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
