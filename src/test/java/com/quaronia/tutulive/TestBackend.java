package com.quaronia.tutulive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.exception.DLNetException;

import java.net.URI;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendServer;

/**
 * The backend stand-in for the tests: started once, on the ports of the tutulive.api.url and
 * tutulive.socket.url settings that the build gives the tests, so the app's own URLs reach it.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            server = BackendServer.start(URI.create(System.getProperty("tutulive.api.url")).getPort(),
                    URI.create(System.getProperty("tutulive.socket.url")).getPort());
        }
        return server;
    }

    /** What the launcher screen does first: DeeliveApplication.initDependencies (Fresco without native code). */
    public static void initDependencies() {
        SoLoader.setInTestMode();
        DeeliveApplication.getInstance().initDependencies();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Runs what the main looper has queued, a bounded number of tasks at a time: a screen
            // that keeps posting (a clock, an animation) would keep idle() from ever returning.
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int i = 0; i < 200 && !looper.getNextScheduledTaskTime().isZero(); i++) {
                looper.runOneTask();
            }
            Thread.sleep(10);
        }
    }

    /** Makes one api2 call and waits for its result; a DLNetException fails the test. */
    public static <T> T call(Consumer<NetSubscriber<T>> request) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<DLNetException> error = new AtomicReference<>();
        request.accept(new NetSubscriber<T>() {
            @Override
            public void handleResult(T t) {
                result.set(t);
            }

            @Override
            public void handleError(DLNetException exception, ResultCallback callback) {
                error.set(exception);
            }
        });
        await(() -> result.get() != null || error.get() != null);
        if (error.get() != null) {
            throw new AssertionError(error.get().getErrorCode() + " " + error.get().getErrorMsg());
        }
        return result.get();
    }
}
