// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// All server state, in memory: accounts, sessions, codes, follows, lives, videos, orders, letters,
// red packets, lotteries, votes, the quiz; plus the rules shared by several areas.
package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * One instance per BackendServer. The router runs every handler while holding this object's
 * monitor, and the public methods (for the socket side and tests) are synchronized on it too, so
 * nothing here needs further locking. Collections are package-visible for the handler classes;
 * rules used by more than one area (sessions, codes, balances, levels, follows, gifts, red packets,
 * letters, messages) are methods here.
 */
public final class Store {

    // ---- models ---------------------------------------------------------------------------

    static final class User {
        String loginid;
        String pid;
        String loginname;
        String name = "";
        String email;
        String phone;
        String areacode;
        /** The MD5 hex the app sends (PasswordHasher); null for accounts made by a third-party sign-in. */
        String password;
        String avatar = "";
        String cover = "";
        String liveCover = "";
        String signature = "";
        String career = "";
        String location = "";
        int sex;
        int age;
        long createdAt;
        long updatedAt;
        boolean emailVerified;
        long diamond;
        long coin;
        long ticket;
        long numExp;
        long numRevive;
        long numShare;
        long numConsume;
        long numRevenue;
        int numGift;
        int identity;
        int authority;
        boolean banned;
        String os;
        String deviceToken;
        /** third-party platform (facebook, googleplus, twitter, wechat) -> uid */
        final Map<String, String> thirdParty = new HashMap<>();
        Map<String, String> bankcard;
        int checkinContinuous;
        String lastCheckinDay;
        String liveid;
    }

    static final class Code {
        String code;
        long expiresAt;
        boolean used;
    }

    static final class SocketSession {
        final String loginid;
        final String role;
        final String liveid;

        SocketSession(String loginid, String role, String liveid) {
            this.loginid = loginid;
            this.role = role;
            this.liveid = liveid;
        }
    }

    static final class Live {
        String liveid;
        String loginid;
        String livename = "";
        String tag = "";
        String snapshot = "";
        int showGeo;
        String longitude;
        String latitude;
        String address;
        /** 1 while live, 0 once finished. */
        int status = 1;
        long createdAt;
        long stoppedAt;
        int numAudience;
        int numScan;
        int maxAudience;
        int numZan;
        int numFollow;
        long numCoin;
        int numShare;
        String rtcid;
        final Set<String> rtcMembers = new LinkedHashSet<>();
    }

    static final class Video {
        String shortid;
        String loginid;
        String title = "";
        String intro = "";
        String tags = "";
        String thumbnail = "";
        String playbackUrl = "";
        String type;
        int width;
        int height;
        long size;
        long interval;
        int showGeo;
        String longitude;
        String latitude;
        long createdAt;
        /** 1 visible, 0 deleted by its owner. */
        int status = 1;
        long numScan;
        long numShare;
        final Set<String> zans = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        String commentid;
        String shortid;
        String loginid;
        String content;
        String replyLoginid;
        String replyLoginname;
        long createdAt;
    }

    static final class Order {
        String orderNo;
        String token;
        String productid;
        String loginid;
        /** "google" or "wechat" */
        String channel;
        long diamonds;
        boolean paid;
        boolean credited;
        String storeOrderId;
        long createdAt;
    }

    static final class Letter {
        String letterid;
        String senderid;
        String receiverid;
        String content;
        int type;
        int status;
        long createdAt;
    }

    /** A notice in a user's message box (msg/list by category). */
    static final class Message {
        String category;
        String actorId;
        String content;
        String thumbnail = "";
        int behaviorType;
        long createdAt;
    }

    static final class RedPacket {
        String redpacketid;
        String liveid;
        /** null for a platform packet */
        String senderid;
        /** platform packets: 1 pays tickets, 2 pays diamonds; user packets pay diamonds */
        int type;
        boolean user;
        int num;
        long total;
        final List<Long> remaining = new ArrayList<>();
        final Map<String, Long> robbed = new LinkedHashMap<>();
        long startAt;
        long expireTime;
    }

    /** A gift's coins credited to a host, for the revenue and consume lists. */
    static final class Contribution {
        String fromId;
        String toId;
        long diamonds;
        long at;
    }

