/*
 * Profile header that inflates its own layout and shows a user's avatar, name, gender icon, id
 * line, signature and level badge. It forwards avatar and level taps to a ClickListener. bindUser
 * unpacks a UserResult into bindInfo, which does the display work. Views are bound in the
 * constructor, so both methods can be called any time after construction.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;

public class MyInfoHead extends ConstraintLayout {

    public MyInfoHead(Context context) {
        this(context, null);
    }

    public MyInfoHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyInfoHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @BindView(R.id.user_avatar)
    SimpleDraweeView mAvatar;
    @BindView(R.id.user_name)
    TextView mName;
    @BindView(R.id.user_gender)
    ImageView mGender;
    @BindView(R.id.user_id)
    TextView mId;
    @BindView(R.id.user_signature)
    TextView mSignature;
    @BindView(R.id.user_level)
    TextView mUserLevel;

    /**
     * Optional; while it is null, taps on the avatar and level are ignored.
     */
    private ClickListener listener;

    public interface ClickListener {
        void onAvatarClick();

        void onLevelClick();
    }

    @OnClick({R.id.user_avatar, R.id.user_level})
    public void onViewClicked(View view) {
        if (listener == null) {
            return;
        }
        // Both ids share this handler, so the view id decides which callback runs; any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.user_avatar:
                listener.onAvatarClick();
                break;
            case R.id.user_level:
                listener.onLevelClick();
                break;
        }
    }

    public void setOnWidgetClickListener(ClickListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this ConstraintLayout, so binding searches this view's
        // own children.
        View root = LayoutInflater.from(context).inflate(R.layout.view_my_info_head, this, true);
        ButterKnife.bind(this, root);
    }

    public void bindUser(UserResult userResult) {
        bindInfo(userResult.getIs_signed(), userResult.getLoginname(), userResult.getAvatar(),
                userResult.getLevel(), userResult.getPid(), userResult.getSex(),
                userResult.getSignature());
    }

    public void bindInfo(int isSigned, String name, String avatar,
                         int level, String pid, int gender, String signature) {
        //set avatar
        DLImageLoader.loadDefaultAvatar(mAvatar, avatar);

        TextViewUtil.setTextOrEmpty(mName, name);
        //set gender
        TextViewUtil.setGenderIcon(mGender, gender);
        //set id
        String id = "TuTu ID " + pid;
        // The id line is a fixed prefix plus pid, so a pid of "1234" shows as "TuTu ID 1234".
        TextViewUtil.setTextOrEmpty(mId, id);
        //set signature
        if (TextUtils.isEmpty(signature)) {
            // An empty or null signature is replaced with this default line before display.
            signature = "I love TuTu Live !";
        }
        TextViewUtil.setTextOrEmpty(mSignature, signature);
        //set level
        TextViewUtil.setLevelBadgeWithRadius(level, mUserLevel, ScreenUtils.dp2px(getContext(), 50));
    }
}
