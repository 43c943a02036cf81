/*
 * Injection contract for screens whose view models need a lifecycle or the session.
 * DeeliveApplication.getLifecycleComponent builds one per lifecycle it is given.
 */
package com.quaronia.tutulive.di;

import com.quaronia.tutulive.activity.BlacklistActivity;
import com.quaronia.tutulive.activity.RoomActivity;
import com.quaronia.tutulive.fragment.HomeMyFragment;
import com.quaronia.tutulive.fragment.TalkFragment;
import com.quaronia.tutulive.fragment.TalkListFragment;

public interface LifecycleComponent {

    void injectBlacklistActivity(BlacklistActivity blacklistActivity);

    /**
     * Both RoomActivity and HomeMyFragment receive RoomViewModel instances, each one separately
     * created.
     */
    void injectRoomActivity(RoomActivity roomActivity);

    void injectHomeMyFragment(HomeMyFragment homeMyFragment);

    void injectTalkFragment(TalkFragment talkFragment);

    void injectTalkListFragment(TalkListFragment talkListFragment);
}
