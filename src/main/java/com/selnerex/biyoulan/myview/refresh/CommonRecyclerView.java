/*
 * Adds pull-to-refresh and load-more around any RecyclerView.Adapter. WrapperAdapter puts three
 * fixed views around the inner rows and forwards the inner change events shifted by HEADER_COUNT.
 * The touch handlers grow the refresh header as the user drags down at the top, and a release past
 * refreshHeight starts a refresh. A scroll listener asks for more rows once the footer row is on
 * screen. While the shared refreshing flag is set, pulls are ignored and no load-more is asked
 * for, until setRefreshing(false) clears it. For a GridLayoutManager, fitSpans gives the fixed
 * rows the full width, whichever of setIAdapter and setLayoutManager comes first.
 */
package com.selnerex.biyoulan.myview.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * A RecyclerView with pull-down refresh, a header container and a load-more footer. The adapter given
 * to {@link #setIAdapter} is wrapped: row 0 is the refresh header, row 1 the header container (views
 * added with {@link #addHeaderView}), then the adapter's rows, and last the {@link LoadMoreFooterView}.
 * So the adapter's holders see their own row at layout/adapter position + {@link #HEADER_COUNT}.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CommonRecyclerView extends RecyclerView {

    /** Rows before the first row of the wrapped adapter. */
    public static final int HEADER_COUNT = 2;
    // View types for the fixed rows, taken from the bottom of the int range; an inner adapter
    // returning one of these values would have its rows built as fixed rows.
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;

    private LinearLayout refreshHeader;
    private TextView refreshText;
    private ProgressBar refreshProgress;
    private LinearLayout headerContainer;
    private LoadMoreFooterView footer;
    // Header height in pixels at which a release starts a refresh, and the header's height while
    // refreshing; 60dp is 120px at density 2.
    private int refreshHeight;

    private Adapter inner;
    private WrapperAdapter wrapper;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean pulling;
    // Raw Y of the previous touch; -1 means no gesture is under way, and the first move after it
    // then counts as no movement.
    private float lastY = -1;
    private ValueAnimator headerAnimator;

    public CommonRecyclerView(Context context) {
        this(context, null);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        refreshHeader = new LinearLayout(context);
        refreshHeader.setGravity(Gravity.CENTER);
        // The header starts 0 high, so row 0 is in place but invisible until pulled open or
        // refreshing.
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        refreshProgress.setVisibility(GONE);
        refreshText = new TextView(context);
        refreshText.setTextColor(Color.GRAY);
        refreshText.setPadding(refreshHeight / 5, 0, 0, 0);
        refreshHeader.addView(refreshProgress);
        refreshHeader.addView(refreshText);

        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        footer = new LoadMoreFooterView(context);
        footer.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Checking both when scrolling stops and on each step toward the end means a fling and a
        // slow drag both reach the footer check.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    /** Shows the adapter's rows between the headers and the footer. */
    public void setIAdapter(Adapter adapter) {
        // Detaches the previous inner adapter's observer so it stops forwarding changes into the
        // discarded wrapper; the new adapter must not be null.
        if (wrapper != null) {
            inner.unregisterAdapterDataObserver(wrapper.observer);
        }
        inner = adapter;
        wrapper = new WrapperAdapter();
        inner.registerAdapterDataObserver(wrapper.observer);
        // Runs before setAdapter, with the new wrapper already assigned, so a grid set earlier
        // gets full-width fixed rows from the first layout.
        fitSpans();
        setAdapter(wrapper);
    }

    public Adapter getIAdapter() {
        return inner;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Covers the other order: a grid set after setIAdapter still gets its lookup wrapped,
        // while before any adapter fitSpans returns at once.
        fitSpans();
    }

    public LinearLayout getHeaderContainer() {
        return headerContainer;
    }

    /** Adds a view to the header container (row 1), below any added before. */
    public void addHeaderView(View view) {
        headerContainer.addView(view);
    }

    public LoadMoreFooterView getLoadMoreFooterView() {
        return footer;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** true shows the refresh header (without calling onRefresh); false hides it and ends refreshing. */
    public void setRefreshing(boolean refresh) {
        if (refresh) {
            if (!refreshing) {
                // Passing false shows the header and spinner without calling onRefresh, so a
                // refresh started in code does not call back into the caller.
                startRefreshing(false);
            }
        } else {
            refreshing = false;
            refreshProgress.setVisibility(GONE);
            animateHeader(0);
        }
    }

    private void startRefreshing(boolean notify) {
        refreshing = true;
        refreshProgress.setVisibility(VISIBLE);
        refreshText.setText("正在刷新...");
        animateHeader(refreshHeight);
        if (notify && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private int headerHeight() {
        return refreshHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = height;
        refreshHeader.setLayoutParams(lp);
    }

    private void animateHeader(int target) {
        // Cancels a running animation first, so two animators never set the header's height in
        // turn.
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        // Starts from the current height, so a release at 180px eases down to 120px over 200 ms
        // instead of jumping.
        headerAnimator = ValueAnimator.ofInt(headerHeight(), target);
        headerAnimator.setDuration(200);
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        headerAnimator.start();
    }

    private void checkLoadMore() {
        // The footer's status is the only guard against repeat requests: a listener that leaves it
        // at STATUS_GONE is called again on each further scroll step.
        if (!loadMoreEnabled || onLoadMoreListener == null || refreshing || wrapper == null || !footer.canLoadMore()) {
            return;
        }
        // The footer is the last wrapper row. With 5 inner rows the wrapper has 8 and the footer
        // sits at 7, and a request goes out only while a child bound to that position is attached.
        int last = wrapper.getItemCount() - 1;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAdapterPosition(getChildAt(i)) == last) {
                onLoadMoreListener.onLoadMore(footer);
                return;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Records each gesture's start here as well, since when a child takes ACTION_DOWN this
        // view's onTouchEvent sees only the later moves.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = e.getRawY();
            pulling = false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Without an OnRefreshListener, or while refreshing, touches go straight to the normal
        // RecyclerView handling.
        if (onRefreshListener != null && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getRawY();
                    pulling = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = e.getRawY();
                    float dy = lastY < 0 ? 0 : y - lastY;
                    lastY = y;
                    int h = headerHeight();
                    // A pull starts only on a downward move with row 0 at the top. Once the header
                    // is open, moves in either direction resize it, so dragging back up closes it
                    // before the list scrolls.
                    if ((dy > 0 && atTop()) || h > 0) {
                        pulling = true;
                        // Half the finger's travel is added: a 40px move grows the header by 20px,
                        // so a 120px refreshHeight needs 240px of drag, and the height never drops
                        // below 0.
                        setHeaderHeight(Math.max(0, (int) (h + dy / 2)));
                        refreshText.setText(headerHeight() >= refreshHeight ? "松开刷新" : "下拉刷新");
                        if (headerHeight() > 0) {
                            // Consuming the move while the header is open keeps RecyclerView from
                            // also scrolling the list by it.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    if (pulling) {
                        pulling = false;
                        // Cancel is handled like a release: at or past refreshHeight it starts
                        // refreshing and calls onRefresh, and a shorter pull springs back to 0.
                        if (headerHeight() >= refreshHeight) {
                            startRefreshing(true);
                        } else {
                            animateHeader(0);
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    /** Row 0 (the refresh header) is shown at the top; canScrollVertically miscounts the empty header rows. */
    private boolean atTop() {
        View first = getChildAt(0);
        return first == null || (getChildAdapterPosition(first) == 0 && first.getTop() >= getPaddingTop());
    }

    /** A grid gives the header, header container and footer rows the whole width. */
    private void fitSpans() {
        if (!(getLayoutManager() instanceof GridLayoutManager) || wrapper == null) {
            return;
        }
        final GridLayoutManager glm = (GridLayoutManager) getLayoutManager();
        final GridLayoutManager.SpanSizeLookup old = glm.getSpanSizeLookup();
        // The marker class keeps a second call from wrapping the lookup this code installed, which
        // would shift positions twice.
        if (old instanceof FullSpanLookup) {
            return;
        }
        glm.setSpanSizeLookup(new FullSpanLookup() {
            @Override
            public int getSpanSize(int position) {
                // Other rows ask the grid's previous lookup with the inner position, so wrapper
                // row 2 is asked as position 0.
                return isSpecial(position) ? glm.getSpanCount() : old.getSpanSize(position - HEADER_COUNT);
            }
        });
    }

    private abstract static class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {
    }

    private boolean isSpecial(int position) {
        // True for the refresh header at 0, the header container at 1 and the footer at the last
        // position.
        return position < HEADER_COUNT || position == wrapper.getItemCount() - 1;
    }

    // Marks holders of the fixed views so the inner adapter never receives them in bind, recycle
    // or attach calls.
    private static class SpecialHolder extends ViewHolder {
        SpecialHolder(View itemView) {
            super(itemView);
        }
    }

    // Maps wrapper positions to inner ones by subtracting HEADER_COUNT and inner events back by
    // adding it, so partial updates animate at the right rows.
    private class WrapperAdapter extends Adapter<ViewHolder> {
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + HEADER_COUNT, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + HEADER_COUNT, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                // An inner insert of 3 rows at 0 becomes a wrapper insert of 3 rows at 2.
                notifyItemRangeInserted(start + HEADER_COUNT, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + HEADER_COUNT, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyItemMoved(from + HEADER_COUNT, to + HEADER_COUNT);
            }
        };

        @Override
        public int getItemCount() {
            // Two header rows plus the footer, so an empty inner adapter still yields 3 rows.
            return inner.getItemCount() + HEADER_COUNT + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position == 1) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - HEADER_COUNT);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_REFRESH_HEADER:
                    // Each fixed type wraps a view this class built once; its content is never
                    // bound here and is changed through the view itself.
                    return new SpecialHolder(refreshHeader);
                case TYPE_HEADER:
                    return new SpecialHolder(headerContainer);
                case TYPE_FOOTER:
                    return new SpecialHolder(footer);
                default:
                    return inner.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!(holder instanceof SpecialHolder)) {
                inner.onBindViewHolder(holder, position - HEADER_COUNT);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!(holder instanceof SpecialHolder)) {
                inner.onBindViewHolder(holder, position - HEADER_COUNT, payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof SpecialHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return !(holder instanceof SpecialHolder) && inner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof SpecialHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof SpecialHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
