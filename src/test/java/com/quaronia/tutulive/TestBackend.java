package com.quaronia.tutulive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URI;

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

    /** What the launcher screen does first: DeeliveApplication.initDependencies (Fresco needs no native code in tests). */
    public static void initDependencies() {
        com.facebook.soloader.SoLoader.setInTestMode();
        DeeliveApplication.getInstance().initDependencies();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