    static final class Lottery {
        String activityid;
        String treasureid;
        String issueNo;
        String name;
        String desc;
        int unit;
        long maxVotes;
        /** 1 in progress, 3 drawn, 4 scrapped (refunded), 6 prize claimed */
        int status = 1;
        long createdAt;
        long stopAt;
        long openAt;
        final List<String[]> tickets = new ArrayList<>();
        String winnerLoginid;
        String winnerSerial;
        String nextActivityId;
        Map<String, String> award;
    }

    static final class Million {
        String millionid;
        long prize;
        final List<String[]> exams = new ArrayList<>();
        /** loginid -> {status (1 in, 2 revived, 3 out), last round answered} */
        final Map<String, int[]> players = new LinkedHashMap<>();
        /** loginid + "/" + examid -> the answer type already given */
        final Map<String, Integer> answers = new HashMap<>();
        boolean settled;
    }

    // ---- state ----------------------------------------------------------------------------

    final Seed seed;
    final Random random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, SocketSession> socketTokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Set<String>> following = new HashMap<>();
    final Map<String, Set<String>> followers = new HashMap<>();
    final Map<String, Set<String>> blacklist = new HashMap<>();
    final Map<String, Live> lives = new LinkedHashMap<>();
    final Map<String, Video> videos = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Letter> letters = new ArrayList<>();
    final Map<String, List<Message>> messages = new HashMap<>();
    /** loginid + "/" + category -> when that box was last listed */
    final Map<String, Long> readMessages = new HashMap<>();
    final Map<String, RedPacket> redPackets = new LinkedHashMap<>();
    final List<Contribution> contributions = new ArrayList<>();
    final Map<String, Lottery> lotteries = new LinkedHashMap<>();
    /** loginid -> lottery notices {content, createdAt} */
    final Map<String, List<Object[]>> lotteryMessages = new HashMap<>();
    /** taskid -> hostid -> votes */
    final Map<String, Map<String, Long>> taskVotes = new LinkedHashMap<>();
    final Map<String, Long> taskEnds = new HashMap<>();
    final Map<String, Million> millions = new LinkedHashMap<>();
    /** Reports, feedback and client logs, each a map of the fields received plus "kind" and "at". */
    final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private long sequence = 1000;

    Store(Seed seed) {
        this.seed = seed;
        long now = now();
        for (Object[] task : Seed.TASKS) {
            taskVotes.put((String) task[0], new LinkedHashMap<String, Long>());
            taskEnds.put((String) task[0], now + ((Integer) task[3]) * 24L * 3600 * 1000);
        }
        for (Object[] treasure : Seed.TREASURES) {
            openLottery((String) treasure[0], 1);
        }
        Million million = new Million();
        million.millionid = Seed.MILLION_ID;
        million.prize = Seed.MILLION_PRIZE;
        million.exams.addAll(Seed.MILLION_EXAMS);
        millions.put(million.millionid, million);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    String nextId(String prefix) {
        return prefix + (++sequence);
    }

    String randomToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    // ---- accounts and sessions ------------------------------------------------------------

    User createUser(String loginname) {
        User user = new User();
        user.loginid = String.valueOf(100000 + users.size() + 1);
        user.pid = user.loginid;
        user.loginname = loginname == null || loginname.trim().isEmpty() ? "user" + user.loginid : loginname.trim();
        user.createdAt = now();
        user.updatedAt = user.createdAt;
        user.diamond = Seed.NEW_USER_DIAMONDS;
        users.put(user.loginid, user);
        BackendServer.log("new account " + user.loginid + " (" + user.loginname + ")");
        return user;
    }

    User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (User user : users.values()) {
            if (user.phone != null && user.phone.equals(phone.trim())) {
                return user;
            }
        }
        return null;
    }

    User userByThirdParty(String platform, String uid) {
        for (User user : users.values()) {
            if (uid.equals(user.thirdParty.get(platform))) {
                return user;
            }
        }
        return null;
    }

    /**
     * A new access and refresh token for the user; earlier tokens stay valid (several devices).
     */
    String[] openSession(User user) {
        String access = randomToken();
        String refresh = randomToken();
        accessTokens.put(access, user.loginid);
        refreshTokens.put(refresh, user.loginid);
        return new String[]{access, refresh};
    }

