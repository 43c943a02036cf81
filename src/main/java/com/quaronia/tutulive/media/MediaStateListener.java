/*
 * Callback through which media objects report stream, player and RTC state changes to their owner
 * as MediaState values.
 */
package com.quaronia.tutulive.media;

/**
 * 定义媒体状态
 */

public interface MediaStateListener {

    enum MediaState{
        MEDIA_STREAM_READY,              // 准备就绪
        MEDIA_STREAM_STREAMING,          // 正在推流
        MEDIA_STREAM_SHUTDOWN,           // 推流中断
        MEDIA_STREAM_IOERROR,            // 网络异常
        MEDIA_STREAM_DISCONNECTED,       // 连接断开

        MEDIA_PLAYER_COMPLETE,           // 播放结束
        MEDIA_PLAYER_VIDEO_RENDER_START, // 首帧准备就绪
        MEDIA_PLAYER_BUFFERING_START,    // 开始缓冲
        MEDIA_PLAYER_BUFFERING_END,      // 缓冲结束
        MEDIA_PLAYER_REQUEST_ROOM_INFO,  // 请求房间信息

        MEDIA_RTC_PUBLISH_SUCCESS,       // RTC推流成功
        MEDIA_START_RTC_FAILED,          // 启动RTC失败
        MEDIA_RTC_CONNECT_FAILED,
        MEDIA_RTC_READY,
        MEDIA_RTC_JOIN,
        MEDIA_RTC_LEAVE,
    }

    /**
     * PlayerMedia calls this from its player callbacks, for example with
     * MEDIA_PLAYER_REQUEST_ROOM_INFO on every video size change.
     */
    void onStateChanged(MediaState state);
}
