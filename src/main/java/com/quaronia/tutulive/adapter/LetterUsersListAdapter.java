/*
 * Shows the list of message conversations in a RecyclerView, one Resource per row. setItems swaps
 * in a list and redraws everything. onBindViewHolder fills the name, avatar, latest message,
 * either a relative time or a broadcast label, level badge, gender icon and unread dot, then
 * forwards row and delete taps to the listener. The broadcast tip text is read once in the
 * constructor and matched against the first row's latest message while showBroadcast is on.
 */
package com.quaronia.tutulive.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.Resource;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.List;

public class LetterUsersListAdapter extends RecyclerView.Adapter<LetterUsersListAdapter.LetterHolder> {
    private List<Resource> items;
    private boolean showBroadcast;
    private String broadcastTip;

    /**
     * May be null, in which case rows are bound without any click handlers.
     */
    private OnItemActionListener listener;

    public LetterUsersListAdapter(OnItemActionListener listener) {
        this.listener = listener;
        this.broadcastTip = DeeliveApplication.getInstance().getBaseContext().getResources().getString(R.string.letter_broadcast_tip);

    }

    public Resource getItem(int position) {
        // Requires setItems to have run with a list that holds position; the stored entry is
        // returned through its copy() method.
        return items.get(position).copy();
    }

    /**
     * Only read during binding, so rows already on screen change only after a refresh such as
     * setItems.
     */
    public void setShowBroadcast(boolean flag) {
        this.showBroadcast = flag;
    }

    public void setItems(List<Resource> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public LetterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LetterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_talk_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final LetterHolder holder, final int position) {
        Resource letter = items.get(position);
        TextViewUtil.setTextOrEmpty(holder.mName, letter.getLoginName());
        DLImageLoader.loadDefaultAvatar(holder.mAvatar, letter.getAvatar());
        TextViewUtil.setTextOrEmpty(holder.mContent, letter.getLatestMessage());
        // The broadcast layout applies to row 0 only and needs an exact text match; the first
        // row's latest message must be non-null here while the flag is on.
        if (showBroadcast && position == 0 && letter.getLatestMessage().equals(broadcastTip)) {
            // INVISIBLE keeps the time's space in the layout, while the other branch removes the
            // broadcast label entirely with GONE.
            holder.mTime.setVisibility(View.INVISIBLE);
            holder.mTalkVJ.setVisibility(View.VISIBLE);
        } else {
            holder.mTime.setVisibility(View.VISIBLE);
            holder.mTalkVJ.setVisibility(View.GONE);
            TextViewUtil.setTextOrEmpty(holder.mTime, ViewUtils.formatRelativeDate(holder.mTime.getContext(), letter.getUptime()));
        }
        // Caps the name at a quarter of the current row width, e.g. a 1080 px row allows 270 px;
        // before the row is laid out its width reads 0.
        holder.mName.setMaxWidth(holder.itemView.getWidth() / 4);
        holder.mLevel.setVisibility(View.VISIBLE);
        TextViewUtil.setLevelBadge(letter.getLevel(), holder.mLevel);
        TextViewUtil.setGenderIcon(holder.mSex, letter.getSex());
        // A read value of 0 marks the conversation unread and shows the dot; any other value hides
        // it.
        holder.mTip.setVisibility(letter.getRead() != 0 ? View.GONE : View.VISIBLE);
        if (listener != null) {
            // The row tap reads the holder's position at tap time, while the delete tap reports
            // the position captured at bind time.
            holder.mSurfaceRoot.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
            holder.mDelete.setOnClickListener(v -> listener.onDelete(position));
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.sizeOf(items);
    }

    static class LetterHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.talk_time)
        TextView mTime;
        @BindView(R.id.talk_tip)
        View mTip;
        @BindView(R.id.talk_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.talk_name)
        TextView mName;
        @BindView(R.id.talk_content)
        TextView mContent;
        @BindView(R.id.host_sex)
        ImageView mSex;
        @BindView(R.id.host_level)
        TextView mLevel;
        @BindView(R.id.item_del)
        TextView mDelete;
        @BindView(R.id.surface_root)
        RelativeLayout mSurfaceRoot;
        @BindView(R.id.talk_broadcast)
        TextView mTalkVJ;

        LetterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public interface OnItemActionListener extends BaseRecyclerAdapter.OnItemClickListener {
        void onDelete(int position);
    }
}