    /**
     * The signed-in user of the request: 100 without a token, 103 for an unknown one, 104 when banned.
     */
    User requireUser(Req req) throws ApiError {
        String token = req.token();
        if (token == null) {
            throw new ApiError(Codes.NO_TOKEN, "not signed in");
        }
        String loginid = accessTokens.get(token);
        if (loginid == null) {
            throw new ApiError(Codes.BAD_TOKEN, "invalid token");
        }
        User user = users.get(loginid);
        if (user.banned) {
            throw new ApiError(Codes.BANNED, "account banned");
        }
        return user;
    }

    /**
     * The signed-in user when the request carries a valid token, else null (for lists anyone may read).
     */
    User optionalUser(Req req) {
        String token = req.token();
        String loginid = token == null ? null : accessTokens.get(token);
        return loginid == null ? null : users.get(loginid);
    }

    User requireUserById(String loginid) throws ApiError {
        User user = loginid == null ? null : users.get(loginid);
        if (user == null) {
            throw new ApiError(Codes.NO_SUCH_USER, "no such user");
        }
        return user;
    }

    /**
     * The user id behind a socket token (android/socket/accessToken) or a session token; null if
     * unknown. This is the look-up handed to the socket.io side.
     */
    public synchronized String userIdForToken(String token) {
        if (token == null) {
            return null;
        }
        SocketSession session = socketTokens.get(token);
        if (session != null) {
            return session.loginid;
        }
        return accessTokens.get(token);
    }

    /**
     * The role ("messager", "audience", "host") a socket token was issued for, or null.
     */
    public synchronized String socketRole(String token) {
        SocketSession session = token == null ? null : socketTokens.get(token);
        return session == null ? null : session.role;
    }

    /**
     * The live id a socket token was issued for, or null (the messager socket has none).
     */
    public synchronized String socketLiveId(String token) {
        SocketSession session = token == null ? null : socketTokens.get(token);
        return session == null || session.liveid == null || session.liveid.isEmpty() ? null : session.liveid;
    }

    // ---- verification codes ---------------------------------------------------------------

    static String accountKey(String account) {
        return account == null ? null : account.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Issues a fresh six-digit code for a mail address or phone number and prints it, as a stand-in
     * for sending the mail or SMS; an earlier unused code for the same account stops working.
     */
    String issueCode(String account, String purpose) {
        Code code = new Code();
        code.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        code.expiresAt = now() + Seed.CODE_TTL_MILLIS;
        codes.put(accountKey(account), code);
        lastCodes.put(accountKey(account), code.code);
        BackendServer.log("verification code for " + account + " (" + purpose + "): " + code.code);
        return code.code;
    }

    /**
     * Checks and uses up a code: "ok", or "wrong", "expired", "used" (the caller maps these to the
     * codes its screen reads).
     */
    String consumeCode(String account, String given) {
        Code code = codes.get(accountKey(account));
        if (code == null || given == null || !code.code.equals(given.trim())) {
            return "wrong";
        }
        if (code.used) {
            return "used";
        }
        if (now() > code.expiresAt) {
            return "expired";
        }
        code.used = true;
        return "ok";
    }

    /**
     * consumeCode with the mail/phone handlers' codes (415 wrong, 416 expired, 417 used).
     */
    void checkCode(String account, String given) throws ApiError {
        switch (consumeCode(account, given)) {
            case "ok":
                return;
            case "expired":
                throw new ApiError(Codes.CODE_EXPIRED, "verification code expired");
            case "used":
                throw new ApiError(Codes.CODE_USED, "verification code already used");
            default:
                throw new ApiError(Codes.CODE_WRONG, "wrong verification code");
        }
    }

    /**
     * The last code issued for a mail address or phone number, or null (for tests).
     */
    public synchronized String lastIssuedCode(String account) {
        return lastCodes.get(accountKey(account));
    }

    // ---- levels and balances --------------------------------------------------------------

    static int level(long exp) {
        int level = 0;
        for (int threshold : Seed.LEVEL_EXPS) {
            if (exp >= threshold) {
                level++;
            }
        }
        return Math.max(1, level);
    }

    void addExp(User user, long exp) {
        int before = level(user.numExp);
        user.numExp += exp;
        if (level(user.numExp) > before) {
            BackendServer.log("user " + user.loginid + " reached level " + level(user.numExp));
        }
    }

    void spendDiamonds(User user, long diamonds) throws ApiError {
        if (diamonds < 0 || user.diamond < diamonds) {
            throw new ApiError(Codes.NOT_ENOUGH, "not enough diamonds");
        }
        user.diamond -= diamonds;
        user.numConsume += diamonds;
    }

    // ---- follows and blacklist ------------------------------------------------------------

    static Set<String> setOf(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(key, set);
        }
        return set;
    }

