// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// Short videos: save, cover, detail, lists, likes, comments and replies, delete, report, search,
// tags, and the video follow tab (dlnet/service VideoService).
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Json.obj;

/**
 * The files themselves go to the upload service; a video here is what the app saves after the
 * upload: its URLs, size and text. A deleted video (status 0) leaves every list.
 */
final class VideoHandlers {

    private static final String API = "/api/v3/";

    private final Store store;

    private VideoHandlers(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        VideoHandlers h = new VideoHandlers(store);
        router.post(API + "shortvideo/save", h::save);
        router.post(API + "shortvideo/cover/save", h::saveCover);
        router.get(API + "shortvideo/detail/{shortid}", h::detail);
        router.get(API + "shortvideo/list", h::list);
        router.get(API + "shortvideo/following/list", h::followingList);
        router.get(API + "user/shortvideo/list/{loginid}", h::userList);
        router.get(API + "shortvideo/zan", req -> h.zan(req, true));
        router.get(API + "shortvideo/unzan", req -> h.zan(req, false));
        router.post(API + "shortvideo/del", h::delete);
        router.post(API + "shortvideo/report", h::report);
        router.get(API + "shortvideo/comment/list", h::comments);
        router.post(API + "shortvideo/comment/save", h::comment);
        router.post(API + "shortvideo/comment/delete", h::deleteComment);
        router.post(API + "video/search", h::search);
        router.get(API + "tag/list", h::tags);
        router.get(API + "video/follow/init", h::followInit);
        router.get(API + "video/follow/recommend", h::followRecommend);
    }

    /**
     * The visible videos, newest first, at most limit of them (0 for all).
     */
    static List<Store.Video> latestVideos(Store store, int limit) {
        List<Store.Video> list = new ArrayList<>();
        for (Store.Video video : store.videos.values()) {
            if (video.status == 1) {
                list.add(video);
            }
        }
        Collections.reverse(list);
        return limit > 0 && list.size() > limit ? new ArrayList<>(list.subList(0, limit)) : list;
    }

    private Store.Video requireVideo(Req req) throws ApiError {
        Store.Video video = store.videos.get(req.required("shortid"));
        if (video == null || video.status != 1) {
            throw new ApiError(Codes.NOT_FOUND, "no such video");
        }
        return video;
    }

    private Object save(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.Video video = new Store.Video();
        video.shortid = store.nextId("sv");
        video.loginid = user.loginid;
        video.playbackUrl = req.required("playback_url");
        video.thumbnail = req.str("thumbnail", "");
        video.title = req.str("title", "");
        video.intro = req.str("intro", "");
        video.tags = req.str("tags", "");
        video.type = req.str("type");
        video.width = req.integer("width", 0);
        video.height = req.integer("height", 0);
        video.size = req.lng("size", 0);
        video.interval = req.lng("interval", 0);
        video.showGeo = req.integer("show_geo", 0);
        video.longitude = req.str("longitude");
        video.latitude = req.str("latitude");
        video.createdAt = Store.now();
        store.videos.put(video.shortid, video);
        return obj("shortid", video.shortid);
    }

    private Object saveCover(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.Video video = requireVideo(req);
        if (!video.loginid.equals(user.loginid)) {
            throw new ApiError(Codes.FORBIDDEN, "not your video");
        }
        video.thumbnail = req.required("thumbnail");
        return null;
    }

    /**
     * VideoDetailResult; each call counts as a view.
     */
    private Object detail(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        Store.Video video = requireVideo(req);
        video.numScan++;
        Map<String, Object> map = Views.video(store, video);
        map.put("isZan", video.zans.contains(viewer.loginid) ? 1 : 0);
        map.put("isfollow", Views.isFollow(store, viewer.loginid, video.loginid));
        return map;
    }

    /**
     * A plain list (not a DataList) of the newest videos, paged.
     */
    private Object list(Req req) throws ApiError {
        store.optionalUser(req);
        @SuppressWarnings("unchecked")
        List<Object> content = (List<Object>) Views.page(Views.videos(store, latestVideos(store, 0)), req.page()).get("content");
        return content;
    }

    private Object followingList(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        return Views.page(Views.videos(store, followedVideos(viewer)), req.page());
    }

    private List<Store.Video> followedVideos(Store.User viewer) {
        List<Store.Video> list = new ArrayList<>();
        for (Store.Video video : latestVideos(store, 0)) {
            if (store.isFollowing(viewer.loginid, video.loginid)) {
                list.add(video);
            }
        }
        return list;
    }

    private Object userList(Req req) throws ApiError {
        store.optionalUser(req);
        Store.User owner = store.requireUserById(req.required("loginid"));
        List<Store.Video> list = new ArrayList<>();
        for (Store.Video video : latestVideos(store, 0)) {
            if (video.loginid.equals(owner.loginid)) {
                list.add(video);
            }
        }
        return Views.page(Views.videos(store, list), req.page());
    }

