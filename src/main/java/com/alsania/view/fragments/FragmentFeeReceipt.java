/*
 * Shows a student's paid fee receipts for one academic year at a time. When the view is created it
 * fetches the academic years through Retrofit and fills the spinner with them. The spinner's
 * selection callback then fetches the paid fee details for the chosen year and renders them in the
 * RecyclerView, or shows the empty-state text instead. Swipe-to-refresh restarts the whole chain
 * from the year request. Both in-flight calls are kept in fields so onDestroyView can cancel them,
 * and both requests share the single progress dialog held in mDialog.
 */
package com.alsania.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.adapters.FeeReceiptAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.FeeReceipt;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentFeeReceipt extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemSelectedListener {

    public static final String TAG = "FragmentFeeReceipt";

    private Context mContext;
    private FragmentManager mManager;
    private Dialog mDialog;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Kept so onDestroyView can cancel them; each field holds only the most recently started call
     * of its kind.
     */
    private Call<JsonElement> mCallGetFeeACYear, mCallGetFeeDetails;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTextViewNoFeeReceipt;
    private Spinner mSpinnerAcYear;
    private List<FeeReceipt> mFeeReceiptList;
    /**
     * Backs the spinner adapter directly, so a spinner position is also a valid index into this
     * list.
     */
    private List<String> mACYearList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Used by the toolbar's back arrow to pop this fragment off the back stack.
        mManager = getFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fee_receipt, container, false);
        // Header and toolbar are static fields of the host activity, so this fragment overwrites
        // whatever the previous screen set there.
        ActivityHome.mHeader.setText("Fee Receipt");
        ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mManager.popBackStack();
            }
        });
        mRecyclerView = view.findViewById(R.id.recyclerViewFeeReceipt);
        mTextViewNoFeeReceipt = view.findViewById(R.id.textViewNoFeeReceipts);
        mSpinnerAcYear = view.findViewById(R.id.spinnerAcademicYear);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshFeeReceipt);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before getFeeAcademicYear, because both request methods dereference
        // mAPIPlaceHolder.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSpinnerAcYear.setOnItemSelectedListener(this);
        // Default state until a detail response arrives: list shown, empty-state text hidden.
        mTextViewNoFeeReceipt.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        getFeeAcademicYear();
    }

    @Override
    public void onDestroyView() {
        // A cancelled call still reaches onFailure, where isCanceled() routes it to a log line
        // instead of an alert on a destroyed view.
        if (mCallGetFeeACYear != null) mCallGetFeeACYear.cancel();
        if (mCallGetFeeDetails != null) mCallGetFeeDetails.cancel();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // The spinner indicator is cleared at once because the progress dialog shows the loading
        // state instead.
        mSwipeRefreshLayout.setRefreshing(false);
        getFeeAcademicYear();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Indexing by position works because mACYearList is the same list passed to the spinner's
        // adapter.
        getPaidFeeDetails(mACYearList.get(i));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private void getFeeAcademicYear() {
        // When offline, the snackbar is shown and the spinner keeps its previous contents.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), mContext.getString(R.string.no_internet_connection));
            return;
        }
        mCallGetFeeACYear = mAPIPlaceHolder.getStudentFeePaidACYear(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID);
        showProgressDialog();
        mCallGetFeeACYear.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details");
                    return;
                }
                try {
                    // A new list is built on every response, so years from an earlier fetch never
                    // carry over.
                    mACYearList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // optJSONArray returns null for a missing key, and the loop guard then yields
                    // an empty year list. For example,
                    // {"ACADEMICYEAR":[{"ACADEMICYEAR":"A"},{"ACADEMICYEAR":"B"}]} gives
                    // ["A","B"].
                    JSONArray jsonArray = jsonObject.optJSONArray("ACADEMICYEAR");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // optString returns an empty string rather than throwing when a row lacks
                        // the key, so such a row still adds an entry.
                        String acYear = jsonObject1.optString("ACADEMICYEAR");
                        mACYearList.add(acYear);
                    }
                    hideProgressDialog();
                    ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.support_simple_spinner_dropdown_item, mACYearList);
                    adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    // Setting a non-empty adapter makes the spinner report its first item as
                    // selected, which starts the detail request for that year. An empty list
                    // starts no detail request.
                    mSpinnerAcYear.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                if (mCallGetFeeACYear.isCanceled()) Log.d(TAG, "Request cancelled");
                else if (t instanceof SocketTimeoutException) {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Connection time out please try again.");
                } else {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details");
                }
            }
        });
    }

    private void getPaidFeeDetails(String acYear) {
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), mContext.getString(R.string.no_internet_connection));
            return;
        }
        mCallGetFeeDetails = mAPIPlaceHolder.getStudentHeadWiseFeePaidDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, acYear);
        showProgressDialog();
        // Created before enqueue so that the catch path below can still render any rows parsed
        // before the error.
        mFeeReceiptList = new ArrayList<>();
        mCallGetFeeDetails.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    Log.d(TAG, response.raw().request().url() + "\n" + response.raw().message());
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details");
                    return;
                }
                try {
                    Log.d(TAG, response.raw().request().url() + "\n" + response.body().toString());
                    JSONObject resObject = new JSONObject(response.body().toString());
                    // getJSONArray and getString throw on missing keys. One malformed row
                    // therefore stops the loop, and the rows before it are kept.
                    JSONArray jsonArray = resObject.getJSONArray("FEEDETAILS");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String studentId = jsonObject.getString("STUDENTID");
                        String transactionId = jsonObject.getString("TRANSACTIONID");
                        String receiptNo = jsonObject.getString("RECEIPTNO");
                        String feeTypeName = jsonObject.getString("FREQUENCYNAME");
                        String acYear = jsonObject.getString("ACADEMICYEAR");
                        String feeAmount = jsonObject.getString("AMOUNT");
                        String paymentDate = jsonObject.getString("PAYMENTDATE");
                        String paymentMode = jsonObject.getString("PAYMENTMODE");

                        mFeeReceiptList.add(new FeeReceipt(
                                studentId, transactionId, receiptNo, feeTypeName, acYear, feeAmount, paymentDate, paymentMode
                        ));
                    }
                    hideProgressDialog();
                    showFeeReceipt(mFeeReceiptList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    Log.d(TAG, response.raw().request().url() + "\n" + e.getMessage());
                    // Shows the partially parsed rows, or the empty-state text if none were
                    // parsed, before alerting.
                    showFeeReceipt(mFeeReceiptList);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                Log.d(TAG, call.request().url() + "\n" + t.getMessage());
                // Checked first so that a cancellation from onDestroyView is logged and produces
                // no alert.
                if (mCallGetFeeDetails.isCanceled()) Log.d(TAG, "Request cancelled");
                else if (t instanceof SocketTimeoutException) {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Connection time out please try again.");
                } else {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details");
                }
            }
        });
    }

    private void showFeeReceipt(List<FeeReceipt> list) {
        // A null or empty list switches to the empty-state text.
        if (list != null && list.size() > 0) {
            mTextViewNoFeeReceipt.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            FeeReceiptAdapter feeReceiptAdapter = new FeeReceiptAdapter(mContext, list);
            // A fresh layout manager and adapter are attached on every call, replacing the
            // previous results entirely.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(feeReceiptAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoFeeReceipt.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressDialog() {
        // mDialog always points to the most recently created dialog, and that is the one
        // hideProgressDialog dismisses.
        mDialog = AppUtils.progressDialog(mContext);
        mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back dismisses only the dialog; the request keeps running. Returning true
                // consumes every key while the dialog is up.
                if (keyCode == KeyEvent.KEYCODE_BACK) dialogInterface.dismiss();
                return true;
            }
        });
        mDialog.show();
    }

    private void hideProgressDialog() {
        // The guard makes extra calls harmless, for example when a response arrives after the user
        // has dismissed the dialog with back.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }
}
