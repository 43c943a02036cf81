// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// Activities: lotteries ("treasure"), room tasks with their host votes, and the million quiz
// (dlnet/service LotteryService, MillionService and the task calls of OtherService).
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Json.obj;

/**
 * A lottery issue sells maxVotes shares at unit diamonds each, tied to an optional host; when the
 * last share is sold a random share wins (status 3), when its time runs out first the issue is
 * scrapped and refunded (status 4); either way the prize's next issue opens. Room task votes cost
 * tickets (from red packet rains). The quiz grades answers against the seeded questions.
 */
final class ActivityHandlers {

    private static final String TREASURE = "/api/v3/treasure/";

    private final Store store;

    private ActivityHandlers(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        ActivityHandlers h = new ActivityHandlers(store);
        router.get(TREASURE + "list", h::lotteries);
        router.get(TREASURE + "open/list", h::drawnLotteries);
        router.get(TREASURE + "user/list", h::myLotteries);
        router.get(TREASURE + "detail", h::lotteryDetail);
        router.get(TREASURE + "user/votes", h::myShares);
        router.post(TREASURE + "order/pay", h::buyShares);
        router.post(TREASURE + "winner/bind", h::claimPrize);
        router.get(TREASURE + "winner/latest", h::latestWinners);
        router.get(TREASURE + "winner/list", h::winners);
        router.get(TREASURE + "user/message", h::lotteryMessages);
        router.get(TREASURE + "hostRank", h::hostRank);
        router.get(TREASURE + "player/list", h::players);
        router.post("/api/v3/task/list", h::tasks);
        router.get("/api/v3/msg/hot/task", h::hotTask);
        router.get("/api/v3/candidate/list", h::candidates);
        router.post("/api/v3/vote/add", h::vote);
        router.post("/api/v3/million/answer", h::answer);
        router.post("/api/v3/million/prize", h::prize);
    }

    // ---- lotteries -------------------------------------------------------------------------

    private Store.Lottery requireLottery(Req req) throws ApiError {
        store.settleLotteries();
        Store.Lottery lottery = store.lotteries.get(req.required("activityid"));
        if (lottery == null) {
            throw new ApiError(Codes.NOT_FOUND, "no such lottery");
        }
        return lottery;
    }

    private static long sharesOf(Store.Lottery lottery, String loginid) {
        long count = 0;
        for (String[] ticket : lottery.tickets) {
            if (ticket[0].equals(loginid)) {
                count++;
            }
        }
        return count;
    }

    /**
     * LotteryResult; num_votes is the viewer's shares, times are epoch milliseconds.
     */
    private Map<String, Object> lotteryView(Store.Lottery l, String viewerId) {
        Map<String, Object> map = obj("activityid", l.activityid, "treasureid", l.treasureid, "issue_no", l.issueNo,
                "name", l.name, "desc", l.desc, "cover", "", "images", Collections.emptyList(), "status", l.status,
                "unit", l.unit, "max_votes", l.maxVotes, "current_votes", (long) l.tickets.size(),
                "remain", l.maxVotes - l.tickets.size(), "num_votes", viewerId == null ? 0 : sharesOf(l, viewerId),
                "create_at", l.createdAt, "stop_at", l.stopAt, "open_at", l.openAt, "nextActivityId", l.nextActivityId);
        if (l.winnerLoginid != null) {
            Store.User winner = store.users.get(l.winnerLoginid);
            map.put("winner_loginid", winner.loginid);
            map.put("winner_loginname", winner.loginname);
            map.put("winner_avatar", winner.avatar);
            map.put("winner_serial_no", l.winnerSerial);
            map.put("winner_vote", sharesOf(l, winner.loginid));
            map.put("loginid", winner.loginid);
        }
        return map;
    }

