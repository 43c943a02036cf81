package com.quaronia.tutulive.entity;

/**
 * One row of a settings list (the "me" tab, the room settings popup): icon, title, a number
 * (the callers give -1) and an unread dot.
 */
public class SettingItem {
    /**
     * Drawable resource id of the icon.
     */
    private int iconRes;
    private String itemTitle;
    private int number;
    private boolean hasNewMessage;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }
}
