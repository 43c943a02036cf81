// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// Lives: start, finish, detail, hot/latest/follow lists, RTC rooms, covers, channels ("live
// houses" and highlights), the home tabs' first pages, history and KPI figures, the socket address
// (dlnet/service LiveService and the live calls of OtherService and VideoService).
package stubs.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntSupplier;

import static stubs.server.Json.obj;

/**
 * A live is running (status 1) from save until finish, or until the host starts another. Stream
 * addresses are placeholders (no media server). A channel (highlight) gathers the hosts who went
 * live with its tag.
 */
final class LiveHandlers {

    private static final String LIVE = "/api/v3/android/livevideo/";

    private final Store store;
    private final IntSupplier socketPort;

    private LiveHandlers(Store store, IntSupplier socketPort) {
        this.store = store;
        this.socketPort = socketPort;
    }

    static void register(Router router, Store store, IntSupplier socketPort) {
        LiveHandlers h = new LiveHandlers(store, socketPort);
        router.post(LIVE + "save", h::start);
        router.get(LIVE + "finish/{liveid}", h::finish);
        router.get(LIVE + "detail/{liveid}", h::detail);
        router.get(LIVE + "hot", h::hot);
        router.get(LIVE + "latest", h::latest);
        router.get(LIVE + "follow", h::followed);
        router.get(LIVE + "identify", h::identify);
        router.get(LIVE + "banners", req -> new ArrayList<>());
        router.post(LIVE + "rtc/save", h::rtcCreate);
        router.post(LIVE + "rtc/join", h::rtcJoin);
        router.get(LIVE + "rtc/notify", h::rtcNotify);
        router.post("/api/v3/livevideo/cover/save", h::saveLiveSnapshot);
        router.post("/api/v3/livevideo/cover", h::saveUserLiveCover);
        router.get("/api/v3/livevideo/hot/init", h::initHot);
        router.get("/api/v3/livevideo/discovery/init", h::initDiscover);
        router.get("/api/v3/livevideo/historylist", h::history);
        router.get("/api/v3/kpi/execute/info", h::kpi);
        router.get("/api/v3/livehouse/list", h::liveHouse);
        router.get("/api/v3/livehouse/init", h::initLiveHouse);
        router.get("/api/v3/livehouse/host/list", h::channelHosts);
        router.get("/api/v3/livehouse/livevideo/list", h::channelPlaybacks);
        router.post("/api/v3/servers/ioserver", h::socketServer);
        router.get("/api/v3/user/authority", h::authority);
    }

    private Store.Live requireLive(Req req) throws ApiError {
        Store.Live live = store.lives.get(req.required("liveid"));
        if (live == null) {
            throw new ApiError(Codes.NOT_FOUND, "no such live");
        }
        return live;
    }

    private static String viewerId(Store.User user) {
        return user == null ? null : user.loginid;
    }

    private List<Store.Live> running() {
        List<Store.Live> list = new ArrayList<>();
        for (Store.Live live : store.lives.values()) {
            if (live.status == 1) {
                list.add(live);
            }
        }
        return list;
    }

    private List<Store.Live> hotLives() {
        List<Store.Live> list = running();
        list.sort((a, b) -> Integer.compare(Views.hotScore(b), Views.hotScore(a)));
        return list;
    }

    private List<Store.Live> latestLives() {
        List<Store.Live> list = running();
        Collections.reverse(list);
        return list;
    }

    // ---- start, finish, detail -------------------------------------------------------------

    /**
     * Starts a live for the signed-in user (a running one of theirs is finished first). The
     * reply carries push_stream for the host.
     */
    private Object start(Req req) throws ApiError {
        Store.User host = store.requireUser(req);
        store.finishLive(host);
        Store.Live live = new Store.Live();
        live.liveid = store.nextId("lv");
        live.loginid = host.loginid;
        live.livename = req.str("livename", "");
        live.tag = req.str("tag", "");
        live.showGeo = req.integer("show_geo", 0);
        live.longitude = req.str("longitude");
        live.latitude = req.str("latitude");
        live.snapshot = host.liveCover;
        live.createdAt = Store.now();
        store.lives.put(live.liveid, live);
        host.liveid = live.liveid;
        for (String follower : Store.setOf(store.followers, host.loginid)) {
            store.notify(follower, "liveVideoMsg", host.loginid, host.loginname + " is live now", live.snapshot, 0);
        }
        BackendServer.log("live " + live.liveid + " started by " + host.loginid);
        return Views.live(store, live, host.loginid);
    }

