/*
 * Clickable bar with a new-message indicator. showNotify reveals the indicator and animates the
 * bar, and hideNotify hides it and stops the animation. A click anywhere on the bar opens
 * MessageCenterActivity and hides the indicator.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.MessageCenterActivity;
import com.quaronia.tutulive.util.AnimationUtil;

public class MessageCenterBar extends RelativeLayout implements View.OnClickListener {
    @BindView(R.id.msg_new)
    ImageView mNewNotify;

    public MessageCenterBar(Context context) {
        this(context, null);
    }

    public MessageCenterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCenterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this bar itself, so the click listener covers
        // the whole bar.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_sys_notify_bar, this, true);
        root.setOnClickListener(this);
        ButterKnife.bind(this, root);
    }

    public void showNotify() {
        // Skips restarting the animation when the indicator is already on screen. isShown is also
        // false if the bar or any ancestor is not visible.
        if (mNewNotify.isShown()) {
            return;
        }
        mNewNotify.setVisibility(VISIBLE);
        AnimationUtil.startAnimation(this, R.anim.anim_sys_msg_bar, 200L, null);
    }

    public void hideNotify() {
        // INVISIBLE keeps the indicator's layout space, so the bar does not change size.
        mNewNotify.setVisibility(INVISIBLE);
        clearAnimation();
    }

    @Override
    public void onClick(View v) {
        MessageCenterActivity.start(getContext(), null);
        hideNotify();
    }
}
