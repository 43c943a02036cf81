// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// The JSON shapes of the models several areas answer with (dlnet/entity: UserResult, LoginResult,
// LiveResult, ShortVideoResult, PlaybackResult, AnchorResult, RevenueResult, DataList).
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubs.server.Json.obj;
import static stubs.server.Json.put;

/**
 * Field names are the models' Gson field names (their getters without "get"). Times the app parses
 * as text are ISO strings (Json.iso); isfollow is 1/0 as seen by the viewer.
 */
final class Views {

    private Views() {
    }

    /**
     * DataList: one page of items with the page number it is (the app asks for pageNum + 1 next)
     * and the total count.
     */
    static <T> Map<String, Object> page(List<T> all, int pageNum) {
        int from = Math.min(all.size(), (pageNum - 1) * Seed.PAGE_SIZE);
        int to = Math.min(all.size(), from + Seed.PAGE_SIZE);
        return obj("content", new ArrayList<>(all.subList(from, to)), "pageNum", pageNum,
                "pageSize", Seed.PAGE_SIZE, "total", all.size());
    }

    static <T> Map<String, Object> wholeList(List<T> all) {
        return obj("content", all, "pageNum", 1, "pageSize", all.size(), "total", all.size());
    }

    static int isFollow(Store store, String viewerId, String targetId) {
        return store.isFollowing(viewerId, targetId) ? 1 : 0;
    }

    /**
     * UserResult; mail, phone and the session's refresh token only for the user themself.
     */
    static Map<String, Object> user(Store store, Store.User u, String viewerId) {
        boolean self = u.loginid.equals(viewerId);
        Map<String, Object> map = obj("loginid", u.loginid, "pid", u.pid, "loginname", u.loginname,
                "name", u.name, "avatar", u.avatar, "cover", u.cover, "signature", u.signature,
                "sex", u.sex, "age", u.age, "career", u.career, "location", u.location,
                "create_at", Json.iso(u.createdAt), "update_at", Json.iso(u.updatedAt),
                "is_signed", 0, "level", Store.level(u.numExp), "num_exp", u.numExp,
                "liveid", u.liveid, "is_forbid", u.banned ? 1 : 0, "rtc", 0,
                "num_revenue", u.numRevenue, "num_gift", u.numGift, "num_share", u.numShare,
                "num_consume", u.numConsume,
                "num_following", Store.setOf(store.following, u.loginid).size(),
                "num_follower", Store.setOf(store.followers, u.loginid).size(),
                "num_favvideo", favVideos(store, u.loginid), "num_playback", playbacks(store, u.loginid).size(),
                "play_length", String.valueOf(playLength(store, u.loginid)),
                "isfollow", isFollow(store, viewerId, u.loginid));
        if (self) {
            put(map, "email", u.email);
            put(map, "phone", u.phone);
            put(map, "areacode", u.areacode);
            map.put("diamond", u.diamond);
            map.put("coin", u.coin);
            map.put("ticket", u.ticket);
            map.put("num_revive", u.numRevive);
            map.put("ball", 0);
            map.put("fish", 0);
        }
        return map;
    }

    /**
     * LoginResult: the account and the new session's tokens.
     */
    static Map<String, Object> login(Store store, Store.User u, String[] session) {
        Map<String, Object> map = obj("loginid", u.loginid, "pid", u.pid, "loginname", u.loginname,
                "avatar", u.avatar, "signature", u.signature, "sex", u.sex,
                "accessToken", session[0], "refreshToken", session[1],
                "diamond", u.diamond, "coin", u.coin, "level", Store.level(u.numExp), "num_exp", u.numExp,
                "identity", u.identity,
                "is_verified", u.email == null || u.emailVerified || u.phone != null ? 1 : 0,
                "create_at", Json.iso(u.createdAt));
        put(map, "email", u.email);
        put(map, "phone", u.phone);
        return map;
    }

    static int favVideos(Store store, String loginid) {
        int count = 0;
        for (Store.Video video : store.videos.values()) {
            if (video.status == 1 && video.zans.contains(loginid)) {
                count++;
            }
        }
        return count;
    }

    static long playLength(Store store, String loginid) {
        long seconds = 0;
        for (Store.Live live : store.lives.values()) {
            if (live.loginid.equals(loginid)) {
                seconds += liveSeconds(live);
            }
        }
        return seconds;
    }

    static long liveSeconds(Store.Live live) {
        long end = live.status == 1 ? Store.now() : live.stoppedAt;
        return Math.max(0, (end - live.createdAt) / 1000);
    }

    static int hotScore(Store.Live live) {
        return (int) Math.min(Integer.MAX_VALUE, live.numAudience * 10L + live.numZan + live.numCoin + live.numShare * 5L);
    }

    /**
     * The stream addresses are placeholders: the stand-in runs no media server.
     */
    static String pushStream(Store.Live live) {
        return "rtmp://127.0.0.1:1935/live/" + live.liveid;
    }