    /**
     * Finishes the host's own live and answers with its final figures; finishing it again answers
     * the same.
     */
    private Object finish(Req req) throws ApiError {
        Store.User host = store.requireUser(req);
        Store.Live live = requireLive(req);
        if (!live.loginid.equals(host.loginid)) {
            throw new ApiError(Codes.FORBIDDEN, "not your live");
        }
        if (live.status == 1) {
            store.finishLive(host);
        }
        return Views.live(store, live, host.loginid);
    }

    private Object detail(Req req) throws ApiError {
        Store.User viewer = store.optionalUser(req);
        return Views.live(store, requireLive(req), viewerId(viewer));
    }

    private Object hot(Req req) throws ApiError {
        Store.User viewer = store.optionalUser(req);
        return Views.page(Views.lives(store, hotLives(), viewerId(viewer)), req.page());
    }

    /**
     * Running lives, newest first; ts (a create_at from the previous page) continues after that
     * live instead of by page number.
     */
    private Object latest(Req req) throws ApiError {
        Store.User viewer = store.optionalUser(req);
        List<Store.Live> list = latestLives();
        long before = Json.parseIso(req.str("ts"));
        if (before > 0) {
            List<Store.Live> older = new ArrayList<>();
            for (Store.Live live : list) {
                if (live.createdAt < before) {
                    older.add(live);
                }
            }
            Map<String, Object> page = Views.page(Views.lives(store, older, viewerId(viewer)), 1);
            page.put("pageNum", req.page());
            return page;
        }
        return Views.page(Views.lives(store, list, viewerId(viewer)), req.page());
    }

    private Object followed(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        List<Store.Live> list = new ArrayList<>();
        for (Store.Live live : latestLives()) {
            if (store.isFollowing(viewer.loginid, live.loginid)) {
                list.add(live);
            }
        }
        return Views.page(Views.lives(store, list, viewer.loginid), req.page());
    }

    /**
     * Whether the user may broadcast: any signed-in, unbanned user may.
     */
    private Object identify(Req req) throws ApiError {
        store.requireUser(req);
        return null;
    }

    // ---- RTC (co-hosting) ------------------------------------------------------------------

    private Object rtcCreate(Req req) throws ApiError {
        Store.User host = store.requireUser(req);
        Store.Live live = requireLive(req);
        if (!live.loginid.equals(host.loginid)) {
            throw new ApiError(Codes.FORBIDDEN, "not your live");
        }
        if (live.rtcid == null) {
            live.rtcid = store.nextId("rtc");
        }
        return obj("rtcid", live.rtcid, "token", store.randomToken());
    }

    private Object rtcJoin(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.Live live = requireLive(req);
        if (live.rtcid == null || !live.rtcid.equals(req.required("rtcid"))) {
            throw new ApiError(Codes.NOT_FOUND, "no such rtc room");
        }
        live.rtcMembers.add(user.loginid);
        return null;
    }

    private Object rtcNotify(Req req) throws ApiError {
        store.requireUser(req);
        String rtcid = req.required("rtcid");
        for (Store.Live live : store.lives.values()) {
            if (rtcid.equals(live.rtcid)) {
                return null;
            }
        }
        throw new ApiError(Codes.NOT_FOUND, "no such rtc room");
    }

    // ---- covers ----------------------------------------------------------------------------

    private Object saveLiveSnapshot(Req req) throws ApiError {
        Store.User host = store.requireUser(req);
        Store.Live live = requireLive(req);
        if (!live.loginid.equals(host.loginid)) {
            throw new ApiError(Codes.FORBIDDEN, "not your live");
        }
        live.snapshot = req.required("avatar");
        return null;
    }

    private Object saveUserLiveCover(Req req) throws ApiError {
        Store.User host = store.requireUser(req);
        host.liveCover = req.required("cover");
        return null;
    }

    // ---- home tabs -------------------------------------------------------------------------

    /**
     * InitHotResult: the hot lives and the latest short videos.
     */
    private Object initHot(Req req) throws ApiError {
        Store.User viewer = store.optionalUser(req);
        List<Store.Live> lives = hotLives();
        return obj("lives", Views.lives(store, lives.subList(0, Math.min(Seed.PAGE_SIZE, lives.size())), viewerId(viewer)),
                "shotvideos", Views.videos(store, VideoHandlers.latestVideos(store, Seed.PAGE_SIZE)));
    }

