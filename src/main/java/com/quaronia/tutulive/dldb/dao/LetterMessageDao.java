/*
 * Stores and loads LetterMessage rows through greenDAO's AbstractDao. The base class calls
 * bindValues to fill insert and update statements, readKey and readEntity to turn cursor rows back
 * into objects, and updateKeyAfterInsert to copy the new row id onto the entity. Properties, the
 * CREATE TABLE statement, the bind indices and the cursor offsets all describe the same eight
 * columns in the same order: column n is bound at index n + 1 and read at offset + n. A column
 * change has to be made in every one of these places, including both bindValues overloads, and
 * createTable must have run before any instance method touches the table.
 */
package com.quaronia.tutulive.dldb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaronia.tutulive.dldb.entity.LetterMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps LetterMessage to the LETTER_MESSAGE table. Row ids grow with each insert, so LetterApi
 * pages messages by id.
 */
public class LetterMessageDao extends AbstractDao<LetterMessage, Long> {

    public static final String TABLENAME = "LETTER_MESSAGE";

    /**
     * Column descriptors of the LETTER_MESSAGE table, numbered in column order.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 must match the column order in createTable and the offsets in
         * readEntity; the fourth argument marks id as the only primary-key property.
         */
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property senderId = new Property(1, String.class, "senderid", false, "SENDERID");
        public static final Property receiverId = new Property(2, String.class, "receiverid", false, "RECEIVERID");
        public static final Property letterId = new Property(3, String.class, "letterid", false, "LETTERID");
        public static final Property content = new Property(4, String.class, "content", false, "CONTENT");
        public static final Property type = new Property(5, int.class, "type", false, "TYPE");
        public static final Property status = new Property(6, int.class, "status", false, "STATUS");
        public static final Property createAt = new Property(7, long.class, "create_at", false, "CREATE_AT");
    }

    public LetterMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the LETTER_MESSAGE table. ifNotExists adds "IF NOT EXISTS", so an existing
     * table is kept as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite assigns _id when the inserted value is NULL and, because of AUTOINCREMENT, does
        // not reuse the id of a deleted row; the TEXT columns accept NULL while the three INTEGER
        // columns are NOT NULL, matching the primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"LETTER_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SENDERID\" TEXT," + // 1: senderid
                "\"RECEIVERID\" TEXT," + // 2: receiverid
                "\"LETTERID\" TEXT," + // 3: letterid
                "\"CONTENT\" TEXT," + // 4: content
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"CREATE_AT\" INTEGER NOT NULL);"); // 7: create_at
    }

    /**
     * Drops the LETTER_MESSAGE table; ifExists adds "IF EXISTS".
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LETTER_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LetterMessage entity) {
        // greenDAO reuses compiled statements, so values bound for the previous entity are cleared
        // first; any parameter this method then skips stays NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL so SQLite picks the next id on insert; a set id is written as
        // given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String senderid = entity.getSenderid();
        if (senderid != null) {
            stmt.bindString(2, senderid);
        }
        String receiverid = entity.getReceiverid();
        if (receiverid != null) {
            stmt.bindString(3, receiverid);
        }
        String letterid = entity.getLetterid();
        if (letterid != null) {
            stmt.bindString(4, letterid);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        // type, status and create_at are primitives and are bound on every call, which keeps the
        // NOT NULL columns filled.
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getCreate_at());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LetterMessage entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; for
        // example senderid is column 1 and goes to parameter 2.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String senderid = entity.getSenderid();
        if (senderid != null) {
            stmt.bindString(2, senderid);
        }
        String receiverid = entity.getReceiverid();
        if (receiverid != null) {
            stmt.bindString(3, receiverid);
        }
        String letterid = entity.getLetterid();
        if (letterid != null) {
            stmt.bindString(4, letterid);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getCreate_at());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, nonzero when other columns are
        // selected before it; a NULL key comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LetterMessage readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so SQL NULL becomes Java null; columns 5 to 7
        // are NOT NULL and go straight into primitives, and the argument order must match the
        // LetterMessage constructor.
        LetterMessage entity = new LetterMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // senderid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // receiverid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // letterid
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
                cursor.getInt(offset + 5), // type
                cursor.getInt(offset + 6), // status
                cursor.getLong(offset + 7) // create_at
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LetterMessage entity, int offset) {
        // Overwrites every field of an object greenDAO already holds, using the same offsets as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSenderid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReceiverid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLetterid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setCreate_at(cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(LetterMessage entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it makes hasKey true so later updates
        // and deletes find this row. If the highest id ever used is 41, a message inserted with a
        // null id gets 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LetterMessage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LetterMessage entity) {
        // save() in the base class uses this to choose between update and insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks LetterMessage objects as changeable after construction, which the setters called
        // by updateKeyAfterInsert and the three-argument readEntity need.
        return true;
    }
}
