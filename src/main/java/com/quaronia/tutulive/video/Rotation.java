package com.quaronia.tutulive.video;

/**
 * Clockwise turn applied to a frame when it is drawn, in steps of 90 degrees. The values match
 * the rotation a video stores in its metadata (0, 90, 180, 270).
 */
public enum Rotation {
    NORMAL(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270);

    private final int degrees;

    Rotation(int degrees) {
        this.degrees = degrees;
    }

    public int asInt() {
        return degrees;
    }

    /**
     * Angles are taken modulo 360, so -90 gives ROTATION_270. Anything that is not a multiple of
     * 90 gives NORMAL.
     */
    public static Rotation fromInt(int degrees) {
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            default:
                return NORMAL;
        }
    }
}
