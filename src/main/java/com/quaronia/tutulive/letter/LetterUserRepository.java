/*
 * Keeps private-letter conversations for the logged-in user in the local database and publishes
 * them to the UI through LiveData streams: the conversation list, the messages of the open chat,
 * the open peer's record, the peer's block state and an unread flag. Data arrives from three
 * sources: a server sync in syncLetters, incoming letters in receiveLetter, and the user's own
 * sends, which go out through SocketManager and are stored with status 0 until updateStatus
 * reports a result. loadUserId must run before the other calls, since the userId field scopes
 * every database query. setChatId selects the open peer and starts a once-a-minute timer that
 * marks letters as failed after they have waited more than one minute; clearChat stops it. Most
 * reads run on the io scheduler and deliver on the main thread.
 */
package com.quaronia.tutulive.letter;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.GiftBundle;
import com.quaronia.tutulive.dldb.entity.LetterMessage;
import com.quaronia.tutulive.dldb.entity.Resource;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.entity.Letter;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.SocketManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LetterUserRepository {
    /**
     * Number of messages fetched per page by loadMessages and loadOlderMessages.
     */
    private final int pageSize = 20;
    /**
     * Its callback runs refreshUsers whenever it is handed true, so the list reloads from the
     * database on that signal without a caller asking.
     */
    private CallbackLiveData<DataResource<List<Resource>>> userListLive;
    private MutableLiveData<DataResource<List<LetterMessage>>> messageLive;
    private MutableLiveData<DataResource<Resource>> currentUserLive;
    private MutableLiveData<Boolean> blockedLive;
    private MutableLiveData<Boolean> unreadLive;
    /**
     * Login id of the open chat's peer; null when no chat is open, and loadMessages and markRead
     * do nothing while it is empty.
     */
    private String peerId;
    /**
     * Login id of the current account, set only by loadUserId; until then queries run with null.
     */
    private String userId;

    /**
     * Guards syncLetters against overlapping requests; it is cleared on the main thread on both
     * success and error, so a failed sync does not block later ones.
     */
    private boolean syncing = false;

    /**
     * Subscription of the one-minute polling timer; null when not polling.
     */
    private Disposable pollTimer;

    // letter id -> creation time of letters still waiting for a send result
    private Map<String, Long> pendingLetters = new ArrayMap<>();


    /**
     * The LiveData streams are created empty; nothing is loaded until a load, sync or refresh
     * method runs.
     */
    public LetterUserRepository() {
        userListLive = new CallbackLiveData<>(e -> {
            if (e) {
                refreshUsers();
            }
        });
        messageLive = new MutableLiveData<>();
        currentUserLive = new MutableLiveData<>();
        blockedLive = new MutableLiveData<>();
        unreadLive = new MutableLiveData<>();
    }

    public void loadUserId() {
        UserInfo user = AccountManager.getInstance().getUserInfo();
        // Throws if the account manager holds no user, so this must only run after login.
        userId = user.getLoginId();
    }

    /**
     * Order matters: peerId is set first because markRead reads it, and startPolling restarts any
     * timer left from a previous chat.
     */
    public void setChatId(String chatId) {
        this.peerId = chatId;
        markRead();
        startPolling();
    }

    public void clearChat() {
        // Pushes a null list so observers drop the old chat; setValue means this must be called on
        // the main thread.
        messageLive.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_COMPLETE, DataResource.DataOP.NONE));
        // pendingLetters is not cleared here, so letters from the closed chat stay queued for the
        // next chat's timer.
        stopPolling();
        peerId = null;
    }

    public void clearUserList() {
        userListLive.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_COMPLETE, DataResource.DataOP.NONE));
    }

    public LiveData<Boolean> getUnreadLive() {
        return unreadLive;
    }

    public LiveData<DataResource<List<Resource>>> getUserList() {
        return userListLive;
    }

    public LiveData<DataResource<List<LetterMessage>>> getMessages() {
        return messageLive;
    }

    public LiveData<DataResource<Resource>> getCurrentUser() {
        return currentUserLive;
    }

    public LiveData<Boolean> getBlocked() {
        return blockedLive;
    }

    /**
     * When follow is true the peer is blocked on the server, otherwise unblocked; the local block
     * table changes only after the server answers returncode 200, and any other code leaves local
     * state as it was.
     */
    public void toggleFollow(boolean follow, String chatId, String loginName, String avatar, UserIdListener errorListener) {
        if (follow) {
            OtherApiClient.getInstance().block(
                    AccountManager.getInstance().getUserInfo().getAccessToken(), userId, chatId).map(e -> {
                if (e.returncode == 200) {
                    DbManager.getInstance().getLetterApi().addBlock(userId, chatId,
                            loginName, avatar);
                    markRead();
                }
                return e;
            }).subscribe();
        } else {
            OtherApiClient.getInstance().unblock(
                    AccountManager.getInstance().getUserInfo().getAccessToken(), userId, chatId).map(e -> {
                if (e.returncode == 200) {
                    DbManager.getInstance().getLetterApi().removeBlock(userId, chatId);
                    markRead();
                    if (errorListener != null) {
                        // After an unblock, the chat is reloaded only when a listener is given;
                        // passing null skips the reload.
                        loadMessages(errorListener);
                    }
                }
                return e;
            }).subscribe();
        }
    }

    /**
     * The database write is synchronous on the calling thread, while the list, unread flag and
     * current user are refreshed asynchronously; postValue lets this be called off the main
     * thread, as openChat does.
     */
    public void saveUser(Resource user) {
        DbManager.getInstance().getLetterApi().saveUser(user, userId);
        refreshUsers();
        currentUserLive.postValue(new DataResource<>(user, DataResource.DataStatus.DATA_COMPLETE));
        refreshUnread();
    }

    public void deleteUser(Resource user) {
        // Without a user id there is no conversation to scope, so the call is a no-op.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        DbManager.getInstance().getLetterApi().deleteConversation(userId, user);
        refreshUsers();
    }

    public Resource findUser(String otherId) {
        return DbManager.getInstance().getLetterApi().getUser(otherId, userId);
    }

    /**
     * Synchronized so that two incoming letters cannot interleave their block checks and saves.
     */
    public synchronized void receiveLetter(Letter letter) {
        LetterMessage message = toMessage(letter);
        // 3: the sender is blocked by the user, 4: the user is blocked by the sender
        if (DbManager.getInstance().getLetterApi().getBlock(userId, letter.getSenderid()) != null) {
            message.setStatus(3);
        } else if (DbManager.getInstance().getLetterApi().getBlock(letter.getSenderid(), userId) != null) {
            message.setStatus(4);
        }
        // toUser marks the conversation read only when the sender is the peer whose chat is
        // currently open.
        Resource user = toUser(letter, peerId);
        DbManager.getInstance().getLetterApi().saveMessage(message, user, userId);

        // Only a letter from the open chat's peer is pushed to the message stream, as a single
        // TAIL item re-read from the database after saving; letters from other senders show up
        // only through the list refresh below.
        if (letter.getSenderid().equals(peerId)) {
            currentUserLive.postValue(
                    new DataResource<>(DbManager.getInstance().getLetterApi().getUser(letter.getSenderid(), letter.getReceiverid()),
                            DataResource.DataStatus.DATA_COMPLETE));
            messageLive.postValue(
                    new DataResource<>(Collections.singletonList(
                            DbManager.getInstance().getLetterApi().getMessage(letter.getLetterid())),
                            DataResource.DataStatus.DATA_COMPLETE, DataResource.DataOP.TAIL));
        }
        refreshUsers();
        refreshUnread();
    }

    /**
     * On missing ids the listener gets "no chat ids" and nothing loads; the listener is used for
     * nothing else here, since the load itself has no error handler.
     */
    public void loadMessages(UserIdListener errorListener) {
        if (TextUtils.isEmpty(peerId) || TextUtils.isEmpty(userId)) {
            if (errorListener != null) {
                errorListener.onChanged("no chat ids");
            }
            return;
        }
        // A zero-delay timer on the io scheduler is the way this class moves database work off the
        // caller's thread; the same pattern recurs in the methods below.
        Observable.timer(0L, TimeUnit.MILLISECONDS,
                Schedulers.io()).map(e -> {
            Resource u = DbManager.getInstance().getLetterApi().getUser(peerId, userId);
            List<LetterMessage> ms = DbManager.getInstance().getLetterApi().getMessages(peerId, pageSize, userId);
            return new GiftBundle<Resource, List<LetterMessage>>(u, ms);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(e -> {
            messageLive.setValue(new DataResource<>(e.getSecond(), DataResource.DataStatus.DATA_COMPLETE, DataResource.DataOP.TAIL));
            currentUserLive.setValue(new DataResource<>(e.getFirst(), DataResource.DataStatus.DATA_COMPLETE, DataResource.DataOP.NONE));
            // Any loaded message still at status 0 is queued again for the timeout check, keyed by
            // its original creation time.
            cachePending(e.getSecond());
        });
    }

    /**
     * olderThan is a creation timestamp; the page of up to pageSize messages before it is
     * delivered as FRONT so observers can add it ahead of what they show.
     */
    public void loadOlderMessages(long olderThan, UserIdListener errorListener) {
        Observable.timer(0L, TimeUnit.MILLISECONDS,
                Schedulers.io()).map(e -> {
            // The user id here comes from AccountManager rather than the userId field, so it does
            // not depend on loadUserId having run.
            return DbManager.getInstance().getLetterApi().getMessagesBefore(peerId, olderThan,
                    pageSize, AccountManager.getInstance().getUserInfo().getLoginId());
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(e -> {
            messageLive.setValue(new DataResource<>(e, DataResource.DataStatus.DATA_COMPLETE, DataResource.DataOP.FRONT));
            cachePending(e);
        }, e -> {
            if (errorListener != null) {
                errorListener.onChanged(e.getMessage());
            }
        });
    }

    public void updateStatus(String letterId, int status) {
        LetterMessage msg = DbManager.getInstance().getLetterApi().getMessage(letterId);
        if (msg == null) {
            return;
        }
        // letter status: 1 sent, 2 failed, 3 sender blocked the receiver, 4 receiver blocked the sender
        if (status == 200) {
            msg.setStatus(1);
        } else if (status == 400) {
            msg.setStatus(2);
        } else if (status == 401 || status == 402) {
            if (status == 401) {
                msg.setStatus(3);
            } else {
                msg.setStatus(4);
            }
            Resource user = DbManager.getInstance().getLetterApi().getUser(msg.getSenderid(), msg.getReceiverid());
            if (user != null) {
                // The block is recorded for the open chat's peer, not for the ids stored on the
                // message, and only when the sender's conversation record exists.
                DbManager.getInstance().getLetterApi().addBlock(userId, peerId, user.getLoginName(), user.getAvatar());
            }
            markRead();
        } else {
            return;
        }

        // Passing null as the user saves the message without touching the conversation record.
        DbManager.getInstance().getLetterApi().saveMessage(msg, null, userId);
        messageLive.postValue(new DataResource<>(Collections.singletonList(msg), DataResource.DataStatus.DATA_COMPLETE, DataResource.DataOP.UPDATE));
        refreshUsers();
        refreshUnread();
    }

    public void syncLetters(UserIdListener errorCallback) {
        if (syncing) {
            return;
        }
        syncing = true;

        String token = AccountManager.getInstance().getUserInfo().getAccessToken();
        // The server's letter list is turned into one conversation per sender plus one message per
        // letter, both saved before anything is published.
        OtherApiClient.getInstance().getLetterList(token)
                .map(e -> {
                    List<Resource> ul = toUsers(e);
                    DbManager.getInstance().getLetterApi().saveUsers(ul);
                    List<LetterMessage> ms = toMessages(e);
                    DbManager.getInstance().getLetterApi().saveMessages(ms);
                    return e;
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
                    syncing = false;
                    refreshUsers();
                    refreshUnread();
                }, e -> {
                    syncing = false;
                    if (errorCallback != null) {
                        errorCallback.onChanged(e.toString());
                    }
                });
    }

    /**
     * Two independent requests start at once: one ensures a local conversation record for peerId,
     * the other asks the server whether the peer is blocked; neither waits for the other.
     */
    public void openChat(String loginName, String avatar, int level, int sex, UserIdListener errorListener) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        Observable.timer(0L, TimeUnit.MILLISECONDS,
                Schedulers.io()).map(e -> {
            Resource user = DbManager.getInstance().getLetterApi().getUser(peerId, userId);
            if (user == null) {
                // A new record uses the caller's name, avatar, level and sex, an empty latest
                // message, the current time and read flag 1.
                user = new Resource(null, loginName, peerId, avatar, "",
                        new Date().getTime(), 1, level, sex, userId);
                DbManager.getInstance().getLetterApi().replaceUser(user, userId);
            }
            return user;
        }).subscribe(e -> {
            saveUser(e);
        }, e -> {
            Logger.error("LetterUserRepository", e.getMessage());
        });

        OtherApiClient.getInstance().queryBlock(
                userInfo.getAccessToken(), userId, peerId).map(e -> {
            boolean blocked = false;
            if (e.returncode == 200) {
                blocked = false;
            } else if (e.returncode == 410) {
                blocked = true;
            } else {
                return false;
            }
            if (blocked) {
                DbManager.getInstance().getLetterApi().addBlock(userId, peerId,
                        loginName, avatar);
            }
            return blocked;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(e -> {
            blockedLive.setValue(e);
        }, e -> {

            // Errors are logged only when a listener is passed.
            if (errorListener != null) {
                errorListener.onChanged(e.toString());
                Logger.error("LetterUserRepository", e.toString());
            }
        });
    }

    /**
     * Without a socket the letter is dropped silently and nothing is stored; otherwise it is sent
     * first and then saved with status 0, meaning no result yet.
     */
    public void sendLetter(String letterId, String chatId, String content,
                           String loginName, String picUrl) {
        if (SocketManager.getInstance() == null) {
            return;
        }
        SocketManager.getInstance().sendLetter(letterId, chatId, content);

        LetterMessage msg = new LetterMessage(null, userId, chatId,
                letterId, content, 0, 0,
                new Date().getTime());
        // The conversation record is updated with the new text and time and marked read, since the
        // user wrote the last message; the caller's name and avatar overwrite the stored ones.
        Resource u = DbManager.getInstance().getLetterApi().getUser(chatId, userId);
        if (u == null) {
            u = new Resource(null, loginName, chatId, picUrl,
                    content, new Date().getTime(), 1, 0, 0, userId);
        } else {
            u.setLatestMessage(content);
            u.setUptime(new Date().getTime());
            u.setRead(1);
            u.setAvatar(picUrl);
            u.setLoginName(loginName);
        }
        DbManager.getInstance().getLetterApi().saveMessage(msg, u, userId);
        // setValue requires this method to run on the main thread.
        messageLive.setValue(new DataResource<>(Collections.singletonList(msg),
                DataResource.DataStatus.DATA_COMPLETE, DataResource.DataOP.TAIL));
        refreshUsers();
        refreshUnread();

        // Queuing the letter lets the polling timer fail it if updateStatus never reports a
        // result.
        cachePending(Collections.singletonList(msg));
    }

    public void resendLetter(LetterMessage msg) {
        if (SocketManager.getInstance() == null) {
            return;
        }

        SocketManager.getInstance().sendLetter(msg.getLetterid(), msg.getReceiverid(), msg.getContent());
        // The status goes back to 0, so the letter again counts as waiting, and re-queuing it
        // below stores its original creation time, not the resend time.
        msg.setStatus(0);

        DbManager.getInstance().getLetterApi().saveMessage(msg, null, userId);
        messageLive.postValue(new DataResource<>(Collections.singletonList(msg),
                DataResource.DataStatus.DATA_COMPLETE, DataResource.DataOP.UPDATE));

        cachePending(Collections.singletonList(msg));
    }

    private boolean hasUnread(String userId) {
        return DbManager.getInstance().getLetterApi().hasUnread(userId);
    }

    private static LetterMessage toMessage(Letter l) {
        if (l == null) {
            return null;
        }
        return new LetterMessage(null, l.getSenderid(), l.getReceiverid(),
                l.getLetterid(), l.getContent(), l.getType(), l.getStatus(), l.getCreate_at());
    }

    private static Resource toUser(Letter l, String peerId) {
        if (l == null) {
            return null;
        }
        // Read flag is 1 only for the open chat's peer; the conversation's latest message and time
        // come from the letter itself.
        return new Resource(null, l.getLoginname(), l.getSenderid(),
                l.getAvatar(), l.getContent(), l.getCreate_at(),
                l.getSenderid().equals(peerId) ? 1 : 0, l.getLevel(),
                l.getSex(), AccountManager.getInstance().getUserInfo().getLoginId());
    }

    /**
     * Returns null for a null or empty list. Only the first letter from each sender makes a
     * record, so for senders A, B, A the result is A from index 0 and B from index 1, and the
     * latest-message text is whichever letter comes first in the server's order; every record
     * starts unread.
     */
    private static List<Resource> toUsers(List<Letter> ms) {
        if (ListUtils.sizeOf(ms) == 0) {
            return null;
        }
        List<Resource> us = new ArrayList<>();
        Set<String> sentIds = new HashSet<>();
        for (int i = 0; i < ms.size(); i++) {
            Letter l = ms.get(i);
            if (sentIds.contains(l.getSenderid())) {
                continue;
            }
            sentIds.add(l.getSenderid());
            Resource u = new Resource(null, l.getLoginname(), l.getSenderid(),
                    l.getAvatar(), l.getContent(), l.getCreate_at(), 0,
                    l.getLevel(), l.getSex(), AccountManager.getInstance().getUserInfo().getLoginId());
            us.add(u);
        }
        return us;
    }

    /**
     * Returns null for a null or empty list; otherwise one message per letter, in the same order
     * and with the server's status kept.
     */
    private static List<LetterMessage> toMessages(List<Letter> ms) {
        if (ListUtils.sizeOf(ms) == 0) {
            return null;
        }

        List<LetterMessage> lms = new ArrayList<>();
        for (Letter m : ms) {
            LetterMessage lm = new LetterMessage(null, m.getSenderid(), m.getReceiverid(),
                    m.getLetterid(), m.getContent(), m.getType(), m.getStatus(), m.getCreate_at());
            lms.add(lm);
        }
        return lms;
    }

    /**
     * Reloads every conversation of userId from the database and replaces the whole list.
     */
    private void refreshUsers() {
        Observable.timer(0L, TimeUnit.MILLISECONDS,
                Schedulers.io()).map(e -> {
            return DbManager.getInstance().getLetterApi().getUsers(userId);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(e -> {
            userListLive.setValue(new DataResource<>(e, DataResource.DataStatus.DATA_COMPLETE, DataResource.DataOP.NONE));
        }, e -> {
            Logger.error("LetterUserRepository", e.getMessage());
        });
    }

    /**
     * Despite its name, this only reads whether the user has blocked the open peer and publishes
     * that to blockedLive; no read flag is changed here.
     */
    private void markRead() {
        if (TextUtils.isEmpty(peerId) || TextUtils.isEmpty(userId)) {
            return;
        }
        Observable.timer(0L, TimeUnit.MILLISECONDS,
                Schedulers.io()).map(e -> {
            return DbManager.getInstance().getLetterApi().getBlock(userId, peerId) != null;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(e -> {
            blockedLive.setValue(e);
        }, e -> {
            Logger.error("LetterUserRepository", e.getMessage());
        });
    }

    private void startPolling() {
        // Stopping first ensures at most one timer runs at a time.
        stopPolling();

        // every minute, letters still sending after one minute are marked as failed
        pollTimer = Observable.interval(1L, TimeUnit.MINUTES, Schedulers.io())
                .subscribe(e -> {
                    List<String> outdated = new ArrayList<>();
                    // Letters that are gone from the database or no longer at status 0 are skipped
                    // but stay in the map.
                    for (String id : pendingLetters.keySet()) {
                        LetterMessage m = DbManager.getInstance().getLetterApi().getMessage(id);
                        if (m == null) {
                            continue;
                        }
                        if (m.getStatus() != 0) {
                            continue;
                        }
                        // Example: a letter created at 1,000,000 ms seen at a tick at 1,050,000
                        // has waited 50,000 ms and stays pending; at the next tick, 1,110,000, it
                        // has waited 110,000 ms, over 60,000, and becomes failed, so a letter can
                        // wait up to about two minutes before failing.
                        if ((new Date().getTime() - pendingLetters.get(id)) > 60 * 1000) {
                            m.setStatus(2);
                            DbManager.getInstance().getLetterApi().saveMessage(m, null, userId);
                            outdated.add(id);
                            messageLive.postValue(new DataResource<>(Collections.singletonList(m),
                                    DataResource.DataStatus.DATA_COMPLETE, DataResource.DataOP.UPDATE));
                        }
                    }

                    // Removal happens after the loop because removing keys while iterating keySet
                    // would break the iteration.
                    for (String id : outdated) {
                        pendingLetters.remove(id);
                    }
                }, e -> {
                    Logger.error("LetterUserRepository", e.getMessage());
                });
    }

    private void stopPolling() {
        // The field is nulled only when a live timer was disposed; an already disposed timer
        // leaves its reference in place.
        if (pollTimer != null && !pollTimer.isDisposed()) {
            pollTimer.dispose();
            pollTimer = null;
        }
    }

    private void cachePending(List<LetterMessage> msgs) {
        for (LetterMessage m : msgs) {
            // Only status 0 letters, those with no send result, are queued; a letter already in
            // the map has its start time replaced.
            if (m.getStatus() == 0) {
                pendingLetters.put(m.getLetterid(), m.getCreate_at());
            }
        }
    }

    /**
     * The query and postValue both run on the io thread, so observers get the flag asynchronously
     * whatever thread calls this.
     */
    public void refreshUnread() {
        Observable.timer(0L, TimeUnit.MILLISECONDS,
                Schedulers.io()).map(e -> {
            return hasUnread(userId);
        }).subscribe(e -> {
            unreadLive.postValue(e);
        }, e -> {
            Logger.error("LetterUserRepository", e.getMessage());
        });
    }
}
