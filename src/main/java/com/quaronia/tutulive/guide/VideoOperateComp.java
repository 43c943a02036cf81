package com.quaronia.tutulive.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

/**
 * Tip under the video page's "more" button, which opens delete for the owner's own video and
 * report for anyone else's. A tapping finger sits on the button, an arrow under it points up,
 * and the text below says what the button does; all three are right-aligned.
 */
public class VideoOperateComp implements GuideTip {
    @BindView(R.id.tip_text)
    TextView mText;
    @BindView(R.id.tip_img)
    ImageView mImg;
    @BindView(R.id.tip_gesture)
    ImageView mGesture;

    /**
     * true for the delete tip, false for the report tip.
     */
    private final boolean delete;
    private int sizeUnit;

    public VideoOperateComp(boolean delete) {
        this.delete = delete;
    }

    boolean isDelete() {
        return delete;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_tip_view, null);
        ButterKnife.bind(this, view);
        int textRes = delete ? R.string.delete_video_guide_tip : R.string.report_video_guide_tip;
        mText.setText(textRes);
        mImg.setImageResource(R.drawable.arrow_down_guide);
        mImg.setRotation(180);
        mGesture.setImageResource(R.drawable.stress_guide);
        sizeUnit = ScreenUtils.dp2px(view.getContext(), 10);

        // 手势
        RelativeLayout.LayoutParams gestureParams = (RelativeLayout.LayoutParams) mGesture.getLayoutParams();
        gestureParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 箭头: two units over the bottom of the finger, like the fish ball tip
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
        imgParams.addRule(RelativeLayout.BELOW, mGesture.getId());
        imgParams.addRule(RelativeLayout.ALIGN_RIGHT, mGesture.getId());
        imgParams.topMargin = -2 * sizeUnit;
        // 文字: at most 25 units wide, one unit under the arrow
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) mText.getLayoutParams();
        textParams.addRule(RelativeLayout.BELOW, mImg.getId());
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textParams.topMargin = sizeUnit;
        mText.setMaxWidth(25 * sizeUnit);
        return view;
    }

    /**
     * Pulses the finger until the tip is removed. Needs createView to have run.
     */
    void playAnimation() {
        if (mGesture == null) {
            return;
        }
        ScaleAnimation pulse = new ScaleAnimation(0.8F, 1.0F, 0.8F, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        pulse.setDuration(500);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        mGesture.startAnimation(pulse);
    }

    @Override
    public int getAnchorRule() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getTipSize() {
        return FIT_END;
    }

    @Override
    public int getTopOffset() {
        return 0;
    }

    @Override
    public int getBottomOffset() {
        // One unit up, so the finger lands on the button. This is 0 until createView sets sizeUnit.
        return -sizeUnit;
    }
}
