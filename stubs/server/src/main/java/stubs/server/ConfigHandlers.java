// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// Config lists (gifts, emoticons, VIP, products, share templates, app and version config, report
// reasons, conversions), start-up calls, upload tokens, translation, message boxes and letters,
// and the client's reports and logs (dlnet/service ConfigService, StartupService, SystemService,
// ReportService and the rest of OtherService).
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static stubs.server.Json.obj;

/**
 * Config lists come from Seed and need no session (Retrofit leaves the header out when the app has
 * no token yet). Reports and logs are accepted and stored (Store.record).
 */
final class ConfigHandlers {

    private static final String API = "/api/v3/";

    private final Store store;

    private ConfigHandlers(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        ConfigHandlers h = new ConfigHandlers(store);
        Seed seed = store.seed;
        router.get(API + "gift/list", req -> seed.gifts());
        router.get(API + "vip/config/list", req -> seed.vipConfig());
        router.get(API + "android/product/list", req -> seed.products(false));
        router.get(API + "pay/weixin/list", req -> seed.products(true));
        router.get(API + "android/share/template", req -> seed.shareTemplate());
        router.get(API + "config/list", req -> seed.appConfig(req.str("version"), req.integer("os", 1)));
        router.get(API + "ruler/list", req -> seed.reportRules());
        router.get(API + "conversion/list", req -> seed.conversions());
        router.get(API + "banner/launch", req -> obj("content", "", "img", "", "url", "", "action", "",
                "loginid", "", "sensitive", 0, "count_down", 0, "is_forbid", 0));
        router.get(API + "msg/emoticons", req -> seed.emoticons());
        router.get(API + "server/list", req -> obj("oneList", Collections.emptyList(),
                "twoList", Collections.emptyList(), "threeList", Collections.emptyList()));
        router.get(API + "review/config/list", req -> seed.versionConfig(req.str("version"), req.integer("os", 1)));
        router.get(API + "qiniu/uptoken_avatar", req -> h.uploadToken(req, "avatar"));
        router.get(API + "qiniu/img/token", req -> h.uploadToken(req, "image"));
        router.get(API + "qiniu/media/token", req -> h.uploadToken(req, "media"));
        router.post(API + "g/translate", h::translate);
        router.get(API + "msg/list", h::messageBox);
        router.get(API + "messages", h::systemMessages);
        router.post(API + "android/user/behaviors", h::behavior);
        for (String[] log : new String[][]{{"android/msg/reportStreamLog", "stream_log"}, {"report/startapp", "start_app"},
                {"report/deviceinfo", "device_info"}, {"report/socketio", "socket_log"},
                {"report/applepaylog", "pay_log"}, {"report/position", "position"}}) {
            router.post(API + log[0], req -> {
                store.record(log[1], req);
                return null;
            });
        }
    }

    /**
     * QiniuTokenResult. The upload service itself can't be had; the token only names the user
     * and the kind of upload.
     */
    private Object uploadToken(Req req, String kind) throws ApiError {
        Store.User user = store.requireUser(req);
        return obj("uptoken", kind + ":" + user.loginid + ":" + store.randomToken());
    }

    /**
     * TranslateResult. No translation service is reachable, so the text comes back unchanged.
     */
    private Object translate(Req req) throws ApiError {
        store.requireUser(req);
        return obj("translatedText", req.str("q", ""), "target", req.str("target", ""));
    }

    /**
     * msg/list by category: letterMsg gives the letters sent to the user that it has not given
     * before (LetterMsg, status 1 "sent", times in epoch milliseconds), so each comes once; the other categories give the
     * notices of that box (SysMsgResult, create_at as epoch milliseconds text) and empty the box's
     * unread count.
     */
    private Object messageBox(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        String category = req.required("category");
        List<Map<String, Object>> list = new ArrayList<>();
        if ("letterMsg".equals(category)) {
            for (Store.Letter letter : store.letters) {
                if (letter.receiverid.equals(user.loginid) && letter.status == 0) {
                    Store.User sender = store.users.get(letter.senderid);
                    list.add(obj("letterid", letter.letterid, "senderid", letter.senderid, "receiverid", letter.receiverid,
                            "content", letter.content, "type", letter.type, "status", 1,
                            "create_at", letter.createdAt, "loginname", sender.loginname, "avatar", sender.avatar,
                            "level", Store.level(sender.numExp), "sex", sender.sex));
                    letter.status = 1;
                }
            }
            Collections.reverse(list);
            return Views.wholeList(list);
        }
        List<Store.Message> box = store.messages.get(user.loginid);
        if (box != null) {
            for (Iterator<Store.Message> it = box.iterator(); it.hasNext(); ) {
                Store.Message message = it.next();
                if (!message.category.equals(category)) {
                    continue;
                }
                Store.User actor = store.users.get(message.actorId);
                list.add(obj("loginid", message.actorId, "loginname", actor == null ? "" : actor.loginname,
                        "avatar", actor == null ? "" : actor.avatar, "content", message.content,
                        "thumbnail", message.thumbnail, "behavior_type", message.behaviorType,
                        "category", category, "create_at", String.valueOf(message.createdAt)));
            }
        }
        store.readMessages.put(user.loginid + "/" + category, Store.now());
        return Views.page(list, req.page());
    }

    /**
     * SystemMsgResult entries: the platform notices of the user's box.
     */
    private Object systemMessages(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Store.Message> box = store.messages.get(user.loginid);
        if (box != null) {
            for (Store.Message message : box) {
                if ("platformMsg".equals(message.category)) {
                    list.add(obj("content", message.content, "create_at", String.valueOf(message.createdAt)));
                }
            }
        }
        return list;
    }

    /**
     * liveReport and videoReport: a watch time or a share. A share_way counts a share on the live
     * or video and on its owner.
     */
    private Object behavior(Req req) throws ApiError {
        store.requireUser(req);
        store.record("behavior", req);
        if (req.str("share_way") == null) {
            return null;
        }
        String owner = null;
        Store.Live live = req.str("liveid") == null ? null : store.lives.get(req.str("liveid"));
        if (live != null) {
            live.numShare++;
            owner = live.loginid;
        }
        Store.Video video = req.str("shortid") == null ? null : store.videos.get(req.str("shortid"));
        if (video != null) {
            video.numShare++;
            owner = video.loginid;
        }
        if (owner != null) {
            store.users.get(owner).numShare++;
        }
        return null;
    }
}
