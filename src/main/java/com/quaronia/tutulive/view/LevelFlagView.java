package com.quaronia.tutulive.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;

/**
 * The user's avatar in a ring of the level's colour, with a flag under it that reads "Lv." and the
 * level on the same colour. The views are built in code.
 */
public class LevelFlagView extends LinearLayout {
    private final SimpleDraweeView avatar;
    private final TextView flag;

    public LevelFlagView(Context context) {
        this(context, null);
    }

    public LevelFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        int avatarSize = ScreenUtils.dp2px(context, 72);
        avatar = new SimpleDraweeView(context);
        addView(avatar, new LayoutParams(avatarSize, avatarSize));

        flag = new TextView(context);
        flag.setTextColor(Color.WHITE);
        flag.setTextSize(12);
        flag.setGravity(Gravity.CENTER);
        flag.setPadding(ScreenUtils.dp2px(context, 8), ScreenUtils.dp2px(context, 1),
                ScreenUtils.dp2px(context, 8), ScreenUtils.dp2px(context, 1));
        LayoutParams flagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The flag overlaps the bottom of the avatar ring.
        flagParams.topMargin = -ScreenUtils.dp2px(context, 9);
        addView(flag, flagParams);
    }

    /**
     * Shows level on the flag and loads avatarUrl; both take the colour of the level's band.
     */
    public void setLevel(int level, String avatarUrl) {
        int color = TextViewUtil.getLevelBackgroundColor(level);
        DLImageLoader.loadAvatarColored(avatar, avatarUrl, color, ScreenUtils.dp2px(getContext(), 2));

        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(ScreenUtils.dp2px(getContext(), 9));
        TextViewUtil.setBackgroundSafe(flag, background);
        flag.setText("Lv." + level);
    }
}
