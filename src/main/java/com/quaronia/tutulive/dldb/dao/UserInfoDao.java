/*
 * Maps UserInfo objects to rows of the USER_INFO table for greenDAO, which calls these methods
 * from AbstractDao. createTable builds the 36-column table, bindValues writes an entity into a
 * prepared insert or update statement, readEntity and readKey turn a cursor row back into an
 * object, and updateKeyAfterInsert stores the generated row id. All of them rely on one fixed
 * column order: the order in the CREATE TABLE statement and the ordinals in Properties, with each
 * bind index equal to its ordinal plus one. Adding, removing or moving a column means changing
 * every one of these places together.
 */
package com.quaronia.tutulive.dldb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaronia.tutulive.dldb.entity.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserInfoDao extends AbstractDao<UserInfo, Long> {
    /**
     * Must match the quoted table name in createTable's SQL.
     */
    public static final String TABLENAME = "USER_INFO";

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * z selects IF NOT EXISTS. With true the text becomes CREATE TABLE IF NOT EXISTS "USER_INFO"
     * (...), which does nothing when the table is already there. With false it is CREATE TABLE
     * "USER_INFO" (...), which fails if the table exists.
     */
    public static void createTable(Database db, boolean z) {
        String str = "IF NOT EXISTS ";
        StringBuilder append = new StringBuilder().append("CREATE TABLE ");
        if (!z) {
            str = "";
        }
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases SQLite's rowid, and an insert
        // with _id left NULL gets a new id that is never reused. LOGIN_ID, ACCESS_TOKEN and every
        // numeric column are NOT NULL, which matches the binds that write them without a null
        // check.
        db.execSQL(append.append(str).append("\"USER_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"LOGIN_ID\" TEXT NOT NULL ,\"PID\" TEXT,\"USER_ID\" TEXT,\"LOGIN_NAME\" TEXT,\"PLATFORM\" TEXT,\"SEX\" INTEGER NOT NULL ,\"AVATAR\" TEXT,\"SIGNATURE\" TEXT,\"LOCATION\" TEXT,\"LEVEL\" INTEGER NOT NULL ,\"NUM_PLAYBACK\" INTEGER NOT NULL ,\"NUM_FAVVIDEO\" INTEGER NOT NULL ,\"NUM_FOLLOWING\" INTEGER NOT NULL ,\"NUM_FOLLOWER\" INTEGER NOT NULL ,\"CREATE_AT\" TEXT,\"UPDATE_AT\" TEXT,\"REFRESH_TOKEN\" TEXT,\"ACCESS_TOKEN\" TEXT NOT NULL ,\"IS_FORBID\" INTEGER NOT NULL ,\"NUM_EXP\" INTEGER NOT NULL ,\"NUM_SHARE\" INTEGER NOT NULL ,\"NUM_COSUME\" INTEGER NOT NULL ,\"COIN\" INTEGER NOT NULL ,\"DIAMONDS\" INTEGER NOT NULL ,\"PHONE_NUM\" TEXT,\"EMAIL\" TEXT,\"PASSWORD\" TEXT,\"IS_SIGNED\" INTEGER NOT NULL ,\"RTC\" INTEGER NOT NULL ,\"TICKET\" INTEGER NOT NULL ,\"NAME\" TEXT,\"COVER\" TEXT,\"BALL\" INTEGER NOT NULL ,\"FISH\" INTEGER NOT NULL ,\"REVIVE\" INTEGER NOT NULL );").toString());
    }


    /**
     * Returning true tells AbstractDao that UserInfo objects can be changed in place.
     * updateKeyAfterInsert and the three-argument readEntity both rely on this, since they call
     * setters on an existing object.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Parameters follow column order with _id at index 1, so index = Properties ordinal + 1; for
     * example, ACCESS_TOKEN, ordinal 18, binds at 19. clearBindings comes first because
     * AbstractDao reuses prepared statements. A nullable field that is null is skipped below, and
     * without the clear it would keep the previous entity's value instead of NULL.
     */
    protected final void bindValues(DatabaseStatement statement, UserInfo userInfo) {
        statement.clearBindings();
        Long id = userInfo.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the id on insert.
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        // Bound without a null check. LOGIN_ID is NOT NULL, and Android's bindString throws
        // IllegalArgumentException on a null value, so getLoginId must not return null here.
        statement.bindString(2, userInfo.getLoginId());
        // One String local is reused for every nullable text column, and each value is bound only
        // when it is non-null.
        String value = userInfo.getPid();
        if (value != null) {
            statement.bindString(3, value);
        }
        value = userInfo.getUserId();
        if (value != null) {
            statement.bindString(4, value);
        }
        value = userInfo.getLoginName();
        if (value != null) {
            statement.bindString(5, value);
        }
        value = userInfo.getPlatform();
        if (value != null) {
            statement.bindString(6, value);
        }
        // Primitive int and long fields are always bound, so their NOT NULL columns always receive
        // a value.
        statement.bindLong(7, userInfo.getSex());
        value = userInfo.getAvatar();
        if (value != null) {
            statement.bindString(8, value);
        }
        value = userInfo.getSignature();
        if (value != null) {
            statement.bindString(9, value);
        }
        value = userInfo.getLocation();
        if (value != null) {
            statement.bindString(10, value);
        }
        statement.bindLong(11, userInfo.getLevel());
        statement.bindLong(12, userInfo.getNumPlayback());
        statement.bindLong(13, userInfo.getNumFavvideo());
        statement.bindLong(14, userInfo.getNumFollowing());
        statement.bindLong(15, userInfo.getNumFollower());
        value = userInfo.getCreateAt();
        if (value != null) {
            statement.bindString(16, value);
        }
        value = userInfo.getUpdateAt();
        if (value != null) {
            statement.bindString(17, value);
        }
        value = userInfo.getRefreshToken();
        if (value != null) {
            statement.bindString(18, value);
        }
        // Same non-null rule as LOGIN_ID: ACCESS_TOKEN is NOT NULL and has no null check.
        statement.bindString(19, userInfo.getAccessToken());
        // The boolean is stored as an integer: true binds 1 and false binds 0. readEntity reverses
        // this with != 0.
        statement.bindLong(20, userInfo.isForbid() ? 1L : 0L);
        statement.bindLong(21, userInfo.getNumExp());
        statement.bindLong(22, userInfo.getNumShare());
        statement.bindLong(23, userInfo.getNumCosume());
        statement.bindLong(24, userInfo.getCoin());
        statement.bindLong(25, userInfo.getDiamonds());
        value = userInfo.getPhoneNum();
        if (value != null) {
            statement.bindString(26, value);
        }
        value = userInfo.getEmail();
        if (value != null) {
            statement.bindString(27, value);
        }
        value = userInfo.getPassword();
        if (value != null) {
            statement.bindString(28, value);
        }
        statement.bindLong(29, userInfo.getIsSigned());
        statement.bindLong(30, userInfo.getRtc());
        statement.bindLong(31, userInfo.getTicket());
        value = userInfo.getName();
        if (value != null) {
            statement.bindString(32, value);
        }
        value = userInfo.getCover();
        if (value != null) {
            statement.bindString(33, value);
        }
        statement.bindLong(34, userInfo.getBall());
        statement.bindLong(35, userInfo.getFish());
        statement.bindLong(36, userInfo.getRevive());
    }

    /**
     * Same binding as the DatabaseStatement overload, for raw Android statements. Both must keep
     * the identical order so that either path writes the same row.
     */
    protected final void bindValues(SQLiteStatement statement, UserInfo userInfo) {
        statement.clearBindings();
        Long id = userInfo.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        statement.bindString(2, userInfo.getLoginId());
        String value = userInfo.getPid();
        if (value != null) {
            statement.bindString(3, value);
        }
        value = userInfo.getUserId();
        if (value != null) {
            statement.bindString(4, value);
        }
        value = userInfo.getLoginName();
        if (value != null) {
            statement.bindString(5, value);
        }
        value = userInfo.getPlatform();
        if (value != null) {
            statement.bindString(6, value);
        }
        statement.bindLong(7, userInfo.getSex());
        value = userInfo.getAvatar();
        if (value != null) {
            statement.bindString(8, value);
        }
        value = userInfo.getSignature();
        if (value != null) {
            statement.bindString(9, value);
        }
        value = userInfo.getLocation();
        if (value != null) {
            statement.bindString(10, value);
        }
        statement.bindLong(11, userInfo.getLevel());
        statement.bindLong(12, userInfo.getNumPlayback());
        statement.bindLong(13, userInfo.getNumFavvideo());
        statement.bindLong(14, userInfo.getNumFollowing());
        statement.bindLong(15, userInfo.getNumFollower());
        value = userInfo.getCreateAt();
        if (value != null) {
            statement.bindString(16, value);
        }
        value = userInfo.getUpdateAt();
        if (value != null) {
            statement.bindString(17, value);
        }
        value = userInfo.getRefreshToken();
        if (value != null) {
            statement.bindString(18, value);
        }
        statement.bindString(19, userInfo.getAccessToken());
        statement.bindLong(20, userInfo.isForbid() ? 1L : 0L);
        statement.bindLong(21, userInfo.getNumExp());
        statement.bindLong(22, userInfo.getNumShare());
        statement.bindLong(23, userInfo.getNumCosume());
        statement.bindLong(24, userInfo.getCoin());
        statement.bindLong(25, userInfo.getDiamonds());
        value = userInfo.getPhoneNum();
        if (value != null) {
            statement.bindString(26, value);
        }
        value = userInfo.getEmail();
        if (value != null) {
            statement.bindString(27, value);
        }
        value = userInfo.getPassword();
        if (value != null) {
            statement.bindString(28, value);
        }
        statement.bindLong(29, userInfo.getIsSigned());
        statement.bindLong(30, userInfo.getRtc());
        statement.bindLong(31, userInfo.getTicket());
        value = userInfo.getName();
        if (value != null) {
            statement.bindString(32, value);
        }
        value = userInfo.getCover();
        if (value != null) {
            statement.bindString(33, value);
        }
        statement.bindLong(34, userInfo.getBall());
        statement.bindLong(35, userInfo.getFish());
        statement.bindLong(36, userInfo.getRevive());
    }

    /**
     * Null-safe: a null entity gives a null key instead of throwing.
     */
    public Long getKey(UserInfo userInfo) {
        return userInfo != null ? userInfo.getId() : null;
    }

    /**
     * Unlike getKey, this dereferences userInfo, so the argument must not be null. A false result
     * (id not yet set) makes AbstractDao.save insert rather than update.
     */
    public boolean hasKey(UserInfo userInfo) {
        return userInfo.getId() != null;
    }

    /**
     * i is the cursor index where USER_INFO's columns begin, and _id is the first of them.
     */
    public Long readKey(Cursor cursor, int i) {
        return cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0));
    }

    /**
     * Builds a new UserInfo from the 36 columns starting at offset i and passes the values in
     * column order, so the UserInfo constructor's parameters must follow that same order. With i =
     * 0, ACCESS_TOKEN is read from column 18; with i = 5, as when these columns come after five
     * others, it is read from column 23. Nullable text columns are checked with isNull and give
     * null. LOGIN_ID, ACCESS_TOKEN and the numeric columns are read with no null check, relying on
     * their NOT NULL constraints.
     */
    public UserInfo readEntity(Cursor cursor, int i) {
        UserInfo userInfo = new UserInfo(cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0)), cursor.getString(i + 1), cursor.isNull(i + 2) ? null : cursor.getString(i + 2), cursor.isNull(i + 3) ? null : cursor.getString(i + 3), cursor.isNull(i + 4) ? null : cursor.getString(i + 4), cursor.isNull(i + 5) ? null : cursor.getString(i + 5), cursor.getInt(i + 6), cursor.isNull(i + 7) ? null : cursor.getString(i + 7), cursor.isNull(i + 8) ? null : cursor.getString(i + 8), cursor.isNull(i + 9) ? null : cursor.getString(i + 9), cursor.getInt(i + 10), cursor.getLong(i + 11), cursor.getLong(i + 12), cursor.getLong(i + 13), cursor.getLong(i + 14), cursor.isNull(i + 15) ? null : cursor.getString(i + 15), cursor.isNull(i + 16) ? null : cursor.getString(i + 16), cursor.isNull(i + 17) ? null : cursor.getString(i + 17), cursor.getString(i + 18), cursor.getShort(i + 19) != 0, cursor.getLong(i + 20), cursor.getLong(i + 21), cursor.getLong(i + 22), cursor.getLong(i + 23), cursor.getLong(i + 24), cursor.isNull(i + 25) ? null : cursor.getString(i + 25), cursor.isNull(i + 26) ? null : cursor.getString(i + 26), cursor.isNull(i + 27) ? null : cursor.getString(i + 27), cursor.getInt(i + 28), cursor.getInt(i + 29), cursor.getLong(i + 30), cursor.isNull(i + 31) ? null : cursor.getString(i + 31), cursor.isNull(i + 32) ? null : cursor.getString(i + 32), cursor.getLong(i + 33), cursor.getLong(i + 34), cursor.getLong(i + 35));
        return userInfo;
    }

    /**
     * Refreshes an existing UserInfo in place with the same column mapping as the constructor
     * form, so an object can be reloaded without creating another one. A NULL in a nullable text
     * column sets that field to null.
     */
    public void readEntity(Cursor cursor, UserInfo userInfo, int i) {
        String str = null;
        userInfo.setId(cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0)));
        userInfo.setLoginId(cursor.getString(i + 1));
        userInfo.setPid(cursor.isNull(i + 2) ? null : cursor.getString(i + 2));
        userInfo.setUserId(cursor.isNull(i + 3) ? null : cursor.getString(i + 3));
        userInfo.setLoginName(cursor.isNull(i + 4) ? null : cursor.getString(i + 4));
        userInfo.setPlatform(cursor.isNull(i + 5) ? null : cursor.getString(i + 5));
        userInfo.setSex(cursor.getInt(i + 6));
        userInfo.setAvatar(cursor.isNull(i + 7) ? null : cursor.getString(i + 7));
        userInfo.setSignature(cursor.isNull(i + 8) ? null : cursor.getString(i + 8));
        userInfo.setLocation(cursor.isNull(i + 9) ? null : cursor.getString(i + 9));
        userInfo.setLevel(cursor.getInt(i + 10));
        userInfo.setNumPlayback(cursor.getLong(i + 11));
        userInfo.setNumFavvideo(cursor.getLong(i + 12));
        userInfo.setNumFollowing(cursor.getLong(i + 13));
        userInfo.setNumFollower(cursor.getLong(i + 14));
        userInfo.setCreateAt(cursor.isNull(i + 15) ? null : cursor.getString(i + 15));
        userInfo.setUpdateAt(cursor.isNull(i + 16) ? null : cursor.getString(i + 16));
        userInfo.setRefreshToken(cursor.isNull(i + 17) ? null : cursor.getString(i + 17));
        userInfo.setAccessToken(cursor.getString(i + 18));
        userInfo.setForbid(cursor.getShort(i + 19) != 0);
        userInfo.setNumExp(cursor.getLong(i + 20));
        userInfo.setNumShare(cursor.getLong(i + 21));
        userInfo.setNumCosume(cursor.getLong(i + 22));
        userInfo.setCoin(cursor.getLong(i + 23));
        userInfo.setDiamonds(cursor.getLong(i + 24));
        userInfo.setPhoneNum(cursor.isNull(i + 25) ? null : cursor.getString(i + 25));
        userInfo.setEmail(cursor.isNull(i + 26) ? null : cursor.getString(i + 26));
        userInfo.setPassword(cursor.isNull(i + 27) ? null : cursor.getString(i + 27));
        userInfo.setIsSigned(cursor.getInt(i + 28));
        userInfo.setRtc(cursor.getInt(i + 29));
        userInfo.setTicket(cursor.getLong(i + 30));
        userInfo.setName(cursor.isNull(i + 31) ? null : cursor.getString(i + 31));
        // str starts as null, so a NULL COVER clears any earlier cover value rather than leaving
        // it in place.
        if (!cursor.isNull(i + 32)) {
            str = cursor.getString(i + 32);
        }
        userInfo.setCover(str);
        userInfo.setBall(cursor.getLong(i + 33));
        userInfo.setFish(cursor.getLong(i + 34));
        userInfo.setRevive(cursor.getLong(i + 35));
    }

    /**
     * rowId is the SQLite row id of the inserted row. Because _id is INTEGER PRIMARY KEY, it
     * equals the stored _id, so writing it back keeps the object and the row in step. The returned
     * value is the key the identity scope files the entity under.
     */
    protected final Long updateKeyAfterInsert(UserInfo userInfo, long rowId) {
        userInfo.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    // Column descriptors of the USER_INFO table.
    public static class Properties {
        /**
         * Each Property's first argument is the ordinal, which is the cursor offset and, plus one,
         * the bind index. Id is the only one flagged as primary key (the fourth argument), and it
         * names the _id column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property LoginId = new Property(1, String.class, "login_id", false, "LOGIN_ID");
        public static final Property Pid = new Property(2, String.class, "pid", false, "PID");
        public static final Property UserId = new Property(3, String.class, "user_id", false, "USER_ID");
        public static final Property LoginName = new Property(4, String.class, "login_name", false, "LOGIN_NAME");
        public static final Property Platform = new Property(5, String.class, "platform", false, "PLATFORM");
        public static final Property Sex = new Property(6, int.class, "sex", false, "SEX");
        public static final Property Avatar = new Property(7, String.class, "avatar", false, "AVATAR");
        public static final Property Signature = new Property(8, String.class, "signature", false, "SIGNATURE");
        public static final Property Location = new Property(9, String.class, "location", false, "LOCATION");
        public static final Property Level = new Property(10, int.class, "level", false, "LEVEL");
        public static final Property NumPlayback = new Property(11, long.class, "num_playback", false, "NUM_PLAYBACK");
        public static final Property NumFavvideo = new Property(12, long.class, "num_favvideo", false, "NUM_FAVVIDEO");
        public static final Property NumFollowing = new Property(13, long.class, "num_following", false, "NUM_FOLLOWING");
        public static final Property NumFollower = new Property(14, long.class, "num_follower", false, "NUM_FOLLOWER");
        public static final Property CreateAt = new Property(15, String.class, "create_at", false, "CREATE_AT");
        public static final Property UpdateAt = new Property(16, String.class, "update_at", false, "UPDATE_AT");
        public static final Property RefreshToken = new Property(17, String.class, "refresh_token", false, "REFRESH_TOKEN");
        public static final Property AccessToken = new Property(18, String.class, "access_token", false, "ACCESS_TOKEN");
        /**
         * Declared boolean although stored as INTEGER, matching the 1/0 conversion in bindValues
         * and readEntity.
         */
        public static final Property IsForbid = new Property(19, boolean.class, "is_forbid", false, "IS_FORBID");
        public static final Property NumExp = new Property(20, long.class, "num_exp", false, "NUM_EXP");
        public static final Property NumShare = new Property(21, long.class, "num_share", false, "NUM_SHARE");
        public static final Property NumCosume = new Property(22, long.class, "num_cosume", false, "NUM_COSUME");
        public static final Property Coin = new Property(23, long.class, "coin", false, "COIN");
        public static final Property Diamonds = new Property(24, long.class, "diamonds", false, "DIAMONDS");
        public static final Property PhoneNum = new Property(25, String.class, "phone_num", false, "PHONE_NUM");
        public static final Property Email = new Property(26, String.class, "email", false, "EMAIL");
        public static final Property Password = new Property(27, String.class, "password", false, "PASSWORD");
        public static final Property IsSigned = new Property(28, int.class, "is_signed", false, "IS_SIGNED");
        public static final Property Rtc = new Property(29, int.class, "rtc", false, "RTC");
        public static final Property Ticket = new Property(30, long.class, "ticket", false, "TICKET");
        public static final Property Name = new Property(31, String.class, "name", false, "NAME");
        public static final Property Cover = new Property(32, String.class, "cover", false, "COVER");
        public static final Property Ball = new Property(33, long.class, "ball", false, "BALL");
        public static final Property Fish = new Property(34, long.class, "fish", false, "FISH");
        /**
         * The last ordinal is 35, matching REVIVE as the 36th column and bind index 36, so a new
         * column would take ordinal 36.
         */
        public static final Property Revive = new Property(35, long.class, "revive", false, "REVIVE");
    }
}
