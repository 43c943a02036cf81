/*
 * Holds an ordered list of LiveResult entries and a cursor into it, so callers can step back or
 * forward with wrap-around, jump to an entry, or prune the list. All methods share that one list
 * and cursor; only getLiveOwner and getCurrentOwner range-check the index, returning null when it
 * falls outside the list.
 */
package com.quaronia.tutulive.entity;

import com.quaronia.tutulive.dlnet.entity.LiveResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomOwnerList implements Serializable {
    private static final long serialVersionUID = 2688779871027596822L;
    private List<LiveResult> mOwners;
    private int mCurrentIndex;

    public RoomOwnerList(List<LiveResult> owners, int currentOwnerIndex) {
        super();
        this.mOwners = owners;
        this.mCurrentIndex = currentOwnerIndex;
    }

    /**
     * Skips entries the list already contains by equals, so adding [A, B] to [B, C] gives [B, C,
     * A]; a null list is instead replaced by a copy of the argument.
     */
    public void addOwners(List<LiveResult> owners) {
        if (mOwners == null) {
            mOwners = new ArrayList<LiveResult>(owners);
            return;
        }

        for (LiveResult live : owners) {
            if (mOwners.contains(live)) {
                continue;
            }
            mOwners.add(live);
        }
    }

    public void setCurrentOwnerIndex(int currentIndex) {
        this.mCurrentIndex = currentIndex;
    }

    public void changeToOwner(LiveResult owner) {
        int newIndex = mOwners.indexOf(owner);
        if (newIndex != -1) {
            mCurrentIndex = newIndex;
        }
    }

    public LiveResult getLiveOwner(int index) {
        if (index >= 0 && index < mOwners.size()) {
            return mOwners.get(index);
        }
        return null;
    }

    public LiveResult getCurrentOwner() {
        if (mCurrentIndex >= 0 && mCurrentIndex < mOwners.size()) {
            return mOwners.get(mCurrentIndex);
        }
        return null;
    }

    public void removeOthers() {
        if (mOwners == null || mOwners.size() <= 1) {
            return;
        }
        LiveResult own = mOwners.get(mCurrentIndex);
        mOwners.clear();
        mOwners.add(own);
        mCurrentIndex = 0;
    }

    public void removeAll() {
        if (mOwners == null) {
            return;
        }
        mOwners.clear();
        mCurrentIndex = 0;
    }

    /**
     * Steps back with wrap-around: with size 3 the cursor goes from 0 to 2.
     */
    public LiveResult changeToPreRoom() {
        if (mCurrentIndex == 0) {
            mCurrentIndex = mOwners.size() - 1;
        } else {
            mCurrentIndex = --mCurrentIndex % mOwners.size();
        }
        return getCurrentOwner();
    }

    /**
     * Steps forward with wrap-around, from 2 to 0 for size 3; any exception thrown by the step
     * returns null.
     */
    public LiveResult changeToNextRoom() {
        try {
            mCurrentIndex = ++mCurrentIndex % mOwners.size();
        } catch (Exception e) {
            return null;
        }
        return getCurrentOwner();
    }

    /**
     * Uses the same wrap rule as changeToPreRoom but leaves the cursor unchanged.
     */
    public LiveResult getPreRoom() {
        int index;
        if (mCurrentIndex == 0) {
            index = mOwners.size() - 1;
        } else {
            index = (mCurrentIndex - 1) % mOwners.size();
        }
        return getLiveOwner(index);
    }

    public LiveResult getNextRoom() {
        int index = (mCurrentIndex + 1) % mOwners.size();
        return getLiveOwner(index);
    }

    /**
     * The cursor keeps its index, which now points at the following entry, and is clamped to the
     * last index if it has run past the end.
     */
    public void removeCurrent() {
        mOwners.remove(mCurrentIndex);
        if (mCurrentIndex > (mOwners.size() - 1)) {
            mCurrentIndex = mOwners.size() - 1;
        }
    }

    /**
     * An entry at or before the cursor shifts the cursor down by one: with cursor 2, removing the
     * entry at index 1 makes it 1, still on the same entry.
     */
    public void remove(LiveResult owner) {
        if (mOwners.contains(owner)) {
            int removeIndex = mOwners.indexOf(owner);
            mOwners.remove(owner);
            if (removeIndex <= mCurrentIndex) {
                --mCurrentIndex;
            }
        }
    }

    public int getSize() {
        return mOwners.size();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }
}
