package com.quaronia.tutulive.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaronia.tutulive.R;

/**
 * Title bar of a screen: a back button (an icon, or a text when one is set), the title, a sub
 * button that is either an image or a text, and a divider. Taps on back and sub go to the
 * screen's OnBarClickListener. The screens draw under a translucent status bar, so the bar pads
 * itself by the status bar height when attached, unless unregister() has taken it out of that or
 * the window is full screen (no status bar shown).
 * Attributes (R.styleable.TitleBar): titleText, subText, subImage, showBack, showDivider.
 */
public class TitleBar extends FrameLayout {
    ImageView mTitleBack;
    TextView mTitleText;
    TextView mTitleSub;
    View mTitleDivider;
    ImageView mImgSub;
    TextView mTextBack;

    private OnBarClickListener listener;
    private SubType subType = SubType.IMG;
    private String backText;
    private int backVisibility = VISIBLE;
    private boolean fitStatusBar = true;
    private boolean statusBarOffsetApplied;

    /**
     * Which sub button shows: the image (title_done) or the text (title_sub).
     */
    public enum SubType {
        IMG, TEXT
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View content = LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        ButterKnife.bind(this, content);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        String title = ta.getString(R.styleable.TitleBar_titleText);
        String subText = ta.getString(R.styleable.TitleBar_subText);
        int subImage = ta.getResourceId(R.styleable.TitleBar_subImage, 0);
        boolean showBack = ta.getBoolean(R.styleable.TitleBar_showBack, true);
        boolean showDivider = ta.getBoolean(R.styleable.TitleBar_showDivider, true);
        ta.recycle();

        if (title != null) {
            mTitleText.setText(title);
        }
        if (subText != null) {
            mTitleSub.setText(subText);
        }
        if (subImage != 0) {
            mImgSub.setImageResource(subImage);
        }
        // A text-only bar starts on the text; with an image, the text waits for setSubType(TEXT).
        setSubType(subImage == 0 && !TextUtils.isEmpty(subText) ? SubType.TEXT : SubType.IMG);
        mTitleDivider.setVisibility(showDivider ? VISIBLE : GONE);
        setBackVisibility(showBack ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied once, on the first attach, when the layout params are known.
        if (fitStatusBar && !statusBarOffsetApplied && !isWindowFullscreen()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.applyStatusBarOffset(getContext(), this);
            statusBarOffsetApplied = true;
        }
    }

    private boolean isWindowFullscreen() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * Takes the bar out of the status bar fitting, for bars that do not sit at the top of the
     * window. An offset already applied is removed.
     */
    public void unregister() {
        fitStatusBar = false;
        if (statusBarOffsetApplied) {
            StatusBarHelper.removeStatusBarOffset(getContext(), this);
            statusBarOffsetApplied = false;
        }
    }

    public void setOnWidgetClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public String getTitle() {
        return mTitleText.getText().toString();
    }

    public TextView getTitleSub() {
        return mTitleSub;
    }

    public ImageView getImgSub() {
        return mImgSub;
    }

    public SubType getSubType() {
        return subType;
    }

    public void setSubType(SubType type) {
        this.subType = type;
        mImgSub.setVisibility(type == SubType.IMG ? VISIBLE : GONE);
        mTitleSub.setVisibility(type == SubType.TEXT ? VISIBLE : GONE);
    }

    /**
     * A non-empty text replaces the back icon with that text; null or empty brings the icon back.
     */
    public void setBackText(String text) {
        this.backText = text;
        mTextBack.setText(text);
        updateBack();
    }

    /**
     * Shows or hides whichever back button is in use.
     */
    public void setBackVisibility(int visibility) {
        this.backVisibility = visibility;
        updateBack();
    }

    private void updateBack() {
        boolean useText = !TextUtils.isEmpty(backText);
        mTextBack.setVisibility(useText ? backVisibility : GONE);
        mTitleBack.setVisibility(useText ? GONE : backVisibility);
    }

    void clickBack() {
        if (listener != null) {
            listener.onBackClick();
        }
    }

    void clickSub() {
        if (listener != null) {
            listener.onSubClick();
        }
    }

    /**
     * The image sub button does what the text one does.
     */
    void clickDone() {
        clickSub();
    }

    public interface OnBarClickListener {
        void onBackClick();

        void onSubClick();
    }
}
