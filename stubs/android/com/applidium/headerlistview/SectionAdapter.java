// Stand-in for Applidium's HeaderListView library (no published coordinates): the adapter of a list made of sections.
package com.applidium.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * An adapter over sections of rows, each section with an optional header view: it lays the
 * headers and rows out as one list and sends row taps to onRowItemClick(section, row).
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    public boolean hasSectionHeaderView(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    public int getSectionHeaderItemViewType(int section) {
        return 0;
    }

    /** Called when a row (not a header) is tapped. */
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] place = locate(position);
        return place[1] < 0 ? null : getRowItem(place[0], place[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] place = locate(position);
        return place[1] < 0 ? getSectionHeaderView(place[0], convertView, parent)
                : getRowView(place[0], place[1], convertView, parent);
    }

    /** Header types first, then one type for rows. */
    @Override
    public int getViewTypeCount() {
        return getSectionHeaderViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        return place[1] < 0 ? getSectionHeaderItemViewType(place[0]) : getSectionHeaderViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return locate(position)[1] >= 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] place = locate(position);
        if (place[1] >= 0) {
            onRowItemClick(parent, view, place[0], place[1], id);
        }
    }

    /** {section, row} of a list position; row -1 is the section's header. */
    private int[] locate(int position) {
        int remaining = position;
        for (int section = 0; section < numberOfSections(); section++) {
            if (hasSectionHeaderView(section)) {
                if (remaining == 0) {
                    return new int[]{section, -1};
                }
                remaining--;
            }
            int rows = numberOfRows(section);
            if (remaining < rows) {
                return new int[]{section, remaining};
            }
            remaining -= rows;
        }
        throw new IndexOutOfBoundsException("No list position " + position);
    }
}
