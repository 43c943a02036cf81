package com.quaronia.tutulive.dldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quaronia.tutulive.dldb.api.ConfigApi;
import com.quaronia.tutulive.dldb.api.EmoticonApi;
import com.quaronia.tutulive.dldb.api.GiftApi;
import com.quaronia.tutulive.dldb.api.GuessApi;
import com.quaronia.tutulive.dldb.api.LetterApi;
import com.quaronia.tutulive.dldb.api.OrderApi;
import com.quaronia.tutulive.dldb.api.UserApi;
import com.quaronia.tutulive.dldb.upgrade.UpgradeOpenHelper;
import com.quaronia.tutulive.dldb.dao.DaoMaster;

/**
 * Process-wide holder of the database and the per-area APIs. init must run before any getter is
 * used, or the getters return null.
 */
public class DbManager {

    private static DbManager instance;

    private SQLiteDatabase database;

    private UserApi userApi;

    private GiftApi giftApi;

    private ConfigApi configApi;

    private OrderApi orderApi;

    private LetterApi letterApi;

    private EmoticonApi emoticonApi;

    private GuessApi guessApi;

    /**
     * Instance db manager.
     *
     * @return the db manager
     */
    public static DbManager getInstance() {
        // The second check inside the lock keeps racing first callers to a single constructor
        // call.
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    private DbManager() {
    }

    /**
     * Init.
     *
     * @param context the context
     */
    public synchronized void init(Context context) {
        // The database name is fixed, so changing it opens a different, empty database. Calling
        // init again replaces every API object, while references handed out earlier keep their old
        // sessions.
        UpgradeOpenHelper helper = new UpgradeOpenHelper(context, "deelive_db", null);
        database = helper.getWritableDatabase();
        // All APIs share this one database, but each is given its own session from the same
        // master.
        DaoMaster master = new DaoMaster(database);
        userApi = new UserApi(master.newSession());
        giftApi = new GiftApi(master.newSession());
        configApi = new ConfigApi(master.newSession());
        orderApi = new OrderApi(master.newSession());
        letterApi = new LetterApi(master.newSession());
        emoticonApi = new EmoticonApi(master.newSession());
        guessApi = new GuessApi(master.newSession());
    }

    /**
     * Gets user api.
     *
     * @return the user api
     */
    public UserApi getUserApi() {
        return userApi;
    }

    /**
     * Gets gift api.
     *
     * @return the gift api
     */
    public GiftApi getGiftApi() {
        return giftApi;
    }

    /**
     * Gets config api.
     *
     * @return the config api
     */
    public ConfigApi getConfigApi() {
        return configApi;
    }

    /**
     * Gets order api.
     *
     * @return the order api
     */
    public OrderApi getOrderApi() {
        return orderApi;
    }

    /**
     * Gets letter api.
     *
     * @return the letter api
     */
    public LetterApi getLetterApi() {
        return letterApi;
    }

    /**
     * Gets emoticon api.
     *
     * @return the emoticon api
     */
    public EmoticonApi getEmoticonApi() {
        return emoticonApi;
    }

    /**
     * Gets guess api.
     *
     * @return the guess api
     */
    public GuessApi getGuessApi() {
        return guessApi;
    }
}