    private Object zan(Req req, boolean like) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.Video video = requireVideo(req);
        if (like) {
            if (video.zans.add(user.loginid)) {
                store.notify(video.loginid, "shortVideoBehaviorMsg", user.loginid,
                        user.loginname + " liked your video", video.thumbnail, 1);
            }
        } else {
            video.zans.remove(user.loginid);
        }
        return null;
    }

    private Object delete(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.Video video = requireVideo(req);
        if (!video.loginid.equals(user.loginid)) {
            throw new ApiError(Codes.FORBIDDEN, "not your video");
        }
        video.status = 0;
        return null;
    }

    private Object report(Req req) throws ApiError {
        store.requireUser(req);
        requireVideo(req);
        store.record("video_report", req);
        return null;
    }

    /**
     * VideoCommentResult.
     */
    private Map<String, Object> commentView(Store.Comment c) {
        Store.User author = store.users.get(c.loginid);
        return obj("commentid", c.commentid, "shortid", c.shortid, "loginid", c.loginid,
                "loginname", author.loginname, "avatar", author.avatar, "level", Store.level(author.numExp),
                "content", c.content, "create_at", Json.iso(c.createdAt),
                "reply_loginid", c.replyLoginid, "reply_loginname", c.replyLoginname);
    }

    /**
     * The video's comments, newest first.
     */
    private Object comments(Req req) throws ApiError {
        store.optionalUser(req);
        Store.Video video = requireVideo(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = video.comments.size() - 1; i >= 0; i--) {
            list.add(commentView(video.comments.get(i)));
        }
        return Views.page(list, req.page());
    }

    /**
     * A comment, or a reply when reply_loginid names the user answered.
     */
    private Object comment(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.Video video = requireVideo(req);
        Store.Comment comment = new Store.Comment();
        comment.commentid = store.nextId("cm");
        comment.shortid = video.shortid;
        comment.loginid = user.loginid;
        comment.content = req.required("content");
        comment.replyLoginid = req.str("reply_loginid");
        if (comment.replyLoginid != null) {
            Store.User replied = store.users.get(comment.replyLoginid);
            comment.replyLoginname = replied != null ? replied.loginname : req.str("reply_loginname");
            store.notify(comment.replyLoginid, "shortVideoBehaviorMsg", user.loginid,
                    user.loginname + " replied: " + comment.content, video.thumbnail, 3);
        }
        comment.createdAt = Store.now();
        video.comments.add(comment);
        store.notify(video.loginid, "shortVideoBehaviorMsg", user.loginid,
                user.loginname + " commented: " + comment.content, video.thumbnail, 2);
        return commentView(comment);
    }

    /**
     * By the comment's author or the video's owner.
     */
    private Object deleteComment(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        String id = req.required("id");
        for (Store.Video video : store.videos.values()) {
            for (Store.Comment comment : video.comments) {
                if (comment.commentid.equals(id)) {
                    if (!comment.loginid.equals(user.loginid) && !video.loginid.equals(user.loginid)) {
                        throw new ApiError(Codes.FORBIDDEN, "not your comment");
                    }
                    video.comments.remove(comment);
                    return null;
                }
            }
        }
        throw new ApiError(Codes.NOT_FOUND, "no such comment");
    }

    /**
     * Videos whose title, intro or tags contain the keyword, or whose author's name does.
     */
    private Object search(Req req) throws ApiError {
        store.optionalUser(req);
        String keyword = req.str("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<Store.Video> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (Store.Video video : latestVideos(store, 0)) {
                String text = (video.title + " " + video.intro + " " + video.tags + " "
                        + store.users.get(video.loginid).loginname).toLowerCase(Locale.ROOT);
                if (text.contains(keyword)) {
                    found.add(video);
                }
            }
        }
        return Views.page(Views.videos(store, found), req.page());
    }

    /**
     * LiveTagResult entries: the seeded tags.
     */
    private Object tags(Req req) throws ApiError {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String tag : Seed.TAGS) {
            list.add(obj("content", tag));
        }
        return Views.page(list, req.page());
    }

    /**
     * InitFollowResult: videos and running lives of the users the viewer follows.
     */
    private Object followInit(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        List<Store.Video> videos = followedVideos(viewer);
        List<Store.Live> lives = new ArrayList<>();
        for (Store.Live live : store.lives.values()) {
            if (live.status == 1 && store.isFollowing(viewer.loginid, live.loginid)) {
                lives.add(live);
            }
        }
        return obj("shotVideos", Views.videos(store, videos.subList(0, Math.min(Seed.PAGE_SIZE, videos.size()))),
                "liveVideos", Views.lives(store, lives, viewer.loginid));
    }

    /**
     * RecommendFollowResult: running lives and recent videos of users the viewer does not follow yet.
     */
    private Object followRecommend(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        List<Store.Live> hosts = new ArrayList<>();
        for (Store.Live live : store.lives.values()) {
            if (live.status == 1 && !live.loginid.equals(viewer.loginid) && !store.isFollowing(viewer.loginid, live.loginid)) {
                hosts.add(live);
            }
        }
        List<Store.Video> videos = new ArrayList<>();
        for (Store.Video video : latestVideos(store, 0)) {
            if (!video.loginid.equals(viewer.loginid) && !store.isFollowing(viewer.loginid, video.loginid)
                    && videos.size() < Seed.PAGE_SIZE) {
                videos.add(video);
            }
        }
        return obj("hosts", Views.lives(store, hosts, viewer.loginid), "shortvideos", Views.videos(store, videos));
    }
}
