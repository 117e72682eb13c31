/*
 * Lists fee receipts, showing each one's amount, date, installment name and payment method. The
 * method arrives as a numeric code string and is converted to a readable label. Each row's button
 * builds a receipt-page address on the school portal from the global school code and the receipt's
 * transaction id, academic year and receipt number. It opens that page in a browser through
 * ACTION_VIEW.
 */
package com.alsania.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.models.FeeReceipt;
import com.alsania.view.fragments.FragmentFeeReceipt;

import java.util.List;

public class FeeReceiptAdapter extends RecyclerView.Adapter<FeeReceiptAdapter.ViewHolder> {

    /**
     * Receipts are read by position from the caller's list, which is held as given.
     */
    private final List<FeeReceipt> mFeeReceiptList;
    private final Context mContext;

    public FeeReceiptAdapter(Context context, List<FeeReceipt> feeReceiptList) {
        mContext = context;
        mFeeReceiptList = feeReceiptList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fee_receipt, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FeeReceipt feeReceipt = mFeeReceiptList.get(position);
        holder.textViewAmount.setText(feeReceipt.getAmount());
        holder.textViewDate.setText(feeReceipt.getDate());
        holder.textViewFrequencyName.setText(feeReceipt.getFrequencyName());
        String paidByVal;
        // A switch on a String compares with equals, and a null getPaidBy would throw
        // NullPointerException. Codes 1 to 6 map to labels, and any other code, such as "7" or "",
        // shows "Cash".
        switch (feeReceipt.getPaidBy()) {
            case "1":
                paidByVal = "Cash";
                break;
            case "2":
                paidByVal = "DD";
                break;
            case "3":
                paidByVal = "Check";
                break;
            case "4":
                paidByVal = "Credit Card";
                break;
            case "5":
                paidByVal = "Paid in Bank";
                break;
            case "6":
                paidByVal = "Online Payment";
                break;
            default:
                paidByVal = "Cash";
                break;
        }

        holder.textViewPaidBy.setText(paidByVal);
        // The listener is set on every bind so it captures this row's receipt.
        holder.buttonViewReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String receiptUrlString;
                // The query carries SchoolCode, TId, AcYear and RNo in that order, taken from the
                // global school code and this receipt's fields.
                receiptUrlString = "https://live.schoolportal.example"
                        + "/Reports/Fee/FeeReceiptMobileApp/Default.aspx?SchoolCode="
                        + AppUtils.G_SCHOOLCODE + "&TId=" + feeReceipt.getTransactionId()
                        + "&AcYear=" + feeReceipt.getAcademicYear()
                        + "&RNo=" + feeReceipt.getReceiptNo();
                // The built address is logged under FragmentFeeReceipt's simple class name as the
                // tag.
                Log.d(FragmentFeeReceipt.class.getSimpleName(), receiptUrlString);
                Intent intent;
                // An ACTION_VIEW intent with a web URI is resolved by the device's browser.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(receiptUrlString));
                mContext.startActivity(intent);
            }

        });


    }

    @Override
    public int getItemCount() {
        return mFeeReceiptList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewAmount, textViewDate, textViewFrequencyName, textViewPaidBy;
        Button buttonViewReceipt;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewAmount = itemView.findViewById(R.id.textViewAmount);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            // The frequency name fills the installment view and the payment label fills the method
            // view.
            textViewFrequencyName = itemView.findViewById(R.id.textViewInstallment);
            textViewPaidBy = itemView.findViewById(R.id.textViewMethod);
            buttonViewReceipt = itemView.findViewById(R.id.buttonViewReceipt);
        }
    }
}
