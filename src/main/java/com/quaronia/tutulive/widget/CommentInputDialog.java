package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.api2.VideoClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.VideoCommentResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ToastUtil;

/**
 * Input bar with the keyboard for writing a comment on a short video, or a reply to one of its
 * comments. Send posts it and hands the stored comment back; closing without sending hands the
 * text back as a draft, and a sent comment clears the draft.
 */
public class CommentInputDialog extends Dialog {
    private VideoCommentResult replyTo;
    private String draft;
    private String videoId;
    private CommentCallback callback;

    private EditText mEdit;
    private TextView mSend;
    private boolean sending;
    private boolean sent;

    private CommentInputDialog(Context context) {
        super(context, R.style.audienceDialog);
    }

    /**
     * The only way to make one. replyTo is null for a new comment on the video; draft is put in the
     * input as it opens.
     */
    public static CommentInputDialog create(Context context, VideoCommentResult replyTo, String draft,
                                            String videoId, CommentCallback callback) {
        CommentInputDialog dialog = new CommentInputDialog(context);
        dialog.replyTo = replyTo;
        dialog.draft = draft;
        dialog.videoId = videoId;
        dialog.callback = callback;
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content view so the keyboard opens together with the dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.dialog_comment_input);
        mEdit = (EditText) findViewById(R.id.comment_edit);
        mSend = (TextView) findViewById(R.id.comment_send);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth(getContext());
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);

        if (replyTo != null) {
            mEdit.setHint(TextViewUtil.getStringWithArg(R.string.reply_to_user, replyTo.getLoginname()));
        }
        if (!TextUtils.isEmpty(draft)) {
            mEdit.setText(draft);
            mEdit.setSelection(draft.length());
        }
        mSend.setOnClickListener(v -> send());
        setOnDismissListener(dialog -> {
            if (callback != null) {
                callback.onDraftSaved(sent ? "" : mEdit.getText().toString());
            }
        });
    }

    /**
     * Blank text sends nothing, and so does a second tap while a send is on its way.
     */
    private void send() {
        final String content = mEdit.getText().toString().trim();
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (TextUtils.isEmpty(content) || sending || userInfo == null) {
            return;
        }
        sending = true;
        mSend.setEnabled(false);
        NetSubscriber<VideoCommentResult> subscriber = new NetSubscriber<VideoCommentResult>() {
            @Override
            public void handleResult(VideoCommentResult result) {
                sending = false;
                sent = true;
                if (callback != null) {
                    callback.onCommentSent(result);
                }
                dismiss();
            }

            @Override
            public void handleError(DLNetException exception, ResultCallback resultCallback) {
                Logger.error("CommentInputDialog", exception.getErrorMsg());
                sending = false;
                if (isShowing()) {
                    mSend.setEnabled(true);
                }
                ToastUtil.show(R.string.def_failed_req, true);
            }
        };
        if (replyTo == null) {
            VideoClient.getInstance().saveShortVideoComment(userInfo.getAccessToken(), videoId, content, subscriber);
        } else {
            // The second argument is the video's id: replies are stored on the video, naming the
            // user they answer.
            VideoClient.getInstance().saveShortVideoReply(userInfo.getAccessToken(), videoId,
                    replyTo.getLoginid(), replyTo.getLoginname(), content, subscriber);
        }
    }

    public interface CommentCallback {
        /**
         * The input's text when the dialog closes; empty after a comment was sent.
         */
        void onDraftSaved(String draft);

        void onCommentSent(VideoCommentResult comment);
    }
}
