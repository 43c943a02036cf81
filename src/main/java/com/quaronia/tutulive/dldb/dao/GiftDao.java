/*
 * Translates Gift objects to and from rows of the GIFT table for greenDAO. createTable and
 * dropTable manage the schema. The two bindValues methods copy an entity's twenty fields into an
 * insert or update statement, and the two readEntity methods build or refill an entity from a
 * cursor. Column positions must agree in four places: the Properties ordinals, the CREATE TABLE
 * column order, the one-based bind indexes and the cursor offsets. An insert with a null id lets
 * SQLite pick the row id, and updateKeyAfterInsert writes that id back onto the entity so later
 * updates and deletes find the row.
 */
package com.quaronia.tutulive.dldb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaronia.tutulive.dldb.entity.Gift;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Gift to the GIFT table. The key is the row id; GiftApi finds gifts by code.
 */
public class GiftDao extends AbstractDao<Gift, Long> {

    /**
     * Table name used by the base class and by queries; it must match the name written in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "GIFT";

    /**
     * Column descriptors of the GIFT table, numbered in column order.
     */
    public static class Properties {
        /**
         * The boolean flag marks the primary key. id maps to _id, the row id column, and is the
         * only property flagged true.
         */
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property giftId = new Property(1, String.class, "giftId", false, "GIFT_ID");
        /**
         * int-typed properties sit over NOT NULL INTEGER columns and String ones over nullable
         * TEXT columns, which is why only the strings are null-checked when binding and reading.
         */
        public static final Property exp = new Property(2, int.class, "exp", false, "EXP");
        public static final Property type = new Property(3, int.class, "type", false, "TYPE");
        public static final Property code = new Property(4, String.class, "code", false, "CODE");
        public static final Property diamonds = new Property(5, int.class, "diamonds", false, "DIAMONDS");
        public static final Property icon = new Property(6, String.class, "icon", false, "ICON");
        public static final Property localPath = new Property(7, String.class, "localPath", false, "LOCAL_PATH");
        public static final Property name = new Property(8, String.class, "name", false, "NAME");
        public static final Property cover = new Property(9, String.class, "cover", false, "COVER");
        public static final Property duration = new Property(10, int.class, "duration", false, "DURATION");
        public static final Property width = new Property(11, int.class, "width", false, "WIDTH");
        public static final Property height = new Property(12, int.class, "height", false, "HEIGHT");
        public static final Property position = new Property(13, int.class, "position", false, "POSITION");
        public static final Property coverGif = new Property(14, String.class, "coverGif", false, "COVER_GIF");
        public static final Property site = new Property(15, int.class, "site", false, "SITE");
        public static final Property thumbnail = new Property(16, String.class, "thumbnail", false, "THUMBNAIL");
        public static final Property iconWebp = new Property(17, String.class, "iconWebp", false, "ICON_WEBP");
        public static final Property webpMd5 = new Property(18, String.class, "webpMd5", false, "WEBP_MD5");
        public static final Property gifMd5 = new Property(19, String.class, "gifMd5", false, "GIF_MD5");
    }

