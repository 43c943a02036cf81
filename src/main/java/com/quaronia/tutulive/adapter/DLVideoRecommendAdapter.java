/*
 * Shows short-video thumbnails as fixed-size square images built in code, without a layout file.
 * Each item view is a SimpleDraweeView of avatarSize by avatarSize pixels with an 11 dp bottom
 * margin. Both sizes are worked out once in the constructor. Taps go to the shared item listener.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.ViewUtils;

public class DLVideoRecommendAdapter extends BaseRecyclerAdapter<ShortVideoResult> {

    private final int avatarSize;
    private final int bottomMargin;

    public DLVideoRecommendAdapter(Context context) {
        super(context);

        // Read once as whole pixels from a dimension resource, and used for both width and height.
        avatarSize = ViewUtils.getDimenPixelSize(context, R.dimen
                .hot_small_video_avatar_size);
        bottomMargin = ScreenUtils.dp2px(context, 11);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // The image view itself is the holder's itemView, so onBindViewHolder casts itemView back
        // to SimpleDraweeView.
        SimpleDraweeView view = new SimpleDraweeView(parent.getContext());
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(avatarSize,
                avatarSize);
        layoutParams.bottomMargin = bottomMargin;
        view.setLayoutParams(layoutParams);

        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A missing list or a null entry leaves the recycled view showing its earlier thumbnail.
        if (items == null || items.get(position) == null) {
            return;
        }
        ShortVideoResult result = items.get(position);
        if (result == null) {
            return;
        }
        SimpleDraweeView imageView = (SimpleDraweeView) ((RecommendViewHolder) holder)
                .itemView;
        // The thumbnail URL goes through the avatar loader, so it is drawn the same way as an
        // avatar, not as a video cover.
        DLImageLoader.loadDefaultAvatar(imageView, result.getThumbnail());
        if (onItemClickListener != null) {
            // The listener gets the holder's position at tap time, not the position it was bound
            // at.
            imageView.setOnClickListener((v) -> onItemClickListener.onItemClick(v, holder.getAdapterPosition()));
        }
    }

    static class RecommendViewHolder extends RecyclerView.ViewHolder {

        RecommendViewHolder(View view) {
            super(view);
        }
    }


}
