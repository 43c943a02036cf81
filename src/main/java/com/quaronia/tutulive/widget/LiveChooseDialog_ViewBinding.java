/*
 * Wires a LiveChooseDialog to its views. The live text and icon both call chooseLive, the video
 * text and icon both call chooseVideo, and the cancel view calls cancelChoose, each through a
 * debouncing click listener. Each clickable view is kept in a field so unbind can detach its
 * listener. The two video views are also gathered into the dialog's mChooseVideo list.
 */
package com.quaronia.tutulive.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class LiveChooseDialog_ViewBinding implements Unbinder {
  private LiveChooseDialog target;

  /**
   * Held only so unbind can remove this view's click listener; the other four view fields serve
   * the same purpose.
   */
  private View viewChooseLiveText;

  private View viewChooseLiveIcon;

  private View viewChooseVideoText;

  private View viewChooseVideoIcon;

  private View viewCancelChoose;

  public LiveChooseDialog_ViewBinding(final LiveChooseDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.choose_live_text, "method 'chooseLive'");
    viewChooseLiveText = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap calls chooseLive once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseLive();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_live_icon, "method 'chooseLive'");
    viewChooseLiveIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseLive();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_video_text, "method 'chooseVideo'");
    viewChooseVideoText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_video_icon, "method 'chooseVideo'");
    viewChooseVideoIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_choose, "method 'cancelChoose'");
    viewCancelChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelChoose();
      }
    });
    // The two video ids are looked up again for the list, which holds the text view first and the
    // icon second.
    target.mChooseVideo = Utils.listOf(
        Utils.findRequiredView(source, R.id.choose_video_text, "field 'mChooseVideo'"), 
        Utils.findRequiredView(source, R.id.choose_video_icon, "field 'mChooseVideo'"));
  }

  @Override
  public void unbind() {
    LiveChooseDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, clicks on these views call nothing, and a repeat unbind throws because target
    // is already null.
    target.mChooseVideo = null;

    viewChooseLiveText.setOnClickListener(null);
    viewChooseLiveText = null;
    viewChooseLiveIcon.setOnClickListener(null);
    viewChooseLiveIcon = null;
    viewChooseVideoText.setOnClickListener(null);
    viewChooseVideoText = null;
    viewChooseVideoIcon.setOnClickListener(null);
    viewChooseVideoIcon = null;
    viewCancelChoose.setOnClickListener(null);
    viewCancelChoose = null;
  }
}
