/*
 * Contract pairing a login id with an int follow flag, a busy flag and copy.
 */
package com.quaronia.tutulive.dlnet.follow;

/**
 * 关注状态
 */
public interface FollowState {
    String getLoginid();

    int getIsfollow();

    void setIsfollow(int id);

    boolean isChangingFollow();

    void setChangingFollow(boolean changingFollow);

    FollowState copy();
}
