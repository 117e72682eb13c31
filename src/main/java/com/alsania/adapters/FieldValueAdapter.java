/*
 * Turns a list of FieldValueBean items into RecyclerView rows, each with a check box and a
 * tappable body. Tick changes go to CheckBoxStateListener and row taps go to
 * OnProfileFieldClickListener with the bean, both keyed by the holder's current adapter position.
 * The adapter never writes the tick back into the bean, so unless the listener or other code
 * updates it, a rebind restores the old tick. Rows whose status is "1" show the status text, lock
 * the check box and ignore taps.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.listeners.CheckBoxStateListener;
import com.alsania.listeners.OnProfileFieldClickListener;
import com.alsania.models.FieldValueBean;

import java.util.List;

/** Profile fields the parent may ask to update: name, value, a tick to include it, and a tap to edit it. */
public class FieldValueAdapter extends RecyclerView.Adapter<FieldValueAdapter.ViewHolder> {

    /**
     * Held by reference, not copied: the positions reported to both listeners index into this same
     * list, so the caller must notify the adapter after changing it.
     */
    private final List<FieldValueBean> mFieldValueList;
    private final OnProfileFieldClickListener mOnProfileFieldClickListener;
    private final CheckBoxStateListener mCheckBoxStateListener;
    private final Context mContext;

    public FieldValueAdapter(List<FieldValueBean> fieldValueList, OnProfileFieldClickListener onProfileFieldClickListener,
                             CheckBoxStateListener checkBoxStateListener, Context context) {
        mFieldValueList = fieldValueList;
        mOnProfileFieldClickListener = onProfileFieldClickListener;
        mCheckBoxStateListener = checkBoxStateListener;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_field_value, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final FieldValueBean fieldValueBean = mFieldValueList.get(position);
        holder.textViewFieldName.setText(fieldValueBean.getFieldName());
        holder.textViewFieldValue.setText(fieldValueBean.getDefValue());

        // Status "1": a change request for this field is already waiting for the school
        boolean isRequested = "1".equals(fieldValueBean.getStatus());
        holder.textViewFieldStatus.setVisibility(isRequested ? View.VISIBLE : View.GONE);

        // The old listener is removed before setChecked; otherwise restoring a recycled box's
        // state from the bean would fire the previous row's listener and report a change the user
        // never made.
        holder.checkBoxField.setOnCheckedChangeListener(null);
        holder.checkBoxField.setChecked(fieldValueBean.isSelected());
        holder.checkBoxField.setEnabled(!isRequested);
        holder.checkBoxField.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Read at click time instead of capturing position, since rows can move after
                // binding; NO_POSITION means the item was removed or a new layout is pending, and
                // then nothing is reported.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    mCheckBoxStateListener.onStateChanged(adapterPosition, isChecked);
                }
            }
        });

        // Both branches reset the click state because holders are recycled: a holder last bound to
        // an editable row would otherwise keep that row's click listener.
        if (isRequested) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        mOnProfileFieldClickListener.onFieldClick(adapterPosition, mFieldValueList.get(adapterPosition));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mFieldValueList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBoxField;
        TextView textViewFieldName, textViewFieldValue, textViewFieldStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBoxField = itemView.findViewById(R.id.checkBoxField);
            textViewFieldName = itemView.findViewById(R.id.textViewFieldName);
            textViewFieldValue = itemView.findViewById(R.id.textViewFieldValue);
            textViewFieldStatus = itemView.findViewById(R.id.textViewFieldStatus);
        }
    }
}
