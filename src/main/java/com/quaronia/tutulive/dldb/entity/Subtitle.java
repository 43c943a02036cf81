package com.quaronia.tutulive.dldb.entity;

/**
 * One option of a quiz question, stored in GUESS_ANSWER and tied to its question by examId.
 * optionId is the server's option id, which the player's answer and the correct answer name.
 */
public class Subtitle {
    private Long id;
    private String optionId;
    private String content;
    private long order;
    /**
     * How many players chose this option, as the answer message reports it.
     */
    private long num;
    private String examId;

    public Subtitle() {
    }

    public Subtitle(Long id, String optionId, String content, long order, long num, String examId) {
        this.id = id;
        this.optionId = optionId;
        this.content = content;
        this.order = order;
        this.num = num;
        this.examId = examId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOptionId() {
        return this.optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getOrder() {
        return this.order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public long getNum() {
        return this.num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public String getExamId() {
        return this.examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }
}
