/*
 * Shows PK candidates in a RecyclerView as rows of avatar, name and vote count, and highlights the
 * one the user taps. A tap goes through selectPlayer, which clears the selected flag on every
 * other player, sets it on the tapped one and redraws. Only after that is the registered
 * OnPlayerSelectedListener told. During a contest addVotes adds new votes to matching players in
 * the shared items list, and onBindViewHolder reads the updated counts and selection flags back
 * when the rows are redrawn.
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
import com.quaronia.tutulive.entity.Player;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.List;

public class PkVoteAdapter extends BaseRecyclerAdapter<Player> {
    /**
     * Set through setListener before rows can be tapped, because the click handler calls it
     * directly.
     */
    OnPlayerSelectedListener listener;

    public PkVoteAdapter(Context context, List<Player> data) {
        super(context, data);
    }

    // pk过程中得新票数
    public void addVotes(String playerId , int numOfticket){

        // Every non-null player whose id matches gets numOfticket added, so 12 votes plus 3
        // becomes 15. playerId itself must be non-null because equals is called on it.
        for(Player player: items){
            if(player != null && playerId.equals(player.getPlayerid())){
                player.setNum_vote(player.getNum_vote() + numOfticket);
                notifyDataSetChanged();
            }
        }
    }


    public void setListener(OnPlayerSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemview =  LayoutInflater.from(context)
                .inflate(R.layout.view_candidate_item_land, parent, false);
        return new ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Null entries are tolerated: their rows are left showing whatever the reused holder last
        // drew.
        final Player player = items.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        if(player == null){
            return;
        }

        // Both branches set a background because holders are reused and would otherwise keep an
        // earlier row's highlight.
        if (player.isSelected()) {
            viewHolder.itemView.setBackgroundResource(R.drawable.candidate_item_select_bg_land);
        }else {
            viewHolder.itemView.setBackgroundResource(R.drawable.candidate_item_normal_bg_land);
        }

        // The player is captured at bind time. Selection flags are updated and a redraw requested
        // before the listener hears of the tap.
        viewHolder.itemView.setOnClickListener(v -> {
            selectPlayer(player);
            listener.onPlayerSelected(player);
        });

        DLImageLoader.loadDefaultAvatar(viewHolder.mVoteAvatar, player.getAvatar());
        TextViewUtil.setTextOrEmpty(viewHolder.mVoteName, player.getName());
        TextViewUtil.setTextOrEmpty(viewHolder.mTicketNum , String.valueOf(player.getNum_vote()));
    }


    /**
     * Keeps a single selection. Comparison is by object identity, so a different Player object
     * carrying the same id still counts as another player and is cleared.
     */
    private void selectPlayer(Player clickPlayer){

        for(Player player: items){
            if(player == null || player == clickPlayer){
                continue;
            }
            player.setSelected(false);
        }

        clickPlayer.setSelected(true);

        notifyDataSetChanged();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        // pk候选人
        @BindView(R.id.avatar)
        SimpleDraweeView mVoteAvatar;
        @BindView(R.id.name)
        TextView mVoteName;
        @BindView(R.id.ticket_num)
        TextView mTicketNum;

        /**
         * Holds the same view that was passed to super, and backgrounds and click handlers are set
         * on it.
         */
        View itemView;

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the tapped player after the adapter has already marked it selected.
     */
    public interface OnPlayerSelectedListener{
        void onPlayerSelected(Player player);
    }

}
