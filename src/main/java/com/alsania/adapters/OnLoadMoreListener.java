package com.alsania.adapters;

/** Callback asking a paged list to load its next page when the user scrolls near its end. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
