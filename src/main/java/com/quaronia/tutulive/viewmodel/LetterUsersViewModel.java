/*
 * Keeps the letter conversation list for the screen: each list the repository emits is reordered
 * in place by arrangeUsers and then published through a MediatorLiveData. Rows whose latest
 * message equals a broadcast tip string are filtered so that, once addLoggedInUser has set
 * currentLoginId, only that user's row may carry the tip and that row sits first. Refresh, add and
 * remove requests go to LetterUserRepository, and ON_DESTROY unregisters the view model and clears
 * the repository's list.
 */
package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.Resource;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.letter.LetterUserRepository;
import com.quaronia.tutulive.util.AccountManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LetterUsersViewModel extends ViewModel implements LifecycleObserver {

    LetterUserRepository userRepository;
    private final MediatorLiveData<DataResource<List<Resource>>> usersData;
    private final String broadcastTip;
    /**
     * Set only by addLoggedInUser; while it is empty or null, arrangeUsers strips every row
     * carrying the broadcast tip.
     */
    private String currentLoginId;
    private WeakReference<Lifecycle> lifecycleRef;

    public LetterUsersViewModel(Lifecycle lifecycle, LetterUserRepository userRepository) {
        lifecycle.addObserver(this);
        this.userRepository = userRepository;

        lifecycleRef = new WeakReference<>(lifecycle);
        usersData = new MediatorLiveData<>();
        usersData.addSource(this.userRepository.getUserList(), (resource) -> {
            // A null list is replaced by an empty one so arrangeUsers and observers receive a
            // list; the emitted resource itself is modified before being republished.
            if (resource.getData() == null) {
                resource.setData(new ArrayList<>());
            }
            arrangeUsers(resource.getData());
            usersData.setValue(resource);
        });

        broadcastTip = DeeliveApplication.getInstance().getBaseContext().getResources().getString(R.string.letter_broadcast_tip);
    }

    public LiveData<DataResource<List<Resource>>> getUsersData() {
        return usersData;
    }

    public void refreshUsers() {
        // With no logged-in user an error value is posted at once and no sync is attempted.
        if (AccountManager.getInstance().getUserInfo() == null) {
            usersData.postValue(new DataResource<>(null, DataResource.DataStatus.DATA_ERROR));
        } else {
            usersData.postValue(new DataResource<>(null, DataResource.DataStatus.DATA_LOADING));
            userRepository.syncLetters((error) -> {
                usersData.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_ERROR));
            });
        }
    }

    public void addUser(Resource resource) {
        userRepository.saveUser(resource);
    }

    public void removeUser(Resource resource) {
        userRepository.deleteUser(resource);
    }

    public void addLoggedInUser(UserResult result) {
        currentLoginId = result.getLoginid();
        // Requires a logged-in user, since the last argument reads the login id from
        // AccountManager's user info.
        addUser(new Resource(null, result.getLoginname(),
                result.getLoginid(), result.getAvatar(), "",
                new Date().getTime(), 1, result.getLevel(), result.getSex(), AccountManager.getInstance().getUserInfo().getLoginId()));
    }

    private void arrangeUsers(List<Resource> users) {
        if (users == null) return;
        // 没找到当前用户，所有的用户不展示广播消息
        if (TextUtils.isEmpty(currentLoginId)) {
            for (int i = 0; i < users.size(); i++) {
                Resource user = users.get(i);
                if (broadcastTip.equals(user.getLatestMessage())) {
                    // Decrementing i after the removal re-checks the element that shifted into
                    // this index, so adjacent tip rows are all removed.
                    users.remove(i);
                    i--;
                }
            }
        } else {//已登录
            int index = indexOfUser(currentLoginId, users);
            if (index == 0) {//当前用户在列表顶部
                removeBroadcastTip(users);//只remove 非当前用户的广播消息
                return;
            } else if (index == -1) {//当前用户不在列表中，add头部
                Resource currentBroadcastUser = userRepository.findUser(currentLoginId);
                // If the repository has no record for the logged-in user, the list is left as
                // received, including other users' tip rows.
                if (currentBroadcastUser == null) return;
                currentBroadcastUser.setLatestMessage(broadcastTip);
                users.add(0, currentBroadcastUser);
            } else {//当前用户在列表中, 移到列表顶部
                // Example: with currentLoginId A and rows [B(tip), A, C], index is 1, so A moves
                // first to give [A, B(tip), C], and removeBroadcastTip then drops B to leave [A,
                // C].
                users.add(0, users.remove(index));
            }
            removeBroadcastTip(users);
        }
    }

    private void removeBroadcastTip(List<Resource> users) {
        for (int i = 0; i < users.size(); i++) {
            Resource user = users.get(i);
            // The current user's row is skipped, so its tip survives; every other row carrying the
            // tip is removed.
            if (!user.getLoginId().equals(currentLoginId)) {
                if (broadcastTip.equals(user.getLatestMessage())) {
                    users.remove(i);
                    i--;
                }
            }
        }
    }

    private int indexOfUser(String loginId, List<Resource> users) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getLoginId().equals(loginId)) {
                return i;
            }
        }
        // -1 signals that no row has the given login id; if ids repeat, the first match wins.
        return -1;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (lifecycleRef.get() != null) {
            lifecycleRef.get().removeObserver(this);
            lifecycleRef.clear();
        }
        userRepository.clearUserList();
    }
}
