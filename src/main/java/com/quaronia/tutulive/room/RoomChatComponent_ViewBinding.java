/*
 * Binds the chat overlay's views and resources into a RoomChatComponent. The constructor finds the
 * chat list, the more-messages notice and the danmaku view under the source view, sends debounced
 * clicks on the notice to clickMoreMsgNotify, and copies a color, six pixel sizes and a string
 * from resources into the target. unbind clears the three view fields and the click listener, and
 * only works once.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

import master.flame.danmaku.ui.widget.DanmakuView;

public class RoomChatComponent_ViewBinding implements Unbinder {
    private RoomChatComponent target;

    /**
     * Kept only so unbind can detach the click listener from the same view.
     */
    private View moreMsgView;

    public RoomChatComponent_ViewBinding(final RoomChatComponent target, View source) {
        this.target = target;

        target.mList = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'mList'", ListView.class);
        // One lookup serves both the field and the click handler; the description string appears
        // in the error thrown when the id is missing.
        View view = Utils.findRequiredView(source, R.id.more_msg, "field 'mMsgNotify' and method 'clickMoreMsgNotify'");
        target.mMsgNotify = Utils.castView(view, R.id.more_msg, "field 'mMsgNotify'", TextView.class);
        moreMsgView = view;
        // The debouncing listener collapses rapid repeated clicks into one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickMoreMsgNotify();
            }
        });
        target.mChatDanmuView = Utils.findRequiredViewAsType(source, R.id.land_danmu_view, "field 'mChatDanmuView'", DanmakuView.class);
        // All colors, sizes and text come from the source view's context, so they follow its
        // configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.USER_NAME_COLOR = ContextCompat.getColor(context, R.color.color_fba902);
        target.PORTRAIT_BOTTOM = res.getDimensionPixelSize(R.dimen.room_chat_bottom);
        target.LAND_BOTTOM = res.getDimensionPixelSize(R.dimen.room_chat_bottom_land);
        target.PORTRAIT_LIST_HEIGHT = res.getDimensionPixelSize(R.dimen.room_chat_list_height);
        target.LAND_LIST_HEIGHT = res.getDimensionPixelSize(R.dimen.room_chat_list_height_land);
        target.PORTRAIT_CHAT_WIDTH = res.getDimensionPixelSize(R.dimen.room_chat_view_width);
        target.LAND_CHAT_WIDTH = res.getDimensionPixelSize(R.dimen.room_chat_view_width_land);
        target.SYS_NOTIFY = res.getString(R.string.sys_notify_content);
    }

    @Override
    public void unbind() {
        RoomChatComponent target = this.target;
        // The target is nulled before the fields are cleared, so a second unbind fails at once
        // instead of touching views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mList = null;
        target.mMsgNotify = null;
        target.mChatDanmuView = null;

        moreMsgView.setOnClickListener(null);
        moreMsgView = null;
    }
}
