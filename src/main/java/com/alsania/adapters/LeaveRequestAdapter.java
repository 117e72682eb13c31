/*
 * Shows each LeaveRequestsBean as an item_leave_request row with dates, sessions, reason and
 * status; rows are display-only, with no click or edit handling. The list is held by reference, so
 * the caller must notify the adapter after changing it.
 */
package com.alsania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.LeaveRequestsBean;

import java.util.List;

/** The pupil's leave requests: dates, sessions, reason and status. */
public class LeaveRequestAdapter extends RecyclerView.Adapter<LeaveRequestAdapter.ViewHolder> {

    private final List<LeaveRequestsBean> mLeaveRequestsList;

    public LeaveRequestAdapter(List<LeaveRequestsBean> leaveRequestsList) {
        mLeaveRequestsList = leaveRequestsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_request, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LeaveRequestsBean leaveRequestsBean = mLeaveRequestsList.get(position);
        // Only the dates get "From : " and "To : " labels; sessions, reason and status are shown
        // as given. Because of string concatenation, a null date appears as the text "null".
        holder.textViewDateFrom.setText("From : " + leaveRequestsBean.getDateFrom());
        holder.textViewSessionFrom.setText(leaveRequestsBean.getSessionFrom());
        holder.textViewDateTo.setText("To : " + leaveRequestsBean.getDateTo());
        holder.textViewSessionTo.setText(leaveRequestsBean.getSessionTo());
        holder.textViewReason.setText(leaveRequestsBean.getLeaveReason());
        holder.textViewStatus.setText(leaveRequestsBean.getLeaveStatus());
    }

    @Override
    public int getItemCount() {
        return mLeaveRequestsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewDateFrom, textViewSessionFrom, textViewDateTo, textViewSessionTo, textViewReason, textViewStatus;

        /**
         * Looks up the six TextViews once per inflated row, so binding a recycled row only sets
         * text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            textViewDateFrom = itemView.findViewById(R.id.textViewDateFrom);
            textViewSessionFrom = itemView.findViewById(R.id.textViewSessionFrom);
            textViewDateTo = itemView.findViewById(R.id.textViewDateTo);
            textViewSessionTo = itemView.findViewById(R.id.textViewSessionTo);
            textViewReason = itemView.findViewById(R.id.textViewReason);
            textViewStatus = itemView.findViewById(R.id.textViewStatus);
        }
    }
}
