/*
 * Lists the updates of a two-way message, one TwoWayUpdate per row with its text and posting time,
 * read from the list given to the constructor.
 */
package com.alsania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.TwoWayUpdate;

import java.util.List;

/** Updates posted on a two-way message: the text and when it was posted. */
public class TwoWayUpdatesAdapter extends RecyclerView.Adapter<TwoWayUpdatesAdapter.ViewHolder> {

    /**
     * Kept by reference, so changes to the caller's list show only after the adapter is notified.
     */
    private final List<TwoWayUpdate> mTwoWayUpdateList;

    public TwoWayUpdatesAdapter(List<TwoWayUpdate> twoWayUpdateList) {
        mTwoWayUpdateList = twoWayUpdateList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_way_update, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TwoWayUpdate twoWayUpdate = mTwoWayUpdateList.get(position);
        holder.textViewUpdate.setText(twoWayUpdate.getUpdate());
        // The date and time string is shown as given, with no parsing or formatting here.
        holder.textViewDateTime.setText(twoWayUpdate.getDateTime());
    }

    @Override
    public int getItemCount() {
        return mTwoWayUpdateList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per created row, so binding only sets text.
         */
        TextView textViewUpdate, textViewDateTime;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewUpdate = itemView.findViewById(R.id.textViewUpdate);
            textViewDateTime = itemView.findViewById(R.id.textViewDateTime);
        }
    }
}
