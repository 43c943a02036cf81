/*
 * Abstract base for the media objects a room uses for each role. It holds the shared context,
 * role, container, root view and state listener. Subclasses handle playback, visibility, touch and
 * lifecycle, and receive commands as MediaMsg values through handleMessage.
 */
package com.quaronia.tutulive.media;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * 媒体基类
 * 主要用于抽象房间内各种角色对应的媒体操作
 */

public abstract class BaseMedia {
    /**
     * Held weakly so a media object does not keep the context alive; subclasses must check get()
     * for null before using it.
     */
    protected WeakReference<Context> contextRef;
    protected MediaRole role;
    protected ViewGroup container;
    /**
     * Not set by this constructor, so it stays null until a subclass inflates and assigns its own
     * view.
     */
    protected ViewGroup rootView;

    protected MediaStateListener listener;

    public enum MediaMsg{
        MSG_START_STREAMING,  // 开始推流
        MSG_STOP_STREAMING,   // 停止推流
        MSG_CREATE_PLAYER,    // 创建播放器
        MSG_DESTROY_PLAYER,   // 销毁播放器
        MSG_ROOM_INFO,        // 房间信息
        MSG_LIFE_PAUSE,       // 暂停
        MSG_LIFE_RESUME,      // 恢复
        MSG_LIFE_START,       // start
        MSG_LIFE_STOP,        // stop
        MSG_START_RTC,        // 启动RTC
        MSG_STOP_RTC,         // 停止RTC
        MSG_SET_AUDIO_SOURCE, // 设置音频源
        MSG_SET_USER_INFO,    // 设置用户信息
        MSG_SET_AUDIENCE_LINK_TYPE, // 设置观众连麦会话模式
        MSG_REMOTE_CANCEL,    // 远端取消
    }

    /**
     * 构造函数
     * @param context   上下文
     * @param container 媒体界面的容器
     */
    BaseMedia(Context context, ViewGroup container, MediaRole role, MediaStateListener listener){
        this.contextRef = new WeakReference<>(context);
        this.role = role;
        this.container = container;
        this.listener = listener;
    }

    public MediaRole getRole() {
        return role;
    }

    public abstract void setSource(String url);

    /**
     * The type of param depends on msg, and each subclass casts it for the messages it handles.
     */
    public abstract void handleMessage(MediaMsg msg, Object param);

    public abstract void setVisible(boolean isVisible);

    public abstract boolean handleTouch(float tX, float tY);

    public abstract void pause();

    public abstract void start();

    public abstract void release();

    public abstract boolean isSeekable(); // 是否可以seek
}
