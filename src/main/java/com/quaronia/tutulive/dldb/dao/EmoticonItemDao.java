/*
 * Maps Download rows in EMOTICON_ITEM for greenDAO, keyed by a string id the caller sets rather
 * than a generated rowid. Both bindValues overloads fill statement slots 1 to 5 and both
 * readEntity methods read cursor columns offset to offset+4, so the DDL, Properties ordinals, bind
 * slots and offsets must stay in step. It also serves the topic-to-emoticons link through one
 * lazily built, cached query.
 */
package com.quaronia.tutulive.dldb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaronia.tutulive.dldb.entity.Download;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Maps Download (an emoticon) to the EMOTICON_ITEM table, keyed by the server's emoticon id.
 */
public class EmoticonItemDao extends AbstractDao<Download, String> {

    public static final String TABLENAME = "EMOTICON_ITEM";

    /**
     * Column descriptors in column order. fresh is the last-used time (usedTime); the
     * constant keeps the name EmoticonApi queries by.
     */
    public static class Properties {
        public static final Property id = new Property(0, String.class, "id", true, "ID");
        public static final Property url = new Property(1, String.class, "url", false, "URL");
        public static final Property topicId = new Property(2, String.class, "topicId", false, "TOPIC_ID");
        public static final Property fresh = new Property(3, long.class, "usedTime", false, "USED_TIME");
        /**
         * The column is SORT_ORDER, not ORDER, which is an SQL keyword; raw SQL must use the
         * column name.
         */
        public static final Property order = new Property(4, int.class, "order", false, "SORT_ORDER");
    }

    /**
     * Built once on first use and shared by all threads; each caller works on its own copy from
     * forCurrentThread.
     */
    private Query<Download> emoticonTopic_EmoticonsQuery;

    public EmoticonItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the EMOTICON_ITEM table. ifNotExists adds "IF NOT EXISTS", so an existing
     * table is kept as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMOTICON_ITEM\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"TOPIC_ID\" TEXT," + // 2: topicId
                "\"USED_TIME\" INTEGER NOT NULL ," + // 3: usedTime
                "\"SORT_ORDER\" INTEGER NOT NULL);"); // 4: order
    }

    /**
     * Drops the EMOTICON_ITEM table; ifExists adds "IF EXISTS".
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOTICON_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Download entity) {
        stmt.clearBindings();
        // The id is bound with no null check: the key column is NOT NULL, so the caller must set
        // the id before any insert.
        stmt.bindString(1, entity.getId());
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(3, topicId);
        }
        // usedTime and order are primitives and NOT NULL, so they are always bound.
        stmt.bindLong(4, entity.getUsedTime());
        stmt.bindLong(5, entity.getOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Download entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(3, topicId);
        }
        stmt.bindLong(4, entity.getUsedTime());
        stmt.bindLong(5, entity.getOrder());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Download readEntity(Cursor cursor, int offset) {
        // The id column is read without isNull because it is NOT NULL; url and topicId come back
        // null when the stored value is NULL.
        Download entity = new Download( //
                cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // topicId
                cursor.getLong(offset + 3), // usedTime
                cursor.getInt(offset + 4) // order
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Download entity, int offset) {
        // Refills an existing object in place with the constructor's mapping.
        entity.setId(cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopicId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsedTime(cursor.getLong(offset + 3));
        entity.setOrder(cursor.getInt(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(Download entity, long rowId) {
        // rowId is ignored: the key is the string id the entity already has, so nothing is copied
        // back.
        return entity.getId();
    }

    @Override
    public String getKey(Download entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Download entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Loads the emoticons of one topic in their sort order; EmoticonTopic.getEmoticons reads its
     * list through this.
     */
    public List<Download> _queryEmoticonTopic_Emoticons(String topicId) {
        // The lock covers only the lazy build, so two first callers cannot each build and store a
        // query.
        synchronized (this) {
            if (emoticonTopic_EmoticonsQuery == null) {
                QueryBuilder<Download> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real topic id goes in through
                // setParameter below on every call.
                queryBuilder.where(Properties.topicId.eq(null));
                queryBuilder.orderAsc(Properties.order);
                emoticonTopic_EmoticonsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy, so setParameter on it does not change
        // the query another thread is running.
        Query<Download> query = emoticonTopic_EmoticonsQuery.forCurrentThread();
        query.setParameter(0, topicId);
        // Example: topic 't1' holding items with order 2, 0, 1 comes back as the items with order
        // 0, 1, 2; an unknown topic gives an empty list.
        return query.list();
    }
}
