// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// The first state the app needs from a fresh server, kept in one place: gifts, products, config
// lists, tags, channels, room tasks, lottery prizes, a quiz, check-in rewards and level steps.
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubs.server.Json.obj;

/**
 * Everything here is configuration a real server would hold in its database; accounts, lives,
 * videos and the rest start empty. URLs point at the stand-in itself (baseUrl), which serves no
 * media: image fields are left empty so the app shows its defaults.
 */
final class Seed {

    /** Diamonds a new account starts with. */
    static final long NEW_USER_DIAMONDS = 0;
    /** Coins paid out per unit of cash on a cash withdrawal (types 2 and 3). */
    static final long COINS_PER_CASH = 100;
    /** Diamonds one barrage (bullet_curtain) line costs. */
    static final long BULLET_DIAMONDS = 1;
    /** Host coins earned per diamond spent on a gift. */
    static final long COINS_PER_GIFT_DIAMOND = 1;
    /** How long an issued verification code stays valid. */
    static final long CODE_TTL_MILLIS = 10 * 60 * 1000L;
    /** Page size of every paged list. */
    static final int PAGE_SIZE = 20;

    /** num_exp needed for each level: level n starts at LEVEL_EXPS.get(n - 1). Also config/list's exps. */
    static final List<Integer> LEVEL_EXPS = Collections.unmodifiableList(Arrays.asList(
            0, 100, 300, 600, 1000, 1600, 2400, 3500, 5000, 7000, 10000, 14000, 19000, 25000, 33000));

    /** The seven-day check-in rewards; after day 7 the round starts again. */
    static final List<Map<String, Object>> CHECKIN_REWARDS = Collections.unmodifiableList(Arrays.asList(
            obj("type", "diamond", "value", 5),
            obj("type", "exp", "value", 20),
            obj("type", "diamond", "value", 10),
            obj("type", "exp", "value", 40),
            obj("type", "diamond", "value", 15),
            obj("type", "exp", "value", 60),
            obj("type", "diamond", "value", 30)));

    final String baseUrl;

    Seed(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** GiftResult entries (gift/list); sending them runs through Store.sendGift. */
    List<Map<String, Object>> gifts() {
        List<Map<String, Object>> gifts = new ArrayList<>();
        Object[][] rows = {
                {"g1", "rose", "Rose", 1, 1},
                {"g2", "heart", "Heart", 5, 5},
                {"g3", "kiss", "Kiss", 10, 10},
                {"g4", "cake", "Cake", 50, 50},
                {"g5", "ring", "Ring", 100, 100},
                {"g6", "car", "Sports car", 500, 500},
                {"g7", "yacht", "Yacht", 1000, 1000},
                {"g8", "castle", "Castle", 5000, 5000},
        };
        int position = 1;
        for (Object[] row : rows) {
            gifts.add(obj("giftid", row[0], "code", row[1], "name", row[2], "diamonds", row[3],
                    "exp", row[4], "type", 0, "position", position++, "site", 0, "duration", 0,
                    "width", 0, "height", 0, "cover", "", "icon", "", "cover_gif", "",
                    "icon_webp", "", "gif_md5", "", "webp_md5", ""));
        }
        return gifts;
    }

    /** ProductResult entries: Google Play (android/product/list, channel 1) and WeChat (channel 2). */
    List<Map<String, Object>> products(boolean weChat) {
        List<Map<String, Object>> products = new ArrayList<>();
        Object[][] rows = weChat
                ? new Object[][]{{"wx_diamond_60", 6f, 60, 0}, {"wx_diamond_300", 30f, 300, 20}, {"wx_diamond_980", 98f, 980, 100}}
                : new Object[][]{{"diamond_60", 0.99f, 60, 0}, {"diamond_300", 4.99f, 300, 30}, {"diamond_980", 14.99f, 980, 120}, {"diamond_1980", 29.99f, 1980, 300}};
        for (Object[] row : rows) {
            products.add(obj("productid", row[0], "price", row[1], "diamonds", row[2], "free_offer", row[3],
                    "channel", weChat ? 2 : 1, "os", 1, "desc", row[2] + " diamonds"));
        }
        return products;
    }

    /** PayMethodResult entries (pay/provider/list); action "0" opens Google Play, "2" WeChat. */
    List<Map<String, Object>> payProviders(boolean weChat) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(obj("code", "google", "name", "Google Play", "icon_url", "", "action", "0", "redirect_url", ""));
        if (weChat) {
            list.add(obj("code", "wechat", "name", "WeChat Pay", "icon_url", "", "action", "2", "redirect_url", ""));
        }
        return list;
    }

    /** ConversionResult entries (conversion/list): gold coins in, point diamonds out. */
    List<Map<String, Object>> conversions() {
        return Arrays.asList(
                obj("product_id", "cv_100", "description", "100 coins for 100 diamonds", "gold", 100, "point", 100),
                obj("product_id", "cv_500", "description", "500 coins for 510 diamonds", "gold", 500, "point", 510),
                obj("product_id", "cv_1000", "description", "1000 coins for 1050 diamonds", "gold", 1000, "point", 1050));
    }

    /** VipConfigResult entries (vip/config/list); the animation goes through AnimateDeserializer by its type. */
    List<Map<String, Object>> vipConfig() {
        return Collections.singletonList(obj("name", "VIP", "icon", "",
                "animation", obj("type", "entrance", "background_url", "", "image_url", "",
                        "duration", 3000, "height", 60, "startY", 300, "topMargin", 10, "bottomMargin", 10)));
    }

