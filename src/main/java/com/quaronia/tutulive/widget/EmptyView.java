/*
 * FrameLayout that inflates an icon and a tip text for empty results. Callers set the tip and
 * toggle the whole view with show and hide.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.util.TextViewUtil;

public class EmptyView extends FrameLayout{


    @BindView(R.id.empty_tip) TextView mEmptyTip;
    @BindView(R.id.empty_icon) ImageView mEmptyIcon;

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmptyView(Context context) {
        super(context);
        initView();
    }

    /**
     * Binding must follow inflation, because the fields are found in the inflated children. Both
     * children start visible, so show alone reveals them.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View parent = inflater.inflate(R.layout.view_empty_notify, this, true);
        ButterKnife.bind(this, parent);
        mEmptyIcon.setVisibility(VISIBLE);
        mEmptyTip.setVisibility(VISIBLE);
    }

    /**
     * Only the tip text changes; the icon keeps whatever the layout defines.
     */
    public void setTip(String tip) {
        TextViewUtil.setTextOrEmpty(mEmptyTip, tip);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
