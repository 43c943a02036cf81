/*
 * Frame layout, not a Dialog, that inflates the red-packet unpacking layout into itself. It shows
 * a status line holding either text supplied by the caller or the preset opening string. getRoot
 * exposes the inflated root frame to callers.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.util.TextViewUtil;

public class UnpackRedPacketDialog extends FrameLayout {
    @BindView(R.id.unpack_state)
    TextView mUnpackState;

    @BindView(R.id.root)
    FrameLayout mRoot;

    @BindString(R.string.opening)
    String OPENING;

    public UnpackRedPacketDialog(Context context) {
        this(context, null);
    }

    public UnpackRedPacketDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnpackRedPacketDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes this view the parent, and the returned view is
        // this, so ButterKnife searches this view for the ids.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_unpack_red_packet, this, true));
    }

    public void showState(String state) {
        TextViewUtil.setTextOrEmpty(mUnpackState, state);
    }

    public void showOpening() {
        TextViewUtil.setTextOrEmpty(mUnpackState, OPENING);
    }

    public FrameLayout getRoot() {
        return mRoot;
    }
}
