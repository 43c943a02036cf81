/*
 * Shows a 3-2-1 countdown in the middle of the room layout. attach inflates the view, hides the
 * text, centers it, shows the starting number and registers on EventBus. A "room_create_success"
 * RoomEvent then makes the text visible and plays a one-second shrink animation. The end of each
 * animation lowers the count, shows it and replays the same animation until the count reaches
 * zero, when the text is hidden. detach unregisters from the bus.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.util.TextViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomCountDownComponent extends BaseRoomOverlay {
    /**
     * Both the first number shown and the number of animation rounds.
     */
    private static int DEFAULT_COUNT = 3;
    @BindView(R.id.count_dwon)
    TextView mCountDown;

    /**
     * Only onAnimationEnd changes this value.
     */
    private int remainingCount = DEFAULT_COUNT;

    @Override
    public void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean immersive) {
        super.attach(context, parentLayout, orientation, immersive);
        EventBus.getDefault().register(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns parentLayout itself, so the binding searches the
        // whole parent for the count view.
        View rootView = inflater.inflate(R.layout.view_count_down, this.parentLayout, true);
        ButterKnife.bind(this, rootView);

        mCountDown.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCountDown.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Sets the first number while the text is still hidden, so it is already correct when the
        // countdown becomes visible.
        showCount(DEFAULT_COUNT);
    }

    @Override
    public void release() {

    }

    /**
     * The text stays centered by the rule added in attach, so orientation changes need nothing
     * here.
     */
    @Override
    protected void applyPortraitLayout() {

    }

    @Override
    protected void applyLandscapeLayout() {

    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
    }

    private void startCountDown() {


        mCountDown.setVisibility(View.VISIBLE);
        // Shrinks from full size to 15% around the view's own center.
        final Animation countAnim = new ScaleAnimation(1.0f, 0.15f, 1.0f, 0.15f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One second per number, so the default count of 3 takes about three seconds.
        countAnim.setDuration(1000);

        countAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With the default of 3: the first end shows 2 and replays, the second shows 1 and
                // replays, the third sets 0 and hides the text.
                remainingCount--;
                showCount(remainingCount);
                if (remainingCount > 0) {
                    // The same Animation object and listener are reused for every round.
                    playAnimation(countAnim);
                } else {
                    mCountDown.setVisibility(View.GONE);

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        playAnimation(countAnim);

    }

    private void showCount(int count) {
        TextViewUtil.setTextOrEmpty(mCountDown, String.valueOf(count));
    }

    private void playAnimation(Animation countAnim) {
        mCountDown.startAnimation(countAnim);
    }

    @Subscribe
    public void handleRoomEvent(RoomEvent roomEvent) {
        // Events arriving after the context has gone are ignored.
        if (contextRef.get() == null || roomEvent == null) {
            return;
        }
        String eventName = roomEvent.getName();
        // A null event name would throw NullPointerException from the string switch.
        switch (eventName) {
            case "room_create_success":
                startCountDown();
                break;
        }
    }

    @Override
    public String getViewName() {
        return "RoomCountDownComponent";
    }
}
