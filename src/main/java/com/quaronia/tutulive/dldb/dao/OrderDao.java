/*
 * Persists Order objects in the ORDERS table through greenDAO's AbstractDao. On writes the base
 * class calls bindValues to copy an Order's eight fields into statement parameters; on reads it
 * calls readKey or readEntity with the cursor index of the entity's first column; after an insert
 * it calls updateKeyAfterInsert so the object carries its new row id. The Properties ordinals, the
 * CREATE TABLE column list, the bind indices and the cursor offsets all use the same column order,
 * so a column change has to touch each of them and both bindValues overloads. createTable has to
 * run before the instance methods use the table.
 */
package com.quaronia.tutulive.dldb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaronia.tutulive.dldb.entity.Order;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Order to the ORDERS table (ORDER itself is an SQL keyword).
 */
public class OrderDao extends AbstractDao<Order, Long> {

    public static final String TABLENAME = "ORDERS";

    /**
     * Column descriptors of the ORDERS table, numbered in column order.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 follow the column order of createTable; the fourth argument marks id as
         * the only primary-key property.
         */
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property loginId = new Property(1, String.class, "loginId", false, "LOGIN_ID");
        public static final Property productId = new Property(2, String.class, "productId", false, "PRODUCT_ID");
        public static final Property serverOrderId = new Property(3, String.class, "serverOrderId", false, "SERVER_ORDER_ID");
        public static final Property googleOrderId = new Property(4, String.class, "googleOrderId", false, "GOOGLE_ORDER_ID");
        public static final Property purchaseToken = new Property(5, String.class, "purchaseToken", false, "PURCHASE_TOKEN");
        public static final Property payType = new Property(6, int.class, "payType", false, "PAY_TYPE");
        public static final Property status = new Property(7, int.class, "status", false, "STATUS");
    }

    public OrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the ORDERS table. ifNotExists adds "IF NOT EXISTS", so an existing
     * table is kept as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The five TEXT columns accept NULL while PAY_TYPE and STATUS are NOT NULL for the
        // primitive int fields; AUTOINCREMENT prevents ids of deleted orders from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDERS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOGIN_ID\" TEXT," + // 1: loginId
                "\"PRODUCT_ID\" TEXT," + // 2: productId
                "\"SERVER_ORDER_ID\" TEXT," + // 3: serverOrderId
                "\"GOOGLE_ORDER_ID\" TEXT," + // 4: googleOrderId
                "\"PURCHASE_TOKEN\" TEXT," + // 5: purchaseToken
                "\"PAY_TYPE\" INTEGER NOT NULL ," + // 6: payType
                "\"STATUS\" INTEGER NOT NULL);"); // 7: status
    }

    /**
     * Drops the ORDERS table; ifExists adds "IF EXISTS".
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Order entity) {
        // Compiled statements are reused between calls, so earlier bindings are cleared; every
        // parameter skipped below then holds NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL so SQLite generates it on insert; a non-null id is bound as
        // given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // loginId through purchaseToken are each bound only when set, at parameters 2 to 6; an
        // Order without a purchaseToken gets PURCHASE_TOKEN NULL and reads back as null.
        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(2, loginId);
        }
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(3, productId);
        }
        String serverOrderId = entity.getServerOrderId();
        if (serverOrderId != null) {
            stmt.bindString(4, serverOrderId);
        }
        String googleOrderId = entity.getGoogleOrderId();
        if (googleOrderId != null) {
            stmt.bindString(5, googleOrderId);
        }
        String purchaseToken = entity.getPurchaseToken();
        if (purchaseToken != null) {
            stmt.bindString(6, purchaseToken);
        }
        // payType and status are primitives bound on every call at parameters 7 and 8, so their
        // NOT NULL columns are filled.
        stmt.bindLong(7, entity.getPayType());
        stmt.bindLong(8, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Order entity) {
        // Same binding as the DatabaseStatement overload for a raw SQLiteStatement; both must use
        // the same parameter numbers.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(2, loginId);
        }
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(3, productId);
        }
        String serverOrderId = entity.getServerOrderId();
        if (serverOrderId != null) {
            stmt.bindString(4, serverOrderId);
        }
        String googleOrderId = entity.getGoogleOrderId();
        if (googleOrderId != null) {
            stmt.bindString(5, googleOrderId);
        }
        String purchaseToken = entity.getPurchaseToken();
        if (purchaseToken != null) {
            stmt.bindString(6, purchaseToken);
        }
        stmt.bindLong(7, entity.getPayType());
        stmt.bindLong(8, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this entity's first column in the cursor, so the key is read there; a
        // NULL key gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Order readEntity(Cursor cursor, int offset) {
        // Nullable columns 0 to 5 are checked with isNull first and the NOT NULL columns 6 and 7
        // are read as ints; the argument order must follow the Order constructor.
        Order entity = new Order( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // productId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // serverOrderId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // googleOrderId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // purchaseToken
                cursor.getInt(offset + 6), // payType
                cursor.getInt(offset + 7) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Order entity, int offset) {
        // Refreshes an existing Order in place, setting each field from the same offsets the
        // constructor path uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setServerOrderId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGoogleOrderId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPurchaseToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPayType(cursor.getInt(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(Order entity, long rowId) {
        // Copies the row id SQLite returned onto the order; with a highest id ever used of 12, a
        // new order inserted without an id gets 13, and hasKey becomes true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Order entity) {
        // Null is returned both for a null entity and for an order that has not been inserted yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Order entity) {
        // The base class's save() uses this to decide between update and insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks Order as changeable after construction, which the setters called by
        // updateKeyAfterInsert and the in-place readEntity need.
        return true;
    }
}
