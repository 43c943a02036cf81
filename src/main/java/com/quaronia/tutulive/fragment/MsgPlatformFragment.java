package com.quaronia.tutulive.fragment;

import android.text.TextUtils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.SysMsgResult;
import com.quaronia.tutulive.entity.MsgSocketStatus;
import com.quaronia.tutulive.util.TextViewUtil;

/**
 * Message box of the platform's notices. A notice has no sending user, so the row names the
 * platform instead, and a tap does nothing.
 */
public class MsgPlatformFragment extends MsgFragment {

    @Override
    int getItemLayout() {
        return R.layout.sys_msg_item;
    }

    @Override
    int getMsgCode() {
        return 2;
    }

    @Override
    String getMsgKey() {
        return "platformMsg";
    }

    @Override
    void bindHolder(SysMsgResult msg, MsgHolder holder) {
        bindCommon(msg, holder);
        if (TextUtils.isEmpty(msg.getLoginname())) {
            TextViewUtil.setTextOrEmpty(holder.mName, holder.mName.getContext().getString(R.string.msg_platform_sender));
        }
    }

    @Override
    void updateUnread(MsgSocketStatus status) {
        hasUnread = status.getPlatformMsg() > 0;
    }
}
