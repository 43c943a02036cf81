/*
 * Maps Playback rows in the CONVERSION table for greenDAO: the bindValues overloads write the five
 * fields into statement slots 1 to 5, and the readEntity methods read them from cursor columns
 * offset to offset+4, so the DDL, Properties ordinals, bind slots and offsets must stay in step.
 * _id is SQLite's rowid alias, so an entity inserted with a null id gets the new rowid through
 * updateKeyAfterInsert.
 */
package com.quaronia.tutulive.dldb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaronia.tutulive.dldb.entity.Playback;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Playback (an exchange option) to the CONVERSION table.
 */
public class ConversionDao extends AbstractDao<Playback, Long> {

    public static final String TABLENAME = "CONVERSION";

    /**
     * Column descriptors of the CONVERSION table, numbered in column order.
     */
    public static class Properties {
        /**
         * Long, not long, lets a new entity have no id until it is inserted.
         */
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property productId = new Property(1, String.class, "productId", false, "PRODUCT_ID");
        public static final Property description = new Property(2, String.class, "description", false, "DESCRIPTION");
        /**
         * gold and point are primitive long and NOT NULL in the table, so they are always bound
         * and read without a null check.
         */
        public static final Property gold = new Property(3, long.class, "gold", false, "GOLD");
        public static final Property point = new Property(4, long.class, "point", false, "POINT");
    }

    public ConversionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the CONVERSION table. ifNotExists adds "IF NOT EXISTS", so an existing
     * table is kept as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRODUCT_ID\" TEXT," + // 1: productId
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"GOLD\" INTEGER NOT NULL ," + // 3: gold
                "\"POINT\" INTEGER NOT NULL);"); // 4: point
    }

    /**
     * Drops the CONVERSION table; ifExists adds "IF EXISTS".
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Playback entity) {
        // Statements are reused across inserts; clearing first stops a value bound for an earlier
        // entity from leaking into a field that is null now, which is left unbound and stored as
        // NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // Unbound means NULL, for which AUTOINCREMENT assigns the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(2, productId);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
        stmt.bindLong(4, entity.getGold());
        stmt.bindLong(5, entity.getPoint());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Playback entity) {
        // Same bindings as the DatabaseStatement overload, for the plain Android statement; a
        // column change must go into both.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(2, productId);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
        stmt.bindLong(4, entity.getGold());
        stmt.bindLong(5, entity.getPoint());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: 0 for a plain load, larger
        // when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Playback readEntity(Cursor cursor, int offset) {
        // Example with offset 0 and row (7, 'p1', NULL, 100, 20): id 7, productId 'p1',
        // description null, gold 100, point 20.
        Playback entity = new Playback( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
                cursor.getLong(offset + 3), // gold
                cursor.getLong(offset + 4) // point
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Playback entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGold(cursor.getLong(offset + 3));
        entity.setPoint(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Playback entity, long rowId) {
        // Copying the id onto the entity lets a later update or delete of the same object find its
        // row; the returned key is what greenDAO keeps it under.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Playback entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Playback entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
