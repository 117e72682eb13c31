/*
 * Fetches fee-due academic years and payment credentials from a web service in the background,
 * then parses the reply on the main thread and delivers the list to the screen named by
 * mPaymentGateway. The URL comes from the argument passed to execute, while the request parameters
 * come from the constructor. Parsing also writes the merchant fields on AppUtils, which are shared
 * static state, so those fields change each time a reply is handled.
 */
package com.alsania.asyncprocesses;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;

import com.alsania.apputil.AppUtils;
import com.alsania.apputil.ConnectionUtil;
import com.alsania.models.FeeDueAcademicYearBean;
import com.alsania.view.activities.payment.ActivityAtomPayment;
import com.alsania.view.activities.payment.ActivityPayUPayment;
import com.alsania.view.activities.payment.ActivityPaymentHistory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A {@link AsyncTask} subclass to get due details from FeeDueAcademic year webservice
 */
public class LoadFreeDueAcademicYear extends AsyncTask<String, Void, String> {

    public static String TAG = LoadFreeDueAcademicYear.class.getSimpleName();
    private Activity mActivity;
    private List<NameValuePair> params;
    private Dialog dialog = null;
    /**
     * Must be PayUMoney, AtomPayment or PaymentHistory, and mActivity must be the matching
     * activity type; any other value means no result is delivered.
     */
    private String mPaymentGateway;

    /**
     * Parameterised constructor which receives activity instance
     *
     * @param activity        current Activity context
     * @param params          Request parameters
     * @param pPaymentGateway screen that receives the parsed result
     */
    public LoadFreeDueAcademicYear(Activity activity, List<NameValuePair> params, String pPaymentGateway) {
        this.mActivity = activity;
        this.params = params;
        this.mPaymentGateway = pPaymentGateway;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is always shown here and dismissed in onPostExecute.
        dialog = AppUtils.progressDialog(mActivity);
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // The varargs parameter hides the params field, so the URL is read from the first execute
        // argument and the field is reached through this.
        String url = params[0];
        ConnectionUtil mConnectionUtil = new ConnectionUtil();
        String lFeeDuesStatriResponse = mConnectionUtil.makeServiceCall(url, 1, this.params, mActivity);
        return lFeeDuesStatriResponse;

    }

    @Override
    protected void onPostExecute(String pS) {
        super.onPostExecute(pS);
        if (dialog.isShowing())
            dialog.dismiss();


        // The cast must match the activity's real class, or a ClassCastException is thrown;
        // parseResult runs here on the main thread.
        if (mPaymentGateway.equals("PayUMoney")) {
            ((ActivityPayUPayment) mActivity).handleResultOfFreeDueAcademicYear(parseResult(pS));
        } else if (mPaymentGateway.equals("AtomPayment")) {
            ((ActivityAtomPayment) mActivity).handleResultOfFreeDueAcademicYear(parseResult(pS));
        } else if (mPaymentGateway.equals("PaymentHistory")) {
            ((ActivityPaymentHistory) mActivity).handleResultOfFreeDueAcademicYear(parseResult(pS));
        }
    }

    /**
     * Builds one FeeDueAcademicYearBean per FeeDueAcademicyear entry, with empty strings for
     * missing fields because optString is used. Any exception while parsing is caught and logged,
     * and the list built so far, possibly empty, is returned.
     */
    private List<FeeDueAcademicYearBean> parseResult(String pS) {
        List<FeeDueAcademicYearBean> mFeeDueAcademicearList = new ArrayList<>();
        try {
            JSONObject lJsonObject = new JSONObject(pS);
            // An empty object skips both sections and leaves the AppUtils credential fields as
            // they were.
            if (lJsonObject.length() > 0) {

                /**Getting FeeDueAcademicyear JSONArray**/
                JSONArray mArrayFeeDueAcademicYear = lJsonObject.optJSONArray("FeeDueAcademicyear");
                if (mArrayFeeDueAcademicYear != null && mArrayFeeDueAcademicYear.length() > 0) {
                    for (int i = 0; i < mArrayFeeDueAcademicYear.length(); i++) {
                        JSONObject mObjFeeDueAcademicYear = mArrayFeeDueAcademicYear.optJSONObject(i);
                        String mACADEMICYEARID = mObjFeeDueAcademicYear.optString("ACADEMICYEARID");
                        String mACYEAR = mObjFeeDueAcademicYear.optString("ACYEAR");
                        mFeeDueAcademicearList.add(new FeeDueAcademicYearBean(mACADEMICYEARID, mACYEAR));
                    }
                }

                /**Get FeeCredential Array**/
                JSONArray mArrayFeeCredential = lJsonObject.optJSONArray("FeeCredential");
                // Each entry overwrites the same three fields, so with several entries the last
                // one wins; a missing or empty array resets them to empty strings.
                if (mArrayFeeCredential != null && mArrayFeeCredential.length() > 0) {
                    for (int i = 0; i < mArrayFeeCredential.length(); i++) {
                        JSONObject mObjFeeCredential = mArrayFeeCredential.optJSONObject(i);
                        AppUtils.MERCHANT_ID = mObjFeeCredential.optString("MERCHANT_ID");
                        AppUtils.PURCHASE_KEY = mObjFeeCredential.optString("MERCHANT_KEY");
                        AppUtils.SALT_KEY = mObjFeeCredential.optString("SALT");
                    }
                } else {
                    AppUtils.MERCHANT_ID = "";
                    AppUtils.PURCHASE_KEY = "";
                    AppUtils.SALT_KEY = "";
                }
            }
        } catch (
                Exception e)

        {
            Log.e(TAG, "handleResult: " + e.toString());
        }
        return mFeeDueAcademicearList;
    }
}
