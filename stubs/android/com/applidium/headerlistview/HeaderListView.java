// Stand-in for Applidium's HeaderListView library (no published coordinates): a list of sections; the section headers scroll with the rows rather than sticking.
package com.applidium.headerlistview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

/** A view holding a ListView fed by a SectionAdapter. */
public class HeaderListView extends FrameLayout {

    private final ListView mListView;

    public HeaderListView(Context context) {
        super(context);
        mListView = new ListView(context);
        addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(SectionAdapter adapter) {
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(adapter);
    }
}
