/*
 * Lists candidate cover frames that the user can pick from. The adapter keeps its own copy of the
 * list and tracks one selected position, which starts at 0. setCoverBitmap fills in frames by
 * position as they arrive and redraws the list. A tap moves the selection, reports the chosen item
 * to the listener and redraws so the highlight follows.
 */
package com.quaronia.tutulive.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.entity.CoverItem;
import com.quaronia.tutulive.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class EditCoverAdapter extends RecyclerView.Adapter {

    private List<CoverItem> items;
    private OnCoverClickListener listener;

    private int itemWidth;
    /**
     * Starts at 0, so the first cover shows as selected before any tap.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CoverViewHolder editCoverViewHolder = (CoverViewHolder) holder;
        bindCover(editCoverViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCoverHolder(parent, viewType);
    }

    static class CoverViewHolder extends RecyclerView.ViewHolder {

        CoverViewHolder(View view) {
            super(view);
        }

    }

    public EditCoverAdapter(List<CoverItem> items, int itemWidth) {
        // The list is copied, so adding or removing items in the caller's list later has no effect
        // here. The CoverItem objects themselves are shared, so setBitmap on them is still seen.
        this.items = new ArrayList<>(items);
        this.itemWidth = itemWidth;
    }

    public void setListener(OnCoverClickListener listener) {
        this.listener = listener;
    }

    public void setCoverBitmap(Bitmap bitmap, int position) {
        // Out-of-range positions are ignored without error. For example, with 8 items, position 8
        // or -1 changes nothing.
        if (position >= items.size() || position < 0) {
            return;
        } else {
            items.get(position).setBitmap(bitmap);
            // Redraws every row, not only the one whose bitmap changed.
            notifyDataSetChanged();
        }
    }


    public CoverViewHolder createCoverHolder(ViewGroup parent, int viewType) {
        return new CoverViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_edit_cover_item, parent, false));
    }

    public void bindCover(CoverViewHolder holder, int position) {
        CoverItem coverItem = items.get(position);
        if (listener!=null) {
            // The click listener is set only if a listener was already registered when the row was
            // bound, so setListener should be called before the rows appear.
            holder.itemView.setOnClickListener((v) -> {
                selectedPosition = holder.getAdapterPosition();
                listener.onCoverSelected(items.get(selectedPosition));
                notifyDataSetChanged();
            });
        }

        holder.itemView.setSelected(position == selectedPosition);
        // Only the width is forced to itemWidth, and the height stays as the layout sets it.
        holder.itemView.getLayoutParams().width = itemWidth;

        // A missing or recycled bitmap is not drawn, and the image view is left as it is.
        if (coverItem.getBitmap() != null && !coverItem.getBitmap().isRecycled()) {
                ((ImageView) holder.itemView).setImageBitmap(coverItem.getBitmap());
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.sizeOf(items);
    }

    public interface OnCoverClickListener {

        void onCoverSelected(CoverItem coverItem);
    }
}
