// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which no registry serves.
// Written from the app's calls (room/RoomChatComponent); it carries only the members the app uses.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Measures and draws the content of a danmaku item. The view calls prepare once before an item is
 * first measured and releaseResource once the item leaves; both are passed on to the Proxy.
 */
public abstract class BaseCacheStuffer {

    /** Lets the app load or free what an item needs to be drawn (for example images in its text). */
    public static abstract class Proxy {

        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    protected Proxy mProxy;

    public void setProxy(Proxy proxy) {
        mProxy = proxy;
    }

    public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
        if (mProxy != null) {
            mProxy.prepareDrawing(danmaku, fromWorkerThread);
        }
    }

    public void releaseResource(BaseDanmaku danmaku) {
        if (mProxy != null) {
            mProxy.releaseResource(danmaku);
        }
    }

    /** Sets the item's paintWidth and paintHeight for drawing with the given paint. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint);

    /** Draws the item with its top-left corner at (left, top), using the paint as it is set. */
    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint);
}
