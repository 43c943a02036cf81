/*
 * Provides the short-video behaviour tab of the message list by filling in the hooks of
 * MsgFragment: row layout, message code 1, message key and the unread flag taken from the socket
 * status. getItemView reuses or inflates a row and binds a MsgVideoHolder to it. It then attaches
 * click handlers for the row and the avatar, loads the avatar and a rounded cover, and sets the
 * content text. That text comes from buildContent, which joins an optional reply label, the
 * message body, an optional like placeholder and a relative time, then styles the pieces with
 * spans.
 */
package com.quaronia.tutulive.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.SysMsgResult;
import com.quaronia.tutulive.entity.MsgSocketStatus;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ViewUtils;

public class MsgVideoFragment extends MsgFragment {

    @Override
    int getItemLayout() {
        return R.layout.sys_msg_video_item;
    }

    @Override
    int getMsgCode() {
        return 1;
    }

    @Override
    String getMsgKey() {
        return "shortVideoBehaviorMsg";
    }

    @Override
    View getItemView(SysMsgResult msg, View convertView, ViewGroup parent) {
        MsgVideoHolder holder;
        // A recycled row carries its holder in the tag, so no new inflation or binding is needed.
        // A fresh row is inflated without attaching it to parent, and its holder is stored as the
        // tag for later reuse.
        if (convertView != null && convertView.getTag() != null) {
            holder = (MsgVideoHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(getItemLayout(), parent, false);
            holder = new MsgVideoHolder(convertView);
            convertView.setTag(holder);
        }

        // Handlers are set again on every call so that a recycled row acts on the msg it now
        // shows, not the one it showed before.
        convertView.setOnClickListener(v -> onMessageClick(msg));

        holder.mAvatar.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("login_id", msg.getLoginid());
            bundle.putString("fragment_name", UserProfileFragment.class.getSimpleName());
            ContainerActivity.start(v.getContext(), bundle);
        });

        TextViewUtil.setTextOrEmpty(holder.mName, msg.getLoginname());
        holder.mContent.setText(buildContent(msg, holder));

        DLImageLoader.loadDefaultAvatar(holder.mAvatar, msg.getAvatar());
        DLImageLoader.loadRounded(holder.mCover, msg.getThumbnail(), (float) holder.coverRadius);

        return convertView;
    }

    private SpannableString buildContent(SysMsgResult msg, MsgVideoHolder holder) {

        String time = "    " + ViewUtils.formatRelativeDate(getContext(), Long.valueOf(msg.getCreate_at()));
        String content = msg.getContent() + "  ";
        // Behaviour type 2 prefixes the reply label and type 1 appends a like placeholder. Any
        // other type gets only the body and the time.
        String reply = msg.getBehavior_type() == 2 ? holder.REPLY_TO + ": " : "";
        // placeholder text that gets replaced by the like icon span
        String like = msg.getBehavior_type() == 1 ? "^l^" : "";

        // Worked case: type 1 with body "Nice" and time text T gives "Nice  ^l^" followed by four
        // spaces and T.
        String org = reply + content + like + time;
        SpannableString spannableString = new SpannableString(org);
        // time is always the suffix of org, so lastIndexOf(time) equals org.length() minus
        // time.length(). The styling therefore covers the four spaces and T.
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), org.lastIndexOf(time),
                org.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(holder.TIME_COLOR),
                org.lastIndexOf(time), org.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (like.length() != 0) {
            // lastIndexOf finds the appended placeholder even if the body itself contains "^l^",
            // because the appended one is always the later match. The image replaces exactly those
            // three characters, up to where the time begins.
            spannableString.setSpan(new ImageSpan(getContext(), R.drawable.icon_msg_video_like, ImageSpan.ALIGN_BASELINE),
                    org.lastIndexOf(like), org.lastIndexOf(time), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    void bindHolder(SysMsgResult msg, MsgHolder msgHolder) {
    }

    @Override
    void updateUnread(MsgSocketStatus status) {
        // The tab is marked unread whenever the short-video count is above zero.
        hasUnread = status.getShortVideoMsg() > 0;
    }

    /**
     * ButterKnife fills the view, string and colour fields from the row.
     */
    static class MsgVideoHolder {
        @BindView(R.id.msg_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.msg_cover)
        SimpleDraweeView mCover;
        @BindView(R.id.msg_name)
        TextView mName;
        @BindView(R.id.msg_content)
        TextView mContent;
        @BindString(R.string.reply_to)
        String REPLY_TO;
        @BindColor(R.color.colorPrimary)
        int TIME_COLOR;
        final int coverRadius;

        MsgVideoHolder(View view) {
            ButterKnife.bind(this, view);
            // Converts a 4dp corner radius to pixels once per holder, and getItemView passes it as
            // the cover's rounding radius.
            coverRadius = ScreenUtils.dp2px(view.getContext(), 4);
        }
    }
}
