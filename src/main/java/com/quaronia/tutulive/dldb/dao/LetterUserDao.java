/*
 * Stores and loads Resource objects in the LETTER_USER table through greenDAO's AbstractDao.
 * bindValues writes an object's ten fields into an insert or update statement, readEntity and
 * readKey rebuild objects or keys from cursor rows, and updateKeyAfterInsert copies the generated
 * row id back onto the object. The Properties ordinals, the CREATE TABLE column list, the bind
 * indices and the cursor offsets share one column order, with receiverId last after the four
 * primitive columns. Both bindValues overloads and both readEntity variants must be changed
 * together when a column is added, moved or retyped, and the table must exist before any instance
 * method runs.
 */
package com.quaronia.tutulive.dldb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaronia.tutulive.dldb.entity.Resource;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Resource (a conversation partner) to the LETTER_USER table.
 */
public class LetterUserDao extends AbstractDao<Resource, Long> {

    public static final String TABLENAME = "LETTER_USER";

    /**
     * Column descriptors in column order. loginid and receiverid are the loginId and
     * receiverId columns; the constants keep the names LetterApi queries by.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id key column; each later ordinal n is bound at parameter n + 1 and
         * read at cursor offset + n.
         */
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property loginName = new Property(1, String.class, "loginName", false, "LOGIN_NAME");
        public static final Property loginid = new Property(2, String.class, "loginId", false, "LOGIN_ID");
        public static final Property avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public static final Property latestMessage = new Property(4, String.class, "latestMessage", false, "LATEST_MESSAGE");
        public static final Property uptime = new Property(5, long.class, "uptime", false, "UPTIME");
        public static final Property read = new Property(6, int.class, "read", false, "READ");
        public static final Property level = new Property(7, int.class, "level", false, "LEVEL");
        public static final Property sex = new Property(8, int.class, "sex", false, "SEX");
        /**
         * receiverId comes after the primitive columns, so it is bound at parameter 10 and read at
         * offset + 9 rather than sitting with the other strings.
         */
        public static final Property receiverid = new Property(9, String.class, "receiverId", false, "RECEIVER_ID");
    }

    public LetterUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the LETTER_USER table. ifNotExists adds "IF NOT EXISTS", so an existing
     * table is kept as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Four TEXT columns accept NULL, the four INTEGER columns are NOT NULL for the primitive
        // fields, and RECEIVER_ID is TEXT again; AUTOINCREMENT keeps ids of deleted rows from
        // being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"LETTER_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOGIN_NAME\" TEXT," + // 1: loginName
                "\"LOGIN_ID\" TEXT," + // 2: loginId
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"LATEST_MESSAGE\" TEXT," + // 4: latestMessage
                "\"UPTIME\" INTEGER NOT NULL ," + // 5: uptime
                "\"READ\" INTEGER NOT NULL ," + // 6: read
                "\"LEVEL\" INTEGER NOT NULL ," + // 7: level
                "\"SEX\" INTEGER NOT NULL ," + // 8: sex
                "\"RECEIVER_ID\" TEXT);"); // 9: receiverId
    }

    /**
     * Drops the LETTER_USER table; ifExists adds "IF EXISTS".
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LETTER_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Resource entity) {
        // Statements are reused between entities, so old bindings are cleared; a skipped parameter
        // is then NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // Only a non-null id is bound; leaving _id NULL on insert lets SQLite generate it.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(2, loginName);
        }
        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(3, loginId);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        String latestMessage = entity.getLatestMessage();
        if (latestMessage != null) {
            stmt.bindString(5, latestMessage);
        }
        // uptime, read, level and sex are primitives and are bound on every call, so the NOT NULL
        // columns 6 to 9 are never left empty.
        stmt.bindLong(6, entity.getUptime());
        stmt.bindLong(7, entity.getRead());
        stmt.bindLong(8, entity.getLevel());
        stmt.bindLong(9, entity.getSex());
        // Bound after the primitives at parameter 10; a Resource without a receiverId is stored
        // with RECEIVER_ID NULL and read back as null.
        String receiverId = entity.getReceiverId();
        if (receiverId != null) {
            stmt.bindString(10, receiverId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Resource entity) {
        // Raw SQLiteStatement copy of the binding above; the parameter numbers and null checks
        // have to stay identical in both.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(2, loginName);
        }
        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(3, loginId);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        String latestMessage = entity.getLatestMessage();
        if (latestMessage != null) {
            stmt.bindString(5, latestMessage);
        }
        stmt.bindLong(6, entity.getUptime());
        stmt.bindLong(7, entity.getRead());
        stmt.bindLong(8, entity.getLevel());
        stmt.bindLong(9, entity.getSex());
        String receiverId = entity.getReceiverId();
        if (receiverId != null) {
            stmt.bindString(10, receiverId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity in the cursor; a NULL there gives null, not
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Resource readEntity(Cursor cursor, int offset) {
        // Each nullable TEXT column is checked with isNull before reading, while the NOT NULL
        // columns 5 to 8 are read directly; the eleven arguments follow the Resource constructor's
        // order, so a column change must also follow that constructor.
        Resource entity = new Resource( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // loginId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // latestMessage
                cursor.getLong(offset + 5), // uptime
                cursor.getInt(offset + 6), // read
                cursor.getInt(offset + 7), // level
                cursor.getInt(offset + 8), // sex
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // receiverId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Resource entity, int offset) {
        // Fills an existing Resource in place from the row with the same offsets as the
        // constructor path, so an object greenDAO already holds can be refreshed without creating
        // a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLoginId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatestMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUptime(cursor.getLong(offset + 5));
        entity.setRead(cursor.getInt(offset + 6));
        entity.setLevel(cursor.getInt(offset + 7));
        entity.setSex(cursor.getInt(offset + 8));
        entity.setReceiverId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(Resource entity, long rowId) {
        // Writes the SQLite row id onto the entity after insert; for example, inserting a Resource
        // with a null id when the highest id ever used is 7 sets its id to 8 and returns 8.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Resource entity) {
        // A null entity and an entity not yet inserted both give a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Resource entity) {
        // The base class's save() relies on this to pick update for entities with an id and insert
        // for the rest.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks Resource as changeable after construction, which the setters used
        // by updateKeyAfterInsert and the in-place readEntity require.
        return true;
    }
}
