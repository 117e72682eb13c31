/*
 * Renders GridIcon tiles for an adapter view such as a GridView, each with an icon, a title and a
 * count badge. Taps go to GridItemClickListener with the tile, its position in the shown list and
 * the tapped view. Two lists are kept: the full list that filtering always searches, and the shown
 * list that getCount, getItem and getView read. The Filter swaps the shown list, and an empty
 * query restores the full one. setImageURL stores a photo URL and redraws, so the profile tile can
 * show it.
 */
package com.alsania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.listeners.GridItemClickListener;
import com.alsania.models.GridIcon;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/** The dashboard's tile grid: each GridIcon's icon, title and unread badge; filterable by title. */
public class GridAdapter extends BaseAdapter implements Filterable {

    private final GridItemClickListener mGridItemClickListener;
    private final List<GridIcon> mOriginalGridIconList;
    private List<GridIcon> mGridIconList;
    private String mImageURL;

    public GridAdapter(GridItemClickListener gridItemClickListener, List<GridIcon> gridIconList) {
        mGridItemClickListener = gridItemClickListener;
        mOriginalGridIconList = gridIconList;
        mGridIconList = gridIconList;
    }

    /**
     * The child's photo, shown on the Child Info tile instead of its icon when there is one.
     */
    public void setImageURL(String imageURL) {
        mImageURL = imageURL;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridIconList.size();
    }

    @Override
    public GridIcon getItem(int position) {
        return mGridIconList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position in the shown list, so the same tile gets a different id once
        // a filter changes that list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_icon, parent, false);
            holder = new ViewHolder();
            holder.imageViewIcon = convertView.findViewById(R.id.imageViewGridIcon);
            holder.textViewTitle = convertView.findViewById(R.id.textViewGridTitle);
            holder.textViewCount = convertView.findViewById(R.id.textViewGridCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GridIcon gridIcon = mGridIconList.get(position);
        holder.textViewTitle.setText(gridIcon.getTitle());
        // The photo replaces the icon only on the tile whose icon is ic_round_item_profile, and
        // only for a URL that is non-null, non-empty and not "NA" in any letter case; Glide crops
        // it to a circle and shows the tile's own icon while loading or on error.
        if (gridIcon.getIcon() == R.drawable.ic_round_item_profile && mImageURL != null
                && !mImageURL.isEmpty() && !mImageURL.equalsIgnoreCase("NA")) {
            Glide.with(parent.getContext()).load(mImageURL).apply(new RequestOptions().circleCrop()
                    .placeholder(gridIcon.getIcon())
                    .error(gridIcon.getIcon())).into(holder.imageViewIcon);
        } else {
            holder.imageViewIcon.setImageResource(gridIcon.getIcon());
        }

        if (gridIcon.getCount() > 0) {
            holder.textViewCount.setVisibility(View.VISIBLE);
            // Counts up to 10 are shown as they are and larger ones are capped: 7 shows "7", 10
            // shows "10", 11 shows "10+"; zero or negative counts hide the badge.
            holder.textViewCount.setText(gridIcon.getCount() > 10 ? "10+" : String.valueOf(gridIcon.getCount()));
        } else {
            holder.textViewCount.setVisibility(View.GONE);
        }

        // Replaced on every call because convertView is recycled; the listener must carry this
        // call's gridIcon and position, not those of the tile the view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGridItemClickListener.onGridItemClick(gridIcon, position, view);
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults resultSet = new FilterResults();
                // A null query counts as empty; the text is trimmed and lower-cased, so " Fee "
                // matches any title whose lower-cased form contains "fee", such as "Fee Payment".
                String filterText = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                if (filterText.isEmpty()) {
                    resultSet.values = mOriginalGridIconList;
                } else {
                    List<GridIcon> gridIconList = new ArrayList<>();
                    for (GridIcon gridIcon : mOriginalGridIconList) {
                        if (gridIcon.getTitle().toLowerCase().contains(filterText)) {
                            gridIconList.add(gridIcon);
                        }
                    }
                    resultSet.values = gridIconList;
                }
                return resultSet;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android runs performFiltering on a worker thread and publishResults on the UI
                // thread, so the shown list is swapped only here, just before redrawing.
                mGridIconList = (List<GridIcon>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder {
        ImageView imageViewIcon;
        TextView textViewTitle;
        TextView textViewCount;
    }
}
