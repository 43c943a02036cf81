// Part of the backend stand-in (stubs/server): stands in for the app's backend.
// Hands the socket.io side (stubs.server.socket) what it asks of the rest of the stand-in.
package stubs.server;

import stubs.server.socket.SocketBackend;

import java.util.Map;

/**
 * Each call goes to the store, so the socket side sees the same accounts, lives, wallets,
 * blacklists and letters as the HTTP API.
 */
final class SocketBridge implements SocketBackend {

    private final Store store;

    SocketBridge(Store store) {
        this.store = store;
    }

    @Override
    public String socketLiveId(String token) {
        return store.socketLiveId(token);
    }

    @Override
    public String socketRole(String token) {
        return store.socketRole(token);
    }

    @Override
    public Map<String, Object> userProfile(String loginid) {
        return store.userProfile(loginid);
    }

    @Override
    public boolean isBlocked(String userId, String peerId) {
        return store.isBlocked(userId, peerId);
    }

    @Override
    public boolean isFollowing(String userId, String hostId) {
        return store.isFollowing(userId, hostId);
    }

    @Override
    public boolean addLetter(String senderId, String receiverId, String letterid, String content) {
        return store.addLetter(senderId, receiverId, letterid, content);
    }

    @Override
    public Map<String, Object> messageStatus(String loginid) {
        return store.messageStatus(loginid);
    }

    @Override
    public void liveAudience(String liveid, int delta) {
        store.liveAudience(liveid, delta);
    }

    @Override
    public void liveZan(String liveid) {
        store.liveZan(liveid);
    }

    @Override
    public Map<String, Object> sendGift(String fromId, String hostId, String liveid, String giftCode, int num) {
        return store.sendGift(fromId, hostId, liveid, giftCode, num);
    }

    @Override
    public Map<String, Object> sendBullet(String userId, String liveid) {
        return store.sendBullet(userId, liveid);
    }

    @Override
    public Map<String, Object> sendUserRedPacket(String senderId, String liveid, long amount, int num, long expireTime) {
        return store.sendUserRedPacket(senderId, liveid, amount, num, expireTime);
    }
}
