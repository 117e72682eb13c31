/*
 * Shows one row per fee installment of an academic year, with term, total, paid, discount and
 * amount still due, plus a late-fee column when the build type is DBBandlaguda. getView binds each
 * row and shows a checkbox only when the selection position is 1 and the row is still unpaid.
 * onClick handles those checkboxes. It keeps the checked flag on each AcademicYearFeeInfo and the
 * public selectedDataList in step, so installments can only be picked in order, each after the
 * unpaid installment just before it.
 */
package com.alsania.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.models.AcademicYearFeeInfo;

import java.util.ArrayList;
import java.util.List;

public class AcademicYearFeeInfoAdapter extends ArrayAdapter<AcademicYearFeeInfo> implements View.OnClickListener {

    private Context context;
    /**
     * Selection index given by the caller; checkboxes are offered only when it equals 1.
     */
    private int mPositionOfCurrentYearSelection;
    private List<AcademicYearFeeInfo> data;
    /**
     * Items the user has ticked through onClick, in the order ticked, for the adapter's owner to
     * read. Items that arrive already flagged as checked are shown ticked but are not added here.
     */
    public List<AcademicYearFeeInfo> selectedDataList = new ArrayList<>();

    /**
     * Instantiates a new Academic year fee info adapter.
     *
     * @param context                  the context
     * @param resource                 the resource
     * @param data                     the data
     * @param positionOfCurrentYearSelection the position of current year selection
     */
    public AcademicYearFeeInfoAdapter(Context context, int resource, List<AcademicYearFeeInfo> data,
                                      int positionOfCurrentYearSelection) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
        this.mPositionOfCurrentYearSelection = positionOfCurrentYearSelection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AcademicYearFeeInfo currentItem = data.get(position);
        RecommendedHolder holder;
        if (convertView == null) {
            // The context must be an Activity, because its layout inflater is reached through this
            // cast.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            if (Constants.type == Constants.Type.DBBandlaguda) {
                convertView = layoutInflater.inflate(R.layout.item_payment_with_latefee, parent, false);
            } else convertView = layoutInflater.inflate(R.layout.row_academic_year_fee_info, parent, false);
            holder = new RecommendedHolder();
            holder.txtInstallmentName = convertView
                    .findViewById(R.id.txt_installment);
            holder.txtTotalAmount = convertView
                    .findViewById(R.id.txt_total);
            holder.txtPaid = convertView
                    .findViewById(R.id.txt_paid);
            holder.txtDiscount = convertView
                    .findViewById(R.id.txt_discount);

            // Only the late-fee layout has txt_late, so txtLate stays null in other builds and is
            // read only under the same check further down.
            if (Constants.type == Constants.Type.DBBandlaguda) {
                holder.txtLate = convertView
                        .findViewById(R.id.txt_late);
            }
            holder.txtYetToPay = convertView
                    .findViewById(R.id.txt_yet_to_pay);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (RecommendedHolder) convertView.getTag();
        }

        holder.txtInstallmentName.setText(currentItem.getmTermName());
        holder.txtTotalAmount.setText(currentItem.getmTotalAmount());
        holder.txtPaid.setText(currentItem.getmPaid());
        holder.txtDiscount.setText(currentItem.getmDiscount());
        if (Constants.type == Constants.Type.DBBandlaguda) {
            holder.txtLate.setText(currentItem.getmLateFee());
        }
        holder.txtYetToPay.setText(currentItem.getmYetToPay());
        // A row counts as settled only when its amount due is exactly the string "0"; any other
        // text, such as "0.00", shows the checkbox. The listener and position tag are set on every
        // bind because a recycled view may still carry another row's tag.
        if (mPositionOfCurrentYearSelection == 1 && !currentItem.getmYetToPay().equalsIgnoreCase("0")) {
            holder.checkBox.setOnClickListener(this);
            holder.checkBox.setTag(position);
            // The ticked state is restored from the model each time, since a recycled checkbox may
            // hold the state of a different row.
            if (currentItem.ismIsChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        } else
            holder.checkBox.setVisibility(View.GONE);

        return convertView;

    }

    @Override
    public void onClick(View view) {
        CheckBox checkBox = (CheckBox) view;
        // The position comes from the tag set in getView, so it always matches the row that was
        // bound last.
        int pos = Integer.parseInt(checkBox.getTag().toString());
        AcademicYearFeeInfo currentItem = data.get(pos);
        AcademicYearFeeInfo previousItem = pos > 0 ? data.get(pos - 1) : null;
        AcademicYearFeeInfo nextItem = pos < (data.size() - 1) ? data.get(pos + 1) : null;
        // Installments must be selected in order: an item can only be checked after the
        // previous unpaid one, and only unchecked if the next unpaid one is not checked.
        if (checkBox.isChecked()) {
            // Take rows 0 and 1, both unpaid. Ticking row 1 while row 0 is unticked is undone
            // here, but ticking row 0 first lets row 1 be ticked next. Unticking row 0 while row 1
            // is ticked is reverted in the else branch.
            if (previousItem != null && !previousItem.getmYetToPay().equalsIgnoreCase("0") && !previousItem.ismIsChecked()) {
                checkBox.setChecked(false);
            } else {
                currentItem.setmIsChecked(true);
                selectedDataList.add(currentItem);
            }
        } else {
            if (nextItem != null && !nextItem.getmYetToPay().equalsIgnoreCase("0") && nextItem.ismIsChecked()) {
                checkBox.setChecked(true);
            } else {
                currentItem.setmIsChecked(false);
                selectedDataList.remove(currentItem);
            }
        }
    }

    /**
     * Keeps a row's views in the convertView tag, so findViewById runs only when the row is first
     * inflated.
     */
    static class RecommendedHolder {
        TextView txtInstallmentName;
        TextView txtTotalAmount;
        TextView txtPaid;
        TextView txtDiscount;
        TextView txtLate;
        TextView txtYetToPay;
        CheckBox checkBox;
    }
}
