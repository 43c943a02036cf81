/*
 * Pairs a UserResult under liveinfo with a list of LiveHouseHost entries; both stay null until set
 * and are returned without copying.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

public class LiveHouseResult {
    private UserResult liveinfo;
    private List<LiveHouseHost> livehouses;

    public UserResult getLiveinfo() {
        return liveinfo;
    }

    public void setLiveinfo(UserResult liveinfo) {
        this.liveinfo = liveinfo;
    }

    public List<LiveHouseHost> getLivehouses() {
        return livehouses;
    }

    public void setLivehouses(List<LiveHouseHost> livehouses) {
        this.livehouses = livehouses;
    }
}
