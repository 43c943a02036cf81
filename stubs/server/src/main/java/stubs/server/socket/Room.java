// Part of the backend stand-in for the app's socket.io server (util/SocketManager talks to it).
package stubs.server.socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

/**
 * A live room: the sockets that entered it and what the room holds while it runs (host, mutes,
 * stickers, user red packets, the audio line and RTC links). Kept in memory only.
 */
final class Room {

    final String liveId;
    /** Entered sockets, in entry order. */
    final Set<Session> members = new LinkedHashSet<>();
    /** The host's socket while it is in the room. */
    Session host;
    /** User id of the room's host, kept after the host's socket goes. */
    String hostId;
    /** When the host first entered, in ms; heartbeat answers count the live time from here. */
    long startedAt;
    /** True once the host ended the live (exit_live) or stayed away past the grace time. */
    boolean ended;
    /** Pending "host is gone" notice while the host's socket is away. */
    ScheduledFuture<?> hostGone;
    final Set<String> muted = new HashSet<>();
    /** Users who followed the host from inside this room. */
    final Set<String> followers = new HashSet<>();
    /** The host's stickers by ts, the key the app's RoomStickerComponent keeps them by. */
    final Map<Long, Map<String, Object>> stickers = new LinkedHashMap<>();
    final List<Map<String, Object>> userRedPackets = new ArrayList<>();
    /** User on the audio line, or null when it is free. */
    String audioLineUserId;
    /** Open RTC requests: the requester's RTC token to the requester's user id. */
    final Map<String, String> rtcRequests = new HashMap<>();
    /** User linked to the host over RTC, or null. */
    String rtcUserId;

    Room(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Distinct user ids of the entered sockets other than the host, in entry order.
     */
    List<String> audienceIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (Session s : members) {
            if (s == host || s.isHostRole() && s.userId.equals(hostId)) {
                continue;
            }
            ids.add(s.userId);
        }
        return new ArrayList<>(ids);
    }

    /**
     * Whether the user still has another entered socket here besides the given one.
     */
    boolean hasOtherSocket(String userId, Session except) {
        for (Session s : members) {
            if (s != except && s.userId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    void broadcast(String event, Object payload) {
        for (Session s : members) {
            s.send(event, payload);
        }
    }

    void broadcastExcept(Session except, String event, Object payload) {
        for (Session s : members) {
            if (s != except) {
                s.send(event, payload);
            }
        }
    }

    void sendToUser(String userId, String event, Object payload) {
        for (Session s : members) {
            if (s.userId.equals(userId)) {
                s.send(event, payload);
            }
        }
    }

    /**
     * Removes the user's open RTC requests and returns their tokens.
     */
    List<String> dropRtcRequests(String userId) {
        List<String> tokens = new ArrayList<>();
        rtcRequests.entrySet().removeIf(e -> {
            if (e.getValue().equals(userId)) {
                tokens.add(e.getKey());
                return true;
            }
            return false;
        });
        return tokens;
    }
}
