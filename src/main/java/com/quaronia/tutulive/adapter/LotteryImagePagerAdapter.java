/*
 * Pages through a list of image URLs, one image view per page, via the RecyclingPagerAdapter
 * parent. getView builds a drawee view the first time a page slot is needed, sets it to fit the
 * whole image inside its bounds, and afterwards reuses recycled views, only loading the new URL.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.image.DLImageLoader;

import java.util.List;

public class LotteryImagePagerAdapter extends RecyclingPagerAdapter {

    /**
     * Held by reference, so the page count follows this list's size.
     */
    private List<String> imageUrls;

    public LotteryImagePagerAdapter(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // The scale type is set only when a view is created, because recycled views keep it.
        if (convertView == null) {
            convertView = new SimpleDraweeView(container.getContext());
            ((SimpleDraweeView) convertView).getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        DLImageLoader.loadLiveCover((SimpleDraweeView)convertView, imageUrls.get(position));
        return convertView;
    }
}
