package com.quaronia.tutulive.dldb.entity;

import com.quaronia.tutulive.dldb.dao.DaoSession;
import com.quaronia.tutulive.dldb.dao.GuessAnswerDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * The signed-in player's record of a quiz game, stored in GUESS_GAME: the current question,
 * what the player chose, the correct answer and the player's status. The question's options are
 * the GUESS_ANSWER rows with the same examId.
 */
public class GuessGame {
    /**
     * Id of the quiz game (the server's millionid); the row's key.
     */
    private String millionId;
    /**
     * Login id of the player this record belongs to.
     */
    private String loginId;
    /**
     * Id of the current question.
     */
    private String examId;
    /**
     * Text of the current question.
     */
    private String stem;
    private int round;
    /**
     * Seconds given to answer the current question.
     */
    private int seconds;
    /**
     * Option id of the correct answer, once the answer message has come.
     */
    private String answer;
    /**
     * Option id the player chose for the current question; empty until chosen.
     */
    private String myAnswer;
    private String myAnswerContent;
    /**
     * 1 playing, 2 revived, 3 out, 4 watching only.
     */
    private int status;
    /**
     * Question the player went out on; a revive for that question clears it.
     */
    private String failedExamId;

    /** Set when the DAO loads or stores this record; resolves the option list. */
    private transient DaoSession daoSession;

    private List<Subtitle> options;

    public GuessGame() {
    }

    public GuessGame(String millionId, String loginId, String examId, String stem, int round,
            int seconds, String answer, String myAnswer, String myAnswerContent, int status,
            String failedExamId) {
        this.millionId = millionId;
        this.loginId = loginId;
        this.examId = examId;
        this.stem = stem;
        this.round = round;
        this.seconds = seconds;
        this.answer = answer;
        this.myAnswer = myAnswer;
        this.myAnswerContent = myAnswerContent;
        this.status = status;
        this.failedExamId = failedExamId;
    }

    public String getMillionId() {
        return this.millionId;
    }

    public void setMillionId(String millionId) {
        this.millionId = millionId;
    }

    public String getLoginId() {
        return this.loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getExamId() {
        return this.examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getStem() {
        return this.stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public int getRound() {
        return this.round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getSeconds() {
        return this.seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getMyAnswer() {
        return this.myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public String getMyAnswerContent() {
        return this.myAnswerContent;
    }

    public void setMyAnswerContent(String myAnswerContent) {
        this.myAnswerContent = myAnswerContent;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFailedExamId() {
        return this.failedExamId;
    }

    public void setFailedExamId(String failedExamId) {
        this.failedExamId = failedExamId;
    }

    /**
     * Options of the current question in sort order, loaded once and then kept until refresh.
     * Empty while no question is set. Throws DaoException for a record the DAO has not loaded
     * or stored.
     */
    public List<Subtitle> getOptions() {
        if (options == null) {
            if (examId == null) {
                return new ArrayList<>();
            }
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GuessAnswerDao targetDao = daoSession.getGuessAnswerDao();
            List<Subtitle> optionsNew = targetDao._queryGuessGame_Options(examId);
            synchronized (this) {
                if (options == null) {
                    options = optionsNew;
                }
            }
        }
        return options;
    }

    /**
     * Drops the loaded option list, so the next getOptions reads the options stored for the
     * current examId. The record's own fields are left as they are.
     */
    public synchronized void refresh() {
        options = null;
    }

    /** Called by GuessGameDao when it loads or stores this record. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
