/*
 * Shows push notifications as a banner over the top activity's content, one at a time, with later
 * pushes waiting in a queue. Each shown banner carries its bundle as the view tag. After 4 seconds
 * the exit animation runs, and its listener calls dismissToast, which hides the view, removes that
 * bundle and shows the next one. Tapping the banner's go button opens the announced live room.
 */
package com.quaronia.tutulive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.RoomAudienceActivity;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.image.DLImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public class PushToastManager {

    private static PushToastManager instance;

    /**
     * Status bar height plus 60dp, computed once when the singleton is created.
     */
    private int toastHeight;

    /**
     * Held weakly so the manager does not keep a finished activity's view alive.
     */
    private WeakReference<View> toastView;

    private Disposable dismissTimer;

    /**
     * FIFO queue whose head is the bundle currently on screen; the rest wait their turn.
     */
    private LinkedList<Bundle> pendingBundles;

    private PushToastManager() {
        DeeliveApplication application = DeeliveApplication.getInstance();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(application);
        toastHeight = statusBarHeight + ScreenUtils.dp2px(application, 60);
        pendingBundles = new LinkedList<>();
    }


    /**
     * Hides the banner and removes the bundle found in its tag from the queue. If others remain,
     * it shows the new head with isInsert false so the size check in showToast does not hold it
     * back.
     */
    void dismissToast() {
        if (toastView == null) {
            return;
        }
        View v = toastView.get();
        if (v != null) {
            v.setVisibility(View.GONE);
            Bundle bundle = (Bundle) v.getTag();
            if (bundle != null) {
                pendingBundles.remove(bundle);
            }
        }
        if (pendingBundles.size() > 0) {
            showToast(pendingBundles.peekFirst(), false);
        }
    }

    public static PushToastManager getInstance() {
        if (instance == null) {
            synchronized (PushToastManager.class) {
                if (instance == null) {
                    instance = new PushToastManager();
                }
            }
        }
        return instance;
    }

    public synchronized void show(Bundle bundle) {
        showToast(bundle, true);
    }

    /**
     * Queues the bundle unless the same instance is already queued (Bundle uses identity
     * equality), then displays it unless it is waiting behind another. Returns early with no top
     * activity or an empty "liveid".
     */
    private void showToast(Bundle bundle, boolean isInsert) {
        Activity activity = DeeliveApplication.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        if (!pendingBundles.contains(bundle)) {
            pendingBundles.add(bundle);
        }

        //如果有队列没有改变，toast不动；如果栈中数量大于1个，新bundle入栈，toast不动
        if (isInsert && pendingBundles.size() > 1) {
            return;
        }

        String nick_name = bundle.getString("push_message");
        String liveId = bundle.getString("liveid");
        String avatar = bundle.getString("avatar");
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout contentView = (FrameLayout) root.findViewById(android.R.id.content);
        // Reuses a banner already attached to this activity's content by its inner_root id;
        // otherwise it inflates a new one at full banner height.
        View innerTopToast = contentView.findViewById(R.id.inner_root);
        if (innerTopToast == null) {
            toastView = new WeakReference<>(LayoutInflater.from(activity).inflate(R.layout.view_toast_push, null));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, toastHeight);
            contentView.addView(toastView.get(), params);
        } else {
            toastView = new WeakReference<>(innerTopToast);
        }
        toastView.get().setVisibility(View.VISIBLE);
        bindToastView(activity, nick_name, liveId, avatar);
        AnimationUtil.startAnimation(toastView.get(), R.anim.anim_inapp_toast_enter, 0, null);
        startAutoDismiss();
        //绑定bundle
        toastView.get().setTag(bundle);
    }

    /**
     * Chains each banner's exit animation to dismissToast so the next queued push appears only
     * after the current one has left.
     */
    private Animation.AnimationListener exitListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            dismissToast();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void startAutoDismiss() {
        // Emits once after 4000 ms on the main thread and starts the exit animation on the banner
        // that is current at that moment.
        dismissTimer = Observable.timer(4000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> AnimationUtil.startAnimation(toastView.get(), R.anim.anim_inapp_toast_exit, 0, exitListener));
    }

    private void cancelAutoDismiss() {
        if (dismissTimer != null && !dismissTimer.isDisposed()) {
            dismissTimer.dispose();
            dismissTimer = null;
        }
    }


    /**
     * Fills the banner with the avatar, the "push_message" text and a go button for the given live
     * id. It returns if the view has already been collected.
     */
    private void bindToastView(Context context, String message, String liveId, String avatar) {
        if (toastView == null || toastView.get() == null) {
            return;
        }
        SimpleDraweeView avatarView = (SimpleDraweeView) toastView.get().findViewById(R.id.notify_avatar);
        DLImageLoader.loadDefaultAvatar(avatarView, avatar);
        TextView messageView = (TextView) toastView.get().findViewById(R.id.notify_text);
        TextViewUtil.setTextOrEmpty(messageView, message);
        TextView go = (TextView) toastView.get().findViewById(R.id.notify_go);
        if (go != null) {
            go.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("liveid", liveId);
                bundle.putString("avatar", avatar);
                bundle.putInt("type", 1);
                bundle.putInt("push_rebuild", 1);
                Intent intent = new Intent(context, RoomAudienceActivity.class);
                // NEW_TASK is set because the click is handled through the stored Context, and
                // CLEAR_TOP removes activities above an existing room screen in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                context.startActivity(intent);
                dismissToast();
                cancelAutoDismiss();
            });
        }


    }
}
