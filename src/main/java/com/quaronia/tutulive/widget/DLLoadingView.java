/*
 * Shows a full-size overlay for a list or page in one of four states: loading (spinning icon), no
 * network (error icon plus retry button), no data (error icon, no button), or completed (hidden).
 * Default texts come from bound string resources, and XML attributes or the setters can override
 * them. The view is inflated and bound in init, so the ButterKnife fields are usable only after
 * construction. Callers drive it through setState; a tap on the retry button checks connectivity
 * before calling the registered RetryListener. While visible, the view swallows every touch so the
 * content beneath cannot be used.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.util.AnimationUtil;
import com.quaronia.tutulive.util.NetworkUtil;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.TextViewUtil;

public class DLLoadingView extends ConstraintLayout implements View.OnTouchListener {


    /**
     * Injected by the generated binding during init, before the attribute values are read; used as
     * the fallback background color.
     */
    @BindColor(R.color.colorBackground) int DEFAULT_BG;
    @BindString(R.string.def_no_net) String NET_ERROR;
    @BindString(R.string.def_no_data) String DATA_ERROR;
    @BindString(R.string.def_failed_req) String FAILED_REQ;
    @BindString(R.string.def_loading) String LOADING_DES;
    @BindString(R.string.retry) String RETRY;

    @BindView(R.id.loading_icon)
    ImageView mLoadingIcon;
    @BindView(R.id.loading_state)
    TextView mStateText;
    @BindView(R.id.loading_error_icon)
    ImageView mErrorIcon;
    @BindView(R.id.retry_btn) TextView mRetryBtn;

    public interface RetryListener {
        void onRetry();
    }

    public enum LoadingState {
        NO_NET,
        NO_DATA,
        LOADING,
        COMPLETED
    }

    /**
     * Current state texts shown by setState; they start from the resource defaults and may be
     * replaced by XML attributes or setters.
     */
    private String noDataText;
    private String noNetText;
    private String loadingText;
    RetryListener retryListener;

    public DLLoadingView(Context context) {
        this(context, null);
    }

    public DLLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DLLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflation and binding must come first, because the default texts and mRetryBtn are only
     * filled in by ButterKnife.bind. Attributes are read by index from the DLLoadingView
     * styleable, and an empty or missing string attribute keeps the resource default.
     */
    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this, true);
        ButterKnife.bind(this, view);

        noDataText = DATA_ERROR;
        // The no-network message defaults to the failed-request string; NET_ERROR is used only for
        // the offline toast in retry.
        noNetText = FAILED_REQ;
        loadingText = LOADING_DES;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DLLoadingView);

            String noDataAttr = array.getString(0);
            String noNetAttr = array.getString(1);
            String loadingAttr = array.getString(3);
            int bgColor = array.getColor(2, DEFAULT_BG);
            int btnBg = array.getResourceId(4, R.drawable.btn_primary);

            mRetryBtn.setBackgroundResource(btnBg);
            setBackgroundColor(bgColor);

            if (!TextUtils.isEmpty(noDataAttr)) {
                noDataText = noDataAttr;
            }
            if (!TextUtils.isEmpty(noNetAttr)) {
                noNetText = noNetAttr;
            }
            if (!TextUtils.isEmpty(loadingAttr)) {
                loadingText = loadingAttr;
            }
            // Recycling returns the TypedArray to the framework pool; it must not be read after
            // this call.
            array.recycle();
        }
        setOnTouchListener(this);
    }

    public void setRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    /**
     * New texts are applied only on the next matching setState call; the text already on screen is
     * not updated.
     */
    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoNetText(String text) {
        noNetText = text;
    }

    public void setLoadingText(String text) {
        loadingText = text;
    }

    /**
     * A null state throws NullPointerException, because switching on an enum dereferences it.
     */
    public void setState(LoadingState state) {
        switch (state) {
            case NO_NET: {
                showErrorState();
                setRetryText(RETRY);
                TextViewUtil.setTextOrEmpty(mStateText, noNetText);
                break;
            }
            case NO_DATA: {
                showErrorState();
                // An empty string hides the retry button, so the no-data state offers no retry.
                setRetryText("");
                TextViewUtil.setTextOrEmpty(mStateText, noDataText);
                break;
            }
            case LOADING: {
                setRetryText("");
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                }
                if (mErrorIcon.getVisibility() != GONE) {
                    mErrorIcon.setVisibility(GONE);
                }

                // The animation starts only on the change from hidden to visible, so calling
                // LOADING repeatedly does not restart the rotation.
                if (mLoadingIcon.getVisibility() != VISIBLE) {
                    mLoadingIcon.setVisibility(VISIBLE);
                    AnimationUtil.startAnimation(mLoadingIcon, R.anim.anim_rotation, 0L, null);
                }
                TextViewUtil.setTextOrEmpty(mStateText, loadingText);
                break;
            }
            case COMPLETED: {
                hideLoadingIcon();
                if (mErrorIcon.getVisibility() != GONE) {
                    setVisibility(GONE);
                }
                if (getVisibility() != GONE) {
                    setVisibility(GONE);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void showErrorState() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        if (mErrorIcon.getVisibility() != VISIBLE) {
            mErrorIcon.setVisibility(VISIBLE);
        }

        hideLoadingIcon();
    }

    /**
     * The animation is cleared before hiding, so the rotation does not keep running on a gone
     * view.
     */
    private void hideLoadingIcon() {
        if (mLoadingIcon.getVisibility() != GONE) {
            mLoadingIcon.clearAnimation();
            mLoadingIcon.setVisibility(GONE);
        }
    }

    /**
     * The view is moved to COMPLETED first, so the spinner animation is stopped before the
     * children are detached.
     */
    @Override
    public void removeAllViews() {
        setState(LoadingState.COMPLETED);
        super.removeAllViews();
    }

    @OnClick(R.id.retry_btn)
    public void retry() {
        // When offline, the user gets a toast and the listener is not called; a null listener
        // makes a connected tap do nothing.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtil.show(NET_ERROR, true);
            return;
        }

        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    public String getRetryText() {
        return mRetryBtn.getText().toString();
    }

    /**
     * Both null and an empty string hide the button. The label is reset to the default retry text,
     * so getRetryText still returns a usable label while the button is hidden.
     */
    public void setRetryText(final String text) {
        if (!TextUtils.isEmpty(text)) {
            TextViewUtil.setTextOrEmpty(mRetryBtn, text);
            mRetryBtn.setVisibility(VISIBLE);
        } else {
            TextViewUtil.setTextOrEmpty(mRetryBtn, RETRY);
            mRetryBtn.setVisibility(GONE);
        }
    }

    // Consumes all touches so views underneath are not reachable while shown
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
