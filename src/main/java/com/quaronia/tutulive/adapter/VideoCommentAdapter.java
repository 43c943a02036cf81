/*
 * Shows video comments in a RecyclerView, each row with an avatar, the author's name, a relative
 * time and the text. A comment that replies to someone shows the localized reply-to prefix, then
 * the replied user's name, then the text, with the name part coloured white. Row taps go to the
 * base adapter's item click listener and avatar taps go to its item-data listener; both get the
 * position at the moment of the tap.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.VideoCommentResult;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

public class VideoCommentAdapter extends BaseRecyclerAdapter<VideoCommentResult> {
    public VideoCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_detail_comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentHolder commentHolder = (CommentHolder) holder;
        VideoCommentResult comment = items.get(position);

        TextViewUtil.setTextOrEmpty(commentHolder.mName, comment.getLoginname());
        TextViewUtil.setTextOrEmpty(commentHolder.mCreateTime, ViewUtils.timeAgoLocalized(comment.getCreate_at()));
        // An empty or null reply name marks a plain comment, so only its content is shown.
        if (TextUtils.isEmpty(comment.getReply_loginname())) {
            TextViewUtil.setTextOrEmpty(commentHolder.mContent, comment.getContent());
        } else {
            SpannableString ss = new SpannableString(commentHolder.REPLY_TO + comment.getReply_loginname() + " : " + comment.getContent());
            // The span begins right after the prefix and ends after the name and the " : "
            // separator. With the prefix "Reply " and the name "Ann" it covers indices 6 to 12,
            // which is "Ann : ". SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading into
            // text inserted at either edge.
            ss.setSpan(new ForegroundColorSpan(Color.WHITE), commentHolder.REPLY_TO.length(), (commentHolder.REPLY_TO + comment.getReply_loginname() + " : ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText is called on both branches, so a reused holder never keeps the previous
            // comment's styled text.
            commentHolder.mContent.setText(ss);
        }
        commentHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        DLImageLoader.loadDefaultAvatar(commentHolder.mAvatar, comment.getAvatar());
        commentHolder.mAvatar.setOnClickListener(v -> {
            if(onItemDataClickListener != null) {
                // The comment is looked up again from the adapter position at tap time, so the
                // listener gets the item that is now in that slot.
                onItemDataClickListener.onItemDataClick(v, holder.getAdapterPosition(), items.get(holder.getAdapterPosition()));
            }
        });
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        @BindString(R.string.reply_to)
        String REPLY_TO;
        @BindView(R.id.comment_user_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.comment_content)
        TextView mContent;
        @BindView(R.id.comment_name)
        TextView mName;
        @BindView(R.id.comment_time)
        TextView mCreateTime;

        CommentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
