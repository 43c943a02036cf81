/*
 * Connects RoomAudienceToolbar's button fields and click handlers to the inflated toolbar view,
 * and reads its three dimension fields from resources. The constructor looks up each view by id
 * under source and casts it where a field exists. It keeps the six clickable views in private
 * fields so unbind can remove their listeners. Share and gift are wired only for clicks and have
 * no field on the target. unbind may run once: it nulls the target's view fields, leaves the
 * dimension ints as they are, and throws on a second call.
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

public class RoomAudienceToolbar_ViewBinding implements Unbinder {
  private RoomAudienceToolbar target;

  private View chatView;

  private View recView;

  private View letterView;

  private View conferenceView;

  private View shareView;

  private View giftView;

  public RoomAudienceToolbar_ViewBinding(final RoomAudienceToolbar target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.audience_chat_button, "field 'mChat' and method 'clickChat'");
    target.mChat = Utils.castView(view, R.id.audience_chat_button, "field 'mChat'", ImageView.class);
    chatView = view;
    // The debouncing listener ignores further taps until the main thread has handled this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.audience_rec_button, "field 'mREC' and method 'clickREC'");
    target.mREC = Utils.castView(view, R.id.audience_rec_button, "field 'mREC'", ImageView.class);
    recView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickREC();
      }
    });
    view = Utils.findRequiredView(source, R.id.audience_letter_button, "field 'mLetter' and method 'letterList'");
    target.mLetter = Utils.castView(view, R.id.audience_letter_button, "field 'mLetter'", ImageView.class);
    letterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.letterList();
      }
    });
    view = Utils.findRequiredView(source, R.id.audience_conference_button, "field 'mConference' and method 'clickConference'");
    target.mConference = Utils.castView(view, R.id.audience_conference_button, "field 'mConference'", ImageView.class);
    conferenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // clickConference gets the tapped view because it places the popup from that view's screen
        // position and width.
        target.clickConference(v);
      }
    });
    target.mVoteButton = Utils.findRequiredViewAsType(source, R.id.vote_button, "field 'mVoteButton'", ImageView.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.audience_heart_send, "field 'mSend'", ImageView.class);
    // The new-letter tip is bound as a plain View, so no cast is needed.
    target.mNewLetterTip = Utils.findRequiredView(source, R.id.new_letter_tip, "field 'mNewLetterTip'");
    // Share and gift have no target field, so the error text names only the method, and only the
    // listener is kept.
    view = Utils.findRequiredView(source, R.id.audience_share_button, "method 'clickShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.audience_gift_button, "method 'clickGift'");
    giftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGift();
      }
    });
    // getDimensionPixelSize converts each dimension into whole pixels for the current screen
    // density, rounding any nonzero size to at least 1.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.PORTRAIT_VIEW_HEIGHT = res.getDimensionPixelSize(R.dimen.room_toolbar_height);
    target.LAND_VIEW_HEIGHT = res.getDimensionPixelSize(R.dimen.room_toolbar_height_land);
    target.ROOM_LEFT_MARGIN = res.getDimensionPixelSize(R.dimen.room_left);
  }

  @Override
  public void unbind() {
    RoomAudienceToolbar target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChat = null;
    target.mREC = null;
    target.mLetter = null;
    target.mConference = null;
    target.mVoteButton = null;
    target.mSend = null;
    target.mNewLetterTip = null;

    // Nulling the listeners releases the anonymous listeners' hold on the toolbar while the views
    // themselves may still be alive.
    chatView.setOnClickListener(null);
    chatView = null;
    recView.setOnClickListener(null);
    recView = null;
    letterView.setOnClickListener(null);
    letterView = null;
    conferenceView.setOnClickListener(null);
    conferenceView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    giftView.setOnClickListener(null);
    giftView = null;
  }
}
