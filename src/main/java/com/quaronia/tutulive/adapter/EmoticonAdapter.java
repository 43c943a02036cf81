/*
 * Shows a list of Download entries as emoticon images in a grid, each cell a fixed-height image
 * view whose background is chosen by the cell's place within a rows-by-columns page. The
 * constructor registers the adapter with the EmoticonMgr singleton as a file-cache listener. When
 * a file is cached, the whole grid is redrawn and each cell asks EmoticonMgr again for its image
 * path. Call unregister() to detach the adapter.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.Download;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.CachedFileRequestor;
import com.quaronia.tutulive.util.EmoticonMgr;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

public class EmoticonAdapter extends BaseAdapter implements CachedFileRequestor.FileCacheListener<Download> {
    private List<Download> items;
    /**
     * Height in pixels given to every cell. rowCount and columnCount only choose the backgrounds;
     * they do not limit how many items are shown.
     */
    private final int itemHeight;
    private final int rowCount;
    private final int columnCount;

    EmoticonAdapter(List<Download> items, int height, int rowCount, int cols) {
        this.itemHeight = height;
        // The list is copied, so later changes to the caller's list do not reach the grid until
        // setItems is called.
        this.items = new ArrayList<>(items);
        this.rowCount = rowCount;
        columnCount = cols;

        // From here on the adapter receives onFileCached callbacks until unregister() removes it.
        EmoticonMgr.getInstance().addListener(this);
    }

    public void setItems(List<Download> nItems) {
        items = new ArrayList<>(nItems);
        notifyDataSetChanged();
    }

    public void unregister() {
        EmoticonMgr.getInstance().removeListener(this);
    }

    @Override
    public int getCount() {
        return ListUtils.sizeOf(items);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public Download getEntry(int position) {
        // There is no bounds check, so an index outside 0..size-1 throws from ArrayList.get.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setItems.
        return position;
    }

    static class ViewHolder {
        SimpleDraweeView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Download gift = items.get(position);
        ViewHolder viewHolder;
        View view;
        // A recycled view is reused only if it carries a ViewHolder tag; otherwise a new
        // SimpleDraweeView is built and tagged.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            SimpleDraweeView iconView = new SimpleDraweeView(parent.getContext());
            view = iconView;
            // This first background is always replaced by the position chain below.
            view.setBackgroundResource(R.drawable.emoticon_top_left_bg);
            iconView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            view.setLayoutParams(params);
            viewHolder.image = iconView;
            view.setTag(viewHolder);
        }

        // The image is reloaded on every bind, which is how a cell picks up its file after
        // onFileCached triggers a redraw.
        DLImageLoader.loadGift(viewHolder.image, EmoticonMgr.getInstance()
                .getEmoticonPath(gift.getUrl()));

        //设置带圆弧的背景图
        if (position == 0) {
            // The top-row checks run first, so with rowCount 1 position 0 gets top-left, not
            // bottom-left. With rowCount 2 and columnCount 4: position 0 is top-left, 3 top-right,
            // 1–2 top line, 4 bottom-left, 7 bottom-right, and 5–6 bottom line. Middle rows
            // (positions 4–7 when rowCount is 3) and any position past the page get the plain
            // border.
            TextViewUtil.setBackgroundRes(view, R.drawable.emoticon_top_left_bg);
        } else if (position == columnCount - 1) {
            TextViewUtil.setBackgroundRes(view, R.drawable.emoticon_top_right_bg);
        } else if (position < columnCount - 1) {
            TextViewUtil.setBackgroundRes(view, R.drawable.emoticon_top_line_bg);
        } else if (position == (rowCount - 1) * columnCount) {
            TextViewUtil.setBackgroundRes(view, R.drawable.emoticon_bottom_left_bg);
        } else if (position == rowCount * columnCount - 1) {
            TextViewUtil.setBackgroundRes(view, R.drawable.emoticon_bottom_right_bg);
        } else if (position > (rowCount - 1) * columnCount && position < rowCount * columnCount - 1) {
            TextViewUtil.setBackgroundRes(view, R.drawable.emoticon_bottom_line_bg);
        } else {
            TextViewUtil.setBackgroundRes(view, R.drawable.normal_gift_item_border);
        }

        return view;
    }

    @Override
    public void onFileCached(Download entry, String key, String filePath) {
        // The whole grid is refreshed; entry, key and filePath are not used.
        notifyDataSetChanged();
    }
}
