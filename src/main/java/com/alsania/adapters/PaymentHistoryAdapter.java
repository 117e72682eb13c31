/*
 * Lists the fee lines of an academic year, one AcademicYearFeeInfo per row, with each amount
 * written after its label. The late fee line appears only for entries that have one and is removed
 * from the layout otherwise.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.AcademicYearFeeInfo;

import java.util.List;

/** Fee lines of an academic year: term, total, discount, paid, late fee and yet-to-pay amounts. */
public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.ViewHolder> {

    private final List<AcademicYearFeeInfo> mAcademicYearFeeInfoList;
    private final Context mContext;

    public PaymentHistoryAdapter(List<AcademicYearFeeInfo> academicYearFeeInfoList, Context context) {
        mAcademicYearFeeInfoList = academicYearFeeInfoList;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_payment_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AcademicYearFeeInfo feeInfo = mAcademicYearFeeInfoList.get(position);
        holder.textViewTermName.setText(feeInfo.getmTermName());
        // Labels are joined to the values as strings, so a total of 5000 shows as "Total : 5000".
        holder.textViewTotal.setText("Total : " + feeInfo.getmTotalAmount());
        holder.textViewDiscount.setText("Discount : " + feeInfo.getmDiscount());
        holder.textViewPaid.setText("Paid : " + feeInfo.getmPaid());
        holder.textViewYetToPay.setText("Yet to Pay : " + feeInfo.getmYetToPay());
        // Both branches set visibility because holders are recycled: without the GONE branch, a
        // row reused from an entry that had a late fee would keep showing that fee.
        if (feeInfo.getmLateFee() != null && !feeInfo.getmLateFee().isEmpty()) {
            holder.textViewLateFee.setVisibility(View.VISIBLE);
            holder.textViewLateFee.setText("Late Fee : " + feeInfo.getmLateFee());
        } else {
            // GONE rather than INVISIBLE, so the row collapses and leaves no blank line.
            holder.textViewLateFee.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mAcademicYearFeeInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per created row, so binding only sets text and visibility.
         */
        TextView textViewTermName, textViewTotal, textViewDiscount, textViewPaid, textViewLateFee, textViewYetToPay;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTermName = itemView.findViewById(R.id.textViewTermName);
            textViewTotal = itemView.findViewById(R.id.textViewTotal);
            textViewDiscount = itemView.findViewById(R.id.textViewDiscount);
            textViewPaid = itemView.findViewById(R.id.textViewPaid);
            textViewLateFee = itemView.findViewById(R.id.textViewLateFee);
            textViewYetToPay = itemView.findViewById(R.id.textViewYetToPay);
        }
    }
}
