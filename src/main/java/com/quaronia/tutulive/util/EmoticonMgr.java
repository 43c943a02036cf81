/*
 * Keeps a local database of emoticon topics and their emoticons in step with the server list, and
 * downloads each emoticon image into a file cache. init builds the cache and starts
 * fetchEmoticons. A successful fetch runs syncTopics, which reconciles the database, and then
 * cacheAllEmoticons, which requests every stored emoticon's file. Failed fetches retry on a timer
 * until release sets stopped. Listener registration and path lookups go through the cache created
 * in init, so init must run before them.
 */
package com.quaronia.tutulive.util;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.Download;
import com.quaronia.tutulive.dldb.entity.EmoticonTopic;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.entity.EMItem;
import com.quaronia.tutulive.dlnet.entity.EMTopic;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class EmoticonMgr {
    private static EmoticonMgr instance;
    /**
     * Null until init runs, and replaced by a fresh requestor on every init call.
     */
    private CachedFileRequestor<Download> emoticonCache;
    /**
     * Set by release and cleared by init. Both fetch callbacks check it, so results or errors that
     * arrive after release neither touch the database nor schedule a retry.
     */
    private boolean stopped;

    /**
     * Lazily creates the single shared manager inside a lock on the class.
     */
    public static EmoticonMgr getInstance() {
        if (instance == null) {
            synchronized (EmoticonMgr.class) {
                if (instance == null) {
                    instance = new EmoticonMgr();
                }
            }
        }
        return instance;
    }

    private EmoticonMgr() {
    }

    public void addListener(CachedFileRequestor.FileCacheListener<Download> listener) {
        emoticonCache.addListener(listener);
    }

    public void removeListener(CachedFileRequestor.FileCacheListener<Download> listener) {
        emoticonCache.removeListener(listener);
    }

    public String getEmoticonPath(String emoId) {
        return emoticonCache.getLocalPath(emoId, null);
    }

    /**
     * Reads the stored Download row straight from the database, whether or not its file has been
     * cached.
     */
    public Download findEmoticon(String emoId) {
        return DbManager.getInstance().getEmoticonApi().getItem(emoId);
    }

    public void init() {
        Logger.info("EmoticonIconMgr", "init");
        stopped = false;
        emoticonCache = new CachedFileRequestor<>(DLDirMgr.WorkDir.EMOTICON);
        // The first fetch starts only after the cache exists, because a successful fetch ends in
        // cacheAllEmoticons, which uses it.
        fetchEmoticons();
    }

    public void release() {
        stopped = true;
        emoticonCache.clear();
    }

    private void fetchEmoticons() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Without a signed-in user there is no access token, so nothing is fetched and no retry is
        // scheduled.
        if (userInfo == null) {
            return;
        }
        OtherApiClient.getInstance().getEmoticons(userInfo.getAccessToken(), Locale.getDefault().getLanguage())
                .subscribe(list -> {
                    // A reply whose size is 0 leaves the database and cache untouched, so an empty
                    // reply never removes local topics.
                    if (stopped || ListUtils.sizeOf(list) == 0) {
                        return;
                    }
                    // Sync must finish first because cacheAllEmoticons reads the topics back from
                    // the database.
                    syncTopics(list);
                    cacheAllEmoticons();

                }, t -> {
                    if (stopped) {
                        return;
                    }
                    // Each failure schedules a fresh fetchEmoticons on the io scheduler, so
                    // retries continue until release sets stopped or a fetch finds no signed-in
                    // user.
                    Logger.error("EmoticonIconMgr", t.getMessage());
                    // retry after 20 seconds
                    Observable.timer(20000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io())
                            .subscribe(aLong -> fetchEmoticons());
                });
    }

    private void cacheAllEmoticons() {
        List<EmoticonTopic> emoticonTopics = DbManager.getInstance().getEmoticonApi().getTopics();
        for (EmoticonTopic topic : emoticonTopics) {
            topic.resetEmoticons();

            List<Download> emoticons = topic.getEmoticons();
            for (Download emoticon : emoticons) {
                // Requests the file for every stored emoticon on each successful fetch, not only
                // the new ones.
                emoticonCache.requestFile(emoticon, emoticon.getUrl(), null);
            }
        }
    }

    /**
     * With no local topics, or when the first net topic's language differs from the stored
     * language, all local topics are replaced. Otherwise matched topics and emoticons are updated,
     * unmatched local ones are deleted, and server ones not yet stored are inserted. Example:
     * local topic A holds a1 and a2, and the server sends A with a1 and a3 plus topic B with b1.
     * Then a2 is removed and A and a1 are updated. After that, saveTopicWithItems gets (null,
     * [a3]) for A and a new topic with [b1] for B.
     */
    private void syncTopics(List<EMTopic> netTopics) {
        List<EmoticonTopic> localTopics = DbManager.getInstance().getEmoticonApi().getTopics();

        if (ListUtils.sizeOf(localTopics) == 0) {
            insertTopics(netTopics);
        } else {
            // a different language replaces all local topics
            if (!netTopics.get(0).getLanguage().equals(DbManager.getInstance().getEmoticonApi().getLanguage2())) {
                DbManager.getInstance().getEmoticonApi().clearAll();
                insertTopics(netTopics);
                return;
            } else {
                // Holds the topic ids and the emoticon ids that already exist locally, both in one
                // list, so the insert pass below skips them.
                ArrayList<String> idKeepList = new ArrayList<>();

                for (EmoticonTopic localTopic : localTopics) {
                    EMTopic matchTopic = findTopic(netTopics, localTopic.getId());

                    if (matchTopic == null) {
                        DbManager.getInstance().getEmoticonApi().removeTopic(localTopic.getId());
                        continue;
                    }

                    idKeepList.add(matchTopic.getId());
                    // updateTopic deletes the topic instead when the server copy has no emoticons.
                    // Its id stays in idKeepList, so the insert pass creates no new topic row for
                    // it.
                    updateTopic(localTopic, matchTopic);

                    for (Download localEmoticon : localTopic.getEmoticons()) {
                        EMItem matchEmoticon = findItem(matchTopic.getList(), localEmoticon.getId());

                        if (matchEmoticon == null) {
                            DbManager.getInstance().getEmoticonApi().removeItem(localTopic.getId(), localEmoticon.getId());
                            continue;
                        }

                        idKeepList.add(matchEmoticon.getId());
                        // Matched emoticons take the server's url and order, and their id is
                        // unchanged.
                        localEmoticon.setUrl(matchEmoticon.getUrl());
                        localEmoticon.setOrder(matchEmoticon.getOrder());
                        DbManager.getInstance().getEmoticonApi().saveItem(localEmoticon);
                    }
                }

                for (EMTopic netTopic : netTopics) {
                    // topic stays null when it already exists locally; only its new emoticons are inserted
                    EmoticonTopic topic = null;
                    if (!idKeepList.contains(netTopic.getId())) {
                        topic = new EmoticonTopic(netTopic.getId(), netTopic.getLanguage(), netTopic.getImg_url(), netTopic.getName(), netTopic.getOrder());
                    }

                    ArrayList<Download> emoticonList = new ArrayList<>();
                    for (EMItem item : netTopic.getList()) {
                        if (!idKeepList.contains(item.getId())) {
                            emoticonList.add(new Download(item.getId(), item.getUrl(), netTopic.getId(), 0L, item.getOrder()));
                        }
                    }

                    // Nothing is saved when a net topic has no emoticons that are new locally.
                    // This covers an existing topic with no additions and a new topic with an
                    // empty list.
                    if (ListUtils.sizeOf(emoticonList) == 0) {
                        continue;
                    }

                    DbManager.getInstance().getEmoticonApi().saveTopicWithItems(topic, emoticonList);
                }
            }
        }
    }

    /**
     * Writes every server topic as a new row together with its emoticons. It is used for an empty
     * database or after clearAll on a language change, and topics with no emoticons are not
     * stored.
     */
    private void insertTopics(List<EMTopic> netTopics) {
        for (EMTopic netTopic : netTopics) {
            EmoticonTopic newTopic = new EmoticonTopic(netTopic.getId(), netTopic.getLanguage(), netTopic.getImg_url(), netTopic.getName(), netTopic.getOrder());

            List<Download> emoticonList = new ArrayList<>();
            for (EMItem item : netTopic.getList()) {
                emoticonList.add(new Download(item.getId(), item.getUrl(), newTopic.getId(), 0L, item.getOrder()));
            }

            if (ListUtils.sizeOf(emoticonList) == 0) {
                continue;
            }

            DbManager.getInstance().getEmoticonApi().saveTopicWithItems(newTopic, emoticonList);
        }
    }

    /**
     * Linear search that returns the first topic whose id equals the given id, or null for a null
     * list or no match.
     */
    private EMTopic findTopic(List<EMTopic> emTopics, String id) {
        if (emTopics == null) {
            return null;
        }

        for (EMTopic emTopic : emTopics) {
            if (emTopic.getId().equals(id)) {
                return emTopic;
            }
        }

        return null;
    }

    /**
     * Same search as findTopic, over a topic's emoticons.
     */
    private EMItem findItem(List<EMItem> emItems, String id) {
        if (emItems == null) {
            return null;
        }

        for (EMItem emItem : emItems) {
            if (emItem.getId().equals(id)) {
                return emItem;
            }
        }

        return null;
    }

    /**
     * Copies language, name, icon url and order from the server topic onto the stored one and
     * saves it. When the server lists no emoticons for the topic, it removes the topic instead. A
     * null argument makes it a no-op.
     */
    private void updateTopic(EmoticonTopic localItem, EMTopic remoteItem) {
        if (localItem == null || remoteItem == null) {
            return;
        }

        if (ListUtils.sizeOf(remoteItem.getList()) == 0) {
            DbManager.getInstance().getEmoticonApi().removeTopic(remoteItem.getId());
            return;
        }

        localItem.setLanguage(remoteItem.getLanguage());
        localItem.setName(remoteItem.getName());
        localItem.setUrl(remoteItem.getImg_url());
        localItem.setOrder(remoteItem.getOrder());
        DbManager.getInstance().getEmoticonApi().saveTopic(localItem);
    }
}
