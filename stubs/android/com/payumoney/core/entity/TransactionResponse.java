// Stand-in for the PayUmoney plug-n-play SDK's TransactionResponse (not served by any registry): the outcome the SDK hands back to the calling activity.
package com.payumoney.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A payment's outcome: its status, PayUmoney's JSON response and the merchant's surl/furl details. */
public class TransactionResponse implements Parcelable {

    public enum TransactionStatus {
        SUCCESSFUL,
        FAILED,
        CANCELLED
    }

    private final TransactionStatus mTransactionStatus;
    private final String mPayuResponse;
    private final String mTransactionDetails;

    public TransactionResponse(TransactionStatus transactionStatus, String payuResponse, String transactionDetails) {
        mTransactionStatus = transactionStatus;
        mPayuResponse = payuResponse;
        mTransactionDetails = transactionDetails;
    }

    public TransactionStatus getTransactionStatus() {
        return mTransactionStatus;
    }

    /** PayUmoney's response, a JSON object whose "result" holds paymentId, txnid, amount and status. */
    public String getPayuResponse() {
        return mPayuResponse;
    }

    /** What the gateway posted to the merchant's surl or furl. */
    public String getTransactionDetails() {
        return mTransactionDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTransactionStatus.name());
        dest.writeString(mPayuResponse);
        dest.writeString(mTransactionDetails);
    }

    public static final Creator<TransactionResponse> CREATOR = new Creator<TransactionResponse>() {
        @Override
        public TransactionResponse createFromParcel(Parcel in) {
            return new TransactionResponse(TransactionStatus.valueOf(in.readString()), in.readString(), in.readString());
        }

        @Override
        public TransactionResponse[] newArray(int size) {
            return new TransactionResponse[size];
        }
    };
}
