/*
 * Maps EmoticonTopic rows in EMOTICON_TOPIC for greenDAO, keyed by a string id the caller sets.
 * The bindValues overloads write the five fields into statement slots 1 to 5, and the readEntity
 * methods read them from cursor columns offset to offset+4, so the DDL, Properties ordinals, bind
 * slots and offsets must stay in step. The session kept at construction is what attachEntity
 * passes on, linking each topic to EmoticonItemDao's topic query.
 */
package com.quaronia.tutulive.dldb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaronia.tutulive.dldb.entity.EmoticonTopic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps EmoticonTopic to the EMOTICON_TOPIC table, keyed by the server's topic id. Topics it
 * loads or stores get this session, so they can load their emoticons.
 */
public class EmoticonTopicDao extends AbstractDao<EmoticonTopic, String> {

    public static final String TABLENAME = "EMOTICON_TOPIC";

    /**
     * Column descriptors of the EMOTICON_TOPIC table, numbered in column order.
     */
    public static class Properties {
        public static final Property id = new Property(0, String.class, "id", true, "ID");
        public static final Property language = new Property(1, String.class, "language", false, "LANGUAGE");
        public static final Property url = new Property(2, String.class, "url", false, "URL");
        public static final Property name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Stored as SORT_ORDER, since ORDER is an SQL keyword.
         */
        public static final Property order = new Property(4, int.class, "order", false, "SORT_ORDER");
    }

    /**
     * Held so attachEntity can give each attached topic the session.
     */
    private DaoSession daoSession;

    public EmoticonTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the EMOTICON_TOPIC table. ifNotExists adds "IF NOT EXISTS", so an existing
     * table is kept as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMOTICON_TOPIC\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"LANGUAGE\" TEXT," + // 1: language
                "\"URL\" TEXT," + // 2: url
                "\"NAME\" TEXT," + // 3: name
                "\"SORT_ORDER\" INTEGER NOT NULL);"); // 4: order
    }

    /**
     * Drops the EMOTICON_TOPIC table; ifExists adds "IF EXISTS".
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOTICON_TOPIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmoticonTopic entity) {
        // Cleared first because statements are reused; a null language, url or name is then left
        // unbound and stored as NULL.
        stmt.clearBindings();
        // No null check here: ID is NOT NULL, so the caller must set the id before storing.
        stmt.bindString(1, entity.getId());
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(2, language);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmoticonTopic entity) {
        // Same slots as the DatabaseStatement overload; a column change must go into both.
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(2, language);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getOrder());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // greenDAO reads the key to look up entities it already holds; stored rows always have
        // one, as the column is NOT NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public EmoticonTopic readEntity(Cursor cursor, int offset) {
        // Example with offset 0 and row ('en1', 'en', NULL, 'Cats', 3): id 'en1', language 'en',
        // url null, name 'Cats', order 3.
        EmoticonTopic entity = new EmoticonTopic( //
                cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // language
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.getInt(offset + 4) // order
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EmoticonTopic entity, int offset) {
        // Refills an existing topic in place with the constructor's mapping.
        entity.setId(cursor.getString(offset + 0));
        entity.setLanguage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrder(cursor.getInt(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(EmoticonTopic entity, long rowId) {
        // rowId is unused: the key is the string id already on the entity.
        return entity.getId();
    }

    @Override
    public String getKey(EmoticonTopic entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmoticonTopic entity) {
        // True for any topic with its id set; this class never generates a key, so a new topic
        // must already carry one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(EmoticonTopic entity) {
        // The base call keeps greenDAO's own handling of the entity; __setDaoSession then links
        // the topic to this session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
}
