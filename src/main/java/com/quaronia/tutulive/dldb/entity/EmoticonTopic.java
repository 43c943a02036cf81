package com.quaronia.tutulive.dldb.entity;

import com.quaronia.tutulive.dldb.dao.DaoSession;
import com.quaronia.tutulive.dldb.dao.EmoticonItemDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * An emoticon topic (one tab of the emoticon panel), stored in EMOTICON_TOPIC. Its emoticons
 * are the EMOTICON_ITEM rows with this topic's id, loaded on first use.
 */
public class EmoticonTopic {
    private String id;
    private String language;
    /**
     * Address of the topic's tab icon.
     */
    private String url;
    private String name;
    private int order;

    /** Set when the DAO loads or stores this topic; resolves the emoticon list. */
    private transient DaoSession daoSession;

    private List<Download> emoticons;

    public EmoticonTopic() {
    }

    public EmoticonTopic(String id, String language, String url, String name, int order) {
        this.id = id;
        this.language = language;
        this.url = url;
        this.name = name;
        this.order = order;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Emoticons of this topic in sort order, loaded once and then kept; resetEmoticons makes the
     * next call load them again. Throws DaoException for a topic the DAO has not loaded or stored.
     */
    public List<Download> getEmoticons() {
        if (emoticons == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EmoticonItemDao targetDao = daoSession.getEmoticonItemDao();
            List<Download> emoticonsNew = targetDao._queryEmoticonTopic_Emoticons(id);
            synchronized (this) {
                if (emoticons == null) {
                    emoticons = emoticonsNew;
                }
            }
        }
        return emoticons;
    }

    /**
     * Drops the loaded emoticon list, so the next getEmoticons reads the table again.
     */
    public synchronized void resetEmoticons() {
        emoticons = null;
    }

    /** Called by EmoticonTopicDao when it loads or stores this topic. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
