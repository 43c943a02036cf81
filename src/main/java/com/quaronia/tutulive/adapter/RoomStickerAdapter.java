/*
 * Shows sticker tiles from a caller-owned list. Each row gets its item's background and hint, a
 * width passed in at construction and a height derived from that width, and a tap reports the
 * position and item to a ResultListener. RoomStickerItemDecoration sets the gaps, and its offsets
 * assume a grid of two columns.
 */
package com.quaronia.tutulive.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.entity.RoomStickerItem;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ResultListener;

import java.util.List;

public class RoomStickerAdapter extends RecyclerView.Adapter<RoomStickerAdapter.RoomStickerHolder> {

    private List<RoomStickerItem> items;
    private int itemWidth;
    private ResultListener listener;

    public RoomStickerAdapter(List<RoomStickerItem> items, int itemWidth, ResultListener listener) {
        // The list is not copied, so changes made by its owner show after the next notify.
        this.items = items;
        this.itemWidth = itemWidth;
        this.listener = listener;
    }

    @Override
    public RoomStickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_sticker_item, parent, false);
        ButterKnife.bind(this, view);
        return new RoomStickerHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomStickerHolder holder, int position) {
        RoomStickerItem item = items.get(position);
        holder.mItem.setBackgroundResource(item.getResId());
        holder.mContent.setHint(item.getHint());
        holder.mItem.getLayoutParams().width = itemWidth;
        // Keeps a fixed ratio of 3.61 wide to 1 high, with the fraction truncated; an itemWidth of
        // 361 gives a height of 100.
        holder.mItem.getLayoutParams().height = (int) (itemWidth / 3.61F);
        holder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at bind time together with its item.
                    listener.onResult(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ListUtils.sizeOf(items);
    }

    static class RoomStickerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sticker_item_root)
        View mItem;
        @BindView(R.id.sticker_content)
        TextView mContent;

        RoomStickerHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class RoomStickerItemDecoration extends RecyclerView.ItemDecoration {

        private int horizontalSpacing;
        private int verticalSpacing;

        public RoomStickerItemDecoration(int horizontalSpacing, int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Positions 0 and 1 form the top row and get no top gap; every later row is separated
            // from the one above by verticalSpacing.
            int top = (position == 0 || position == 1) ? 0 : verticalSpacing;
            // Even positions sit in the left column and get half the spacing on their right; odd
            // ones get half on their left. Spacing 20 gives 10 + 10 = 20 between columns, while 21
            // also gives 10 + 10 = 20 because of integer division.
            int left = (position % 2 == 0) ? 0 : horizontalSpacing / 2;
            int right = position % 2 == 0 ? horizontalSpacing / 2 : 0;
            outRect.set(left, top, right, 0);
        }
    }
}
