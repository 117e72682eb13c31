/*
 * Binds each Head to a row showing its totals, a pay check box and an amount field. The check box
 * and text listeners are attached once per ViewHolder and report through the holder's current
 * adapter position to CheckBoxStateListener and OnTextChangedListener. A per-holder isBinding flag
 * silences them while onBindViewHolder fills the views from the Head. The adapter never writes the
 * user's changes into the Head itself, so a rebind shows the new state only if the listeners
 * update the Head.
 */
package com.alsania.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.listeners.CheckBoxStateListener;
import com.alsania.listeners.OnTextChangedListener;
import com.alsania.models.Head;

import java.util.List;

/** Fee heads of a partial payment: a tick to pay the head and the amount to pay for it. */
public class HeadAdapter extends RecyclerView.Adapter<HeadAdapter.ViewHolder> {

    private final List<Head> mHeadList;
    private final OnTextChangedListener mOnTextChangedListener;
    private final CheckBoxStateListener mCheckBoxStateListener;

    public HeadAdapter(List<Head> headList, OnTextChangedListener onTextChangedListener, CheckBoxStateListener checkBoxStateListener) {
        mHeadList = headList;
        mOnTextChangedListener = onTextChangedListener;
        mCheckBoxStateListener = checkBoxStateListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fee_head, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Head head = mHeadList.get(position);
        holder.textViewHeadName.setText(head.getHeadName());
        holder.textViewTotalAmount.setText("Total : " + head.getTotalAmount());
        holder.textViewDiscount.setText("Discount : " + head.getDiscount());
        holder.textViewPaid.setText("Paid : " + head.getPaid());
        holder.textViewLate.setText("Late Fee : " + head.getLate());

        // Filling the views must not be reported back as the user's changes
        holder.isBinding = true;
        // setChecked fires the constructor's listener, which already enables or disables the
        // amount field; with isBinding set, the change is not reported.
        holder.checkBoxHead.setChecked(head.isSelected());
        holder.editTextAmount.setText(head.getYetToPay());
        // Set again here because CompoundButton fires its listener only when the checked state
        // actually changes; when the box already had this value, no event ran to update the field.
        holder.editTextAmount.setEnabled(head.isSelected());
        // Cleared only after both views are filled, so every later edit by the user is reported.
        holder.isBinding = false;
    }

    // The listener parses the text as a number; a half-typed "." is not passed on
    private static boolean isAmount(String text) {
        // Empty counts as an amount, so clearing the field reaches the listener as "".
        // Double.parseDouble decides the rest: "12.5", "12." and "-5" pass, while "." and "12a"
        // are held back.
        if (text.isEmpty()) {
            return true;
        }
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return mHeadList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBoxHead;
        TextView textViewHeadName, textViewTotalAmount, textViewDiscount, textViewPaid, textViewLate;
        EditText editTextAmount;
        /**
         * Kept per holder because each holder owns its own listeners; it is true only while
         * onBindViewHolder runs.
         */
        boolean isBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBoxHead = itemView.findViewById(R.id.checkBoxHead);
            textViewHeadName = itemView.findViewById(R.id.textViewHeadName);
            textViewTotalAmount = itemView.findViewById(R.id.textViewTotalAmount);
            textViewDiscount = itemView.findViewById(R.id.textViewDiscount);
            textViewPaid = itemView.findViewById(R.id.textViewPaid);
            textViewLate = itemView.findViewById(R.id.textViewLate);
            editTextAmount = itemView.findViewById(R.id.editTextAmount);

            checkBoxHead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Runs even while binding, which keeps the amount field enabled only while its
                    // box is ticked.
                    editTextAmount.setEnabled(isChecked);
                    int position = getAdapterPosition();
                    if (!isBinding && position != RecyclerView.NO_POSITION) {
                        mCheckBoxStateListener.onStateChanged(position, isChecked);
                    }
                }
            });
            editTextAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int position = getAdapterPosition();
                    // Text that does not parse, such as a lone ".", stays in the field but is not
                    // passed on; the listener next hears from this row once the text parses again.
                    if (!isBinding && position != RecyclerView.NO_POSITION && isAmount(s.toString())) {
                        mOnTextChangedListener.onTextChanged(position, s.toString());
                    }
                }
            });
        }
    }
}
