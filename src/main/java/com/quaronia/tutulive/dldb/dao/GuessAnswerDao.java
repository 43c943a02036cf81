/*
 * Stores quiz options as Subtitle rows in GUESS_ANSWER and loads them back, keyed by a generated
 * long row id. The bind and cursor mapping follows the same pattern as the other DAOs. Each option
 * carries the examId of its question. _queryGuessGame_Options selects options by that id and sorts
 * them by their order field. It builds its query once per DAO instance and then reuses it through
 * per-thread copies.
 */
package com.quaronia.tutulive.dldb.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaronia.tutulive.dldb.entity.Subtitle;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Maps Subtitle (a quiz option) to the GUESS_ANSWER table.
 */
public class GuessAnswerDao extends AbstractDao<Subtitle, Long> {

    public static final String TABLENAME = "GUESS_ANSWER";

    /**
     * Column descriptors of the GUESS_ANSWER table, numbered in column order.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property optionId = new Property(1, String.class, "optionId", false, "OPTION_ID");
        public static final Property content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * The order field is stored in SORT_ORDER because ORDER is a reserved word in SQL.
         */
        public static final Property order = new Property(3, long.class, "order", false, "SORT_ORDER");
        public static final Property num = new Property(4, long.class, "num", false, "NUM");
        /**
         * examId links an option to its question and is the column the options query filters on.
         */
        public static final Property examId = new Property(5, String.class, "examId", false, "EXAM_ID");
    }

    /**
     * Built lazily on the first options lookup and shared afterwards; the build is guarded by
     * synchronizing on this DAO.
     */
    private Query<Subtitle> guessGame_OptionsQuery;

    public GuessAnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the GUESS_ANSWER table. ifNotExists adds "IF NOT EXISTS", so an existing
     * table is kept as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GUESS_ANSWER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OPTION_ID\" TEXT," + // 1: optionId
                "\"CONTENT\" TEXT," + // 2: content
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 3: order
                "\"NUM\" INTEGER NOT NULL ," + // 4: num
                "\"EXAM_ID\" TEXT);"); // 5: examId
    }

    /**
     * Drops the GUESS_ANSWER table; ifExists adds "IF EXISTS".
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUESS_ANSWER\"";
        db.execSQL(sql);
    }

    /**
     * Binds the six columns at one above their ordinals. Because clearBindings runs first, a null
     * id or null string stays NULL, and a NULL id makes SQLite assign a new row id on insert.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Subtitle entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String optionId = entity.getOptionId();
        if (optionId != null) {
            stmt.bindString(2, optionId);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // order and num are primitive longs bound into NOT NULL columns.
        stmt.bindLong(4, entity.getOrder());
        stmt.bindLong(5, entity.getNum());
        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(6, examId);
        }
    }

    /**
     * Same mapping for SQLiteStatement; keep it in step with the variant above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Subtitle entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String optionId = entity.getOptionId();
        if (optionId != null) {
            stmt.bindString(2, optionId);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getOrder());
        stmt.bindLong(5, entity.getNum());
        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(6, examId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a Subtitle from the six columns starting at offset. NULL text becomes null, and
     * order and num are read directly.
     */
    @Override
    public Subtitle readEntity(Cursor cursor, int offset) {
        Subtitle entity = new Subtitle( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // optionId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.getLong(offset + 3), // order
                cursor.getLong(offset + 4), // num
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // examId
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing Subtitle, id included, with the row's values.
     */
    @Override
    public void readEntity(Cursor cursor, Subtitle entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOptionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrder(cursor.getLong(offset + 3));
        entity.setNum(cursor.getLong(offset + 4));
        entity.setExamId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * Writes the new row id back onto the entity so later updates and deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Subtitle entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Subtitle entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Subtitle entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Loads the options of one question in their sort order; GuessGame.getOptions reads its
     * list through this.
     */
    public List<Subtitle> _queryGuessGame_Options(String examId) {
        // Only the lazy build is synchronized; after it, each call works on its own thread's copy
        // of the query.
        synchronized (this) {
            if (guessGame_OptionsQuery == null) {
                QueryBuilder<Subtitle> queryBuilder = queryBuilder();
                // eq(null) only creates parameter 0 as a placeholder; each call replaces it with
                // the real examId.
                queryBuilder.where(Properties.examId.eq(null));
                queryBuilder.orderAsc(Properties.order);
                guessGame_OptionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query for the calling thread, so setParameter here cannot
        // change a parameter another thread is using.
        Query<Subtitle> query = guessGame_OptionsQuery.forCurrentThread();
        // With examId "e1" the query returns every row whose EXAM_ID is "e1", lowest SORT_ORDER
        // first. A null examId compares as SQL NULL and matches no rows.
        query.setParameter(0, examId);
        return query.list();
    }
}