    /**
     * Hands the config and session to AbstractDao, which runs the statements and calls the mapping
     * methods below.
     */
    public GiftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the GIFT table. ifNotExists adds "IF NOT EXISTS", so an existing
     * table is kept as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the CREATE fails when GIFT already exists, so pass true whenever
        // the table may already be there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id declared INTEGER PRIMARY KEY AUTOINCREMENT aliases the SQLite row id, so a NULL id
        // on insert gets a new value that is not reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"GIFT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GIFT_ID\" TEXT," + // 1: giftId
                "\"EXP\" INTEGER NOT NULL ," + // 2: exp
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"CODE\" TEXT," + // 4: code
                "\"DIAMONDS\" INTEGER NOT NULL ," + // 5: diamonds
                "\"ICON\" TEXT," + // 6: icon
                "\"LOCAL_PATH\" TEXT," + // 7: localPath
                "\"NAME\" TEXT," + // 8: name
                "\"COVER\" TEXT," + // 9: cover
                "\"DURATION\" INTEGER NOT NULL ," + // 10: duration
                "\"WIDTH\" INTEGER NOT NULL ," + // 11: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 12: height
                "\"POSITION\" INTEGER NOT NULL ," + // 13: position
                "\"COVER_GIF\" TEXT," + // 14: coverGif
                "\"SITE\" INTEGER NOT NULL ," + // 15: site
                "\"THUMBNAIL\" TEXT," + // 16: thumbnail
                "\"ICON_WEBP\" TEXT," + // 17: iconWebp
                "\"WEBP_MD5\" TEXT," + // 18: webpMd5
                "\"GIF_MD5\" TEXT);"); // 19: gifMd5
    }

    /**
     * Drops the GIFT table; ifExists adds "IF EXISTS".
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFT\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Bind indexes are one-based, one above
     * each Properties ordinal: giftId has ordinal 1 and binds at 2, and gifMd5 has ordinal 19 and
     * binds at 20.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Gift entity) {
        // Clearing first sets every parameter to NULL. A skipped null field is then stored as
        // NULL, and no value bound for a previous entity on this reused statement carries over.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which on insert makes SQLite assign the next row
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String giftId = entity.getGiftId();
        if (giftId != null) {
            stmt.bindString(2, giftId);
        }
        // Primitive fields are bound without a check because their columns are NOT NULL.
        stmt.bindLong(3, entity.getExp());
        stmt.bindLong(4, entity.getType());
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }
        stmt.bindLong(6, entity.getDiamonds());
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(8, localPath);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(10, cover);
        }
        stmt.bindLong(11, entity.getDuration());
        stmt.bindLong(12, entity.getWidth());
        stmt.bindLong(13, entity.getHeight());
        stmt.bindLong(14, entity.getPosition());
        String coverGif = entity.getCoverGif();
        if (coverGif != null) {
            stmt.bindString(15, coverGif);
        }
        stmt.bindLong(16, entity.getSite());
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(17, thumbnail);
        }
        String iconWebp = entity.getIconWebp();
        if (iconWebp != null) {
            stmt.bindString(18, iconWebp);
        }
        String webpMd5 = entity.getWebpMd5();
        if (webpMd5 != null) {
            stmt.bindString(19, webpMd5);
        }
        String gifMd5 = entity.getGifMd5();
        if (gifMd5 != null) {
            stmt.bindString(20, gifMd5);
        }
    }

    /**
     * Same mapping as the DatabaseStatement variant, for the Android SQLiteStatement; both must
     * change together when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Gift entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String giftId = entity.getGiftId();
        if (giftId != null) {
            stmt.bindString(2, giftId);
        }
        stmt.bindLong(3, entity.getExp());
        stmt.bindLong(4, entity.getType());
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }
        stmt.bindLong(6, entity.getDiamonds());
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(8, localPath);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(10, cover);
        }
        stmt.bindLong(11, entity.getDuration());
        stmt.bindLong(12, entity.getWidth());
        stmt.bindLong(13, entity.getHeight());
        stmt.bindLong(14, entity.getPosition());
        String coverGif = entity.getCoverGif();
        if (coverGif != null) {
            stmt.bindString(15, coverGif);
        }
        stmt.bindLong(16, entity.getSite());
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(17, thumbnail);
        }
        String iconWebp = entity.getIconWebp();
        if (iconWebp != null) {
            stmt.bindString(18, iconWebp);
        }
        String webpMd5 = entity.getWebpMd5();
        if (webpMd5 != null) {
            stmt.bindString(19, webpMd5);
        }
        String gifMd5 = entity.getGifMd5();
        if (gifMd5 != null) {
            stmt.bindString(20, gifMd5);
        }
    }

    /**
     * The key is the first column of the entity's slice of the row. offset lets the base class
     * read an entity that starts partway through a wider cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Gift from the columns starting at offset. Nullable text columns go through
     * isNull so that NULL becomes a Java null, while int columns are NOT NULL and are read
     * directly. The arguments follow the Gift constructor's parameter order, which matches the
     * column order.
     */
    @Override
    public Gift readEntity(Cursor cursor, int offset) {
        Gift entity = new Gift( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // giftId
                cursor.getInt(offset + 2), // exp
                cursor.getInt(offset + 3), // type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // code
                cursor.getInt(offset + 5), // diamonds
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // icon
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localPath
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cover
                cursor.getInt(offset + 10), // duration
                cursor.getInt(offset + 11), // width
                cursor.getInt(offset + 12), // height
                cursor.getInt(offset + 13), // position
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // coverGif
                cursor.getInt(offset + 15), // site
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // thumbnail
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // iconWebp
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // webpMd5
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // gifMd5
        );
        return entity;
    }

    /**
     * Refills an existing Gift in place, overwriting every field, id included, using the same
     * offsets as the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, Gift entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGiftId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExp(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDiamonds(cursor.getInt(offset + 5));
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCover(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDuration(cursor.getInt(offset + 10));
        entity.setWidth(cursor.getInt(offset + 11));
        entity.setHeight(cursor.getInt(offset + 12));
        entity.setPosition(cursor.getInt(offset + 13));
        entity.setCoverGif(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSite(cursor.getInt(offset + 15));
        entity.setThumbnail(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIconWebp(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setWebpMd5(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setGifMd5(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    /**
     * Receives the row id SQLite assigned to the insert and stores it on the entity, so hasKey is
     * true from then on. Example: inserting a Gift with a null id that lands at row 42 leaves
     * getId() returning 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(Gift entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Long getKey(Gift entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; false means the entity has no row id yet.
     */
    @Override
    public boolean hasKey(Gift entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that Gift rows may be updated in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
