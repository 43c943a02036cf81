/*
 * Holds live entries and short videos; shotvideos uses the base ShortVideoResult, so items keep
 * the base getFollowType instead of FollowVideo's 2.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

public class InitHotResult {
    private List<LiveResult> lives;
    private List<ShortVideoResult> shotvideos;

    public List<LiveResult> getLives() {
        return lives;
    }

    public void setLives(List<LiveResult> lives) {
        this.lives = lives;
    }

    public List<ShortVideoResult> getShotvideos() {
        return shotvideos;
    }

    public void setShotvideos(List<ShortVideoResult> shotvideos) {
        this.shotvideos = shotvideos;
    }
}
