package com.alsania.adapters;

import com.alsania.models.Item;

/** Click callbacks of the sectioned, expandable gallery list: an album or a section header. */
public interface ItemClickListener {
    void itemClicked(Item item);

    void itemClicked(Section section);
}
