/*
 * Converts Tag objects to and from rows of the REPORT table for greenDAO. createTable and
 * dropTable build and remove the table. The two bindValues methods copy a Tag's id, code and msg
 * into statement parameters 1 to 3 for writes. The readEntity methods build a new Tag, or refill
 * an existing one, from cursor columns starting at a given offset. After an insert, the new row id
 * is written back into the entity, and hasKey is false for any Tag whose id is still null.
 */
package com.quaronia.tutulive.dldb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaronia.tutulive.dldb.entity.Tag;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Tag (a report reason) to the REPORT table.
 */
public class ReportDao extends AbstractDao<Tag, Long> {

    public static final String TABLENAME = "REPORT";

    /**
     * Column descriptors of the REPORT table, numbered in column order.
     */
    public static class Properties {
        /**
         * Ordinals must match both the column order in createTable and the offsets that readEntity
         * uses: 0 id, 1 code, 2 msg.
         */
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The type is int.class because CODE is NOT NULL, so a code can never be null on either
         * side.
         */
        public static final Property code = new Property(1, int.class, "code", false, "CODE");
        public static final Property msg = new Property(2, String.class, "msg", false, "MSG");
    }

    public ReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the REPORT table. ifNotExists adds "IF NOT EXISTS", so an existing
     * table is kept as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "REPORT" (...);
        // with false it fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODE\" INTEGER NOT NULL ," + // 1: code
                "\"MSG\" TEXT);"); // 2: msg
    }

    /**
     * Drops the REPORT table; ifExists adds "IF EXISTS".
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Tag entity) {
        // Clearing first matters when a statement is reused: a null id or msg would otherwise keep
        // the value bound for the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite's INTEGER PRIMARY KEY AUTOINCREMENT
        // picks a new id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The code is always bound, with the int widened to long.
        stmt.bindLong(2, entity.getCode());
        String msg = entity.getMsg();
        // A null msg is left unbound and is stored as NULL in MSG.
        if (msg != null) {
            stmt.bindString(3, msg);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Tag entity) {
        // Same binding as the DatabaseStatement version, here for the platform statement; keep the
        // two in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCode());
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Tag readEntity(Cursor cursor, int offset) {
        // Example: with offset 3, the id comes from column 3, the code from column 4 and the msg
        // from column 5.
        Tag entity = new Tag( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // code
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // msg
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Tag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // There is no null check here, because CODE is NOT NULL.
        entity.setCode(cursor.getInt(offset + 1));
        entity.setMsg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Tag entity, long rowId) {
        // The insert's row id becomes the Tag's id; for an INTEGER PRIMARY KEY column the row id
        // is the _id value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Tag entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Tag entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
