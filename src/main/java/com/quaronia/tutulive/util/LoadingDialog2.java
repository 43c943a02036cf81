/*
 * Wraps a non-cancelable Dialog that shows a loading layout with an optional message line and can
 * close itself after a timeout. Set the timeout before show(), which starts an RxJava timer on the
 * main thread; dismiss() or another show() disposes the earlier timer. Both show and dismiss do
 * nothing when the app's IS_TEST meta-data flag is true, and show is skipped for an Activity that
 * is finishing. Subclasses change the layout and background through the two protected hooks.
 */
package com.quaronia.tutulive.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quaronia.tutulive.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class LoadingDialog2
{

    private TextView contentText;
    private Dialog dialog;

    private long timeout;

    private Disposable disposable;

    public LoadingDialog2(Context context)
    {
        this(context, "");
    }

    public LoadingDialog2(Context context, int content)
    {
        this(context, context.getString(content));
    }

    public LoadingDialog2(Context context, String content)
    {
        // The hooks run from the constructor, so an override cannot rely on subclass fields. The
        // layout must contain a TextView with the id loading_content.
        dialog = new Dialog(context, R.style.LoadingDialog);
        if (useTransparentBackground()) {
            applyTransparentBackground();
        }
        dialog.setContentView(getLayoutId());
        dialog.setCancelable(false);

        contentText = (TextView) dialog.findViewById(R.id.loading_content);
        setMessage(content);
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    private void applyTransparentBackground()
    {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(R.color.transparent);
    }

    public void setMessage(String content)
    {
        // Null or empty text hides the line, so the constructor without a message shows no text
        // line.
        contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        contentText.setText(content);
    }

    public void show()
    {
        if (ViewUtils.getMetaDataBoolean(dialog.getContext(), "IS_TEST", false)) {
            return;
        }
        if (dialog.getContext() instanceof Activity
                && ((Activity) dialog.getContext()).isFinishing()) {
            return;
        }
        // The timeout is in milliseconds; zero or a negative value keeps the dialog up until
        // dismiss is called.
        if (timeout > 0) {
            scheduleDismiss(timeout);
        }
        dialog.show();
    }

    public void dismiss()
    {
        if (ViewUtils.getMetaDataBoolean(dialog.getContext(), "IS_TEST", false)) {
            return;
        }
        dialog.dismiss();
        cancelTimeout();
    }

    public void setContentVisible(boolean show)
    {
        contentText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isShowing()
    {
        return dialog.isShowing();
    }

    protected int getLayoutId()
    {
        return R.layout.view_loading_dlg;
    }

    protected boolean useTransparentBackground()
    {
        return false;
    }

    private void cancelTimeout()
    {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    // Dismisses the dialog automatically once the timeout has passed
    private void scheduleDismiss(long timeout)
    {
        cancelTimeout();
        disposable = Observable.timer(timeout, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isShowing()) {
                        dismiss();
                    }
                });
    }
}
