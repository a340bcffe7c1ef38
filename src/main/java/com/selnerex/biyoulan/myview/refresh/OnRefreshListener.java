package com.selnerex.biyoulan.myview.refresh;

/** Told when the user pulls a {@link CommonRecyclerView} down at its top and lets go past the header. */
public interface OnRefreshListener {
    void onRefresh();
}
