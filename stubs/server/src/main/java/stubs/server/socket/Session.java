// Part of the backend stand-in for the app's socket.io server (util/SocketManager talks to it).
package stubs.server.socket;

import com.corundumstudio.socketio.SocketIOClient;

/**
 * One connection on the /ios namespace, known by the access token it came with.
 */
final class Session {

    final SocketIOClient client;
    final String userId;
    /** "host", "audience" or "messager"; null when the token's role is not known. */
    final String role;
    /** Key of the room this socket belongs to (the token's live id, or "" when not known). */
    final String liveId;
    /** True once the socket has entered its room (enter or livehouse_enter). */
    boolean entered;
    /** True for the app-wide messager socket (role messager, or it sent login): letters go here. */
    boolean messager;

    Session(SocketIOClient client, String userId, String role, String liveId) {
        this.client = client;
        this.userId = userId;
        this.role = role;
        this.liveId = liveId;
        this.messager = "messager".equals(role);
    }

    boolean isHostRole() {
        return "host".equals(role);
    }

    void send(String event, Object payload) {
        client.sendEvent(event, payload);
    }
}
