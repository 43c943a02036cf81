/*
 * Persists GuessGame rounds in GUESS_GAME, keyed by the text millionId the caller supplies rather
 * than by a generated row id. bindValues and readEntity copy eleven fields between entity and row.
 * Because the key is set before the insert, updateKeyAfterInsert only hands it back. The
 * DaoSession held here is the one passed to each entity the base class attaches.
 */
package com.quaronia.tutulive.dldb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaronia.tutulive.dldb.entity.GuessGame;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps GuessGame to the GUESS_GAME table, keyed by the game id (millionId). Records it
 * loads or stores get this session, so they can load their options.
 */
public class GuessGameDao extends AbstractDao<GuessGame, String> {

    /**
     * Must match the table name written in createTable and dropTable.
     */
    public static final String TABLENAME = "GUESS_GAME";

    /**
     * Column descriptors in column order. gameId is the millionId column and playerId the
     * loginId column; the constants keep the names GuessApi queries by.
     */
    public static class Properties {
        /**
         * Only this property is flagged as key, and its String type matches the DAO's String key
         * type.
         */
        public static final Property gameId = new Property(0, String.class, "millionId", true, "MILLION_ID");
        public static final Property playerId = new Property(1, String.class, "loginId", false, "LOGIN_ID");
        public static final Property examId = new Property(2, String.class, "examId", false, "EXAM_ID");
        public static final Property stem = new Property(3, String.class, "stem", false, "STEM");
        /**
         * round, seconds and status are int properties over NOT NULL INTEGER columns; the other
         * properties map to nullable TEXT columns.
         */
        public static final Property round = new Property(4, int.class, "round", false, "ROUND");
        public static final Property seconds = new Property(5, int.class, "seconds", false, "SECONDS");
        public static final Property answer = new Property(6, String.class, "answer", false, "ANSWER");
        public static final Property myAnswer = new Property(7, String.class, "myAnswer", false, "MY_ANSWER");
        public static final Property myAnswerContent = new Property(8, String.class, "myAnswerContent", false, "MY_ANSWER_CONTENT");
        public static final Property status = new Property(9, int.class, "status", false, "STATUS");
        public static final Property failedExamId = new Property(10, String.class, "failedExamId", false, "FAILED_EXAM_ID");
    }

    /**
     * Kept only for attachEntity; the base class receives the same session through super.
     */
    private DaoSession daoSession;

    public GuessGameDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the GUESS_GAME table. ifNotExists adds "IF NOT EXISTS", so an existing
     * table is kept as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MILLION_ID is a TEXT PRIMARY KEY NOT NULL, so inserting a second game with an id already
        // stored fails unless the caller replaces the row, for example with insertOrReplace.
        db.execSQL("CREATE TABLE " + constraint + "\"GUESS_GAME\" (" + //
                "\"MILLION_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: millionId
                "\"LOGIN_ID\" TEXT," + // 1: loginId
                "\"EXAM_ID\" TEXT," + // 2: examId
                "\"STEM\" TEXT," + // 3: stem
                "\"ROUND\" INTEGER NOT NULL ," + // 4: round
                "\"SECONDS\" INTEGER NOT NULL ," + // 5: seconds
                "\"ANSWER\" TEXT," + // 6: answer
                "\"MY_ANSWER\" TEXT," + // 7: myAnswer
                "\"MY_ANSWER_CONTENT\" TEXT," + // 8: myAnswerContent
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"FAILED_EXAM_ID\" TEXT);"); // 10: failedExamId
    }

    /**
     * Drops the GUESS_GAME table; ifExists adds "IF EXISTS".
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUESS_GAME\"";
        db.execSQL(sql);
    }

    /**
     * Binds the eleven columns at ordinal + 1. millionId is bound without a null check, so the
     * entity must carry its game id before it is written.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GuessGame entity) {
        // Resets every parameter to NULL, so skipped null strings are stored as NULL.
        stmt.clearBindings();
        stmt.bindString(1, entity.getMillionId());
        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(2, loginId);
        }
        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(3, examId);
        }
        String stem = entity.getStem();
        if (stem != null) {
            stmt.bindString(4, stem);
        }
        // round and seconds are primitives bound directly into NOT NULL columns.
        stmt.bindLong(5, entity.getRound());
        stmt.bindLong(6, entity.getSeconds());
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(7, answer);
        }
        String myAnswer = entity.getMyAnswer();
        if (myAnswer != null) {
            stmt.bindString(8, myAnswer);
        }
        String myAnswerContent = entity.getMyAnswerContent();
        if (myAnswerContent != null) {
            stmt.bindString(9, myAnswerContent);
        }
        stmt.bindLong(10, entity.getStatus());
        String failedExamId = entity.getFailedExamId();
        if (failedExamId != null) {
            stmt.bindString(11, failedExamId);
        }
    }

    /**
     * Same binding for SQLiteStatement; the two variants must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuessGame entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getMillionId());
        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(2, loginId);
        }
        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(3, examId);
        }
        String stem = entity.getStem();
        if (stem != null) {
            stmt.bindString(4, stem);
        }
        stmt.bindLong(5, entity.getRound());
        stmt.bindLong(6, entity.getSeconds());
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(7, answer);
        }
        String myAnswer = entity.getMyAnswer();
        if (myAnswer != null) {
            stmt.bindString(8, myAnswer);
        }
        String myAnswerContent = entity.getMyAnswerContent();
        if (myAnswerContent != null) {
            stmt.bindString(9, myAnswerContent);
        }
        stmt.bindLong(10, entity.getStatus());
        String failedExamId = entity.getFailedExamId();
        if (failedExamId != null) {
            stmt.bindString(11, failedExamId);
        }
    }

    /**
     * Reads the text key from the first column of the slice; a NULL becomes null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * millionId is read without isNull because its column is NOT NULL. The other text columns turn
     * NULL into null, and the three int columns are read directly. The argument order follows the
     * GuessGame constructor.
     */
    @Override
    public GuessGame readEntity(Cursor cursor, int offset) {
        GuessGame entity = new GuessGame( //
                cursor.getString(offset + 0), // millionId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // examId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stem
                cursor.getInt(offset + 4), // round
                cursor.getInt(offset + 5), // seconds
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // answer
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // myAnswer
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // myAnswerContent
                cursor.getInt(offset + 9), // status
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // failedExamId
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing GuessGame with the row's values, key included.
     */
    @Override
    public void readEntity(Cursor cursor, GuessGame entity, int offset) {
        entity.setMillionId(cursor.getString(offset + 0));
        entity.setLoginId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExamId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStem(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRound(cursor.getInt(offset + 4));
        entity.setSeconds(cursor.getInt(offset + 5));
        entity.setAnswer(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMyAnswer(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMyAnswerContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setFailedExamId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /**
     * The rowId from SQLite is ignored. The key is the millionId already on the entity, so nothing
     * is written back.
     */
    @Override
    protected final String updateKeyAfterInsert(GuessGame entity, long rowId) {
        return entity.getMillionId();
    }

    @Override
    public String getKey(GuessGame entity) {
        if (entity != null) {
            return entity.getMillionId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity. Returns true whenever a game id is set, whether or not the row
     * exists yet.
     */
    @Override
    public boolean hasKey(GuessGame entity) {
        return entity.getMillionId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The base class calls this when it attaches an entity. After the base step, the entity
     * receives the session so it can reach related rows through other DAOs.
     */
    @Override
    protected final void attachEntity(GuessGame entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
}
