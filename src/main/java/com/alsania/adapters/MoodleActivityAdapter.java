/*
 * Shows a list of MoodleActivity items, each with a title and its own nested list of modules. When
 * an activity has modules, onBindViewHolder builds a MoodleModuleAdapter over them inside that
 * row's RecyclerView and shows a drop-down icon. When it has none, both the icon and the nested
 * list are hidden.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.MoodleActivity;
import com.alsania.models.MoodleModule;

import java.util.List;

public class MoodleActivityAdapter extends RecyclerView.Adapter<MoodleActivityAdapter.ViewHolder>{

    private List<MoodleActivity> mMoodleActivityList;
    private Context mContext;

    public MoodleActivityAdapter(Context context, List<MoodleActivity> moodleActivityList) {
        mMoodleActivityList = moodleActivityList;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moodle_activity, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MoodleActivity moodleActivityBean = mMoodleActivityList.get(position);
        holder.textViewTitle.setText(moodleActivityBean.getName());

        List<MoodleModule> moodleModuleList = moodleActivityBean.getMoodleModuleList();
        // Both a null module list and an empty one hide the nested list. The two branches set
        // visibility both ways because rows are recycled and may still show an earlier activity's
        // state.
        if (moodleModuleList != null && moodleModuleList.size() > 0) {
            holder.imageViewIcon.setVisibility(View.VISIBLE);
            holder.recyclerViewModule.setVisibility(View.VISIBLE);
            // A new module adapter and a new LinearLayoutManager are created on every bind, so the
            // nested list always reflects the activity now at this position.
            MoodleModuleAdapter moodleModuleAdapter = new MoodleModuleAdapter(mContext, moodleModuleList);
            holder.recyclerViewModule.setLayoutManager(new LinearLayoutManager(mContext));
            holder.recyclerViewModule.setAdapter(moodleModuleAdapter);

        } else {
            holder.imageViewIcon.setVisibility(View.GONE);
            holder.recyclerViewModule.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mMoodleActivityList.size();
    }

    /**
     * Holds the title, the drop-down icon and the nested module list of one row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        ImageView imageViewIcon;
        RecyclerView recyclerViewModule;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewActivityTitle);
            imageViewIcon = itemView.findViewById(R.id.imageViewDropDown);
            recyclerViewModule = itemView.findViewById(R.id.recyclerViewModules);
        }
    }
}
