package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.SysMsgResult;
import com.quaronia.tutulive.entity.MsgSocketStatus;

/**
 * Message box of live notices, such as a followed host starting a live. A tap opens the host's
 * profile, from where the live can be entered.
 */
public class MsgLiveFragment extends MsgFragment {

    @Override
    int getItemLayout() {
        return R.layout.sys_msg_item;
    }

    @Override
    int getMsgCode() {
        return 0;
    }

    @Override
    String getMsgKey() {
        return "liveVideoMsg";
    }

    @Override
    void bindHolder(SysMsgResult msg, MsgHolder holder) {
        bindCommon(msg, holder);
    }

    @Override
    void updateUnread(MsgSocketStatus status) {
        hasUnread = status.getLiveVideoMsg() > 0;
    }
}
