package com.quaronia.tutulive.dldb.upgrade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.dao.ConversionDao;
import com.quaronia.tutulive.dldb.dao.DaoMaster;
import com.quaronia.tutulive.dldb.dao.EmoticonItemDao;
import com.quaronia.tutulive.dldb.dao.EmoticonTopicDao;
import com.quaronia.tutulive.dldb.dao.GiftDao;
import com.quaronia.tutulive.dldb.dao.GuessAnswerDao;
import com.quaronia.tutulive.dldb.dao.GuessGameDao;
import com.quaronia.tutulive.dldb.dao.LetterBlockDao;
import com.quaronia.tutulive.dldb.dao.LetterMessageDao;
import com.quaronia.tutulive.dldb.dao.LetterUserDao;
import com.quaronia.tutulive.dldb.dao.OrderDao;
import com.quaronia.tutulive.dldb.dao.PaymentDao;
import com.quaronia.tutulive.dldb.dao.ReportDao;
import com.quaronia.tutulive.dldb.dao.UserInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database. A new database gets every table (DevOpenHelper.onCreate). A database
 * of an older schema version keeps its rows: each table is rebuilt with the current columns and
 * the old rows are copied over, column by column where the names match. Columns that are new
 * get NULL, or 0 / "" where the column is NOT NULL. Tables that did not exist yet are created
 * empty.
 */
public class UpgradeOpenHelper extends DaoMaster.DevOpenHelper {
    private static final String TAG = "UpgradeOpenHelper";

    /** Suffix of the copy an old table is renamed to while its rows are moved. */
    private static final String OLD_SUFFIX = "_OLD";

    /** Every table of the schema, in the order DaoMaster creates them. */
    private static final String[] TABLES = {
            ConversionDao.TABLENAME,
            LetterMessageDao.TABLENAME,
            OrderDao.TABLENAME,
            LetterBlockDao.TABLENAME,
            GuessGameDao.TABLENAME,
            PaymentDao.TABLENAME,
            LetterUserDao.TABLENAME,
            EmoticonItemDao.TABLENAME,
            UserInfoDao.TABLENAME,
            EmoticonTopicDao.TABLENAME,
            ReportDao.TABLENAME,
            GiftDao.TABLENAME,
            GuessAnswerDao.TABLENAME,
    };

    public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Runs inside the transaction SQLiteOpenHelper opens for the upgrade, so a failure leaves the
     * database as it was, at its old version.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Logger.info(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        List<String> moved = new ArrayList<>();
        for (String table : TABLES) {
            if (!tableExists(db, table)) {
                continue;
            }
            String oldTable = table + OLD_SUFFIX;
            db.execSQL("DROP TABLE IF EXISTS " + quote(oldTable));
            db.execSQL("ALTER TABLE " + quote(table) + " RENAME TO " + quote(oldTable));
            moved.add(table);
        }

        DaoMaster.createAllTables(db, true);

        for (String table : moved) {
            String oldTable = table + OLD_SUFFIX;
            copyRows(db, oldTable, table);
            db.execSQL("DROP TABLE " + quote(oldTable));
        }
        Logger.info(TAG, "Upgrade done, " + moved.size() + " tables kept their rows");
    }

    /**
     * Copies every row of from into to. A column of to that from lacks is left out, so it takes
     * NULL, or 0 / "" when it is NOT NULL; a NULL read from from into a NOT NULL column becomes
     * 0 / "" as well. Columns that only from has are dropped. When from lacks the text key
     * column of to, nothing is copied.
     */
    private void copyRows(Database db, String from, String to) {
        List<String> oldColumns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(from) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                oldColumns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }

        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        cursor = db.rawQuery("PRAGMA table_info(" + quote(to) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int pkIndex = cursor.getColumnIndex("pk");
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameIndex);
                boolean textKey = cursor.getInt(pkIndex) != 0
                        && !"INTEGER".equalsIgnoreCase(cursor.getString(typeIndex));
                if (textKey && !oldColumns.contains(name)) {
                    // Without its key column no old row can be stored; the table starts empty.
                    Logger.error(TAG, to + ": old table has no " + name + " column, rows dropped");
                    return;
                }
                boolean notNull = cursor.getInt(notNullIndex) != 0 && cursor.getInt(pkIndex) == 0;
                String fallback = "TEXT".equalsIgnoreCase(cursor.getString(typeIndex)) ? "''" : "0";
                String value;
                if (oldColumns.contains(name)) {
                    value = notNull ? "IFNULL(" + quote(name) + ", " + fallback + ")" : quote(name);
                } else if (notNull) {
                    value = fallback;
                } else {
                    continue;
                }
                if (columns.length() > 0) {
                    columns.append(", ");
                    values.append(", ");
                }
                columns.append(quote(name));
                values.append(value);
            }
        } finally {
            cursor.close();
        }
        if (columns.length() == 0) {
            return;
        }
        db.execSQL("INSERT INTO " + quote(to) + " (" + columns + ") SELECT " + values
                + " FROM " + quote(from));
    }

    private boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
