package com.quaronia.tutulive.dldb.entity;

/**
 * One private letter between two users, stored in LETTER_MESSAGE. displayType is not stored:
 * the talk list sets it to tell letters, time labels and block notices apart.
 */
public class LetterMessage {
    private Long id;
    private String senderid;
    private String receiverid;
    /**
     * The server's letter id; a message saved again with the same letterid replaces its row.
     */
    private String letterid;
    private String content;
    private int type;
    /**
     * 0 sending, 3 the sender is blocked by the user, 4 the user is blocked by the sender; other
     * values come from the server.
     */
    private int status;
    private long create_at;

    /** How the talk list shows this entry; not stored. */
    protected transient int displayType;

    public LetterMessage() {
    }

    public LetterMessage(Long id, String senderid, String receiverid, String letterid,
            String content, int type, int status, long create_at) {
        this.id = id;
        this.senderid = senderid;
        this.receiverid = receiverid;
        this.letterid = letterid;
        this.content = content;
        this.type = type;
        this.status = status;
        this.create_at = create_at;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSenderid() {
        return this.senderid;
    }

    public void setSenderid(String senderid) {
        this.senderid = senderid;
    }

    public String getReceiverid() {
        return this.receiverid;
    }

    public void setReceiverid(String receiverid) {
        this.receiverid = receiverid;
    }

    public String getLetterid() {
        return this.letterid;
    }

    public void setLetterid(String letterid) {
        this.letterid = letterid;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreate_at() {
        return this.create_at;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public int getDisplayType() {
        return this.displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
