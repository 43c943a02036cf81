/*
 * Profile header that shows one user's avatar, name, gender icon, ID, level badge, signature and
 * the four counters of a nested UserInfoDynamic. Construction inflates and binds the layout, then
 * restyles the nested counters and registers this header as their follow listener. bindUser fills
 * every view from a UserResult and remembers the login ID. The follow callbacks later put that ID
 * into an event bundle posted on the default EventBus. Avatar taps go to an optional
 * OnHeadClickListener.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.fragment.FansListFragment;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人主页中的 通用用户信息控件，包括：
 * 1. 用户头像；     2. 用户名；
 * 3. 用户ID；       4. 个人信息；
 * 5. 各种点击事件
 */
public class UserInfoHead extends ConstraintLayout implements UserInfoDynamic.OnFollowClickListener {
    /**
     * Null until bindUser runs; the follow callbacks copy whatever value it holds into their
     * bundle.
     */
    private String loginId;   //所展示用户的登录ID

    @BindView(R.id.user_avatar)
    SimpleDraweeView mAvatar;   //用户头像

    @BindView(R.id.user_name)
    TextView mName; //用户昵称

    @BindView(R.id.user_gender)
    ImageView mGender;  //用户性别

    @BindView(R.id.user_id)
    TextView mId;   //用户图图号

    @BindView(R.id.user_level)
    TextView mUserLevel;    //用户等级

    @BindView(R.id.user_signature)
    TextView mSignature;    //用户个人签名

    @BindView(R.id.user_dynamic)
    UserInfoDynamic mDynamic;   //关注、粉丝、送礼、收礼控件的标题

    private OnHeadClickListener widgetListener; //微件的点击监听

    public UserInfoHead(Context context) {
        this(context, null);
    }

    public UserInfoHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoHead(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //头像点击监听
    @OnClick(R.id.user_avatar)
    public void clickAvatar() {
        if (widgetListener != null) {
            widgetListener.onAvatarClick();
        }
    }

    //赋值小部件监听
    public void setOnWidgetClickListener(OnHeadClickListener listener) {
        widgetListener = listener;
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ButterKnife.bind(this, layoutInflater.inflate(R.layout.view_user_info_head, this, true));
        // The nested view can only be configured after ButterKnife.bind has filled mDynamic.
        mDynamic.setDividerVisible(false);  //隐藏顶部分割线
        mDynamic.applyColors(); //应用浅色配色
        // This header takes over follow clicks from the counters; it sets no gift listener, so
        // gift taps are dropped there.
        mDynamic.setOnFollowClickListener(this);
    }

    public void bindUser(UserResult user) {
        // Stored before the views are filled, so a counter tap after binding carries this user's
        // ID.
        loginId = user.getLoginid();

        DLImageLoader.loadLiveCover(mAvatar, user.getAvatar());
        TextViewUtil.setTextOrEmpty(mName, user.getLoginname());
        TextViewUtil.setGenderIcon(mGender, user.getSex());
        TextViewUtil.setTextOrEmpty(mId, "TuTu ID " + user.getPid());
        // Default text kept when the user's signature is null or empty, since TextUtils.isEmpty
        // checks both.
        String signature = "I love TuTu Live !";
        if (!TextUtils.isEmpty(user.getSignature())) {
            signature = user.getSignature();
        }
        TextViewUtil.setTextOrEmpty(mSignature, signature);
        // The badge corner radius is given as 3 in dp and converted by dp2px with this view's
        // context.
        TextViewUtil.setLevelBadgeWithRadius(user.getLevel(), mUserLevel, ScreenUtils.dp2px(getContext(), 3));

        // Order matches setCounts: following, followers, then consume and revenue as sent and
        // received gifts.
        mDynamic.setCounts(user.getNum_following(), user.getNum_follower(),
                user.getNum_consume(), user.getNum_revenue());
    }

    public void setFansCount(long fansCount) {
        mDynamic.setFansCount(fansCount);
    }

    //微件点击监听
    public interface OnHeadClickListener {
        void onAvatarClick();
    }

    @Override
    public void onFollowingClick() {
        // Both callbacks build the same bundle and differ only in is_followers: false here for the
        // following list, true for the followers list.
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", FansListFragment.class.getSimpleName());
        bundle.putString("login_id", loginId);
        bundle.putBoolean("is_followers", false);
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    @Override
    public void onFollowerClick() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", FansListFragment.class.getSimpleName());
        bundle.putString("login_id", loginId);
        bundle.putBoolean("is_followers", true);
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }
}
