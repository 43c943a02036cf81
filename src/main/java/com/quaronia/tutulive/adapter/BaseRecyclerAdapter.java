package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for RecyclerView adapters backed by a list, the recycler counterpart of BaseListAdapter.
 * Subclasses build and bind the rows; row clicks go to the listeners kept here.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Always an ArrayList held by this adapter, never the caller's list, so edits here do not
     * reach the caller and the list can be handed on where an ArrayList is required.
     */
    protected List<T> items = new ArrayList<>();

    protected Context context;

    protected OnItemClickListener onItemClickListener;

    protected OnItemDataClickListener onItemDataClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list is copied; null gives an empty list.
     */
    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Negative or too-large positions give null instead of throwing.
     */
    public T getItem(int position) {
        return (items != null && position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    /**
     * A copy of the rows, so a caller that trims it (ViewUtils.openLiveRoom does) leaves the shown
     * rows alone.
     */
    public ArrayList<T> getItems() {
        return items != null ? new ArrayList<>(items) : new ArrayList<T>();
    }

    /**
     * Replaces all rows with a copy of the given list; null clears them.
     */
    public void setItems(List<T> newItems) {
        items = new ArrayList<>();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        addItems(newItems, false);
    }

    /**
     * Appends the rows. With animate the new range is announced on its own so RecyclerView animates
     * it in; otherwise the whole list is redrawn. A null or empty list changes nothing.
     */
    public void addItems(List<T> newItems, boolean animate) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(newItems);
        if (animate) {
            notifyItemRangeInserted(start, newItems.size());
        } else {
            notifyDataSetChanged();
        }
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Inserts one row at position, clamped to the list bounds, with the same animate choice as
     * addItems.
     */
    public void insertItem(int position, T item, boolean animate) {
        int index = Math.max(0, Math.min(position, items.size()));
        items.add(index, item);
        if (animate) {
            notifyItemInserted(index);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first row equal to item; an item not in the list is ignored.
     */
    public void removeItem(T item) {
        int index = items.indexOf(item);
        if (index == -1) {
            return;
        }
        items.remove(index);
        notifyItemRemoved(index);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemDataClickListener(OnItemDataClickListener listener) {
        this.onItemDataClickListener = listener;
    }

    /**
     * A tapped row, by its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A tapped part of a row, with the row's item.
     */
    public interface OnItemDataClickListener {
        void onItemDataClick(View view, int position, Object data);
    }

    /**
     * Puts verticalSpace below and horizontalSpace to the right of every item except the last, in
     * pixels, so the gaps sit only between items.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int verticalSpace;
        private final int horizontalSpace;

        public SpaceItemDecoration(int verticalSpace, int horizontalSpace) {
            this.verticalSpace = verticalSpace;
            this.horizontalSpace = horizontalSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION || position < state.getItemCount() - 1) {
                outRect.set(0, 0, horizontalSpace, verticalSpace);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
