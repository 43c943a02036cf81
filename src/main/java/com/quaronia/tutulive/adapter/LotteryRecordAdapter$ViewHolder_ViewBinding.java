/*
 * Connects a LotteryRecordAdapter.ViewHolder to the widgets of one inflated row. The constructor
 * looks up each widget under the row root by id, stores it in the matching holder field, and
 * resolves the accent colour into mTimeColor. unbind() later clears the view fields and forgets
 * the holder, so it works once per binding and a second call throws. The holder reference is the
 * only state kept between the two calls.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlwidget.view.NumberSplitView;

public class LotteryRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It becomes null after unbind(), which is how a repeated unbind is
   * detected.
   */
  private LotteryRecordAdapter.ViewHolder target;

  public LotteryRecordAdapter$ViewHolder_ViewBinding(LotteryRecordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the row or the
    // view has a different type. A layout change that drops or retypes one of these widgets
    // therefore fails here at bind time instead of leaving a null field.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.vlr_cover, "field 'mCover'", SimpleDraweeView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.vlr_name, "field 'mName'", TextView.class);
    target.mNo = Utils.findRequiredViewAsType(source, R.id.vlr_no, "field 'mNo'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.vlr_progress, "field 'mProgress'", ProgressBar.class);
    target.mTotal = Utils.findRequiredViewAsType(source, R.id.vlr_total, "field 'mTotal'", TextView.class);
    target.mCurrent = Utils.findRequiredViewAsType(source, R.id.vlr_current, "field 'mCurrent'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.vlr_status, "field 'mStatus'", TextView.class);
    target.mTimer = Utils.findRequiredViewAsType(source, R.id.vlr_timer, "field 'mTimer'", TextView.class);
    target.mWinDes = Utils.findRequiredViewAsType(source, R.id.vlr_win_des, "field 'mWinDes'", TextView.class);
    target.mWinName = Utils.findRequiredViewAsType(source, R.id.vlr_win_name, "field 'mWinName'", TextView.class);
    target.mWinAvatar = Utils.findRequiredViewAsType(source, R.id.vlr_win_avatar, "field 'mWinAvatar'", SimpleDraweeView.class);
    target.mGetReward = Utils.findRequiredViewAsType(source, R.id.vlr_get_reward, "field 'mGetReward'", TextView.class);
    target.mViewVotes = Utils.findRequiredViewAsType(source, R.id.vlr_view_votes, "field 'mViewVotes'", TextView.class);
    // This container is stored as a plain View, so its lookup checks presence but not type.
    target.mVotesContainer = Utils.findRequiredView(source, R.id.vlr_votes_container, "field 'mVotesContainer'");
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.vlr_loading, "field 'mLoading'", ProgressBar.class);
    target.mVotesText = Utils.findRequiredViewAsType(source, R.id.vlr_votes_text, "field 'mVotesText'", NumberSplitView.class);

    Context context = source.getContext();
    // The colour is resolved through the row's own context. Because it is a primitive, unbind()
    // leaves it set.
    target.mTimeColor = android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent);
  }

  @Override
  public void unbind() {
    LotteryRecordAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind() fails the check above.
    this.target = null;

    target.mCover = null;
    target.mName = null;
    target.mNo = null;
    target.mProgress = null;
    target.mTotal = null;
    target.mCurrent = null;
    target.mStatus = null;
    target.mTimer = null;
    target.mWinDes = null;
    target.mWinName = null;
    target.mWinAvatar = null;
    target.mGetReward = null;
    target.mViewVotes = null;
    target.mVotesContainer = null;
    target.mLoading = null;
    target.mVotesText = null;
  }
}
