/*
 * Lets the user buy diamonds through a WeChat or Alipay web payment and confirms each purchase
 * with the server. Clicking a product from the local config grid creates a server order, hands its
 * number to PayManager, loads the returned payment page into the WebView and keeps the returned
 * oid. When the fragment resumes, or an activity result with code 10087 arrives, that oid is
 * queried through PayManager. A paid order is saved locally with status 1 and verified with the
 * server, which stores status 3, or status 2 when verification keeps failing. Orders not yet at
 * status 3 are verified again 200 ms after setup, and the isPaying flag, the PayLogger session and
 * the loading dialog span the whole chain and are closed by whichever step ends it.
 */
package com.quaronia.tutulive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elrerex.payment.sdk.paylibs.api.ResponseHandler;
import com.elrerex.payment.sdk.paylibs.api.StatusHandler;
import com.elrerex.payment.sdk.paylibs.model.ApiErrorEnum;
import com.elrerex.payment.sdk.paylibs.model.PayStatusEnum;
import com.elrerex.payment.sdk.paylibs.net.rest.ApiResponse;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BuyDiamondAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.Order;
import com.quaronia.tutulive.dldb.entity.Progress;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.api2.PayApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.OrderResult;
import com.quaronia.tutulive.dlnet.entity.VerifyResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.pay.PayLogger;
import com.quaronia.tutulive.pay.PayManager;
import com.quaronia.tutulive.pay.PayWebViewClient;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.DialogUtil;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.PaymentLoadingDialog;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import io.reactivex.Observable;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own root touch listener, grid click listener and title bar listener, and as a
 * BackPressFragment it decides whether a back press closes the result page or is passed to the
 * host activity.
 */
public class MultiPayFragment extends BackPressFragment implements View.OnTouchListener, AdapterView.OnItemClickListener, TitleBar.OnBarClickListener {

    @BindView(R.id.pay_result_flag)
    ImageView mPayResultFlag;
    @BindView(R.id.pay_result_msg)
    TextView mPayResultMsg;
    @BindView(R.id.pay_result_cost)
    TextView mPayResultCost;
    @BindView(R.id.pay_result_num)
    TextView mPayResultNum;
    @BindView(R.id.pay_result_root)
    LinearLayout mPayResultRoot;
    @BindView(R.id.pay_web)
    WebView mPayWeb;
    @BindView(R.id.pay_loading)
    DLLoadingView mErrorLoading;
    @BindView(R.id.pay_title)
    TitleBar mTitleBar;
    @BindView(R.id.pay_list)
    GridView mList;
    @BindString(R.string.failed_get_product_config)
    String GET_PRODUCT_FAILED;
    @BindString(R.string.failed_create_order)
    String FAILED_CREATE_ORDER;
    @BindString(R.string.paying)
    String PAYING;
    @BindString(R.string.wait_a_moment)
    String WAIT_A_MOMENT;
    @BindString(R.string.payment_result)
    String PAYMENT_RESULT;
    @BindString(R.string.payment_amount)
    String PAYMENT_AMOUNT;
    @BindString(R.string.purchase_quantity)
    String PURCHASE_QUANTITY;
    @BindString(R.string.payment_success)
    String PAYMENT_SUCCESS;
    @BindString(R.string.payment_failure)
    String PAYMENT_FAILURE;
    @BindString(R.string.wait_confirm)
    String WAIT_CONFIRM;
    @BindString(R.string.wechat_pay)
    String WECHAT_PAY;
    @BindString(R.string.alipay)
    String ALIPAY_PAY;
    @BindString(R.string.diamond)
    String DIAMOND;

    /**
     * Holds the oid from the last successful payment response until onResume() queries it; it is
     * emptied before that query so each oid is queried once.
     */
    private String pendingOrderId;

    Unbinder unbinder;

