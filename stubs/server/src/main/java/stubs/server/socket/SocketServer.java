// Part of the backend stand-in for the app's socket.io server (util/SocketManager talks to it).
package stubs.server.socket;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's socket.io server, in memory: namespace /ios, Engine.IO 3 (socket.io-client 1.0.0).
 * A socket is known by the token query parameter that the accessToken endpoint issued; the lookup
 * turns it into a user id, and an unknown token is refused at the handshake. Room sockets enter
 * with enter or livehouse_enter and then get the room's chat, gifts, likes, arrivals, stickers,
 * red packets, audio line and RTC traffic; the app-wide messager socket sends login and carries
 * letters. Replies use the same event name as the request and carry a code (200 done, 400
 * refused), as util/SocketManager tells them apart from the room broadcasts.
 */
public class SocketServer {

    private static final Logger LOG = LoggerFactory.getLogger(SocketServer.class);

    /** Audience entries per current / audience_page answer. */
    static final int PAGE_SIZE = 20;
    /** How long a host's socket may be away before the room is told the host is gone. */
    static final long HOST_GRACE_MS = 30_000L;
    /** Seconds a user red packet can be robbed after its countdown, when the backend does not say. */
    static final long RED_PACKET_AVAILABLE_SECONDS = 60;

    /** live_status values: 1 lets the audience in; anything but 1 and 41 reads as host gone. */
    private static final int LIVE_OPEN = 1;
    private static final int LIVE_ENDED = 0;
    /** heartbeat status values: 2 makes the host's app end the live. */
    private static final int HEARTBEAT_OK = 1;
    private static final int HEARTBEAT_ENDED = 2;

    private final int requestedPort;
    private final Function<String, String> tokenToUserId;
    private final SocketBackend backend;

    /** Guards all state below; every event runs under it. */
    private final Object lock = new Object();
    private final Map<UUID, Session> sessions = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    /** Letters for users with no messager socket, handed over on their next login. */
    private final Map<String, List<Map<String, Object>>> pendingLetters = new HashMap<>();

    private SocketIOServer server;
    private SocketIONamespace namespace;
    private ScheduledExecutorService timer;
    private int port;

    /**
     * A server with no other backend: rooms are not told apart, and nothing can be paid for.
     *
     * @param port          the port to listen on, or 0 to pick a free one
     * @param tokenToUserId the user id for an access token, or null when the token is unknown
     */
    public SocketServer(int port, Function<String, String> tokenToUserId) {
        this(port, tokenToUserId, new SocketBackend() {
        });
    }

    /**
     * @param backend where lives, roles, profiles, wallets, gifts and the blacklist come from
     */
    public SocketServer(int port, Function<String, String> tokenToUserId, SocketBackend backend) {
        this.requestedPort = port;
        this.tokenToUserId = tokenToUserId;
        this.backend = backend;
    }

