package com.quaronia.tutulive.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.Progress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play's in-app billing service, which a device has and this build can't
 * reach. It keeps the billing helper's calls and callbacks, answered here:
 * - setup always succeeds;
 * - queryInventory gives the store details of the asked products, priced from the app's
 *   Google Play product list (pay type 0) in PayConfig's currency, and the purchases owned
 *   and not yet consumed: none, unless a test made a purchase succeed;
 * - a purchase flow takes no payment: it answers "user cancelled" with no purchase, through the
 *   caller's OnPurchaseFinishedListener. Only a test's own call to setTestPurchaseResult makes
 *   the next one purchase succeed;
 * - consuming removes an owned purchase; one that is not owned fails with "item not owned".
 * Callbacks arrive on the main thread, as the real service's do. Purchases made by the stand-in
 * carry no signature, so no signature is checked against the public key.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Purchases owned and not consumed, kept for the whole process like the account's purchases
     * on the device. Guarded by the class.
     */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    /**
     * Set by setTestPurchaseResult: {orderId, purchaseToken} for the next purchase flow, which
     * then succeeds. Guarded by the class.
     */
    private static String[] testPurchase;

    private final Context context;
    private final String publicKey;
    private final PayLogger payLogger;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PayResultListener payResultListener;
    private boolean setupDone;
    private boolean disposed;
    private boolean asyncInProgress;
    private String asyncOperation = "";

    public IabHelper(Context context, String base64PublicKey, PayLogger payLogger) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
        this.payLogger = payLogger;
    }

    /**
     * For tests only: the next purchase flow succeeds, with a purchase of the launched product
     * that carries these ids and the flow's developer payload; after it, flows are cancelled
     * again. Null ids clear a result not yet used.
     */
    public static synchronized void setTestPurchaseResult(String orderId, String purchaseToken) {
        testPurchase = orderId == null && purchaseToken == null ? null : new String[]{orderId, purchaseToken};
    }

    public void setPayResultListener(PayResultListener listener) {
        this.payResultListener = listener;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        log("Starting in-app billing setup.");
        setupDone = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                log("In-app billing setup finished (stand-in: no Google Play billing service).");
                if (listener != null) {
                    listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    /**
     * Blocks; call it off the main thread. moreItemSkus names the products whose store details
     * are wanted; subscriptions are not sold, so moreSubsSkus adds nothing.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus) throws IabException {
        checkNotDisposed();
        if (!setupDone) {
            throw new IabException(BILLING_RESPONSE_RESULT_DEVELOPER_ERROR, "IAB helper is not set up.");
        }
        Inventory inventory = new Inventory();
        List<String> skus = new ArrayList<>();
        synchronized (IabHelper.class) {
            for (Purchase purchase : ownedPurchases) {
                inventory.addPurchase(purchase);
                skus.add(purchase.getSku());
            }
        }
        if (querySkuDetails) {
            if (moreItemSkus != null) {
                skus.addAll(moreItemSkus);
            }
            List<Progress> products;
            try {
                products = DbManager.getInstance().getConfigApi().getPayments(0);
            } catch (Exception e) {
                throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory (querying prices of items): " + e.getMessage());
            }
            for (String sku : skus) {
                Progress product = findProduct(products, sku);
                if (product == null || inventory.getSkuDetails(sku) != null) {
                    continue;
                }
                try {
                    inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, skuJson(product)));
                } catch (JSONException e) {
                    throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "Error parsing JSON response while refreshing inventory.");
                }
            }
        }
        log("Querying inventory: " + inventory.getAllPurchases().size() + " owned purchase(s).");
        return inventory;
    }

    /**
     * Starts buying sku; extraData travels as the purchase's developer payload. The answer comes to
     * listener on the main thread.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final OnPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: launchPurchaseFlow");
        }
        flagStartAsync("launchPurchaseFlow");
        log("Constructing buy intent for " + sku + ", item type: " + ITEM_TYPE_INAPP + ", request code " + requestCode);
        Purchase purchase = null;
        String[] result;
        synchronized (IabHelper.class) {
            result = testPurchase;
            testPurchase = null;
        }
        if (result != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", result[0]);
                json.put("packageName", context.getPackageName());
                json.put("productId", sku);
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", 0);
                json.put("developerPayload", extraData == null ? "" : extraData);
                json.put("purchaseToken", result[1]);
                purchase = new Purchase(ITEM_TYPE_INAPP, json.toString(), "");
                synchronized (IabHelper.class) {
                    ownedPurchases.add(purchase);
                }
            } catch (JSONException e) {
                Logger.error(TAG, e.getMessage());
            }
        }
        final Purchase answer = purchase;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (disposed) {
                    return;
                }
                IabResult iabResult;
                if (answer != null) {
                    log("Purchase successful (test purchase): " + answer.getOrderId());
                    iabResult = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } else {
                    log("Purchase canceled - no payment was taken.");
                    iabResult = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
                }
                if (listener != null) {
                    listener.onPurchaseFinished(iabResult, answer);
                }
            }
        });
    }

    /**
     * The purchase screen's result. No purchase screen is opened here, since flows are answered
     * directly, so no result is this helper's and false is returned.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        log("handleActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode + ", not a billing result");
        return false;
    }

    public void consumeAsync(Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: consume");
        }
        flagStartAsync("consume");
        final Purchase target = purchase;
        final IabResult result = consume(target);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (!disposed && listener != null) {
                    listener.onConsumeFinished(target, result);
                }
            }
        });
    }

    /**
     * Consumes each purchase; the results come in the same order as the purchases.
     */
    public void consumeAsync(List<Purchase> purchases, final OnConsumeMultiFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: consume");
        }
        flagStartAsync("consume");
        // A copy, because the caller may change its list before the answer arrives.
        final List<Purchase> targets = new ArrayList<>(purchases);
        final List<IabResult> results = new ArrayList<>();
        for (Purchase purchase : targets) {
            results.add(consume(purchase));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (!disposed && listener != null) {
                    listener.onConsumeMultiFinished(targets, results);
                }
            }
        });
    }

    /**
     * Ends the helper; no callback arrives after this.
     */
    public void dispose() throws IabAsyncInProgressException {
        synchronized (this) {
            if (asyncInProgress) {
                throw new IabAsyncInProgressException("Can't dispose because an async operation (" + asyncOperation + ") is in progress.");
            }
        }
        log("Disposing.");
        setupDone = false;
        disposed = true;
        payResultListener = null;
    }

    private IabResult consume(Purchase purchase) {
        if (purchase == null || purchase.getToken() == null || purchase.getToken().length() == 0) {
            return new IabResult(BILLING_RESPONSE_RESULT_DEVELOPER_ERROR, "PurchaseInfo is missing token for sku: "
                    + (purchase == null ? null : purchase.getSku()));
        }
        synchronized (IabHelper.class) {
            for (int i = 0; i < ownedPurchases.size(); i++) {
                if (ownedPurchases.get(i).getToken().equals(purchase.getToken())) {
                    ownedPurchases.remove(i);
                    log("Successfully consumed sku: " + purchase.getSku());
                    return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                }
            }
        }
        log("Error consuming sku " + purchase.getSku() + ": not owned");
        return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
    }

    private static Progress findProduct(List<Progress> products, String sku) {
        if (products == null || sku == null) {
            return null;
        }
        for (Progress product : products) {
            if (sku.equals(product.getProductId())) {
                return product;
            }
        }
        return null;
    }

    private static String skuJson(Progress product) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("productId", product.getProductId());
        json.put("type", ITEM_TYPE_INAPP);
        json.put("price", PayConfig.formatPrice(product.getPrice()));
        json.put("price_amount_micros", Math.round(product.getPrice() * 1000000d));
        json.put("price_currency_code", PayConfig.PRICE_CURRENCY_CODE);
        json.put("title", product.getDesc() == null ? product.getProductId() : product.getDesc());
        json.put("description", product.getDesc() == null ? "" : product.getDesc());
        return json.toString();
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void log(String message) {
        Logger.info(TAG, message);
        if (payLogger != null) {
            payLogger.log(message);
        }
    }

    /**
     * The name of a billing response code, for messages.
     */
    public static String getResponseDesc(int code) {
        String[] descs = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        if (code >= 0 && code < descs.length) {
            return descs[code];
        }
        return code + ":Unknown";
    }

    /**
     * Thrown when an operation starts while another asynchronous one is still running.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    /**
     * Told the outcome of a purchase flow; purchase is null when nothing was bought.
     */
    public interface OnPurchaseFinishedListener {
        /**
         * The product the flow is for, set before the flow starts, so a failure without a purchase
         * can still name it.
         */
        void setProductId(String productId);

        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }
}
