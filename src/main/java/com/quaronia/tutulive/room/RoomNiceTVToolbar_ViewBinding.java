/*
 * Connects a RoomNiceTVToolbar to its inflated layout. The constructor finds six toolbar buttons
 * and a new-letter indicator under the source view. It stores three of the buttons and the
 * indicator in the toolbar's fields, sends clicks on all six buttons to the toolbar's
 * onViewClicked handler, and reads two dimension resources in pixels. It keeps its own reference
 * to each clickable view so that unbind can remove the listeners later. unbind may run only once;
 * it clears the toolbar's view fields and every listener that was set.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomNiceTVToolbar_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the bindings as already cleared.
   */
  private RoomNiceTVToolbar target;

  private View viewChatButton;

  private View viewRecButton;

  private View viewVoteButton;

  private View viewShareButton;

  private View viewGiftButton;

  private View viewLetterButton;

  /**
   * findRequiredView throws an exception naming the quoted field or method when an id is missing
   * from source, so the layout must contain all seven ids. Each click goes through a
   * DebouncingOnClickListener, which drops rapid repeated clicks. The one handler tells the
   * buttons apart by the view it receives.
   */
  public RoomNiceTVToolbar_ViewBinding(RoomNiceTVToolbar target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.nicetv_chat_button, "field 'mChatRoot' and method 'onViewClicked'");
    target.mChatRoot = Utils.castView(view, R.id.nicetv_chat_button, "field 'mChatRoot'", ImageView.class);
    viewChatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nicetv_rec_button, "field 'mREC' and method 'onViewClicked'");
    target.mREC = Utils.castView(view, R.id.nicetv_rec_button, "field 'mREC'", ImageView.class);
    viewRecButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nicetv_vote_button, "field 'mTicketRoot' and method 'onViewClicked'");
    target.mTicketRoot = Utils.castView(view, R.id.nicetv_vote_button, "field 'mTicketRoot'", ImageView.class);
    viewVoteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The indicator is bound as a plain View with no listener, so unbind only clears it from the
    // toolbar.
    target.mNewLetterTip = Utils.findRequiredView(source, R.id.new_letter_tip, "field 'mNewLetterTip'");
    // The share, gift and letter buttons have no field on the toolbar, so only these local
    // references keep them for unbind.
    view = Utils.findRequiredView(source, R.id.nicetv_share_button, "method 'onViewClicked'");
    viewShareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nicetv_gift_button, "method 'onViewClicked'");
    viewGiftButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nicetv_letter_button, "method 'onViewClicked'");
    viewLetterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize converts each dimension to whole pixels for the current display
    // density.
    target.LAND_VIEW_HEIGHT = res.getDimensionPixelSize(R.dimen.room_toolbar_height_land);
    target.ROOM_LEFT_MARGIN = res.getDimensionPixelSize(R.dimen.room_left);
  }

  @Override
  public void unbind() {
    RoomNiceTVToolbar target = this.target;
    // A second call throws here, because the first call set target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatRoot = null;
    target.mREC = null;
    target.mTicketRoot = null;
    target.mNewLetterTip = null;

    // Removing the listeners stops the views from calling back into the toolbar after unbinding.
    viewChatButton.setOnClickListener(null);
    viewChatButton = null;
    viewRecButton.setOnClickListener(null);
    viewRecButton = null;
    viewVoteButton.setOnClickListener(null);
    viewVoteButton = null;
    viewShareButton.setOnClickListener(null);
    viewShareButton = null;
    viewGiftButton.setOnClickListener(null);
    viewGiftButton = null;
    viewLetterButton.setOnClickListener(null);
    viewLetterButton = null;
  }
}
