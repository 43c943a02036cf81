/*
 * Connects VoteDialog's view fields, click handlers and resource values to a root view, and clears
 * them again in unbind. Required lookups throw IllegalStateException when an id is missing, and
 * the quoted field and method names go into that message. Clicks go through
 * DebouncingOnClickListener, which drops repeat clicks until the main thread has handled the
 * previous one. Dimensions and strings are read once, at binding time.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class VoteDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as cleared.
     */
    private VoteDialog target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View viewVoteRank;

    private View viewTicketSend;

    private View viewTicketSendNum;

    public VoteDialog_ViewBinding(VoteDialog target, View source) {
        this.target = target;

        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.vote_title, "field 'mTitle'", TextView.class);
        target.mCountDown = Utils.findRequiredViewAsType(source, R.id.vote_count_down, "field 'mCountDown'", TextView.class);
        target.mTicketNum = Utils.findRequiredViewAsType(source, R.id.ticket_num, "field 'mTicketNum'", TextView.class);
        target.mList = Utils.findRequiredViewAsType(source, R.id.candidate_list, "field 'mList'", RecyclerView.class);
        // vote_rank is both a field and a click target, so it is looked up once, cast to ImageView
        // and then given the showRank listener.
        view = Utils.findRequiredView(source, R.id.vote_rank, "field 'mRank' and method 'showRank'");
        target.mRank = Utils.castView(view, R.id.vote_rank, "field 'mRank'", ImageView.class);
        viewVoteRank = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showRank();
            }
        });
        target.mVoteRoot = Utils.findRequiredView(source, R.id.send_root, "field 'mVoteRoot'");
        target.mNum = Utils.findRequiredViewAsType(source, R.id.num_select, "field 'mNum'", TextView.class);
        target.mRoot = Utils.findRequiredView(source, R.id.vote_dlg_root, "field 'mRoot'");
        // ticket_send is bound only for its click, so no field is assigned.
        view = Utils.findRequiredView(source, R.id.ticket_send, "method 'vote'");
        viewTicketSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.vote();
            }
        });
        view = Utils.findRequiredView(source, R.id.ticket_send_num, "method 'selectNum'");
        viewTicketSendNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // selectNum receives the clicked view itself.
                target.selectNum(v);
            }
        });

        // Pixel sizes and strings are copied into the dialog now, so later resource changes do not
        // reach these fields.
        Context cxt = source.getContext();
        Resources res = cxt.getResources();
        target.DLG_LAND_HEIGHT = res.getDimensionPixelSize(R.dimen.vote_dlg_land_height);
        target.LAND_LIST_HEIGHT = res.getDimensionPixelSize(R.dimen.vote_dlg_land_list_height);

        target.VOTE_END = res.getString(R.string.vote_end);
        target.VOTE_MAX = res.getString(R.string.vote_max);
        target.VOTE_FAILED = res.getString(R.string.vote_failed);
    }

    @Override
    public void unbind() {
        VoteDialog target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mCountDown = null;
        target.mTicketNum = null;
        target.mList = null;
        target.mRank = null;
        target.mVoteRoot = null;
        target.mNum = null;
        target.mRoot = null;

        // The anonymous listeners capture the dialog, so removing them lets the views stop
        // referring to it.
        viewVoteRank.setOnClickListener(null);
        viewVoteRank = null;
        viewTicketSend.setOnClickListener(null);
        viewTicketSend = null;
        viewTicketSendNum.setOnClickListener(null);
        viewTicketSendNum = null;
    }
}
