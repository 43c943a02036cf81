/*
 * Serializable request entry carrying a login id, rank, avatar, audience info, token, type,
 * request time and a selected flag. compareTo orders entries by rank for sorting, and equals
 * treats two requests as the same when their login ids match.
 */
package com.quaronia.tutulive.entity;

import java.io.Serializable;

public class RequestRTC implements Serializable,Comparable<RequestRTC>{
    private static final long serialVersionUID = 3084263445683994123L;
    private String loginid;
    private int rank;
    private String avatar;
    private String audience_info;
    private String token;
    private int type;
    /**
     * compareTo ignores request_time, so unranked requests keep their arrival order only under a
     * stable sort such as Collections.sort.
     */
    private long request_time;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getRequest_time() {
        return request_time;
    }
    public void setRequest_time(long request_time) {
        this.request_time = request_time;
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public int getRank() {
        return rank;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }
    public String getLoginid() {
        return loginid;
    }
    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getAudience_info() {
        return audience_info;
    }
    public void setAudience_info(String audience_info) {
        this.audience_info = audience_info;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    // ranked requests come first, in ascending rank order; unranked ones are equal
    @Override
    public int compareTo(RequestRTC other) {
        // Negative ranks match none of the branches and compare as 0, equal to anything; for
        // example, ranks 2, 0 and 1 sort to 1, 2, 0.
        if(this.rank == 0 && other.getRank() > 0){
            return 1;
        }
        if(this.rank > 0 && other.getRank() == 0){
            return -1;
        }
        if(this.rank > 0 && other.getRank() > 0){
            return Integer.valueOf(this.rank).compareTo(other.getRank());
        }
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        // Only loginid is compared, so compareTo returning 0 for two unranked requests does not
        // make them equal here; loginid must be non-null on this instance.
        return other instanceof RequestRTC &&
                this.loginid.equals(((RequestRTC)other).getLoginid());
    }
}