    public synchronized boolean isFollowing(String userId, String targetId) {
        return userId != null && setOf(following, userId).contains(targetId);
    }

    /**
     * True when the user follows the target; a following added while the target is live counts for
     * that live.
     */
    boolean follow(User user, User target) {
        if (!setOf(following, user.loginid).add(target.loginid)) {
            return false;
        }
        setOf(followers, target.loginid).add(user.loginid);
        if (target.liveid != null && lives.containsKey(target.liveid)) {
            lives.get(target.liveid).numFollow++;
        }
        notify(target.loginid, "myMsg", user.loginid, user.loginname + " followed you", "", 3);
        return true;
    }

    boolean unfollow(User user, User target) {
        setOf(followers, target.loginid).remove(user.loginid);
        return setOf(following, user.loginid).remove(target.loginid);
    }

    public synchronized boolean isBlocked(String userId, String peerId) {
        return userId != null && setOf(blacklist, userId).contains(peerId);
    }

    // ---- messages and letters -------------------------------------------------------------

    /**
     * Puts a notice in the user's message box under a category (myMsg, platformMsg, liveVideoMsg,
     * shortVideoBehaviorMsg).
     */
    void notify(String loginid, String category, String actorId, String content, String thumbnail, int behaviorType) {
        if (loginid == null || loginid.equals(actorId)) {
            return;
        }
        Message message = new Message();
        message.category = category;
        message.actorId = actorId;
        message.content = content;
        message.thumbnail = thumbnail == null ? "" : thumbnail;
        message.behaviorType = behaviorType;
        message.createdAt = now();
        List<Message> box = messages.get(loginid);
        if (box == null) {
            box = new ArrayList<>();
            messages.put(loginid, box);
        }
        box.add(0, message);
    }

    /**
     * Stores a private letter (the socket side's send_letter) for msg/list?category=letterMsg.
     * Returns false when the receiver has blocked the sender or either user is unknown.
     */
    public synchronized boolean addLetter(String senderId, String receiverId, String letterid, String content) {
        if (!users.containsKey(senderId) || !users.containsKey(receiverId) || isBlocked(receiverId, senderId)) {
            return false;
        }
        Letter letter = new Letter();
        letter.letterid = letterid == null || letterid.isEmpty() ? nextId("lt") : letterid;
        letter.senderid = senderId;
        letter.receiverid = receiverId;
        letter.content = content == null ? "" : content;
        letter.createdAt = now();
        letters.add(letter);
        return true;
    }

    /**
     * Unread counts per category (notices newer than the last msg/list of that box), the payload
     * of the socket's message_status.
     */
    public synchronized Map<String, Object> messageStatus(String loginid) {
        Map<String, Object> status = Json.obj("liveVideoMsg", 0, "shortVideoBehaviorMsg", 0, "platformMsg", 0, "myMsg", 0);
        List<Message> box = messages.get(loginid);
        if (box != null) {
            for (Message message : box) {
                Long read = readMessages.get(loginid + "/" + message.category);
                if (read == null || message.createdAt > read) {
                    status.put(message.category, ((Integer) status.get(message.category)) + 1);
                }
            }
        }
        return status;
    }

    // ---- profiles for the socket side -----------------------------------------------------

    /**
     * The public profile fields the room events carry (loginid, loginname, avatar, level, num_exp,
     * is_signed), or null for an unknown user.
     */
    public synchronized Map<String, Object> userProfile(String loginid) {
        User user = users.get(loginid);
        if (user == null) {
            return null;
        }
        return Json.obj("loginid", user.loginid, "loginname", user.loginname, "avatar", user.avatar,
                "level", level(user.numExp), "num_exp", user.numExp, "sex", user.sex, "is_signed", 0,
                "vip", 0, "rank", 0, "is_police", user.identity == 110 ? 1 : 0);
    }

    // ---- lives -----------------------------------------------------------------------------

    /**
     * An audience member entering (+1) or leaving (-1) a live, for its counts.
     */
    public synchronized void liveAudience(String liveid, int delta) {
        Live live = lives.get(liveid);
        if (live == null || live.status != 1) {
            return;
        }
        live.numAudience = Math.max(0, live.numAudience + delta);
        if (delta > 0) {
            live.numScan += delta;
        }
        live.maxAudience = Math.max(live.maxAudience, live.numAudience);
    }

