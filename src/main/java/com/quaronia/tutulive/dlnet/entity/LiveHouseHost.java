package com.quaronia.tutulive.dlnet.entity;

import com.quaronia.tutulive.dlnet.follow.FollowState;

/**
 * One scheduled show of a live house, with its host and the viewer's follow state (isfollow 1
 * means followed). start_at and stop_at are GMT times like "2018-06-01T12:00:00.000Z"; status 1
 * means the show is live now.
 */
public class LiveHouseHost implements FollowState {
    private String loginid;
    private String loginname;
    private String avatar;
    private String title;
    private String start_at;
    private String stop_at;
    private int status;
    private int isfollow;
    private boolean isChangingFollow;

    public LiveHouseHost() {

    }

    /**
     * Used only by copy(); every other field keeps its default.
     */
    private LiveHouseHost(String loginid, int isfollow) {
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

    public String getTitle() {
        return title;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getStop_at() {
        return stop_at;
    }

    public int getStatus() {
        return status;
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
        return new LiveHouseHost(loginid, isfollow);
    }
}
