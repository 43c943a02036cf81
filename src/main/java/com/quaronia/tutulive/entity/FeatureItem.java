/*
 * Abstract base that gives subclasses a settable integer resource id, held in mItemResId and 0
 * until set.
 */
package com.quaronia.tutulive.entity;

public abstract class FeatureItem {
    protected int mItemResId;
    public void setItemResId(int itemResId) {
        this.mItemResId = itemResId;
    }
    public int getItemResId() {
        return mItemResId;
    }
}
