/*
 * Stores guess games and their answers. Games are deleted by player id. Saving updates the game or
 * inserts it, then writes the answers.
 */
package com.quaronia.tutulive.dldb.api;

import com.quaronia.tutulive.dldb.dao.DaoSession;
import com.quaronia.tutulive.dldb.dao.GuessAnswerDao;
import com.quaronia.tutulive.dldb.dao.GuessGameDao;
import com.quaronia.tutulive.dldb.entity.GuessGame;
import com.quaronia.tutulive.dldb.entity.Subtitle;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * @Description:   Guess数据库接口
 */
public class GuessApi {
    private GuessGameDao gameDao;

    private GuessAnswerDao answerDao;


    public GuessApi(DaoSession session) {
        gameDao = session.getGuessGameDao();
        answerDao = session.getGuessAnswerDao();
    }

    public GuessGame getGame(String playerId) {
        return gameDao.queryBuilder().where(GuessGameDao.Properties.playerId.eq(playerId)).unique();
    }

    public synchronized void deleteGame(String playerId) {
        // Only the game with this key goes, but every answer row in the table is removed, not just
        // that player's.
        gameDao.deleteByKey(playerId);
        answerDao.deleteAll();
    }

    public synchronized void saveGame(GuessGame game, List<Subtitle> answers) {
        // A game counts as existing only when both gameId and playerId match. answerDao.deleteAll() runs
        // only for an existing game with a non-empty out-question list, and always before the new
        // answers are written.
        if (hasGame(game.getMillionId(), game.getLoginId())) {
            gameDao.update(game);
            if (game.getOptions() != null && game.getOptions().size() > 0) {
                answerDao.deleteAll();
            }
        } else {
            gameDao.insert(game);
        }
        if (answers != null) {
            // Answers whose keys already exist are replaced, not duplicated. The whole list is
            // written in one transaction.
            answerDao.insertOrReplaceInTx(answers);
        }
    }

    private boolean hasGame(String gameId, String playerId) {
        // Both conditions must hold, because where() joins its arguments with AND. The saveGame
        // caller passes getMillionId and getLoginId into them.
        return gameDao.queryBuilder()
                .where(GuessGameDao.Properties.gameId.eq(gameId),
                        new WhereCondition[]{GuessGameDao.Properties.playerId.eq(playerId)})
                .count() > 0;
    }
}
