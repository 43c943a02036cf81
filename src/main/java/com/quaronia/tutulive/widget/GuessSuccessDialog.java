/*
 * Shows a centered prize dialog after a successful guess and lets the user share the result.
 * create stores the prize text and a weak reference to the activity, and onCreate puts the prize
 * into the bound text view. The share button builds a link carrying the user's login id and the
 * prize, then opens a ShareDialog that is created once and reused. The host activity must pass its
 * onActivityResult calls to this dialog so the share dialog receives the platform results.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.login.BaseLogin;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ShareUtil;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ToastUtil;

import java.lang.ref.WeakReference;

public class GuessSuccessDialog extends Dialog {
    @BindView(R.id.guess_succ_prize)
    TextView mPrize;

    private String prize;
    private ShareDialog shareDialog;
    /**
     * Weak so the dialog does not keep a finished activity alive; shareTo does nothing once it has
     * been cleared.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Use this rather than the constructor: the constructor leaves prize and activityRef null, and
     * shareTo then returns at once.
     */
    public static GuessSuccessDialog create(Activity activity, String prize) {
        GuessSuccessDialog dlg = new GuessSuccessDialog(activity, R.style.guessQuestionDialog);
        dlg.prize = prize;
        dlg.activityRef = new WeakReference<>(activity);
        return dlg;
    }

    public GuessSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_guess_success);
        getWindow().setGravity(Gravity.CENTER);
        // The back key closes the dialog, but taps outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        ButterKnife.bind(this);
        // prize was set in create before show ran onCreate, so it is already available here.
        TextViewUtil.setTextOrEmpty(mPrize, prize);
    }

    @OnClick(R.id.guess_succ_close)
    public void onClose() {
        dismiss();
    }

    @OnClick(R.id.guess_succ_share)
    public void shareTo() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Sharing needs a logged-in user for the login id and a live activity to host the share
        // dialog; otherwise the tap is ignored.
        if (userInfo == null || activityRef == null || activityRef.get() == null) {
            return;
        }
        final String title = ShareUtil.getShareTitle(ShareUtil.ShareType.SHARE_GUESS_RESULT);
        final String msg = ShareUtil.getShareText(ShareUtil.ShareType.SHARE_GUESS_RESULT, false);
        final String url = ShareUtil.buildShareUrl(ShareUtil.ShareType.SHARE_GUESS_RESULT, null);
        String query = Uri.parse(url).getQuery();
        // The separator depends on the base URL's query: with no query the link ends
        // "?loginid=<id>&prize=<prize>", and with an existing query it ends
        // "&loginid=<id>&prize=<prize>".
        String realUrl = String.format("%s%sloginid=%s&prize=%s", url,
                                       TextUtils.isEmpty(query) ? "?" : "&", userInfo.getLoginId(), prize);
        Logger.debug("GuessSuccessDialog", "url:" + realUrl);

        // Built once and reused, so later taps show the title, text and link from the first build.
        if (shareDialog == null) {
            shareDialog = new ShareDialog
                    .Builder(activityRef.get())
                    .setShowFacebook(true)
                    .setShowLine(true)
                    .setShowTwitter(true)
                    .setShowGooglePlus(true)
                    .setShareType(ShareUtil.ShareType.SHARE_GUESS_RESULT)
                    .setUrl(userInfo.getLoginId())
                    .setShareContent(title, msg, realUrl)
                    .setListener(new BaseLogin.LoginListener() {
                        @Override
                        public void onSuccess(BaseLogin login, BaseLogin.Platform platform, BaseLogin.Action action) {
                            // Success and failure toasts name the platform through its enum
                            // constant name.
                            ToastUtil.show(TextViewUtil.getStringWithArg(R.string.share_success, platform.name()), true);
                        }

                        @Override
                        public void onError(BaseLogin login, BaseLogin.Platform platform, BaseLogin.Action action,
                                            String errorMsg) {
                            ToastUtil.show(TextViewUtil.getStringWithArg(R.string.share_failed, platform.name()), true);
                        }

                        // Cancelling a share shows no message.
                        @Override
                        public void onCancel2(BaseLogin login, BaseLogin.Platform platform, BaseLogin.Action action) {

                        }
                    })
                    .build();

        }
        shareDialog.show();
    }

    /**
     * Does nothing until the first share tap has created the share dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareDialog != null) {
            shareDialog.forwardActivityResult(requestCode, resultCode, data);
        }
    }


}
