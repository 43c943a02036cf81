/*
 * Keeps a private copy of the audience list and shows each entry as an avatar row with an optional
 * crown or level icon. Callers change the list through addData, removeData, clearData and
 * promoteData. The boolean on addData, removeData and promoteData decides whether the RecyclerView
 * is told to redraw, so a caller passing false must notify it before the next layout. Avatar taps
 * go to one OnItemClickListener with the row's current adapter position.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.entity.Audience;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomFollowerAdapter extends RecyclerView.Adapter<RoomFollowerAdapter.FollowerHolder> {
    private Context context;
    private List<Audience> audiences;

    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        /**
         * 头像点击回调
         */
        void onItemClick(View v, int position);
    }


    public RoomFollowerAdapter(Context context, List<Audience> list) {
        super();
        this.context = context;
        // The list is copied, so later changes to the caller's list do not reach the adapter;
        // passing null throws NullPointerException from the ArrayList constructor.
        this.audiences = new ArrayList<>(list);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    /**
     * Appends after the existing rows in the given order; duplicates are kept, so adding the same
     * audience twice shows two rows.
     */
    public void addData(List<Audience> incoming, boolean e) {
        Logger.log("RoomFollowerAdapter", "addData start");
        if (audiences == null) {
            audiences = new ArrayList<>(incoming);
        }else {
            audiences.addAll(new ArrayList<>(incoming));
        }
        if (e) {
            this.notifyDataSetChanged();
        }
        Logger.log("RoomFollowerAdapter", "addData end");
    }

    /**
     * removeAll drops every element equal to one in outgoing, by equals(). On a null or empty list
     * nothing happens, and notifyDataSetChanged() is skipped too.
     */
    public void removeData(List<Audience> outgoing, boolean e) {
        Logger.log("RoomFollowerAdapter", "removeData start");
        if (audiences != null && audiences.size() > 0) {
            audiences.removeAll(outgoing);

            if (e) {
                this.notifyDataSetChanged();
            }

        }
        Logger.log("RoomFollowerAdapter", "removeData end");
    }

    public void clearData() {
        if (audiences != null) {
            audiences.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the given audiences to the front: matching entries are first removed by equals(), then
     * the whole list is inserted at index 0 in its own order. Example: rows [A, B, C] promoted
     * with [C, D] become [C, D, A, B], with no second C.
     */
    public void promoteData(List<Audience> audiencelist, boolean e) {
        if (ListUtils.sizeOf(audiencelist) == 0)
            return;

        audiences.removeAll(audiencelist);

        List<Audience> targets = new ArrayList<>(audiencelist);
        audiences.addAll(0, targets);

        if (e) {
            RoomFollowerAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Returns null instead of throwing for an index outside 0..size-1, such as -1.
     */
    public Audience getAudience(int index) {
        if (index < 0 || index >= audiences.size())
            return null;

        return audiences.get(index);
    }

    /**
     * Hands out the live list, so edits made through it bypass every notify call.
     */
    public List<Audience> getAudiences() {
        return audiences;
    }

    @Override
    public FollowerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.log("RoomFollowerAdapter", "onCreateViewHolder");
        View view = LayoutInflater.from(context).inflate(R.layout.view_follower_item, parent, false);
        return new FollowerHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowerHolder holder, int position) {
        Logger.log("RoomFollowerAdapter", "onBindViewHolder, position:" + position);
        Audience audience = audiences.get(position);
        if (audience == null)
            return;

        DLImageLoader.loadDefaultAvatar(holder.avatar, audience.getAvatar());

        if (clickListener != null) {
            // The position is read at click time through getAdapterPosition, so it stays correct
            // after rows are inserted or removed above. A listener set after a row is bound only
            // reaches rows bound later.
            holder.avatar.setOnClickListener(v -> clickListener.onItemClick(v, holder.getAdapterPosition()));
        }

        // Ranks 1, 2 and 3 get gold, silver and copper crowns. Any other rank clears the crown
        // image, and only in that case is the level icon shown, when is_signed is 1.
        if (audience.getRank() > 0 && audience.getRank() < 4) {
            holder.vipHead.setVisibility(View.VISIBLE);
            if (audience.getRank() == 1) {
                TextViewUtil.setImageResourceSafe(holder.vipHead, R.drawable.gold_crown);
            } else if (audience.getRank() == 2) {
                TextViewUtil.setImageResourceSafe(holder.vipHead, R.drawable.silver_crown);
            } else if (audience.getRank() == 3) {
                TextViewUtil.setImageResourceSafe(holder.vipHead, R.drawable.copper_crown);
            }

        }else {
            TextViewUtil.setImageResourceSafe(holder.vipHead, 0);
            holder.level.setVisibility(audience.getIs_signed() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.sizeOf(audiences);
    }

    /**
     * Looks up its three views once at creation, so binding does no findViewById.
     */
    static class FollowerHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        ImageView level;
        ImageView vipHead;
        FollowerHolder(View itemView) {
            super(itemView);
            this.avatar = (SimpleDraweeView) itemView.findViewById(R.id.follower_avatar);
            this.level = (ImageView) itemView.findViewById(R.id.follower_level);
            this.vipHead = (ImageView) itemView.findViewById(R.id.vip_head);
        }
    }
}
