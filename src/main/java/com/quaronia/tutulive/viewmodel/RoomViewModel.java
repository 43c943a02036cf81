package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.letter.LetterUserRepository;
import com.quaronia.tutulive.util.AccountManager;

/**
 * The private-letter state that the room screens and the profile tab show: whether the signed-in
 * user has an unread letter. The flag lives in the application's LetterUserRepository, so every
 * instance reports the same value.
 */
public class RoomViewModel extends ViewModel {

    private final LetterUserRepository letterRepository;

    public RoomViewModel(LetterUserRepository letterRepository) {
        this.letterRepository = letterRepository;
    }

    /**
     * True while any conversation of the signed-in user is unread. It changes when a letter
     * arrives, after a sync, and after disconnect().
     */
    public LiveData<Boolean> getHasUnread() {
        return letterRepository.getUnreadLive();
    }

    /**
     * Asks the stored letters again whether anything is unread, so observers of getHasUnread get
     * a fresh value; callers run it once their observer is in place. The answer is posted from a
     * background thread. Nothing happens when no user is signed in.
     */
    public void disconnect() {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        if (info == null || TextUtils.isEmpty(info.getLoginId())) {
            Logger.info("RoomViewModel", "no signed-in user, unread flag not refreshed");
            return;
        }
        // The repository reads the unread rows of its own user id, which must match the
        // account signed in now.
        letterRepository.loadUserId();
        letterRepository.refreshUnread();
    }
}
