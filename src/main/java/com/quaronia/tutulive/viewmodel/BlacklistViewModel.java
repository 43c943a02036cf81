/*
 * Exposes the blacklist as LiveData by relaying a repository source through a MediatorLiveData,
 * and forwards reload and remove requests to that repository. The view model registers itself on
 * the given lifecycle, so destroy runs on ON_DESTROY and unregisters it.
 */
package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModel;

import com.quaronia.tutulive.dldb.entity.Banner;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.letter.BlacklistRepository;

import java.lang.ref.WeakReference;
import java.util.List;

public class BlacklistViewModel extends ViewModel implements LifecycleObserver {
    BlacklistRepository blacklistRepository;
    private final MediatorLiveData<DataResource<List<Banner>>> blacklistData;
    /**
     * Held weakly so this view model does not keep the Lifecycle reachable through this field.
     */
    private WeakReference<Lifecycle> lifecycleRef;

    BlacklistViewModel(Lifecycle lifecycle, BlacklistRepository blacklistRepository) {
        lifecycle.addObserver(this);
        this.blacklistRepository = blacklistRepository;
        lifecycleRef = new WeakReference<>(lifecycle);

        blacklistData = new MediatorLiveData<>();
        LiveData<DataResource<List<Banner>>> source = blacklistRepository.getBlacklist();
        // Every value the repository source emits is passed unchanged to blacklistData::setValue.
        blacklistData.addSource(source, blacklistData::setValue);
    }

    public LiveData<DataResource<List<Banner>>> getBlacklistData() {
        return blacklistData;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (lifecycleRef != null && lifecycleRef.get() != null) {
            lifecycleRef.get().removeObserver(this);
        }
    }

    public void reload() {
        // A loading value with null data is pushed first so observers can show progress; the
        // refreshed list then arrives through the repository source wired up in the constructor.
        blacklistData.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_LOADING, DataResource.DataOP.NONE));
        blacklistRepository.refreshBlacklist();
    }

    public void removeFromBlacklist(Banner banner) {
        // Only the banner's blocked id reaches the repository, and banner must not be null.
        blacklistRepository.removeFromBlacklist(banner.getBlockedId());
    }
}
