/*
 * Persists Progress objects in the PAYMENT table through greenDAO's AbstractDao. bindValues copies
 * the seven fields into insert and update statements, readKey and readEntity rebuild keys and
 * objects from cursor rows starting at a given offset, and updateKeyAfterInsert stores the
 * generated row id on the object. All of these, together with the Properties ordinals and the
 * CREATE TABLE statement, depend on one shared column order. The float price is stored in a REAL
 * column and read back as a float.
 */
package com.quaronia.tutulive.dldb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaronia.tutulive.dldb.entity.Progress;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Progress (a diamond product) to the PAYMENT table.
 */
public class PaymentDao extends AbstractDao<Progress, Long> {

    public static final String TABLENAME = "PAYMENT";

    /**
     * Column descriptors in column order. payType is the type column; the constant keeps
     * the name ConfigApi queries by.
     */
    public static class Properties {
        /**
         * Each ordinal n is bound at parameter n + 1 and read at cursor offset + n; only id is
         * marked as primary key.
         */
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property productId = new Property(1, String.class, "productId", false, "PRODUCT_ID");
        public static final Property desc = new Property(2, String.class, "desc", false, "DESCRIPTION");
        public static final Property payType = new Property(3, int.class, "type", false, "TYPE");
        public static final Property price = new Property(4, float.class, "price", false, "PRICE");
        public static final Property diamonds = new Property(5, long.class, "diamonds", false, "DIAMONDS");
        public static final Property freeOffer = new Property(6, long.class, "freeOffer", false, "FREE_OFFER");
    }

    public PaymentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the PAYMENT table. ifNotExists adds "IF NOT EXISTS", so an existing
     * table is kept as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PRODUCT_ID and DESCRIPTION accept NULL; TYPE, PRICE, DIAMONDS and FREE_OFFER are NOT
        // NULL to match the primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"PAYMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRODUCT_ID\" TEXT," + // 1: productId
                "\"DESCRIPTION\" TEXT," + // 2: desc
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"PRICE\" REAL NOT NULL ," + // 4: price
                "\"DIAMONDS\" INTEGER NOT NULL ," + // 5: diamonds
                "\"FREE_OFFER\" INTEGER NOT NULL);"); // 6: freeOffer
    }

    /**
     * Drops the PAYMENT table; ifExists adds "IF EXISTS".
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAYMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Progress entity) {
        // Reused statements are cleared first so a skipped parameter is NULL and not a value from
        // the previous product.
        stmt.clearBindings();
        Long id = entity.getId();
        // With a null id, _id stays NULL and SQLite assigns it on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(2, productId);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
        stmt.bindLong(4, entity.getType());
        // The float price is widened to double for the REAL column; for example 0.99f is stored as
        // 0.9900000095367432, which narrows back to exactly 0.99f when read.
        stmt.bindDouble(5, entity.getPrice());
        // diamonds and freeOffer are longs bound on every call, filling their NOT NULL columns.
        stmt.bindLong(6, entity.getDiamonds());
        stmt.bindLong(7, entity.getFreeOffer());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Progress entity) {
        // Raw SQLiteStatement version of the binding above; parameter numbers must match the
        // DatabaseStatement overload.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(2, productId);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
        stmt.bindLong(4, entity.getType());
        stmt.bindDouble(5, entity.getPrice());
        stmt.bindLong(6, entity.getDiamonds());
        stmt.bindLong(7, entity.getFreeOffer());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at this entity's first column in the cursor; NULL gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Progress readEntity(Cursor cursor, int offset) {
        // Nullable TEXT columns are checked with isNull; type, price, diamonds and freeOffer are
        // NOT NULL and read directly in the order of the Progress constructor.
        Progress entity = new Progress( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
                cursor.getInt(offset + 3), // type
                cursor.getFloat(offset + 4), // price
                cursor.getLong(offset + 5), // diamonds
                cursor.getLong(offset + 6) // freeOffer
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Progress entity, int offset) {
        // Updates an existing Progress in place with the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setPrice(cursor.getFloat(offset + 4));
        entity.setDiamonds(cursor.getLong(offset + 5));
        entity.setFreeOffer(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Progress entity, long rowId) {
        // Copies the SQLite row id onto the product so hasKey turns true and later updates target
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Progress entity) {
        // Returns null for a null entity and for one never inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Progress entity) {
        // save() in the base class picks update when this is true and insert otherwise.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks Progress as changeable after construction, as the setters in
        // updateKeyAfterInsert and the in-place readEntity require.
        return true;
    }
}
