/*
 * Shows a private conversation as one list of rows with three display types: 0 is a message
 * bubble, 1 a time tip (TalkTime) and 2 a block tip (TalkBlock). The tips are extra LetterMessage
 * rows mixed into items. appendMessages and prependMessages pass the incoming list through
 * insertTipsAndBlocks before adding it: findTimeAnchor reads the nearest existing time tip at that
 * edge, insertTimeTips places new tips, and insertBlocks puts a block tip after each message with
 * status 3 or 4. updateMessage changes one stored message in place and may add a block tip after
 * it, and onBindViewHolder draws each row by its display type.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.os.Bundle;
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
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.LetterMessage;
import com.quaronia.tutulive.dldb.entity.Resource;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.entity.TalkBlock;
import com.quaronia.tutulive.entity.TalkTime;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.fragment.UserProfileFragment;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AnimationUtil;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TalkAdapter extends BaseRecyclerAdapter<LetterMessage> {
    /**
     * Supplies the avatar for messages not sent by the logged-in user; until it is set, those rows
     * load no avatar.
     */
    private Resource partner;
    private ResendListener resendListener;

    /**
     * Read once from resources and shown on block tips whose status is 4.
     */
    private String rejectMessage;

    public TalkAdapter(Context context, ResendListener listener) {
        super(context);
        this.resendListener = listener;
        this.items = new ArrayList<>();
        this.rejectMessage = context.getResources().getString(R.string.reject_message);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's display type, so onCreateViewHolder and onBindViewHolder both
        // dispatch on the same values 0, 1 and 2.
        return items.get(position).getDisplayType();
    }

    public void setPartner(Resource r) {
        this.partner = r;
    }

    /**
     * Returns the first row with display type 0, scanning from the top, or null when the list is
     * empty or has none.
     */
    public LetterMessage findSendingMessage() {
        if (ListUtils.sizeOf(items) == 0)
            return null;

        LetterMessage msg = null;
        for (LetterMessage m : items) {
            if (m.getDisplayType() == 0) {
                msg = m;
                break;
            }
        }

        return msg;
    }

    public void appendMessages(List<LetterMessage> targets) {
        // Tips and blocks are added to targets itself, so the caller's list gains rows and
        // targets.size() below counts them in the inserted range.
        insertTipsAndBlocks(targets, true);

        int start = items.size();

        items.addAll(targets);
        notifyItemRangeInserted(start, targets.size());
    }

    public void prependMessages(List<LetterMessage> targets) {
        insertTipsAndBlocks(targets, false);

        // Same in-place insertion as appendMessages, but anchored to the topmost existing time tip
        // and inserted at index 0.
        items.addAll(0, targets);
        notifyItemRangeInserted(0, targets.size());
    }

    public void clearMessages() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public void updateMessage(LetterMessage target) {
        // Found by equals(), so target may be a different instance for the same message; only
        // display type and status are copied onto the stored one.
        int index = items.indexOf(target);
        if (index == -1)
            return;

        LetterMessage original = items.get(index);
        original.setDisplayType(target.getDisplayType());
        original.setStatus(target.getStatus());
        // Status 3 or 4 adds a block tip after the message unless one follows already.
        if (original.getStatus() == 3 || original.getStatus() == 4) {
            if (index == items.size() - 1 || (index < items.size() - 1 && items.get(index + 1).getDisplayType() != 2)) {
                TalkBlock block = new TalkBlock();
                block.setStatus(original.getStatus());
                items.add(index + 1, block);

                notifyItemRangeChanged(index, items.size());
            } else {
                notifyItemChanged(index);
            }
        }else {
            notifyItemChanged(index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 1 and 2 share the tip layout, and any unknown type falls back to the letter
        // layout, so every path sets holder.
        switch (viewType) {
            case 0:
                View letterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_letter_item, parent, false);
                holder = new LetterHolder(letterView);
                break;
            case 1:
                View timeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_talk_tip_item, parent, false);
                holder = new TimeHolder(timeView);
                break;
            case 2:
                View tipView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_talk_tip_item, parent, false);
                holder = new BlockHolder(tipView);
                break;
            default:
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_letter_item, parent, false);
                holder = new LetterHolder(defaultView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        LetterMessage message = items.get(position);
        switch (getItemViewType(position)) {
            case 0: {
                LetterHolder holder = (LetterHolder) viewHolder;
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                final RelativeLayout.LayoutParams avatarParam = (RelativeLayout.LayoutParams) holder.mAvatar.getLayoutParams();
                final RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams) holder.mContent.getLayoutParams();
                // A message is drawn as the user's own when its sender id equals the login id.
                // Alignment rules are set or cleared with 0 in both branches because recycled
                // holders switch between own and partner rows.
                if (userInfo.getLoginId().equals(message.getSenderid())) {
                    avatarParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    avatarParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);

                    contentParam.addRule(RelativeLayout.RIGHT_OF, 0);
                    contentParam.addRule(RelativeLayout.LEFT_OF, holder.mAvatar.getId());

                    holder.mContent.setBackgroundResource(R.drawable.icon_chat_me_bg);

                    // The tag carries the message bound right now, so the one listener added below
                    // resends whatever the holder currently shows, not the message it first
                    // showed.
                    holder.mFlag.setTag(message);
                    DLImageLoader.loadDefaultAvatar(holder.mAvatar, userInfo.getAvatar());
                    // Guarded so that rebinding a recycled holder does not stack another listener
                    // each time.
                    if (!holder.mFlag.hasOnClickListeners()) {
                        holder.mFlag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LetterMessage message = (LetterMessage) v.getTag();
                                if (resendListener != null) {
                                    resendListener.onResend(message);
                                }
                            }
                        });
                    }

                    // Status 0 spins the sending icon and 1 clears it. Statuses 2 to 4 show the
                    // failed icon, which the flag listener turns into a resend. Any other status
                    // leaves the flag as the previous bind left it.
                    switch (message.getStatus()) {
                        case 0: {
                            AnimationUtil.startAnimation(holder.mFlag, R.anim.anim_rotation, 0L, null);
                            holder.mFlag.setImageResource(R.drawable.flag_sending);
                            break;
                        }
                        case 1: {
                            holder.mFlag.clearAnimation();
                            holder.mFlag.setImageResource(0);
                            break;
                        }
                        case 2:
                        case 3:
                        case 4: {
                            holder.mFlag.clearAnimation();
                            holder.mFlag.setImageResource(R.drawable.flag_send_failed);
                            break;
                        }
                    }
                } else {
                    avatarParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    avatarParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    contentParam.addRule(RelativeLayout.RIGHT_OF, holder.mAvatar.getId());
                    contentParam.addRule(RelativeLayout.LEFT_OF, 0);

                    holder.mContent.setBackgroundResource(R.drawable.icon_chat_user_bg);

                    holder.mFlag.clearAnimation();
                    holder.mFlag.setImageResource(0);
                    if (partner != null) {
                        DLImageLoader.loadDefaultAvatar(holder.mAvatar, partner.getAvatar());
                    }
                }
                // Added once per holder. It looks up the row by adapter position at click time and
                // posts a change_fragment event for the profile of that row's sender, for own and
                // partner messages alike.
                if (!holder.mAvatar.hasOnClickListeners()) {
                    holder.mAvatar.setOnClickListener(v -> {
                        LetterMessage sender = items.get(viewHolder.getAdapterPosition());

                        Bundle bundle = new Bundle();
                        bundle.putString("fragment_name", UserProfileFragment.class.getSimpleName());
                        bundle.putString("login_id", sender.getSenderid());
                        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
                    });
                }
                // Only type 0 content is shown as text; every other type shows the unknown-message
                // string.
                if (message.getType() == 0) {
                    TextViewUtil.setTextOrEmpty(holder.mContent, message.getContent());
                } else {
                    TextViewUtil.setTextFromRes(holder.mContent, R.string.unknown_msg_type);
                }
                break;
            }
            case 1: {
                TimeHolder holder = (TimeHolder) viewHolder;
                // Type 1 rows are TalkTime objects, so this cast holds for each row bound here.
                String time = ((TalkTime) message).getTime();
                TextViewUtil.setTextOrEmpty(holder.mTime, time);
                break;
            }
            case 2: {
                BlockHolder holder = (BlockHolder) viewHolder;
                // Status 3 shows an empty tip with no background and status 4 shows the reject
                // message; any other status leaves the recycled view as it was.
                if (message.getStatus() == 3) {
                    TextViewUtil.setTextOrEmpty(holder.mBlockTip, "");
                    holder.mBlockTip.setBackgroundResource(0);
                } else if (message.getStatus() == 4) {
                    TextViewUtil.setTextOrEmpty(holder.mBlockTip, rejectMessage);
                }
                break;
            }
        }
    }

    /**
     * Walks forward from the first row when top is true, and backward from the last row otherwise.
     * It returns the create_at of the first time tip it meets, or 0 when the list is empty or has
     * no tip. Example: rows [tip 09:00, msg, tip 10:00, msg] give 09:00 for top and 10:00 for
     * bottom.
     */
    private long findTimeAnchor(boolean top) {
        if (ListUtils.sizeOf(items) == 0)
            return 0;

        int i = top ? 0 : items.size() - 1;
        long anchor = 0;
        while (true) {
            LetterMessage m = items.get(i);
            if (m.getDisplayType() == 1) {
                anchor = m.getCreate_at();
                break;
            } else {
                if (top) {
                    i++;
                    if (i > items.size() - 1)
                        break;
                } else {
                    i--;
                    if (i < 0)
                        break;
                }
            }
        }

        return anchor;
    }

    /**
     * Inserts TalkTime rows into list in place. A message from today gets a tip when it is more
     * than 5 minutes from the last tip. Older items get one per calendar day. A prepend against
     * a today anchor walks backward from the end, so gaps are measured from the existing top.
     */
    private void insertTimeTips(List<LetterMessage> list, long anchor, boolean top) {
        if (ListUtils.sizeOf(list) == 0)
            return;

        int index = 0;
        boolean reverse = false;
        if (top) {
            // Reverse order is chosen only for a prepend whose anchor falls today.
            index = ViewUtils.isToday(anchor) ? list.size() - 1 : 0;
            reverse = index == list.size() - 1;
        }

        // localAnchor tracks the time of the last tip for today's messages, and dbAnchor tracks
        // the day of the last date tip for older ones.
        long localAnchor = anchor;
        long dbAnchor = 0;
        while (true) {
            TalkTime time = null;
            LetterMessage m = list.get(index);
            if (ViewUtils.isToday(m.getCreate_at())) {
                // Five minutes is 300000 ms. Example: with the anchor at 10:00, a message at 10:03
                // gets no tip, while one at 10:07 gets a 10:07 tip, which becomes the new anchor.
                if (Math.abs(m.getCreate_at() - localAnchor) > 1000 * 60 * 5) {
                    time = new TalkTime(ViewUtils.formatTimeOfDay(context, m.getCreate_at()), m.getCreate_at());
                    localAnchor = m.getCreate_at();
                }
            } else if (!ViewUtils.isSameDay(m.getCreate_at(), dbAnchor)) {
                dbAnchor = m.getCreate_at();
                time = new TalkTime(ViewUtils.formatDate(m.getCreate_at()), m.getCreate_at());
            }

            if (time != null) {
                // The tip takes the message's index and pushes the message one place on. Going
                // forward, index++ then lands on the same message again; the anchor now equals its
                // own time, so the check fails and no second tip is added.
                list.add(index, time);
            }

            if (reverse) {
                index--;
                if (index < 0)
                    break;
            } else {
                index++;
                if (index > list.size() - 1)
                    break;
            }
        }
    }

    private void insertBlocks(List<LetterMessage> list) {
        if (ListUtils.sizeOf(list) == 0)
            return;

        for (int i = 0; i < list.size(); i++) {
            LetterMessage m = list.get(i);
            if (m.getStatus() == 3 || m.getStatus() == 4) {
                TalkBlock block = new TalkBlock();
                block.setStatus(m.getStatus());
                // ++i steps over the block just added, so it is not examined as a message, and the
                // next pass reads the row after it.
                list.add(++i, block);
            }
        }
    }

    private void insertTipsAndBlocks(List<LetterMessage> list, boolean append) {
        if (ListUtils.sizeOf(list) == 0)
            return;

        // An append is anchored to the last tip at the bottom of items and a prepend to the first
        // tip at the top. Tips are placed before blocks are inserted, so insertTimeTips never
        // reads a TalkBlock row.
        long anchor = findTimeAnchor(!append);
        insertTimeTips(list, anchor, !append);
        insertBlocks(list);
    }

    /**
     * Called with the message stored in the flag's tag when the user taps the flag.
     */
    public interface ResendListener {
        void onResend(LetterMessage message);
    }

    static class LetterHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.letter_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.letter_content)
        TextView mContent;
        @BindView(R.id.letter_send_flag)
        ImageView mFlag;

        LetterHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class TimeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.talk_tip)
        TextView mTime;

        TimeHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class BlockHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.talk_tip)
        TextView mBlockTip;

        BlockHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
