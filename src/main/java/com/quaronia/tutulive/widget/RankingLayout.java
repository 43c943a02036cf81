/*
 * Horizontal strip showing up to three ranking avatars, a flag icon and a tip text, which opens a
 * ranking view when tapped. The constructors inflate view_ranking into this layout and bind the
 * three avatar slots. setRevenueData or setAnchorData then fills the slots and stores the id that
 * decides what a click does. A click with a user id posts a contributor-rank RoomEvent carrying
 * the stored list, and a click with an anchor channel id opens AnchorChannelActivity; if both ids
 * are set, both happen.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.AnchorChannelActivity;
import com.quaronia.tutulive.dlnet.entity.AnchorResult;
import com.quaronia.tutulive.dlnet.entity.RevenueResult;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RankingLayout extends LinearLayout {

    /**
     * Order matters: indexes 0 to 2 follow the ids as listed, and both data setters fill the slots
     * in that order.
     */
    @BindViews({R.id.ranking_1_avatar, R.id.ranking_2_avatar, R.id.ranking_3_avatar})
    List<SimpleDraweeView> mAvatars;
    @BindView(R.id.ranking_flag)
    ImageView mFlag;
    @BindView(R.id.ranking_tip)
    TextView mTip;
    private String anchorChannelId;
    private String userId;
    private List<RevenueResult> revenueList;

    public RankingLayout(Context context) {
        this(context, null);
    }

    public RankingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView (Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot set to true places the layout's views directly under this
        // LinearLayout, and the returned root is this view.
        View root = inflater.inflate(R.layout.view_ranking, this, true);
        ButterKnife.bind(this, root);

        // Lets child views take focus before this layout, while setClickable makes the whole strip
        // receive the click.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setClickable(true);
        setOnClickListener(v -> onRankClick(v));
    }

    private void onRankClick(View v) {
        if (!TextUtils.isEmpty(userId)) {
            Bundle data = new Bundle();
            data.putString("login_id", userId);
            // The cast requires the stored list to be an ArrayList, which putParcelableArrayList
            // needs.
            data.putParcelableArrayList("fans_rank", (ArrayList<RevenueResult>)revenueList);
            EventBus.getDefault().post(new RoomEvent("room_show_user_contributor_rank", data));
        }

        if(!TextUtils.isEmpty(anchorChannelId)) {
            AnchorChannelActivity.start(v.getContext(), anchorChannelId);
        }
    }

    /**
     * Shows the first min(size, 3) avatars and hides the rest; e.g. two entries show slots 0 and 1
     * and hide slot 2. When sizeOf reports no entries, the slots keep whatever they showed before,
     * but userId and the list are still replaced.
     */
    public void setRevenueData(List<RevenueResult> revenueResultList, String userId) {
        this.userId = userId;
        this.revenueList = revenueResultList;
        if(ListUtils.sizeOf(revenueResultList) > 0) {
            int count;
            if(revenueResultList.size() > 3) {
                count = 3;
            } else {
                count = revenueResultList.size();
            }

            for (int i = 0; i < count ; i++) {
                mAvatars.get(i).setVisibility(VISIBLE);
                DLImageLoader.loadDefaultAvatar(mAvatars.get(i), revenueResultList.get(i).getAvatar());
            }

            for (int i = count; i < 3; i ++) {
                mAvatars.get(i).setVisibility(GONE);
            }
        }
    }

    public void setTip(String tip) {
        TextViewUtil.setTextOrEmpty(mTip, tip);
    }

    public void setIcon (int iconId){
        mFlag.setImageResource(iconId);
    }

    /**
     * Fills the slots the same way as setRevenueData, but stores the anchor channel id that makes
     * a click open the channel page.
     */
    public void setAnchorData(List<AnchorResult> resultList, String anchorChannelId) {
        this.anchorChannelId = anchorChannelId;
        if(ListUtils.sizeOf(resultList) > 0) {
            int count;
            if(resultList.size() > 3) {
                count = 3;
            } else {
                count = resultList.size();
            }

            for (int i = 0; i < count ; i++) {
                mAvatars.get(i).setVisibility(VISIBLE);
                DLImageLoader.loadDefaultAvatar(mAvatars.get(i), resultList.get(i).getAvatar());
            }

            for (int i = count; i < 3; i ++) {
                mAvatars.get(i).setVisibility(GONE);
            }
        }
    }
}
