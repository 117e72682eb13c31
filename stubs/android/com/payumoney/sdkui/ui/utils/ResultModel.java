// Stand-in for the PayUmoney plug-n-play SDK's ResultModel (not served by any registry): the "result" extra the SDK returns when a payment could not even start.
package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

/** The SDK's error result: a PayumoneyError saying why the payment was refused. */
public class ResultModel implements Parcelable {

    /** Why the SDK refused a payment. */
    public static class PayumoneyError {

        private final String mTransactionResponse;

        public PayumoneyError(String transactionResponse) {
            mTransactionResponse = transactionResponse;
        }

        /** The refusal as the SDK reports it (a JSON object with status and message). */
        public String getTransactionResponse() {
            return mTransactionResponse;
        }
    }

    private final PayumoneyError mError;

    public ResultModel(PayumoneyError error) {
        mError = error;
    }

    public PayumoneyError getError() {
        return mError;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mError == null ? null : mError.getTransactionResponse());
    }

    public static final Creator<ResultModel> CREATOR = new Creator<ResultModel>() {
        @Override
        public ResultModel createFromParcel(Parcel in) {
            String response = in.readString();
            return new ResultModel(response == null ? null : new PayumoneyError(response));
        }

        @Override
        public ResultModel[] newArray(int size) {
            return new ResultModel[size];
        }
    };
}
