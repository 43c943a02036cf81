/*
 * Sells diamond packs through in-app billing, from listing products to crediting the account.
 * Startup runs onActivityCreated, then initPayment, then startSetup, and on success setupListener
 * runs queryProducts and processIncompleteOrders. queryProducts reads the locally configured
 * products, gets store prices and owned purchases off the main thread, fills the grid and consumes
 * any purchases already owned. A click creates a server order, launches the purchase flow and
 * receives the outcome in purchaseUpdateListener. That listener saves an Order row, consumes the
 * purchase and verifies it with the server. The callbacks share pendingPurchases, isOrdering,
 * loadingController and payLogger, and each gets its view fields from ButterKnife binding.
 */
package com.quaronia.tutulive.fragment;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BuyDiamondAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.Order;
import com.quaronia.tutulive.dldb.entity.Progress;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.PayApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.OrderResult;
import com.quaronia.tutulive.dlnet.entity.VerifyResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.pay.IabException;
import com.quaronia.tutulive.pay.IabHelper;
import com.quaronia.tutulive.pay.IabResult;
import com.quaronia.tutulive.pay.Inventory;
import com.quaronia.tutulive.pay.PayConfig;
import com.quaronia.tutulive.pay.PayLogger;
import com.quaronia.tutulive.pay.PayResultListener;
import com.quaronia.tutulive.pay.Purchase;
import com.quaronia.tutulive.pay.SkuDetails;
import com.quaronia.tutulive.report.UMengReporter;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 类的描述:Google支付方式
 */
public class GooglePayFragment extends BackPressFragment implements View.OnTouchListener, AdapterView.OnItemClickListener, PayResultListener, TitleBar.OnBarClickListener {

