// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which no registry serves.
// Written from the app's calls (room/RoomChatComponent); it carries only the members the app uses.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Makes danmaku items with the crossing time of the context it belongs to.
 */
public class DanmakuFactory {

    /** Time in ms a scrolling item takes to cross the view at speed factor 1. */
    public static final long COMMON_DANMAKU_DURATION = 3800;

    private float durationFactor = 1f;

    /**
     * Returns a new item of the type, or null for a type this stand-in does not draw (only
     * BaseDanmaku.TYPE_SCROLL_RL is used by the app).
     */
    public BaseDanmaku createDanmaku(int type) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL) {
            return null;
        }
        return new BaseDanmaku(type, (long) (COMMON_DANMAKU_DURATION * durationFactor));
    }

    /** Items made from now on take factor times as long to cross the view. */
    public void updateDurationFactor(float factor) {
        durationFactor = factor;
    }
}