    public synchronized void liveZan(String liveid) {
        Live live = lives.get(liveid);
        if (live != null && live.status == 1) {
            live.numZan++;
        }
    }

    /**
     * Ends the user's live if one is running; returns it or null.
     */
    Live finishLive(User host) {
        Live live = host.liveid == null ? null : lives.get(host.liveid);
        if (live != null && live.status == 1) {
            live.status = 0;
            live.stoppedAt = now();
            live.numAudience = 0;
            BackendServer.log("live " + live.liveid + " of " + host.loginid + " finished");
        }
        host.liveid = null;
        return live;
    }

    // ---- gifts -----------------------------------------------------------------------------

    Map<String, Object> giftByCode(String code) {
        for (Map<String, Object> gift : seed.gifts()) {
            if (gift.get("code").equals(code) || gift.get("giftid").equals(code)) {
                return gift;
            }
        }
        return null;
    }

    /**
     * Sends num of a gift from a user to a host (the socket's gift event): takes the diamonds, adds
     * the gift's exp to the sender and coins to the host and the live. Answers in the shape of the
     * socket's personal gift reply: code 200 with diamonds (sender's balance) and host_coins, or
     * code 400 with err_code and err_message.
     */
    public synchronized Map<String, Object> sendGift(String fromId, String hostId, String liveid, String giftCode, int num) {
        User from = users.get(fromId);
        User host = users.get(hostId);
        Map<String, Object> gift = giftByCode(giftCode);
        if (from == null || host == null || gift == null || num <= 0) {
            return Json.obj("code", 400, "err_code", Codes.BAD_PARAM, "err_message", "unknown gift or user");
        }
        long diamonds = ((Number) gift.get("diamonds")).longValue() * num;
        try {
            spendDiamonds(from, diamonds);
        } catch (ApiError e) {
            return Json.obj("code", 400, "err_code", e.code, "err_message", e.getMessage(), "diamonds", from.diamond);
        }
        addExp(from, ((Number) gift.get("exp")).longValue() * num);
        long coins = diamonds * Seed.COINS_PER_GIFT_DIAMOND;
        host.coin += coins;
        host.numRevenue += coins;
        host.numGift += num;
        Live live = liveid == null ? null : lives.get(liveid);
        if (live == null && host.liveid != null) {
            live = lives.get(host.liveid);
        }
        if (live != null) {
            live.numCoin += coins;
        }
        Contribution contribution = new Contribution();
        contribution.fromId = fromId;
        contribution.toId = hostId;
        contribution.diamonds = coins;
        contribution.at = now();
        contributions.add(contribution);
        return Json.obj("code", 200, "diamonds", from.diamond, "host_coins", host.coin,
                "num_exp", from.numExp, "level", level(from.numExp));
    }

    /**
     * Pays for one barrage line in a live (the socket's bullet_curtain): Seed.BULLET_DIAMONDS.
     * Answers code 200 with diamonds (the sender's balance), or code 400 with err_code and err_msg.
     */
    public synchronized Map<String, Object> sendBullet(String userId, String liveid) {
        User user = users.get(userId);
        if (user == null) {
            return Json.obj("code", 400, "err_code", Codes.BAD_PARAM, "err_msg", "unknown user");
        }
        try {
            spendDiamonds(user, Seed.BULLET_DIAMONDS);
        } catch (ApiError e) {
            return Json.obj("code", 400, "err_code", e.code, "err_msg", e.getMessage(), "diamonds", user.diamond);
        }
        return Json.obj("code", 200, "diamonds", user.diamond);
    }

    // ---- red packets -----------------------------------------------------------------------

    /**
     * Splits total into num random shares of at least 1.
     */
    private List<Long> split(long total, int num) {
        List<Long> shares = new ArrayList<>();
        long left = total;
        for (int i = num; i > 1; i--) {
            long max = left - (i - 1);
            long mean = left / i;
            long share = Math.max(1, Math.min(max, 1 + (long) (random.nextDouble() * 2 * mean)));
            shares.add(share);
            left -= share;
        }
        shares.add(left);
        return shares;
    }

