package com.quaronia.tutulive.dldb.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.a.d;
import org.greenrobot.greendao.b_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Registers the 13 DAO classes. The 13 passed to super is the schema version and must match
 * DevOpenHelper's.
 */
public class DaoMaster extends b_2 {
    public DaoMaster(SQLiteDatabase sQLiteDatabase) {
        this(new d(sQLiteDatabase));
    }

    public DaoMaster(org.greenrobot.greendao.a.a_2 db) {
        super(db, 13);
        a(ConversionDao.class);
        a(LetterMessageDao.class);
        a(OrderDao.class);
        a(LetterBlockDao.class);
        a(GuessGameDao.class);
        a(PaymentDao.class);
        a(LetterUserDao.class);
        a(EmoticonItemDao.class);
        a(UserInfoDao.class);
        a(EmoticonTopicDao.class);
        a(ReportDao.class);
        a(GiftDao.class);
        a(GuessAnswerDao.class);
    }

    /**
     * Creates every table in registration order. z is passed through, so true makes each statement
     * "IF NOT EXISTS".
     */
    public static void createAllTables(org.greenrobot.greendao.a.a_2 db, boolean z) {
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
     * Each call builds a new DaoSession with a Session identity scope.
     */
    public DaoSession newSession() {
        return new DaoSession(this.a, IdentityScopeType.Session, this.c);
    }

    public static abstract class DevOpenHelper extends org.greenrobot.greendao.a.b {
        public DevOpenHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory) {
            // Schema version 13, kept equal to the value in the DaoMaster constructor.
            super(context, str, cursorFactory, 13);
        }

        @Override
        public void a(org.greenrobot.greendao.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version 13");
            // Passes false, so each table is created with a plain CREATE TABLE. This only succeeds
            // on a database where none of these tables exist yet.
            DaoMaster.createAllTables(db, false);
        }
    }
}
