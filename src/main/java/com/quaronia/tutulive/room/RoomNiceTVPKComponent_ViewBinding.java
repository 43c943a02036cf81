/*
 * Connects RoomNiceTVPKComponent to its inflated views. The constructor finds each required view
 * by id and casts it into the target's fields, hooks a debounced click on send_vote to clickSend,
 * and loads VOTE_END and VOTE_MAX from resources. unbind nulls those view fields, removes the
 * click listener and throws if it is called again.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomNiceTVPKComponent_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the binding as cleared.
   */
  private RoomNiceTVPKComponent target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View sendVoteView;

  public RoomNiceTVPKComponent_ViewBinding(RoomNiceTVPKComponent target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, naming the quoted field, when the id is absent or the view has
    // another type.
    target.mPkShowList = Utils.findRequiredViewAsType(source, R.id.pk_result_show_list, "field 'mPkShowList'", ListView.class);
    target.mVoteButtonContainer = Utils.findRequiredViewAsType(source, R.id.voter_button_container, "field 'mVoteButtonContainer'", LinearLayout.class);
    target.mCountDownText = Utils.findRequiredViewAsType(source, R.id.count_down_text, "field 'mCountDownText'", TextView.class);
    target.mPkShowRoot = Utils.findRequiredViewAsType(source, R.id.pk_show_root, "field 'mPkShowRoot'", LinearLayout.class);
    target.mPkVoteList = Utils.findRequiredViewAsType(source, R.id.pk_vote_list, "field 'mPkVoteList'", RecyclerView.class);
    target.mTicketNum = Utils.findRequiredViewAsType(source, R.id.ticket_num, "field 'mTicketNum'", TextView.class);
    target.mCountDownImg = Utils.findRequiredViewAsType(source, R.id.count_down_image, "field 'mCountDownImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.send_vote, "method 'clickSend'");
    sendVoteView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so rapid taps do not post several vote requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSend();
      }
    });

    // Resource strings are read once here; later language or resource changes do not update the
    // fields.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.VOTE_END = res.getString(R.string.vote_end);
    target.VOTE_MAX = res.getString(R.string.vote_max);
  }

  @Override
  public void unbind() {
    RoomNiceTVPKComponent target = this.target;
    // A second unbind fails here instead of touching a target that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPkShowList = null;
    target.mVoteButtonContainer = null;
    target.mCountDownText = null;
    target.mPkShowRoot = null;
    target.mPkVoteList = null;
    target.mTicketNum = null;
    target.mCountDownImg = null;

    // Detaching the listener drops its reference to the target.
    sendVoteView.setOnClickListener(null);
    sendVoteView = null;
  }
}
