/*
 * Drives first-run guide overlays for live rooms, gifts, barrage, stickers and videos.
 * loadGuideStates turns stored preference ints into the guideEnabled flags, the canShow* checks
 * combine those flags with the single guiding flag and room state, and the show* methods post work
 * to the target view that builds a GuideOverlay through GuideBuilder. The room, gift and video
 * flows build parallel tip and view lists and move the shared stepIndex forward from each
 * overlay's onDismiss, calling the step method again until the last tip. markGuideShown clears a
 * flag in memory and stores 1, which loadGuideStates later reads as disabled. Target views must be
 * registered through the set*View methods, and loadGuideStates must run before any flag is read.
 */
package com.quaronia.tutulive.guide;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.preference.DLPreference.PrefID;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.entity.Current;
import com.quaronia.tutulive.room.RoomComponentRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is shared by every caller, so the guiding flag, stepIndex and the registered views
 * are common to all screens that use it.
 */
public class GuideManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static GuideManager instance;
    /**
     * Each field holds the overlay of its kind that is showing, so the matching dismiss method can
     * close it; each is set to null after dismissal. stickerGuide also receives the overlay built
     * by showVideoFollowGuide.
     */
    private GuideOverlay letterGuide;
    private GuideOverlay roomGuide;
    private GuideOverlay giftGuide;
    private GuideOverlay videoGuide;
    private GuideOverlay stickerGuide;

    private Current current;


    /**
     * One flag for every guide kind. The show methods set it and the flows clear it when they
     * finish. The canShow checks refuse while it is true, and each onDismiss listener returns
     * early while it is false.
     */
    private boolean guiding;
    /**
     * Current position in whichever stepped flow (room, gift or video) ran last. It is reset to 0
     * when a flow starts, and listeners read it when they fire rather than capturing it.
     */
    private int stepIndex;
    /**
     * Slots used by showRoomGuides: 0 to 2 for the comment, clear and switch tips, 3 rec, 4
     * follow, 5 letter, 6 translate. An index outside 0 to 6 in setRoomView throws
     * ArrayIndexOutOfBoundsException.
     */
    private View[] roomViews = new View[7];
    /**
     * Slots 0 to 2 map to the fish ball, recharge and send tips, in that order.
     */
    private View[] giftViews = new View[3];
    /**
     * Slot 0 is the swipe target, and slot 1 is the delete or report target.
     */
    private View[] videoViews = new View[2];

    /**
     * True means the guide has not been shown yet. A key that is missing makes Boolean unboxing
     * throw a NullPointerException.
     */
    private Map<PrefID, Boolean> guideEnabled = new HashMap<>();

    /**
     * Held weakly so this singleton does not keep the barrage view alive after its container drops
     * it.
     */
    private WeakReference<BarrageSendGuideView> barrageGuideView;

    private GuideManager() {
    }

    /**
     * Returns the live map itself, so a caller's changes affect every later check.
     */
    Map<PrefID, Boolean> getGuideEnabled() {
        return guideEnabled;
    }

    public void setCurrent(Current current) {
        this.current = current;
    }

    /**
     * The second null check runs inside the lock, so racing first calls construct only one
     * instance.
     */
    public static GuideManager getInstance() {
        if (null == instance) {
            synchronized (GuideManager.class) {
                if (null == instance) {
                    instance = new GuideManager();
                }
            }
        }

        return instance;
    }

    public void setRoomView(int index, View view) {
        roomViews[index] = view;
    }

    public void setGiftView(int index, View view) {
        giftViews[index] = view;
    }

    public void setVideoView(int index, View view) {
        videoViews[index] = view;
    }

    /**
     * A stored 0 means not yet shown; any other value, such as the 1 written by markGuideShown,
     * disables that guide. Every key read here lands in the map, so after this call the canShow
     * checks find a value for each key.
     */
    public void loadGuideStates() {
        DLPreference preference = DLPreference.getInstance();

        int userLetterState = preference.getInt(PrefID.PREF_GUIDE_USER_LETTER);
        boolean enabled = (userLetterState == 0);
        guideEnabled.put(PrefID.PREF_GUIDE_USER_LETTER, enabled);

        enabled = preference.getInt(PrefID.PREF_GUIDE_LETTER) == 0;
        guideEnabled.put(PrefID.PREF_GUIDE_LETTER, enabled);

        enabled = preference.getInt(PrefID.PREF_GUIDE_TRANSLATE) == 0;
        guideEnabled.put(PrefID.PREF_GUIDE_TRANSLATE, enabled);

        enabled = preference.getInt(PrefID.PREF_GUIDE_ROOM) == 0;
        guideEnabled.put(PrefID.PREF_GUIDE_ROOM, enabled);

        enabled = preference.getInt(PrefID.PREF_GUIDE_FOLLOW) == 0;
        guideEnabled.put(PrefID.PREF_GUIDE_FOLLOW, enabled);

        enabled =  preference.getInt(PrefID.PREF_GUIDE_REC) == 0;
        // The rec guide is also switched off below Lollipop, whatever the stored value says.
        enabled = enabled && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        guideEnabled.put(PrefID.PREF_GUIDE_REC, enabled);

        enabled = preference.getInt(PrefID.PREF_GUIDE_GIFT) == 0;
        guideEnabled.put(PrefID.PREF_GUIDE_GIFT, enabled);

        enabled = preference.getInt(PrefID.PREF_GUIDE_COMMENT) == 0;
        guideEnabled.put(PrefID.PREF_GUIDE_COMMENT, enabled);

        enabled = preference.getInt(PrefID.PREF_GUIDE_VIDEO_FOLLOW) == 0;
        guideEnabled.put(PrefID.PREF_GUIDE_VIDEO_FOLLOW, enabled);

        enabled = preference.getInt(PrefID.PREF_GUIDE_VIDEO_SWIPE) == 0;
        guideEnabled.put(PrefID.PREF_GUIDE_VIDEO_SWIPE, enabled);

        enabled = preference.getInt(PrefID.PREF_GUIDE_VIDEO_COMMENT) == 0;
        guideEnabled.put(PrefID.PREF_GUIDE_VIDEO_COMMENT, enabled);

        enabled = preference.getInt(PrefID.PREF_GUIDE_VIDEO_DELETE) == 0;
        guideEnabled.put(PrefID.PREF_GUIDE_VIDEO_DELETE, enabled);

        enabled = preference.getInt(PrefID.PREF_GUIDE_VIDEO_REPORT) == 0;
        guideEnabled.put(PrefID.PREF_GUIDE_VIDEO_REPORT, enabled);

        enabled = preference.getInt(PrefID.PREF_GUIDE_STICKER) == 0;
        guideEnabled.put(PrefID.PREF_GUIDE_STICKER, enabled);
    }

    /**
     * Closes only the room, gift and barrage guides. The letter, video and sticker overlays stay
     * open.
     */
    public void dismissAll() {
        dismissRoomGuide();
        dismissGiftGuide();
        dismissBarrageGuide();
    }

    public void dismissStickerGuide() {
        // The flag is cleared before the overlay is dismissed, so its onDismiss listener returns
        // early and does not mark the guide as shown or start the next step.
        if (isGuiding())
            setGuiding(false);
        if (null != stickerGuide) {
            stickerGuide.dismiss();
            stickerGuide = null;
        }
    }

    public void dismissLetterGuide() {
        if (isGuiding())
            setGuiding(false);
        if (null != letterGuide) {
            letterGuide.dismiss();
            letterGuide = null;
        }
    }

    public void dismissVideoGuide() {
        if (isGuiding())
            setGuiding(false);
        // Forgets the registered video targets, so showVideoGuides collects null views until
        // setVideoView is called again, and the step method stops at a null view.
        setVideoView(0, null);
        setVideoView(1, null);
        if (null != videoGuide) {
            videoGuide.dismiss();
            videoGuide = null;
        }
    }

    public void dismissRoomGuide() {
        if (isGuiding())
            setGuiding(false);
        if (null != roomGuide) {
            roomGuide.dismiss();
            roomGuide = null;
        }
    }

    public void dismissGiftGuide() {
        if (isGuiding())
            setGuiding(false);
        if (null != giftGuide) {
            giftGuide.dismiss();
            giftGuide = null;
        }
    }

    /**
     * Unlike the other dismiss methods, this one leaves guiding unchanged. clear() empties the
     * reference but keeps the WeakReference object, so a later call finds get() returning null.
     */
    public void dismissBarrageGuide() {
        if (null != barrageGuideView) {
            BarrageSendGuideView guideView = barrageGuideView.get();
            if (null != guideView) {
                guideView.dismiss();
            }
            barrageGuideView.clear();
        }
    }

    /**
     * If the key is missing, unboxing throws a NullPointerException, which is caught here and
     * turned into false. The other canShow checks work the same way.
     */
    private boolean canShowLetterGuide() {
        try {
            boolean canShow = guideEnabled.get(PrefID.PREF_GUIDE_USER_LETTER)
                    && !isGuiding();
            return canShow;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean canShowRoomGuide() {
        try {
            // The two branches differ only in whether the rec flag counts. The letter flag is not
            // a trigger, so the letter step joins a room flow only when one of these flags is
            // true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // must have rec
                return null != current
                        && (RoomComponentRegistry.roomType == 0)
                        && !isGuiding()
                        && (guideEnabled.get(PrefID.PREF_GUIDE_ROOM)
                        || guideEnabled.get(PrefID.PREF_GUIDE_FOLLOW)
                        || guideEnabled.get(PrefID.PREF_GUIDE_REC)
                        || guideEnabled.get(PrefID.PREF_GUIDE_TRANSLATE));
            } else {
                return null != current
                        && (RoomComponentRegistry.roomType == 0)
                        && !isGuiding()
                        && (guideEnabled.get(PrefID.PREF_GUIDE_ROOM)
                        || guideEnabled.get(PrefID.PREF_GUIDE_FOLLOW)
                        || guideEnabled.get(PrefID.PREF_GUIDE_TRANSLATE));
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Limited to room type 0 and blocked while another guide is active.
     */
    public boolean canShowGiftGuide() {
        try {
            boolean canShow = guideEnabled.get(PrefID.PREF_GUIDE_GIFT)
                    && !isGuiding()
                    && (RoomComponentRegistry.roomType == 0);
            return canShow;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Also requires room type 0 and that the user is not the broadcaster. No show method in this
     * class uses it.
     */
    public boolean canShowCommentGuide() {
        try {
            boolean canShow = guideEnabled.get(PrefID.PREF_GUIDE_COMMENT)
                    && !isGuiding() && (RoomComponentRegistry.roomType == 0)
                    && !RoomComponentRegistry.isBroadcaster;
            return canShow;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The video comment flag is loaded but is not part of this check.
     */
    public boolean canShowVideoGuide() {
        try {
            boolean canShow = !isGuiding() && (guideEnabled.get(PrefID.PREF_GUIDE_VIDEO_FOLLOW)
                    || guideEnabled.get(PrefID.PREF_GUIDE_VIDEO_SWIPE)
                    || guideEnabled.get(PrefID.PREF_GUIDE_VIDEO_DELETE)
                    || guideEnabled.get(PrefID.PREF_GUIDE_VIDEO_REPORT));
            return canShow;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the sticker flag and the guiding flag decide the result.
     */
    public boolean canShowStickerGuide() {
        try {
            boolean canShow = !isGuiding()
                    && guideEnabled.get(PrefID.PREF_GUIDE_STICKER);
            return canShow;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes 1 so that the next loadGuideStates reads the guide as disabled, and updates the map
     * so checks made in the same session agree.
     */
    void markGuideShown(PrefID prefID) {
        guideEnabled.put(prefID, false);
        DLPreference.getInstance().put(prefID, 1);
    }

    private boolean isGuiding() {
        return guiding;
    }

    public void setGuiding(boolean guiding) {
        this.guiding = guiding;
    }

    /**
     * guiding is set before the post, so a second call that arrives before the runnable runs sees
     * canShowLetterGuide return false. The target's context must be an Activity, or the cast in
     * the posted code throws.
     */
    public void showLetterGuide(View targetView) {
        if (!canShowLetterGuide()) {
            return;
        }

        setGuiding(true);

        targetView.post(() -> {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(targetView)
                    .setAnimationDuration(170);
            builder.setListener(new GuideBuilder.GuideListener() {
                @Override
                public void onDismiss() {
                    // Returns early when dismissLetterGuide cleared the flag first, which leaves
                    // the guide pending.
                    if (!guiding) {
                        return;
                    }

                    setGuiding(false);
                    markGuideShown(PrefID.PREF_GUIDE_USER_LETTER);
                }

                @Override
                public void onShow() {
                }
            });

            builder.setTip(new UserLetterComp());
            letterGuide = builder.build();
            letterGuide.show((Activity) targetView.getContext());
        });
    }

    /**
     * 显示房间引导
     *
     */
    public void showRoomGuides() {
        // This method does not call canShowRoomGuide. When the follow flag is true, current must
        // not be null, because current.getIsFollow() is called on it.
        setGuiding(true);

        List<GuideTip> guides = new ArrayList<>();
        List<View> views = new ArrayList<>();
        // The two lists stay parallel: index i of guides targets index i of views. Example: room
        // off, rec on, follow on for a streamer not yet followed, others off, gives guides
        // [RecTip, RoomFollowComp] with views [roomViews[3], roomViews[4]].
        if (guideEnabled.get(PrefID.PREF_GUIDE_ROOM)) {
            guides.add(new RoomCommentComp());
            guides.add(new RoomClearComp());
            guides.add(new RoomSwitchComp());

            views.add(roomViews[0]);
            views.add(roomViews[1]);
            views.add(roomViews[2]);
        }

        if (guideEnabled.get(PrefID.PREF_GUIDE_REC)) {
            guides.add(new RecTip());
            views.add(roomViews[3]);

        }
        // The follow step is skipped when getIsFollow() returns 1.
        if (guideEnabled.get(PrefID.PREF_GUIDE_FOLLOW) && current.getIsFollow() != 1) {
            guides.add(new RoomFollowComp());
            views.add(roomViews[4]);
        }

        if (guideEnabled.get(PrefID.PREF_GUIDE_LETTER)) {
            guides.add(new RoomLetterComp());
            views.add(roomViews[5]);
        }

        if (guideEnabled.get(PrefID.PREF_GUIDE_TRANSLATE)) {
            guides.add(new RoomTranslateComp());
            views.add(roomViews[6]);
        }

        stepIndex = 0;
        showRoomGuideStep(guides, views);
    }

    /**
     * Shows one step. Its onDismiss marks the preference, moves stepIndex forward and calls this
     * method again, so the chain runs one overlay at a time. An empty list clears guiding at once,
     * and a null target stops the chain at that step.
     */
    private void showRoomGuideStep(final List<GuideTip> guides, List<View> views) {
        if (stepIndex >= views.size()) {
            setGuiding(false);
            return;
        }

        View targetView = views.get(stepIndex);
        if (null == targetView) {
            return ;
        }
        targetView.post(() -> {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(views.get(stepIndex))
                    .setAnimationDuration(170);
            builder.setListener(new GuideBuilder.GuideListener() {
                @Override
                public void onShow() {
                    // Starts the tip's own animation once the overlay is on screen; only the
                    // switch and clear tips have one.
                    GuideTip guide = guides.get(stepIndex);
                    if (guide instanceof RoomSwitchComp) {
                        RoomSwitchComp comp = (RoomSwitchComp) guide;
                        comp.playSwitchAnimation();
                    } else if (guide instanceof RoomClearComp) {
                        RoomClearComp comp = (RoomClearComp)guide;
                        comp.playGestureAnimation();
                    }
                }

                @Override
                public void onDismiss() {
                    if (!guiding) {
                        return;
                    }

                    GuideTip tip = guides.get(stepIndex);
                    // The room flag is marked only when the switch tip, the last of the three room
                    // tips, is dismissed. Leaving at the comment or clear step keeps the room
                    // guide pending.
                    if (tip instanceof RoomClearComp) {
                        RoomClearComp comp = (RoomClearComp)tip;
                        comp.stopGestureAnimation();
                    } else if (tip instanceof RoomSwitchComp) {
                        markGuideShown(PrefID.PREF_GUIDE_ROOM);
                        RoomSwitchComp comp = (RoomSwitchComp) guides.get(stepIndex);
                        comp.stopAnimation();
                    } else if (tip instanceof RecTip) {
                        markGuideShown(PrefID.PREF_GUIDE_REC);
                    } else if (tip instanceof RoomFollowComp) {
                        markGuideShown(PrefID.PREF_GUIDE_FOLLOW);
                    } else if (tip instanceof RoomLetterComp) {
                        markGuideShown(PrefID.PREF_GUIDE_LETTER);
                    } else if (tip instanceof RoomTranslateComp) {
                        markGuideShown(PrefID.PREF_GUIDE_TRANSLATE);
                    }

                    // Example with two guides: dismissing step 0 moves stepIndex to 1 and shows
                    // it; dismissing step 1 finds 1 >= 1 and ends the flow.
                    if (stepIndex >= guides.size() - 1) {
                        setGuiding(false);
                    } else {
                        stepIndex++;
                        showRoomGuideStep(guides, views);
                    }
                }
            });

            GuideTip tip = guides.get(stepIndex);
            // The follow tip uses guide style 1, like the sticker and video follow guides.
            if (tip instanceof RoomFollowComp) {
                builder.setGuideStyle(1);
            }

            builder.setTip(tip);
            // Replaced at every step, so dismissRoomGuide closes whichever step is showing.
            roomGuide = builder.build();

            roomGuide.show((Activity) views.get(stepIndex).getContext());
        });
    }

    /**
     * Adds all three gift tips whatever the flags say. The whole flow is marked shown under one
     * preference key.
     */
    public void showGiftGuides() {
        setGuiding(true);

        List<GuideTip> guides = new ArrayList<>();
        List<View> views = new ArrayList<>();
        guides.add(new RoomGiftFishBallComp());
        views.add(giftViews[0]);
        guides.add(new RoomGiftRechargeComp());
        views.add(giftViews[1]);
        guides.add(new GiftSendTip());
        views.add(giftViews[2]);

        stepIndex = 0;
        showGiftGuideStep(guides, views);
    }

    /**
     * Unlike the room and video steps, an out-of-range index here returns without touching
     * guiding.
     */
    private void showGiftGuideStep(final List<GuideTip> guides, List<View> views) {
        if (stepIndex >= views.size()) {
            return;
        }

        View targetView = views.get(stepIndex);
        if (null == targetView) {
            return;
        }
        targetView.post(() -> {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(views.get(stepIndex))
                    .setAnimationDuration(170);
            builder.setListener(new GuideBuilder.GuideListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                    if (!isGuiding()) {
                        return;
                    }

                    // The gift flag is written only after the last step. A flow cut short by
                    // dismissGiftGuide leaves it pending.
                    if (stepIndex >= guides.size() - 1) {
                        setGuiding(false);
                        markGuideShown(PrefID.PREF_GUIDE_GIFT);
                    } else {
                        stepIndex++;
                        showGiftGuideStep(guides, views);
                    }
                }
            });

            GuideTip tip = guides.get(stepIndex);
            // The send and fish ball tips are moved by 50 dp, turned into pixels for the view's
            // density.
            if (tip instanceof GiftSendTip || tip instanceof RoomGiftFishBallComp) {
                builder.setOffset(ScreenUtils.dp2px(views.get(stepIndex).getContext(), 50));
            }

            builder.setTip(tip);
            giftGuide = builder.build();

            giftGuide.show((Activity) views.get(stepIndex).getContext());
        });
    }

    /**
     * guiding stays true after this call. Neither this method nor dismissBarrageGuide clears it,
     * so the given listener or another caller has to call setGuiding(false).
     */
    public void showBarrageGuide(ViewGroup container, BarrageSendGuideView guideView,
                                 BarrageSendGuideView.OnDismissListener listener) {
        setGuiding(true);
        barrageGuideView = new WeakReference<>(guideView);
        guideView.setDismissListener(listener);
        container.addView(guideView);
    }

    /**
     * Does not check canShowStickerGuide. Style 1 matches the room follow tip.
     */
    public void showStickerGuide(View targetView) {

        setGuiding(true);

        targetView.post(() -> {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(targetView)
                    .setAnimationDuration(170)
                    .setGuideStyle(1);
            builder.setListener(new GuideBuilder.GuideListener() {
                @Override
                public void onDismiss() {
                    if (!guiding) {
                        return;
                    }

                    setGuiding(false);
                    markGuideShown(PrefID.PREF_GUIDE_STICKER);
                }

                @Override
                public void onShow() {
                }
            });

            builder.setTip(new RoomStickerComp());
            stickerGuide = builder.build();
            stickerGuide.show((Activity) targetView.getContext());
        });
    }

    /**
     * Called only from showVideoFollowGuide. The swipe step reuses RoomSwitchComp on
     * videoViews[0], and slot 1 shows the delete tip on the user's own video or the report tip on
     * others.
     */
    private void showVideoGuides(boolean broadcaster) {
        setGuiding(true);

        List<GuideTip> guides = new ArrayList<>();
        List<View> views = new ArrayList<>();
        if (guideEnabled.get(PrefID.PREF_GUIDE_VIDEO_SWIPE)) {
            guides.add(new RoomSwitchComp());
            views.add(videoViews[0]);
        }

        if (broadcaster) {  // 自己的视频
            if (guideEnabled.get(PrefID.PREF_GUIDE_VIDEO_DELETE)) {
                guides.add(new VideoOperateComp(true));
                views.add(videoViews[1]);
            }
        } else {
            if (guideEnabled.get(PrefID.PREF_GUIDE_VIDEO_REPORT)) {
                guides.add(new VideoOperateComp(false));
                views.add(videoViews[1]);
            }
        }

        stepIndex = 0;
        showVideoGuideStep(guides, views);
    }

    /**
     * Works like showRoomGuideStep, except that the preference is written for each tip as that tip
     * is dismissed.
     */
    private void showVideoGuideStep(final List<GuideTip> guides, List<View> views) {
        if (stepIndex >= views.size()) {
            setGuiding(false);
            return;
        }

        View targetView = views.get(stepIndex);
        if (null == targetView) {
            return ;
        }
        targetView.post(() -> {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(views.get(stepIndex))
                    .setAnimationDuration(170);
            builder.setListener(new GuideBuilder.GuideListener() {
                @Override
                public void onShow() {
                    GuideTip guide = guides.get(stepIndex);
                    if (guide instanceof VideoOperateComp) {
                        VideoOperateComp comp = (VideoOperateComp) guide;
                        comp.playAnimation();
                    } else if (guide instanceof RoomSwitchComp) {
                        RoomSwitchComp comp = (RoomSwitchComp) guide;
                        comp.playSwitchAnimation();
                    }
                }

                @Override
                public void onDismiss() {
                    if (!guiding) {
                        return;
                    }

                    GuideTip tip = guides.get(stepIndex);
                    if (tip instanceof RoomSwitchComp) {
                        RoomSwitchComp comp = (RoomSwitchComp) guides.get(stepIndex);
                        comp.stopAnimation();
                        markGuideShown(PrefID.PREF_GUIDE_VIDEO_SWIPE);
                    } else if (tip instanceof VideoOperateComp) {
                        VideoOperateComp comp = (VideoOperateComp)tip;
                        // The tip's isDelete value picks which of the two preferences to write,
                        // matching the choice made in showVideoGuides.
                        markGuideShown(comp.isDelete() ? PrefID.PREF_GUIDE_VIDEO_DELETE : PrefID.PREF_GUIDE_VIDEO_REPORT);
                    }

                    if (stepIndex >= guides.size() - 1) {
                        setGuiding(false);
                    } else {
                        stepIndex++;
                        showVideoGuideStep(guides, views);
                    }
                }
            });

            builder.setTip(guides.get(stepIndex));
            videoGuide = builder.build();

            videoGuide.show((Activity) views.get(stepIndex).getContext());
        });
    }

    /**
     * Entry point for the video flow. If the follow guide is pending and followView exists, it is
     * shown first, and its onDismiss clears guiding before showVideoGuides sets it again for the
     * remaining steps. Otherwise the flow goes straight to showVideoGuides.
     */
    public void showVideoFollowGuide(final View followView, boolean broadcaster) {
        Map<PrefID,Boolean> map = getGuideEnabled();
        if (!map.get(PrefID.PREF_GUIDE_VIDEO_FOLLOW)  || followView == null) {
            showVideoGuides(broadcaster);
        } else {
            setGuiding(true);
            followView.post(() -> {
                GuideBuilder builder = new GuideBuilder();
                builder.setTargetView(followView)
                        .setAnimationDuration(170)
                        .setGuideStyle(1);
                builder.setListener(new GuideBuilder.GuideListener() {
                    @Override
                    public void onDismiss() {
                        if (!isGuiding()) {
                            return;
                        }
                        setGuiding(false);
                        markGuideShown(PrefID.PREF_GUIDE_VIDEO_FOLLOW);
                        showVideoGuides(broadcaster);
                    }

                    @Override
                    public void onShow() {
                    }
                });

                builder.setTip(new VideoFollowComp());
                // Stored in stickerGuide, so dismissStickerGuide closes this overlay and
                // dismissVideoGuide does not.
                stickerGuide = builder.build();
                stickerGuide.show((Activity) followView.getContext());
            });
        }

    }
}
