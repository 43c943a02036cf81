/*
 * Shows one animated gift notification in a live room: the sender's avatar and name, the gift
 * image and an "X n" combo counter that counts up to the number of gifts received. The sequence is
 * showGift, then playGiftEntry, then showContinueNumAnimation. The scale animation's end callback
 * raises currentNum and repeats the counter until it passes totalNum. A pending exitRunnable then
 * runs playExitAnimation, which either resumes counting or slides the view out and posts
 * "gift_show_complete" on EventBus. totalNum, currentNum and currentGift are the shared state that
 * decides each step, and resetState returns the view to idle.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.entity.GiftResult;
import com.quaronia.tutulive.entity.GiftModel;
import com.quaronia.tutulive.event.GiftShowEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.interpolator.EasingInterpolator;
import com.quaronia.tutulive.interpolator.EasingType;
import com.quaronia.tutulive.util.GiftManager;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.StrokeTextView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class RoomGiftView extends RelativeLayout implements View.OnClickListener {

    public RoomGiftView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Static, so every instance posts to this one Handler; each instance removes only its own
     * exitRunnable.
     */
    private static Handler uiHandler = new Handler();


    @BindView(R.id.gift_creator)
    SimpleDraweeView mCreator;

    @BindView(R.id.gift_creator_name)
    TextView mUser;

    @BindView(R.id.gift_des)
    TextView mGiftDes;

    @BindView(R.id.gift_resource)
    SimpleDraweeView mGiftResource;

    @BindView(R.id.gift_continue_num)
    StrokeTextView mContinueNum;

    @BindDimen(R.dimen.gift_resource)
    int GIFT_HEIGHT;

    @BindString(R.string.gift_send)
    String SEND_GIFT;

    private GiftModel currentGift;

    private ScaleAnimation scaleAnimation;

    private AnimationSet exitAnimation;
    private AnimationSet enterAnimation;

    // number of gifts to show in the combo, and the combo count currently displayed
    private int totalNum = 1;
    private int currentNum = 1;

    private boolean isAnimating = false;
    private boolean isExiting = false;


    /**
     * The view counts as busy while visible, mid-animation, or still holding a gift, so callers
     * can choose another view for a new gift.
     */
    public boolean isShowing() {
        return getVisibility() != View.INVISIBLE || isAnimating || currentGift != null;
    }

    /**
     * A gift matches only when both the sender login id and the gift code are equal; with no
     * current gift nothing matches.
     */
    public boolean isSameGift(GiftModel gift) {
        if(currentGift == null) {
            return false;
        }
        if(currentGift.getLoginid().equals(gift.getLoginid()) && currentGift.getGiftcode().equals(gift.getGiftcode())) {
            return true;
        }
        return false;
    }

    public GiftModel getCurrentGift() {
        return currentGift;
    }

    /**
     * Runs 2500 ms after the latest counter step, because showContinueNumAnimation reposts it each
     * time, so the view leaves only after the counting has gone quiet.
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            playExitAnimation();
        }
    };

    /**
     * A different gift restarts the whole sequence with the counter at 1; a matching gift only
     * replaces totalNum, which either running counter steps or the pending exit pick up.
     */
    public void showGift(GiftModel bean) {
        setVisibility(View.VISIBLE);
        if(!isSameGift(bean)) {
            Logger.log("RoomGiftView", "Not Same");
            totalNum = bean.getNum();
            currentNum = 1;
            mContinueNum.setText("");
            mGiftResource.setVisibility(View.INVISIBLE);
            // When no local GIF file exists for the new gift, any image animation still running on
            // the gift view is stopped before the new image loads.
            if(!isCoverCached(bean)) {
                DLImageLoader.stopAnimation(mGiftResource);
            }
            setGift(bean);
            initScaleAnimation();
            playGiftEntry(true);
        }else{
            // same sender and gift: only extend the combo count
            totalNum = bean.getNum();
        }
    }


    /**
     * True only when the gift has a cover GIF, a non-empty local path and an existing file at that
     * path.
     */
    boolean isCoverCached(GiftModel bean){
        GiftResult giftResult = GiftManager.getInstance().getGiftResultByCode(bean.getGiftcode());
        if(TextUtils.isEmpty(giftResult.getCover_gif())) {
            return false;
        }
        String gifFile = GiftManager.getInstance().getGifPath(giftResult);
        if(TextUtils.isEmpty(gifFile)) {
            return false;
        }
        File file = new File(gifFile);
        return file.exists();
    }

    /**
     * The gift image fades or moves in after a 600 ms delay and then starts the counter, or with
     * isContinue false hides after 2 s. The same entry animation on the whole view marks
     * isAnimating.
     */
    private void playGiftEntry(final boolean isContinue) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.continue_gift_show);
        animation.setFillAfter(true);
        animation.setStartOffset(600);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(isContinue) {
                    showContinueNumAnimation(enterAnimation);
                }else{
                    scheduleHide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mGiftResource.startAnimation(animation);
        Animation imageAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.continue_gift_show);
        imageAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(imageAnimator);
    }

    private void scheduleHide() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playExitAnimation();
            }
        }, 2000);
    }

    /**
     * Example: with totalNum 3 the counter has stopped with currentNum at 4. If a matching gift
     * raised totalNum to 5 meanwhile, 5 >= 4 resumes counting at X4; otherwise the view exits.
     */
    private void playExitAnimation() {
        // more gifts arrived meanwhile: keep counting instead of leaving
        if(totalNum >= currentNum) {
            showContinueNumAnimation(enterAnimation);
        }else{
            exitAnimation = new AnimationSet(true);
            // Moves up by the view's own height while fading out, over the 400 ms set below.
            TranslateAnimation translator = new TranslateAnimation(0, 0, 0, -getHeight());
            exitAnimation.addAnimation(translator);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            exitAnimation.addAnimation(alphaAnimation);
            translator.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isExiting = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Rechecks the count because a matching gift may arrive during the 400 ms
                    // exit; if so, the entry replays instead of finishing.
                    if(totalNum >= currentNum){
                        playGiftEntry(true);
                    }else{
                        resetState();
                        // Other code is told this view is free again only after its state is
                        // reset.
                        EventBus.getDefault().post(new GiftShowEvent("gift_show_complete", null));
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            exitAnimation.setDuration(400);
            startAnimation(exitAnimation);
        }
    }

    /**
     * Also cancels a pending exitRunnable, so a cleared view cannot start a late exit.
     */
    private void resetState() {
        isExiting = false;
        currentGift = null;
        isAnimating = false;
        currentNum = 1;
        uiHandler.removeCallbacks(exitRunnable);
        setVisibility(View.INVISIBLE);
    }


    /**
     * Prefers the locally stored GIF and falls back to the icon address when the path is empty or
     * the file is absent.
     */
    private void setGift(GiftModel giftModel) {
        currentGift = giftModel;
        DLImageLoader.loadAvatarWithBorderColor(mCreator, currentGift.getAvatar(), R.color.colorAccent);
        TextViewUtil.setTextOrEmpty(mUser, currentGift.getLoginname());

        GiftResult giftResult = GiftManager.getInstance().getGiftResultByCode(currentGift.getGiftcode());
        // The description is the gift_send string resource followed by the gift's name.
        TextViewUtil.setTextOrEmpty(mGiftDes, SEND_GIFT + giftResult.getName());

        mGiftResource.setVisibility(View.VISIBLE);
        String gifFile = GiftManager.getInstance().getGifPath(giftResult);
        if(TextUtils.isEmpty(gifFile)) {
            DLImageLoader.loadGift(mGiftResource, giftResult.getIcon());
        }else{
            File file = new File(gifFile);
            if(file.exists()) {
                DLImageLoader.loadUri(mGiftResource, Uri.fromFile(file));
            }else{
                DLImageLoader.loadGift(mGiftResource, giftResult.getIcon());
            }
        }
    }

    private void setContinueTime(int continueTime) {
        TextViewUtil.setTextOrEmpty(mContinueNum, "X" + String.valueOf(continueTime));
    }

    /**
     * Rebuilt for every new gift. The counter pops in from 3x scale to normal size around its
     * centre while fading in, over 800 ms with an ease-out curve, and keeps its final frame.
     */
    private void initScaleAnimation(){

        enterAnimation = new AnimationSet(true);

        scaleAnimation = new ScaleAnimation(3.0f, 1.0f, 3.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        enterAnimation.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        enterAnimation.addAnimation(alphaAnimation);
        enterAnimation.setInterpolator(new EasingInterpolator(EasingType.Type.OUT , 1 , 3));
        enterAnimation.setDuration(800);
        enterAnimation.setFillAfter(true);

        // The listener sits on the scale part, whose end advances the combo. Example: totalNum 3
        // shows X1, then X2, then X3; after X3 currentNum becomes 4 and counting stops.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ++currentNum;
                Logger.log("RoomGiftView", String.format("onAnimationEnd->cur:%d, total:%d", currentNum, totalNum));
                // A null gift means the view was reset during the animation, so no further step is
                // started.
                if(currentGift != null && totalNum >= currentNum) {
                    showContinueNumAnimation(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Each step shows the current count and pushes the exit 2500 ms past this step.
     */
    private void showContinueNumAnimation(Animation showContinueAnim) {
        setContinueTime(currentNum);
        mContinueNum.startAnimation(showContinueAnim);
        uiHandler.removeCallbacks(exitRunnable);
        uiHandler.postDelayed(exitRunnable, 2500);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The layout is inflated straight into this view, so the bound children are its own. The view
     * starts invisible until showGift.
     */
    public void init(Context context) {
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_gift_barrage_layout, this, true));
        mGiftResource.setVisibility(View.INVISIBLE);
        setVisibility(View.INVISIBLE);
        mCreator.setOnClickListener(this);
    }

    public void clear() {
        resetState();
    }

    /**
     * Releasing does the same as clear: it resets state and hides the view.
     */
    public void release() {
        clear();
    }
}
