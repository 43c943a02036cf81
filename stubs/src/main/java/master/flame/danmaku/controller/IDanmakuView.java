// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which no registry serves.
// Written from the app's calls (room/RoomChatComponent); it carries only the members the app uses.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A view that shows danmaku: text items that scroll across it from right to left, each starting at
 * its own time on the view's clock.
 */
public interface IDanmakuView {

    /**
     * Told of taps on the view. A tap on items reports them (newest last) to onDanmakuClick; if
     * that returns false, or nothing was hit, onViewClick is told. A long press on items goes to
     * onDanmakuLongClick.
     */
    interface OnDanmakuClickListener {

        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    /** Takes the parser's items and the settings, and starts the clock at 0. */
    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void addDanmaku(BaseDanmaku item);

    /** The view's clock in ms since prepare, not counting paused time. */
    long getCurrentTime();

    /** Stops drawing; the clock keeps running, so items due meanwhile are skipped. */
    void hide();

    void show();

    /** Stops the clock; items stay where they are. */
    void pause();

    void resume();

    /** Whether each item is drawn once into a bitmap that is then reused on every frame. */
    void enableDanmakuDrawingCache(boolean enable);

    /** Drops every item and stops the view; prepare starts it again. */
    void release();
}
