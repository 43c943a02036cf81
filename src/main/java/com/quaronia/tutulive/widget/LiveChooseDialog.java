/*
 * Bottom-sheet dialog that offers two choices, live or video, and reports the pick to a
 * LiveTypeListener given at creation, while the cancel control dismisses it. setupContent inflates
 * the layout and binds the views and click handlers, then hides the video controls below API 20.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.util.ViewUtils;

import java.util.List;

public class LiveChooseDialog extends BaseBottomSheetDialog {
    public interface LiveTypeListener {
        void onTypeChosen(LiveType type);
    }

    public enum LiveType {
        LIVE,
        VIDEO
    }

    @BindViews({R.id.choose_video_text, R.id.choose_video_icon})
    List<View> mChooseVideo;
    private LiveTypeListener listener;

    /**
     * Private, so newInstance is the only way to create the dialog, and the listener is set right
     * after construction.
     */
    private LiveChooseDialog(Context context) {
        super(context);
    }

    public static LiveChooseDialog newInstance(Context context, LiveTypeListener listener) {
        LiveChooseDialog dialog = new LiveChooseDialog(context);
        dialog.setListener(listener);
        return dialog;
    }

    private void setListener(LiveTypeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.choose_live_dialog);
        // Must follow setContentView, because binding looks up views in the content that was just
        // set.
        ButterKnife.bind(this);

        // The video text and icon switch together: VISIBLE when SDK_INT is 20 or more, GONE
        // otherwise.
        ButterKnife.apply(mChooseVideo, ViewUtils.VISIBILITY_SETTER, Build.VERSION.SDK_INT >= 20 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.choose_live_text, R.id.choose_live_icon})
    void chooseLive() {
        // With no listener the choice is dropped. Choosing does not dismiss the dialog; only
        // cancel does.
        if (listener != null) {
            listener.onTypeChosen(LiveType.LIVE);
        }
    }

    @OnClick({R.id.choose_video_text, R.id.choose_video_icon})
    void chooseVideo() {
        if (listener != null) {
            listener.onTypeChosen(LiveType.VIDEO);
        }
    }

    @OnClick(R.id.cancel_choose)
    void cancelChoose() {
        dismiss();
    }
}
