/*
 * Checks that a letter sent over the letter socket is stored on the receiving side: two users sign
 * up, the reader becomes current in AccountManager and MainActivity is set up for it, while the
 * sender connects as a separate socket.io client with a token from TokenClient. The sender logs in
 * and emits send_letter once connected; the test then waits until the reader's LetterApi holds the
 * letter in the sender's conversation and checks the acknowledgement code, the content and the
 * conversation list.
 */
package com.quaronia.tutulive.letter;

import static org.junit.Assert.assertEquals;

import com.quaronia.tutulive.TestBackend;
import com.quaronia.tutulive.activity.MainActivity;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.LetterMessage;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.api2.TokenClient;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.dlnet.entity.TokenResult;
import com.quaronia.tutulive.util.AccountManager;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Private letters: a letter another user sends reaches the signed-in user's app, which keeps it
 * in that conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateLetterTest {

    @Test
    public void aLetterArrivesInItsConversation() throws Exception {
        TestBackend.get();
        TestBackend.initDependencies();
        LoginResult sender = TestBackend.call(cb -> UserApi.getInstance().loginMail("hana", PasswordHasher.hash("secret1"), "hana@example.com", "1", "d", cb));
        LoginResult reader = TestBackend.call(cb -> UserApi.getInstance().loginMail("ivan", PasswordHasher.hash("secret1"), "ivan@example.com", "1", "d", cb));
        UserInfo user = new UserInfo();
        user.setLoginId(reader.getLoginid());
        user.setAccessToken(reader.getAccessToken());
        AccountManager.getInstance().setUserInfo(user);

        // the reader's app: the main screen opens its letter socket
        Robolectric.buildActivity(MainActivity.class).setup();

        // the sender's app, as another client of the letter socket
        TokenResult token = TestBackend.call(cb -> TokenClient.getInstance().fetchToken(sender.getLoginid(), "messager", "", "1", cb));
        IO.Options options = new IO.Options();
        // forceNew gives this client its own connection instead of sharing one with the app's
        // socket, websocket-only skips polling, and the token travels in the query string.
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        options.query = "token=" + token.getToken();
        Socket socket = IO.socket(ApiConfig.sioServerUrl + "/ios", options);
        AtomicReference<Integer> code = new AtomicReference<>();
        // The server answers with a send_letter event whose code the test expects to be 200.
        socket.on("send_letter", args -> code.set(((JSONObject) args[0]).optInt("code")));
        socket.on(Socket.EVENT_CONNECT, args -> {
            // Both emits run in the connect handler, so they go out only once the socket is up,
            // login before the letter.
            socket.emit("login");
            try {
                socket.emit("send_letter", new JSONObject().put("letterid", "L-1")
                        .put("receiverid", reader.getLoginid()).put("content", "hello Ivan"));
            } catch (org.json.JSONException e) {
                // put throws the checked JSONException, which the listener cannot declare, so it
                // is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        socket.connect();
        try {
            // Waits on the reader's stored messages, the state the app shows, and only then checks
            // the acknowledgement code.
            TestBackend.await(() -> !DbManager.getInstance().getLetterApi()
                    .getMessages(sender.getLoginid(), 10, reader.getLoginid()).isEmpty());
            assertEquals(Integer.valueOf(200), code.get());
            List<LetterMessage> letters = DbManager.getInstance().getLetterApi().getMessages(sender.getLoginid(), 10, reader.getLoginid());
            assertEquals("hello Ivan", letters.get(0).getContent());
            assertEquals(sender.getLoginid(), DbManager.getInstance().getLetterApi()
                    .getUsers(reader.getLoginid()).get(0).getLoginId());
        } finally {
            // Closing in finally ends the sender's connection even when an assertion fails.
            socket.close();
        }
    }
}
