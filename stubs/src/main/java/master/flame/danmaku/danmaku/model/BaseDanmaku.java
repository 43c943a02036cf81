// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which no registry serves.
// Written from the app's calls (room/RoomChatComponent); it carries only the members the app uses.
package master.flame.danmaku.danmaku.model;

/**
 * One danmaku item. Made by DanmakuContext.mDanmakuFactory; the caller fills in the public fields
 * and the start time before adding it to the view.
 */
public class BaseDanmaku {

    /** Scrolls from the right edge to the left edge. */
    public static final int TYPE_SCROLL_RL = 1;

    /** Anything the caller wants to find again when the item is clicked. */
    public Object tag;

    /** Above 0 the item is shown even when no line is free. */
    public byte priority;

    public CharSequence text;

    /** In px; -1 uses the view's default size. */
    public float textSize = -1;

    public int textColor;

    /** Size of the drawn text in px, set by the cache stuffer's measure; -1 until measured. */
    public float paintWidth = -1;

    public float paintHeight = -1;

    private final int type;
    private final long duration;
    private long time;

    public BaseDanmaku(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    /** How long the item takes to cross the view, in ms. */
    public long getDuration() {
        return duration;
    }

    /** Start time on the view's clock (see IDanmakuView.getCurrentTime). */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
