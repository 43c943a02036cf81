package com.quaronia.tutulive.util;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时Timer
 */
public abstract class CountdownTimer {

    /**
     * 需要倒计时的总时长
     */
    private final long totalDuration;

    /**
     * 倒计时的时间间隔
     */
    private final long interval;

    /**
     * 每隔interval毫秒所产生的计时事件
     */
    private final Observable<Long> ticker;

    /**
     * 倒计时的Disposable句柄
     */
    private io.reactivex.disposables.Disposable disposable;

    private boolean cancelled;

    private io.reactivex.functions.Consumer<Long> tickConsumer = new io.reactivex.functions.Consumer<Long>() {
        @Override
        public void accept(Long count) throws Exception {
            long timeLeft = totalDuration - count * interval;
            if (!cancelled && timeLeft > 0) {
                onTick(timeLeft, count);
            } else {// cancel or finish the timer
                disposeTimer();
                onFinish();
            }
        }
    };

    /**
     * @param totalDuration The number of millis in the future from the call
     *                      to start() until the countdown is done and onFinish()
     *                      is called.
     * @param interval      The interval along the way to receive
     *                      onTick(long, long) callbacks.
     */
    protected CountdownTimer(long totalDuration, long interval) {
        this.totalDuration = totalDuration;
        this.interval = interval;
        this.ticker = Observable.interval(0L, interval, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        cancelled = true;
    }


    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() {
        cancelled = false;
        if (totalDuration <= 0) {
            onFinish();
            return this;
        }
        disposeTimer();
        this.disposable = ticker.subscribe(tickConsumer);
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     * @param tickCount the number of ticks since start
     */
    public abstract void onTick(long millisUntilFinished, long tickCount);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * dispose the timer.
     */
    private void disposeTimer() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
    }
}
