package com.quaronia.tutulive.dldb.entity;

/**
 * A block between two users, stored in LETTER_BLOCK: masterId blocked blockedId. The blocked
 * user's name and avatar are kept for the blacklist screen.
 */
public class Banner {
    private Long id;
    /**
     * The user who blocked.
     */
    private String masterId;
    /**
     * The user who is blocked.
     */
    private String blockedId;
    /**
     * Name of the blocked user, shown in the blacklist.
     */
    private String loginName;
    private String avatar;

    public Banner() {
    }

    public Banner(Long id, String masterId, String blockedId, String loginName, String avatar) {
        this.id = id;
        this.masterId = masterId;
        this.blockedId = blockedId;
        this.loginName = loginName;
        this.avatar = avatar;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMasterId() {
        return this.masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getBlockedId() {
        return this.blockedId;
    }

    public void setBlockedId(String blockedId) {
        this.blockedId = blockedId;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
