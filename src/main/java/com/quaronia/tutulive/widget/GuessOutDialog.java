/*
 * Dialog that closes itself five seconds after each show, or earlier through its close button. Its
 * share button builds a share link tagged with the signed-in user's login id and opens a
 * ShareDialog. That ShareDialog is created on first use and then reused. The host activity is held
 * weakly, and the host must forward activity results through onActivityResult so the share flow
 * receives them. The share and timer state are kept in fields of this dialog.
 */
package com.quaronia.tutulive.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.login.BaseLogin;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ShareUtil;
import com.quaronia.tutulive.util.ShareUtil.ShareType;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.TextViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class GuessOutDialog extends Dialog {

    /**
     * Held weakly so the dialog does not keep a finished activity alive; it is set only by
     * newInstance.
     */
    private WeakReference<Activity> activityRef;
    private ShareDialog shareDialog;
    private Disposable timer;


    public GuessOutDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Use this factory instead of the constructor; otherwise activityRef stays null and onShare
     * does nothing.
     */
    public static GuessOutDialog newInstance(Activity host, Bundle bundle) {
        GuessOutDialog dialog = new GuessOutDialog(host, R.style.guessQuestionDialog);
        dialog.activityRef = new WeakReference<>(host);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guess_out);
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);
    }

    /**
     * Each show restarts the auto-dismiss countdown.
     */
    @Override
    public void show() {
        super.show();
        startTimer();
    }

    @OnClick(R.id.guess_out_close)
    public void onClose() {
        dismiss();
    }

    @OnClick(R.id.guess_out_share)
    public void onShare() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Sharing is quietly skipped when no one is signed in or the host activity is gone.
        if (userInfo == null || activityRef == null || activityRef.get() == null) { return; }

        // build share url & share content
        String shareTitle = ShareUtil.getShareTitle(ShareType.SHARE_GUESS_RESULT);
        String shareContent = ShareUtil.getShareText(ShareType.SHARE_GUESS_RESULT, false);
        String shareUrl = ShareUtil.buildShareUrl(ShareType.SHARE_GUESS_RESULT, null);
        String query = Uri.parse(shareUrl).getQuery();
        // Appends the login id with the right separator, for example base gives base?loginid=42,
        // while base?a=1 gives base?a=1&loginid=42.
        String wrapperShareUrl = String.format("%s%s"+"loginid=%s",
                shareUrl, TextUtils.isEmpty(query) ? "?" : "&", userInfo.getLoginId());

        // Created only once, so the title, text and link from the first tap are reused for later
        // taps.
        if (shareDialog == null) {
            shareDialog = new ShareDialog.Builder(activityRef.get())
                    .setShowFacebook(true)
                    .setShowLine(true)
                    .setShowTwitter(true)
                    .setShowGooglePlus(true)
                    .setShareType(ShareType.SHARE_GUESS)
                    .setUrl(userInfo.getLoginId())
                    .setShareContent(shareTitle, shareContent, wrapperShareUrl)
                    .setListener(new BaseLogin.LoginListener() {
                        @Override
                        public void onSuccess(BaseLogin login, BaseLogin.Platform platform, BaseLogin.Action action) {
                            ToastUtil.show(TextViewUtil.getStringWithArg(R.string.share_success, platform.name()), true);
                        }

                        @Override
                        public void onError(BaseLogin login, BaseLogin.Platform platform, BaseLogin.Action action, String errorMessage) {
                            ToastUtil.show(TextViewUtil.getStringWithArg(R.string.share_failed, platform.name()), true);
                        }

                        @Override
                        public void onCancel2(BaseLogin login, BaseLogin.Platform platform, BaseLogin.Action action) {

                        }
                    })
                    .build();
        }
        shareDialog.show();
    }

    /**
     * The host activity must call this from its own onActivityResult; before the first share it
     * does nothing.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (shareDialog != null) {
            shareDialog.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Disposing the pending timer stops an older countdown from dismissing a dialog that was shown
     * again.
     */
    private void cancelTimer() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
            timer = null;
        }
    }

    // Dismisses the dialog automatically after five seconds
    private void startTimer() {
        // Any previous timer is cancelled first, so repeated shows never stack several countdowns.
        cancelTimer();
        timer = Observable.timer(5000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // The timer fires on the main thread; the isShowing check skips a dialog that
                    // was already closed.
                    if (isShowing()) {
                        dismiss();
                    }
                });
    }
}
