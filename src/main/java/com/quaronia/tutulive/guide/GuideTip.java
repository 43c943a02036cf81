package com.quaronia.tutulive.guide;

import android.view.LayoutInflater;
import android.view.View;

/**
 * The tip a GuideOverlay shows next to its highlighted target: the view to show, the side of the
 * target it sits on, how it lines up along that side, and a final shift in pixels.
 */
public interface GuideTip {
    /** The tip sits left of the target. */
    int ANCHOR_LEFT = 1;
    /** The tip sits above the target. */
    int ANCHOR_TOP = 2;
    /** The tip sits right of the target. */
    int ANCHOR_RIGHT = 3;
    /** The tip sits below the target. */
    int ANCHOR_BOTTOM = 4;
    /** The tip lies over the target. */
    int ANCHOR_OVER = 5;

    /** Lined up with the target's left edge, or its top edge on the left and right sides. */
    int FIT_START = 16;
    /** Centred on the target. */
    int FIT_CENTER = 32;
    /** Lined up with the target's right edge, or its bottom edge on the left and right sides. */
    int FIT_END = 48;

    /**
     * Called once per show, before any of the getters below, which may depend on what it sets up.
     */
    View createView(LayoutInflater inflater);

    /**
     * One of the ANCHOR_ values.
     */
    int getAnchorRule();

    /**
     * One of the FIT_ values. On ANCHOR_OVER it applies along both axes.
     */
    int getTipSize();

    /**
     * Horizontal shift in pixels, applied after placing; negative moves the tip left.
     */
    int getTopOffset();

    /**
     * Vertical shift in pixels, applied after placing; negative moves the tip up.
     */
    int getBottomOffset();
}
