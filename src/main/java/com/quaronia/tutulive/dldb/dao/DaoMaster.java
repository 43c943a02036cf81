/*
 * Sets up the greenDAO schema at version 13. Constructing a DaoMaster on an open database
 * registers one configuration per DAO class, and newSession turns those configurations into a
 * DaoSession holding ready DAO instances. createAllTables runs each DAO's static createTable in
 * turn, and DevOpenHelper calls it when Android creates a new database. A caller opens the
 * database through a DevOpenHelper subclass, wraps it in a DaoMaster, then asks it for sessions.
 */
package com.quaronia.tutulive.dldb.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Wraps a raw Android SQLiteDatabase in greenDAO's StandardDatabase, so both constructors end
     * in the same registration path.
     */
    public DaoMaster(SQLiteDatabase sQLiteDatabase) {
        this(new StandardDatabase(sQLiteDatabase));
    }

    /**
     * Version 13 goes to AbstractDaoMaster and must stay equal to the version DevOpenHelper opens
     * with. Each registerDaoClass call adds an entry to daoConfigMap keyed by DAO class.
     * DaoSession looks up all thirteen of these keys, so a DAO dropped here makes session
     * construction throw.
     */
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, 13);
        registerDaoClass(ConversionDao.class);
        registerDaoClass(LetterMessageDao.class);
        registerDaoClass(OrderDao.class);
        registerDaoClass(LetterBlockDao.class);
        registerDaoClass(GuessGameDao.class);
        registerDaoClass(PaymentDao.class);
        registerDaoClass(LetterUserDao.class);
        registerDaoClass(EmoticonItemDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(EmoticonTopicDao.class);
        registerDaoClass(ReportDao.class);
        registerDaoClass(GiftDao.class);
        registerDaoClass(GuessAnswerDao.class);
    }

    /**
     * z is passed unchanged to every createTable; in UserInfoDao, true adds IF NOT EXISTS, so true
     * is the choice when some tables may already exist.
     */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean z) {
        ConversionDao.createTable(db, z);
        LetterMessageDao.createTable(db, z);
        OrderDao.createTable(db, z);
        LetterBlockDao.createTable(db, z);
        GuessGameDao.createTable(db, z);
        PaymentDao.createTable(db, z);
        LetterUserDao.createTable(db, z);
        EmoticonItemDao.createTable(db, z);
        UserInfoDao.createTable(db, z);
        EmoticonTopicDao.createTable(db, z);
        ReportDao.createTable(db, z);
        GiftDao.createTable(db, z);
        GuessAnswerDao.createTable(db, z);
    }

    /**
     * The default session uses IdentityScopeType.Session, so each DAO caches loaded entities by
     * key for the life of the returned session.
     */
    public DaoSession newSession() {
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    /**
     * Passing IdentityScopeType.None gives DAOs with no entity cache, so every load builds a new
     * object.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(this.db, type, this.daoConfigMap);
    }

    /**
     * Abstract, so a concrete subclass is needed to open the database; it fixes the version at 13,
     * the same as the DaoMaster constructor.
     */
    public static abstract class DevOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public DevOpenHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, str, cursorFactory, 13);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version 13");
            // false gives a plain CREATE TABLE, which is enough because onCreate runs only for a
            // newly created database.
            DaoMaster.createAllTables(db, false);
        }
    }
}
