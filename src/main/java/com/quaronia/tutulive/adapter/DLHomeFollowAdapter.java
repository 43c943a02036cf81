/*
 * Feeds the home follow list from follow items, where each item's follow type picks a holder. Type
 * 0 is a live recommendation row, 1 and 3 are static layouts, 2 is a short-video list card, and 4
 * and 5 are grid cards for a live or a short video. onBindViewHolder casts the holder to the inner
 * FollowHolder and calls its bindData, so each holder kind reads its own data from the shared
 * items list. setItems, appendItems, insertItems and clearItems change that list and notify
 * RecyclerView. Clicks on list covers and grid cards hand the clicked item to the listener passed
 * in.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.FollowVideo;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.dlnet.follow.FollowTypeProvider;
import com.quaronia.tutulive.fragment.HomeFollowFragment;
import com.quaronia.tutulive.fragment.UserProfileFragment;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.LocationUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.FollowLiveView;

import java.util.ArrayList;
import java.util.List;

public class DLHomeFollowAdapter extends RecyclerView.Adapter {

    /**
     * Card widths in pixels for landscape and portrait covers, fixed at construction from the
     * screen width.
     */
    private final int halfWidth;
    private final int twoThirdsWidth;
    /**
     * Backing list. setItems may replace it with the caller's own list, while getItems hands out a
     * copy.
     */
    private List<FollowTypeProvider> items;
    private Context context;
    private final LocationUtil locationHelper;

    /**
     * Receives the clicked item itself rather than a position.
     */
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFollowHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder is a FollowHolder; bindFollowHolder then skips a null one.
        bindFollowHolder((FollowHolder) holder, position);
    }

    public DLHomeFollowAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        // On a 1080px-wide screen halfWidth is 540 and twoThirdsWidth is 1080*2/3 = 720.
        // Multiplying before dividing avoids losing precision in the integer division.
        halfWidth = ScreenUtils.getScreenWidth(context) / 2;
        twoThirdsWidth = ScreenUtils.getScreenWidth(context) * 2 / 3;
        items = new ArrayList<>();
        // One location helper is shared by every grid card.
        locationHelper = new LocationUtil(6, context);
        this.listener = listener;
    }

    public FollowHolder createFollowHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 2: {
                View container = inflater.inflate(R.layout.view_follow_list_item, parent, false);
                return new ListHolder(container);
            }
            case 1: {
                // Types 1 and 3 inflate fixed layouts whose EmptyHolder binds nothing.
                View container = inflater.inflate(R.layout.view_follow_title_item, parent, false);
                return new EmptyHolder(container);
            }
            case 0: {
                // A full-width live row that RecommendHolder fills on its first bind.
                FollowLiveView followLiveView = new FollowLiveView(context);
                followLiveView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecommendHolder(followLiveView);
            }
            case 4: {
                // Types 4 and 5 share the discover live card layout, and GridHolder tells them
                // apart by view type when binding.
                View live = inflater.inflate(R.layout.view_discover_live_item, parent, false);
                return new GridHolder(live);
            }

            case 3: {
                View ender = inflater.inflate(R.layout.view_follow_recommend_item, parent, false);
                return new EmptyHolder(ender);
            }

            case 5: {
                View live = inflater.inflate(R.layout.view_discover_live_item, parent, false);
                return new GridHolder(live);
            }
            default:
                // Any other type gets no holder.
                return null;
        }
    }

    public void bindFollowHolder(FollowHolder holder, int position) {
        // A null holder is skipped instead of being dereferenced.
        if (holder == null) {
            return;
        }
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the item, so no position may hold null.
        return items.get(position).getFollowType();
    }

    /**
     * Inner rather than static, so subclasses can reach items, listener, context, the widths and
     * the location helper directly.
     */
    abstract class FollowHolder extends RecyclerView.ViewHolder {

        FollowHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each subclass casts items.get(position) to the type its view expects.
         */
        abstract void bindData(int position);
    }

    class EmptyHolder extends FollowHolder {

        EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bindData(int position) {

        }
    }

    class RecommendHolder extends FollowHolder {

        RecommendHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bindData(int position) {
            // Assumes the item at this position is a HomeFollowFragment.LiveSection.
            HomeFollowFragment.LiveSection section = (HomeFollowFragment.LiveSection) items.get(position);
            // isHeader works as a fill-once flag. Clearing it before setList means later binds of
            // the same section skip the call.
            if (section.isHeader) {
                section.isHeader = false;
                ((FollowLiveView) itemView).setList(section.lives);
            }
        }
    }

    class ListHolder extends FollowHolder {
        @BindView(R.id.user_avatar)
        SimpleDraweeView mAvatar;

        @BindView(R.id.video_time)
        TextView mVideoTime;

        @BindView(R.id.user_name)
        TextView mUserName;

        @BindView(R.id.video_des)
        TextView mDescription;

        @BindView(R.id.video_cover)
        SimpleDraweeView mCover;

        @BindView(R.id.num_watch)
        TextView mNumWatch;

        @BindView(R.id.num_like)
        TextView mNumLike;

        @BindView(R.id.num_comment)
        TextView mNumComment;

        ListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Set once per holder rather than per bind. It reports the item at the holder's
            // current adapter position when clicked.
            mCover.setOnClickListener(v -> {
                listener.onItemClick(items.get(getAdapterPosition()));
            });

        }

        @Override
        void bindData(final int position) {
            final FollowVideo video = (FollowVideo) items.get(position);
            // Without both dimensions no ratio can be computed. The cover then loads through a
            // listener that sizes it from the decoded image.
            if (video.getWidth() == 0 || video.getHeight() == 0) {
                DLImageLoader.loadWithListener(mCover, video.getThumbnail(), createAspectRatioController(mCover));
            } else {
                // Landscape covers get two thirds of the screen width; portrait and square covers
                // get half. On a 1080px screen, 1280x720 gives a 720px width at ratio about 1.78,
                // and 720x1280 gives 540px at 0.5625.
                if (video.getWidth() > video.getHeight()) {
                    mCover.getLayoutParams().width = twoThirdsWidth;
                } else {
                    mCover.getLayoutParams().width = halfWidth;
                }
                // The float cast keeps the fraction; integer division would turn 1280/720 into 1.
                mCover.setAspectRatio((float) video.getWidth() / video.getHeight());
                DLImageLoader.loadVideoCover(mCover, video.getThumbnail());
            }

            DLImageLoader.loadDefaultAvatar(mAvatar, video.getAvatar());
            // The avatar opens the poster's profile in ContainerActivity. The bundle names the
            // profile fragment class and passes the login id with is_host set to false.
            mAvatar.setOnClickListener(v -> {
                Bundle extras = new Bundle();
                extras.putSerializable("is_host", false);
                extras.putString("login_id", video.getLoginid());
                extras.putString("fragment_name", UserProfileFragment.class.getSimpleName());
                ContainerActivity.start(context, extras);
            });


            TextViewUtil.setTextOrEmpty(mVideoTime, ViewUtils.timeAgoLocalized(video.getCreate_at()));
            // Shows the host name, or the login name when the host name is null or empty.
            TextViewUtil.setTextOrEmpty(mUserName, TextUtils.isEmpty(video.getHostname()) ? video.getLoginname() : video.getHostname());
            TextViewUtil.setTextOrEmpty(mDescription, video.getIntro());
            // All three counters go through ViewUtils.formatCount before display.
            TextViewUtil.setTextOrEmpty(mNumWatch, ViewUtils.formatCount(video.getNum_scan()));
            TextViewUtil.setTextOrEmpty(mNumLike, ViewUtils.formatCount(video.getNum_zan()));
            TextViewUtil.setTextOrEmpty(mNumComment, ViewUtils.formatCount(video.getNum_comment()));
        }

    }

    class GridHolder extends FollowHolder {
        @BindView(R.id.discover_cover)
        SimpleDraweeView mCover;
        @BindView(R.id.discover_username)
        TextView mName;
        @BindView(R.id.discover_status)
        TextView mStatus;
        @BindView(R.id.discover_location)
        TextView mLocation;

        final int coverRadius;

        GridHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The 8dp corner radius in pixels, computed once per holder.
            coverRadius = ScreenUtils.dp2px(itemView.getContext(), 8);
            // The whole card is clickable and reports the item at the holder's current position.
            itemView.setOnClickListener(v -> {
                listener.onItemClick(items.get(getAdapterPosition()));
            });
        }

        @Override
        void bindData(final int position) {
            String liveId;
            // Picks the cast from the holder's view type, which came from the item type when the
            // holder was created.
            switch (getItemViewType()) {
                case 4: {
                    LiveResult liveResult = (LiveResult) items.get(position);
                    DLImageLoader.loadRounded(mCover, liveResult.getLivesnapshot(), coverRadius);
                    TextViewUtil.setTextOrEmpty(mName, liveResult.getHostname());
                    // The live id keys the location lookup for this card.
                    liveId = liveResult.getLiveid();
                    // The status label is visible for lives and hidden for short videos in the
                    // other branch.
                    mStatus.setVisibility(View.VISIBLE);
                    // Only a show_geo of 1 resolves coordinates; any other value shows the
                    // in_space string.
                    if (liveResult.getShow_geo() == 1) {
                        locationHelper.showLocation(liveResult.getLatitude(), liveResult.getLongitude(), liveId, mLocation);
                    } else {
                        TextViewUtil.setTextFromRes(mLocation, R.string.in_space);
                    }
                    break;
                }
                case 5: {
                    ShortVideoResult videoResult = (ShortVideoResult) items.get(position);
                    DLImageLoader.loadRounded(mCover, videoResult.getThumbnail(), coverRadius);
                    TextViewUtil.setTextOrEmpty(mName, videoResult.getHostname());
                    // For short videos, the short id takes the live id's role as the lookup key.
                    liveId = videoResult.getShortid();
                    mStatus.setVisibility(View.GONE);
                    if (videoResult.getShow_geo() == 1) {
                        locationHelper.showLocation(videoResult.getLatitude(), videoResult.getLongitude(), liveId, mLocation);
                    } else {
                        TextViewUtil.setTextFromRes(mLocation, R.string.in_space);
                    }
                    break;
                }
                // Other types leave the card unchanged.
                default:
            }

        }
    }

    public interface OnItemClickListener {
        void onItemClick(FollowTypeProvider follow);
    }

    /**
     * Builds a Fresco listener for covers whose size is unknown until the image is decoded.
     */
    private com.facebook.drawee.controller.ControllerListener<ImageInfo> createAspectRatioController(final SimpleDraweeView cover) {
        return new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                // Without image info the cover keeps its current size and ratio.
                if (imageInfo == null) {
                    return;
                }
                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                // Applies the same width rule as bindData's known-size branch, after decoding.
                cover.setAspectRatio((float) width / height);
                if (width > height) {
                    cover.getLayoutParams().width = twoThirdsWidth;
                } else {
                    cover.getLayoutParams().width = halfWidth;
                }
            }
        };
    }

    /**
     * Appends by inserting at the end without refreshing any later rows.
     */
    public void appendItems(List<FollowTypeProvider> followTypes) {
        insertItems(items.size(), followTypes, false);
    }

    public void insertItems(int position, List<FollowTypeProvider> followTypes, boolean refreshRest) {
        // Null or empty input, and positions outside 0 to size, are ignored. A position equal to
        // size appends.
        if (ListUtils.sizeOf(followTypes) == 0 || position < 0 || position > items.size()) {
            return;
        }

        items.addAll(position, followTypes);
        notifyItemRangeInserted(position, followTypes.size());

        // Inserting 3 items at position 2 into 5 gives 8 rows. Rows 2 to 4 are reported as
        // inserted, and with refreshRest rows 5 to 7 are also reported as changed.
        if (refreshRest) {
            int start = position + followTypes.size();
            if (start < items.size()) {
                notifyItemRangeChanged(start, items.size() - start);
            }
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<FollowTypeProvider> followTypes) {
        // A null or empty list clears the current one instead of being stored.
        if (ListUtils.sizeOf(followTypes) == 0) {
            clearItems();
            return;
        }

        // The caller's list is kept, not copied. Later changes the caller makes to it reach the
        // adapter without any notification.
        items = followTypes;
        notifyDataSetChanged();
    }

    public List<FollowTypeProvider> getItems() {
        // Returns a copy, so callers cannot change the adapter's list through it.
        return new ArrayList<>(items);
    }
}