    /**
     * A platform red packet rain in a live (the socket's dispatch_redpacket): num packets sharing
     * total tickets (type 1) or diamonds (type 2). Returns the RedPacket payload the app reads
     * (redpacketid, liveid, num, type, expireTime).
     */
    public synchronized Map<String, Object> dispatchRedPacket(String liveid, int type, int num, long total, long expireSeconds) {
        RedPacket packet = new RedPacket();
        packet.redpacketid = nextId("rp");
        packet.liveid = liveid;
        packet.type = type;
        packet.num = Math.max(1, num);
        packet.total = Math.max(packet.num, total);
        packet.remaining.addAll(split(packet.total, packet.num));
        packet.startAt = now();
        packet.expireTime = expireSeconds;
        redPackets.put(packet.redpacketid, packet);
        return Json.obj("redpacketid", packet.redpacketid, "liveid", liveid, "num", packet.num,
                "type", type, "expireTime", expireSeconds);
    }

    /**
     * A user's red packet in a live (the socket's send_user_redpacket): takes amount diamonds from
     * the sender and splits them into num shares. Answers like the socket's user_redpacket reply:
     * code 200 with diamonds (the sender's balance) and the packet fields, or code 400.
     */
    public synchronized Map<String, Object> sendUserRedPacket(String senderId, String liveid, long amount, int num, long expireTime) {
        User sender = users.get(senderId);
        if (sender == null || amount <= 0 || num <= 0 || amount < num) {
            return Json.obj("code", 400, "err_code", Codes.BAD_PARAM, "err_message", "bad red packet");
        }
        try {
            spendDiamonds(sender, amount);
        } catch (ApiError e) {
            return Json.obj("code", 400, "err_code", e.code, "err_message", e.getMessage(), "diamonds", sender.diamond);
        }
        RedPacket packet = new RedPacket();
        packet.redpacketid = nextId("rp");
        packet.liveid = liveid;
        packet.senderid = senderId;
        packet.user = true;
        packet.type = 2;
        packet.num = num;
        packet.total = amount;
        packet.remaining.addAll(split(amount, num));
        packet.startAt = now();
        packet.expireTime = expireTime;
        redPackets.put(packet.redpacketid, packet);
        return Json.obj("code", 200, "diamonds", sender.diamond, "redpacketid", packet.redpacketid,
                "liveid", liveid, "loginid", sender.loginid, "loginname", sender.loginname,
                "avatar", sender.avatar, "num", num, "amount", amount, "start_at", packet.startAt,
                "expire_time", expireTime, "available_time", 0);
    }

    // ---- lotteries -------------------------------------------------------------------------

    Object[] treasure(String treasureid) {
        for (Object[] treasure : Seed.TREASURES) {
            if (treasure[0].equals(treasureid)) {
                return treasure;
            }
        }
        return null;
    }

    Lottery openLottery(String treasureid, int issue) {
        Object[] treasure = treasure(treasureid);
        Lottery lottery = new Lottery();
        lottery.activityid = nextId("ac");
        lottery.treasureid = treasureid;
        lottery.issueNo = String.valueOf(issue);
        lottery.name = (String) treasure[1];
        lottery.desc = (String) treasure[2];
        lottery.unit = (Integer) treasure[3];
        lottery.maxVotes = (Integer) treasure[4];
        lottery.createdAt = now();
        lottery.stopAt = lottery.createdAt + ((Integer) treasure[5]) * 3600L * 1000;
        lotteries.put(lottery.activityid, lottery);
        return lottery;
    }

    /**
     * A date placeholder the app fills from the notice's create_at (ViewUtils.replaceDatePlaceholders):
     * the pattern must read the ISO create_at, and shows as "yyyy-MM-dd HH:mm" in the phone's zone.
     */
    static final String NOTICE_TIME = "$#yyyy-MM-dd'T'HH:mm:ss.SSS'Z'#$";

    void lotteryNotice(String loginid, String content) {
        List<Object[]> box = lotteryMessages.get(loginid);
        if (box == null) {
            box = new ArrayList<>();
            lotteryMessages.put(loginid, box);
        }
        box.add(0, new Object[]{content, now()});
    }

