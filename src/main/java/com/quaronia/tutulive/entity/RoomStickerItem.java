package com.quaronia.tutulive.entity;

/**
 * A sticker the host can put on the room: its drawable and the hint text shown under it.
 */
public class RoomStickerItem {
    private int resId;
    private String hint;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
