package com.quaronia.tutulive.dlnet.entity;

/**
 * A candidate of a room vote task, with the votes received so far and whether the viewer follows
 * them (isfollow 1). selected is local to the vote dialog and not sent by the server.
 */
public class CandidateResult {
    private String loginid;
    private String loginname;
    private String avatar;
    private String taskid;
    private int num_votes;
    private int isfollow;
    private boolean selected;

    public String getLoginid() {
        return loginid;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTaskid() {
        return taskid;
    }

    public int getNum_votes() {
        return num_votes;
    }

    public void setNum_votes(int num_votes) {
        this.num_votes = num_votes;
    }

    /**
     * Returns the isfollow number, 1 for followed, despite the boolean-style name.
     */
    public int isIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
