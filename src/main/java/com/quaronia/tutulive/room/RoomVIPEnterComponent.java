/*
 * Plays a sliding entrance banner for room arrivals whose VIP level has a configured enter
 * animation. The banner is sized and placed from that configuration, filled with a background, an
 * image and the name, then slid from the right edge to past the left edge. Arrivals come from the
 * event bus, move to the main thread and wait in a first-in, first-out queue. showNext starts an
 * item only when none is animating and the root view is hidden. Each slide's end hides the view
 * one second later and calls showNext again. attach registers on the bus, binds the views and
 * records the screen size.
 */
package com.quaronia.tutulive.room;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.EnterAnimateResult;
import com.quaronia.tutulive.dlnet.entity.VipConfigResult;
import com.quaronia.tutulive.entity.Audience;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.VipConfigManager;
import com.quaronia.tutulive.util.TextViewUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class RoomVIPEnterComponent extends BaseRoomOverlay implements View
        .OnClickListener {

    @BindView(R.id.vip_image)
    SimpleDraweeView mVipImage;
    @BindView(R.id.vip_name)
    TextView mVipName;
    @BindView(R.id.vip_bg)
    RelativeLayout mVipBg;
    @BindView(R.id.vip_bg_cache)
    SimpleDraweeView mCacheBg;

    /**
     * Screen size in pixels, captured once in attach. Positions and the slide distance are
     * computed from it, and this class does not recompute it later.
     */
    private int                screenWidth;
    private int                screenHeight;

    /**
     * Arrivals are appended by offer and taken from the head by pollFirst, so they play in the
     * order received.
     */
    private LinkedList<QueueItem> pendingQueue = new LinkedList<>();
    /**
     * True from the moment showNext takes an item until one second after its slide ends.
     */
    private boolean animating = false;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void attach(Context context, RelativeLayout parent, RoomOrientation roomOrientation, boolean isPlayer) {
        super.attach(context, parent, roomOrientation, isPlayer);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        View root = LayoutInflater.from(context).inflate(R.layout.vip_enter_view_layout, parent, true);
        ButterKnife.bind(this, root);
        rootView = (ViewGroup) root.findViewById(R.id.room_vip_enter_root);
        // Starts hidden, because showNext will not run while the root view is visible.
        rootView.setVisibility(View.GONE);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        setOrientation2(roomOrientation);
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void applyPortraitLayout() {
    }

    @Override
    protected void applyLandscapeLayout() {
    }

    @Override
    public void release() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void detach() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Unregisters and drops waiting arrivals. An item already sliding still finishes and runs
        // its end callback.
        if (pendingQueue != null) {
            pendingQueue.clear();
        }
    }

    /**
     * Decodes the image loader's cached file for url into a drawable, or returns null when there
     * is no cached file so the caller falls back to loading into mCacheBg.
     */
    private Drawable loadCachedDrawable(String url) {
        File file = DLImageLoader.getCachedFile(url);
        if (file != null && file.exists()) {
            return Drawable.createFromPath(file.getAbsolutePath());
        }
        return null;
    }

    @Subscribe
	public void handleSocketEvent(SocketEvent event) {
		if (contextRef.get() == null || event==null) return;
		String name = event.getName();
		switch (name) {
			case "socket_add_user":
				Audience audience = (Audience) event.getData();
				onAudienceEnter(audience);
				break;
			default:
				break;
		}
	}

    /**
     * Arrivals without a VIP config are skipped, the opposite of RoomUserInComponent, which shows
     * only those. After a zero-delay main-thread timer, the item is queued only if the context
     * still exists and the config's animation is an EnterAnimateResult.
     */
    private void onAudienceEnter(final Audience audience) {
        final VipConfigResult vipConfig = VipConfigManager.getInstance().findVipConfig(audience.getVip());
        if (vipConfig == null) {
            return;
        }
        Observable.timer(0, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (contextRef.get() == null) {
                return;
            }
            if (vipConfig.getAnimation() instanceof EnterAnimateResult) {
                enqueueEnter(audience, (EnterAnimateResult) vipConfig.getAnimation());
            }
        }, throwable -> Logger.error("RoomVIPEnterComponent", throwable.getMessage()));
    }

    /**
     * Pairs an arrival with the animation settings looked up when it arrived.
     */
    class QueueItem {
        private final Audience           audience;
        private final EnterAnimateResult animateResult;

        QueueItem(Audience audience, EnterAnimateResult animateResult) {
            this.audience = audience;
            this.animateResult = animateResult;
        }

        public Audience getAudience() {
            return audience;
        }

        public EnterAnimateResult getAnimateResult() {
            return animateResult;
        }
    }

    private void enqueueEnter(final Audience audience, final EnterAnimateResult animateResult) {
        // Items without animation settings are dropped instead of queued.
        if (animateResult == null) {
            return;
        }
        QueueItem item = new QueueItem(audience, animateResult);
        pendingQueue.offer(item);
        showNext();
    }

    private void showNext() {
        if (pendingQueue.size()==0 || animating || rootView == null || rootView.getVisibility()==View.VISIBLE) {
            return;
        }
        animating = true;

        final QueueItem item = pendingQueue.pollFirst();

        // Position and size are given in percent of the screen height; margins in percent of the item height.
        float y = item.getAnimateResult().getStartY() / 100.f;
        float h = item.getAnimateResult().getHeight() / 100.f;
        float m1 = item.getAnimateResult().getTopMargin() / 100.f;
        float m3 = item.getAnimateResult().getBottomMargin() / 100.f;
        // Float-to-int casts truncate. For example, screenHeight 2000, startY 30, height 8 and
        // margins 10 and 15 give top 600, height 160, m1i 16, m3i 24 and a background 120 px tall.
        int top = (int) (screenHeight * y);
        int height = (int) (screenHeight * h);
        int m1i = (int) (height * m1);
        int m3i = (int) (height * m3);
        // The image is a square as tall as the banner. Layout params are written only when they
        // differ.
        if (mVipImage.getLayoutParams().width != height || mVipImage.getLayoutParams().height != height) {
            mVipImage.getLayoutParams().width = height;
            mVipImage.getLayoutParams().height = height;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        if (lp.topMargin != top) {
            lp.topMargin = top;
        }
        if (lp.height != height) {
            lp.height = height;
        }

        // The background fills the banner height minus both margins, and the cached-background
        // view is made as wide as it is tall.
        int bgHeight = height - m1i - m3i;
        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) mVipBg.getLayoutParams();
        if (bgLp.height != bgHeight) {
            bgLp.height = bgHeight;
            mCacheBg.getLayoutParams().width = bgHeight;
        }
        if (bgLp.topMargin != m1i) {
            bgLp.topMargin = m1i;
        }
        if (bgLp.bottomMargin != m3i) {
            bgLp.bottomMargin = m3i;
        }
        rootView.setVisibility(View.VISIBLE);

        // If the background is cached, it is set directly on mVipBg. Otherwise mCacheBg is shown
        // and loads the url itself.
        Drawable cacheBgDrawable = loadCachedDrawable(item.getAnimateResult().getBackground_url());
        if (cacheBgDrawable != null) {
            mCacheBg.setVisibility(View.GONE);
            mVipBg.setBackgroundDrawable(cacheBgDrawable);
        } else {
            mCacheBg.setVisibility(View.VISIBLE);
            DLImageLoader.setImageWithOption(mCacheBg, item.getAnimateResult().getBackground_url(), (DLImageLoader.ImageOption) null);
        }
        DLImageLoader.setImageWithOption(mVipImage, item.getAnimateResult().getImage_url(), (DLImageLoader.ImageOption) null);

        String loginName = item.getAudience().getLoginname();
        // Names longer than 10 characters are cut to their first 10 characters plus "...", so a
        // 14-character name shows 13 characters. A null or empty name becomes "".
        if (!TextUtils.isEmpty(loginName)) {
            if (loginName.length() > 10) {
                loginName = loginName.substring(0, 10)+"...";
            }
        } else {
            loginName = "";
        }
        TextViewUtil.setTextOrEmpty(mVipName, loginName);
        // A measure spec of 0 means UNSPECIFIED in both directions, which gives the banner's
        // natural width for the slide distance.
        rootView.measure(0,0);
        AnimatorSet animatorSet = new AnimatorSet();

        // Slides from screenWidth, just off the right edge, to minus the banner width and 10 dp,
        // so it fully leaves on the left. If the screen is 1080 px, the banner 500 px and 10 dp is
        // 30 px, it moves from 1080 to -530.
        ObjectAnimator translate = ObjectAnimator.ofFloat(rootView, "translationX", screenWidth, -(rootView.getMeasuredWidth()+ScreenUtils.dp2px(contextRef.get(), 10)));
        animatorSet.play(translate);
        animatorSet.setInterpolator(new LinearInterpolator());
        // The duration comes from the configuration, in milliseconds.
        animatorSet.setDuration(item.getAnimateResult().getDuration());
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // One second after the slide ends, the view is hidden, the flag cleared and the
                // next arrival started.
                Observable.timer(1000, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        rootView.setVisibility(View.GONE);
                        animating = false;
                        showNext();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