    static String pullStream(Store.Live live) {
        return "rtmp://127.0.0.1:1935/live/" + live.liveid;
    }

    static String playbackUrl(Store store, Store.Live live) {
        return store.seed.baseUrl + "playback/" + live.liveid + ".m3u8";
    }

    /**
     * LiveResult; push_stream only for the host.
     */
    static Map<String, Object> live(Store store, Store.Live l, String viewerId) {
        Store.User host = store.users.get(l.loginid);
        Map<String, Object> map = obj("liveid", l.liveid, "loginid", l.loginid, "livename", l.livename,
                "hostname", host.loginname, "hostavatar", host.avatar, "hostsignature", host.signature,
                "level", Store.level(host.numExp), "livesnapshot", l.snapshot.isEmpty() ? host.liveCover : l.snapshot,
                "andr_pull_stream", pullStream(l), "hot_score", hotScore(l),
                "create_at", Json.iso(l.createdAt), "stop_at", Json.iso(l.stoppedAt), "status", l.status,
                "num_audience", l.numAudience, "num_scan", l.numScan, "max_audience", l.maxAudience,
                "max_max", l.maxAudience, "tag", l.tag, "num_zan", l.numZan, "num_follow", l.numFollow,
                "num_coin", l.numCoin, "isfollow", isFollow(store, viewerId, l.loginid),
                "show_geo", l.showGeo, "type", 0, "screen_orientation", 0,
                "intervalTime", (int) liveSeconds(l), "is_signed", 0, "facestatus", 0);
        if (l.status == 0) {
            map.put("playback_url", playbackUrl(store, l));
        }
        if (l.showGeo == 1) {
            put(map, "longitude", l.longitude);
            put(map, "latitude", l.latitude);
            put(map, "address", l.address);
        }
        if (l.loginid.equals(viewerId)) {
            map.put("push_stream", pushStream(l));
        }
        return map;
    }

    static List<Map<String, Object>> lives(Store store, List<Store.Live> lives, String viewerId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Live live : lives) {
            list.add(live(store, live, viewerId));
        }
        return list;
    }

    /**
     * The user's finished lives, newest first.
     */
    static List<Store.Live> playbacks(Store store, String loginid) {
        List<Store.Live> list = new ArrayList<>();
        for (Store.Live live : store.lives.values()) {
            if (live.status == 0 && (loginid == null || live.loginid.equals(loginid))) {
                list.add(live);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * PlaybackResult.
     */
    static Map<String, Object> playback(Store store, Store.Live l, int orderNo) {
        Store.User host = store.users.get(l.loginid);
        return obj("order_no", orderNo, "liveid", l.liveid, "loginid", l.loginid, "loginname", host.loginname,
                "avatar", host.avatar, "playback_url", playbackUrl(store, l), "create_at", Json.iso(l.createdAt),
                "livesnapshot", l.snapshot.isEmpty() ? host.liveCover : l.snapshot);
    }

    /**
     * ShortVideoResult (also the FollowVideo entries).
     */
    static Map<String, Object> video(Store store, Store.Video v) {
        Store.User owner = store.users.get(v.loginid);
        Map<String, Object> map = obj("shortid", v.shortid, "loginid", v.loginid, "loginname", owner.loginname,
                "hostname", owner.loginname, "avatar", owner.avatar, "level", Store.level(owner.numExp),
                "title", v.title, "intro", v.intro, "tags", v.tags, "status", v.status,
                "thumbnail", v.thumbnail, "playback_url", v.playbackUrl, "width", v.width, "height", v.height,
                "num_zan", (long) v.zans.size(), "num_scan", v.numScan, "num_comment", (long) v.comments.size(),
                "num_share", v.numShare, "create_at", Json.iso(v.createdAt), "show_geo", v.showGeo);
        if (v.showGeo == 1) {
            put(map, "longitude", v.longitude);
            put(map, "latitude", v.latitude);
        }
        return map;
    }

    static List<Map<String, Object>> videos(Store store, List<Store.Video> videos) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Video video : videos) {
            list.add(video(store, video));
        }
        return list;
    }

    /**
     * AnchorResult: a host as the discover tab and channels list them.
     */
    static Map<String, Object> anchor(Store store, Store.User u, String viewerId) {
        return obj("loginid", u.loginid, "loginname", u.loginname, "avatar", u.avatar,
                "signature", u.signature, "level", Store.level(u.numExp), "liveid", u.liveid,
                "status", u.liveid == null ? 0 : 1,
                "num_follower", Store.setOf(store.followers, u.loginid).size(),
                "isfollow", isFollow(store, viewerId, u.loginid));
    }

    /**
     * RevenueResult: a user with a coin figure (a contribution or a spend).
     */
    static Map<String, Object> revenue(Store store, Store.User u, long coin, String viewerId) {
        return obj("loginid", u.loginid, "loginname", u.loginname, "avatar", u.avatar, "sex", u.sex,
                "level", Store.level(u.numExp), "coin", coin, "isfollow", isFollow(store, viewerId, u.loginid));
    }
}
