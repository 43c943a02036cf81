/*
 * Shows a full-width animated gift over the room with a sender caption sliding across it. showGift
 * sizes the root to the gift's aspect ratio, loads the webp or icon file through Fresco, and
 * starts the caption animation and a hide timer. When Fresco reports an animated image, the timer
 * is restarted with that image's loop length. When the timer fires, the view hides, stops the
 * image animation and posts gift_show_complete on the event bus. After detach, the destroyed flag
 * blocks new timers and completion.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.GiftResult;
import com.quaronia.tutulive.event.GiftShowEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.GiftManager;
import com.quaronia.tutulive.util.TextViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SpecialGiftView extends BaseRoomOverlay {


    @BindView(R.id.special_sender)
    TextView mSender;
    @BindView(R.id.gif_gift)
    SimpleDraweeView mGifView;

    /**
     * Pending hide timer. Each new schedule disposes the previous one, so only the latest delay
     * applies.
     */
    private Disposable hideTask;
    private AnimationSet animationSet;
    /**
     * True from a successful showGift until the gift is hidden or released. isShowing combines it
     * with the root's visibility.
     */
    private boolean hasGift = false;
    /**
     * Set by detach. It stops further hide timers and completion events.
     */
    private boolean destroyed = false;

    @BindDimen(R.dimen.room_special_gift_top)
    int TOP_PORTRAIT;

    @BindDimen(R.dimen.room_special_gift_top_land)
    int TOP_LAND;

    @Override
    public void attach(Context context, RelativeLayout relativeLayout, RoomOrientation orientation, boolean immersive) {
        super.attach(context, relativeLayout, orientation, immersive);
        // With attachToRoot true, inflate returns the parent layout itself, so binding and the
        // root lookup search the whole parent.
        View view = LayoutInflater.from(context).inflate(R.layout.view_special_gift, relativeLayout, true);
        ButterKnife.bind(this, view);
        rootView = (ViewGroup) view.findViewById(R.id.room_special_gift_root);
        TextViewUtil.applyShadow(mSender);
        // Gives the root its initial square size for the starting orientation.
        setOrientation2(orientation);
    }

    @Override
    protected void applyLandscapeLayout() {
        // Landscape uses a square as tall as the screen, while portrait uses one as wide as the
        // screen.
        int height = ScreenUtils.getScreenHeight(contextRef.get());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        lp.width = height;
        lp.height = height;
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void applyPortraitLayout() {
        int width = ScreenUtils.getScreenWidth(contextRef.get());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        lp.width = width;
        lp.height = width;
    }

    public void showGift(GiftResult gift, String user) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        int cellH = gift.getHeight(), cellW = gift.getWidth();
        // A zero width or height falls back to a square.
        if (cellH == 0 || cellW == 0) {
            cellH = cellW = 1;
        }

        int width, height;
        int screenWidth = ScreenUtils.getScreenWidth(contextRef.get());
        if (orientation == RoomOrientation.PORTRAIT) {
            width = screenWidth;
            // Keeps the gift's aspect ratio. For example, a gift 300 wide and 400 tall on a 1080
            // px portrait screen gets 1080 x 1440. In landscape the height is fixed and the width
            // scales instead.
            height = (int) ((float) cellH / cellW * width);
        } else {
            height = ScreenUtils.getScreenHeight(contextRef.get());
            width = (int) ((float) cellW / cellH * height);
        }

        layoutParams.width = width;
        layoutParams.height = height;
        // Site 1 pins the gift to the bottom and any other value centres it. Passing 0 clears the
        // opposite rule, because the same params are reused across gifts.
        if (gift.getSite() == 1) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        // The animated webp is preferred, with the static icon as fallback. With no usable file
        // the method returns before showing or scheduling a hide, so no completion event follows.
        String file = GiftManager.getInstance().getWebpPath(gift);
        if (TextUtils.isEmpty(file)) {
            file = GiftManager.getInstance().getIconPath(gift);
            if (TextUtils.isEmpty(file)) {
                return;
            }
        }

        File filePath = new File(file);
        if (!filePath.exists()) {
            return;
        }

        rootView.setVisibility(View.VISIBLE);

        // The caption is the user, the localized send text for a count of one, and the gift name.
        String send = String.format("%s %s %s", user, contextRef.get().getResources().getString(R.string.send_num_gift, "1"), gift.getName());
        loadGif(mGifView, Uri.fromFile(filePath));
        hasGift = true;
        TextViewUtil.setTextOrEmpty(mSender, send);
        // The caption animation uses the raw gift duration, while scheduleHide turns 0 into 7000
        // ms.
        mSender.startAnimation(createAnimation(gift.getDuration()));
        // Provisional hide timer, replaced by the loop length if Fresco reports an animated image.
        scheduleHide(gift.getDuration());
    }

    public boolean isShowing() {
        return hasGift && rootView.getVisibility() == View.VISIBLE;
    }

    private void cancelHideTask() {
        if (hideTask != null && !hideTask.isDisposed()) {
            hideTask.dispose();
        }
    }

    private void scheduleHide(long duration) {
        if (destroyed) {
            return;
        }
        // A zero duration, whether from the gift or from a zero loop length, means a 7 second
        // default.
        long delay = duration == 0 ? 7000 : duration;
        cancelHideTask();
        hideTask = Observable.timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                onAnimationCompleted();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error("SpecialGiftView", throwable.getMessage());
            }
        });
    }

    private AnimationSet createAnimation(long duration) {
        animationSet = new AnimationSet(false);
        // Measuring with both specs 0 (unspecified) gives the caption's unconstrained width.
        mSender.measure(0, 0);
        int senderWidth = mSender.getMeasuredWidth();
        int screenWidth = ScreenUtils.getScreenWidth(contextRef.get());
        // A caption wider than the screen scrolls once, from one own width left to one own width
        // right, over the whole duration.
        if (senderWidth > screenWidth) {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
            translateAnimation.setDuration(duration);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillAfter(true);
        } else {
            // Otherwise there are three phases, each a quarter of the duration: an accelerating
            // slide toward the centred x, a bounce from -0.1 width to 0 starting at the quarter
            // mark, and a decelerating exit from the three-quarter mark. For example, 4000 gives
            // 0-1000, 1000-2000 and 3000-4000 ms. Y stays one own height down throughout.
            int toX = (screenWidth - senderWidth) / 2;
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1, Animation.ABSOLUTE, toX,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            long time = duration / 4;
            translateAnimation.setDuration(time);
            animationSet.addAnimation(translateAnimation);
            TranslateAnimation bounce_animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
            bounce_animation.setInterpolator(new BounceInterpolator());
            bounce_animation.setStartOffset(time);
            bounce_animation.setDuration(time);
            animationSet.addAnimation(bounce_animation);
            TranslateAnimation decelerateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, (screenWidth + senderWidth) / 2,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
            decelerateAnimation.setInterpolator(new DecelerateInterpolator());
            decelerateAnimation.setDuration(time);
            decelerateAnimation.setStartOffset(3 * duration / 4);
            animationSet.addAnimation(decelerateAnimation);
            // Fill-after keeps the final offset once the set ends.
            animationSet.setFillAfter(true);
        }
        return animationSet;
    }

    @Override
    public void release() {
        // Errors while stopping are logged instead of thrown. release does not set destroyed, so a
        // later showGift still works.
        try {
            if (mGifView != null) {
                DLImageLoader.stopAnimation(mGifView);
                hasGift = false;
                rootView.setVisibility(View.GONE);
            }

            if (mSender != null) {
                mSender.clearAnimation();
            }

            if (animationSet != null) {
                animationSet.cancel();
            }
        } catch (Exception ex) {
            Logger.error("SpecialGiftView", ex.getMessage());
        }
    }

    @Override
    public void detach() {
        destroyed = true;
        release();
    }


    private void onAnimationCompleted() {
        Logger.debug("SpecialGiftView", "animationCompleted");
        // Ignores a timer that fires after detach or release, or when nothing is showing, so each
        // show completes at most once.
        if (destroyed || (!hasGift || rootView.getVisibility() == View.GONE)) {
            return;
        }

        hasGift = false;
        rootView.setVisibility(View.GONE);
        DLImageLoader.stopAnimation(mGifView);

        EventBus.getDefault().post(new GiftShowEvent("gift_show_complete", null));
    }

    private ControllerListener controllerListener =
            new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id,
                              ImageInfo imageInfo,
                              Animatable animatable) {
                    // Static images give a null animatable and keep the timer set by showGift. For
                    // animated ones, the length of one loop replaces that timer before playback
                    // starts.
                    if (animatable != null) {
                        AnimatedDrawable2 animation = (AnimatedDrawable2) animatable;
                        long duration = animation.getLoopDurationMs();
                        scheduleHide(duration);
                        animation.start();
                    }
                }
            };

    private void loadGif(SimpleDraweeView view, Uri uri) {
        // This listener is what links image loading to the hide timer.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setControllerListener(controllerListener).build();
        view.setController(controller);
    }
}