    private List<Map<String, Object>> lotteryViews(List<Store.Lottery> lotteries, String viewerId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Lottery lottery : lotteries) {
            list.add(lotteryView(lottery, viewerId));
        }
        return list;
    }

    /**
     * The issues on sale, newest first.
     */
    private Object lotteries(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        store.settleLotteries();
        List<Store.Lottery> list = new ArrayList<>();
        for (Store.Lottery lottery : store.lotteries.values()) {
            if (lottery.status == 1) {
                list.add(lottery);
            }
        }
        Collections.reverse(list);
        return Views.page(lotteryViews(list, viewer.loginid), req.page());
    }

    /**
     * The drawn issues, latest draw first.
     */
    private Object drawnLotteries(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        store.settleLotteries();
        List<Store.Lottery> list = new ArrayList<>();
        for (Store.Lottery lottery : store.lotteries.values()) {
            if (lottery.winnerLoginid != null) {
                list.add(lottery);
            }
        }
        list.sort((a, b) -> Long.compare(b.openAt, a.openAt));
        return Views.page(lotteryViews(list, viewer.loginid), req.page());
    }

    /**
     * The issues the user bought shares in, newest first.
     */
    private Object myLotteries(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        store.settleLotteries();
        List<Store.Lottery> list = new ArrayList<>();
        for (Store.Lottery lottery : store.lotteries.values()) {
            if (sharesOf(lottery, viewer.loginid) > 0) {
                list.add(lottery);
            }
        }
        Collections.reverse(list);
        return Views.page(lotteryViews(list, viewer.loginid), req.page());
    }

    private Object lotteryDetail(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        return lotteryView(requireLottery(req), viewer.loginid);
    }

    /**
     * LotteryVoteList: the serial numbers of the user's shares.
     */
    private Object myShares(Req req) throws ApiError {
        Store.User viewer = store.requireUser(req);
        Store.Lottery lottery = requireLottery(req);
        List<String> serials = new ArrayList<>();
        for (String[] ticket : lottery.tickets) {
            if (ticket[0].equals(viewer.loginid)) {
                serials.add(ticket[2]);
            }
        }
        return obj("activityid", lottery.activityid, "votes", serials);
    }

    /**
     * LotteryPayResult: type 200 bought, 201 not enough diamonds, 202 not enough shares left (or
     * the issue closed); remain is the shares left either way.
     */
    private Object buyShares(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.Lottery lottery = requireLottery(req);
        long count = req.lng("vote_num", 0);
        if (count <= 0) {
            throw new ApiError(Codes.BAD_PARAM, "vote_num must be positive");
        }
        String hostid = req.str("hostid");
        if (hostid != null && !store.users.containsKey(hostid)) {
            throw new ApiError(Codes.NO_SUCH_USER, "no such host");
        }
        long remain = lottery.maxVotes - lottery.tickets.size();
        int type;
        if (lottery.status != 1 || count > remain) {
            type = 202;
        } else if (user.diamond < count * lottery.unit) {
            type = 201;
        } else {
            store.spendDiamonds(user, count * lottery.unit);
            String at = String.valueOf(Store.now());
            for (long i = 0; i < count; i++) {
                String serial = String.valueOf(10000001L + lottery.tickets.size());
                lottery.tickets.add(new String[]{user.loginid, hostid, serial, at});
            }
            remain -= count;
            type = 200;
            store.settleLotteries();
        }
        return obj("type", type, "vote_num", type == 200 ? count : 0, "remain", remain, "diamonds", user.diamond);
    }

    /**
     * The winner leaves a delivery contact; the issue turns to 6 (claimed). LotteryAwardResult.
     */
    private Object claimPrize(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.Lottery lottery = requireLottery(req);
        if (!user.loginid.equals(lottery.winnerLoginid)) {
            throw new ApiError(Codes.FORBIDDEN, "not the winner");
        }
        if (lottery.status != 3) {
            throw new ApiError(Codes.BAD_PARAM, "prize already claimed");
        }
        Map<String, String> award = new LinkedHashMap<>();
        award.put("phone", req.required("phone"));
        award.put("location", req.required("location"));
        award.put("username", req.required("username"));
        lottery.award = award;
        lottery.status = 6;
        return obj("activityid", lottery.activityid, "status", lottery.status, "phone", award.get("phone"),
                "location", award.get("location"), "username", award.get("username"));
    }

    /**
     * LotteryLatestWinner entries: the prize and winner of the last ten draws.
     */
    private Object latestWinners(Req req) throws ApiError {
        store.requireUser(req);
        store.settleLotteries();
        List<Store.Lottery> drawn = new ArrayList<>();
        for (Store.Lottery lottery : store.lotteries.values()) {
            if (lottery.winnerLoginid != null) {
                drawn.add(lottery);
            }
        }
        drawn.sort((a, b) -> Long.compare(b.openAt, a.openAt));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Lottery lottery : drawn.subList(0, Math.min(10, drawn.size()))) {
            list.add(obj("name", lottery.name, "winner_loginname", store.users.get(lottery.winnerLoginid).loginname));
        }
        return list;
    }

    /**
     * LotteryWinnerResult entries for the earlier issues of a prize (treasureid).
     */
    private Object winners(Req req) throws ApiError {
        store.requireUser(req);
        store.settleLotteries();
        String treasureid = req.required("treasureid");
        List<Map<String, Object>> list = new ArrayList<>();
        List<Store.Lottery> lotteries = new ArrayList<>(store.lotteries.values());
        Collections.reverse(lotteries);
        for (Store.Lottery lottery : lotteries) {
            if (lottery.treasureid.equals(treasureid) && lottery.winnerLoginid != null) {
                Store.User winner = store.users.get(lottery.winnerLoginid);
                list.add(obj("activityid", lottery.activityid, "issue_no", lottery.issueNo,
                        "num_players", Store.playersOf(lottery).size(), "winner_serial_no", lottery.winnerSerial,
                        "winner_loginid", winner.loginid, "winner_loginname", winner.loginname,
                        "winner_avatar", winner.avatar, "open_at", lottery.openAt));
            }
        }
        return Views.wholeList(list);
    }

    /**
     * LotteryMsgResult entries: the user's draw and refund notices, newest first.
     */
    private Object lotteryMessages(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        store.settleLotteries();
        List<Map<String, Object>> list = new ArrayList<>();
        List<Object[]> box = store.lotteryMessages.get(user.loginid);
        if (box != null) {
            for (Object[] notice : box) {
                list.add(obj("loginid", user.loginid, "loginname", user.loginname, "avatar", user.avatar,
                        "content", notice[0], "create_at", Json.iso((Long) notice[1])));
            }
        }
        return Views.page(list, req.page());
    }

    /**
     * LotteryHostResult entries: hosts ranked by the shares bought in their name.
     */
    private Object hostRank(Req req) throws ApiError {
        store.requireUser(req);
        Store.Lottery lottery = requireLottery(req);
        Map<String, Long> votes = new LinkedHashMap<>();
        for (String[] ticket : lottery.tickets) {
            if (ticket[1] != null) {
                votes.put(ticket[1], (votes.containsKey(ticket[1]) ? votes.get(ticket[1]) : 0L) + 1);
            }
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(votes.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries) {
            Store.User host = store.users.get(entry.getKey());
            list.add(obj("loginid", host.loginid, "loginname", host.loginname, "avatar", host.avatar, "vote_num", entry.getValue()));
        }
        return Views.wholeList(list);
    }

    /**
     * LotteryPlayerResult entries: one per purchase, newest first.
     */
    private Object players(Req req) throws ApiError {
        store.requireUser(req);
        Store.Lottery lottery = requireLottery(req);
        Map<String, Map<String, Object>> purchases = new LinkedHashMap<>();
        for (String[] ticket : lottery.tickets) {
            String key = ticket[0] + "/" + ticket[3];
            Map<String, Object> purchase = purchases.get(key);
            if (purchase == null) {
                Store.User player = store.users.get(ticket[0]);
                purchase = obj("activityid", lottery.activityid, "treasureid", lottery.treasureid,
                        "issue_no", lottery.issueNo, "loginid", player.loginid, "loginname", player.loginname,
                        "avatar", player.avatar, "num_votes", 0, "create_at", Long.parseLong(ticket[3]));
                purchases.put(key, purchase);
            }
            purchase.put("num_votes", (Integer) purchase.get("num_votes") + 1);
        }
        List<Map<String, Object>> list = new ArrayList<>(purchases.values());
        Collections.reverse(list);
        return Views.wholeList(list);
    }

    // ---- room tasks and votes --------------------------------------------------------------

    private static Object[] task(String taskid) throws ApiError {
        for (Object[] task : Seed.TASKS) {
            if (task[0].equals(taskid)) {
                return task;
            }
        }
        throw new ApiError(Codes.NOT_FOUND, "no such task");
    }

    /**
     * RoomTaskResult: type 2 (a vote), act 0 (a tap opens nothing but the vote), a static image.
     */
    private static Map<String, Object> taskView(Object[] task) {
        return obj("_id", task[0], "type", 2, "act", 0, "title", task[1], "url", "", "max_votes", task[2],
                "img", obj("url", "", "type", "static", "width", 120, "height", 120));
    }

    private Object tasks(Req req) throws ApiError {
        store.requireUser(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] task : Seed.TASKS) {
            if (store.taskEnds.get(task[0]) > Store.now()) {
                list.add(taskView(task));
            }
        }
        return list;
    }

    private Object hotTask(Req req) throws ApiError {
        store.requireUser(req);
        return taskView(Seed.TASKS.get(0));
    }

    /**
     * VoteTaskResult: the task (title, milliseconds left), its candidates (hosts now live and hosts
     * already voted for) and the user's tickets (numberVote).
     */
    private Object candidates(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Object[] task = task(req.required("taskid"));
        Map<String, Long> votes = store.taskVotes.get(task[0]);
        List<String> ids = new ArrayList<>();
        for (Store.Live live : store.lives.values()) {
            if (live.status == 1 && !ids.contains(live.loginid)) {
                ids.add(live.loginid);
            }
        }
        for (String id : votes.keySet()) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        List<Map<String, Object>> candidates = new ArrayList<>();
        for (String id : ids) {
            Store.User host = store.users.get(id);
            candidates.add(obj("loginid", host.loginid, "loginname", host.loginname, "avatar", host.avatar,
                    "taskid", task[0], "num_votes", votes.containsKey(id) ? votes.get(id) : 0L,
                    "isfollow", store.isFollowing(user.loginid, id) ? 1 : 0));
        }
        candidates.sort((a, b) -> Long.compare((Long) b.get("num_votes"), (Long) a.get("num_votes")));
        long left = Math.max(0, store.taskEnds.get(task[0]) - Store.now());
        Map<String, Object> taskWithTime = taskView(task);
        taskWithTime.put("time", left);
        return obj("task", taskWithTime, "candidate", candidates, "numberVote", user.ticket);
    }

    /**
     * Spends num_votes tickets (at most the task's max per ballot) on a host. VoteResult: the host,
     * the votes given, the host's total and the tickets left.
     */
    private Object vote(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Object[] task = task(req.required("taskid"));
        Store.User host = store.requireUserById(req.required("hostid"));
        int count = req.integer("num_votes", 0);
        if (count <= 0 || count > (Integer) task[2]) {
            throw new ApiError(Codes.BAD_PARAM, "num_votes must be 1 to " + task[2]);
        }
        if (store.taskEnds.get(task[0]) <= Store.now()) {
            throw new ApiError(Codes.BAD_PARAM, "the task has ended");
        }
        if (user.ticket < count) {
            throw new ApiError(Codes.NOT_ENOUGH, "not enough tickets");
        }
        user.ticket -= count;
        Map<String, Long> votes = store.taskVotes.get(task[0]);
        long total = (votes.containsKey(host.loginid) ? votes.get(host.loginid) : 0L) + count;
        votes.put(host.loginid, total);
        return obj("hostid", host.loginid, "num_votes", count, "total", total, "numberVote", user.ticket);
    }

    // ---- the quiz --------------------------------------------------------------------------

    private Store.Million requireMillion(Req req) throws ApiError {
        Store.Million million = store.millions.get(req.required("millionid"));
        if (million == null) {
            throw new ApiError(Codes.NOT_FOUND, "no such quiz");
        }
        return million;
    }

    /**
     * GuessResultStatus: type 200 right; 201 wrong but saved by a revive card (num_revive left);
     * 203 wrong or a round skipped, out; 304 already out; 302 no such question. Answering the same
     * question again repeats the first answer's type.
     */
    private Object answer(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.Million million = requireMillion(req);
        String examid = req.required("examid");
        String given = req.str("answer", "none").trim().toLowerCase(Locale.ROOT);
        int round = 0;
        String[] exam = null;
        for (int i = 0; i < million.exams.size(); i++) {
            if (million.exams.get(i)[0].equals(examid)) {
                exam = million.exams.get(i);
                round = i + 1;
            }
        }
        String key = user.loginid + "/" + examid;
        int type;
        int[] player = million.players.get(user.loginid);
        if (exam == null) {
            type = 302;
        } else if (million.answers.containsKey(key)) {
            type = million.answers.get(key);
        } else {
            if (player == null) {
                player = new int[]{1, 0};
                million.players.put(user.loginid, player);
            }
            if (player[0] == 3) {
                type = 304;
            } else if (round != player[1] + 1) {
                player[0] = 3;
                type = 203;
            } else {
                int correct = exam[2].charAt(0) - 'a' + 3;
                boolean right = given.equals(exam[2]) || given.equals(exam[correct].toLowerCase(Locale.ROOT))
                        || given.equals(String.valueOf(correct - 2));
                player[1] = round;
                if (right) {
                    type = 200;
                } else if (user.numRevive > 0) {
                    user.numRevive--;
                    player[0] = 2;
                    type = 201;
                } else {
                    player[0] = 3;
                    type = 203;
                }
            }
            million.answers.put(key, type);
        }
        return obj("type", type, "num_revive", user.numRevive, "millionid", million.millionid, "examid", examid);
    }

    /**
     * GuessPrize: the players who answered every round share the prize (paid once); type 200 when
     * the caller is one of them, else 201. prize is each winner's share.
     */
    private Object prize(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        Store.Million million = requireMillion(req);
        List<Map<String, Object>> winners = new ArrayList<>();
        List<Store.User> winnerUsers = new ArrayList<>();
        for (Map.Entry<String, int[]> entry : million.players.entrySet()) {
            int[] player = entry.getValue();
            if (player[0] != 3 && player[1] == million.exams.size()) {
                Store.User winner = store.users.get(entry.getKey());
                winnerUsers.add(winner);
                winners.add(obj("loginid", winner.loginid, "millionid", million.millionid, "status", player[0],
                        "latest_round", player[1], "loginname", winner.loginname, "avatar", winner.avatar));
            }
        }
        long share = winnerUsers.isEmpty() ? 0 : million.prize / winnerUsers.size();
        if (!million.settled && !winnerUsers.isEmpty()) {
            for (Store.User winner : winnerUsers) {
                winner.diamond += share;
            }
            million.settled = true;
        }
        return obj("type", winnerUsers.contains(user) ? 200 : 201, "prize", String.valueOf(share), "list", winners);
    }
}
