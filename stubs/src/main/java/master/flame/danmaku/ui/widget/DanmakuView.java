// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which no registry serves.
// Written from the app's calls (room/RoomChatComponent); it carries only the members the app uses.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Draws danmaku on its canvas. Each item waits until the clock reaches its time, then takes the
 * first free line (within the context's line limit) and crosses the view from the right edge to
 * the left edge in its duration. A line is free once the item ahead has fully entered plus the
 * margin, and, when overlapping is prevented for the type, the new item would not catch up with
 * it. An item that finds no free line is skipped, unless it has a priority above 0.
 */
public class DanmakuView extends View implements IDanmakuView {

    /** Where an item on screen sits. */
    private static final class Slot {
        float top;
        Bitmap cache;
    }

    private DanmakuContext config;
    private final Danmakus pending = new Danmakus();
    private final Map<BaseDanmaku, Slot> onScreen = new IdentityHashMap<>();
    /** The last item placed on each line. */
    private final Map<Integer, BaseDanmaku> lastInLine = new HashMap<>();
    private OnDanmakuClickListener clickListener;

    private boolean prepared;
    private boolean visible = true;
    private boolean paused;
    private boolean drawingCache;
    /** Uptime at clock 0 while running; the clock value while paused. */
    private long clockBase;
    private long pausedTime;
    private float lineHeight;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return clickListener != null;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener == null) {
                    return false;
                }
                IDanmakus hits = hitTest(e.getX(), e.getY());
                boolean consumed = !hits.isEmpty() && clickListener.onDanmakuClick(hits);
                if (!consumed) {
                    consumed = clickListener.onViewClick(DanmakuView.this);
                }
                return consumed;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (clickListener == null) {
                    return;
                }
                IDanmakus hits = hitTest(e.getX(), e.getY());
                if (!hits.isEmpty()) {
                    clickListener.onDanmakuLongClick(hits);
                }
            }
        });
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        release();
        this.config = config;
        IDanmakus initial = parser != null ? parser.getDanmakus() : null;
        if (initial != null) {
            for (BaseDanmaku item : initial.getCollection()) {
                pending.addItem(item);
            }
        }
        // The clock starts here, so items that are already due begin to move without any further
        // call. In DanmakuFlameMaster, prepare instead runs on the view's own drawing thread, and
        // playback only begins when start() is called once preparation has finished.
        clockBase = SystemClock.uptimeMillis();
        paused = false;
        prepared = true;
        invalidate();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        pending.addItem(item);
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        if (!prepared) {
            return 0;
        }
        return paused ? pausedTime : SystemClock.uptimeMillis() - clockBase;
    }

    @Override
    public void hide() {
        visible = false;
        invalidate();
    }

    @Override
    public void show() {
        visible = true;
        invalidate();
    }

    @Override
    public void pause() {
        if (prepared && !paused) {
            pausedTime = getCurrentTime();
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (prepared && paused) {
            clockBase = SystemClock.uptimeMillis() - pausedTime;
            paused = false;
            invalidate();
        }
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
        if (!enable) {
            for (Slot slot : onScreen.values()) {
                recycle(slot);
            }
        }
    }

    @Override
    public void release() {
        BaseCacheStuffer stuffer = config != null ? config.getCacheStuffer() : null;
        for (Slot slot : onScreen.values()) {
            recycle(slot);
        }
        if (stuffer != null) {
            for (BaseDanmaku item : pending.getCollection()) {
                if (item.paintWidth >= 0) {
                    stuffer.releaseResource(item);
                }
            }
        }
        onScreen.clear();
        lastInLine.clear();
        pending.getCollection().clear();
        prepared = false;
        paused = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = clickListener != null && gestures.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (Slot slot : onScreen.values()) {
            recycle(slot);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || config == null) {
            return;
        }
        // In this stub, due items are placed and moved on the UI thread inside onDraw.
        // DanmakuFlameMaster runs its timer and layout on a separate handler thread.
        long now = getCurrentTime();
        update(now);
        if (visible) {
            for (Map.Entry<BaseDanmaku, Slot> entry : onScreen.entrySet()) {
                BaseDanmaku item = entry.getKey();
                Slot slot = entry.getValue();
                float left = leftAt(item, now);
                if (drawingCache) {
                    if (slot.cache == null) {
                        slot.cache = renderToBitmap(item);
                    }
                    if (slot.cache != null) {
                        float pad = strokePadding();
                        canvas.drawBitmap(slot.cache, left - pad, slot.top - pad, null);
                        continue;
                    }
                }
                drawItem(item, canvas, left, slot.top);
            }
        }
        if (!paused && !pending.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    /** Places the items that are due, and drops the ones that have crossed the view. */
    private void update(long now) {
        BaseCacheStuffer stuffer = config.getCacheStuffer();
        List<BaseDanmaku> gone = new ArrayList<>();
        for (BaseDanmaku item : pending.getCollection()) {
            if (item.getTime() > now) {
                break;
            }
            boolean expired = now > item.getTime() + item.getDuration();
            Slot slot = onScreen.get(item);
            if (slot == null && !expired && visible && getWidth() > 0) {
                if (item.paintWidth < 0) {
                    stuffer.prepare(item, false);
                    applyTextPaint(item);
                    stuffer.measure(item, paint);
                    lineHeight = Math.max(lineHeight, item.paintHeight);
                }
                slot = place(item, now);
                if (slot != null) {
                    onScreen.put(item, slot);
                    continue;
                }
                expired = true;
            }
            if (expired || slot == null && !visible) {
                gone.add(item);
            }
        }
        for (BaseDanmaku item : gone) {
            pending.removeItem(item);
            Slot slot = onScreen.remove(item);
            if (slot != null) {
                recycle(slot);
            }
            if (item.paintWidth >= 0) {
                // It was prepared and measured, so it is released once.
                stuffer.releaseResource(item);
            }
        }
    }

    /** Finds a line for the item, or returns null if it is to be skipped. */
    private Slot place(BaseDanmaku item, long now) {
        if (config.isDuplicateMergingEnabled() && item.text != null) {
            for (BaseDanmaku shown : onScreen.keySet()) {
                if (shown.text != null && shown.text.toString().equals(item.text.toString())) {
                    return null;
                }
            }
        }
        int margin = config.getDanmakuMargin();
        int fitting = (int) ((getHeight() - getPaddingTop() - getPaddingBottom() + margin) / (lineHeight + margin));
        int lines = Math.max(1, fitting);
        int maxLines = config.getMaximumLines(item.getType());
        if (maxLines > 0) {
            lines = Math.min(lines, maxLines);
        }
        int chosen = -1;
        for (int line = 0; line < lines && chosen < 0; line++) {
            if (isLineFree(line, item, now)) {
                chosen = line;
            }
        }
        if (chosen < 0 && item.priority > 0) {
            // The line whose last item is furthest along.
            float best = Float.MAX_VALUE;
            for (int line = 0; line < lines; line++) {
                BaseDanmaku ahead = lastInLine.get(line);
                float right = ahead == null || !onScreen.containsKey(ahead) ? -1 : leftAt(ahead, now) + ahead.paintWidth;
                if (right < best) {
                    best = right;
                    chosen = line;
                }
            }
        }
        if (chosen < 0) {
            return null;
        }
        lastInLine.put(chosen, item);
        Slot slot = new Slot();
        slot.top = getPaddingTop() + chosen * (lineHeight + margin);
        return slot;
    }

    private boolean isLineFree(int line, BaseDanmaku item, long now) {
        BaseDanmaku ahead = lastInLine.get(line);
        if (ahead == null || !onScreen.containsKey(ahead)) {
            return true;
        }
        int margin = config.getDanmakuMargin();
        if (leftAt(ahead, now) + ahead.paintWidth + margin > getWidth()) {
            return false;
        }
        if (config.isPreventOverlapping(item.getType())) {
            // Both move linearly, so checking when the one ahead leaves the view is enough.
            long aheadGone = ahead.getTime() + ahead.getDuration();
            return leftAt(item, aheadGone) >= margin;
        }
        return true;
    }

    /** Left edge of the item at the given clock time. */
    private float leftAt(BaseDanmaku item, long time) {
        float progress = item.getDuration() <= 0 ? 1f : (time - item.getTime()) / (float) item.getDuration();
        return getWidth() - (getWidth() + item.paintWidth) * progress;
    }

    private IDanmakus hitTest(float x, float y) {
        Danmakus hits = new Danmakus();
        long now = getCurrentTime();
        for (Map.Entry<BaseDanmaku, Slot> entry : onScreen.entrySet()) {
            BaseDanmaku item = entry.getKey();
            float left = leftAt(item, now);
            float top = entry.getValue().top;
            if (x >= left && x <= left + item.paintWidth && y >= top && y <= top + item.paintHeight) {
                hits.addItem(item);
            }
        }
        return hits;
    }

    private void applyTextPaint(BaseDanmaku item) {
        float size = item.textSize > 0 ? item.textSize : 25 * getResources().getDisplayMetrics().density;
        paint.setTextSize(size);
        paint.setColor(item.textColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Outline first (for the stroke style), then the text itself. */
    private void drawItem(BaseDanmaku item, Canvas canvas, float left, float top) {
        BaseCacheStuffer stuffer = config.getCacheStuffer();
        applyTextPaint(item);
        if (config.getDanmakuStyle() == DanmakuContext.DANMAKU_STYLE_STROKEN) {
            float[] values = config.getDanmakuStyleValues();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(values.length > 0 ? values[0] : 1f);
            paint.setColor(Color.BLACK);
            stuffer.drawDanmaku(item, canvas, left, top, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.textColor);
        }
        stuffer.drawDanmaku(item, canvas, left, top, paint);
    }

    private float strokePadding() {
        if (config.getDanmakuStyle() != DanmakuContext.DANMAKU_STYLE_STROKEN) {
            return 0;
        }
        float[] values = config.getDanmakuStyleValues();
        return values.length > 0 ? values[0] : 1f;
    }

    private Bitmap renderToBitmap(BaseDanmaku item) {
        float pad = strokePadding();
        int width = (int) Math.ceil(item.paintWidth + 2 * pad);
        int height = (int) Math.ceil(item.paintHeight + 2 * pad);
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawItem(item, new Canvas(bitmap), pad, pad);
        return bitmap;
    }

    private static void recycle(Slot slot) {
        if (slot.cache != null) {
            slot.cache.recycle();
            slot.cache = null;
        }
    }
}
