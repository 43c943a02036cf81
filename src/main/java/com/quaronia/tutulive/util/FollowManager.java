/*
 * Sends follow and unfollow requests for other users and publishes the resulting FollowState to
 * registered observers through java.util.Observable. toggleFollow chooses the direction from the
 * state's isfollow value, calls the server, and hands the outcome to updateFollowState, which
 * notifies every observer on success and on failure.
 */
package com.quaronia.tutulive.util;

import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.follow.FollowState;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class FollowManager extends Observable {
    private static FollowManager instance;
    /**
     * Keyed by login id, and updateFollowState only replaces entries already present.
     */
    private HashMap<String, FollowState> followMap = new HashMap<>();

    private FollowManager() {

    }

    public static FollowManager getInstance() {
        if (instance == null) {
            synchronized (FollowManager.class) {
                if (instance == null) {
                    instance = new FollowManager();
                }
            }
        }

        return instance;
    }

    public void registerObserver(Observer observer) {
        addObserver(observer);
    }

    public void unregisterObserver(Observer observer) {
        deleteObserver(observer);
    }

    private void updateFollowState(FollowState state) {
        // An entry is replaced only when one exists for this login id and its follow value
        // differs; absent ids are not added.
        if (followMap.containsKey(state.getLoginid()) && followMap.get(state.getLoginid()).getIsfollow() != state.getIsfollow()) {
            followMap.remove(state.getLoginid());
            followMap.put(state.getLoginid(), state);
        }

        // setChanged is required, or notifyObservers sends nothing. Observers are notified on
        // every call, whether or not the map changed.
        setChanged();
        notifyObservers(state);
    }

    public void toggleFollow(FollowState pendingState) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || pendingState == null || TextUtils.isEmpty(pendingState.getLoginid())) {
            return;
        }

        final FollowState followCopy = pendingState.copy();
        // A value of 0 means not followed, so the request follows; any other value requests an
        // unfollow.
        boolean toFollow = followCopy.getIsfollow() == 0;

        UserClient.getInstance().setFollow(userInfo.getAccessToken(), userInfo.getUserId(), followCopy.getLoginid(), toFollow, new NetSubscriber<NetResult>() {
            @Override
            public void handleResult(NetResult data) {
                Logger.info("FollowerMgr", "add follow success");

                // Flips the copy to the new state: 1 becomes 0, and any other value, e.g. 0 after
                // a follow, becomes 1.
                int newState = followCopy.getIsfollow() == 1 ? 0 : 1;
                followCopy.setIsfollow(newState);

                updateFollowState(followCopy);
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error("FollowerMgr", "add follow failed:" + e.getMessage());
                // On failure, observers receive the copy with its original follow value unchanged.
                updateFollowState(followCopy);
            }
        });
    }
}
