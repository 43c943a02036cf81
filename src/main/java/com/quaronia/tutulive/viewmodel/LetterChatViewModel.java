/*
 * Backs a one-to-one letter chat screen: three MediatorLiveData holders relay the repository's
 * messages, current peer user and blocked flag, and commands for loading, sending and resending go
 * straight to LetterUserRepository. setPeerId stores the peer id and hands it to the repository as
 * the chat id; sendMessage and resendMessage pass the stored id on, so it is null until setPeerId
 * runs. On ON_DESTROY the view model unregisters from its lifecycle and clears the repository's
 * chat.
 */
package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModel;

import com.quaronia.tutulive.dldb.entity.LetterMessage;
import com.quaronia.tutulive.dldb.entity.Resource;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.letter.LetterUserRepository;

import java.lang.ref.WeakReference;
import java.util.List;

public class LetterChatViewModel extends ViewModel implements LifecycleObserver {
    LetterUserRepository chatRepository;
    private String peerId;
    /**
     * Besides repository emissions, the two load methods write loading and error values here
     * directly, each with null data.
     */
    private MediatorLiveData<DataResource<List<LetterMessage>>> messagesData;
    private MediatorLiveData<DataResource<Resource>> userInfoData;
    private MediatorLiveData<Boolean> flagData;
    private WeakReference<Lifecycle> lifecycleRef;

    LetterChatViewModel(Lifecycle lifecycle, LetterUserRepository chatRepository) {
        lifecycle.addObserver(this);
        this.chatRepository = chatRepository;
        lifecycleRef = new WeakReference<>(lifecycle);

        messagesData = new MediatorLiveData<>();
        LiveData<DataResource<List<LetterMessage>>> messageSource = this.chatRepository.getMessages();
        // Each repository emission is forwarded as is, and no source is removed again within this
        // class.
        messagesData.addSource(messageSource, messagesData::setValue);

        userInfoData = new MediatorLiveData<>();
        LiveData<DataResource<Resource>> pairSouce = this.chatRepository.getCurrentUser();
        userInfoData.addSource(pairSouce, userInfoData::setValue);

        flagData = new MediatorLiveData<>();
        LiveData<Boolean> flagSource = this.chatRepository.getBlocked();
        flagData.addSource(flagSource, flagData::setValue);
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
        chatRepository.setChatId(this.peerId);
    }

    public LiveData<Boolean> getFlagData() {
        return flagData;
    }

    public LiveData<DataResource<List<LetterMessage>>> getMessages() {
        return messagesData;
    }

    public LiveData<DataResource<Resource>> getUserInfoData() {
        return userInfoData;
    }

    public void loadMessages() {
        // postValue lets this be called off the main thread, and the error callback posts the same
        // way.
        messagesData.postValue(new DataResource<>(null, DataResource.DataStatus.DATA_LOADING));
        chatRepository.loadMessages((error) -> {
            messagesData.postValue(new DataResource<>(null, DataResource.DataStatus.DATA_ERROR));
        });
    }

    public void loadMessagesFrom(long timeStamp) {
        // Unlike loadMessages this uses setValue, which LiveData only allows on the main thread;
        // timeStamp goes to loadOlderMessages unchanged.
        messagesData.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_LOADING));
        chatRepository.loadOlderMessages(timeStamp, (error) -> {
            messagesData.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_ERROR));
        });
    }

    public void sendTextMessage(String text, String GameId, int hasVoice, int tell) {
        chatRepository.openChat(text, GameId,hasVoice,tell,null);
    }
    public void sendShareMessage(String text, String GameId, String borrow, String matchId, String videoUrl) {
        chatRepository.sendLetter(text,GameId,borrow,matchId,videoUrl);
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (lifecycleRef.get() != null) {
            lifecycleRef.get().removeObserver(this);
            // Clearing the reference makes a second destroy skip the unregister step, while
            // clearChat below still runs every time.
            lifecycleRef.clear();
        }
        chatRepository.clearChat();
    }

    public void sendMessage(boolean isPlainMsg, String msg, String borrow) {
        // isPlainMsg, the text and borrow go to toggleFollow together with the stored peerId.
        chatRepository.toggleFollow(isPlainMsg,peerId,msg,borrow,null);
    }

    /**
     * Unblocks the peer, then sends the existing message again.
     */
    public void resendMessage(LetterMessage message) {
        chatRepository.toggleFollow(false, peerId, null,null,null);
        chatRepository.resendLetter(message);
    }

    public void deleteMessage(LetterMessage message) {
        chatRepository.resendLetter(message);
    }
}
