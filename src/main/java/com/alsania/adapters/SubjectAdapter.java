/*
 * Lists the user's Moodle courses with their full and short names. When a row is tapped, the row's
 * position and its MoodleCourse go to the OnRecyclerItemClick listener given to the constructor.
 */
package com.alsania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.listeners.OnRecyclerItemClick;
import com.alsania.models.MoodleCourse;

import java.util.List;

/** The user's Moodle courses; tapping one passes its MoodleCourse to onRecyclerItemClicked. */
public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ViewHolder> {

    private OnRecyclerItemClick mOnRecyclerItemClick;
    /**
     * The caller's list is kept by reference; the adapter only reads it.
     */
    private List<MoodleCourse> mCourseList;

    public SubjectAdapter(OnRecyclerItemClick onRecyclerItemClick, List<MoodleCourse> courseList) {
        mOnRecyclerItemClick = onRecyclerItemClick;
        mCourseList = courseList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moodle_course, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final MoodleCourse moodleCourse = mCourseList.get(position);
        holder.textViewFullName.setText(moodleCourse.getFullName());
        holder.textViewShortName.setText(moodleCourse.getShortName());
        // A new listener is set on each bind and replaces the one from the row's previous item, so
        // a recycled row reports its current course.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position passed here is the one captured when the row was bound.
                mOnRecyclerItemClick.onRecyclerItemClicked(position, moodleCourse);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCourseList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewFullName, textViewShortName;

        public ViewHolder(View itemView) {
            super(itemView);
            // The full name goes to the view textViewCourseName and the short name to
            // textViewCourseShortName.
            textViewFullName = itemView.findViewById(R.id.textViewCourseName);
            textViewShortName = itemView.findViewById(R.id.textViewCourseShortName);
        }
    }
}
