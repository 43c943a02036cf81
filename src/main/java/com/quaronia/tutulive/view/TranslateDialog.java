/*
 * Dialog that shows one chat message's sender and text and can replace the text with a server
 * translation into the device language. It can also close itself and ask the room to open the
 * input box addressed to the sender. setMessage must run before the dialog is first shown, because
 * onCreate replays it after binding and dereferences message.
 */
package com.quaronia.tutulive.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.TranslateResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.IM;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.TextViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TranslateDialog extends Dialog {

    @BindView(R.id.translate_user_name)
    TextView mUserName;

    @BindView(R.id.translate_content)
    TextView mContent;

    private IM message;

    private LoadingDialog2 loadingHelper;

    public TranslateDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    public void setMessage(IM message) {
        this.message = message;
        // The bound TextViews stay null until ButterKnife.bind runs in onCreate, which is why
        // onCreate repeats this call.
        TextViewUtil.setTextOrEmpty(mUserName, message.getLoginname());
        TextViewUtil.setTextOrEmpty(mContent, message.getContent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_translate);

        // Binding must precede setMessage below so that the text goes into real views.
        ButterKnife.bind(this);
        loadingHelper = new LoadingDialog2(getContext());

        setMessage(message);
    }

    @OnClick(R.id.translate_close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.translate)
    public void translate() {
        UserInfo loginUser = AccountManager.getInstance().getUserInfo();
        // The target language is the device locale's language code, for example "en" or "de", not
        // anything taken from the message.
        String targetLanguage = Locale.getDefault().getLanguage();
        loadingHelper.show();
        // The text sent is whatever mContent shows now, so tapping translate again resubmits the
        // already translated text.
        OtherApiClient.getInstance().translate(loginUser.getAccessToken(), mContent.getText().toString(), targetLanguage, new NetSubscriber<TranslateResult>() {
            @Override
            public void handleResult(TranslateResult translateResult) {
                // The loading dialog is dismissed on both the result path and the error path, so
                // it does not outlive the request.
                loadingHelper.dismiss();
                TextViewUtil.setTextOrEmpty(mContent, translateResult.getTranslatedText());
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                loadingHelper.dismiss();
            }
        });
    }

    @OnClick(R.id.translate_review)
    public void review() {
        dismiss();
        // The input event is posted 200 ms after the dismiss, on the main thread.
        Observable.timer(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
            // Replying to one's own message yields an empty atName, and for any other sender their
            // login name is passed along with the event.
            String atName = AccountManager.getInstance().getUserInfo().getLoginId().equals(message.getLoginid()) ?
                    "" : message.getLoginname();
            EventBus.getDefault().post(new RoomEvent("room_show_input", atName));
        });
    }
}
