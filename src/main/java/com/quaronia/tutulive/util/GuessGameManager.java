/*
 * Keeps the logged-in user's quiz-game state in the local database in step with JSON messages from
 * a live room. Each public method reads the stored GuessGame for the current login id, or starts a
 * fresh record if the message's millionid or the login differs. It then adjusts status and round,
 * saves through getGuessApi (with option rows when the message carries them), and posts a
 * RoomEvent for the UI. Every public method is synchronized on the singleton, so one message's
 * read-modify-save never interleaves with another's. Status values set here are 1 on revive, 3
 * when rounds were skipped after playing, and 4 on the watch-only paths.
 */
package com.quaronia.tutulive.util;

import android.text.TextUtils;

import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.GuessGame;
import com.quaronia.tutulive.dldb.entity.Subtitle;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.event.RoomEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GuessGameManager {
    /**
     * Created lazily by getInstance and shared by every caller, so all message handlers work on
     * the same lock.
     */
    private static GuessGameManager instance;

    public static GuessGameManager getInstance() {
        if (instance == null) {
            synchronized (GuessGameManager.class) {
                if (instance == null) {
                    instance = new GuessGameManager();
                }
            }
        }
        return instance;
    }

    private GuessGameManager() {
    }

    /**
     * Clears a recorded failure only when the message's millionid and examid are both non-empty
     * and equal the stored game's millionId and failedExamId. For example, stored millionId "m1"
     * with failedExamId "e7" is revived by a message with millionid "m1" and examid "e7", but not
     * by one with examid "e8".
     */
    public synchronized void revive(JSONObject json) {
        String millionId = getMillionId(json);
        String examId = getExamId(json);
        getRound(json);
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }

        Logger.debug("GuessGameManager", "reviveUsers");
        GuessGame game = DbManager.getInstance().getGuessApi().getGame(userInfo.getLoginId());
        // With no stored game, or no failed exam recorded, there is nothing to revive and no event
        // is posted.
        if (game == null || TextUtils.isEmpty(game.getFailedExamId())) {
            return;
        }
        if (TextUtils.isEmpty(examId) || TextUtils.isEmpty(millionId) || !millionId.equals(game.getMillionId()) || !examId.equals(game.getFailedExamId())) {
            return;
        }
        game.setStatus(1);
        // Emptying failedExamId makes a repeated revive message for the same exam hit the early
        // return above, so the revive event fires once per failure.
        game.setFailedExamId("");
        DbManager.getInstance().getGuessApi().saveGame(game, null);
        EventBus.getDefault().post(new RoomEvent("room_guess_revive", null));
    }

    /**
     * Stores a newly announced question and clears the user's previous answer. Duplicate messages
     * for the current round are dropped; a jump of more than one round marks the game as skipped.
     */
    public synchronized void addQuestion(JSONObject json) {
        try {
            Logger.debug("GuessGameManager", json.toString());
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }
            Logger.debug("GuessGameManager", "addQuestion:" + json.toString());

            GuessGame game = DbManager.getInstance().getGuessApi().getGame(userInfo.getLoginId());
            String millionId = getMillionId(json);
            if (game == null) {
                Logger.debug("GuessGameManager", "game is null");
            } else {
                Logger.debug("GuessGameManager", "game status:" + game.getStatus());
            }

            // A stored game from another millionid, or one saved under another login, is deleted
            // by its millionId and replaced with a new record for this user, which the rest of the
            // method fills from the message.
            if (game == null || !millionId.equals(game.getMillionId()) || !game.getLoginId().equals(userInfo.getLoginId())) {
                if (game != null) {
                    DbManager.getInstance().getGuessApi().deleteGame(game.getMillionId());
                }
                game = new GuessGame();
                game.setLoginId(userInfo.getLoginId());
            }

            int round = getRound(json);
            // Same game and same round means this question is already stored, so the method
            // returns without saving or posting.
            if (millionId.equals(game.getMillionId()) && game.getRound() == round) {
                return;
            }

            if (millionId.equals(game.getMillionId())) {
                // Detects missed rounds. Stored round 2 and incoming round 4 gives 4 - 2 = 2 > 1,
                // so status becomes 3. Stored round 0 and incoming 2 gives status 4 plus a
                // room_only_watch event. Stored 0 and incoming 1 differs by exactly 1, so the
                // status is left alone.
                if (round - game.getRound() > 1) {
                    if (game.getRound() == 0) {
                        game.setStatus(4);
                        EventBus.getDefault().post(new RoomEvent("room_only_watch", null));
                    } else {
                        game.setStatus(3);
                    }
                }
            }

            // Resets the chosen answer so the new question starts unanswered.
            game.setMyAnswer("");
            game.setMyAnswerContent("");
            game.setMillionId(millionId);
            game.setSeconds(getSeconds(json));
            game.setExamId(getExamId(json));
            game.setStem(getStem(json));
            game.setRound(round);
            game.refresh();

            // Built after setExamId so every option row carries the new exam id; game and options
            // are saved in one call.
            List<Subtitle> options = buildOptions(json, game.getExamId());
            DbManager.getInstance().getGuessApi().saveGame(game, options);
            EventBus.getDefault().post(new RoomEvent("room_receive_question", null));
        } catch (Exception ex) {
            Logger.error("GuessGameManager", ex.getMessage());
        }
    }

    /**
     * Syncs the game when the user joins a game already in progress. A missing or mismatched
     * record becomes a new one with status 4 and a room_only_watch event. A matching record gets
     * the same missed-round rule as addQuestion. Only millionId is written back, and no options
     * are saved.
     */
    public synchronized void initStatus(JSONObject json) {
        try {
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }
            Logger.debug("GuessGameManager", "initStatus:" + json.toString());
            String millionId = getMillionId(json);
            int round = getRound(json);

            GuessGame game = DbManager.getInstance().getGuessApi().getGame(userInfo.getLoginId());
            if (game == null) {
                Logger.debug("GuessGameManager", "game is null");
            } else {
                Logger.debug("GuessGameManager", "game status:" + game.getStatus());
            }

            // A user without a stored record for this millionid has not played the earlier rounds,
            // which is why the new record starts at status 4 instead of being left for
            // addQuestion.
            if (game == null || !millionId.equals(game.getMillionId()) || !game.getLoginId().equals(userInfo.getLoginId())) {
                if (game != null) {
                    DbManager.getInstance().getGuessApi().deleteGame(game.getMillionId());
                }
                game = new GuessGame();
                game.setLoginId(userInfo.getLoginId());
                game.setStatus(4);
                EventBus.getDefault().post(new RoomEvent("room_only_watch", null));
            } else {
                if (millionId.equals(game.getMillionId())) {
                    // Example: stored round 3 and incoming round 6 gives 6 - 3 = 3 > 1, so status
                    // is set to 3. The stored round itself is not updated here.
                    if (round - game.getRound() > 1) {
                        if (game.getRound() == 0) {
                            game.setStatus(4);
                            EventBus.getDefault().post(new RoomEvent("room_only_watch", null));
                        } else {
                            game.setStatus(3);
                        }
                    }
                }
            }

            game.setMillionId(millionId);
            game.refresh();

            DbManager.getInstance().getGuessApi().saveGame(game, null);
        } catch (Exception ex) {
            Logger.error("GuessGameManager", ex.getMessage());
        }
    }

    /**
     * Stores the revealed answer and options for a round. A missing or mismatched record is
     * replaced with one at status 4, with no event posted. For a matching record, an answer for an
     * older round than the stored one is ignored, and an answer for a newer round marks the game
     * with status 3.
     */
    public synchronized void receiveAnswer(JSONObject json) {
        try {
            Logger.debug("GuessGameManager", json.toString());
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }
            Logger.debug("GuessGameManager", "receiveAnswer:" + json.toString());
            String millionId = getMillionId(json);
            int round = getRound(json);

            GuessGame game = DbManager.getInstance().getGuessApi().getGame(userInfo.getLoginId());
            if (game == null) {
                Logger.debug("GuessGameManager", "game is null");
            } else {
                Logger.debug("GuessGameManager", "game status:" + game.getStatus());
            }

            if (game == null || !millionId.equals(game.getMillionId()) || !game.getLoginId().equals(userInfo.getLoginId())) {
                if (game != null) {
                    DbManager.getInstance().getGuessApi().deleteGame(game.getMillionId());
                }
                game = new GuessGame();
                game.setStatus(4);
                game.setLoginId(userInfo.getLoginId());
            } else {
                if (millionId.equals(game.getMillionId()) && game.getRound() != round) {
                    // Example: stored round 5 and incoming round 3 is a stale answer and returns.
                    // Stored round 3 and incoming round 5 means the question for round 5 was never
                    // received, so status becomes 3. Equal rounds skip this block.
                    if (game.getRound() > round) {
                        return;
                    }
                    game.setStatus(3);
                }
            }

            game.setMillionId(millionId);
            game.setAnswer(getAnswer(json));
            game.setExamId(getExamId(json));
            game.setStem(getStem(json));
            // A negative seconds value is clamped to 0 before saving.
            game.setSeconds(Math.max(0, getSeconds(json)));
            game.setRound(round);

            List<Subtitle> options = buildOptions(json, game.getExamId());
            DbManager.getInstance().getGuessApi().saveGame(game, options);
            game.refresh();
            EventBus.getDefault().post(new RoomEvent("room_receive_answer", null));
        } catch (Exception ex) {
            Logger.error("GuessGameManager", ex.getMessage());
        }
    }

    /**
     * optString returns "" when the key is absent, so millionId is never null and the equals calls
     * above cannot throw on it.
     */
    private String getMillionId(JSONObject json) {
        return json.optString("millionid");
    }

    private int getSeconds(JSONObject json) {
        return json.optInt("seconds");
    }

    private String getExamId(JSONObject json) {
        return json.optString("examid");
    }

    private String getStem(JSONObject json) {
        return json.optString("stem");
    }

    /**
     * optInt returns 0 when "round" is absent or not numeric, which the round-gap checks then
     * treat as round 0.
     */
    private int getRound(JSONObject json) {
        return json.optInt("round");
    }

    private String getAnswer(JSONObject json) {
        return json.optString("answer");
    }

    /**
     * Converts each element of the message's "option" array into a Subtitle tagged with examId,
     * keeping the array order. When "option" is absent, optJSONArray returns null and the loop
     * throws; the calling method's catch logs that.
     */
    private List<Subtitle> buildOptions(JSONObject json, String examId) {
        List<Subtitle> options = new ArrayList<>();
        JSONArray optionArray = json.optJSONArray("option");
        for (int i = 0; i < optionArray.length(); i++) {
            JSONObject optionObject = optionArray.optJSONObject(i);
            String id = optionObject.optString("id");
            Subtitle subtitle = new Subtitle();
            // The row id is set to null explicitly, and optionId holds the server's option id.
            subtitle.setId((Long) null);
            subtitle.setOptionId(id);
            subtitle.setContent(optionObject.optString("content"));
            // optLong gives 0 for a missing "order" or "num", so such options get 0 for that
            // field.
            long order = optionObject.optLong("order");
            subtitle.setOrder(order);
            long num = optionObject.optLong("num");
            Logger.debug("GuessGameManager", String.format("order:%s, num:%s", String.valueOf(order), String.valueOf(num)));
            subtitle.setNum(num);
            subtitle.setExamId(examId);
            options.add(subtitle);
        }
        return options;
    }
}
