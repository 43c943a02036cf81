/*
 * Saves Banner records in LETTER_BLOCK and reads them back; each record pairs a masterId with a
 * blockedId plus a login name and an avatar. The id is a long row id that SQLite assigns when an
 * entity with a null id is inserted, and updateKeyAfterInsert copies it onto the entity. All four
 * data fields are nullable text, so each one is bound only when non-null and read through isNull.
 */
package com.quaronia.tutulive.dldb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaronia.tutulive.dldb.entity.Banner;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Banner (a letter block) to the LETTER_BLOCK table.
 */
public class LetterBlockDao extends AbstractDao<Banner, Long> {

    /**
     * Must match the table name written in createTable and dropTable.
     */
    public static final String TABLENAME = "LETTER_BLOCK";

    /**
     * Column descriptors of the LETTER_BLOCK table, numbered in column order.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * masterId and blockedId are plain text columns with no uniqueness constraint, so the
         * table can hold the same pair more than once.
         */
        public static final Property masterId = new Property(1, String.class, "masterId", false, "MASTER_ID");
        public static final Property blockedId = new Property(2, String.class, "blockedId", false, "BLOCKED_ID");
        public static final Property loginName = new Property(3, String.class, "loginName", false, "LOGIN_NAME");
        public static final Property avatar = new Property(4, String.class, "avatar", false, "AVATAR");
    }

    public LetterBlockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the LETTER_BLOCK table. ifNotExists adds "IF NOT EXISTS", so an existing
     * table is kept as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id carries a constraint. It aliases the row id, so a NULL id on insert receives a
        // fresh value.
        db.execSQL("CREATE TABLE " + constraint + "\"LETTER_BLOCK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MASTER_ID\" TEXT," + // 1: masterId
                "\"BLOCKED_ID\" TEXT," + // 2: blockedId
                "\"LOGIN_NAME\" TEXT," + // 3: loginName
                "\"AVATAR\" TEXT);"); // 4: avatar
    }

    /**
     * Drops the LETTER_BLOCK table; ifExists adds "IF EXISTS".
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LETTER_BLOCK\"";
        db.execSQL(sql);
    }

    /**
     * Binds parameters 1 to 5, one above each ordinal: masterId, ordinal 1, goes to index 2, and
     * avatar, ordinal 4, goes to index 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Banner entity) {
        // Clearing first means a null field is stored as NULL instead of keeping a value bound for
        // the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String masterId = entity.getMasterId();
        if (masterId != null) {
            stmt.bindString(2, masterId);
        }
        String blockedId = entity.getBlockedId();
        if (blockedId != null) {
            stmt.bindString(3, blockedId);
        }
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(4, loginName);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
    }

    /**
     * Same binding for SQLiteStatement; keep it identical to the variant above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Banner entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String masterId = entity.getMasterId();
        if (masterId != null) {
            stmt.bindString(2, masterId);
        }
        String blockedId = entity.getBlockedId();
        if (blockedId != null) {
            stmt.bindString(3, blockedId);
        }
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(4, loginName);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
    }

    /**
     * Reads the row id at offset; a NULL becomes null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a Banner from five columns starting at offset; every column is nullable, so each one
     * goes through isNull.
     */
    @Override
    public Banner readEntity(Cursor cursor, int offset) {
        Banner entity = new Banner( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // masterId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // blockedId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // loginName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // avatar
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing Banner, id included.
     */
    @Override
    public void readEntity(Cursor cursor, Banner entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMasterId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBlockedId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoginName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * Copies the assigned row id onto the entity. Example: a Banner inserted with a null id that
     * lands at row 7 then reports getId() as 7 and hasKey as true.
     */
    @Override
    protected final Long updateKeyAfterInsert(Banner entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Banner entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; false means it has not been inserted yet.
     */
    @Override
    public boolean hasKey(Banner entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that Banner rows may be updated.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
