/*
 * Fixed-size loading dialog that shows a progress bar, a message and a cancel control. The
 * constructor inflates and binds the layout and sizes it from two dimension resources, and the
 * setters update progress and text afterwards. Cancelling runs the optional listener and then
 * dismisses, while the back key is swallowed.
 */
package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.util.TextViewUtil;

public class LoadingDialog extends Dialog {

    public interface LoadingCancelListener {
        /**
         * 取消回调
         */
        void onCancel();
    }

    @BindView(R.id.loading_process)
    ProgressBar mProgress;
    @BindView(R.id.loadin_text)
    TextView mContent;

    private LoadingCancelListener cancelListener;

    @BindDimen(R.dimen.video_loading_dlg_width)
    int WIDTH;

    @BindDimen(R.dimen.video_loading_dlg_height)
    int HEIGHT;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public void setCancelListener(LoadingCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Takes a fraction and scales it by 100, truncating, so 0.456 becomes 45 and 1.0 becomes 100.
     */
    public void setProgress(float progress) {
        mProgress.setProgress((int) (progress * 100));
    }

    public void setContentText(String text) {
        TextViewUtil.setTextOrEmpty(mContent, text);
    }

    public void setContentTextRes(int textRes) {
        TextViewUtil.setTextFromRes(mContent, textRes);
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        setContentView(root);
        // WIDTH and HEIGHT are filled only by this bind, so the two sizing lines below must come
        // after it.
        ButterKnife.bind(this, root);
        root.getLayoutParams().width = WIDTH;
        root.getLayoutParams().height = HEIGHT;
    }

    @OnClick(R.id.loading_cancel)
    public void cancelLoading() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        // Dismisses whether or not a listener is set.
        dismiss();
    }

    /**
     * Returning true for the back key consumes it before super sees it; every other key takes the
     * default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //never allow cancel
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
