/*
 * Shows MedicalRecordBean rows, plus a loading row for each null entry, picked by getItemViewType,
 * and filters them by a text query. The original list stays the source for every search, while the
 * shown list is what counting, view types and binding read. Publishing a result also swaps
 * visibility between the RecyclerView and the no-data TextView, so the adapter controls those two
 * views' visibility while filtering.
 */
package com.alsania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.MedicalRecordBean;

import java.util.ArrayList;
import java.util.List;

/** The pupil's clinic records, searchable; a null entry is the loading row shown while more records load. */
public class MedicalRecordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private List<MedicalRecordBean> mMedicalRecordList;
    /**
     * Both fields start as the caller's list object. Filtering replaces only mMedicalRecordList,
     * and an empty query puts the original reference back, so entries the caller appended since
     * then, a null loading entry included, show again.
     */
    private final List<MedicalRecordBean> mOriginalMedicalRecordList;
    private final RecyclerView mRecyclerView;
    private final TextView mTextViewNoData;

    public MedicalRecordsAdapter(List<MedicalRecordBean> medicalRecordList, RecyclerView recyclerView, TextView textViewNoData) {
        mMedicalRecordList = medicalRecordList;
        mOriginalMedicalRecordList = medicalRecordList;
        mRecyclerView = recyclerView;
        mTextViewNoData = textViewNoData;
    }

    @Override
    public int getItemViewType(int position) {
        return mMedicalRecordList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medical_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Loading rows use LoadingViewHolder and bind nothing; only record rows are filled.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            MedicalRecordBean medicalRecordBean = mMedicalRecordList.get(position);
            holder.textViewName.setText(medicalRecordBean.getName());
            holder.textViewClass.setText(medicalRecordBean.getClassName());
            holder.textViewDate.setText(medicalRecordBean.getDate());
            holder.textViewHealth.setText("Health : " + medicalRecordBean.getHealth());
            holder.textViewActionTaken.setText("Action Taken : " + medicalRecordBean.getActionTaken());
            holder.textViewMedicineGiven.setText("Medicine Given : " + medicalRecordBean.getMedicineGiven());
        }
    }

    @Override
    public int getItemCount() {
        // A null shown list counts as empty rather than failing.
        return mMedicalRecordList == null ? 0 : mMedicalRecordList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults resultSet = new FilterResults();
                // Lower-cased but not trimmed, so a query with a leading space matches only text
                // that contains that space.
                String filterText = constraint.toString().toLowerCase();
                if (filterText.isEmpty()) {
                    resultSet.values = mOriginalMedicalRecordList;
                } else {
                    List<MedicalRecordBean> medicalRecordList = new ArrayList<>();
                    for (MedicalRecordBean bean : mOriginalMedicalRecordList) {
                        // Null loading entries are dropped from results, so the loading row
                        // appears only in the unfiltered list. The class name is not searched, and
                        // a record matches if any one of the five fields matches: "para" keeps a
                        // record whose medicine given is "Paracetamol".
                        if (bean != null && (contains(bean.getHealth(), filterText) || contains(bean.getDate(), filterText)
                                || contains(bean.getActionTaken(), filterText) || contains(bean.getMedicineGiven(), filterText)
                                || contains(bean.getName(), filterText))) {
                            medicalRecordList.add(bean);
                        }
                    }
                    resultSet.values = medicalRecordList;
                }
                return resultSet;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mMedicalRecordList = (List<MedicalRecordBean>) results.values;

                // An empty result hides the list and shows the no-data text; with an empty query
                // this follows the original list, so an empty original list also shows the no-data
                // text.
                if (mMedicalRecordList != null && mMedicalRecordList.size() > 0) {
                    mTextViewNoData.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mTextViewNoData.setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * A null field never matches; both sides are lower-cased with the default locale before the
     * substring test.
     */
    private static boolean contains(String value, String filterText) {
        return value != null && value.toLowerCase().contains(filterText);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName, textViewClass, textViewDate, textViewHealth, textViewActionTaken, textViewMedicineGiven;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewClass = itemView.findViewById(R.id.textViewClass);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewHealth = itemView.findViewById(R.id.textViewHealth);
            textViewActionTaken = itemView.findViewById(R.id.textViewActionTaken);
            textViewMedicineGiven = itemView.findViewById(R.id.textViewMedicineGiven);
        }
    }

    /**
     * Holds no view references, because the loading row has nothing to bind.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
