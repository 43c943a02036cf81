/*
 * Fills a MsgHolder's avatar, name, content and time fields from one row view, and nulls them
 * again in unbind, which throws on its second call.
 */
package com.quaronia.tutulive.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

/**
 * Binds a plain message row's views to its MsgHolder.
 */
public class MsgHolder_ViewBinding implements Unbinder {
    private MsgHolder target;

    public MsgHolder_ViewBinding(MsgHolder target, View source) {
        this.target = target;

        // Throws if the row layout lacks this id or the view is not a SimpleDraweeView.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.msg_avatar, "field 'mAvatar'", SimpleDraweeView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.msg_name, "field 'mName'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.msg_content, "field 'mContent'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.msg_time, "field 'mTime'", TextView.class);
    }

    @Override
    public void unbind() {
        MsgHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated unbind fails at the check above.
        this.target = null;

        target.mAvatar = null;
        target.mName = null;
        target.mContent = null;
        target.mTime = null;
    }
}
