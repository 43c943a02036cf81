/*
 * Pages through ad images. getView maps the pager position to an ADResult, reuses a tagged view or
 * inflates a new one, loads the ad image into it and sends taps to AdActionRouter with that ad.
 * The list size is stored once in the constructor. The infinite flag decides whether the pager
 * sees that size or a near-endless count that is wrapped back onto it.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.entity.ADResult;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AdActionRouter;
import com.quaronia.tutulive.util.ListUtils;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    private List<ADResult> images;
    /**
     * Taken once at construction, so later changes to the list's size are not reflected here.
     */
    private int realCount; // ADResult size
    private boolean infinite; // 是否无限滚动

    ImagePagerAdapter(Context context, List<ADResult> images) {
        this.context = context;
        this.images = images;
        this.realCount = ListUtils.sizeOf(this.images);
        this.infinite = false;
    }

    @Override
    public int getCount() {
        return infinite ? Integer.MAX_VALUE : ListUtils.sizeOf(images);
    }

    private int toRealPosition(int position) {
        int realPosition = position;
        if (infinite) {
            // Wraps a large pager position onto the list, e.g. realCount 3 and position 7 give
            // index 1; this needs realCount above zero.
            realPosition = position % realCount; // 得到真实的ADResult索引
        }
        return realPosition;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        final ADResult result = images.get(toRealPosition(position));
        ViewHolder holder;
        if (view != null && view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_ad_image, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // Set on every bind so a recycled view taps through to this position's ad rather than the
        // one it showed before.
        view.setOnClickListener(v -> {
            Logger.debug("ImagePageAdapter", "" + position);
            AdActionRouter.getInstance().handleAction(context, result);
        });
        DLImageLoader.loadWithAspectRatio(holder.imageView, result.getImg());
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.ad_image)
        SimpleDraweeView imageView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
