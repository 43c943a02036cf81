/*
 * Connects a GuessingDialog to its inflated view tree. The constructor looks up twenty views by id
 * and stores them straight into the dialog's fields, then reads five dimension resources as whole
 * pixels into LAND_MARGIN, TITLE_SIZE, ANSWER_SIZE, NUM_SIZE and LAND_WIDTH. unbind reverses only
 * the view half: it nulls each view field and drops the dialog reference, and it can succeed just
 * once.
 */
package com.quaronia.tutulive.widget;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlwidget.view.CircleProgressBar;

public class GuessingDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. The constructor sets it and unbind clears it, and a null value here is
   * how a repeated unbind is detected.
   */
  private GuessingDialog target;

  public GuessingDialog_ViewBinding(GuessingDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the requested
    // class. The quoted text names the field in that error, so a layout mismatch points at the
    // field to check. Fields are written directly, so they cannot be private on GuessingDialog.
    target.mGuessUserNum = Utils.findRequiredViewAsType(source, R.id.guess_number, "field 'mGuessUserNum'", TextView.class);
    target.mGuessReviveNum = Utils.findRequiredViewAsType(source, R.id.guess_revive_num, "field 'mGuessReviveNum'", TextView.class);
    target.mStatusRoot = Utils.findRequiredViewAsType(source, R.id.status_root, "field 'mStatusRoot'", FrameLayout.class);
    target.mAnswerStatusImage = Utils.findRequiredViewAsType(source, R.id.answer_status_icon, "field 'mAnswerStatusImage'", ImageView.class);
    target.mAnswerStatus = Utils.findRequiredViewAsType(source, R.id.answer_status, "field 'mAnswerStatus'", TextView.class);
    target.mAnswerClockRoot = Utils.findRequiredViewAsType(source, R.id.answer_clock_root, "field 'mAnswerClockRoot'", FrameLayout.class);
    target.mCountDown = Utils.findRequiredViewAsType(source, R.id.count_down, "field 'mCountDown'", CircleProgressBar.class);
    target.mQuestion = Utils.findRequiredViewAsType(source, R.id.title, "field 'mQuestion'", TextView.class);
    target.mOptionOne = Utils.findRequiredViewAsType(source, R.id.option_one, "field 'mOptionOne'", TextView.class);
    target.mOptionTwo = Utils.findRequiredViewAsType(source, R.id.option_two, "field 'mOptionTwo'", TextView.class);
    target.mOptionThree = Utils.findRequiredViewAsType(source, R.id.option_three, "field 'mOptionThree'", TextView.class);
    target.mOptionOneNum = Utils.findRequiredViewAsType(source, R.id.option_one_num, "field 'mOptionOneNum'", TextView.class);
    target.mOptionTwoNum = Utils.findRequiredViewAsType(source, R.id.option_two_num, "field 'mOptionTwoNum'", TextView.class);
    target.mOptionThreeNum = Utils.findRequiredViewAsType(source, R.id.option_three_num, "field 'mOptionThreeNum'", TextView.class);
    target.mOneRoot = Utils.findRequiredViewAsType(source, R.id.one_root, "field 'mOneRoot'", RelativeLayout.class);
    target.mTwoRoot = Utils.findRequiredViewAsType(source, R.id.two_root, "field 'mTwoRoot'", RelativeLayout.class);
    target.mThreeRoot = Utils.findRequiredViewAsType(source, R.id.three_root, "field 'mThreeRoot'", RelativeLayout.class);
    target.mClockIcon = Utils.findRequiredViewAsType(source, R.id.time_clock, "field 'mClockIcon'", ImageView.class);
    // mRoot and mAnswerRoot are fetched as plain View with no type check, so any view class in the
    // layout satisfies them.
    target.mRoot = Utils.findRequiredView(source, R.id.dlg_root, "field 'mRoot'");
    target.mAnswerRoot = Utils.findRequiredView(source, R.id.answer_root, "field 'mAnswerRoot'");
    Resources res = source.getContext().getResources();
    // getDimensionPixelSize rounds to whole pixels, so a 10.4px dimension is stored as 10.
    target.LAND_MARGIN = res.getDimensionPixelSize(R.dimen.guess_landscape_margin);
    target.TITLE_SIZE = res.getDimensionPixelSize(R.dimen.guess_landscape_title);
    target.ANSWER_SIZE = res.getDimensionPixelSize(R.dimen.guess_landscape_answer);
    target.NUM_SIZE = res.getDimensionPixelSize(R.dimen.guess_landscape_num);
    target.LAND_WIDTH = res.getDimensionPixelSize(R.dimen.guess_dialog_land_width);
  }

  @Override
  public void unbind() {
    GuessingDialog target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are reset. The five pixel-size ints keep their values, while any use of a
    // view field after this point sees null.
    target.mGuessUserNum = null;
    target.mGuessReviveNum = null;
    target.mStatusRoot = null;
    target.mAnswerStatusImage = null;
    target.mAnswerStatus = null;
    target.mAnswerClockRoot = null;
    target.mCountDown = null;
    target.mQuestion = null;
    target.mOptionOne = null;
    target.mOptionTwo = null;
    target.mOptionThree = null;
    target.mOptionOneNum = null;
    target.mOptionTwoNum = null;
    target.mOptionThreeNum = null;
    target.mOneRoot = null;
    target.mTwoRoot = null;
    target.mThreeRoot = null;
    target.mClockIcon = null;
    target.mRoot = null;
    target.mAnswerRoot = null;
  }
}