    /**
     * Draws a sold-out issue and scraps (refunding every share) an issue whose time ran out; either
     * way the next issue of the same prize opens. Runs before each lottery call.
     */
    void settleLotteries() {
        for (Lottery lottery : new ArrayList<>(lotteries.values())) {
            if (lottery.status != 1) {
                continue;
            }
            if (lottery.tickets.size() >= lottery.maxVotes) {
                String[] winner = lottery.tickets.get(random.nextInt(lottery.tickets.size()));
                lottery.winnerLoginid = winner[0];
                lottery.winnerSerial = winner[2];
                lottery.status = 3;
                lottery.openAt = now();
                lottery.nextActivityId = openLottery(lottery.treasureid, Integer.parseInt(lottery.issueNo) + 1).activityid;
                for (String player : playersOf(lottery)) {
                    lotteryNotice(player, player.equals(winner[0])
                            ? "You won " + lottery.name + " (issue " + lottery.issueNo + ") with share " + winner[2] + " on " + NOTICE_TIME
                            : lottery.name + " (issue " + lottery.issueNo + ") was drawn on " + NOTICE_TIME);
                }
                BackendServer.log("lottery " + lottery.activityid + " drawn, winner " + winner[0]);
            } else if (now() > lottery.stopAt) {
                lottery.status = 4;
                lottery.openAt = now();
                for (String[] ticket : lottery.tickets) {
                    User user = users.get(ticket[0]);
                    if (user != null) {
                        user.diamond += lottery.unit;
                        user.numConsume -= lottery.unit;
                    }
                }
                for (String player : playersOf(lottery)) {
                    lotteryNotice(player, lottery.name + " (issue " + lottery.issueNo + ") was scrapped; your diamonds were refunded");
                }
                lottery.nextActivityId = openLottery(lottery.treasureid, Integer.parseInt(lottery.issueNo) + 1).activityid;
            }
        }
    }

    static Set<String> playersOf(Lottery lottery) {
        Set<String> players = new LinkedHashSet<>();
        for (String[] ticket : lottery.tickets) {
            players.add(ticket[0]);
        }
        return players;
    }

    // ---- the quiz --------------------------------------------------------------------------

    /**
     * A quiz question for the socket's exam event (millionid, examid, round, stem, seconds,
     * option[] of id/content/order), or null when the game has no such round.
     */
    public synchronized Map<String, Object> millionExam(String millionid, int round) {
        Million million = millions.get(millionid);
        if (million == null || round < 1 || round > million.exams.size()) {
            return null;
        }
        String[] exam = million.exams.get(round - 1);
        List<Map<String, Object>> options = new ArrayList<>();
        for (int i = 3; i < exam.length; i++) {
            options.add(Json.obj("id", String.valueOf((char) ('a' + i - 3)), "content", exam[i], "order", i - 2, "num", 0));
        }
        return Json.obj("millionid", millionid, "examid", exam[0], "round", round, "stem", exam[1],
                "seconds", 10, "option", options);
    }

    // ---- orders ----------------------------------------------------------------------------

    /**
     * Marks an order paid (by its order_no or its token), as the payment provider's confirmation
     * would; its verify call then credits the diamonds. Orders are unpaid until then.
     */
    public synchronized void markOrderPaid(String orderId) {
        for (Order order : orders.values()) {
            if (order.orderNo.equals(orderId) || order.token.equals(orderId)) {
                order.paid = true;
                BackendServer.log("order " + order.orderNo + " marked paid");
                return;
            }
        }
        throw new IllegalArgumentException("no order " + orderId);
    }

    /**
     * Adds diamonds to an account, as a test's stand-in for a purchase made elsewhere.
     */
    public synchronized void addDiamonds(String loginid, long diamonds) {
        User user = users.get(loginid);
        if (user == null) {
            throw new IllegalArgumentException("no user " + loginid);
        }
        user.diamond += diamonds;
    }

    // ---- reports ---------------------------------------------------------------------------

    /**
     * Keeps a report, feedback or client log with the fields it came with.
     */
    void record(String kind, Req req) {
        Map<String, String> entry = new LinkedHashMap<>(req.params);
        entry.putAll(req.pathVars);
        entry.put("kind", kind);
        entry.put("at", String.valueOf(now()));
        String loginid = userIdForToken(req.token());
        if (loginid != null) {
            entry.put("by", loginid);
        }
        reports.add(entry);
    }

    /**
     * How many reports, feedbacks or logs of a kind were received (for tests).
     */
    public synchronized int reportCount(String kind) {
        int count = 0;
        for (Map<String, String> entry : reports) {
            if (kind.equals(entry.get("kind"))) {
                count++;
            }
        }
        return count;
    }
}
