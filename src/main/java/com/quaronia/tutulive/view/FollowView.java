package com.quaronia.tutulive.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.FollowManager;

/**
 * Follow button of a user row. The row puts its user (a FollowState) in the tag and the current
 * state in setFollow. A tap asks FollowManager to toggle the follow; until the list applies the
 * answer the button is disabled and dimmed, and it is selected while the user is followed.
 */
public class FollowView extends AppCompatTextView implements View.OnClickListener {
    private boolean followed;

    public FollowView(Context context) {
        this(context, null);
    }

    public FollowView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        refresh();
    }

    /**
     * Shows the add label when not followed and the stop label when followed.
     */
    public void setFollow(boolean followed) {
        this.followed = followed;
        refresh();
    }

    /**
     * Rows bind the tag after or before setFollow, so both refresh the shown state.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        refresh();
    }

    private void refresh() {
        setSelected(followed);
        setText(followed ? R.string.stop_follow : R.string.add_follow);
        boolean changing = getTag() instanceof FollowState && ((FollowState) getTag()).isChangingFollow();
        setEnabled(!changing);
        setAlpha(changing ? 0.5f : 1f);
    }

    @Override
    public void onClick(View v) {
        if (!(getTag() instanceof FollowState)) {
            return;
        }
        FollowState state = (FollowState) getTag();
        // One request at a time per user; FollowManager would also drop a request without a
        // signed-in user or a login id, which would leave the button disabled.
        if (state.isChangingFollow() || TextUtils.isEmpty(state.getLoginid())
                || AccountManager.getInstance().getUserInfo() == null) {
            return;
        }
        Logger.info("FollowView", (followed ? "unfollow " : "follow ") + state.getLoginid());
        state.setChangingFollow(true);
        refresh();
        // The answer reaches the list through FollowManager's observers, which clear the changing
        // flag and rebind this view.
        FollowManager.getInstance().toggleFollow(state);
    }
}