    /** ReportResult entries (ruler/list): the report reasons offered to the user. */
    List<Map<String, Object>> reportRules() {
        return Arrays.asList(obj("code", 1, "msg", "Pornography"), obj("code", 2, "msg", "Violence"),
                obj("code", 3, "msg", "Spam or advertising"), obj("code", 4, "msg", "Harassment"),
                obj("code", 5, "msg", "Other"));
    }

    /** AppConfigResult (config/list); version echoes the caller's so no update is offered. */
    Map<String, Object> appConfig(String version, int os) {
        return obj("os", os, "version", version == null ? "" : version, "update", 0,
                "update_title", "", "update_content", "", "tip", "", "link", "",
                "count_down", 0, "startup_image_url", "", "paylog", 0, "report_socketio_report", 0,
                "btr", Collections.emptyList(), "adjust", 0, "report_stream_quality", 0,
                "push_stream_timeout", 60, "push_stream_exit", 0, "exps", LEVEL_EXPS, "dnslog", 0,
                "level_threshold", 2, "balls", 0, "heartbeat", 15, "heartbeat_num", 4,
                "share_time_Interval", 120, "music", false, "withdraw", 1, "convert", 1);
    }

    /** VersionConfigResult (review/config/list): every feature shown (1 would hide it). */
    Map<String, Object> versionConfig(String version, int os) {
        return obj("os", os, "version", version == null ? "" : version, "banner", 0, "income", 0,
                "exchange", 0, "withdraw", 0, "activity", 0, "million", 0, "host_activity", 0);
    }

    /** ShareTemplate (android/share/template): one English text per scene, read through ShareObjectDeserializer. */
    Map<String, Object> shareTemplate() {
        return obj(
                "share_live", shareScene("Watch me live", "I am live now, come and watch!", "live"),
                "share_video", shareScene("Watch my video", "Have a look at this short video.", "video"),
                "share_link", shareScene("Join me", "Join me on the app.", "link"),
                "share_hint", shareScene("Share", "Share with your friends.", "hint"),
                "share_rec_video", shareScene("My recording", "Watch my recorded live.", "record"),
                "share_million", shareScene("Quiz time", "Answer questions and win diamonds.", "million"),
                "share_million_result", shareScene("I won", "I won the quiz!", "million"));
    }

    private Map<String, Object> shareScene(String title, String content, String page) {
        return obj("en", obj("title", title, "content", content, "link", baseUrl + "share/" + page,
                "jump", baseUrl + "share/" + page, "audience", content, "host", content));
    }

    /** EMTopic entries (msg/emoticons): one sticker topic. */
    List<Map<String, Object>> emoticons() {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            items.add(obj("id", "em" + i, "order", i, "url", ""));
        }
        return Collections.singletonList(obj("id", "classic", "name", "Classic", "img_url", "",
                "language", "en", "order", 1, "list", items));
    }

    /** The tags offered for lives and videos (tag/list). */
    static final List<String> TAGS = Collections.unmodifiableList(Arrays.asList(
            "Music", "Dance", "Chat", "Game", "Outdoor", "Food"));

    /**
     * The channels ("highlights") of the discover tab and live houses: id, name, and the tag whose
     * hosts the channel gathers.
     */
    static final List<String[]> HIGHLIGHTS = Collections.unmodifiableList(Arrays.asList(
            new String[]{"hl1", "Music House", "Music"},
            new String[]{"hl2", "Dance House", "Dance"},
            new String[]{"hl3", "Chat Corner", "Chat"}));

    /**
     * Room tasks (task/list, msg/hot/task): id, title, max votes per ballot, days the task runs.
     */
    static final List<Object[]> TASKS = Collections.unmodifiableList(Arrays.<Object[]>asList(
            new Object[]{"task1", "Star of the week", 5, 7},
            new Object[]{"task2", "Newcomer of the month", 5, 30}));

    /**
     * Lottery prizes (treasure/*): treasure id, name, description, diamonds per share, shares per
     * issue, hours an issue runs.
     */
    static final List<Object[]> TREASURES = Collections.unmodifiableList(Arrays.<Object[]>asList(
            new Object[]{"tr1", "Smartphone", "A new smartphone for one lucky player.", 10, 100, 72},
            new Object[]{"tr2", "Headphones", "Wireless headphones.", 5, 50, 48}));

    /**
     * The quiz (million/*): game id, diamonds shared by the winners, and the questions as
     * {exam id, stem, correct option id, option texts...}; options get ids "a", "b", "c".
     */
    static final String MILLION_ID = "m1";
    static final long MILLION_PRIZE = 1000;
    static final List<String[]> MILLION_EXAMS = Collections.unmodifiableList(Arrays.asList(
            new String[]{"e1", "How many days are in a week?", "b", "Five", "Seven", "Ten"},
            new String[]{"e2", "Which is a colour?", "a", "Blue", "Table", "Seven"},
            new String[]{"e3", "What is 3 + 4?", "c", "6", "8", "7"}));

    /** KPI standards (kpi/execute/info): the thresholds a host is measured against. */
    Map<String, Object> kpiStandards() {
        return obj(
                "standard_days", ranges("Days live", 10, 20),
                "standard_hours", ranges("Hours live", 20, 40),
                "standard_fans", ranges("New fans", 50, 200),
                "standard_sharetimes", ranges("Shares", 10, 50),
                "standard_dailycoins", ranges("Daily coins", 100, 500),
                "standard_withdraw", ranges("Withdrawable coins", 1000, 5000),
                "standard_bouns", ranges("Bonus coins", 100, 500),
                "note", Arrays.asList("Figures cover the current month.", "Coins are counted when gifts arrive."));
    }

    private static List<Map<String, Object>> ranges(String desc, int low, int high) {
        return Arrays.asList(obj("desc", desc + " (basic)", "value", low), obj("desc", desc + " (advanced)", "value", high));
    }
}
