/*
 * Shows vote candidates in a RecyclerView, using a portrait or landscape layout fixed at
 * construction. Each row has an avatar, a name, a vote count, a selected or normal background and
 * a follow button. Tapping an item reports its position to the shared click listener and makes it
 * the only selected item; tapping the item that is already selected does nothing. updateVotes
 * rewrites the count for matching login ids. The follow button marks the candidate as followed at
 * once and asks UserClient to follow, and it undoes the mark if the request fails.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.CandidateResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.TextViewUtil;

public class CandidateAdapter extends BaseRecyclerAdapter<CandidateResult> {

    /**
     * Picks both the layout inflated in onCreateViewHolder and the background drawables chosen in
     * onBindViewHolder.
     */
    boolean landscape;

    public CandidateAdapter(Context context, boolean landscape) {
        super(context);
        this.landscape = landscape;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        // viewType plays no part here; only the landscape flag decides which layout is used.
        if (landscape) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_candidate_item_land, parent, false);
            holder = new CandidateHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_candidate_item, parent, false);
            holder = new CandidateHolder(v);
        }
        return holder;
    }

    public void updateVotes(String loginId, int num) {
        for (CandidateResult r : items) {
            if (r == null)
                continue;
            // loginId must not be null. Null items are skipped, and every matching item is
            // updated, not just the first.
            if (loginId.equals(r.getLoginid())) {
                r.setNum_votes(num);
                // notifyItemChanged redraws only the row at the index of that item, not the whole
                // list.
                notifyItemChanged(items.indexOf(r));
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder v, int position) {
        final CandidateResult r = items.get(position);
        CandidateHolder holder = (CandidateHolder) v;
        DLImageLoader.loadDefaultAvatar(holder.mAvatar, r.getAvatar());
        TextViewUtil.setTextOrEmpty(holder.mName, r.getLoginname());
        TextViewUtil.setTextOrEmpty(holder.mNum, String.valueOf(r.getNum_votes()));
        if (!landscape) {
            holder.mRoot.setBackgroundResource(r.isSelected() ? R.drawable.candidate_item_selected_bg : R.drawable.candidate_item_normal_bg);
        } else {
            holder.mRoot.setBackgroundResource(r.isSelected() ? R.drawable.candidate_item_select_bg_land : R.drawable.candidate_item_normal_bg_land);
        }
        // The follow button is hidden when the candidate is already followed (isfollow 1) or is
        // the signed-in user.
        if (r.isIsfollow() == 1 || r.getLoginid().equals(AccountManager.getInstance().getUserInfo().getLoginId())) {
            holder.mFollow.setVisibility(View.GONE);
        } else {
            holder.mFollow.setVisibility(View.VISIBLE);
        }
        // The tag carries the item bound now. The click listener is attached only once per view,
        // so it must read the current item from the tag rather than from the item it was created
        // with.
        holder.itemView.setTag(r);
        if (!holder.itemView.hasOnClickListeners()) {
            holder.itemView.setOnClickListener(view -> {
                CandidateResult result = (CandidateResult) view.getTag();

                if (result.isSelected()) {
                    return;
                }

                if (onItemClickListener != null) {
                    // getAdapterPosition gives the holder's current position, which can differ
                    // from the position this bind was called with.
                    onItemClickListener.onItemClick(view, v.getAdapterPosition());
                }
                // Selection is exclusive: only the tapped item, compared by reference, stays
                // selected, and the whole list is redrawn to update the backgrounds.
                for (CandidateResult cr : items) {
                    cr.setSelected(cr == result);
                }
                notifyDataSetChanged();
            });
        }

        // Unlike the item listener, this listener is replaced on every bind, so it captures the
        // current r and holder.
        holder.mFollow.setOnClickListener(view -> {
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }

            // The button is hidden and the flag is set before the request answers. handleError
            // sets the flag back to 0 and shows the button again; a successful result needs no
            // further change.
            holder.mFollow.setVisibility(View.GONE);
            r.setIsfollow(1);

            UserClient.getInstance().setFollow(userInfo.getAccessToken(), userInfo.getLoginId(),
                    r.getLoginid(), true, new NetSubscriber<NetResult>() {
                        @Override
                        public void handleError(DLNetException e, ResultCallback callback) {
                            holder.mFollow.setVisibility(View.VISIBLE);
                            r.setIsfollow(0);
                        }

                        @Override
                        public void handleResult(NetResult result) {
                        }
                    });
        });
    }

    static class CandidateHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.ticket_num)
        TextView mNum;
        @BindView(R.id.candidate_root)
        View mRoot;
        @BindView(R.id.follow)
        ImageView mFollow;

        CandidateHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
