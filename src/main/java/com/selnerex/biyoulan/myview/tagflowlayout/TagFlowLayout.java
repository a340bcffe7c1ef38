/*
 * Turns a TagAdapter's items into clickable child views and keeps the set of selected positions.
 * onDataChanged rebuilds every child and its selected state from the adapter. Each click goes
 * through toggle, which changes the set, restyles the children and reports a copy to the
 * OnSelectListener, and only then is the OnTagClickListener told. toggle treats child index as
 * adapter position, which holds because onDataChanged adds one child per item in order.
 */
package com.selnerex.biyoulan.myview.tagflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A {@link FlowLayout} of tags made by a {@link TagAdapter}. A tap selects the tag (a selected tag's view
 * has {@code isSelected()}), up to {@link #setMaxSelectCount} tags (1 by default: a tap on another tag
 * moves the selection, a tap on the selected one clears it; -1 means no limit).
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    private final Set<Integer> selected = new HashSet<Integer>();
    private int maxSelect = 1;
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        // Builds the tags at once with the adapter's pre-selected positions; the adapter must not
        // be null.
        onDataChanged(true);
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelect = count;
    }

    public Set<Integer> getSelectedList() {
        // A copy, so callers cannot change the selection behind the views.
        return new HashSet<Integer>(selected);
    }

    @SuppressWarnings("unchecked")
    void onDataChanged(boolean resetSelection) {
        removeAllViews();
        if (resetSelection) {
            selected.clear();
            selected.addAll(adapter.getPreCheckedList());
        }
        // Drops positions past the end: after the list shrinks from 5 to 3 items, positions 3 and
        // 4 are no longer selected.
        for (Iterator<Integer> it = selected.iterator(); it.hasNext(); ) {
            if (it.next() >= adapter.getCount()) {
                it.remove();
            }
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setSelected(selected.contains(i));
            tag.setClickable(true);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    private void toggle(int position) {
        if (selected.contains(position)) {
            selected.remove(position);
        } else {
            // With a limit of 1, a new tap replaces the selection. With a higher limit, a tap past
            // it is ignored and nothing is reported. With 0 or a negative limit, any number of
            // tags can be selected.
            if (maxSelect == 1) {
                selected.clear();
            } else if (maxSelect > 0 && selected.size() >= maxSelect) {
                return;
            }
            selected.add(position);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selected.contains(i));
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<Integer>(selected));
        }
    }
}
