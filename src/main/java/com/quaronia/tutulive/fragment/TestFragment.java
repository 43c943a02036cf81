/*
 * Shows a plain black LinearLayout and opens a share dialog for video, built once with fixed
 * settings. After the activity is created, it registers for back presses in the same way as
 * TalkListFragment does. handleBackPress() returns false, so back presses are not treated as
 * handled.
 */
package com.quaronia.tutulive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.util.ShareUtil;
import com.quaronia.tutulive.widget.ShareDialog;

public class TestFragment extends BackPressFragment {

    private ShareDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated, so there are no views to bind.
        View view = new LinearLayout(getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration only happens when the activity implements BackPressListener.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        // The dialog is built once and reused, but it is shown again every time onActivityCreated() runs.
        if (shareDialog == null) {
            // This cast throws ClassCastException unless getContext() returns an Activity.
            shareDialog = new ShareDialog.Builder((Activity) getContext())
                    .setShareType(ShareUtil.ShareType.SHARE_VIDEO)
                    .setUseFacebookSdk(false)
                    .setSubject("")
                    .setUrl("123")
                    .setIncludeImage(false)
                    .setShowFacebook(true)
                    .setShowGooglePlus(true)
                    .setShowInstagram(false)
                    .setShowLine(true)
                    .setShowTwitter(true)
                    .build();
        }
        // The dialog is shown right away, with no user action needed.
        shareDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This only defers to the superclass, so any result goes to the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleBackPress() {
        // It returns false even when registered, so the back press is not marked handled here.
        return false;
    }
}
