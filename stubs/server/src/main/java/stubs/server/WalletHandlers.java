// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// Balances: recharge orders (Google Play and WeChat) and their verification, coin exchange,
// withdrawals and bank cards, red packets, the daily check-in (dlnet/service PayService,
// CheckInService and the wallet calls of OtherService).
package stubs.server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Json.obj;

/**
 * No payment provider is reachable, so an order stays unpaid (verify answers 308, which the pay
 * screens retry later) until a test calls BackendServer.markOrderPaid; verifying a paid order
 * credits its diamonds once. The ordering user's balance is the only one an order touches.
 */
final class WalletHandlers {

    private static final String API = "/api/v3/";

    private final Store store;

    private WalletHandlers(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        WalletHandlers h = new WalletHandlers(store);
        router.post(API + "android/order/create", req -> h.createOrder(req, "google"));
        router.post(API + "order/weixin/create", req -> h.createOrder(req, "wechat"));
        router.post(API + "android/order/verify", req -> h.verifyOrder(req, "google"));
        router.post(API + "order/weixin/verify", req -> h.verifyOrder(req, "wechat"));
        router.post(API + "android/user/exchange", h::exchange);
        router.post(API + "cash/withdraw", h::withdraw);
        router.get(API + "bankcard/detail", h::bankcard);
        router.post(API + "bankcard/save", h::saveBankcard);
        router.post(API + "bankcard/update", h::saveBankcard);
        router.get(API + "pay/provider/list", h::providers);
        router.post(API + "redpacket/get", h::grabPlatformPacket);
        router.post(API + "user/redpacket/get", h::grabUserPacket);
        router.post(API + "user/redpacket/list", h::packetResults);
        router.post(API + "checkin/check", h::checkInState);
        router.post(API + "checkin/save", h::checkIn);
    }

    // ---- orders ----------------------------------------------------------------------------

    private Map<String, Object> product(String productid, String channel) throws ApiError {
        for (Map<String, Object> product : store.seed.products("wechat".equals(channel))) {
            if (product.get("productid").equals(productid)) {
                return product;
            }
        }
        throw new ApiError(Codes.BAD_PARAM, "unknown product " + productid);
    }

    /**
     * OrderResult: the order number and the token the verify call names the order by.
     */
    private Object createOrder(Req req, String channel) throws ApiError {
        Store.User user = store.requireUser(req);
        Map<String, Object> product = product(req.required("productid"), channel);
        Store.Order order = new Store.Order();
        order.orderNo = store.nextId("OD");
        order.token = store.randomToken();
        order.productid = (String) product.get("productid");
        order.loginid = user.loginid;
        order.channel = channel;
        order.diamonds = ((Number) product.get("diamonds")).longValue() + ((Number) product.get("free_offer")).longValue();
        order.createdAt = Store.now();
        store.orders.put(order.token, order);
        BackendServer.log("order " + order.orderNo + " (" + channel + ", " + order.productid + ") created for " + user.loginid);
        return obj("order_no", order.orderNo, "productid", order.productid, "token", order.token);
    }