    public void start() {
        port = requestedPort != 0 ? requestedPort : freePort();
        Configuration config = new Configuration();
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        config.setAuthorizationListener(data -> userIdOf(data.getSingleUrlParam("token")) != null);

        server = new SocketIOServer(config);
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "socket-server-timer");
            t.setDaemon(true);
            return t;
        });
        namespace = server.addNamespace("/ios");
        namespace.addConnectListener(client -> {
            synchronized (lock) {
                String token = client.getHandshakeData().getSingleUrlParam("token");
                String userId = userIdOf(token);
                if (userId == null) {
                    client.disconnect();
                    return;
                }
                String liveId = backend.socketLiveId(token);
                Session s = new Session(client, userId, backend.socketRole(token),
                        liveId == null ? "" : liveId);
                sessions.put(client.getSessionId(), s);
                LOG.info("connect user {} role {} live {}", userId, s.role, s.liveId);
            }
        });
        namespace.addDisconnectListener(client -> {
            synchronized (lock) {
                Session s = sessions.remove(client.getSessionId());
                if (s != null) {
                    leave(s, true);
                    LOG.info("disconnect user {}", s.userId);
                }
            }
        });
        registerEvents();
        server.start();
        LOG.info("socket.io server on port {}", port);
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        synchronized (lock) {
            sessions.clear();
            rooms.clear();
            pendingLetters.clear();
        }
    }

    public int port() {
        return port;
    }

    private interface Handler {
        void handle(Session s, Map<String, Object> data);
    }

    private void on(String event, Handler handler) {
        namespace.addEventListener(event, Object.class, (client, data, ack) -> {
            synchronized (lock) {
                Session s = sessions.get(client.getSessionId());
                if (s == null) {
                    return;
                }
                try {
                    handler.handle(s, asMap(data));
                } catch (RuntimeException e) {
                    LOG.error("event " + event + " from " + s.userId, e);
                }
            }
        });
    }

    /**
     * Handlers that need the room run only for a socket that entered it.
     */
    private void onInRoom(String event, RoomHandler handler) {
        on(event, (s, data) -> {
            Room room = rooms.get(s.liveId);
            if (!s.entered || room == null) {
                return;
            }
            handler.handle(s, room, data);
        });
    }

    private interface RoomHandler {
        void handle(Session s, Room room, Map<String, Object> data);
    }

    private void registerEvents() {
        // Entering and leaving
        on("enter", (s, data) -> enter(s, false));
        on("livehouse_enter", (s, data) -> enter(s, true));
        onInRoom("exit_live", (s, room, data) -> endLive(s, room, "hostisgone"));
        onInRoom("livehouse_exit", (s, room, data) -> leaveLiveHouse(s, room));
        onInRoom("heartbeat", this::heartbeat);
        onInRoom("audience_page", (s, room, data) ->
                s.send("audience_page", map("current", page(room, intOf(data, "pageNum", 1)))));

        // Room talk
        onInRoom("im", this::im);
        onInRoom("bullet_curtain", this::bullet);
        onInRoom("gift", this::gift);
        onInRoom("zan", (s, room, data) -> {
            backend.liveZan(room.liveId);
            room.broadcast("zan", who(s.userId));
        });
        onInRoom("share", (s, room, data) -> room.broadcast("share", who(s.userId)));
        onInRoom("follow", this::follow);
        onInRoom("io", this::commonIo);
        onInRoom("mute", this::mute);

        // Host stickers
        onInRoom("sticker_add", this::stickerAdd);
        onInRoom("sticker_remove", this::stickerRemove);

        // Red packets and votes
        onInRoom("send_user_redpacket", this::sendUserRedPacket);
        // Red packet rain and PK votes are started by the operators' side, which this stand-in
        // does not have, so there is never one open to rob or vote in.
        onInRoom("rob_redpacket", (s, room, data) -> s.send("rob_redpacket", map("code", 400)));
        onInRoom("vote", (s, room, data) -> s.send("vote", map("code", 400,
                "err_msg", "No vote is open", "playerid", strOf(data, "playerid"))));

        // Audio line
        onInRoom("audio_connect", this::audioConnect);
        onInRoom("audio_response", this::audioResponse);
        onInRoom("audio_disconnect", (s, room, data) -> freeAudioLine(room, s.userId));
        // The host's answers to audio/TV requests from the operators' side: nothing to pass on.
        for (String event : new String[]{"audio_on", "audio_off", "tv_on", "tv_off"}) {
            on(event, (s, data) -> LOG.info("{} from {}: {}", event, s.userId, data));
        }

        // RTC links between host and one audience member
        onInRoom("request_rtc", this::requestRtc);
        onInRoom("response_rtc", this::responseRtc);
        onInRoom("exit_rtc", this::exitRtc);
        onInRoom("rtc_success", (s, room, data) -> {
            room.rtcUserId = s.userId;
            room.broadcast("rtc_success", rtcStatus(s.userId, 1, intOf(data, "type", 0)));
        });
        onInRoom("rtc_disconnect", this::rtcDisconnect);

        // Messager socket
        on("login", this::login);
        on("send_letter", this::sendLetter);
        // Answer to a "pi" ping; this server sends none.
        on("po", (s, data) -> {
        });
    }

    // ---- entering and leaving -------------------------------------------------------------

    /**
     * The host's socket gets "success" (live_status 1 for livehouse_enter), an audience socket
     * live_status 1, or live_status 0 when the live has ended. Both then get the audience list
     * (current) and the open user red packets; the audience also gets the host's stickers, and
     * the room learns of the arrival.
     */
    private void enter(Session s, boolean liveHouse) {
        Room room = rooms.computeIfAbsent(s.liveId, Room::new);
        if (s.entered) {
            return;
        }
        Map<String, Object> profile = profile(s.userId);
        if (s.isHostRole()) {
            if (room.host != null && room.host != s) {
                // A newer socket of the host replaces the old one.
                room.members.remove(room.host);
                room.host.entered = false;
            }
            if (room.hostGone != null) {
                room.hostGone.cancel(false);
                room.hostGone = null;
            }
            if (room.ended || room.startedAt == 0) {
                room.ended = false;
                room.startedAt = System.currentTimeMillis();
            }
            room.host = s;
            room.hostId = s.userId;
            room.members.add(s);
            s.entered = true;
            if (liveHouse) {
                s.send("live_status", map("status", LIVE_OPEN, "is_signed", intOf(profile, "is_signed", 0)));
            } else {
                s.send("success", map("liveid", room.liveId));
            }
            s.send("current", current(room, s.userId));
            s.send("user_redpacket_status", openUserRedPackets(room));
            return;
        }

        if (room.ended) {
            s.send("live_status", map("status", LIVE_ENDED));
            return;
        }
        boolean arriving = !room.hasOtherSocket(s.userId, s);
        room.members.add(s);
        s.entered = true;
        s.send("live_status", map("status", LIVE_OPEN, "is_signed", intOf(profile, "is_signed", 0)));
        s.send("current", current(room, s.userId));
        s.send("sticker_status", new ArrayList<>(room.stickers.values()));
        s.send("user_redpacket_status", openUserRedPackets(room));
        if (arriving) {
            backend.liveAudience(room.liveId, 1);
            room.broadcast("audience", audienceNotice(room, s.userId, "enter"));
        }
    }

    /**
     * A socket leaves its room (closed, or the host left). When it was the user's last socket
     * there, the room hears "leave" and the user's audio line and RTC link end. When the host's
     * socket closes without exit_live, the room is told the host is gone only if it does not come
     * back within HOST_GRACE_MS.
     */
    private void leave(Session s, boolean closed) {
        Room room = rooms.get(s.liveId);
        boolean wasMember = room != null && room.members.remove(s);
        s.entered = false;
        if (!wasMember) {
            return;
        }
        if (s == room.host) {
            room.host = null;
            if (closed && !room.ended && timer != null && !timer.isShutdown()) {
                room.hostGone = timer.schedule(() -> hostGone(room), HOST_GRACE_MS, TimeUnit.MILLISECONDS);
            }
        } else if (!room.hasOtherSocket(s.userId, null)) {
            endUserLinks(room, s.userId);
            backend.liveAudience(room.liveId, -1);
            room.broadcast("audience", audienceNotice(room, s.userId, "leave"));
        }
        if (room.members.isEmpty() && room.hostId == null) {
            rooms.remove(room.liveId);
        }
    }

    private void hostGone(Room room) {
        synchronized (lock) {
            if (room.host != null || room.ended) {
                return;
            }
            room.hostGone = null;
            closeRoom(room);
            room.broadcast("hostisgone", map("liveid", room.liveId));
        }
    }

    /**
     * The host ends the live: everyone else hears the given event and later arrivals get
     * live_status 0.
     */
    private void endLive(Session s, Room room, String notice) {
        if (s != room.host) {
            return;
        }
        room.members.remove(s);
        room.host = null;
        s.entered = false;
        closeRoom(room);
        room.broadcast(notice, map("liveid", room.liveId));
    }

    /**
     * In a live house the host leaves, but the house stays open for its other hosts; its
     * audience hears livehouse_exit and switches host.
     */
    private void leaveLiveHouse(Session s, Room room) {
        if (s != room.host) {
            return;
        }
        room.members.remove(s);
        room.host = null;
        s.entered = false;
        room.broadcast("livehouse_exit", map("liveid", room.liveId));
    }

    private void closeRoom(Room room) {
        room.ended = true;
        if (room.hostGone != null) {
            room.hostGone.cancel(false);
            room.hostGone = null;
        }
        room.stickers.clear();
        room.userRedPackets.clear();
        room.audioLineUserId = null;
        room.rtcRequests.clear();
        room.rtcUserId = null;
    }

    /**
     * Answers the host's heartbeat with its own heartTime, the live's running time in seconds
     * and status 2 once the live has ended.
     */
    private void heartbeat(Session s, Room room, Map<String, Object> data) {
        long seconds = room.startedAt == 0 ? 0 : (System.currentTimeMillis() - room.startedAt) / 1000L;
        s.send("heartbeat", map("heartTime", longOf(data, "heartTime", 0),
                "interval_val", seconds,
                "status", room.ended ? HEARTBEAT_ENDED : HEARTBEAT_OK));
    }

    // ---- room talk ------------------------------------------------------------------------

    private void im(Session s, Room room, Map<String, Object> data) {
        String content = strOf(data, "content");
        if (content.isEmpty() || room.muted.contains(s.userId)) {
            return;
        }
        Map<String, Object> im = who(s.userId);
        im.put("content", content);
        room.broadcast("im", im);
    }

    /**
     * The backend charges the barrage line. The sender gets code 200 with the balance left (or 400
     * with the reason), and the room gets the line.
     */
    private void bullet(Session s, Room room, Map<String, Object> data) {
        String content = strOf(data, "content");
        if (content.isEmpty()) {
            return;
        }
        if (room.muted.contains(s.userId)) {
            s.send("bullet_curtain", map("code", 400, "err_code", 1, "err_msg", "You are muted",
                    "diamonds", 0, "ir", 0));
            return;
        }
        Map<String, Object> paid = backend.sendBullet(s.userId, room.liveId);
        if (intOf(paid, "code", 400) != 200) {
            s.send("bullet_curtain", map("code", 400, "err_code", intOf(paid, "err_code", 1),
                    "err_msg", errorOf(paid), "diamonds", longOf(paid, "diamonds", 0), "ir", 0));
            return;
        }
        s.send("bullet_curtain", map("code", 200, "err_code", 0, "err_msg", "",
                "diamonds", longOf(paid, "diamonds", 0), "ir", 0));
        Map<String, Object> bullet = who(s.userId);
        bullet.put("content", content);
        room.broadcast("bullet_curtain", bullet);
    }

    /**
     * The backend moves the price of num gifts from the sender's diamonds to the host. The sender
     * gets code 200 with the balance left and the host's coins, or 400; the room gets the gift with
     * the host's coins.
     */
    private void gift(Session s, Room room, Map<String, Object> data) {
        String giftCode = strOf(data, "code");
        int num = Math.max(1, intOf(data, "num", 1));
        String hostId = strOf(data, "hostid");
        if (hostId.isEmpty()) {
            hostId = room.hostId;
        }
        Map<String, Object> paid = hostId == null || hostId.equals(s.userId)
                ? map("code", 400, "err_code", 1, "err_message", "No host to send to")
                : backend.sendGift(s.userId, hostId, room.liveId, giftCode, num);
        if (intOf(paid, "code", 400) != 200) {
            s.send("gift", map("code", 400, "err_code", intOf(paid, "err_code", 1),
                    "err_message", errorOf(paid), "diamonds", longOf(paid, "diamonds", 0),
                    "host_coins", 0, "ir", 0));
            return;
        }
        long hostCoins = longOf(paid, "host_coins", 0);
        s.send("gift", map("code", 200, "err_code", 0, "err_message", "",
                "diamonds", longOf(paid, "diamonds", 0), "host_coins", hostCoins, "ir", 0));
        Map<String, Object> gift = who(s.userId);
        gift.put("giftcode", giftCode);
        gift.put("num", num);
        gift.put("continuous", intOf(data, "continuous", 0));
        gift.put("coins", hostCoins);
        room.broadcast("gift", gift);
    }

    private void follow(Session s, Room room, Map<String, Object> data) {
        String hostId = strOf(data, "hostid");
        if (hostId.isEmpty() || hostId.equals(s.userId)) {
            return;
        }
        if (hostId.equals(room.hostId)) {
            room.followers.add(s.userId);
        }
        room.broadcast("follow", who(s.userId));
    }

    /**
     * Emoticons (type 1) and other common messages go to the room with the sender's name.
     */
    private void commonIo(Session s, Room room, Map<String, Object> data) {
        int type = intOf(data, "type", 0);
        if (type == 0) {
            return;
        }
        Map<String, Object> io = who(s.userId);
        io.remove("ir");
        io.put("type", type);
        io.put("content", strOf(data, "content"));
        io.put("is_robot", 0);
        room.broadcast("io", io);
    }

    /**
     * The host (or a user whose profile says is_police 1) mutes someone for the rest of the live;
     * the room hears who.
     */
    private void mute(Session s, Room room, Map<String, Object> data) {
        String target = strOf(data, "loginid");
        boolean police = intOf(profile(s.userId), "is_police", 0) == 1;
        if (target.isEmpty() || target.equals(s.userId) || !(s == room.host || police)) {
            return;
        }
        room.muted.add(target);
        room.broadcast("mute", who(target));
    }

    // ---- stickers -------------------------------------------------------------------------

    private void stickerAdd(Session s, Room room, Map<String, Object> data) {
        if (s != room.host) {
            return;
        }
        room.stickers.put(longOf(data, "ts", 0), new LinkedHashMap<>(data));
        room.broadcastExcept(s, "sticker_add", data);
    }

    private void stickerRemove(Session s, Room room, Map<String, Object> data) {
        if (s != room.host) {
            return;
        }
        room.stickers.remove(longOf(data, "ts", 0));
        room.broadcastExcept(s, "sticker_remove", data);
    }

    // ---- user red packets -----------------------------------------------------------------

    /**
     * The backend takes amount diamonds for num shares that can be robbed (over HTTP) once
     * expire_time seconds have passed. The sender gets user_redpacket with the balance left, the
     * room gets the packet.
     */
    private void sendUserRedPacket(Session s, Room room, Map<String, Object> data) {
        Map<String, Object> paid = backend.sendUserRedPacket(s.userId, room.liveId,
                longOf(data, "amount", 0), intOf(data, "num", 0), longOf(data, "expire_time", 0));
        if (intOf(paid, "code", 400) != 200) {
            s.send("user_redpacket", map("code", 400, "diamonds", longOf(paid, "diamonds", 0)));
            return;
        }
        Map<String, Object> packet = who(s.userId);
        packet.putAll(paid);
        for (String key : new String[]{"code", "diamonds", "err_code", "err_message", "err_msg"}) {
            packet.remove(key);
        }
        packet.putIfAbsent("liveid", room.liveId);
        packet.putIfAbsent("start_at", System.currentTimeMillis());
        packet.putIfAbsent("expire_time", longOf(data, "expire_time", 0));
        packet.putIfAbsent("available_time", RED_PACKET_AVAILABLE_SECONDS);
        room.userRedPackets.add(packet);
        s.send("user_redpacket", map("code", 200, "diamonds", longOf(paid, "diamonds", 0)));
        room.broadcast("send_user_redpacket", packet);
    }

    private List<Map<String, Object>> openUserRedPackets(Room room) {
        long now = System.currentTimeMillis();
        room.userRedPackets.removeIf(p -> longOf(p, "start_at", 0)
                + (longOf(p, "expire_time", 0) + longOf(p, "available_time", 0)) * 1000L < now);
        return new ArrayList<>(room.userRedPackets);
    }

    // ---- audio line -----------------------------------------------------------------------

    /**
     * One audience member at a time may push audio: the requester gets audio_response accept 200
     * when the line is free (400 when taken), and the room gets the pull stream.
     */
    private void audioConnect(Session s, Room room, Map<String, Object> data) {
        if (room.audioLineUserId != null && !room.audioLineUserId.equals(s.userId)) {
            s.send("audio_response", map("accept", 400));
            return;
        }
        room.audioLineUserId = s.userId;
        s.send("audio_response", map("accept", 200));
        room.broadcast("audio_connect", map("loginid", s.userId,
                "andr_pull_stream", strOf(data, "andr_pull_stream"), "liveid", room.liveId));
    }

    /**
     * The host's own answer to a user's audio request, passed on to that user.
     */
    private void audioResponse(Session s, Room room, Map<String, Object> data) {
        String target = strOf(data, "loginid");
        if (s != room.host || target.isEmpty()) {
            return;
        }
        int accept = intOf(data, "accept", 400);
        if (accept != 200 && target.equals(room.audioLineUserId)) {
            freeAudioLine(room, target);
        }
        room.sendToUser(target, "audio_response", map("accept", accept));
    }

    private void freeAudioLine(Room room, String userId) {
        if (userId.equals(room.audioLineUserId)) {
            room.audioLineUserId = null;
            room.broadcast("audio_disconnect", map("liveid", room.liveId));
        }
    }

    // ---- RTC ------------------------------------------------------------------------------

    /**
     * An audience member asks the host for a link; the request (repeated by the app every 20 s
     * with the same token) goes to the host. With no host in the room it is refused at once.
     */
    private void requestRtc(Session s, Room room, Map<String, Object> data) {
        String token = strOf(data, "token");
        if (room.host == null || token.isEmpty()) {
            s.send("response_rtc", map("code", 400));
            return;
        }
        room.rtcRequests.put(token, s.userId);
        Map<String, Object> profile = profile(s.userId);
        room.host.send("request_rtc", map("loginid", s.userId,
                "audience_info", nameOf(s.userId, profile),
                "avatar", strOf(profile, "avatar"),
                "type", intOf(data, "type", 0),
                "token", token));
    }

    /**
     * The host's answer goes to the requester with the host's name and avatar, and on 200 the RTC
     * room to join and a token for it.
     */
    private void responseRtc(Session s, Room room, Map<String, Object> data) {
        String target = strOf(data, "loginid");
        if (s != room.host || target.isEmpty()) {
            return;
        }
        int code = intOf(data, "code", 400);
        if (code == 200) {
            room.rtcUserId = target;
        } else {
            room.dropRtcRequests(target);
        }
        Map<String, Object> host = profile(s.userId);
        room.sendToUser(target, "response_rtc", map("code", code,
                "avatar", strOf(host, "avatar"),
                "host_info", nameOf(s.userId, host),
                "room_name", strOf(data, "room_name"),
                "room_token", code == 200 ? UUID.randomUUID().toString() : ""));
    }

    /**
     * Either side ends a link; the other side gets exit_rtc with the link's token.
     */
    private void exitRtc(Session s, Room room, Map<String, Object> data) {
        String token = strOf(data, "token");
        String requester = room.rtcRequests.remove(token);
        if (s == room.host) {
            if (requester != null) {
                room.sendToUser(requester, "exit_rtc", map("loginid", s.userId, "token", token));
                if (requester.equals(room.rtcUserId)) {
                    room.rtcUserId = null;
                }
            }
            return;
        }
        if (s.userId.equals(room.rtcUserId)) {
            room.rtcUserId = null;
        }
        if (room.host != null) {
            room.host.send("exit_rtc", map("loginid", s.userId, "token", token));
        }
    }

    /**
     * The link's media went down; the room hears whose link it was.
     */
    private void rtcDisconnect(Session s, Room room, Map<String, Object> data) {
        String linked = s == room.host && room.rtcUserId != null ? room.rtcUserId : s.userId;
        if (linked.equals(room.rtcUserId)) {
            room.rtcUserId = null;
        }
        room.broadcast("rtc_disconnect", rtcStatus(linked, 0, 0));
    }

    private Map<String, Object> rtcStatus(String userId, int status, int type) {
        Map<String, Object> m = who(userId);
        m.put("status", status);
        m.put("type", type);
        return m;
    }

    /**
     * A user's last socket left the room: the audio line and any RTC link or request end.
     */
    private void endUserLinks(Room room, String userId) {
        freeAudioLine(room, userId);
        for (String token : room.dropRtcRequests(userId)) {
            if (room.host != null) {
                room.host.send("exit_rtc", map("loginid", userId, "token", token));
            }
        }
        if (userId.equals(room.rtcUserId)) {
            room.rtcUserId = null;
            room.broadcast("rtc_disconnect", rtcStatus(userId, 0, 0));
        }
    }

    // ---- letters --------------------------------------------------------------------------

    private void login(Session s, Map<String, Object> data) {
        s.messager = true;
        Map<String, Object> status = backend.messageStatus(s.userId);
        if (status != null) {
            s.send("message_status", status);
        }
        List<Map<String, Object>> waiting = pendingLetters.remove(s.userId);
        if (waiting != null) {
            for (Map<String, Object> letter : waiting) {
                s.send("new_letter", letter);
            }
        }
    }

    /**
     * The sender gets send_letter with the letterid and code 200 (sent), 400 (not sent), 401 (the
     * sender has blocked the receiver) or 402 (the receiver has blocked the sender). A sent letter
     * goes to the receiver's messager sockets as new_letter, or waits for the receiver's next
     * login.
     */
    private void sendLetter(Session s, Map<String, Object> data) {
        String letterId = strOf(data, "letterid");
        String receiverId = strOf(data, "receiverid");
        String content = strOf(data, "content");
        if (letterId.isEmpty()) {
            return;
        }
        int code = 200;
        if (receiverId.isEmpty() || content.isEmpty() || receiverId.equals(s.userId)) {
            code = 400;
        } else if (backend.isBlocked(s.userId, receiverId)) {
            code = 401;
        } else if (backend.isBlocked(receiverId, s.userId)) {
            code = 402;
        } else if (!backend.addLetter(s.userId, receiverId, letterId, content)) {
            code = 400;
        }
        if (code == 200) {
            Map<String, Object> sender = profile(s.userId);
            Map<String, Object> letter = map("letterid", letterId, "senderid", s.userId,
                    "receiverid", receiverId, "content", content,
                    "create_at", System.currentTimeMillis(), "type", 0, "status", 1,
                    "loginname", nameOf(s.userId, sender), "avatar", strOf(sender, "avatar"),
                    "level", intOf(sender, "level", 0), "sex", intOf(sender, "sex", 0));
            boolean delivered = false;
            for (Session r : sessions.values()) {
                if (r.messager && r.userId.equals(receiverId)) {
                    r.send("new_letter", letter);
                    delivered = true;
                }
            }
            if (!delivered) {
                pendingLetters.computeIfAbsent(receiverId, k -> new ArrayList<>()).add(letter);
            }
        }
        s.send("send_letter", map("code", code, "letterid", letterId));
    }

    // ---- audience lists -------------------------------------------------------------------

    private Map<String, Object> current(Room room, String viewerId) {
        boolean follows = room.followers.contains(viewerId)
                || room.hostId != null && backend.isFollowing(viewerId, room.hostId);
        return map("total", room.audienceIds().size(),
                "isFollow", follows ? 1 : 0,
                "isMuted", room.muted.contains(viewerId) ? 1 : 0,
                "current", page(room, 1));
    }

    /**
     * Page pageNum (from 1) of the audience, PAGE_SIZE a page; an empty list past the end.
     */
    private List<Map<String, Object>> page(Room room, int pageNum) {
        List<String> ids = room.audienceIds();
        List<Map<String, Object>> page = new ArrayList<>();
        int from = Math.max(0, (pageNum - 1) * PAGE_SIZE);
        for (int i = from; i < ids.size() && i < from + PAGE_SIZE; i++) {
            Map<String, Object> p = profile(ids.get(i));
            page.add(map("loginid", ids.get(i), "avatar", strOf(p, "avatar"),
                    "num_exp", intOf(p, "num_exp", 0), "action", "enter", "ir", 0,
                    "is_signed", intOf(p, "is_signed", 0), "vip", strOf(p, "vip"),
                    "rank", intOf(p, "rank", 0)));
        }
        return page;
    }

    private Map<String, Object> audienceNotice(Room room, String userId, String action) {
        Map<String, Object> p = profile(userId);
        Map<String, Object> m = who(userId);
        m.put("action", action);
        m.put("num_audience", room.audienceIds().size());
        m.put("num_exp", intOf(p, "num_exp", 0));
        m.put("is_signed", intOf(p, "is_signed", 0));
        m.put("vip", strOf(p, "vip"));
        m.put("rank", intOf(p, "rank", 0));
        return m;
    }

    // ---- helpers --------------------------------------------------------------------------

    private String userIdOf(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        return tokenToUserId.apply(token);
    }

    private Map<String, Object> profile(String userId) {
        Map<String, Object> p = backend.userProfile(userId);
        return p == null ? Collections.emptyMap() : p;
    }

    /**
     * The sender fields most room events carry: loginid, loginname, avatar, level and ir (robot
     * flag, always 0 here).
     */
    private Map<String, Object> who(String userId) {
        Map<String, Object> p = profile(userId);
        return map("loginid", userId, "loginname", nameOf(userId, p), "avatar", strOf(p, "avatar"),
                "level", intOf(p, "level", 0), "ir", 0);
    }

    /**
     * A user without a known name is shown by login id.
     */
    private static String nameOf(String userId, Map<String, Object> profile) {
        String name = strOf(profile, "loginname");
        return name.isEmpty() ? userId : name;
    }

    private static String errorOf(Map<String, Object> reply) {
        String message = strOf(reply, "err_message");
        return message.isEmpty() ? strOf(reply, "err_msg") : message;
    }

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException("no free port", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object data) {
        return data instanceof Map ? (Map<String, Object>) data : Collections.emptyMap();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String strOf(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static long longOf(Map<String, Object> m, String key, long fallback) {
        Object v = m.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? fallback : Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int intOf(Map<String, Object> m, String key, int fallback) {
        return (int) longOf(m, key, fallback);
    }
}
