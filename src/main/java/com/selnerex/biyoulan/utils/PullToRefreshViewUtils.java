/*
 * Sets which ends of a pull-to-refresh view can be pulled and fills in Chinese labels for those
 * ends only. The list, scroll and web view entry points all share apply.
 */
package com.selnerex.biyoulan.utils;

import android.content.Context;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * Sets which ends of a pull-to-refresh view can be pulled and their Chinese labels. mode 0: both (pull
 * down refreshes, pull up loads more); 1: pull up only; 2: pull down only.
 */
public class PullToRefreshViewUtils {

    public static void setText(PullToRefreshListView view, Context context, int mode) {
        apply(view, mode);
    }

    public static void setScollViewText(PullToRefreshScrollView view, Context context, int mode) {
        apply(view, mode);
    }

    public static void setWebViewText(PullToRefreshWebView view, Context context, int mode) {
        apply(view, mode);
    }

    private static void apply(PullToRefreshBase<?> view, int mode) {
        // Mode 1 gives start false, so only PULL_FROM_END. Mode 2 gives end false, so only
        // PULL_FROM_START. Mode 0, or any other value, enables both ends.
        boolean start = mode != 1, end = mode != 2;
        view.setMode(start && end ? PullToRefreshBase.Mode.BOTH
                : start ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.PULL_FROM_END);
        if (start) {
            // The (true, false) proxy addresses only the start-end loading layout; the (false,
            // true) proxy below addresses only the end one.
            ILoadingLayout top = view.getLoadingLayoutProxy(true, false);
            top.setPullLabel("下拉刷新");
            top.setReleaseLabel("松开刷新");
            top.setRefreshingLabel("正在刷新...");
        }
        if (end) {
            ILoadingLayout bottom = view.getLoadingLayoutProxy(false, true);
            bottom.setPullLabel("上拉加载更多");
            bottom.setReleaseLabel("松开加载");
            bottom.setRefreshingLabel("正在加载...");
        }
    }
}
