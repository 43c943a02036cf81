/*
 * Fills grid cards for short videos. Each card shows a cover, a hashtag line, a view count, and
 * either the author's avatar or a relative time, chosen by showType. The cover's aspect ratio
 * comes from the video's width and height. Covers wider than half the screen are decoded at that
 * half width. Clicks on the cover go to the shared item listener with the holder's position at tap
 * time.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

public class DLVideoAdapter extends BaseRecyclerAdapter<ShortVideoResult> {

    /**
     * setShowType does not notify the adapter, so a new value affects only cards bound after the
     * change.
     */
    private ShowType showType = ShowType.AVATAR;
    /**
     * Field initializers run after the super constructor, so context is already set here. Half the
     * screen width is used as the width of one card.
     */
    private final int columnWidth = ScreenUtils.getScreenWidth(context) / 2;


    public enum ShowType {
        AVATAR, TIME
    }

    public DLVideoAdapter(Context context) {
        super(context);
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_video_item, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShortVideoResult result = items.get(position);
        if (result == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        // Only the view for the current mode is filled. In AVATAR mode the time view is not
        // touched, and in TIME mode the avatar is not touched.
        switch (showType) {
            case AVATAR:
                DLImageLoader.loadDefaultAvatar(viewHolder.mUserAvatar, result.getAvatar());
                break;
            case TIME:
                TextViewUtil.setTextOrEmpty(viewHolder.mTime, ViewUtils.timeAgo(result.getCreate_at()));
        }
        int w = result.getWidth();
        int h = result.getHeight();
        // A zero width or height gives no usable ratio and would divide by zero below, so the
        // cover is loaded without resizing.
        if (w == 0 || h == 0) {
            DLImageLoader.loadVideoCoverSafe(viewHolder.mCover, result.getThumbnail());
        } else {
            float ratio = (float) w / h;
            viewHolder.mCover.setAspectRatio(ratio);
            // Example: on a 1080 px wide screen the column is 540 px. A 720x1280 video has a ratio
            // of 0.5625 and is wider than 540, so it is loaded at 540x960.
            if (w <= columnWidth) {
                DLImageLoader.loadVideoCover(viewHolder.mCover, result.getThumbnail());
            } else {
                DLImageLoader.loadCustomSize(viewHolder.mCover, result.getThumbnail(),
                        columnWidth, (int) (columnWidth / ratio));
            }
        }
        String tag = ViewUtils.addHashPrefix(result.getTags());
        // An empty tag string hides the label entirely, rather than showing only the prefix.
        if (tag.length() == 0) {
            viewHolder.mTag.setVisibility(View.GONE);
        } else {
            viewHolder.mTag.setVisibility(View.VISIBLE);
            TextViewUtil.setTextOrEmpty(viewHolder.mTag, tag);
        }
        TextViewUtil.setTextOrEmpty(viewHolder.mScanNum, ViewUtils.formatCount(result.getNum_scan()));
        if (onItemClickListener != null) {
            viewHolder.mCover.setOnClickListener((v) -> {
                // The position is read when the tap happens, so moving items around does not make
                // the click report a stale index.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.video_cover)
        SimpleDraweeView mCover;
        @BindView(R.id.video_user_avatar)
        SimpleDraweeView mUserAvatar;
        @BindView(R.id.video_tag)
        TextView mTag;
        @BindView(R.id.video_scan_num)
        TextView mScanNum;
        @BindView(R.id.video_time)
        TextView mTime;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
