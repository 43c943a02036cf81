/*
 * Tests the room socket from a viewer's side: a host and a viewer sign up, the host creates a
 * live, and each gets a room token from TokenClient for its role and that live id. The host joins
 * with a plain socket.io client, and the viewer uses SocketManager, whose events arrive on the
 * default EventBus and are collected by RoomListener. The test steps through connect, sendEnter
 * and a host chat line, waiting for the matching event after each, then checks the chat text and
 * sender.
 */
package com.quaronia.tutulive.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quaronia.tutulive.TestBackend;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.api2.TokenClient;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.dlnet.entity.TokenResult;
import com.quaronia.tutulive.entity.IM;
import com.quaronia.tutulive.event.SocketEvent;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The room socket as a viewer's app uses it: it joins the live's room and shows a chat line that
 * another member of the room sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    /** What the room screen hears from the socket. */
    public static class RoomListener {
        /**
         * Fields are atomic so that values set on the EventBus delivery thread are seen by the
         * polling test; the flags start false so await has something to wait for.
         */
        final AtomicReference<IM> chat = new AtomicReference<>();
        final AtomicReference<Boolean> connected = new AtomicReference<>(false);
        final AtomicReference<Boolean> entered = new AtomicReference<>(false);

        @Subscribe
        public void onSocketEvent(SocketEvent event) {
            // Events are told apart by name; a chat event carries its IM as data, while the other
            // two only flip their flags.
            if ("socket_chat_send".equals(event.getName())) {
                chat.set((IM) event.getData());
            } else if ("socket_connect_success".equals(event.getName())) {
                connected.set(true);
            } else if ("socket_audience_enter".equals(event.getName())) {
                entered.set(true);
            }
        }
    }

    @Test
    public void aViewerJoinsTheRoomAndReceivesAnotherMembersChat() throws Exception {
        TestBackend.get();
        TestBackend.initDependencies();
        LoginResult host = TestBackend.call(cb -> UserApi.getInstance().loginMail("host", PasswordHasher.hash("pw"), "host@example.com", "1", "d", cb));
        LoginResult viewer = TestBackend.call(cb -> UserApi.getInstance().loginMail("viewer", PasswordHasher.hash("pw"), "viewer@example.com", "1", "d", cb));
        LiveResult live = TestBackend.call(cb -> LiveApi.getInstance().createLive(host.getAccessToken(), "My live", "1", "1.0", "15", 0, "", cb));
        TokenResult hostToken = TestBackend.call(cb -> TokenClient.getInstance().fetchToken(host.getLoginid(), "host", live.getLiveid(), "1", cb));
        TokenResult viewerToken = TestBackend.call(cb -> TokenClient.getInstance().fetchToken(viewer.getLoginid(), "audience", live.getLiveid(), "1", cb));

        // the host's app, as another client in the room
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        options.query = "token=" + hostToken.getToken();
        Socket hostSocket = IO.socket(ApiConfig.sioServerUrl + "/ios", options);
        AtomicReference<Boolean> hostIn = new AtomicReference<>(false);
        // The host counts as in the room once the server answers its enter with success, and the
        // viewer starts only after that, so the host's chat has a room to reach.
        hostSocket.on("success", args -> hostIn.set(true));
        hostSocket.on(Socket.EVENT_CONNECT, args -> hostSocket.emit("enter"));
        hostSocket.connect();
        TestBackend.await(hostIn::get);

        RoomListener room = new RoomListener();
        EventBus.getDefault().register(room);
        try {
            // SocketManager is given an Activity built by Robolectric.
            SocketManager viewerSocket = new SocketManager(Robolectric.setupActivity(Activity.class));
            // Each step waits for its event before the next: enter is sent only after the
            // connection is reported, and the chat only after the entry is seen.
            viewerSocket.connect(viewerToken.getToken(), null);
            TestBackend.await(room.connected::get);
            viewerSocket.sendEnter();
            TestBackend.await(room.entered::get);

            // The chat goes out from the host's socket and must reach the viewer as a
            // socket_chat_send event carrying the host's login id.
            hostSocket.emit("im", new JSONObject().put("content", "welcome to my live"));
            TestBackend.await(() -> room.chat.get() != null);
            assertEquals("welcome to my live", room.chat.get().getContent());
            assertEquals(host.getLoginid(), room.chat.get().getLoginid());
            viewerSocket.close();
        } finally {
            // Unregistered in finally so the listener does not outlive the test on the shared
            // default bus.
            EventBus.getDefault().unregister(room);
            hostSocket.close();
        }
    }
}
