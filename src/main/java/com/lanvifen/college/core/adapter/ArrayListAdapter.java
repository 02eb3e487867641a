/*
 * Abstract list adapter base that holds an ArrayList and answers a list view's count, item and id
 * queries, leaving getView to subclasses; setItems swaps the list and triggers a redraw.
 */
package com.lanvifen.college.core.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import app.util2.Logger2;

import java.util.ArrayList;

/**
 * 自定义 ArrayListAdapter
 *
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
    public ArrayList<T> items;   // 数据集合

    public ArrayListAdapter(Context context) {

    }

    /**
     * A null argument becomes an empty list, so after this call items is never null.
     */
    public void setItems(ArrayList<T> items) {
        if (items == null) {
            items = new ArrayList<T>();
        }
        this.items = items;
        Logger2.error("ALA", items.toString());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        int c = getCount();
        if (position >= c) return null;
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        // Returns false while items is null, though getCount then reports 0.
        return items != null && items.size() == 0;
    }

}