    /**
     * Bound in onCreateView and set to null again by unbind in onDestroyView, which is why several
     * callbacks check for null before touching the grid.
     */
    @BindView(R.id.pay_list) GridView mDiamondList;
    @BindView(R.id.pay_loading) DLLoadingView mErrorLoading;
    @BindView(R.id.pay_title) TitleBar mTitleBar;
    /**
     * Bound strings are only filled after ButterKnife.bind in onCreateView, so the callbacks that
     * show them depend on that call having run first.
     */
    @BindString(R.string.failed_purchase_by_google)
    String FAILED_PURCHASE_GOOGLE;
    @BindString(R.string.successful_verify_order) String SUCCESS_VERIFY_ORDER;
    @BindString(R.string.failed_verify_order) String FAILED_VERIFY_ORDER;
    @BindString(R.string.failed_create_order) String FAILED_CREATE_ORDER;
    @BindString(R.string.failed_get_product_config) String GET_PRODUCT_FAILED;
    @BindString(R.string.loading_data) String LOADING;
    @BindString(R.string.not_support_googleplay) String NOT_SUPPORT_GOOGLE;
    Unbinder unbinder;
    /**
     * Built in initPayment; queryProducts and verification show it, and it is closed by
     * finishLoading or by the verifyOrder callbacks.
     */
    LoadingDialog2 loadingController;
    /**
     * Stays null when no products are configured, because initPayment creates the helper only in
     * its non-empty branch; onActivityResult checks for this.
     */
    private IabHelper payHelper;
    /**
     * initPayment creates it, onItemClick starts a new session with start(), and the verification
     * callbacks flush it once the DB write is done.
     */
    private PayLogger payLogger;
    /**
     * Owned purchases found by the inventory query that still wait to be consumed; consumeListener
     * removes the ones that consumed and retries the rest.
     */
    private List<Purchase> pendingPurchases = new ArrayList<Purchase>();
    /**
     * Blocks a second click while one order is in progress; it is cleared when the purchase flow
     * returns, when order creation fails, or when createOrder throws.
     */
    private boolean isOrdering = false;
    /**
     * Handles the result of consuming a single purchase: a failure starts consumePurchase again on
     * the same purchase, and a success marks its SKU as buyable again.
     */
    private IabHelper.OnConsumeFinishedListener purchaseFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (isDetached()) {
                return;
            }
            if (result.isFailure()) {
                consumePurchase(purchase);
            } else {
                BuyDiamondAdapter adapter = (BuyDiamondAdapter) mDiamondList.getAdapter();
                if(adapter != null) {
                    // In this adapter "checked" means the item can be bought, since onItemClick
                    // ignores unchecked items; findItemById maps the purchase SKU back to its grid
                    // item.
                    adapter.setChecked(adapter.findItemById(purchase.getSku()), true);
                }
            }
        }
    };

    private IabHelper.OnPurchaseFinishedListener purchaseUpdateListener = new IabHelper.OnPurchaseFinishedListener() {

        // Set by onItemClick just before the purchase flow, so the failure branch can re-enable
        // the right item even when no Purchase comes back.
        private String productId;

        @Override
        public void setProductId(String productId) {
            this.productId = productId;
        }

        @Override
        public void onPurchaseFinished(IabResult result, final Purchase info) {
            payLogger.log("receive purchase response");
            // Cleared before any branch, so every outcome, success or failure, allows a new click.
            isOrdering = false;
            final BuyDiamondAdapter adapter = (BuyDiamondAdapter) mDiamondList.getAdapter();
            // On a failed result or a null purchase, shows a toast, enables the grid and marks the
            // clicked product buyable again; there is no order row and no verification.
            if(result.isFailure() || info == null) {
                ToastUtil.show(FAILED_PURCHASE_GOOGLE, true);
                Logger.debug("GooglePayFragment", "purchase failed, info null");
                payLogger.log("purchase failed:" + result.getMessage());
                // The view may already be unbound when the store replies, so the grid is touched
                // only while it exists.
                if(mDiamondList == null) {
                    return;
                }
                mDiamondList.setEnabled(true);
                if(adapter != null) {
                    adapter.setChecked(adapter.findItemById(productId), true);
                }
                return;
            }
            // The purchase is reported before the token check, so purchases with an empty token
            // are reported too.
            UMengReporter.reportPay(getContext(), info);
            // Without a purchase token the purchase can be neither verified nor retried later, so
            // the flow stops here and the item is enabled again.
            if (TextUtils.isEmpty(info.getToken())) {
                Logger.debug("GooglePayFragment", "purchase failed, token null");
                payLogger.log("purchase failed, token null");
                ToastUtil.show(FAILED_PURCHASE_GOOGLE, true);
                if(mDiamondList == null) {
                    return;
                }
                mDiamondList.setEnabled(true);
                if(adapter != null) {
                    adapter.setChecked(adapter.findItemById(info.getSku()), true);
                }
                return;
            }
            payLogger.log(String.format("start record order to DB, status:%d, payload:%s, sku:%s, purchaseToken:%s, loginId:%s, googleOrder:%s",
                    1, info.getDeveloperPayload(), info.getSku(), info.getToken(),
                    AccountManager.getInstance().getUserInfo().getLoginId(), info.getOrderId()));
            // The order row is saved with status 1 before consumption and verification start; a
            // row that never reaches status 3 is picked up again by processIncompleteOrders, which
            // needs the purchase token stored here.
            final Order order = new Order();
            order.setId(null);
            order.setStatus(1);
            order.setPayType(0);
            // The developer payload carries the server order token that onItemClick passed to
            // launchPurchaseFlow, so the server can match the purchase to its order.
            order.setServerOrderId(info.getDeveloperPayload());
            order.setProductId(info.getSku());
            order.setPurchaseToken(info.getToken());
            order.setLoginId(AccountManager.getInstance().getUserInfo().getLoginId());
            order.setGoogleOrderId(info.getOrderId());
            DbManager.getInstance().getOrderApi().saveOrder(order);
            payLogger.log("end record order to DB.");
            //消耗商品
            consumePurchase(info);
            Logger.debug("GooglePayFragment", "verifyOrder");
            // Stays on screen until one of the two verifyOrder callbacks below dismisses it.
            loadingController.show();
            payLogger.log("start verify order to server");
            PayApiClient.getInstance()
                .verifyOrder(AccountManager.getInstance().getUserInfo().getAccessToken(), info.getDeveloperPayload(), info.getSku(), info.getToken(), info.getOrderId(), new NetSubscriber<VerifyResult>() {
                    @Override
                    public void handleResult(VerifyResult result) {
                        payLogger.log("verify order to server response success");
                        // Returning here skips the status 3 save, so the row keeps status 1 and is
                        // verified again by processIncompleteOrders on a later visit.
                        if(isDetached()) {
                            payLogger.log("verify order to server response but page detached");
                            return;
                        }
                        payLogger.log("start write success to DB");
                        order.setStatus(3);
                        DbManager.getInstance().getOrderApi().saveOrder(order);
                        payLogger.log("end write success to DB");
                        payLogger.flush();
                        Logger.debug("GooglePayFragment", "verifyOrder success");
                        mDiamondList.setEnabled(true);
                        ToastUtil.show(SUCCESS_VERIFY_ORDER, true);
                        // This local UserInfo hides the Purchase parameter of the same name; from
                        // here on, info is the account object.
                        UserInfo info = AccountManager.getInstance().getUserInfo();
                        info.setDiamonds(result.getDiamonds());
                        AccountManager.getInstance().setUserInfo(info);
                        loadingController.dismiss();
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        payLogger.log(String.format("verify order to server failed, error:%s, errorCode:%d", e.getErrorMsg(), e.getErrorCode()));
                        if(isDetached()) {
                            payLogger.log("verify order to server failed and page detached");
                            return;
                        }
                        Logger.debug("GooglePayFragment", "verifyOrder failed, err:" + e.getErrorCode());
                        mDiamondList.setEnabled(true);
                        payLogger.log("start write to DB according to the error code");
                        // Trace: code 303 or 304 gives status 3 with no toast; 306, 309 or 310
                        // gives status 3 with the failure toast; any other code, say 500, gives
                        // status 2 with the toast, so the order stays open for retry.
                        if (e.getErrorCode() == 303 || e.getErrorCode() == 304 || e.getErrorCode() == 306 ||
                                e.getErrorCode() == 309 || e.getErrorCode() == 310) {
                            order.setStatus(3);
                            if (e.getErrorCode() != 303 && e.getErrorCode() != 304) {
                                ToastUtil.show(FAILED_VERIFY_ORDER, true);
                            }
                        } else {
                            ToastUtil.show(FAILED_VERIFY_ORDER, true);
                            order.setStatus(2);
                        }
                        DbManager.getInstance().getOrderApi().saveOrder(order);
                        payLogger.log("end write to DB according to the error code");
                        payLogger.flush();
                        loadingController.dismiss();
                    }
                });
        }
    };

    /**
     * Handles the batch consume started by consumePurchases; purchases and results are paired by
     * index.
     */
    private IabHelper.OnConsumeMultiFinishedListener consumeListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purcahses, List<IabResult> results) {
            // If the lists differ in length they cannot be paired safely, so the batch is given up
            // and only the loading dialog is closed.
            if (isDetached() || ListUtils.sizeOf(purcahses) != ListUtils.sizeOf(results) || mDiamondList == null) {
                finishLoading();
                return;
            }
            BuyDiamondAdapter adapter = (BuyDiamondAdapter) mDiamondList.getAdapter();
            List<Purchase> purchachedProducts = new ArrayList<>();
            // Trace: purchases [A, B] with results [success, failure] make A buyable and keep B
            // disabled; only A goes to purchachedProducts.
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).isSuccess()) {
                    if (adapter != null) {
                        adapter.setChecked(adapter.findItemById(purcahses.get(i).getSku()), true);
                    }
                    purchachedProducts.add(purcahses.get(i));
                } else {
                    if(adapter != null) {
                        adapter.setChecked(adapter.findItemById(purcahses.get(i).getSku()), false);
                    }
                }
            }
            // Removes the purchases that consumed from the shared pending list; those that failed
            // stay in it for the retry below.
            for (int i = 0; i < purchachedProducts.size(); i++) {
                Purchase temp = purchachedProducts.get(i);
                if (pendingPurchases.contains(temp)) {
                    pendingPurchases.remove(temp);
                }
            }
            // Starts another batch for the purchases that are left; finishLoading below still runs
            // at once, so the dialog closes before that retry ends.
            if (ListUtils.sizeOf(pendingPurchases) > 0) {
                consumePurchases(pendingPurchases);
            }
            finishLoading();
        }
    };

    /**
     * A failed setup hides the grid and shows the not-supported message; on success the product
     * query and the retry of saved orders start together.
     */
    private IabHelper.OnSetupFinishedListener setupListener = new IabHelper.OnSetupFinishedListener() {
        @Override
        public void onSetupFinished(IabResult result) {
            if (isDetached()) {
                return;
            }
            if (!result.isSuccess()) {
                showNoDataText(NOT_SUPPORT_GOOGLE);
                mDiamondList.setVisibility(View.GONE);
                return;
            }
            queryProducts();
            processIncompleteOrders();
        }
    };

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        initPayment();
    }

    /**
     * Wires the title bar, dialog and logger, registers with the activity for back presses, and
     * creates the billing helper only when the local config lists products.
     */
    private void initPayment() {
        mTitleBar.setOnWidgetClickListener(this);
        mTitleBar.setTitle(getString(R.string.google_wallet));
        loadingController = new LoadingDialog2(getContext(), LOADING);
        payLogger = new PayLogger();
        if(getActivity() instanceof  BackPressListener) {
            ((BackPressListener)getActivity()).onBackPress(this);
        }
        // With no configured products only the error text is shown: no item click listener is set
        // and payHelper stays null.
        List<Progress> products = DbManager.getInstance().getConfigApi().getPayments(0);
        if(ListUtils.sizeOf(products) == 0) {
            showNoDataText(GET_PRODUCT_FAILED);
        } else {
            mDiamondList.setOnItemClickListener(this);
            // Passing this as PayResultListener lets the helper start the purchase screen through
            // launchIntentSender, so the result returns to this fragment.
            payHelper = new IabHelper(getActivity(), PayConfig.getPublicKey(), payLogger);
            payHelper.setPayResultListener(this);
            payHelper.startSetup(setupListener);
        }
    }

    /**
     * The root consumes every touch through onTouch, so touches do not fall through to views
     * beneath this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        unbinder = ButterKnife.bind(this, view);
        view.setOnTouchListener(this);
        return view;
    }

    /**
     * Clears the adapter and the loading view's children before unbinding, since unbind sets the
     * bound fields to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mDiamondList != null) {
            mDiamondList.setAdapter(null);
        }
        mErrorLoading.removeAllViews();
        unbinder.unbind();
    }

    /**
     * The helper is disposed only after setup finished; if an async operation is still running,
     * dispose throws, the error is logged and the helper is left as is.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(payHelper != null && payHelper.isSetupDone()) {
            try {
                payHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException ex) {
                Logger.error("GooglePayFragment", ex.getMessage());
            }
        }
    }

    /**
     * Hands this fragment's back state to the host activity; it returns false, so the press is not
     * handled, when the activity is not a BackPressListener.
     */
    @Override
    public boolean handleBackPress() {
        if(getActivity() instanceof  BackPressListener) {
            ((BackPressListener)getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    /**
     * A zero timer on the io scheduler runs the blocking inventory query off the main thread, and
     * its result is applied on the main thread.
     */
    private void queryProducts() {
        if (isDetached()) {
            return;
        }
        loadingController.show();
        Observable.timer(0L, TimeUnit.MILLISECONDS)
                .map(new Function<Long, Inventory>() {
                    @Override
                    public Inventory apply(Long aLong) throws Exception {
                        // The SKU list comes from the same local product config that initPayment
                        // checked, and queryInventory with true also fetches SKU details such as
                        // prices.
                        List<Progress> products = DbManager.getInstance().getConfigApi().getPayments(0);
                        List<String> gSkus = new ArrayList<>();
                        for(Progress temp : products) {
                            gSkus.add(temp.getProductId());
                        }
                        try {
                            return payHelper.queryInventory(true, gSkus, null);
                        } catch (IabException e) {
                            // When the query fails, the error is only logged and the product list
                            // stays empty.
                            Logger.error("GooglePayFragment", e.getMessage());
                        }

                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Inventory>() {
                    @Override
                    public void accept(Inventory inventory) throws Exception {
                        if (inventory == null) {
                            finishLoading();
                            return;
                        }
                        logInventory(inventory);
                        // Products are read fresh, and any product the store has no details for is
                        // dropped before the adapter sees it.
                        List<Progress> products = DbManager.getInstance().getConfigApi().getPayments(0);
                        for (int i = 0; i < products.size(); i++) {
                            Progress product = products.get(i);
                            SkuDetails skuDetails = inventory.getSkuDetails(product.getProductId());
                            if (skuDetails == null) {
                                // Trace for [A, B, C] with no details for B: at i = 1, B is
                                // removed, i drops to 0 and the loop moves it back to 1, which is
                                // now C, so no item is skipped.
                                products.remove(i);
                                i--;
                                continue;
                            }
                            product.setPriceText(skuDetails.getPrice());
                        }
                        final BuyDiamondAdapter adapter = new BuyDiamondAdapter(products, getContext());
                        mDiamondList.setAdapter(adapter);
                        // With nothing owned, every item is buyable at once; otherwise the owned
                        // SKUs are disabled until their consumption succeeds.
                        if (inventory.getAllPurchases().size() == 0) {
                            adapter.setAllChecked(true);
                            finishLoading();
                        } else {
                            pendingPurchases.addAll(inventory.getAllPurchases());
                            for(Purchase temp : pendingPurchases) {
                                adapter.setChecked(adapter.findItemById(temp.getSku()), false);
                            }
                            consumePendingPurchases();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error("GooglePayFragment", throwable.getMessage());
                        payLogger.log(String.format("queryProductFailed, error:%s", throwable.getCause()));
                        finishLoading();
                    }
                });
    }

    /**
     * A single consume; if another async operation is running, the exception is only logged and
     * this purchase is not consumed on this path.
     */
    private void consumePurchase(Purchase info) {
        try {
            payHelper.consumeAsync(info, purchaseFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException ex) {
            Logger.error("GooglePayFragment", ex.getMessage());
        }
    }

    /**
     * An empty list ends loading at once, because no consume callback would come to end it.
     */
    private void consumePurchases(List<Purchase> purchases) {
        if (ListUtils.sizeOf(purchases) == 0) {
            finishLoading();
            return;
        }
        try {
            // consumeListener receives the outcome and may call this method again with what is
            // left in pendingPurchases.
            payHelper.consumeAsync(purchases, consumeListener);
        } catch (IabHelper.IabAsyncInProgressException ex) {
            finishLoading();
            Logger.error("GooglePayFragment", ex.getLocalizedMessage());
            payLogger.log("consumeProducts failed, error:" + ex.getMessage());
        }
    }

    /**
     * Closes the dialog, and if the grid ended with no items, for example when every product
     * lacked store details, shows the product failure text.
     */
    private void finishLoading() {
        loadingController.dismiss();
        if(mDiamondList.getCount() == 0) {
            showNoDataText(GET_PRODUCT_FAILED);
        }
    }

    private void showNoDataText(String message) {
        mErrorLoading.setNoDataText(message);
        mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
    }

    /**
     * Only one order at a time runs, and only for an item that is buyable and a logged-in user;
     * every early exit clears isOrdering again.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        if (isOrdering) {
            return;
        }
        isOrdering = true;
        final BuyDiamondAdapter adapter = (BuyDiamondAdapter)parent.getAdapter();
        final Progress product = adapter.getItem(position);
        if (!adapter.isChecked(product)) {
            isOrdering = false;
            return;
        }
        final UserInfo info = AccountManager.getInstance().getUserInfo();
        if (info == null) {
            isOrdering = false;
            return;
        }
        if (parent == mDiamondList) {
            //创建订单
            adapter.setChecked(product, false);
            mDiamondList.setEnabled(false);
            Logger.debug("GooglePayFragment", "onItemClick->createOrder");
            payLogger.start();
            payLogger.log("start query order from server, product id:" + product.getProductId());
            try {
                PayApiClient.getInstance().createOrder(info.getAccessToken(), product.getProductId(), 1, new NetSubscriber<OrderResult>() {
                    @Override
                    public void handleResult(OrderResult result) {
                        Logger.debug("GooglePayFragment", "createOrder success");
                        if(isDetached()) {
                            payLogger.log("create order success, but page is detached");
                            return;
                        }
                        try {
                            payLogger.log("create order success, start launch purchase flow");
                            purchaseUpdateListener.setProductId(product.getProductId());
                            // The server order token goes along as the payload that
                            // purchaseUpdateListener reads back; the request code 10001 comes back
                            // through onActivityResult to handleActivityResult.
                            payHelper.launchPurchaseFlow(getActivity(), product.getProductId(), 10001, purchaseUpdateListener, result.getToken());
                        } catch (IabHelper.IabAsyncInProgressException ex) {
                            Logger.error("GooglePayFragment", ex.getMessage());
                            payLogger.log("create order success, but purchase exception:" + ex.getMessage());
                        }
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        Logger.debug("GooglePayFragment", "createOrder failed");
                        if(isDetached()) {
                            payLogger.log("create order failed, page is detached");
                            return;
                        }
                        payLogger.log("create order failed, error:" + e.getErrorMsg());
                        mDiamondList.setEnabled(true);
                        adapter.setChecked(product, true);
                        isOrdering = false;
                        ToastUtil.show(FAILED_CREATE_ORDER, true);
                    }
                });
            } catch (Exception ex) {
                Logger.error("GooglePayFragment", ex.getMessage());
                payLogger.log("query order from server crash:" + ex.getMessage());
                isOrdering = false;
            }
        }
    }

    /**
     * The purchase screen returns its result here, and the helper decides whether it belongs to
     * its own request; results it does not handle go to the parent class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        payLogger.log(String.format("onActivityResult, requestCode:%d, resultCode:%d", requestCode, resultCode));

        if (isDetached()) {
            payLogger.log("onActivityResult->isDetached");
            return;
        }
        if (payHelper == null) {
            payLogger.log("onActivityResult->payHelper is null");
            return;
        }
        if (!payHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Waits 200 ms on the main thread, then verifies again every saved order that has a purchase
     * token and is not at status 3, such as one left at 1 when the page went away.
     */
    private void processIncompleteOrders() {
        Observable.timer(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if(isDetached()) {
                    return;
                }
                try {
                    List<Order> orders = DbManager.getInstance().getOrderApi().getOrders(0);
                    Logger.debug("GooglePayFragment", "processIncompleteTask, orders:" + ListUtils.sizeOf(orders));
                    if (ListUtils.sizeOf(orders) == 0) {
                        return;
                    }
                    final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                    // Without a logged-in user the stored orders cannot be verified, so they are
                    // left unchanged for a later visit.
                    if(userInfo == null || TextUtils.isEmpty(userInfo.getLoginId())) {
                        return;
                    }
                    for (final Order info : orders) {
                        if (info.getStatus() == 3 || TextUtils.isEmpty(info.getPurchaseToken())) {
                            continue;
                        }
                        Logger.debug("GooglePayFragment", "processIncompleteTask->verifyOrder");
                        PayApiClient.getInstance().verifyOrder(AccountManager.getInstance().getUserInfo().getAccessToken(), info.getServerOrderId(),
                                info.getProductId(), info.getPurchaseToken(), info.getGoogleOrderId(), new NetSubscriber<VerifyResult>(null) {
                                    @Override
                                    public void handleResult(VerifyResult result) {
                                        Logger.debug("GooglePayFragment", "processIncompleteTask->verifyOrder success");
                                        UserInfo latestInfo = AccountManager.getInstance().getUserInfo();
                                        // Unlike the purchase path, this success path also updates
                                        // the coin balance before closing the order at status 3.
                                        latestInfo.setCoin(result.getCoins());
                                        latestInfo.setDiamonds(result.getDiamonds());
                                        AccountManager.getInstance().setUserInfo(latestInfo);
                                        info.setStatus(3);
                                        DbManager.getInstance().getOrderApi().saveOrder(info);
                                    }

                                    @Override
                                    public void handleError(DLNetException e, ResultCallback callback) {
                                        Logger.debug("GooglePayFragment", "processIncompleteTask->verifyOrder failed, err:" + e.getErrorCode());
                                        Logger.error("GooglePayFragment", e.getMessage());
                                        // Only the same five codes used in purchaseUpdateListener
                                        // close the order; any other error leaves the row as it
                                        // is, so it is tried again next time.
                                        if (e.getErrorCode() == 303 || e.getErrorCode() == 304 || e.getErrorCode() == 306 || e.getErrorCode() == 309 ||
                                                e.getErrorCode() == 310) {
                                            info.setStatus(3);
                                            DbManager.getInstance().getOrderApi().saveOrder(info);
                                        }
                                    }
                                });
                    }
                } catch (Exception ex) {
                    Logger.error("GooglePayFragment", ex.getMessage());
                }
            }
        });
    }

    /**
     * Posts the batch consume to the main thread after the adapter is set; if nothing is pending,
     * only the loading dialog is closed.
     */
    private void consumePendingPurchases() {
        Observable.timer(0L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if(isDetached()) {
                    return;
                }
                if (ListUtils.sizeOf(pendingPurchases) == 0) {
                    finishLoading();
                    return;
                }
                consumePurchases(pendingPurchases);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error("GooglePayFragment", throwable.getMessage());
            }
        });
    }

    /**
     * Called back by the helper to open the purchase screen; starting it from the fragment routes
     * the result to this fragment's onActivityResult.
     */
    @Override
    public void launchIntentSender(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) {
        try {
            startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, null);
        } catch (IntentSender.SendIntentException ex) {
            Logger.error("GooglePayFragment", ex.getMessage());
        }
    }

    /**
     * Writes one line for each owned purchase's order id to the pay log, or a note that nothing is
     * owned.
     */
    private void logInventory(Inventory inventory) {
        payLogger.log("inventory detail:");
        List<Purchase> purchases = inventory.getAllPurchases();
        if (ListUtils.sizeOf(purchases) == 0) {
            payLogger.log("no purchase owned!");
        } else {
            StringBuilder builder = new StringBuilder();
            for (Purchase temp : purchases) {
                builder.append(String.format("[purchase->orderId:%s]", temp.getOrderId()));
                builder.append("\r\n");
            }
            payLogger.log(builder.toString());
        }
        payLogger.log("end record inventory");
    }

    @Override
    public void onBackClick() {
        handleBackPress();
    }

    @Override
    public void onSubClick() {
        // Tapping the title bar's secondary widget registers this fragment with TitleBarHelper as
        // its listener.
        TitleBarHelper.setOnTitleBarListener(this);
    }

    /**
     * Returning true consumes every touch on the root view, set up in onCreateView.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
