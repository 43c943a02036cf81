/*
 * Drives one scrolling chat-overlay item. It inflates an avatar, name and message row into the
 * given ConstraintLayout, and show fills that row from a DanmuEntity. show then slides the whole
 * container from the right screen edge to just past the left edge with a linear ObjectAnimator.
 * The travel time comes from the screen width, the measured item width, the extra offset and a
 * speed factor. When the slide ends the container is hidden, and unless hide was called in the
 * meantime, completion goes to the listener, or to EventBus as a barrage_complete ChatEvent when
 * no listener is set.
 */
package com.quaronia.tutulive.room;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.entity.DanmuEntity;
import com.quaronia.tutulive.event.ChatEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;

import org.greenrobot.eventbus.EventBus;

public class DanmuItemView implements View.OnClickListener {
    private ConstraintLayout container;
    private SimpleDraweeView icon;
    private TextView nameView;
    private TextView messageView;

    private Context context;
    private boolean isShowing = false;
    private int duration;
    private int startX;
    /**
     * Extra pixels added to both the start position and the distance used for the duration, so an
     * item starting further right keeps the same pace.
     */
    private int offset = 0;
    private View rootView;
    private int itemWidth;
    private DanmuEntity danmuEntity;
    /**
     * Multiplier on five milliseconds per pixel, so values above 1.0 slow the item down.
     */
    private float speed = 1.0f;
    /**
     * Set by hide so the running slide ends without reporting completion; every show resets it.
     */
    private boolean cancelled = false;
    private OnBarrageCompleteListener listener;

    DanmuItemView(ConstraintLayout layout) {
        this.context = DeeliveApplication.getInstance().getApplicationContext();
        container = layout;
        initViews();
    }
    private void initViews() {
        // With attachToRoot true the returned view is the container itself, so the background and
        // height setters act on the view that is animated.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_barrage_item, container, true);
        rootView.setBackgroundResource(R.drawable.danmu_view_bg);
        icon = rootView.findViewById(R.id.barrage_icon);
        nameView = rootView.findViewById(R.id.barrage_name);
        messageView = rootView.findViewById(R.id.barrage_message);
        icon.setOnClickListener(this);
    }
    public void setHeight(int height) {
        // Only changes the params object; it takes effect on the next layout pass.
        rootView.getLayoutParams().height = height;
    }
    public void setIconSize(int height) {
        icon.getLayoutParams().width = height;
        icon.getLayoutParams().height = height;
    }
    public void setBackground(int res) {
        rootView.setBackgroundResource(res);
    }
    public void setMessageStyle(float size, int color) {
        messageView.setTextSize(size);
        messageView.setTextColor(color);
    }
    public void setNameStyle(float size, int color) {
        nameView.setTextSize(size);
        nameView.setTextColor(color);
    }

    public void setListener(OnBarrageCompleteListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return this.isShowing;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void show(DanmuEntity item,float speed) {
        cancelled=false;
        container.setVisibility(View.VISIBLE);
        this.speed = speed;
        this.danmuEntity = item;
        DLImageLoader.loadAvatarWithBorderColor(icon, this.danmuEntity.getAvatar(), R.color.colorAccent);
        TextViewUtil.setTextOrEmpty(nameView, this.danmuEntity.getLoginName());
        TextViewUtil.setTextOrEmpty(messageView, this.danmuEntity.getMessage());
        // Must come after the text is bound, because the measured width and so the end position
        // and duration depend on it.
        measureAndComputeDuration();
        isShowing = true;
        AnimatorSet animatorSet = new AnimatorSet();
        // Runs from screenWidth + offset to minus (itemWidth + 10 dp), so the item enters fully
        // off the right edge and leaves once its right side plus a 10 dp margin has cleared the
        // left edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container,
                "translationX",
                startX + offset,
                -(itemWidth + ScreenUtils.dp2px(context, 10)));
        animatorSet.play(animator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(duration).start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This cleanup runs whether or not the item was cancelled, so the view is free for
                // reuse; only the notification is skipped.
                container.setVisibility(View.INVISIBLE);
                isShowing = false;
                danmuEntity = null;
                if (cancelled) {
                    return;
                }
                if (listener != null) {
                    listener.onComplete();
                } else {
                    EventBus.getDefault().post(new ChatEvent("barrage_complete", null));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // Duration grows with the distance the item travels across the screen
    private void measureAndComputeDuration() {
        startX = ScreenUtils.getScreenWidth(context);
        // Both measure specs are 0, which is UNSPECIFIED, so the container reports the natural
        // width of its current content.
        container.measure(0, 0);
        itemWidth = container.getMeasuredWidth();
        // Example: screen 1080 px, item 400 px, offset 0 and speed 1.0 give (1080 + 400 + 0) × 5 ×
        // 1.0 = 7400 ms.
        duration = (int) ((startX + itemWidth + offset) * 5 * speed);
    }

    /**
     * Only hides the container and marks the run cancelled; the animator keeps running, and its
     * end callback still clears isShowing and the entity without notifying.
     */
    public void hide() {
        cancelled = true;
        container.setVisibility(View.INVISIBLE);
    }


    public interface OnBarrageCompleteListener {
        void onComplete();
    }


    @Override
    public void onClick(View v) {
    }
}
