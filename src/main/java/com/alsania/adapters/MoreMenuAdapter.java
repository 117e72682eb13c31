/*
 * Turns a list of MoreMenuModel entries into title rows for a list view. The same list backs
 * ArrayAdapter's count and getItem as well as getView.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alsania.R;
import com.alsania.models.MoreMenuModel;

import java.util.List;

/** List adapter of a more-menu: one title per MoreMenuModel; getItem gives the MoreMenuModel. */
public class MoreMenuAdapter extends ArrayAdapter<MoreMenuModel> {

    private final List<MoreMenuModel> mMoreMenuList;

    public MoreMenuAdapter(Context context, List<MoreMenuModel> moreMenuList) {
        super(context, R.layout.item_more_menu, moreMenuList);
        mMoreMenuList = moreMenuList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is, and only a new row is inflated from the layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_menu, parent, false);
        }
        // The title is looked up and set on every call because a reused row still carries the
        // previous item's text.
        TextView textViewTitle = convertView.findViewById(R.id.textViewMenuTitle);
        textViewTitle.setText(mMoreMenuList.get(position).getTitle());
        return convertView;
    }
}
