// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// Profiles, profile updates, search, follows, followers and followings, blacklists, revenue and
// spending ranks, user reports and feedback (dlnet/service UserService and the user calls of
// OtherService).
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static stubs.server.Json.obj;

final class UserHandlers {

    private static final String USER = "/api/v3/android/user/";
    private static final Set<String> EDITABLE = new HashSet<>(Arrays.asList(
            "loginname", "name", "sex", "signature", "location", "avatar", "cover", "age", "career"));

    private final Store store;

    private UserHandlers(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        UserHandlers h = new UserHandlers(store);
        router.get(USER + "show/{loginid}", h::show);
        router.post(USER + "update", h::update);
        router.post(USER + "search", h::search);
        router.post(USER + "follow", h::follow);
        router.post(USER + "de_follow", h::unfollow);
        router.get(USER + "followers/{loginid}", req -> h.followList(req, store.followers));
        router.get(USER + "followings/{loginid}", req -> h.followList(req, store.following));
        router.get(USER + "revenues/{loginid}", h::revenues);
        router.post(USER + "report", h::report);
        router.post(USER + "feedback", h::feedback);
        router.post("/api/v3/blacklist/add", h::block);
        router.post("/api/v3/blacklist/remove", h::unblock);
        router.get("/api/v3/blacklist/list", h::blacklist);
        router.get("/api/v3/blacklist/status", h::blockStatus);
        router.get("/api/v3/user/consume/rank", h::consumeRank);
        router.get("/api/v3/user/revenues/daily/{loginid}", h::dailyRevenues);
    }

    private Object show(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        Store.User user = store.requireUserById(req.required("loginid"));
        return Views.user(store, user, viewer.loginid);
    }

    /**
     * Changes the fields sent (EditUserActivity sends only the changed ones); unknown keys are
     * ignored, a blank loginname refused.
     */
    private Object update(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        for (Map.Entry<String, String> field : req.params.entrySet()) {
            if (!EDITABLE.contains(field.getKey())) {
                continue;
            }
            String value = field.getValue() == null ? "" : field.getValue();
            switch (field.getKey()) {
                case "loginname":
                    if (value.trim().isEmpty()) {
                        throw new ApiError(Codes.BAD_PARAM, "name must not be empty");
                    }
                    user.loginname = value.trim();
                    break;
                case "name":
                    user.name = value;
                    break;
                case "sex":
                    user.sex = req.integer("sex", user.sex);
                    break;
                case "age":
                    user.age = req.integer("age", user.age);
                    break;
                case "signature":
                    user.signature = value;
                    break;
                case "location":
                    user.location = value;
                    break;
                case "avatar":
                    user.avatar = value;
                    break;
                case "cover":
                    user.cover = value;
                    break;
                case "career":
                    user.career = value;
                    break;
                default:
                    break;
            }
        }
        user.updatedAt = Store.now();
        return Views.user(store, user, user.loginid);
    }

    /**
     * Users whose name contains the keywords (any case), or whose id is the keywords.
     */
    private Object search(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        String keywords = req.str("keywords", "").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        if (keywords.isEmpty()) {
            return found;
        }
        for (Store.User user : store.users.values()) {
            if (user.loginname.toLowerCase(Locale.ROOT).contains(keywords) || user.loginid.equals(keywords)
                    || user.pid.equals(keywords)) {
                found.add(Views.user(store, user, viewer.loginid));
            }
        }
        return found;
    }

    private Store.User target(Req req, Store.User user, String field) throws ApiError {
        Store.User target = store.requireUserById(req.required(field));
        if (target == user) {
            throw new ApiError(Codes.BAD_PARAM, "that is yourself");
        }
        return target;
    }

    private Object follow(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        store.follow(user, target(req, user, "following_loginid"));
        return null;
    }

    private Object unfollow(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        store.unfollow(user, target(req, user, "following_loginid"));
        return null;
    }

    /**
     * DataList of UserResult, newest follow first.
     */
    private Object followList(Req req, Map<String, Set<String>> relation) throws ApiError {
        Store.User viewer = store.requireUser(req);
        Store.User user = store.requireUserById(req.required("loginid"));
        List<String> ids = new ArrayList<>(Store.setOf(relation, user.loginid));
        java.util.Collections.reverse(ids);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            list.add(Views.user(store, store.users.get(id), viewer.loginid));
        }
        return Views.page(list, req.page());
    }

    /**
     * The host's contributors: who sent the host how many coins in gifts, most first.
     */
    private Object revenues(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        Store.User host = store.requireUserById(req.required("loginid"));
        return contributors(host.loginid, 0, viewer.loginid);
    }

    private List<Map<String, Object>> contributors(String hostId, long since, String viewerId) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (Store.Contribution c : store.contributions) {
            if (c.toId.equals(hostId) && c.at >= since) {
                sums.put(c.fromId, (sums.containsKey(c.fromId) ? sums.get(c.fromId) : 0L) + c.diamonds);
            }
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(sums.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries) {
            list.add(Views.revenue(store, store.users.get(entry.getKey()), entry.getValue(), viewerId));
        }
        return list;
    }

    /**
     * Today's contributors (from midnight in the timezone the app sends, else UTC).
     */
    private Object dailyRevenues(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        Store.User host = store.requireUserById(req.required("loginid"));
        TimeZone zone = TimeZone.getTimeZone(req.str("timezone", "UTC"));
        java.util.Calendar midnight = java.util.Calendar.getInstance(zone);
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 0);
        midnight.set(java.util.Calendar.SECOND, 0);
        midnight.set(java.util.Calendar.MILLISECOND, 0);
        return contributors(host.loginid, midnight.getTimeInMillis(), viewer.loginid);
    }

    /**
     * The biggest spenders (diamonds spent), most first.
     */
    private Object consumeRank(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        List<Store.User> spenders = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (user.numConsume > 0) {
                spenders.add(user);
            }
        }
        spenders.sort((a, b) -> Long.compare(b.numConsume, a.numConsume));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.User user : spenders.subList(0, Math.min(50, spenders.size()))) {
            list.add(Views.revenue(store, user, user.numConsume, viewer.loginid));
        }
        return list;
    }

    /**
     * Accepted and stored; the reply is the reporter's profile (the wrapper needs a payload).
     */
    private Object report(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        store.record("user_report", req);
        return Views.user(store, user, user.loginid);
    }

    private Object feedback(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        req.required("content");
        store.record("feedback", req);
        return Views.user(store, user, user.loginid);
    }

    // ---- blacklist -------------------------------------------------------------------------

    private Object block(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.User target = target(req, user, "blackLoginid");
        Store.setOf(store.blacklist, user.loginid).add(target.loginid);
        store.unfollow(target, user);
        return null;
    }

    private Object unblock(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.setOf(store.blacklist, user.loginid).remove(req.required("blackLoginid"));
        return null;
    }

    /**
     * BlackResult entries: the owner's id, the blocked user's id, name and avatar.
     */
    private Object blacklist(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : Store.setOf(store.blacklist, user.loginid)) {
            Store.User blocked = store.users.get(id);
            list.add(obj("loginid", user.loginid, "black_loginid", id, "loginname", blocked.loginname,
                    "avatar", blocked.avatar));
        }
        return list;
    }

    /**
     * 200 when loginid has not blocked blackLoginid, 410 when it has (LetterUserRepository).
     */
    private Object blockStatus(Req req) throws ApiError {
        store.requireUser(req);
        if (store.isBlocked(req.required("loginid"), req.required("blackLoginid"))) {
            throw new ApiError(Codes.BLOCKED, "blocked");
        }
        return null;
    }
}
