/*
 * Builds a grid of gallery albums grouped under collapsible headers. addSection registers sections
 * in an insertion-ordered map, and notifyDataSetChanged flattens that map into one list of headers
 * and albums, which the inner adapter reads by reference. The span lookup gives each header a full
 * row and each album one cell. Tapping a header reports it, flips its expanded flag and rebuilds
 * the list, while tapping an album only reports it.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.Item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Builds the gallery's grid of albums grouped under expandable section headers on a RecyclerView. */
public class SectionedExpandableLayoutHelper {

    /**
     * The insertion order of this map is the order of sections on screen; keys are Section objects
     * compared by identity, so adding the same name twice creates two headers.
     */
    private final LinkedHashMap<Section, ArrayList<Item>> mSectionDataMap = new LinkedHashMap<>();
    /**
     * The same list object is the adapter's data, so the adapter sees each rebuild directly, which
     * is why every rebuild is followed by an adapter notify.
     */
    private final ArrayList<Object> mDataArrayList = new ArrayList<>();
    private final SectionedExpandableGridAdapter mSectionedExpandableGridAdapter;

    public SectionedExpandableLayoutHelper(Context context, RecyclerView recyclerView, ItemClickListener itemClickListener,
                                           int gridSpanCount) {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, gridSpanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        mSectionedExpandableGridAdapter = new SectionedExpandableGridAdapter(mDataArrayList, gridLayoutManager, itemClickListener);
        recyclerView.setAdapter(mSectionedExpandableGridAdapter);
    }

    /**
     * Has to be called after addSection, because adding a section alone neither rebuilds the flat
     * list nor redraws the grid.
     */
    public void notifyDataSetChanged() {
        generateDataList();
        mSectionedExpandableGridAdapter.notifyDataSetChanged();
    }

    public void addSection(String section, ArrayList<Item> items) {
        mSectionDataMap.put(new Section(section), items);
    }

    // Flattens the sections into headers followed by the albums of each expanded section
    private void generateDataList() {
        mDataArrayList.clear();
        for (Map.Entry<Section, ArrayList<Item>> entry : mSectionDataMap.entrySet()) {
            Section section = entry.getKey();
            mDataArrayList.add(section);
            // A collapsed section keeps its header but adds none of its albums; with A expanded
            // holding a1 and a2 and B collapsed, the list is A, a1, a2, B.
            if (section.isExpanded) {
                mDataArrayList.addAll(entry.getValue());
            }
        }
    }

    /**
     * Rebuilds the whole list, so every row is rebound, not only the rows of this section.
     */
    private void onSectionStateChanged(Section section, boolean isOpen) {
        section.isExpanded = isOpen;
        notifyDataSetChanged();
    }

    class SectionedExpandableGridAdapter extends RecyclerView.Adapter<SectionedExpandableGridAdapter.ViewHolder> {

        private static final int VIEW_TYPE_SECTION = 1;
        private static final int VIEW_TYPE_ITEM = 2;

        private final ArrayList<Object> mDataList;
        private final ItemClickListener mItemClickListener;

        SectionedExpandableGridAdapter(ArrayList<Object> dataList, final GridLayoutManager gridLayoutManager,
                                       ItemClickListener itemClickListener) {
            mDataList = dataList;
            mItemClickListener = itemClickListener;
            // A header takes a whole row; an album takes one cell
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, a header followed by four albums fills one full row,
                    // then a row of three albums and a row of one; the next header starts a new
                    // row because it needs all three spans.
                    return isSection(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }

        private boolean isSection(int position) {
            // Any entry that is not a Section is an Item, since only Item lists are added as
            // section contents.
            return mDataList.get(position) instanceof Section;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 2 gets the album layout, and any other type gets the header layout.
            int layout = viewType == VIEW_TYPE_ITEM ? R.layout.item_gallery_album : R.layout.item_gallery_section;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new ViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder.viewType == VIEW_TYPE_ITEM) {
                final Item item = (Item) mDataList.get(position);
                holder.textViewAlbumName.setText(item.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.itemClicked(item);
                    }
                });
            } else {
                final Section section = (Section) mDataList.get(position);
                holder.textViewSectionName.setText(section.getName());
                // A minus sign marks an expanded section and a plus sign a collapsed one.
                holder.textViewSectionState.setText(section.isExpanded ? "-" : "+");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener hears about the header before the flag flips, so it sees
                        // the state from before the tap.
                        mItemClickListener.itemClicked(section);
                        onSectionStateChanged(section, !section.isExpanded);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return isSection(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Stored so binding knows which views were looked up; the views of the other type stay
             * null in this holder.
             */
            int viewType;
            TextView textViewSectionName, textViewSectionState, textViewAlbumName;

            ViewHolder(View itemView, int viewType) {
                super(itemView);
                this.viewType = viewType;
                if (viewType == VIEW_TYPE_ITEM) {
                    textViewAlbumName = itemView.findViewById(R.id.textViewAlbumName);
                } else {
                    textViewSectionName = itemView.findViewById(R.id.textViewSectionName);
                    textViewSectionState = itemView.findViewById(R.id.textViewSectionState);
                }
            }
        }
    }
}
