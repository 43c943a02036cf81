// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which no registry serves.
// Written from the app's calls (room/RoomChatComponent); it carries only the members the app uses.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/**
 * Settings of a danmaku view and the factory for its items. Setters return the context so calls
 * can be chained; the view reads the settings as it draws, so they may change after prepare.
 */
public class DanmakuContext {

    /** Text drawn with an outline; the style value is the outline width in px. */
    public static final int DANMAKU_STYLE_STROKEN = 2;

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    private int danmakuStyle = -1;
    private float[] danmakuStyleValues = new float[0];
    private boolean duplicateMergingEnabled;
    private final Map<Integer, Integer> maximumLines = new HashMap<>();
    private final Map<Integer, Boolean> preventOverlapping = new HashMap<>();
    private int danmakuMargin;
    private BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Style constant (DANMAKU_STYLE_STROKEN is the one drawn here; others draw plain text) and its values. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValues = values != null ? values : new float[0];
        return this;
    }

    /** When enabled, an item whose text equals one already on screen is not shown. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    /** Items made from now on take factor times the normal time to cross the view (2 = half speed). */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        mDanmakuFactory.updateDurationFactor(factor);
        return this;
    }

    /** Per item type, the most lines its items may use; types not in the map use every line that fits. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maximumLines.clear();
        if (lines != null) {
            maximumLines.putAll(lines);
        }
        return this;
    }

    /** Per item type, whether a later item may not catch up with the one ahead of it on its line. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> prevent) {
        preventOverlapping.clear();
        if (prevent != null) {
            preventOverlapping.putAll(prevent);
        }
        return this;
    }

    /** Gap in px between lines and between items on one line. */
    public DanmakuContext setDanmakuMargin(int margin) {
        danmakuMargin = margin;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        if (stuffer != null) {
            cacheStuffer = stuffer;
        }
        cacheStuffer.setProxy(proxy);
        return this;
    }

    public int getDanmakuStyle() {
        return danmakuStyle;
    }

    public float[] getDanmakuStyleValues() {
        return danmakuStyleValues;
    }

    public boolean isDuplicateMergingEnabled() {
        return duplicateMergingEnabled;
    }

    /** The line limit for the type, or 0 for none. */
    public int getMaximumLines(int type) {
        Integer lines = maximumLines.get(type);
        return lines != null ? lines : 0;
    }

    public boolean isPreventOverlapping(int type) {
        return Boolean.TRUE.equals(preventOverlapping.get(type));
    }

    public int getDanmakuMargin() {
        return danmakuMargin;
    }

    public BaseCacheStuffer getCacheStuffer() {
        return cacheStuffer;
    }
}
