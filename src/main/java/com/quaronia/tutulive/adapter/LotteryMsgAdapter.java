/*
 * Lists lottery messages in a RecyclerView, one LotteryMsgResult per item from the
 * BaseRecyclerAdapter parent. Each new item view is inflated from the message layout, and its four
 * widgets are bound once. Each bind then loads the sender's avatar and writes the name, the
 * message body and a relative time. Both text values are derived from the message's creation time.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.LotteryMsgResult;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

public class LotteryMsgAdapter extends BaseRecyclerAdapter<LotteryMsgResult> {
    public LotteryMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new MsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lottery_msg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LotteryMsgResult m = this.getItem(position);
        // The cast holds because this adapter only ever creates MsgViewHolder instances.
        MsgViewHolder viewHolder = (MsgViewHolder) holder;
        DLImageLoader.loadDefaultAvatar(viewHolder.mAvatar, m.getAvatar());
        // The content is passed through ViewUtils together with the creation time before it is
        // shown, so its displayed text can depend on that time.
        TextViewUtil.setTextOrEmpty(viewHolder.mContent, ViewUtils.replaceDatePlaceholders(m.getContent(), m.getCreate_at()));
        TextViewUtil.setTextOrEmpty(viewHolder.mName, m.getLoginname());
        // The time is shown relative to now rather than as a fixed stamp, so the text is only as
        // current as the last bind.
        TextViewUtil.setTextOrEmpty(viewHolder.mTime, ViewUtils.timeAgoLocalized(m.getCreate_at()));
    }

    static class MsgViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vlm_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.vlm_name)
        TextView mName;
        @BindView(R.id.vlm_content)
        TextView mContent;
        @BindView(R.id.vlm_time)
        TextView mTime;

        MsgViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
