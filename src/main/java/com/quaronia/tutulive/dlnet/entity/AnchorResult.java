package com.quaronia.tutulive.dlnet.entity;

import com.quaronia.tutulive.dlnet.follow.FollowState;

/**
 * A recommended anchor with the viewer's follow state, from livehouse/host/list and the
 * discover and live house init calls. isfollow 1 means followed.
 */
public class AnchorResult implements FollowState {
    private String loginid;
    private String loginname;
    private String avatar;
    private int isfollow;
    private boolean isChangingFollow;

    public AnchorResult() {

    }

    /**
     * Used only by copy(); every other field keeps its default.
     */
    private AnchorResult(String loginid, int isfollow) {
        this.loginid = loginid;
        this.isfollow = isfollow;
    }

    @Override
    public String getLoginid() {
        return loginid;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public int getIsfollow() {
        return isfollow;
    }

    @Override
    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    @Override
    public boolean isChangingFollow() {
        return isChangingFollow;
    }

    @Override
    public void setChangingFollow(boolean changingFollow) {
        this.isChangingFollow = changingFollow;
    }

    /**
     * A light copy carrying only loginid and isfollow.
     */
    @Override
    public FollowState copy() {
        return new AnchorResult(loginid, isfollow);
    }
}