    /**
     * VerifyResult with the new balances once the order is paid; 304 unknown order, 306 someone
     * else's, 309 other product, 303 already credited, 308 not paid yet.
     */
    private Object verifyOrder(Req req, String channel) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.Order order = store.orders.get(req.required("token"));
        if (order == null || !order.channel.equals(channel)) {
            throw new ApiError(Codes.ORDER_NOT_FOUND, "no such order");
        }
        if (!order.loginid.equals(user.loginid)) {
            throw new ApiError(Codes.ORDER_OTHER_USER, "order of another account");
        }
        String productId = req.str("productId");
        if (productId != null && !productId.equals(order.productid)) {
            throw new ApiError(Codes.ORDER_PRODUCT_MISMATCH, "product does not match the order");
        }
        if (order.credited) {
            throw new ApiError(Codes.ORDER_ALREADY_CREDITED, "order already credited");
        }
        if (!order.paid) {
            throw new ApiError(Codes.ORDER_NOT_PAID, "payment not confirmed");
        }
        order.credited = true;
        order.storeOrderId = req.str("googleOrderId", req.str("orderId"));
        user.diamond += order.diamonds;
        BackendServer.log("order " + order.orderNo + " credited " + order.diamonds + " diamonds to " + user.loginid);
        return obj("diamonds", user.diamond, "coins", user.coin, "order_no", order.orderNo);
    }

    // ---- exchange and withdrawal -----------------------------------------------------------

    /**
     * Coins for diamonds at one of the conversion/list rates: coins must be an entry's gold and
     * diamonds its point. ExchangeResult with the new balances.
     */
    private Object exchange(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        long coins = req.lng("coins", 0);
        long diamonds = req.lng("diamonds", 0);
        boolean listed = false;
        for (Map<String, Object> rate : store.seed.conversions()) {
            if (((Number) rate.get("gold")).longValue() == coins && ((Number) rate.get("point")).longValue() == diamonds) {
                listed = true;
            }
        }
        if (!listed) {
            throw new ApiError(Codes.BAD_PARAM, "no such exchange rate");
        }
        if (user.coin < coins) {
            throw new ApiError(Codes.NOT_ENOUGH, "not enough coins");
        }
        user.coin -= coins;
        user.diamond += diamonds;
        return obj("coins", user.coin, "diamonds", user.diamond);
    }

    /**
     * Type 1 withdraws coins; types 2 and 3 withdraw cash, paid in coins at Seed.COINS_PER_CASH.
     * Needs a bank card. WithdrawResult with the coins left.
     */
    private Object withdraw(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        int type = req.integer("type", 0);
        long coins;
        if (type == 1) {
            coins = req.lng("coins", 0);
        } else if (type == 2 || type == 3) {
            coins = req.lng("cash", 0) * Seed.COINS_PER_CASH;
        } else {
            throw new ApiError(Codes.BAD_PARAM, "unknown withdrawal type");
        }
        if (coins <= 0) {
            throw new ApiError(Codes.BAD_PARAM, "nothing to withdraw");
        }
        if (user.bankcard == null) {
            throw new ApiError(Codes.BAD_PARAM, "no bank card");
        }
        if (user.coin < coins) {
            throw new ApiError(Codes.NOT_ENOUGH, "not enough coins");
        }
        user.coin -= coins;
        store.record("withdrawal", req);
        BackendServer.log("withdrawal of " + coins + " coins by " + user.loginid);
        return obj("loginid", user.loginid, "coins", user.coin);
    }

    /**
     * BankcardResult: the saved card, with the account's phone, area code and mail (empty fields
     * when no card is saved).
     */
    private Object bankcard(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Map<String, Object> card = obj("phone", user.phone == null ? "" : user.phone,
                "areacode", user.areacode == null ? "" : user.areacode, "email", user.email == null ? "" : user.email);
        if (user.bankcard != null) {
            card.putAll(user.bankcard);
        }
        return card;
    }

    private Object saveBankcard(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Map<String, String> card = new LinkedHashMap<>();
        for (String field : new String[]{"surname", "name", "idcard", "card_no", "swift", "email"}) {
            card.put(field, field.equals("swift") || field.equals("email") ? req.str(field, "") : req.required(field));
        }
        user.bankcard = card;
        return null;
    }

    private Object providers(Req req) throws ApiError {
        store.optionalUser(req);
        return store.seed.payProviders(req.integer("wechat", 0) == 1);
    }

    // ---- red packets -----------------------------------------------------------------------

    private Store.RedPacket requirePacket(Req req, boolean user) throws ApiError {
        Store.RedPacket packet = store.redPackets.get(req.required("redpacketid"));
        if (packet == null || packet.user != user) {
            throw new ApiError(Codes.NOT_FOUND, "no such red packet");
        }
        return packet;
    }

    /**
     * One tap in a platform rain: the next share, in tickets (type 1) or diamonds (type 2).
     * RedPacketResult; size 0 once the packet is empty or the user already took a share.
     */
    private Object grabPlatformPacket(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.RedPacket packet = requirePacket(req, false);
        long size = 0;
        int code = 302;
        if (packet.robbed.containsKey(user.loginid)) {
            code = 304;
        } else if (!packet.remaining.isEmpty()) {
            size = packet.remaining.remove(0);
            packet.robbed.put(user.loginid, size);
            if (packet.type == 1) {
                user.ticket += size;
            } else {
                user.diamond += size;
            }
            code = 200;
        }
        return obj("code", code, "type", packet.type, "size", size, "num", size,
                "tickets", user.ticket, "diamonds", user.diamond, "loginid", user.loginid,
                "loginname", user.loginname, "avatar", user.avatar, "level", Store.level(user.numExp));
    }

    /**
     * Opening a user's red packet: UserRedPacketRob with type 200 (a share taken), 302 (all taken)
     * or 304 (already taken by this user).
     */
    private Object grabUserPacket(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.RedPacket packet = requirePacket(req, true);
        int type;
        long share = 0;
        if (packet.robbed.containsKey(user.loginid)) {
            type = 304;
            share = packet.robbed.get(user.loginid);
        } else if (packet.remaining.isEmpty()) {
            type = 302;
        } else {
            share = packet.remaining.remove(0);
            packet.robbed.put(user.loginid, share);
            user.diamond += share;
            type = 200;
        }
        long left = 0;
        for (long amount : packet.remaining) {
            left += amount;
        }
        return obj("type", type, "randomRedpacket", share, "userDiamond", user.diamond,
                "remainNum", packet.remaining.size(), "remain", String.valueOf(left));
    }

    /**
     * RobUserList: who took how much of a user's red packet, in order.
     */
    private Object packetResults(Req req) throws ApiError {
        store.requireUser(req);
        Store.RedPacket packet = requirePacket(req, true);
        List<Map<String, Object>> log = new ArrayList<>();
        for (Map.Entry<String, Long> rob : packet.robbed.entrySet()) {
            Store.User user = store.users.get(rob.getKey());
            log.add(obj("loginid", user.loginid, "loginname", user.loginname, "avatar", user.avatar, "num", rob.getValue()));
        }
        return obj("log", log);
    }

    // ---- check-in --------------------------------------------------------------------------

    private static LocalDate today(Req req) {
        try {
            return LocalDate.now(ZoneId.of(req.str("tz", "UTC")));
        } catch (RuntimeException e) {
            return LocalDate.now(ZoneId.of("UTC"));
        }
    }

    /**
     * {status (1 checked in today), continuous (days in the current round)} for the user's day.
     */
    private static int[] checkState(Store.User user, LocalDate today) {
        if (today.toString().equals(user.lastCheckinDay)) {
            return new int[]{1, user.checkinContinuous};
        }
        if (today.minusDays(1).toString().equals(user.lastCheckinDay)) {
            return new int[]{0, user.checkinContinuous % Seed.CHECKIN_REWARDS.size()};
        }
        return new int[]{0, 0};
    }

    /**
     * CheckResult: status, continuous days and the seven rewards of the round.
     */
    private Object checkInState(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        int[] state = checkState(user, today(req));
        return obj("status", state[0], "continuous", state[1], "rewards", Seed.CHECKIN_REWARDS);
    }

    /**
     * Checks in for today (in the tz the app sends) and pays the day's reward; a second check-in
     * the same day answers 305.
     */
    private Object checkIn(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        LocalDate today = today(req);
        int[] state = checkState(user, today);
        if (state[0] == 1) {
            throw new ApiError(Codes.TOO_FREQUENT, "already checked in today");
        }
        Map<String, Object> reward = Seed.CHECKIN_REWARDS.get(state[1]);
        long value = ((Number) reward.get("value")).longValue();
        if ("diamond".equals(reward.get("type"))) {
            user.diamond += value;
        } else {
            store.addExp(user, value);
        }
        user.checkinContinuous = state[1] + 1;
        user.lastCheckinDay = today.toString();
        return null;
    }
}
