package com.elrerex.payment.sdk.paylibs.net.rest;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import com.elrerex.payment.sdk.paylibs.api.ResponseListener;
import com.elrerex.payment.sdk.paylibs.log.Logger;
import com.elrerex.payment.sdk.paylibs.net.HttpRequest;
import com.elrerex.payment.sdk.paylibs.net.HttpResponse;
import com.elrerex.payment.sdk.paylibs.net.HttpResult;
import com.elrerex.payment.sdk.paylibs.net.MainThreadPoster;
import com.elrerex.payment.sdk.paylibs.net.tools.IoUtils;

/**
 * A request queue: worker threads take the requests by priority, run them over HttpRequest and
 * post each answer to the main thread, where the listener gets it.
 */
public class f {

    private final PriorityBlockingQueue<Work<?>> queue = new PriorityBlockingQueue<Work<?>>();
    private final AtomicLong sequence = new AtomicLong();
    private final Thread[] workers;

    public f(int threadPoolSize) {
        workers = new Thread[Math.max(1, threadPoolSize)];
    }

    /**
     * Starts the worker threads. They are daemon threads and live as long as the process.
     */
    public synchronized void start() {
        for (int i = 0; i < workers.length; i++) {
            if (workers[i] == null) {
                workers[i] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runWorker();
                    }
                }, "paylibs-request-" + i);
                workers[i].setDaemon(true);
                workers[i].start();
            }
        }
    }

    /**
     * Queues the request; what comes back to the listener with the answer.
     */
    public <T> void a(int what, d<T> request, ResponseListener<T> listener) {
        queue.add(new Work<T>(what, request, listener, sequence.getAndIncrement()));
    }

    private void runWorker() {
        while (true) {
            final Work<?> work;
            try {
                work = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            work.perform();
        }
    }

    /**
     * Runs the request on the calling thread. Any failure, on the connection or in parsing, ends
     * up as the answer's exception.
     */
    static <T> g<T> execute(d<T> request) {
        HttpResult result = HttpRequest.execute(request);
        try {
            if (result.getError() != null) {
                return new g<T>(-1, null, result.getError());
            }
            HttpResponse reply = result.getReply();
            try {
                byte[] bytes = IoUtils.toByteArray(result.getStream());
                return new g<T>(reply.getResponseCode(), request.parseResponse(reply, bytes), null);
            } catch (Exception e) {
                return new g<T>(reply.getResponseCode(), null, e);
            }
        } finally {
            IoUtils.closeQuietly(result);
        }
    }

    private static final class Work<T> implements Comparable<Work<?>> {
        private final int what;
        private final d<T> request;
        private final ResponseListener<T> listener;
        private final long order;

        Work(int what, d<T> request, ResponseListener<T> listener, long order) {
            this.what = what;
            this.request = request;
            this.listener = listener;
            this.order = order;
        }

        void perform() {
            final g<T> response = execute(request);
            boolean posted = MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(what, response);
                }
            });
            if (!posted) {
                Logger.warn("answer of " + request.getUrl() + " dropped: main looper is gone");
            }
        }

        @Override
        public int compareTo(Work<?> other) {
            // Higher priority first (Priority's ordinal rises with priority), then first added.
            int byPriority = other.request.getPriority().ordinal() - request.getPriority().ordinal();
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
