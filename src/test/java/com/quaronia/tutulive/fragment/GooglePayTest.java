/*
 * Walks the recharge screen end to end: a user is signed up against TestBackend and made current
 * in AccountManager, app config is loaded until payment products for type 0 reach the database,
 * and GooglePayFragment is opened inside ContainerActivity. The first tap on a product fails
 * because IabHelper has no purchase result, so no order is kept; after setTestPurchaseResult a
 * second tap stores an order with the purchase token, whose status must not become 3.
 */
package com.quaronia.tutulive.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.TestBackend;
import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.Order;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.pay.IabHelper;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AppConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharge through Google Play: the billing service answers unpaid, so a tap buys nothing; a
 * purchase the test lets through is kept as an order that the backend does not credit until the
 * payment is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    @Test
    public void rechargeStaysUnpaidUntilPaid() throws Exception {
        TestBackend.get();
        TestBackend.initDependencies();
        LoginResult login = TestBackend.call(cb -> UserApi.getInstance().loginMail("erin", PasswordHasher.hash("secret1"), "erin@example.com", "1", "d", cb));
        UserInfo user = new UserInfo();
        user.setLoginId(login.getLoginid());
        user.setAccessToken(login.getAccessToken());
        AccountManager.getInstance().setUserInfo(user);
        AppConfigManager.getInstance().loadAll();
        // The product grid is filled from these stored payments, so the screen is opened only once
        // at least one exists.
        TestBackend.await(() -> !DbManager.getInstance().getConfigApi().getPayments(0).isEmpty());

        Intent intent = new Intent().putExtra("fragment_name", GooglePayFragment.class.getSimpleName());
        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        GridView products = screen.findViewById(R.id.pay_list);
        TestBackend.await(() -> products.getAdapter() != null && products.getAdapter().getCount() > 0);

        // Without a test purchase result the purchase fails, which must show the failed-purchase
        // toast and store no order.
        products.performItemClick(products.getChildAt(0), 0, 0);
        TestBackend.await(() -> screen.getString(R.string.failed_purchase_by_google).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, DbManager.getInstance().getOrderApi().getAllOrders().size());

        IabHelper.setTestPurchaseResult("GPA.1", "purchase-token-1");
        // Runs the main-thread work left from the failed purchase so the grid can be enabled again
        // before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.await(products::isEnabled);
        products.performItemClick(products.getChildAt(0), 0, 0);
        TestBackend.await(() -> DbManager.getInstance().getOrderApi().getAllOrders().size() == 1);
        Order order = DbManager.getInstance().getOrderApi().getAllOrders().get(0);
        assertEquals("purchase-token-1", order.getPurchaseToken());
        // the backend has no confirmed payment for it, so it is not credited (status 3)
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(3, DbManager.getInstance().getOrderApi().getAllOrders().get(0).getStatus());
    }
}
