/*
 * Popup with three text options whose click handlers pass the tapped option's text to the matching
 * OptionCallback method: first to onPositive, second to onNegative, third to onCancel.
 */
package com.quaronia.tutulive.view;

import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaronia.tutulive.R;

public class ThreeOptionsDialog extends PopupWindow {

    @BindView(R.id.first_option)
    TextView mFirstOption;
    @BindView(R.id.second_option)
    TextView mSecondOption;
    @BindView(R.id.third_option)
    TextView mThirdOption;

    @OnClick(R.id.first_option)
    public void positive(TextView v) {
        listener.onPositive(v.getText());
    }

    @OnClick(R.id.second_option)
    public void negative(TextView v) {
        listener.onNegative(v.getText());
    }

    @OnClick(R.id.third_option)
    public void cancel(TextView v) {
        listener.onCancel(v.getText());
    }

    public interface OptionCallback {
        void onPositive(CharSequence type);

        void onNegative(CharSequence type);

        void onCancel(CharSequence type);
    }

    /**
     * Has to be set before any option is tapped, since each handler calls it without a check.
     */
    public OptionCallback listener;

}
