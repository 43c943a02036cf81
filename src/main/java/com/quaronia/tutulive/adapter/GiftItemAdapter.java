/*
 * Renders one page of gifts as grid cells for GiftPagerAdapter and reads the pager's selected
 * gift, rows and columns on every getView. A cell shows the gift's name, its diamond price when
 * nonzero, its icon, and a continue marker for type 0 gifts. The selected gift's cell gets a
 * selected background and, when a local GIF file exists for it, an animated cover in place of the
 * icon; other cells stop any cover animation. Cells without the selected background get a border
 * chosen by their place in the rows × columns grid.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.entity.GiftResult;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.GiftManager;
import com.quaronia.tutulive.util.TextViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GiftItemAdapter extends BaseAdapter {
    /**
     * A copy of the page's slice, so later changes to the source list do not reach this adapter.
     */
    private List<GiftResult> gifts;
    private Context context;
    private GiftPagerAdapter pager;
    /**
     * Pixel height given to each freshly inflated cell.
     */
    private int itemHeight;

    GiftItemAdapter(List<GiftResult> gifts, Context context, GiftPagerAdapter pager, int itemHeight) {
        this.context = context;
        this.gifts = new ArrayList<>(gifts);
        this.pager = pager;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    public GiftResult getGift(int position) {
        return gifts.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getGift(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftResult gift = gifts.get(position);
        GiftItemHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_gift_item, parent, false);
            // Set only on fresh inflation; recycled views keep the height given when they were
            // created.
            convertView.getLayoutParams().height = itemHeight;
            holder = new GiftItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftItemHolder) convertView.getTag();
        }
        TextViewUtil.setTextOrEmpty(holder.mGiftName, gift.getName());

        if (gift.getDiamonds() == 0) {
            // INVISIBLE keeps the value container's space, so free gifts stay aligned with priced
            // ones.
            holder.mValueRoot.setVisibility(View.INVISIBLE);
        } else {
            holder.mValueRoot.setVisibility(View.VISIBLE);
            TextViewUtil.setTextOrEmpty(holder.mGiftValue, String.valueOf(gift.getDiamonds()));
        }

        DLImageLoader.loadGift(holder.mGiftIcon, gift.getCover());
        if (gift.getType() == 0) {
            holder.mContinue.setVisibility(View.VISIBLE);
        } else {
            holder.mContinue.setVisibility(View.GONE);
        }
        Drawable drawable = null;

        // Type 100 gifts skip all selection handling: the icon, cover and continue image keep
        // whatever the recycled view last showed, and the cell always gets a border background.
        if (gift.getType() != 100) {
            // Selection is matched by code, not by object, so a selected gift from another list
            // still highlights its cell; the selected gift's code must be non-null.
            if (pager.getSelectedGift() != null && pager.getSelectedGift().getCode().equals(gift.getCode())) {
                drawable = context.getResources().getDrawable(R.drawable.gift_grid_item_selected);
                TextViewUtil.setImageResourceSafe(holder.mContinue, R.drawable.icon_continue_send_select);
                String path = GiftManager.getInstance().getGifPath(gift);
                // With no GIF path the static icon stays visible.
                if (TextUtils.isEmpty(path)) {
                    holder.mCoverGif.setVisibility(View.GONE);
                    holder.mGiftIcon.setVisibility(View.VISIBLE);
                } else {
                    File file = new File(path);
                    // A path whose file is missing also falls back to the static icon.
                    if (file.exists()) {
                        holder.mCoverGif.setVisibility(View.VISIBLE);
                        setCoverGif(holder.mCoverGif, true, Uri.fromFile(file));
                        holder.mGiftIcon.setVisibility(View.GONE);
                    } else {
                        holder.mCoverGif.setVisibility(View.GONE);
                        holder.mGiftIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Unselected cells show the unselected continue image, hide the cover and stop its
                // animation.
                TextViewUtil.setImageResourceSafe(holder.mContinue, R.drawable.icon_continue_send_unselect);
                holder.mCoverGif.setVisibility(View.GONE);
                setCoverGif(holder.mCoverGif, false, null);
                holder.mGiftIcon.setVisibility(View.VISIBLE);
            }
        }

        // For rows 2 and columns 4: position 0 gets top-left, 3 top-right, 1–2 top line, 4
        // bottom-left, 7 bottom-right and 5–6 bottom line. With more rows, the middle cells fall
        // through to the normal border. The checks run in order, so the top-row cases win first.
        if (drawable == null) {
            if (position == 0) {
                TextViewUtil.setBackgroundRes(convertView, R.drawable.top_left_border);
            } else if (position == pager.getColumns() - 1) {
                TextViewUtil.setBackgroundRes(convertView, R.drawable.top_right_border);
            } else if (position < pager.getColumns() - 1) {
                TextViewUtil.setBackgroundRes(convertView, R.drawable.top_line_border);
            } else if (position == (pager.getRows() - 1) * pager.getColumns()) {
                TextViewUtil.setBackgroundRes(convertView, R.drawable.bottom_left_border);
            } else if (position == pager.getRows() * pager.getColumns() - 1) {
                TextViewUtil.setBackgroundRes(convertView, R.drawable.bottom_right_border);
            } else if (position > (pager.getRows() - 1) * pager.getColumns() && position < pager.getRows() * pager.getColumns() - 1) {
                TextViewUtil.setBackgroundRes(convertView, R.drawable.bottom_line_border);
            } else {
                TextViewUtil.setBackgroundRes(convertView, R.drawable.normal_gift_item_border);
            }
        } else {
            // The selected drawable replaces any border.
            TextViewUtil.setBackgroundSafe(convertView, drawable);
        }
        return convertView;
    }

    /**
     * A null view is ignored, and any exception from loading or stopping is logged with its
     * message and swallowed so getView still returns the cell.
     */
    private void setCoverGif(SimpleDraweeView imageView, boolean start, Uri fileUri) {
        if (imageView == null) {
            return;
        }

        try {
            if (start) {
                DLImageLoader.loadUri(imageView, fileUri);
            } else {
                DLImageLoader.stopAnimation(imageView);
            }
        } catch(Exception e) {
            Logger.error("GiftItemAdapter", e.getMessage());
        }
    }

    static class GiftItemHolder {
        @BindView(R.id.gift_icon)
        SimpleDraweeView mGiftIcon;

        @BindView(R.id.gift_name)
        TextView mGiftName;

        @BindView(R.id.gift_value)
        TextView mGiftValue;

        @BindView(R.id.continue_select)
        ImageView mContinue;

        @BindView(R.id.cover_gif)
        SimpleDraweeView mCoverGif;

        @BindView(R.id.gift_value_root)
        View mValueRoot;

        GiftItemHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
