/*
 * Keeps private-message data in three tables: messages matched by letter id, conversation users
 * matched by the pair of login id and receiver id, and blocks matched by master id and blocked id.
 * Each save looks up the existing row, copies its row id onto the incoming entity and updates it,
 * or inserts when none exists. Most methods are synchronized on the instance, so writes through
 * one LetterApi run one at a time. detachAll calls make later queries load from the database
 * instead of returning entities cached in the session.
 */
package com.quaronia.tutulive.dldb.api;

import android.text.TextUtils;

import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.dao.DaoSession;
import com.quaronia.tutulive.dldb.dao.LetterBlockDao;
import com.quaronia.tutulive.dldb.dao.LetterMessageDao;
import com.quaronia.tutulive.dldb.dao.LetterUserDao;
import com.quaronia.tutulive.dldb.entity.Banner;
import com.quaronia.tutulive.dldb.entity.LetterMessage;
import com.quaronia.tutulive.dldb.entity.Resource;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class LetterApi {

    private LetterMessageDao messageDao;

    private LetterUserDao userDao;

    private LetterBlockDao blockDao;

    /**
     * Built on the first getMessages call and reused after that. Each later call rebinds its four
     * parameters and limit, but the shape of the query stays as first built.
     */
    private org.greenrobot.greendao.query.Query<LetterMessage> messageCache;

    public LetterApi(DaoSession session) {
        messageDao = session.getLetterMessageDao();
        userDao = session.getLetterUserDao();
        blockDao = session.getLetterBlockDao();
    }

    public synchronized void addBlock(String masterId, String blockedId, String avatar,
            String loginName) {
        // If this master already blocks this id, the method returns without change, so the avatar
        // and name are kept from the first insert.
        Banner block = getBlock(masterId, blockedId);
        if (block != null) {
            return;
        }
        block = new Banner(null, masterId,blockedId, loginName,avatar);
        blockDao.insert(block);
    }

    public synchronized void removeBlock(String masterId, String blockedId) {
        Banner block = getBlock(masterId, blockedId);
        if (block == null) {
            return;
        }
        blockDao.delete(block);
    }

    public synchronized List<Banner> getBlocks(String masterId) {
        if (TextUtils.isEmpty(masterId)) {
            // An empty master id gives null, not an empty list, so callers must check for null.
            return null;
        }
        return blockDao.queryBuilder().where(LetterBlockDao.Properties.masterId.eq(masterId)).list();
    }

    public synchronized void saveMessage(LetterMessage message, Resource user, String id) {
        // The conversation row is written only when the user's login id differs from id.
        // getLoginId must not be null here.
        if (user != null && !user.getLoginId().equals(id)) {
            userDao.detachAll();
            Resource oldResource = getUser(user.getLoginId(), user.getReceiverId());
            if (oldResource != null) {
                // Copying the stored row id makes update hit the existing row. mergeUser then
                // fills the new entity's blank fields from the stored one.
                user.setId(oldResource.getId());
                mergeUser(user, oldResource);
                userDao.update(user);
            } else {
                userDao.insert(user);
            }
        }

        // Messages are matched by letter id. An empty letter id makes getMessage return null, so
        // such a message is always inserted.
        LetterMessage old = getMessage(message.getLetterid());
        if (old != null) {
            message.setId(old.getId());
            messageDao.update(message);
        } else {
            messageDao.insert(message);
        }

    }

    public synchronized void saveMessages(List<LetterMessage> list) {
        if (list == null) {
            return;
        }
        for (LetterMessage item : list) {
            // The lookup goes through the singleton's LetterApi. When that is this instance, the
            // synchronized getMessage re-enters the lock already held here.
            LetterMessage old = DbManager.getInstance().getLetterApi().getMessage(item.getLetterid());
            if (old != null) {
                item.setId(old.getId());
                messageDao.update(item);
            } else {
                messageDao.insert(item);
            }
        }
    }

    public synchronized void saveUser(Resource user, String id) {
        // The row for the caller's own id is never stored. user and its login id must not be null.
        if (user.getLoginId().equals(id)) {
            return;
        }

        Resource oldResource = getUser(user.getLoginId(), user.getReceiverId());
        if (oldResource != null) {
            user.setId(oldResource.getId());
            mergeUser(user, oldResource);
            userDao.update(user);
        } else {
            userDao.insert(user);
        }
        // Detaching after the write makes the next read load the saved row fresh.
        userDao.detachAll();
    }

    /**
     * For each field the incoming value wins unless it is zero or empty and the stored one is set.
     * Example: incoming level 0 with stored 5 gives 5, while incoming 3 keeps 3. Sex is copied
     * only when the stored value is above 0.
     */
    private void mergeUser(Resource user, Resource oldResource) {
        if (user.getLevel() == 0 && oldResource.getLevel() != 0) {
            user.setLevel(oldResource.getLevel());
        }

        if (user.getUptime() == 0 && oldResource.getUptime() != 0) {
            user.setUptime(oldResource.getUptime());
        }
        if (TextUtils.isEmpty(user.getAvatar()) && !TextUtils.isEmpty(oldResource.getAvatar())) {
            user.setAvatar(oldResource.getAvatar());
        }

        if (TextUtils.isEmpty(user.getLatestMessage()) && !TextUtils
                .isEmpty(oldResource.getLatestMessage())) {
            user.setLatestMessage(oldResource.getLatestMessage());
        }

        if (user.getSex() == 0 && oldResource.getSex() > 0) {
            user.setSex(oldResource.getSex());
        }

        if (TextUtils.isEmpty(user.getLoginName())
                && !TextUtils.isEmpty(oldResource.getLoginName())) {
            user.setLoginName(oldResource.getLoginName());
            // Uptime is also taken from the stored row here, even when the incoming uptime was
            // non-zero.
            user.setUptime(oldResource.getUptime());
        }
    }

    /**
     * Same steps as saveUser with the branches in the other order, so both give the same result.
     */
    public synchronized void replaceUser(Resource user, String id) {
        if (user.getLoginId().equals(id)) {
            return;
        }

        Resource oldResource = getUser(user.getLoginId(), user.getReceiverId());
        if (oldResource == null) {
            userDao.insert(user);
        } else {
            user.setId(oldResource.getId());
            mergeUser(user, oldResource);
            userDao.update(user);
        }
        userDao.detachAll();
    }

    public synchronized void saveUsers(List<Resource> list) {
        if (list == null) {
            return;
        }
        // Unlike saveUser, this neither merges fields nor skips any login id, so each update
        // replaces all stored fields with the incoming ones.
        for (Resource resource : list) {
            Resource old = getUser(resource.getLoginId(), resource.getReceiverId());
            if (old != null) {
                resource.setId(old.getId());
                userDao.update(resource);
            } else {
                userDao.insert(resource);
            }
        }
        userDao.detachAll();
    }

    public synchronized void deleteConversation(String id, Resource resource) {
        // Nothing is deleted when either id is empty. resource must be non-null.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(resource.getLoginId())) {
            return;
        }
        // Removes the conversation row whose receiver is id and whose login is the other party.
        userDao.queryBuilder().where(LetterUserDao.Properties.receiverid.eq(id),
                new WhereCondition[]{LetterUserDao.Properties.loginid.eq(resource.getLoginId())})
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // Removes messages in both directions: id to the other party, and the other party to id.
        messageDao.queryBuilder()
                .where(messageDao.queryBuilder().or(messageDao.queryBuilder().and(LetterMessageDao.Properties.senderId.eq(id),
                        LetterMessageDao.Properties.receiverId.eq(resource.getLoginId())),
                        messageDao.queryBuilder().and(LetterMessageDao.Properties.receiverId.eq(id),
                                LetterMessageDao.Properties.senderId.eq(resource.getLoginId()))))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // Removes only the block that id placed on the other party, not any block placed the other
        // way.
        blockDao.queryBuilder().where(LetterBlockDao.Properties.masterId.eq(id),
                new WhereCondition[]{LetterBlockDao.Properties.blockedId.eq(resource.getLoginId())})
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // The deletes leave removed entities in each session's identity scope. These detachAll
        // calls drop them so later reads cannot return deleted rows.
        userDao.detachAll();
        messageDao.detachAll();
        blockDao.detachAll();
    }

    public synchronized List<LetterMessage> getMessages(String loginId, int size, String receiverId) {
        if (messageCache == null) {
            messageCache = messageDao.queryBuilder().whereOr(
                    messageDao.queryBuilder().and(
                            LetterMessageDao.Properties.senderId.eq(loginId),
                            LetterMessageDao.Properties.receiverId.eq(receiverId)),
                    messageDao.queryBuilder().and(
                            LetterMessageDao.Properties.senderId.eq(receiverId),
                            LetterMessageDao.Properties.receiverId.eq(loginId)),
                    new WhereCondition[0])
                    .orderDesc(LetterMessageDao.Properties.id)
                    .limit(size).build();
        }
        // reuse the cached query, binding the two participants for this call
        messageCache = messageCache.forCurrentThread();
        // Parameters are indexed in the order the conditions were given. With loginId "a" and
        // receiverId "b", the query matches sender a to receiver b, or sender b to receiver a.
        messageCache.setParameter(0, loginId);
        messageCache.setParameter(1, receiverId);
        messageCache.setParameter(2, receiverId);
        messageCache.setParameter(3, loginId);
        // The limit can be reset only because the query was built with one. Each call sets it to
        // this call's size.
        messageCache.setLimit(size);
        // The query yields the newest size messages, highest id first. Sorting then flips them to
        // ascending order, so ids 10, 9, 8 are returned as 8, 9, 10.
        List<LetterMessage> list = messageCache.list();
        sortMessages(list);
        return list;
    }

    private void sortMessages(List<LetterMessage> list) {
        if (list != null) {
            Collections.sort(list, new Comparator<LetterMessage>() {
                @Override
                public int compare(LetterMessage lhs, LetterMessage rhs) {
                    // The ids are compared with equals, since == on boxed values compares
                    // references. Every message in the list must have a non-null id.
                    if (lhs.getId() > rhs.getId()) {
                        return 1;
                    } else if (lhs.getId().equals(rhs.getId())) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
    }

    public synchronized List<LetterMessage> getMessagesBefore(String loginId, long messageId,
            int size, String receiverId) {
        // Only ids strictly below messageId qualify. Passing the oldest id already shown gives the
        // next older page.
        WhereCondition condition = LetterMessageDao.Properties.id.lt(messageId);
        WhereCondition after = messageDao.queryBuilder()
                .and(LetterMessageDao.Properties.senderId
                        .eq(loginId), LetterMessageDao.Properties.receiverId
                        .eq(receiverId));

        WhereCondition before = messageDao.queryBuilder()
                .and(LetterMessageDao.Properties.senderId
                        .eq(receiverId), LetterMessageDao.Properties.receiverId
                        .eq(loginId));

        WhereCondition relation = messageDao.queryBuilder().or(after, before);
        // The id bound is ANDed with the either-direction pair, so only this conversation's older
        // messages match.
        List<LetterMessage> list = messageDao.queryBuilder().where(messageDao.queryBuilder().and(condition, relation))
                .orderDesc(LetterMessageDao.Properties.id)
                .limit(size).list();

        sortMessages(list);
        return list;
    }

    public Resource getUser(String loginId, String receiverId) {
        // If either id is empty, no query is run and the method returns null.
        if (TextUtils.isEmpty(loginId) || TextUtils.isEmpty(receiverId)) {
            return null;
        }
        // Detaching first makes unique() return a freshly loaded entity rather than one already
        // held in the identity scope. unique() throws if more than one row matches.
        userDao.detachAll();
        return userDao.queryBuilder()
                .where(userDao.queryBuilder().and(LetterUserDao.Properties.loginid.eq(loginId),
                        LetterUserDao.Properties.receiverid.eq(receiverId)))
                .unique();
    }

    public synchronized LetterMessage getMessage(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // unique() returns null when no message has this letter id and throws when more than one
        // does.
        return messageDao.queryBuilder().where(LetterMessageDao.Properties.letterId.eq(id)).unique();
    }

    public synchronized Banner getBlock(String masterId, String id) {
        if (TextUtils.isEmpty(masterId) || TextUtils.isEmpty(id)) {
            return null;
        }
        return blockDao.queryBuilder()
                .where(LetterBlockDao.Properties.masterId.eq(masterId),
                        new WhereCondition[]{LetterBlockDao.Properties.blockedId.eq(id)}).unique();
    }

    public synchronized boolean hasUnread(String loginId) {
        // True when at least one conversation row for this receiver has read equal to 0.
        return userDao.queryBuilder().where(LetterUserDao.Properties.receiverid.eq(loginId),
                new WhereCondition[]{LetterUserDao.Properties.read.eq(0)}).count() > 0;
    }

    public synchronized List<Resource> getUsers(String loginId) {
        userDao.detachAll();
        // Rows with an empty or NULL latest message are excluded, because SQL's <> is not true for
        // NULL. Results are ordered by most recent uptime first.
        return userDao.queryBuilder().where(LetterUserDao.Properties.receiverid.eq(loginId),
                new WhereCondition[]{LetterUserDao.Properties.latestMessage.notEq("")})
                .orderDesc(LetterUserDao.Properties.uptime)
                .build().list();
    }


}
