package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.SysMsgResult;
import com.quaronia.tutulive.entity.MsgSocketStatus;

/**
 * Message box of notices about the user, such as a new follower. A tap opens the profile of the
 * user the notice is about.
 */
public class MsgPersonalFragment extends MsgFragment {

    @Override
    int getItemLayout() {
        return R.layout.sys_msg_item;
    }

    @Override
    int getMsgCode() {
        return 3;
    }

    @Override
    String getMsgKey() {
        return "myMsg";
    }

    @Override
    void bindHolder(SysMsgResult msg, MsgHolder holder) {
        bindCommon(msg, holder);
    }

    @Override
    void updateUnread(MsgSocketStatus status) {
        hasUnread = status.getMyMsg() > 0;
    }
}