    /**
     * Created only when the config store returns products; onItemClick reads the chosen Progress
     * from it by grid position.
     */
    BuyDiamondAdapter adapter;
    /**
     * Created together with the adapter, so it is still null when the product list was empty;
     * several paths dismiss it without a null check.
     */
    PaymentLoadingDialog loadingDialog;
    /**
     * Product of the purchase in progress; its price gives the amount in cents and the result page
     * shows its price and diamond count.
     */
    private Progress selectedProduct;
    private PayLogger payLogger;
    /**
     * Server order created by the last click; its token and product id become the saved Order's
     * server order id and product id, so onResume and onActivityResult read it assuming a click
     * came first.
     */
    private OrderResult orderResult;
    /**
     * Set when a purchase starts and cleared by each step that ends the flow; while it is set,
     * grid clicks are ignored.
     */
    private boolean isPaying;
    /**
     * Taken from the "pay_type" argument; it chooses the title, which PayManager call is made and
     * the text of every log line.
     */
    private String payType;
    private String titleText;
    /**
     * Counts verification failures with unlisted error codes for the current purchase; reset on
     * each click, and the third failure stores status 2 and shows the wait page.
     */
    private int failCount;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is not attached here because the fragment manager attaches the returned root
        // itself.
        View root = layoutInflater.inflate(R.layout.fragment_pay, viewGroup, false);
        unbinder = ButterKnife.bind(this, root);
        // The root consumes every touch (see onTouch), so touches on empty parts of this page do
        // not reach views beneath it.
        root.setOnTouchListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Setup waits until the activity exists, because initViews registers with it and builds
        // the adapter, dialog and PayManager from it.
        initViews();
    }

    private void initViews() {
        // Registers this fragment with the host so the host can route back presses to
        // handleBackPress.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        mTitleBar.setOnWidgetClickListener(this);
        // Must run before the PayLogger is built, since the log texts are formatted with payType.
        resolveTitle();
        mTitleBar.setTitle(titleText);
        mList.setOnItemClickListener(this);
        payLogger = new PayLogger(String.format("Start %s Pay", payType), String.format("End %s Pay", payType));
        // When the config holds no products, only the error view is shown and setup stops: no
        // WebView client, adapter, dialog, PayManager setup or pending order check follows.
        List<Progress> products = DbManager.getInstance().getConfigApi().getPayments(1);
        if (ListUtils.sizeOf(products) == 0) {
            showLoadError(GET_PRODUCT_FAILED);
            return;
        }
        WebSettings settings = mPayWeb.getSettings();
        // The payment page loaded in handleResponse runs in this WebView, and PayWebViewClient
        // handles its navigation.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        mPayWeb.setWebViewClient(new PayWebViewClient(getActivity()));
        for (Progress config : products) {
            // The price is formatted with two decimals behind the ￥ sign, so a price of 6.0 shows
            // as "￥6.00" and 12.5 as "￥12.50".
            config.setPriceText(String.format(Locale.getDefault(), "￥%.2f", config.getPrice()));
        }
        adapter = new BuyDiamondAdapter(products, getContext());
        loadingDialog = new PaymentLoadingDialog(getContext());
        mList.setAdapter(adapter);
        // PayManager is set up here, after the adapter, so a payment call can only follow an item
        // click on a filled grid.
        PayManager.with(getActivity()).setAppId("YOUR_APP_ID").setAppKey("YOUR_APP_KEY").init();
        // Orders saved by earlier purchases that never reached status 3 are verified again now
        // that the user and PayManager are in place.
        processIncompleteOrders();
    }

    private void resolveTitle() {
        // Without the argument the page behaves as WeChat.
        payType = getArguments().getString("pay_type", "WeChat");
        switch (payType) {
            case "WeChat":
                titleText = WECHAT_PAY;
                break;
            case "Alipay":
                titleText = ALIPAY_PAY;
                break;
            // For any other value titleText keeps its previous value, and onItemClick still
            // creates a server order but makes no payment call afterwards.
            default:
                break;
        }
    }

    private void processIncompleteOrders() {
        // Runs once, 200 ms after the call. When isDetached() is true at that point, no order is processed.
        Observable.timer(200, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (MultiPayFragment.this.isDetached()) {
                            return;
                        }
                        try {
                            // Orders are read with argument 1 from the local store; a null or
                            // empty list ends the check.
                            List<Order> orders = DbManager.getInstance().getOrderApi().getOrders(1);
                            Logger.debug("MultiPayFragment", "processIncompleteTask, orders:" + ListUtils.sizeOf(orders));
                            if (ListUtils.sizeOf(orders) == 0) {
                                return;
                            }
                            UserInfo info = AccountManager.getInstance().getUserInfo();
                            // Without a user or a login id no access token is available for
                            // verification, so nothing is sent.
                            if (info == null || TextUtils.isEmpty(info.getLoginId())) {
                                return;
                            }
                            for (final Order order : orders) {
                                // status 3: order already verified
                                if (order.getStatus() != 3) {
                                    // An order saved without a login id is skipped, as is any
                                    // order already at status 3.
                                    if (!TextUtils.isEmpty(order.getLoginId())) {
                                        Logger.debug("MultiPayFragment", "processIncompleteTask->verifyOrder");
                                        // Each order is verified with the current user's access
                                        // token, with the saved server order id, product id and
                                        // payment oid; the subscriber is built with a null
                                        // argument.
                                        PayApiClient.getInstance().verifyWeChatOrder(AccountManager.getInstance().getUserInfo().getAccessToken(),
                                                order.getServerOrderId(), order.getProductId(), order.getGoogleOrderId(), new NetSubscriber<VerifyResult>(null) {
                                                    @Override
                                                    public void handleResult(VerifyResult result) {
                                                        Logger.debug("MultiPayFragment", "processIncompleteTask->verifyOrder success");
                                                        // Both coins and diamonds from the server replace
                                                        // the cached user values before the order is marked
                                                        // done.
                                                        UserInfo info = AccountManager.getInstance().getUserInfo();
                                                        info.setCoin(result.getCoins());
                                                        info.setDiamonds(result.getDiamonds());
                                                        AccountManager.getInstance().setUserInfo(info);
                                                        order.setStatus(3);
                                                        DbManager.getInstance().getOrderApi().saveOrder(order);
                                                    }

                                                    @Override
                                                    public void handleError(DLNetException e, ResultCallback callback) {
                                                        Logger.debug("MultiPayFragment", "processIncompleteTask->verifyOrder failed, err:" + e.getErrorCode());
                                                        Logger.error("MultiPayFragment", e.getMessage());
                                                        // The listed codes close the order with status 3 and
                                                        // then fall into the empty default; any other code
                                                        // leaves the stored status unchanged, so the order
                                                        // is verified again at the next setup.
                                                        switch (e.getErrorCode()) {
                                                            case 303:
                                                            case 304:
                                                            case 306:
                                                            case 309:
                                                            case 310:
                                                            case 311:
                                                                order.setStatus(3);
                                                                DbManager.getInstance().getOrderApi().saveOrder(order);
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading or sending is only logged, and orders
                            // not yet handled in this run wait for the next setup.
                            Logger.error("MultiPayFragment", e.getMessage());
                        }
                    }
                });
    }

    private void showLoadError(String error) {
        mErrorLoading.setNoDataText(error);
        mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
    }

    @Override
    public boolean handleBackPress() {
        // While the result page is visible, back returns to the product grid and restores the
        // payment title instead of leaving the page.
        if (mPayResultRoot.isShown()) {
            mPayResultRoot.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
            mTitleBar.setTitle(titleText);
            return true;
        }
        // Otherwise the host receives this fragment's back state and the press counts as handled;
        // only without such a host does it return false.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, so the bound views are not used after this.
        unbinder.unbind();
    }

    @Override
    public void onBackClick() {
        // The title bar back button follows the same path as the system back key.
        handleBackPress();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A second click during a running purchase is ignored.
        if (isPaying) {
            return;
        }

        // For WeChat, the WeChat app must be installed before any order is created; isPaying stays
        // false so the user can click again.
        if ("WeChat".equals(payType) &&
                !DeeliveApplication.getInstance().getWxApi().isWXAppInstalled()) {
            ToastUtil.show(R.string.no_wechat, true);
            return;
        }
        // Each new purchase starts with zero verification failures and opens a fresh PayLogger
        // session.
        failCount = 0;
        isPaying = true;
        UserInfo info = AccountManager.getInstance().getUserInfo();
        selectedProduct = adapter.getItem(i);
        payLogger.start();
        String productId = selectedProduct.getProductId();
        payLogger.log("start query order from server, product id:" + productId);
        if (loadingDialog != null) {
            loadingDialog.setMessage(PAYING);
            loadingDialog.show();
        }
        // The server order is created through createWeChatOrder with quantity 1 for both pay
        // types.
        PayApiClient.getInstance().createWeChatOrder(info.getAccessToken(),
                productId, 1, new NetSubscriber<OrderResult>() {
                    @Override
                    public void handleResult(OrderResult result) {
                        Logger.debug("MultiPayFragment", "create order success");
                        // The order is stored before the detach check, but on that detached path
                        // isPaying is not cleared and the dialog is not dismissed.
                        orderResult = result;
                        if (isDetached()) {
                            payLogger.log("create order success, but page is detached");
                            payLogger.end();
                            return;
                        }
                        payLogger.log(String.format("create order success, start create %s order", payType));
                        // The price becomes an amount in cents by multiplying by 100 and dropping
                        // the fraction, so 6.0 gives 600 and 12.5 gives 1250.
                        long price = (long) (selectedProduct.getPrice() * 100);
                        switch (payType) {
                            case "WeChat":
                                // The order description is the diamond label, " *" and the count,
                                // so 60 diamonds with the label "Diamond" give "Diamond *60"; both
                                // calls report to payCallback.
                                PayManager.payByWeChat(result.getOrder_no(), price, DIAMOND + " *" + selectedProduct.getDiamonds(), payCallback);
                                break;
                            case "Alipay":
                                PayManager.payByAlipay(result.getOrder_no(), price, DIAMOND + " *" + selectedProduct.getDiamonds(), payCallback);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        Logger.debug("MultiPayFragment", "createOrder failed");
                        if (isDetached()) {
                            payLogger.log("create order failed, page is detached");
                            payLogger.end();
                            return;
                        }
                        payLogger.log("create order failed, error: " + e.getErrorMsg());
                        // A failed order creation ends the purchase with a toast and the flow
                        // state cleared.
                        resetPayState();
                    }
                });
    }

    /**
     * Shared end of the order creation path: shows the failure toast, dismisses the dialog, closes
     * the log session and allows a new click.
     */
    private void resetPayState() {
        ToastUtil.show(FAILED_CREATE_ORDER, true);
        loadingDialog.dismiss();
        payLogger.end();
        isPaying = false;
    }

    /**
     * Receives PayManager's answer for a WeChat or Alipay order; a success opens the payment page,
     * and every other outcome ends the purchase through resetPayState.
     */
    private ResponseHandler payCallback = new ResponseHandler() {
        @Override
        public void handleResponse(int requestId, int statusCode, ApiResponse response) {
            if (isDetached()) {
                payLogger.log(String.format("create %s order success, but page is detached", payType));
                payLogger.end();
                return;
            }
            // Only the SUCCESS code counts as a created payment order; any other status code is
            // logged with its message from ApiErrorEnum.
            if (statusCode == ApiErrorEnum.SUCCESS.getCode()) {
                payLogger.log(String.format("create %s order success , start launch %s", payType, payType));
                try {
                    // The body is expected to hold a "result" object with "url", which is loaded
                    // into the WebView, and "oid", which is kept in pendingOrderId until the next
                    // call of onResume(). A JSON parse error ends the flow through resetPayState.
                    JSONObject object = new JSONObject(response.getBody().toString());
                    JSONObject result = object.optJSONObject("result");
                    mPayWeb.loadUrl(result.optString("url"));
                    pendingOrderId = result.optString("oid");
                } catch (JSONException e) {
                    e.printStackTrace();
                    resetPayState();
                }

            } else {
                // The dialog is dismissed and isPaying cleared, so the user can pick a product
                // again.
                payLogger.log(String.format("create %s order failed , error: ", payType) + ApiErrorEnum.getErrorMessage(statusCode));
                resetPayState();
            }
        }

        @Override
        public void handleError(int requestId, ApiResponse response) {

            if (isDetached()) {
                payLogger.log(String.format("create %s order failed, page is detached", payType));
                payLogger.end();
                return;
            }
            Exception e = response.getException();
            // Without an exception the body is read as JSON and its "code" and "localCode" are
            // logged; an unreadable body logs the parse error instead.
            if (e == null) {
                try {
                    JSONObject obj = new JSONObject(response.getBody().toString());
                    payLogger.log(String.format("create %s order failed , error: ", payType) + "code: " + obj.optInt("code") +
                            " msg: " + obj.optString("localCode"));
                } catch (JSONException error) {
                    payLogger.log(String.format("create %s order failed , error: ", payType) + error.getMessage());
                }
            } else {
                payLogger.log(String.format("create %s order failed , error: ", payType) + e.getMessage());
            }
            // Every attached error path, whatever its cause, ends in resetPayState.
            resetPayState();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no data, or when isDetached() is true, the purchase ends here: the log is closed, the dialog
        // dismissed and isPaying cleared.
        if (isDetached() || data == null) {
            payLogger.log("onActivityResult->isDetached: " + isDetached() + " data: " + data);
            payLogger.end();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            isPaying = false;
            return;
        }

        // Only result code 10087 starts a status query; any other code with data leaves the dialog
        // open and isPaying set.
        if (resultCode == 10087) {
            // 收到了支付结果返回码，查询服务器，检查是否已经支付成功
            String orderNum = data.getStringExtra("oid");
            // The log line uses orderResult from the current purchase, so it assumes a click
            // created an order first.
            payLogger.log(String.format("receive purchase response, loginId:%s, sku:%s, orderToken:%s, orderId:%s, oid:%s",
                    AccountManager.getInstance().getUserInfo().getAccessToken(),
                    orderResult.getProductid(), orderResult.getToken(), orderResult.getOrder_no(), orderNum));
            if (loadingDialog != null) {
                loadingDialog.setMessage(WAIT_A_MOMENT);
            }
            // The oid from the returned intent replaces pendingOrderId as the order to query.
            queryPayResult(orderNum);
        }
    }

    /**
     * Shows the result page for one of the three PayStatus outcomes; the header, amount and
     * quantity are set only when the page is not already visible.
     */
    private void showPayResult(PayStatus result) {

        // On the first call the payment title is replaced, the dialog dismissed and the selected
        // product's price and diamond count formatted into the result texts.
        if (!mPayResultRoot.isShown()) {
            mTitleBar.setTitle(PAYMENT_RESULT);
            loadingDialog.dismiss();
            mPayResultRoot.setVisibility(View.VISIBLE);
            TextViewUtil.setTextOrEmpty(mPayResultCost, String.format(PAYMENT_AMOUNT, selectedProduct.getPrice()));
            TextViewUtil.setTextOrEmpty(mPayResultNum, String.format(PURCHASE_QUANTITY, selectedProduct.getDiamonds()));
        }
        // The grid is hidden so only the result page is visible; handleBackPress shows it again.
        if (mList.isShown()) {
            mList.setVisibility(View.GONE);
        }
        switch (result) {
            case SUCCESS:
                TextViewUtil.setImageResourceSafe(mPayResultFlag, R.drawable.icon_payment_success);
                TextViewUtil.setTextOrEmpty(mPayResultMsg, PAYMENT_SUCCESS);
                break;
            case FAILURE:
                TextViewUtil.setImageResourceSafe(mPayResultFlag, R.drawable.icon_payment_failure);
                TextViewUtil.setTextOrEmpty(mPayResultMsg, PAYMENT_FAILURE);
                break;
            case WAIT:
                TextViewUtil.setImageResourceSafe(mPayResultFlag, R.drawable.icon_wait_confirm);
                TextViewUtil.setTextOrEmpty(mPayResultMsg, WAIT_CONFIRM);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty pendingOrderId means a payment page was opened since the last resume, so its
        // status is queried now.
        if (!TextUtils.isEmpty(pendingOrderId)) {
            String orderNum = pendingOrderId;
            // Cleared before the query, so a later resume does not query the same oid again.
            pendingOrderId = "";
            payLogger.log(String.format("receive purchase response, loginId:%s, sku:%s, orderToken:%s, orderId:%s, oid:%s",
                    AccountManager.getInstance().getUserInfo().getAccessToken(),
                    orderResult.getProductid(), orderResult.getToken(), orderResult.getOrder_no(), orderNum));
            if (loadingDialog != null) {
                loadingDialog.setMessage(WAIT_A_MOMENT);
            }
            queryPayResult(orderNum);
        }
    }

    /**
     * Asks PayManager for the status of the given oid; a paid status leads to saving and verifying
     * the order, any other status shows the failure page, and a failure with an exception is
     * retried.
     */
    private void queryPayResult(final String orderId) {
        PayManager.queryPayStatus(orderId, new StatusHandler() {
            @Override
            public void handleStatus(int requestId, int statusCode, ApiResponse response) {
                if (isDetached()) {
                    if (statusCode == PayStatusEnum.PAY.getPaySign()) { //支付成功
                        payLogger.log("pay success, but page is detached");
                    } else {
                        payLogger.log("pay failed, page is detached");
                    }
                    payLogger.end();
                    return;
                }
                if (statusCode == PayStatusEnum.PAY.getPaySign()) { //支付成功
                    UserInfo info = AccountManager.getInstance().getUserInfo();
                    payLogger.log("start record order to DB ");
                    // A new local order with a null id is saved with status 1 (paid but not
                    // verified) and pay type 1; the server token is its server order id and the
                    // queried oid its payment order id.
                    Order order = new Order();
                    order.setId(null);
                    order.setStatus(1);
                    order.setPayType(1);
                    order.setServerOrderId(orderResult.getToken());
                    order.setProductId(orderResult.getProductid());
                    order.setLoginId(info.getLoginId());
                    order.setGoogleOrderId(orderId);
                    DbManager.getInstance().getOrderApi().saveOrder(order);
                    payLogger.log("end record order to DB.");
                    payLogger.log("start verify order to server");
                    // Verification reuses the same Order, so its status can be raised to 3 or 2
                    // once the server answers.
                    verifyOrder(order);
                } else {
                    // Any status other than PAY shows the failure page and ends the purchase.
                    showPayResult(PayStatus.FAILURE);
                    payLogger.log("purchase failed");
                    payLogger.end();
                    isPaying = false;
                }
            }

            @Override
            public void handleFailure(int requestId, ApiResponse response) {
                if (isDetached()) {
                    payLogger.log("Failed to get the result of payment, page detached");
                    payLogger.end();
                    return;
                }
                Exception e = response.getException();
                // A failure without an exception is final: a toast is shown, the body's code is
                // logged and the purchase ends.
                if (e == null) {
                    ToastUtil.show("Failed to get the result of payment", true);
                    try {
                        JSONObject obj = new JSONObject(response.getBody().toString());
                        payLogger.log("Failed to get the result of payment , error: code = " + obj.optInt("code") +
                                " msg = " + obj.optString("localCode"));
                    } catch (JSONException error) {
                        payLogger.log("Failed to get the result of payment , error: " + error.getMessage());
                    }
                    payLogger.end();
                    loadingDialog.dismiss();
                    isPaying = false;
                } else {
                    // retry the query after 15 seconds
                    Observable.timer(15000, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).
                            subscribe(new io.reactivex.functions.Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) {
                                    // Each retry makes a new query with the same oid, and the code
                                    // sets no limit on the number of retries.
                                    queryPayResult(orderId);
                                }
                            });
                }
            }
        });
    }

    /**
     * Confirms a paid order with the server; success stores status 3 and shows the success page,
     * while errors either close the order, retry after 5 seconds, or store status 2 after three
     * failures.
     */
    private void verifyOrder(final Order order) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        PayApiClient.getInstance().verifyWeChatOrder(info.getAccessToken(),
                order.getServerOrderId(), order.getProductId(), order.getGoogleOrderId(), new NetSubscriber<VerifyResult>() {
                    @Override
                    public void handleResult(VerifyResult result) {
                        payLogger.log("verify order to server response success");
                        if (isDetached()) {
                            payLogger.log("verify order to server response but page detached");
                            payLogger.end();
                            return;
                        }
                        payLogger.log("start write success to DB");
                        // Status 3 marks the order as done, so processIncompleteOrders skips it
                        // later.
                        order.setStatus(3);
                        DbManager.getInstance().getOrderApi().saveOrder(order);
                        payLogger.log("end write success to DB");
                        payLogger.end();
                        Logger.debug("MultiPayFragment", "verifyOrder success");
                        UserInfo info = AccountManager.getInstance().getUserInfo();
                        // Only diamonds are taken from the result here, while the startup check
                        // also updates coins.
                        info.setDiamonds(result.getDiamonds());
                        AccountManager.getInstance().setUserInfo(info);
                        isPaying = false;
                        showPayResult(PayStatus.SUCCESS);
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        payLogger.log("verify failed code: " + e.getErrorCode() + " error: " + e.getErrorMsg());
                        // When isDetached() is true there is no retry. The listed codes store status 3, and
                        // every other code stores status 2 at once, so processIncompleteOrders
                        // will try that order again later.
                        if (isDetached()) {
                            payLogger.log("verify order to server failed and page detached");
                            payLogger.log("start write to DB according to the error code");
                            switch (e.getErrorCode()) {
                                case 303:
                                case 304:
                                case 306:
                                case 309:
                                case 310:
                                case 311:
                                    order.setStatus(3);
                                    break;
                                default:
                                    order.setStatus(2);
                                    break;
                            }
                            DbManager.getInstance().getOrderApi().saveOrder(order);
                            payLogger.log("end write to DB according to the error code");
                            payLogger.end();
                            return;
                        }
                        // Code 311 shows an alert and the failure page, then falls through to the
                        // listed codes, which store status 3, close the log, dismiss the dialog
                        // and clear isPaying; for 303 to 310 no result page is shown.
                        switch (e.getErrorCode()) {
                            case 311:
                                DialogUtil.showAlert(getContext(), 0, R.string.illegal_transaction);
                                showPayResult(PayStatus.FAILURE);
                            case 303:
                            case 304:
                            case 306:
                            case 309:
                            case 310:
                                payLogger.log("start write to DB according to the error code");
                                order.setStatus(3);
                                DbManager.getInstance().getOrderApi().saveOrder(order);
                                payLogger.log("end write to DB according to the error code");
                                payLogger.end();
                                loadingDialog.dismiss();
                                isPaying = false;
                                break;
                            default:
                                // With failCount reset to 0 at the click, the first and second
                                // unlisted failures give 1 and 2 and schedule a retry, and the
                                // third gives 3 and stores status 2.
                                failCount++;
                                if (failCount >= 3) {
                                    payLogger.log("start write to DB according to the error code");
                                    order.setStatus(2);
                                    DbManager.getInstance().getOrderApi().saveOrder(order);
                                    payLogger.log("end write to DB according to the error code");
                                    payLogger.end();
                                    isPaying = false;
                                    // Status 2 keeps the order for processIncompleteOrders, and
                                    // the wait page tells the user that confirmation is still
                                    // pending.
                                    showPayResult(PayStatus.WAIT);
                                    return;
                                }
                                // retry the verification after 5 seconds
                                Observable.timer(5000, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).
                                        subscribe(new io.reactivex.functions.Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) {
                                                // The retry verifies the same Order object again, so
                                                // failCount keeps counting across attempts.
                                                verifyOrder(order);
                                            }
                                        });
                                break;
                        }
                    }
                });
    }

    @Override
    public void onSubClick() {
        // The title bar's secondary button only registers this fragment with TitleBarHelper.
        TitleBarHelper.setOnTitleBarListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view.
        return true;
    }

    /**
     * Outcomes that showPayResult can display; each selects its own icon and message.
     */
    private enum PayStatus {
        SUCCESS,   //支付成功
        FAILURE,   //支付失败
        WAIT       //等待状态
    }
}
