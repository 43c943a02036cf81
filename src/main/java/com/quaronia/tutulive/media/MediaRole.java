package com.quaronia.tutulive.media;

/**
 * 主要区分房间内的各媒体流角色
 */

public enum MediaRole {
    /**
     * Each subclass passes its own role to BaseMedia; PlayerMedia uses MEDIA_PLAYER.
     */
    MEDIA_RTC_STREAM,   // RTC推流
    MEDIA_PLAYER,       // 播放器,用于观众
    MEDIA_RTC_PLAYER,   // RTC播放器
}
