// Part of the backend stand-in for the app's socket.io server (util/SocketManager talks to it).
package stubs.server.socket;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the socket side asks the rest of the stand-in (the accessToken endpoint, accounts,
 * wallets, gifts, the blacklist, letters and lives). The names and shapes follow the stand-in's
 * store. Every method has a default for a socket server that runs alone: no known live or role,
 * no profiles, nothing stored, and no wallet, so anything that costs diamonds is refused.
 */
public interface SocketBackend {

    /**
     * The live id the socket token was issued for (the accessToken form's liveid), or null when
     * not known. Sockets whose live is not known all share one room.
     */
    default String socketLiveId(String token) {
        return null;
    }

    /**
     * The role the socket token was issued for: "host", "audience" or "messager", or null when
     * not known (then the socket counts as audience, or as messager once it sends login).
     */
    default String socketRole(String token) {
        return null;
    }

    /**
     * Public fields of a user under the names the app's user entities use (loginname, avatar,
     * level, sex, num_exp, is_signed, vip, rank, is_police), or null for an unknown user.
     */
    default Map<String, Object> userProfile(String loginid) {
        return null;
    }

    /**
     * Whether userId has put peerId on the blacklist.
     */
    default boolean isBlocked(String userId, String peerId) {
        return false;
    }

    /**
     * Whether userId follows hostId.
     */
    default boolean isFollowing(String userId, String hostId) {
        return false;
    }

    /**
     * Stores a letter sent over the socket for the letter lists; false when it cannot be sent
     * (unknown user, or the receiver blocked the sender).
     */
    default boolean addLetter(String senderId, String receiverId, String letterid, String content) {
        return true;
    }

    /**
     * The unread counts per category (liveVideoMsg, shortVideoBehaviorMsg, platformMsg, myMsg)
     * sent as message_status when the messager socket logs in, or null to send none.
     */
    default Map<String, Object> messageStatus(String loginid) {
        return null;
    }

    /**
     * An audience member entered (+1) or left (-1) the live.
     */
    default void liveAudience(String liveid, int delta) {
    }

    /**
     * Someone in the live sent a like.
     */
    default void liveZan(String liveid) {
    }

    /**
     * Pays for num of a gift from fromId to hostId. Answers in the shape of the sender's gift
     * reply: code 200 with diamonds (the sender's balance) and host_coins, or code 400 with
     * err_code and err_message.
     */
    default Map<String, Object> sendGift(String fromId, String hostId, String liveid, String giftCode,
                                         int num) {
        return refused();
    }

    /**
     * Pays for one barrage line. Answers in the shape of the sender's bullet_curtain reply: code
     * 200 with diamonds (the sender's balance), or code 400 with err_code and err_msg.
     */
    default Map<String, Object> sendBullet(String userId, String liveid) {
        return refused();
    }

    /**
     * Takes amount diamonds from the sender for a red packet of num shares that opens after
     * expireTime seconds. Answers code 200 with diamonds (the sender's balance) and the packet's
     * fields (redpacketid, liveid, loginid, loginname, avatar, num, amount, start_at, expire_time,
     * available_time), or code 400.
     */
    default Map<String, Object> sendUserRedPacket(String senderId, String liveid, long amount, int num,
                                                  long expireTime) {
        return refused();
    }

    /**
     * The answer of the defaults that would need a wallet.
     */
    static Map<String, Object> refused() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 400);
        m.put("err_code", 1);
        m.put("err_message", "No wallet");
        m.put("err_msg", "No wallet");
        return m;
    }
}
