/*
 * Looks up a MsgVideoHolder's avatar, cover, name and content views by id in a row view and fills
 * its reply label and time colour from resources. The constructor writes every bound field
 * straight into the holder. unbind then clears only the four view fields, and it can run once per
 * binding.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class MsgVideoFragment$MsgVideoHolder_ViewBinding implements Unbinder {
    private MsgVideoFragment.MsgVideoHolder target;

    public MsgVideoFragment$MsgVideoHolder_ViewBinding(MsgVideoFragment.MsgVideoHolder target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent from the row or the view has another type, and the
        // quoted field name identifies the failing field in that error.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.msg_avatar, "field 'mAvatar'", SimpleDraweeView.class);
        target.mCover = Utils.findRequiredViewAsType(source, R.id.msg_cover, "field 'mCover'", SimpleDraweeView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.msg_name, "field 'mName'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.msg_content, "field 'mContent'", TextView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        target.TIME_COLOR = ContextCompat.getColor(context, R.color.colorPrimary);
        target.REPLY_TO = res.getString(R.string.reply_to);
    }

    @Override
    public void unbind() {
        MsgVideoFragment.MsgVideoHolder target = this.target;
        // Nulling target after the first call makes any second call throw here. The reply string
        // and colour are left on the holder because they are plain values, not views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatar = null;
        target.mCover = null;
        target.mName = null;
        target.mContent = null;
    }
}
