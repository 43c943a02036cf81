package com.quaronia.tutulive.dldb.api;

import com.quaronia.tutulive.dldb.dao.DaoSession;
import com.quaronia.tutulive.dldb.dao.GuessAnswerDao;
import com.quaronia.tutulive.dldb.dao.GuessGameDao;
import com.quaronia.tutulive.dldb.entity.GuessGame;
import com.quaronia.tutulive.dldb.entity.Subtitle;

import java.util.List;

import org.greenrobot.greendao.c.j;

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
        return gameDao.h().a(GuessGameDao.Properties.playerId.a(playerId)).e();
    }

    /**
     * Synchronized with saveGame, so a delete cannot run between a save's existence check and its
     * writes.
     */
    public synchronized void deleteGame(String playerId) {
        gameDao.f(playerId);
        answerDao.g();
    }

    public synchronized void saveGame(GuessGame game, List<Subtitle> answers) {
        // A game counts as existing only when both gameId and playerId match. answerDao.g() runs
        // only for an existing game with a non-empty out-question list, and always before the new
        // answers are written.
        if (hasGame(game.getGameId(), game.getPlayerId())) {
            gameDao.h(game);
            if (game.getOutQuestions() != null && game.getOutQuestions().size() > 0) {
                answerDao.g();
            }
        } else {
            gameDao.c(game);
        }
        // A null answers list leaves the answer table alone.
        if (answers != null) {
            answerDao.a(answers);
        }
    }

    private boolean hasGame(String gameId, String playerId) {
        return gameDao.h()
                .a(GuessGameDao.Properties.gameId.a(gameId),
                        new j[]{GuessGameDao.Properties.playerId.a(playerId)})
                .f() > 0;
    }
}
