/*
 * Builds the rows of the home "hot" list from one list of items of three kinds, picking the kind
 * from each item's getHomeType value: 0 is an auto-scrolling ad banner, 1 is a strip of
 * recommended videos and 2 is a single live stream. Banner and video rows fill their content only
 * while the item's loaded flag is false, and then set it, so scrolling back does not rebuild them.
 * The last banner that was filled is kept so the host can start and stop its scrolling. Live rows
 * share one LocationUtil, whose failure state is reset each time the data changes.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.HomeADResult;
import com.quaronia.tutulive.dlnet.entity.HomeVideoResult;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.follow.HomeTypeProvider;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.LocationUtil;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.AutoScrollBanner;
import com.quaronia.tutulive.widget.VideoRecommendView;

import java.util.List;

public class DLHomeHotAdapter extends BaseListAdapter<HomeTypeProvider> {

    /**
     * All live rows share this helper, so its failure count and geocoding switch affect every row
     * until notifyDataSetChanged resets them.
     */
    private final LocationUtil locationHelper;
    /**
     * Stays null until a type-0 row with an unloaded ad result is drawn, and then holds the most
     * recently filled banner.
     */
    private AutoScrollBanner bannerView;

    public DLHomeHotAdapter(List<HomeTypeProvider> objects, Context context) {
        super(objects, context);
        locationHelper = new LocationUtil(3,
                context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeTypeProvider item = items.get(position);
        // The item's class must match its type, for example HomeADResult for 0, HomeVideoResult
        // for 1 and LiveResult for 2, or the casts below fail.
        switch (getItemViewType(position)) {
            case 0:
                HomeADResult result = (HomeADResult) item;
                if (convertView == null) {
                    convertView = new AutoScrollBanner(context);
                    int p = ScreenUtils.dp2px(parent.getContext(), 2);
                    convertView.setPadding(0, p, 0, p);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                }

                // The pager adapter is set only the first time this item is drawn, and later calls
                // return the recycled view as it is.
                if (!result.isLoaded()) {
                    bannerView = (AutoScrollBanner) convertView;
                    bannerView.setAdapter(new ImagePagerAdapter(context, result.getContent()));
                    result.setLoaded(true);
                }
                return convertView;
            case 1:
                HomeVideoResult videoResult = (HomeVideoResult) item;
                if (convertView == null) {
                    convertView = new VideoRecommendView(context);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                }
                if (!videoResult.isLoaded()) {
                    ((VideoRecommendView) convertView).setList(videoResult.getContent());
                    videoResult.setLoaded(true);
                }
                return convertView;
            case 2:
                LiveResult liveResult = (LiveResult) item;
                LiveViewHolder holder;
                // A recycled view that carries no holder tag is inflated again rather than reused,
                // so the holder cast below always has a tag to read.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_hot_item, parent, false);
                    holder = new LiveViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (LiveViewHolder) convertView.getTag();
                }
                // Only a signed host (is_signed equal to 1) shows the VIP badge, and every other
                // value hides it without keeping its space.
                holder.mVip.setVisibility(liveResult.getIs_signed() == 1 ? View.VISIBLE : View.GONE);
                TextViewUtil.setTextOrEmpty(holder.mUsername, liveResult.getHostname());
                DLImageLoader.loadDefaultAvatar(holder.mAvatar, liveResult.getHostavatar());
                int audienceNum = liveResult.getNum_audience();
                // Negative counts are clamped, so a value of -3 is shown as 0 watching.
                audienceNum = audienceNum < 0 ? 0 : audienceNum;
                TextViewUtil.setTextOrEmpty(holder.mAudienceNum,
                        TextViewUtil.getFormattedString(R.string.watching, audienceNum));
                showLocation(liveResult, holder.mLocation);
                String resUrl;
                // When there is no snapshot, the host avatar URL is used as the cover. For
                // example, an empty livesnapshot with hostavatar "a.jpg" loads "a.jpg".
                resUrl = TextUtils.isEmpty(liveResult.getLivesnapshot()) ? liveResult
                        .getHostavatar() : liveResult.getLivesnapshot();
                TextViewUtil.setTextOrEmpty(holder.mLiveTitle, liveResult.getLivename());
                DLImageLoader.loadVideoCover(holder.mCover, resUrl);
                break;
            default:
                return null;
        }
        return convertView;
    }

    static class LiveViewHolder {
        @BindView(R.id.hot_user_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.hot_username)
        TextView mUsername;
        @BindView(R.id.hot_location)
        TextView mLocation;
        @BindView(R.id.audience_num_view)
        TextView mAudienceNum;
        @BindView(R.id.live_cover)
        SimpleDraweeView mCover;
        @BindView(R.id.live_status)
        TextView mLiveStatus;
        @BindView(R.id.live_title)
        TextView mLiveTitle;
        @BindView(R.id.hot_user_vip)
        ImageView mVip;

        LiveViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Does nothing until a banner has been filled, and the same is true of stopBanner.
     */
    public void startBanner() {
        if (bannerView != null) {
            bannerView.startAutoScroll();
        }
    }

    public void stopBanner() {
        if (bannerView != null) {
            bannerView.stopAutoScroll();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The raw home type is used as the view type, so it must lie in the range 0 to
        // getViewTypeCount() - 1.
        return items.get(position).getHomeType();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The reset runs after the super call, so the rows redrawn for the new data get a fresh
        // failure count and geocoding enabled again.
        locationHelper.setFailureCount(0);
        locationHelper.setGeocodingEnabled(true);
    }

    private void showLocation(LiveResult liveResult,
                              TextView tvLocation) {
        // Only a show_geo value of 1 looks up a place from the coordinates and login id. Any other
        // value shows a fixed string resource instead.
        if (liveResult.getShow_geo() == 1) {
            locationHelper.showLocation(liveResult.getLatitude(),
                    liveResult.getLongitude(), liveResult.getLoginid(), tvLocation);
        } else {
            TextViewUtil.setTextFromRes(tvLocation, R.string.in_space);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type that getItemViewType returns, which are 0, 1 and 2 here, so adding
        // a row kind means raising this count.
        return 3;
    }

}
