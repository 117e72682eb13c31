/*
 * Shows a list of exam names that can be narrowed by a case-insensitive substring filter. Tapping
 * a row sends that exam's id to the listener. Each filter pass scans the full list kept at
 * construction, and publishing a result swaps the displayed list. It also toggles between the
 * RecyclerView and a "no data" text view, depending on whether anything matched.
 */
package com.alsania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.listeners.OnItemValueListener;
import com.alsania.models.Exam;

import java.util.ArrayList;
import java.util.List;

public class ExamNameAdapter extends RecyclerView.Adapter<ExamNameAdapter.ViewHolder> implements Filterable {

    private List<Exam> mExamList;
    private List<Exam> mOriginalExamList;
    private OnItemValueListener mOnItemValueListener;
    private RecyclerView mRecyclerView;
    private TextView mTextViewNoData;

    public ExamNameAdapter(List<Exam> examList, OnItemValueListener onItemValueListener, RecyclerView recyclerView, TextView textViewNoData) {
        mExamList = examList;
        // Both fields start as the same list. Filtering only reassigns mExamList, so
        // mOriginalExamList stays the full source for every later pass.
        mOriginalExamList = examList;
        mOnItemValueListener = onItemValueListener;
        mRecyclerView = recyclerView;
        mTextViewNoData = textViewNoData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textViewName.setText(mExamList.get(position).getExamName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the position captured at bind from whichever list is displayed
                // at click time.
                mOnItemValueListener.onItemValueClick(mExamList.get(position).getExamId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mExamList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults resultSet = new FilterResults();
                // Both sides are lowercased, so "mid" matches "Mid-Term" and "MIDTERM" but not
                // "Annual".
                String filterText = constraint.toString().toLowerCase();
                if(filterText.isEmpty()){
                    // An empty query restores the full list itself rather than a copy.
                    resultSet.values = mOriginalExamList;

                }else{
                    List<Exam> examList = new ArrayList<>();
                    for (int i = 0; i < mOriginalExamList.size(); i++) {
                        if (mOriginalExamList.get(i).getExamName().toLowerCase().contains(filterText)) {
                            examList.add(mOriginalExamList.get(i));
                        }
                    }
                    resultSet.values = examList;
                }
                return resultSet;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mExamList = (List<Exam>) results.values;

                // A null or empty result hides the list and shows the no-data text.
                // notifyDataSetChanged runs only when there are rows to show.
                if(mExamList != null && mExamList.size()>0){
                    mTextViewNoData.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                }else{
                    mRecyclerView.setVisibility(View.GONE);
                    mTextViewNoData.setVisibility(View.VISIBLE);
                }

            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewName = itemView.findViewById(R.id.tv_list_item);
        }
    }
}
