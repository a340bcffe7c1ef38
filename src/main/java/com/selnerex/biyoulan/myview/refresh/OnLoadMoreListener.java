package com.selnerex.biyoulan.myview.refresh;

import android.view.View;

/** Told when the last row of a {@link CommonRecyclerView} comes into view and more may be loaded. */
public interface OnLoadMoreListener {
    /** @param loadMoreView the list's {@link LoadMoreFooterView} */
    void onLoadMore(View loadMoreView);
}
