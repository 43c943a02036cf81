// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which no registry serves.
// Written from the app's calls (room/RoomChatComponent); it carries only the members the app uses.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.WeakHashMap;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Draws an item's text with its spans (colours, images) through a StaticLayout. Line breaks in the
 * text are kept; the item is as wide as its widest line.
 */
public class SpannedCacheStuffer extends BaseCacheStuffer {

    private final WeakHashMap<BaseDanmaku, StaticLayout> layouts = new WeakHashMap<>();

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint) {
        StaticLayout layout = makeLayout(danmaku, paint);
        float width = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            width = Math.max(width, layout.getLineWidth(i));
        }
        danmaku.paintWidth = width;
        danmaku.paintHeight = layout.getHeight();
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        StaticLayout layout = layouts.get(danmaku);
        if (layout == null || layout.getPaint() != paint) {
            layout = makeLayout(danmaku, paint);
        }
        canvas.save();
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
        layouts.remove(danmaku);
        super.releaseResource(danmaku);
    }

    private StaticLayout makeLayout(BaseDanmaku danmaku, TextPaint paint) {
        CharSequence text = danmaku.text != null ? danmaku.text : "";
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        StaticLayout layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL,
                1f, 0f, false);
        layouts.put(danmaku, layout);
        return layout;
    }
}
