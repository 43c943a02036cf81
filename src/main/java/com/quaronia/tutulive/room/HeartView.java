/*
 * Draws hearts that float up a transparent surface along random cubic Bezier curves and fade out
 * over five seconds. attach decodes one heart drawable and stores ten randomly tinted copies.
 * addHeart picks one, builds a particle that starts at the bottom edge, queues it in newHearts and
 * starts a draw thread if none is running. About every 30 ms that thread moves at most one queued
 * heart into activeHearts, advances or expires each active heart, and repaints the surface, gated
 * by surfaceReady and visible. When no active hearts remain the loop clears its state and ends, so
 * a later addHeart starts a new thread.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.entity.HeartColor;
import com.quaronia.tutulive.entity.HeartProperty;
import com.quaronia.tutulive.util.BitmapTinter;
import com.quaronia.tutulive.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HeartView extends SurfaceView implements SurfaceHolder.Callback, RoomComponent {
    /**
     * Hearts now animating; a concurrent queue because the draw thread iterates it while release
     * and detach can clear it from the caller's thread.
     */
    private final ConcurrentLinkedQueue<HeartParticle> activeHearts = new ConcurrentLinkedQueue<>();
    /**
     * True while a draw thread exists; startThread checks it so only one loop starts, and the loop
     * exits once resetHearts or detach sets it false.
     */
    private boolean running = false;

    /**
     * One animated heart: its tinted bitmap, its four Bezier control points, and the position and
     * alpha it was last moved to.
     */
    private class HeartParticle {
        // bezier control points.
        private PointF[] controlPoints = new PointF[4];
        private Random random = new Random();

        final HeartView owner;

        /**
         * Set by the first update; until then updateHearts moves startTime to each frame's time,
         * so the lifetime counts from the first processed frame.
         */
        boolean started;
        long startTime;

        public Bitmap bitmap;
        public int width;
        public int height;

        private HeartProperty property;

        /**
         * The curve is fixed once from the view's size at creation. Example on a 400x600 view with
         * a 40 px wide bitmap: horizontalShift 180, heightStep 100, sideShift 90, an1 below 200,
         * an3 below 150; with toLeft the path starts at (180, fromY), bends through x = an1 at
         * heights 200+an3 and 100+an3, and ends at x 90 to 149, y = an3.
         */
        HeartParticle(HeartView owner, int fromY, boolean toLeft, Bitmap bitmap) {
            this.owner = owner;
            this.bitmap = bitmap;

            property = new HeartProperty();
            width = bitmap.getWidth();
            height = bitmap.getHeight();

            // computing the bezier control points.
            int horizontalShift = (owner.getWidth() - width) / 2;
            int heightStep = owner.getHeight() / 6;
            int sideShift = horizontalShift / 2;
            // Random.nextInt needs a positive bound, so width and height are floored at 2 and 4 to
            // keep w/2 and h/4 at least 1 on an unmeasured or tiny view.
            int w = owner.getWidth() < 2 ? 2 : owner.getWidth();
            int h = owner.getHeight() < 4 ? 4 : owner.getHeight();
            int an1 = random.nextInt(w / 2);
            int an3 = random.nextInt(h / 4);
            // the start point, one of controlPoints[].
            controlPoints[0] = new PointF(horizontalShift, fromY);
            if (toLeft) {
                controlPoints[1] = new PointF(an1, heightStep * 2 + an3);    // one of controlPoints[].
                controlPoints[2] = new PointF(an1, heightStep + an3);        // one of controlPoints[].
                controlPoints[3] = new PointF(sideShift + random.nextInt(60), an3);  // one of controlPoints[].
            } else {
                // In this branch the bends use horizontalShift minus an1 and the end uses
                // sideShift minus up to 59, so x values can fall below zero.
                controlPoints[1] = new PointF(horizontalShift - an1, heightStep * 2 + an3);    // one of controlPoints[].
                controlPoints[2] = new PointF(horizontalShift - an1, heightStep + an3);        // one of controlPoints[].
                controlPoints[3] = new PointF(sideShift - random.nextInt(60), an3);  // one of controlPoints[].
            }
        }

        /**
         * delta is the elapsed fraction of the 5-second life; alpha falls linearly from 255, so
         * delta 0.5 gives (int)(0.5 * 255) = 127.
         */
        void update(float delta) {
            started = true;
            property.alapha = (int)((1 - delta) * 255);
            // compute the position on the bezier curve at the total-time ratio (delta).
            PointF pointf = computeBezierPoint(controlPoints, delta);
            property.topX = pointf.x;
            property.topY = pointf.y;
        }
    }

    private Random random = new Random();

    private HeartDrawLoop drawLoop;
    private ConcurrentLinkedQueue<HeartParticle> newHearts = new ConcurrentLinkedQueue<>();
    /**
     * Toggled by the surface callbacks; drawFrame skips the canvas while it is false.
     */
    private boolean surfaceReady = false;
    /**
     * Filled with ten tinted bitmaps by attach; addHeart indexes it with random.nextInt(10), so it
     * must hold ten entries before addHeart runs.
     */
    private ArrayList<Bitmap> heartBitmaps = new ArrayList<Bitmap>(10);

    private Paint paint = new Paint();

    /**
     * While false the draw loop keeps sleeping but neither updates nor draws.
     */
    private boolean visible = true;

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * 屏幕上显示爱心
     */
    public void addHeart() {
        // Needs attach to have run, since this reads heartBitmaps and the thread runs drawLoop;
        // the start time set below is replaced by the frame time on the first update.
        boolean toLeft = random.nextInt(2) != 0;
        int index = random.nextInt(10);
        Bitmap bitmap = heartBitmaps.get(index);

        // fromY = getHeight() puts the start point on the bottom edge.
        HeartParticle particle = new HeartParticle(this, getHeight(), toLeft, bitmap);
        particle.startTime = System.currentTimeMillis();
        newHearts.offer(particle);
        startThread();
    }

    private void startThread() {
        if (!running) {
            running = true;
            new Thread(drawLoop).start();
        }
    }

    /**
     * Called from the draw thread when nothing is left; clearing running makes the loop's while
     * test fail so the thread ends.
     */
    private void resetHearts() {
        activeHearts.clear();
        newHearts.clear();
        running = false;
    }

    public void setRoomLiveId(String id) {

    }

    public void hide() {
        visible = false;
        setVisibility(INVISIBLE);
    }

    public void show() {
        visible = true;
        setVisibility(VISIBLE);
    }

    private void updateHearts() {
        // Only one queued heart is moved per pass, so a burst of addHeart calls enters the screen
        // about 30 ms apart.
        if (!newHearts.isEmpty()) {
            try {
                HeartParticle heart = newHearts.poll();
                activeHearts.add(heart);
            } catch (Exception e) {
                Logger.error("HeartView", e.getMessage());
                newHearts.clear();
            }
        }

        if (activeHearts.size() == 0) {
            resetHearts();
            return;
        }

        // Expired hearts are collected here and removed after the loop rather than during the
        // iteration.
        Collection<HeartParticle> deadties = new LinkedList<>();
        long currentTime = System.currentTimeMillis();
        // updating the heart (HeartParticle) at bezier curve.
        for (HeartParticle heart : activeHearts) {
            if (!heart.started) {
                heart.startTime = currentTime;
            }
            // Example: a heart first processed at time T is updated with 2500 / 5000 = 0.5 at
            // T+2500 and removed from T+5000 on.
            if ((currentTime - heart.startTime) >= 5000) {
                deadties.add(heart);
            } else {
                heart.update((float) (currentTime - heart.startTime) / 5000);
            }
        }

        synchronized (activeHearts) {
            activeHearts.removeAll(deadties);
        }
    }

    private void drawFrame() {
        // Frames are skipped between surfaceDestroyed and the next surfaceCreated.
        if (!surfaceReady) return;
        try {
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null) {
                drawHearts(canvas);
                getHolder().unlockCanvasAndPost(canvas);
            }
        } catch (Throwable e) {
            Logger.error("HeartView", e.getMessage());
        }
    }

    private void drawHearts(Canvas canvas) {
        // The CLEAR pass wipes the whole surface to transparent so the previous frame's hearts do
        // not linger; paint.reset then returns the paint to defaults before each heart's alpha is
        // set.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.reset();

        Iterator<HeartParticle> iter = activeHearts.iterator();
        int width, height, matrixX, matrixY;
        Rect src = new Rect();
        Rect dest = new Rect();
        while (iter.hasNext()) {
            HeartParticle heart = iter.next();
            if (heart == null) continue;
            width = heart.width;
            height = heart.height;
            matrixX = 0;
            matrixY = 0;

            long time = System.currentTimeMillis() - heart.startTime;
            // During the first 500 ms the heart grows from nothing to full size around its center.
            // Example: a 40x40 bitmap at 250 ms gives current 0.5, a 20x20 box and matrixX =
            // matrixY = 10, centering it in the full-size box.
            if (time < 500) {
                float current = ((float) time) / 500f;
                width = (int) (heart.width * current);
                height = (int) (heart.height * current);
                matrixX = (heart.width - width) / 2;
                matrixY = (heart.height - height) / 2;
            }

            // src covers the whole bitmap; only dest shrinks, so drawBitmap scales the image.
            src.top = 0;
            src.left = 0;
            src.right = heart.width;
            src.bottom = heart.height;

            dest.left = (int) heart.property.topX + matrixX;
            dest.top = (int) heart.property.topY + matrixY;
            dest.right = (int) (matrixX + heart.property.topX + width);
            dest.bottom = (int) (matrixY + heart.property.topY + height);

            paint.setAlpha(heart.property.alapha);
            canvas.drawBitmap(heart.bitmap, src, dest, paint);
        }
    }

    /**
     * 根据起始控制点数组中下面的公式求出T时刻在控制点位置
     * 通过改变T的数值，算出一定不同比例的位置
     *
     * @param points 起始控制点数组中坐标对象
     * @param t      总时间的比例[0-1]
     * @return 返回根据总时间算出的某事件已完成比例在贝塞尔曲线的位置
     */
    private PointF computeBezierPoint(PointF[] points, float t) {
        // Evaluates the cubic Bezier as B(t) = P0 + c1*t + c2*t^2 + c3*t^3 with c1 = 3(P1-P0), c2
        // = 3(P2-P1)-c1, c3 = P3-P0-c1-c2; on y the same terms are named coefficientb,
        // coefficienta, coefficientc. At t = 0 it returns P0, and at t = 1 the terms sum to P3-P0,
        // giving P3.
        PointF point = new PointF();
        // 初始化中间参数
        float coefficient1 = 3 * (points[1].x - points[0].x);
        float coefficient2 = 3 * (points[2].x - points[1].x) - coefficient1;
        float coefficient3 = points[3].x - points[0].x - coefficient1 - coefficient2;
        float coefficientb = 3 * (points[1].y - points[0].y);
        float coefficienta = 3 * (points[2].y - points[1].y) - coefficientb;
        float coefficientc = points[3].y - points[0].y - coefficientb - coefficienta;
        // 根据应用的中间参数，单项的数值乘积计算中间临时变量
        float nSquard = t * t;
        float nCube = nSquard * t;
        // 根据Bx(t)，By(t)，在起点中加上当前比例的位置坐标，得出最终坐标
        point.x = coefficient1 * t + (coefficient2 * nSquard + coefficient3 * nCube) + points[0].x;
        point.y = coefficientc * nCube + coefficienta * nSquard + coefficientb * t + points[0].y;
        return point;
    }

    @Override
    public void release() {
        // Emptying both queues makes the next loop pass call resetHearts, which stops the draw
        // thread.
        activeHearts.clear();
        newHearts.clear();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void attach(Context context, RelativeLayout container, RoomOrientation orientation, boolean immersive) {
        // Decodes the drawable scaled to room_heart_width by room_heart_height pixels; this single
        // bitmap is the source of all ten tints.
        Bitmap src = BitmapUtil.decodeScaledDrawable(context, R.drawable.icon_heart_bg,
                context.getResources().getDimensionPixelSize(R.dimen.room_heart_width),
                context.getResources().getDimensionPixelSize(R.dimen.room_heart_height)).getBitmap();
        BitmapTinter bitmapTinter = new BitmapTinter(src);
        // Z order on top with a TRANSPARENT format puts the surface above the window while only
        // the drawn hearts show.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Registers for surfaceCreated and surfaceDestroyed, which drive surfaceReady.
        getHolder().addCallback(this);
        drawLoop = new HeartDrawLoop(this);

        // Each of the ten tints uses random R, G and B values from 0 to 255.
        for (int i = 0; i < 10; i++) {
            HeartColor color = new HeartColor();
            color.R = random.nextInt(256);
            color.G = random.nextInt(256);
            color.B = random.nextInt(256);
            Bitmap bitmap = bitmapTinter.recolor(color);
            heartBitmaps.add(bitmap);
        }
    }

    @Override
    public void detach() {
        try {
            release();
            // The loop tests running only at the top of each pass. Afterwards heartBitmaps is
            // empty, so addHeart needs a new attach.
            running = false;
            // 回收bitmap
            for (Bitmap bitmap : heartBitmaps) {
                bitmap.recycle();
            }
            heartBitmaps.clear();
        } catch (Exception e) {
            Logger.error("HeartView", e.getMessage());
        }
    }

    @Override
    public void setOrientation2(RoomOrientation orientation) {

    }

    private class HeartDrawLoop implements Runnable {
        private HeartView view;

        HeartDrawLoop(HeartView heartView) {
            this.view = heartView;
        }

        @Override
        public void run() {
            // Runs on the plain thread started by startThread.
            while (view.running) {
                try {
                    // The 30 ms sleep limits the loop to about 33 passes per second, fewer when
                    // updating and drawing take time; an interrupt is only logged.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    Logger.error("HeartView", e.getMessage());
                }

                try {
                    if (view.visible) {
                        view.updateHearts();
                        view.drawFrame();
                    }
                } catch (Throwable e) {
                    Logger.error("HeartView", e.getMessage());
                    view.newHearts.clear();
                    view.activeHearts.clear();
                }
            }
        }
    }

}
