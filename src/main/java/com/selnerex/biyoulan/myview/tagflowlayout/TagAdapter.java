package com.selnerex.biyoulan.myview.tagflowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Makes the tags of a {@link TagFlowLayout} from a list and holds the tags selected at the start. */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    private final Set<Integer> preChecked = new HashSet<Integer>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** The view of one tag; shown selected with {@code setSelected(true)}. */
    public abstract View getView(FlowLayout parent, int position, T t);

    /** Tags selected from the start (also after setAdapter). */
    public void setSelectedList(int... positions) {
        preChecked.clear();
        for (int p : positions) {
            preChecked.add(p);
        }
        if (layout != null) {
            layout.onDataChanged(true);
        }
    }

    Set<Integer> getPreCheckedList() {
        return preChecked;
    }

    /** Rebuilds the tags after the list changed. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.onDataChanged(false);
        }
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
