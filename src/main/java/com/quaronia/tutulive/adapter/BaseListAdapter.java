/*
 * Holds the items of an Android list view and answers the adapter's count, item and id queries
 * from them, while subclasses build the rows in getView. The constructor and addItems copy the
 * lists they are given, but setItems keeps the caller's list as it is. Each method that changes
 * the contents then calls notifyDataSetChanged, except clearItems when the list is already empty.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.BaseAdapter;

import com.quaronia.tutulive.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;

    protected Context context;

    /**
     * A null list becomes an empty list, so items is non-null right after construction.
     */
    public BaseListAdapter(List<T> items, Context context) {
        if (items != null) {
            this.items = new ArrayList<>(items);
        } else {
            this.items = new ArrayList<>();
        }
        this.context = context;
    }

    public BaseListAdapter(Context context) {
        this(null, context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public void clearItems() {
        if (ListUtils.sizeOf(items) == 0) {
            return;
        }

        items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        // Positions out of range, such as -1 or getCount(), give null instead of throwing.
        return (position >= 0 && items != null && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is also the id, so an item's id shifts when items before it are added or
        // removed.
        return position;
    }

    /**
     * The argument must be non-null, since it is copied before it is appended.
     */
    public void addItems(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>(items);
        } else {
            this.items.addAll(new ArrayList<>(items));
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> copyItems() {
        return new ArrayList<>(items);
    }

    public void setItems(List<T> items) {
        // The caller's list is kept without a copy, so later outside changes show up here; a null
        // list makes getCount return 0.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
