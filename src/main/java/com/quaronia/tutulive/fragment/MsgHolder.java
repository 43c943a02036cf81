package com.quaronia.tutulive.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

/**
 * Views of a plain message-center row: the sender's avatar and name, the message text and its
 * time. MsgFragment makes one per row view and keeps it in the row's tag.
 */
public class MsgHolder {
    @BindView(R.id.msg_avatar)
    SimpleDraweeView mAvatar;
    @BindView(R.id.msg_name)
    TextView mName;
    @BindView(R.id.msg_content)
    TextView mContent;
    @BindView(R.id.msg_time)
    TextView mTime;

    MsgHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
