package com.quaronia.tutulive.dldb.api;

import com.quaronia.tutulive.dldb.dao.DaoSession;
import com.quaronia.tutulive.dldb.dao.EmoticonItemDao;
import com.quaronia.tutulive.dldb.dao.EmoticonTopicDao;
import com.quaronia.tutulive.dldb.entity.Download;
import com.quaronia.tutulive.dldb.entity.EmoticonTopic;

import java.util.List;

/**
 * @Description:   表情数据库接口
 */
public class EmoticonApi {

    /**
     * Write methods synchronize on this object, so the existence check and the write in
     * saveTopicWithItems cannot interleave with another write here. Reads are not synchronized.
     */
    private EmoticonItemDao itemDao;

    private EmoticonTopicDao topicDao;

    /**
     * Instantiates a new Emoticon api.
     *
     * @param session the session
     */
    public EmoticonApi(DaoSession session) {
        itemDao = session.getEmoticonItemDao();
        topicDao = session.getEmoticonTopicDao();
    }

    /**
     * Gets topics.
     *
     * @return the topics
     */
    public List<EmoticonTopic> getTopics() {
        return topicDao.queryBuilder().orderAsc(EmoticonTopicDao.Properties.order).list();
    }

    /**
     * Clear all.
     */
    public synchronized void clearAll() {
        topicDao.deleteAll();
        itemDao.deleteAll();
    }

    /**
     * Remove item.
     *
     * @param topicId the topic id
     * @param itemId  the item id
     */
    public synchronized void removeItem(String topicId, String itemId) {
        // removeTopic runs only when itemDao.count() reports 0 after the item call.
        itemDao.deleteByKey(itemId);
        if (itemDao.count() == 0) {
            removeTopic(topicId);
        }
    }

    /**
     * Remove topic.
     *
     * @param topicId the topic id
     */
    public synchronized void removeTopic(String topicId) {
        // The topic call runs first, then the query built on the topic's topicId.
        topicDao.deleteByKey(topicId);
        itemDao.queryBuilder().where(EmoticonItemDao.Properties.topicId.eq(topicId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Save topic with items.
     *
     * @param topic the topic
     * @param items the items
     */
    public synchronized void saveTopicWithItems(EmoticonTopic topic, List<Download> items) {
        // A null topic or a null item list is skipped, so either part can be saved alone. Each
        // record picks its DAO call by whether its id already exists.
        if (topic != null) {
            if (hasTopic(topic.getId())) {
                topicDao.update(topic);
            } else {
                topicDao.insert(topic);
            }
        }

        if (items != null) {
            for (Download item : items) {
                if (hasItem(item.getId())) {
                    itemDao.update(item);
                } else {
                    itemDao.insert(item);
                }
            }
        }
    }

    /**
     * Save topic.
     *
     * @param topic the topic
     */
    public synchronized void saveTopic(EmoticonTopic topic) {
        topicDao.update(topic);
    }

    /**
     * Save item.
     *
     * @param item the item
     */
    public synchronized void saveItem(Download item) {
        itemDao.update(item);
    }

    /**
     * Gets item.
     *
     * @param itemId the item id
     * @return the item
     */
    public Download getItem(String itemId) {
        return itemDao.queryBuilder().where(EmoticonItemDao.Properties.id.eq(itemId)).unique();
    }

    /**
     * Gets items.
     *
     * @param count the count
     * @return the items
     */
    public List<Download> getItems(int count) {
        // The query is built on the fresh property, both for the condition against 0 and for the
        // ordering, with count passed as the last argument.
        return itemDao.queryBuilder().where(EmoticonItemDao.Properties.fresh.gt(0))
                .orderDesc(EmoticonItemDao.Properties.fresh)
                .limit(count)
                .list();
    }

    /**
     * Gets language 2.
     *
     * @return the language 2
     */
    public String getLanguage2() {
        // Returns null when topicDao.count() is 0. Otherwise it returns the language of the first
        // topic in getTopics order.
        if (topicDao.count() == 0) {
            return null;
        }
        EmoticonTopic topic = getTopics().get(0);
        return topic.getLanguage();
    }

    /**
     * Has topic boolean.
     *
     * @param topicId the topic id
     * @return the boolean
     */
    private boolean hasTopic(String topicId) {
        // Used only to choose between the two write calls in saveTopicWithItems. hasItem plays the
        // same role for items.
        return topicDao.queryBuilder().where(EmoticonTopicDao.Properties.id.eq(topicId)).count() > 0;
    }

    /**
     * Has item boolean.
     *
     * @param itemId the item id
     * @return the boolean
     */
    private boolean hasItem(String itemId) {
        return itemDao.queryBuilder().where(EmoticonItemDao.Properties.id.eq(itemId)).count() > 0;
    }
}
