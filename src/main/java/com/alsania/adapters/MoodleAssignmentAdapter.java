/*
 * Shows a list of MoodleAssignment cards with an icon, a title, a created date, a description, a
 * due date and a submission status. The icon is loaded asynchronously by Glide. A tap is passed,
 * along with its position and assignment, to the OnRecyclerItemClick given to the constructor, and
 * this adapter does nothing else with it.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.listeners.OnRecyclerItemClick;
import com.alsania.models.MoodleAssignment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MoodleAssignmentAdapter extends RecyclerView.Adapter<MoodleAssignmentAdapter.ViewHolder>{

    private Context mContext;
    private List<MoodleAssignment> mAssignmentList;
    private OnRecyclerItemClick mOnRecyclerItemClick;

    /**
     * The click callback is stored as given and called on every tap, so it must not be null when
     * rows can be tapped.
     */
    public MoodleAssignmentAdapter(Context context, List<MoodleAssignment> assignmentList, OnRecyclerItemClick onRecyclerItemClick) {
        mContext = context;
        mAssignmentList = assignmentList;
        mOnRecyclerItemClick = onRecyclerItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moodle_assignment, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final MoodleAssignment moodleAssignmentBean = mAssignmentList.get(position);

        holder.textViewTitle.setText(moodleAssignmentBean.getTitle());
        holder.textViewCreatedDate.setText(moodleAssignmentBean.getCreatedDate());

        // Two tab characters are put before the description to indent its first line.
        String description = "\t\t" + moodleAssignmentBean.getDescription();
        holder.textViewDescription.setText(description);
        holder.textViewDueDate.setText(moodleAssignmentBean.getDueDate());

        // Only the exact string "1" counts as submitted, and any other value, "0" or empty for
        // example, shows "Not Submitted".
        String status = moodleAssignmentBean.getSubmissionStatus().equals("1") ? "Submitted" : "Not Submitted";
        holder.textViewStatus.setText(status);

        // The placeholder is shown while the icon loads, and the same image is shown if loading
        // fails, so a null or broken icon URL still leaves an image in the row.
        Glide.with(mContext)
                .load(moodleAssignmentBean.getIcon())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_no_image)
                        .error(R.drawable.ic_no_image))
                .into(holder.imageViewIcon);

        // The click reports the position and assignment as they were at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnRecyclerItemClick.onRecyclerItemClicked(position, moodleAssignmentBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAssignmentList.size();
    }

    /**
     * Being static, this holder keeps no reference to the adapter. It only caches the six views of
     * a row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;
        TextView textViewTitle;
        TextView textViewCreatedDate;
        TextView textViewDescription;
        TextView textViewDueDate;
        TextView textViewStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            imageViewIcon = itemView.findViewById(R.id.imageViewAssignmentIcon);
            textViewTitle = itemView.findViewById(R.id.textViewAssignmentTitle);
            textViewCreatedDate = itemView.findViewById(R.id.textViewCreated);
            textViewDescription = itemView.findViewById(R.id.textViewAssignmentDescription);
            textViewDueDate = itemView.findViewById(R.id.textViewDueDate);
            textViewStatus = itemView.findViewById(R.id.textViewStatus);
        }
    }
}
