package com.quaronia.tutulive.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.Order;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.PayApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.VerifyResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.util.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Verifies, in the background, the recharge orders that were paid but not yet confirmed by the
 * server: the orders the pay screens stored with a status other than 3 (verified or final). Each
 * round sends every such order of the signed-in account to the server; a success credits the
 * balance the server answers with and, like the final error codes, marks the order 3. While
 * orders are left, a new round follows after RETRY_INTERVAL_MS; with none left the service stops.
 * Actions for start: "verify_order" runs a round now, "pause_verify" holds the rounds while
 * the recharge screens verify orders themselves, "resume_verify" ends the hold with a round,
 * "stop_verify" stops the service.
 */
public class VerifyOrderService extends Service {

    private static final String TAG = "VerifyOrderService";
    private static final String EXTRA_ACTION = "action";
    private static final long RETRY_INTERVAL_MS = 60 * 1000L;
    private static final int PAY_TYPE_GOOGLE = 0;
    private static final int STATUS_DONE = 3;

    /**
     * Shared by all starts, so that a pause asked while the service is not running still holds.
     */
    private static volatile boolean paused;

    private HandlerThread workerThread;
    private Handler worker;
    private volatile boolean stopped;

    private final Runnable verifyRound = new Runnable() {
        @Override
        public void run() {
            verifyPendingOrders();
        }
    };

    /**
     * Sends action to the service; "stop_verify" and "pause_verify" do not start it.
     */
    public static void start(Context context, String action) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VerifyOrderService.class);
        try {
            if ("stop_verify".equals(action)) {
                context.stopService(intent);
                return;
            }
            if ("pause_verify".equals(action)) {
                // Rounds look at the flag, so a pause needs no running service.
                paused = true;
                return;
            }
            if ("resume_verify".equals(action)) {
                paused = false;
            }
            intent.putExtra(EXTRA_ACTION, action);
            context.startService(intent);
        } catch (Exception e) {
            // e.g. a start from the background, which newer Android versions refuse
            Logger.error(TAG, "start " + action + " failed: " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        worker = new Handler(workerThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getStringExtra(EXTRA_ACTION);
        Logger.info(TAG, "action:" + action);
        // "verify_order" and "resume_verify" both run a round now, unless a pause holds.
        scheduleRound(0);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        worker.removeCallbacks(verifyRound);
        workerThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void scheduleRound(long delayMs) {
        worker.removeCallbacks(verifyRound);
        if (!paused && !stopped) {
            worker.postDelayed(verifyRound, delayMs);
        }
    }

    /**
     * One round, on the worker thread; the verify calls block until the server answers.
     */
    private void verifyPendingOrders() {
        if (paused || stopped) {
            return;
        }
        UserInfo user = AccountManager.getInstance().getUserInfo();
        if (user == null || TextUtils.isEmpty(user.getLoginId())) {
            Logger.info(TAG, "no signed-in account, stop");
            stopSelf();
            return;
        }
        List<Order> pending;
        try {
            pending = pendingOrders(user.getLoginId());
        } catch (Exception e) {
            Logger.error(TAG, "read orders failed: " + e.getMessage());
            stopSelf();
            return;
        }
        Logger.info(TAG, "pending orders:" + pending.size());
        for (Order order : pending) {
            if (paused || stopped) {
                return;
            }
            verify(user.getAccessToken(), order);
        }
        if (paused || stopped) {
            return;
        }
        try {
            pending = pendingOrders(user.getLoginId());
        } catch (Exception e) {
            Logger.error(TAG, "read orders failed: " + e.getMessage());
        }
        if (pending.isEmpty()) {
            Logger.info(TAG, "all orders verified, stop");
            stopSelf();
        } else {
            scheduleRound(RETRY_INTERVAL_MS);
        }
    }

    /**
     * The account's orders not yet at status 3; Google Play orders without a purchase token
     * can't be verified and are left out.
     */
    private static List<Order> pendingOrders(String loginId) {
        List<Order> pending = new ArrayList<>();
        List<Order> orders = DbManager.getInstance().getOrderApi().getAllOrders();
        if (orders == null) {
            return pending;
        }
        for (Order order : orders) {
            if (order.getStatus() == STATUS_DONE || !loginId.equals(order.getLoginId())) {
                continue;
            }
            if (order.getPayType() == PAY_TYPE_GOOGLE && TextUtils.isEmpty(order.getPurchaseToken())) {
                continue;
            }
            pending.add(order);
        }
        return pending;
    }

    private void verify(String accessToken, final Order order) {
        final boolean google = order.getPayType() == PAY_TYPE_GOOGLE;
        NetSubscriber<VerifyResult> subscriber = new NetSubscriber<VerifyResult>(null) {
            @Override
            public void handleResult(VerifyResult result) {
                Logger.info(TAG, "order " + order.getServerOrderId() + " verified");
                UserInfo latest = AccountManager.getInstance().getUserInfo();
                if (latest != null) {
                    latest.setCoin(result.getCoins());
                    latest.setDiamonds(result.getDiamonds());
                    AccountManager.getInstance().setUserInfo(latest);
                }
                order.setStatus(STATUS_DONE);
                DbManager.getInstance().getOrderApi().saveOrder(order);
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error(TAG, "order " + order.getServerOrderId() + " not verified, err:" + e.getErrorCode());
                if (isFinalError(e.getErrorCode(), google)) {
                    order.setStatus(STATUS_DONE);
                    DbManager.getInstance().getOrderApi().saveOrder(order);
                }
            }
        };
        if (google) {
            PayApiClient.getInstance().verifyOrderNoSchedule(accessToken, order.getServerOrderId(),
                    order.getProductId(), order.getPurchaseToken(), order.getGoogleOrderId(), subscriber);
        } else {
            PayApiClient.getInstance().verifyWeChatOrderNoSchedule(accessToken, order.getServerOrderId(),
                    order.getProductId(), order.getGoogleOrderId(), subscriber);
        }
    }

    /**
     * The error codes after which the server will never verify the order (the pay screens treat
     * them the same way); 311, an illegal transaction, applies to WeChat orders only.
     */
    private static boolean isFinalError(int code, boolean google) {
        switch (code) {
            case 303:
            case 304:
            case 306:
            case 309:
            case 310:
                return true;
            case 311:
                return !google;
            default:
                return false;
        }
    }
}
