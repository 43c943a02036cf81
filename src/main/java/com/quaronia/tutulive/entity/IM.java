package com.quaronia.tutulive.entity;

/**
 * One row of the room chat. type picks how the row is shown: 0 a viewer's chat line, 1 a system
 * notice, 2 a gift, 4 a mute notice, 6 a like, 8 the share prompt, 9 a red packet win and 10 an
 * emoticon (emoticonid is set instead of content). ChatListAdapter also shows 3 (follow), 5 and
 * 7 (share).
 */
public class IM {
    private int type;
    private String content;
    private String emoticonid;
    private String loginid;
    private String loginname;
    private int level;
    private int ir;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmoticonid() {
        return emoticonid;
    }

    public void setEmoticonid(String emoticonid) {
        this.emoticonid = emoticonid;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIr(int ir) {
        this.ir = ir;
    }
}
