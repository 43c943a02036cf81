/*
 * A vertical tab made of a title text and an indicator image, inflated into itself, with the
 * maximum width handed on to LimitedWidthLinearLayout. The title is set and read through the text
 * view, and setActive only toggles the indicator.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.util.TextViewUtil;

public class VideoSourceTabView extends LimitedWidthLinearLayout {
    @BindView(R.id.video_tab)
    TextView mTab;
    @BindView(R.id.video_ind)
    ImageView mInd;

    public VideoSourceTabView(Context context, int maxWidth) {
        super(context, maxWidth);
        setOrientation(VERTICAL);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_video_pager_tab, this, true);
        // Binding must follow inflation, because mTab and mInd exist only in the inflated content.
        ButterKnife.bind(this, contentView);
    }

    @Override
    public void setTitle(String title) {
        TextViewUtil.setTextOrEmpty(mTab, title);
    }

    @Override
    public String getTitle() {
        return mTab.getText().toString();
    }

    @Override
    public void setActive(boolean active) {
        // INVISIBLE keeps the indicator's space, so the tab's height stays the same as it switches
        // between active and inactive.
        mInd.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }
}
