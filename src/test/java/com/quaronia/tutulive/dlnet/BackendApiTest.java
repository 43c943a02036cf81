/*
 * Drives the network layer against TestBackend over HTTP: setUp starts the backend and the app's
 * dependencies, tests sign users up through UserApi, and then call the api2 clients with the
 * tokens they got back. Calls are asynchronous, so each one gets an Outcome subscriber and the
 * test blocks in Outcome.await until a result or an error arrives. The last two tests build OkHttp
 * clients directly to check the common-parameters interceptor and the host fallback configured
 * through ApiConfig.
 */
package com.quaronia.tutulive.dlnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.quaronia.tutulive.TestBackend;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.interceptor.CommonParamsInterceptor;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The network layer against the backend stand-in, through the api2 clients as the app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {

    /** Collects what one call hands its NetSubscriber. */
    static class Outcome<T> extends NetSubscriber<T> {
        /**
         * Both fields are AtomicReferences so a value set on whichever thread delivers the
         * callback is seen by the test thread polling in await; whichever is set first ends the
         * wait.
         */
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<DLNetException> error = new AtomicReference<>();

        @Override
        public void handleResult(T t) {
            result.set(t);
        }

        @Override
        public void handleError(DLNetException exception, ResultCallback callback) {
            error.set(exception);
        }

        Outcome<T> await() throws InterruptedException {
            // Returns this so a test can go straight on to result or error.
            TestBackend.await(() -> result.get() != null || error.get() != null);
            return this;
        }
    }

    @Before
    public void setUp() {
        // get runs before initDependencies so the backend exists when the app's dependencies are
        // set up.
        TestBackend.get();
        TestBackend.initDependencies();
    }

    private static LoginResult signUp(String name, String mail, String password) throws InterruptedException {
        Outcome<LoginResult> signUp = new Outcome<>();
        // The password is hashed with PasswordHasher before it is sent; passing a name makes this
        // the sign-up, while the sign-in below passes null.
        UserApi.getInstance().loginMail(name, PasswordHasher.hash(password), mail, "1", "device", signUp);
        return signUp.await().result.get();
    }

    @Test
    public void signUpSignInAndAProfileUpdateWithTheKeptToken() throws Exception {
        signUp("alice", "alice@example.com", "secret");

        Outcome<LoginResult> signIn = new Outcome<>();
        // The same mail and hash with a null name signs in to the account just created and must
        // hand back a non-empty token.
        UserApi.getInstance().loginMail(null, PasswordHasher.hash("secret"), "alice@example.com", "1", "device", signIn);
        LoginResult login = signIn.await().result.get();
        assertFalse(login.getAccessToken().isEmpty());

        // the app keeps the signed-in user and its token in the local database
        UserInfo user = new UserInfo();
        user.setLoginId(login.getLoginid());
        user.setAccessToken(login.getAccessToken());
        DbManager.getInstance().getUserApi().saveUserInfo(user);
        // The token for the update is read back from the database rather than taken from login, so
        // the saved token is the one that must work.
        String token = DbManager.getInstance().getUserApi().getUserInfo().getAccessToken();

        Map<String, String> fields = new HashMap<>();
        fields.put("signature", "hello there");
        Outcome<UserResult> update = new Outcome<>();
        UserClient.getInstance().updateUser(token, fields, update);
        // Only waits for the update to finish so showUser below sees the new signature; the
        // update's own result is not checked.
        update.await();

        Outcome<UserResult> shown = new Outcome<>();
        UserClient.getInstance().showUser(token, login.getLoginid(), shown);
        assertEquals("hello there", shown.await().result.get().getSignature());
    }

    @Test
    public void aNon200ReturnCodeReachesTheSubscriberAsDLNetException() throws Exception {
        signUp("bob", "bob@example.com", "right");
        Outcome<LoginResult> wrong = new Outcome<>();
        // A wrong password hash for an existing account must produce an error whose code is
        // neither 200 nor 0.
        UserApi.getInstance().loginMail(null, PasswordHasher.hash("wrong"), "bob@example.com", "1", "device", wrong);
        DLNetException error = wrong.await().error.get();
        assertTrue(error.getErrorCode() != 200);
        assertTrue(error.getErrorCode() != 0);
    }

    @Test
    public void followersArePagedTwentyAtATime() throws Exception {
        LoginResult star = signUp("star", "star@example.com", "pw");
        // 21 fans follow the star, one more than a page, so page 1 holds 20 and page 2 the one
        // left over, while page 1 reports the total of 21.
        for (int i = 0; i < 21; i++) {
            LoginResult fan = signUp("fan" + i, "fan" + i + "@example.com", "pw");
            Outcome<NetResult> follow = new Outcome<>();
            // Each follow uses the fan's own token and is awaited before the next, so all 21 exist
            // before the first fetch.
            UserClient.getInstance().setFollow(fan.getAccessToken(), fan.getLoginid(), star.getLoginid(), true, follow);
            follow.await();
        }
        Outcome<DataList<UserResult>> first = new Outcome<>();
        // Pages are numbered from 1.
        UserClient.getInstance().fetchFollowers(star.getAccessToken(), star.getLoginid(), 1, first);
        assertEquals(20, first.await().result.get().getContent().size());
        assertEquals(21, first.result.get().getTotal());

        Outcome<DataList<UserResult>> second = new Outcome<>();
        UserClient.getInstance().fetchFollowers(star.getAccessToken(), star.getLoginid(), 2, second);
        assertEquals(1, second.await().result.get().getContent().size());
    }

    @Test
    public void formPostsCarryTheCommonParameters() throws Exception {
        // The country code stored in preferences is expected to appear in the body as the cc
        // parameter.
        DLPreference.getInstance().put(DLPreference.PrefID.PREF_COUNTRY_CODE, "JP");
        AtomicReference<String> body = new AtomicReference<>();
        // Interceptors run in the order added, so the second one sees the body after
        // CommonParamsInterceptor has rewritten it and copies it out through an okio Buffer before
        // passing the request on.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(chain -> {
                    Buffer buffer = new Buffer();
                    chain.request().body().writeTo(buffer);
                    body.set(buffer.readUtf8());
                    return chain.proceed(chain.request());
                })
                .build();
        Request post = new Request.Builder().url(TestBackend.get().baseUrl() + "api/v3/user/maillogin")
                .post(new FormBody.Builder().add("email", "x@example.com").build()).build();
        try (Response response = client.newCall(post).execute()) {
            assertEquals(200, response.code());
        }
        // The original email field stays first, URL-encoded, and the common parameters follow
        // after an ampersand.
        assertTrue(body.get().startsWith("email=x%40example.com&"));
        assertTrue(body.get().contains("cc=JP"));
    }

    @Test
    public void requestsFallBackToTheNextHostWhenOneIsDown() throws Exception {
        // Binding port 0 picks a free port and closing the socket leaves nothing listening there,
        // so connections to it fail.
        int deadPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        ApiConfig.hostCache.put("127.0.0.1", Collections.singletonList("127.0.0.1:" + TestBackend.get().port()));
        try {
            OkHttpClient client = ApiConfig.createOkHttpBuilder().build();
            Request request = new Request.Builder()
                    .url("http://127.0.0.1:" + deadPort + "/api/v3/gift/list").build();
            try (Response response = client.newCall(request).execute()) {
                assertEquals(200, response.code());
                // The response's request carries the backend port, showing the call went to the
                // fallback host rather than the original URL.
                assertEquals(TestBackend.get().port(), response.request().url().port());
            }
        } finally {
            // Cleared in finally so the fallback entry cannot leak into other tests through the
            // static cache.
            ApiConfig.hostCache.evictAll();
        }
    }
}
