// Part of the backend stand-in (stubs/server): stands in for the app's backend, which can't be had.
// Starts the HTTP API (JDK com.sun.net.httpserver) and the socket.io server on 127.0.0.1, in memory.
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import stubs.server.socket.SocketServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * From a test: {@code BackendServer server = BackendServer.start(0);} then point the app at
 * server.baseUrl(), and {@code server.stop()} at the end. From the command line: main, with
 * -Dserver.port (default 8080) and -Dserver.socket.port (default: a free port). Verification codes are printed to the console as they are issued
 * and can be read back with lastIssuedCode; orders stay unpaid until markOrderPaid.
 */
public final class BackendServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final String baseUrl;
    private SocketServer socket;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(new Seed(baseUrl));
        Router router = new Router(store);
        AccountHandlers.register(router, store);
        UserHandlers.register(router, store);
        LiveHandlers.register(router, store, this::socketPort);
        VideoHandlers.register(router, store);
        WalletHandlers.register(router, store);
        ActivityHandlers.register(router, store);
        ConfigHandlers.register(router, store);
        http.createContext("/", router);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-http");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
    }

    /**
     * Starts the HTTP server on the port (0 picks a free one) and the socket.io server on a free
     * port; the socket side looks users up by token, and reaches wallets, lives and letters,
     * through the store.
     */
    public static BackendServer start(int port) {
        return start(port, 0);
    }

    /**
     * As start(port), with the socket.io server on socketPort (0 picks a free one): the app reads
     * its socket.io address once, from the tutulive.socket.url setting.
     */
    public static BackendServer start(int port, int socketPort) {
        BackendServer server;
        try {
            server = new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on port " + port, e);
        }
        server.socket = new SocketServer(socketPort, server.store::userIdForToken, new SocketBridge(server.store));
        try {
            server.socket.start();
        } catch (Exception e) {
            throw new IllegalStateException("socket.io server did not start", e);
        }
        server.http.start();
        log("HTTP API on " + server.baseUrl() + ", socket.io on http://127.0.0.1:" + server.socketPort() + "/");
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * "http://127.0.0.1:PORT/"; the app's paths ("/api/v3/...") go after it.
     */
    public String baseUrl() {
        return baseUrl;
    }

    public int socketPort() {
        return socket == null ? -1 : socket.port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (socket != null) {
            socket.stop();
        }
        log("stopped");
    }

    /**
     * The state behind the API, for tests and for the socket side (sendGift, addLetter, red
     * packets, userProfile...).
     */
    public Store store() {
        return store;
    }

    /**
     * The last verification code issued for a mail address or phone number, or null.
     */
    public String lastIssuedCode(String account) {
        return store.lastIssuedCode(account);
    }

    /**
     * Confirms an order's payment (by order_no or order token); its verify call then credits it.
     */
    public void markOrderPaid(String orderId) {
        store.markOrderPaid(orderId);
    }

    static void log(String message) {
        System.out.println("[backend] " + message);
    }

    /**
     * Runs until the process is stopped (Ctrl+C).
     */
    public static void main(String[] args) throws InterruptedException {
        int port = Integer.getInteger("server.port", 8080);
        final BackendServer server = start(port, Integer.getInteger("server.socket.port", 0));
        System.out.println("Backend stand-in running: API " + server.baseUrl()
                + "  socket.io http://127.0.0.1:" + server.socketPort() + "/ (Ctrl+C stops)");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new java.util.concurrent.CountDownLatch(1).await();
    }
}