    /**
     * InitDiscoverResult: the channels, hosts with the most followers, and the latest lives.
     */
    private Object initDiscover(Req req) throws ApiError {
        Store.User viewer = store.optionalUser(req);
        List<Map<String, Object>> highlights = new ArrayList<>();
        int order = 1;
        for (String[] highlight : Seed.HIGHLIGHTS) {
            highlights.add(obj("highlightsid", highlight[0], "housename", highlight[1], "order_no", order++, "cover", ""));
        }
        List<Store.User> hosts = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (Views.playLength(store, user.loginid) > 0 || user.liveid != null) {
                hosts.add(user);
            }
        }
        hosts.sort((a, b) -> Integer.compare(Store.setOf(store.followers, b.loginid).size(),
                Store.setOf(store.followers, a.loginid).size()));
        List<Map<String, Object>> anchors = new ArrayList<>();
        for (Store.User host : hosts.subList(0, Math.min(10, hosts.size()))) {
            anchors.add(Views.anchor(store, host, viewerId(viewer)));
        }
        List<Store.Live> lives = latestLives();
        return obj("highlights", highlights, "hosts", anchors,
                "videos", Views.lives(store, lives.subList(0, Math.min(Seed.PAGE_SIZE, lives.size())), viewerId(viewer)));
    }

    // ---- channels --------------------------------------------------------------------------

    private static String[] highlight(String highlightsid) throws ApiError {
        for (String[] highlight : Seed.HIGHLIGHTS) {
            if (highlight[0].equals(highlightsid)) {
                return highlight;
            }
        }
        throw new ApiError(Codes.NOT_FOUND, "no such channel");
    }

    /**
     * The channel's hosts: everyone who went live with its tag, running ones first.
     */
    private List<Store.User> channelHostList(String[] highlight) {
        Set<String> live = new LinkedHashSet<>();
        Set<String> past = new LinkedHashSet<>();
        for (Store.Live l : store.lives.values()) {
            if (highlight[2].equalsIgnoreCase(l.tag)) {
                (l.status == 1 ? live : past).add(l.loginid);
            }
        }
        live.addAll(past);
        List<Store.User> hosts = new ArrayList<>();
        for (String id : live) {
            hosts.add(store.users.get(id));
        }
        return hosts;
    }

    private List<Map<String, Object>> channelPlaybackList(String[] highlight) {
        List<Map<String, Object>> list = new ArrayList<>();
        int order = 1;
        for (Store.Live live : Views.playbacks(store, null)) {
            if (highlight[2].equalsIgnoreCase(live.tag)) {
                list.add(Views.playback(store, live, order++));
            }
        }
        return list;
    }

    private Object channelHosts(Req req) throws ApiError {
        Store.User viewer = store.optionalUser(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.User host : channelHostList(highlight(req.required("highlightsid")))) {
            list.add(Views.anchor(store, host, viewerId(viewer)));
        }
        return Views.page(list, req.page());
    }

    private Object channelPlaybacks(Req req) throws ApiError {
        store.optionalUser(req);
        return Views.page(channelPlaybackList(highlight(req.required("highlightsid"))), req.page());
    }

    /**
     * InitLiveHouseResult: the channel's cover, hosts and recordings.
     */
    private Object initLiveHouse(Req req) throws ApiError {
        Store.User viewer = store.optionalUser(req);
        String[] highlight = highlight(req.required("highlightsid"));
        List<Map<String, Object>> hosts = new ArrayList<>();
        for (Store.User host : channelHostList(highlight)) {
            hosts.add(Views.anchor(store, host, viewerId(viewer)));
        }
        List<Map<String, Object>> videos = channelPlaybackList(highlight);
        return obj("detail_avatar", "", "hosts", hosts, "videos", videos.subList(0, Math.min(Seed.PAGE_SIZE, videos.size())));
    }

    /**
     * LiveHouseResult: a host's profile and their lives as a schedule (LiveHouseHost entries with
     * start and stop times, status 1 while running).
     */
    private Object liveHouse(Req req) throws ApiError {
        Store.User viewer = store.optionalUser(req);
        Store.User host = store.requireUserById(req.required("live_loginid"));
        List<Map<String, Object>> schedule = new ArrayList<>();
        List<Store.Live> own = new ArrayList<>();
        for (Store.Live live : store.lives.values()) {
            if (live.loginid.equals(host.loginid)) {
                own.add(live);
            }
        }
        Collections.reverse(own);
        for (Store.Live live : own.subList(0, Math.min(Seed.PAGE_SIZE, own.size()))) {
            schedule.add(obj("loginid", host.loginid, "loginname", host.loginname, "avatar", host.avatar,
                    "isfollow", Views.isFollow(store, viewerId(viewer), host.loginid), "title", live.livename,
                    "liveid", live.liveid, "start_at", Json.iso(live.createdAt),
                    "stop_at", Json.iso(live.status == 1 ? Store.now() : live.stoppedAt), "status", live.status));
        }
        return obj("liveinfo", Views.user(store, host, viewerId(viewer)), "livehouses", schedule);
    }

    // ---- history and KPI -------------------------------------------------------------------

    private static ZoneId zone(Req req) {
        try {
            return ZoneId.of(req.str("timezone", "UTC"));
        } catch (RuntimeException e) {
            return ZoneId.of("UTC");
        }
    }

    private static LocalDate day(long millis, ZoneId zone) {
        return Instant.ofEpochMilli(millis).atZone(zone).toLocalDate();
    }

    /**
     * LiveMonthHistory for query_month ("yyyy-MM" or "yyyyMM", default this month): per day the lives, their
     * length, audience and coins; totals for the month.
     */
    private Object history(Req req) throws ApiError {
        Store.User host = store.requireUser(req);
        ZoneId zone = zone(req);
        YearMonth month;
        try {
            String text = req.str("query_month");
            month = text == null ? YearMonth.now(zone)
                    : text.matches("\\d{6}") ? YearMonth.of(Integer.parseInt(text.substring(0, 4)), Integer.parseInt(text.substring(4)))
                    : YearMonth.parse(text.substring(0, 7));
        } catch (RuntimeException e) {
            throw new ApiError(Codes.BAD_PARAM, "query_month must be yyyy-MM");
        }
        Map<LocalDate, List<Store.Live>> byDay = new LinkedHashMap<>();
        for (Store.Live live : store.lives.values()) {
            LocalDate day = day(live.createdAt, zone);
            if (live.loginid.equals(host.loginid) && YearMonth.from(day).equals(month)) {
                if (!byDay.containsKey(day)) {
                    byDay.put(day, new ArrayList<Store.Live>());
                }
                byDay.get(day).add(live);
            }
        }
        List<Map<String, Object>> days = new ArrayList<>();
        long revenue = 0;
        long length = 0;
        for (Map.Entry<LocalDate, List<Store.Live>> entry : byDay.entrySet()) {
            List<Map<String, Object>> items = new ArrayList<>();
            long dayLength = 0;
            long dayCoins = 0;
            int audience = 0;
            for (Store.Live live : entry.getValue()) {
                long seconds = Views.liveSeconds(live);
                items.add(obj("liveid", live.liveid, "create_at", Json.iso(live.createdAt),
                        "stop_at", Json.iso(live.stoppedAt), "interval_val", seconds, "num_audience", live.numScan,
                        "num_coin", live.numCoin, "date", entry.getKey().toString()));
                dayLength += seconds;
                dayCoins += live.numCoin;
                audience += live.numScan;
            }
            days.add(obj("date", entry.getKey().toString(), "live_times", entry.getValue().size(),
                    "total_play_length", dayLength, "total_audience", audience, "total_coin", dayCoins, "livelist", items));
            revenue += dayCoins;
            length += dayLength;
        }
        return obj("play_days", byDay.size(), "revenue", revenue, "play_length", length, "days", days);
    }

    /**
     * KPIResult: this month's figures for the host against the seeded standards.
     */
    private Object kpi(Req req) throws ApiError {
        Store.User host = store.requireUser(req);
        ZoneId zone = zone(req);
        YearMonth month = YearMonth.now(zone);
        LocalDate today = LocalDate.now(zone);
        Set<LocalDate> days = new LinkedHashSet<>();
        long seconds = 0;
        int shares = 0;
        for (Store.Live live : store.lives.values()) {
            if (live.loginid.equals(host.loginid) && YearMonth.from(day(live.createdAt, zone)).equals(month)) {
                days.add(day(live.createdAt, zone));
                seconds += Views.liveSeconds(live);
                shares += live.numShare;
            }
        }
        long monthCoins = 0;
        long dayCoins = 0;
        for (Store.Contribution c : store.contributions) {
            if (c.toId.equals(host.loginid) && YearMonth.from(day(c.at, zone)).equals(month)) {
                monthCoins += c.diamonds;
                if (day(c.at, zone).equals(today)) {
                    dayCoins += c.diamonds;
                }
            }
        }
        Map<String, Object> kpi = store.seed.kpiStandards();
        kpi.put("num_days", days.size());
        kpi.put("num_hours", seconds / 3600f);
        kpi.put("num_fans", Store.setOf(store.followers, host.loginid).size());
        kpi.put("num_share", shares);
        kpi.put("num_daily_coins", dayCoins);
        kpi.put("num_monthly_coins", monthCoins);
        kpi.put("num_withdraw_coins", host.coin);
        kpi.put("num_bouns_coins", 0);
        return kpi;
    }

    // ---- socket address, authority ---------------------------------------------------------

    /**
     * SocketIOResult: where the socket.io server listens.
     */
    private Object socketServer(Req req) throws ApiError {
        store.requireUser(req);
        return obj("address", "http://127.0.0.1:" + socketPort.getAsInt());
    }

    /**
     * TVAuthority: 2 lets a user push audio into a live; ordinary users have 0.
     */
    private Object authority(Req req) throws ApiError {
        return obj("authority", store.requireUser(req).authority);
    }
}
