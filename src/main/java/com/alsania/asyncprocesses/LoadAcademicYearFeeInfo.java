/*
 * Loads one academic year's fee lines in the background and hands them to the payment-history
 * screen. onPreExecute shows a progress dialog, and doInBackground sends a GET with the
 * constructor's parameters to the URL given to execute. onPostExecute then dismisses the dialog,
 * parses the JSON and calls handleResultOfAcademicFeeInfo when the screen key is "PaymentHistory".
 * parseResult turns any failure into an empty or shorter list.
 */
package com.alsania.asyncprocesses;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;

import com.alsania.apputil.AppUtils;
import com.alsania.apputil.ConnectionUtil;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.view.activities.payment.ActivityPaymentHistory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A {@link AsyncTask} subclass to get one academic year's fee lines from the GetAcademicyearFeeDetails webservice
 */
public class LoadAcademicYearFeeInfo extends AsyncTask<String, Void, String> {

    public static String TAG = LoadAcademicYearFeeInfo.class.getSimpleName();
    private Activity mActivity;
    private List<NameValuePair> params;
    private Dialog dialog = null;
    /**
     * Only "PaymentHistory" leads to a callback, and in that case the activity must be an
     * ActivityPaymentHistory, or the cast fails.
     */
    private String mScreen;

    /**
     * Parameterised constructor which receives activity instance
     *
     * @param activity current Activity context
     * @param params   Request parameters
     * @param pScreen  screen that receives the parsed result
     */
    public LoadAcademicYearFeeInfo(Activity activity, List<NameValuePair> params, String pScreen) {
        this.mActivity = activity;
        this.params = params;
        this.mScreen = pScreen;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created here on the UI thread; onPostExecute relies on it being non-null.
        dialog = AppUtils.progressDialog(mActivity);
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // The URL comes from the first argument to execute; the varargs name hides the field, so
        // the request parameters are read through this.params.
        String url = params[0];
        ConnectionUtil mConnectionUtil = new ConnectionUtil();
        // 1 is ConnectionUtil.GET, so the parameters go into the query string.
        return mConnectionUtil.makeServiceCall(url, 1, this.params, mActivity);
    }

    @Override
    protected void onPostExecute(String pS) {
        super.onPostExecute(pS);
        if (dialog.isShowing())
            dialog.dismiss();

        if (mScreen.equals("PaymentHistory")) {
            ((ActivityPaymentHistory) mActivity).handleResultOfAcademicFeeInfo(parseResult(pS));
        }
    }

    private List<AcademicYearFeeInfo> parseResult(String pS) {
        List<AcademicYearFeeInfo> mFeeInfoList = new ArrayList<>();
        try {
            // The "INA", "UH" and empty strings from ConnectionUtil are not JSON, so they end in
            // the catch with an empty list.
            JSONObject lJsonObject = new JSONObject(pS);
            // A status other than "01", or a missing array, also gives an empty list.
            if (lJsonObject.optString("Status Code").equals("01")) {
                JSONArray mArrayFeeDetails = lJsonObject.optJSONArray("AcademicyearFeeDetails");
                if (mArrayFeeDetails != null) {
                    for (int i = 0; i < mArrayFeeDetails.length(); i++) {
                        JSONObject acObj = mArrayFeeDetails.optJSONObject(i);
                        AcademicYearFeeInfo info = new AcademicYearFeeInfo();
                        info.setmFrequencyId(acObj.optString("FREQUENCYID"));
                        // GetAcademicyearFeeDetails spells these without the space that the online-payment call uses
                        info.setmTermName(acObj.optString("TERMNAME", acObj.optString("TERM NAME")));
                        info.setmStudentId(acObj.optString("STUDENTID"));
                        info.setmTotalAmount(acObj.optString("TOTALAMOUNT", acObj.optString("TOTAL AMOUNT")));
                        info.setmDiscount(acObj.optString("DISCOUNT"));
                        info.setmPaid(acObj.optString("PAID"));
                        info.setmLateFee(acObj.optString("LATEFINE"));
                        info.setmYetToPay(acObj.optString("YETTOPAY"));
                        info.setmPaidStatus(acObj.optString("PAIDSTATUS"));
                        mFeeInfoList.add(info);
                    }
                }
            }
        } catch (Exception e) {
            // An exception inside the loop, such as a null entry, stops parsing; the lines added
            // before it are still returned.
            Log.e(TAG, "parseResult: " + e.toString());
        }
        return mFeeInfoList;
    }
}
