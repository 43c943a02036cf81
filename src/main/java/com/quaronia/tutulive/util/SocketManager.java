/*
 * Keeps one Socket.IO connection to the live-room server, turns each incoming server event into an
 * entity object posted on the default EventBus as a SocketEvent (or a RoomEvent for user red
 * packets), and offers send methods that emit the client's own events. connect builds the socket
 * and attaches every listener, and close removes the same listener instances and disconnects; the
 * socket field is only assigned in connect, so that call must come before any send method or
 * close. The shared entered flag controls most traffic: it is set by the "success" listener, by
 * live_status with status 1, or by setEntered, and it is cleared by close. Many room listeners and
 * senders do nothing while entered is false. The reconnect counter, the connected flag and
 * pendingMaxReconnect together decide when the reconnect-limit event is posted.
 */
package com.quaronia.tutulive.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.entity.Audience;
import com.quaronia.tutulive.entity.Bullet;
import com.quaronia.tutulive.entity.BulletResponse;
import com.quaronia.tutulive.entity.Current;
import com.quaronia.tutulive.entity.FollowEntity;
import com.quaronia.tutulive.entity.Forbidden;
import com.quaronia.tutulive.entity.GiftModel;
import com.quaronia.tutulive.entity.GiftResponse;
import com.quaronia.tutulive.entity.GuessGameResult;
import com.quaronia.tutulive.entity.HeartBeatEntity;
import com.quaronia.tutulive.entity.IM;
import com.quaronia.tutulive.entity.Letter;
import com.quaronia.tutulive.entity.LiveHouse;
import com.quaronia.tutulive.entity.LiveHouseAudience;
import com.quaronia.tutulive.entity.LiveNewHost;
import com.quaronia.tutulive.entity.MsgSocketStatus;
import com.quaronia.tutulive.entity.Mute;
import com.quaronia.tutulive.entity.RTCStatus;
import com.quaronia.tutulive.entity.RedPacket;
import com.quaronia.tutulive.entity.RedPacketEntity;
import com.quaronia.tutulive.entity.RequestRTC;
import com.quaronia.tutulive.entity.ResponseRTC;
import com.quaronia.tutulive.entity.RoomSticker;
import com.quaronia.tutulive.entity.ShareEntity;
import com.quaronia.tutulive.entity.UserRedPacket;
import com.quaronia.tutulive.entity.Versus;
import com.quaronia.tutulive.entity.VoteResult;
import com.quaronia.tutulive.entity.Zan;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.letter.LetterUserRepository;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器的socket长连接管理类
 */

public class SocketManager {

    /**
     * Created anew by each connect call because forceNew is set; every emit, off and disconnect in
     * this class goes through this field, so it stays null until connect has run.
     */
    private Socket socket;
    /**
     * Optional receiver for connection-failure text; the connect-error and connect-timeout
     * listeners report to it only when it is non-null.
     */
    private AbstractStringHandler statusCallback;
    /**
     * Only read when the failure text is built, as "host path SIO_STATUS:failed" or "...:timeout";
     * when unset they are formatted as "null".
     */
    private String sioHost, sioPath;

    /**
     * Injected by the constructor; the new_letter listener hands parsed letters to it, and the
     * send_letter acknowledgement updates a letter's status through it.
     */
    @Inject
    LetterUserRepository letterListener;

    /**
     * The cast requires the activity's application object to be DeeliveApplication; injection
     * fills letterListener before any socket exists, so the letter listeners always have a
     * repository.
     */
    public SocketManager(Activity activity) {
        DeeliveApplication myApplication = (DeeliveApplication) activity.getApplication();
        myApplication.getAppComponent().injectTarget(this);
    }

    /**
     * Runs on the server's "success" event and is one of the paths that sets entered; from then on
     * the gated listeners and senders stop returning early. It also posts socket_enter_success
     * with no payload.
     */
    private Emitter.Listener successListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    entered = true;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_enter_success", null));
                }
            };

    /**
     * Ignored until entered is true, so a host-gone notice that arrives before the room is joined
     * posts nothing.
     */
    private Emitter.Listener hostGoneListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (!entered) {
                        return;
                    }
                    Logger.debug("SocketManager", "onHostGone");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_host_gone", null));
                }
            };

    /**
     * Builds a Current snapshot of the room: follow and mute flags, the total, and an Audience for
     * each element of the "current" array, then posts it as socket_init_followers.
     */
    private Emitter.Listener currentListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        if (!entered) {
                            return;
                        }

                        Logger.debug("SocketManager", "onCurrent");

                        // The payload must be a JSONObject; any other type makes the cast throw,
                        // and the catch below only logs it.
                        JSONObject jsonObject = (JSONObject) args[0];
                        Current current = new Current();

                        // optInt returns 0 when the key is missing, so a payload without "total"
                        // yields a snapshot with total 0, not an error.
                        current.setTotal(jsonObject.optInt("total"));

                        Logger.debug("SocketManager", "onCurrent, total:" + current.getTotal());

                        current.setIsFollow(jsonObject.optInt("isFollow"));
                        current.setIsMuted(jsonObject.optInt("isMuted"));

                        List<Audience> audienceList = new ArrayList<Audience>();
                        // optJSONArray returns null when "current" is missing or is not an array;
                        // the length() call then throws, the catch logs it, and no event is
                        // posted.
                        JSONArray jsonArray = jsonObject.optJSONArray("current");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject userJson = jsonArray.optJSONObject(i);

                            Audience a = new Audience();
                            a.setLoginid(userJson.optString("loginid"));
                            a.setAvatar(userJson.optString("avatar"));
                            a.setNum_exp(userJson.optInt("num_exp"));
                            a.setAction(userJson.optString("action"));
                            // Explicit defaults here, 0 for ints and "" for vip, match what optInt
                            // and optString would return anyway, so missing user fields become
                            // zero or empty values.
                            a.setIr(userJson.optInt("ir", 0));
                            a.setIs_signed(userJson.optInt("is_signed", 0));
                            a.setVip(userJson.optString("vip", ""));
                            a.setRank(userJson.optInt("rank", 0));
                            audienceList.add(a);
                        }

                        current.setContents(audienceList);

                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_init_followers", current));

                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Handles one viewer joining or leaving. It fills an Audience from the flat payload, including
     * the room's num_audience count, and routes it by action.
     */
    private Emitter.Listener audienceListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        if (!entered) {
                            return;
                        }

                        JSONObject jsonObject = (JSONObject) args[0];

                        Audience audience = new Audience();
                        audience.setAvatar(jsonObject.optString("avatar"));
                        audience.setLoginid(jsonObject.optString("loginid"));
                        audience.setAction(jsonObject.optString("action"));
                        audience.setNum_audience(jsonObject.optLong("num_audience"));

                        audience.setNum_exp(jsonObject.optInt("num_exp"));
                        audience.setLoginname(jsonObject.optString("loginname"));
                        audience.setLevel(jsonObject.optInt("level"));
                        audience.setIr(jsonObject.optInt("ir", 0));
                        audience.setIs_signed(jsonObject.optInt("is_signed", 0));
                        audience.setVip(jsonObject.optString("vip", ""));
                        audience.setRank(jsonObject.optInt("rank", 0));

                        // Any action other than exactly "leave", including a missing one
                        // (optString gives ""), is posted as socket_add_user. For example, action
                        // "enter" is treated as an addition and action "leave" as a removal.
                        if (audience.getAction().equals("leave")) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_remove_user", audience));
                        } else {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_add_user", audience));
                        }
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * 弹幕返回事件
     */
    private Emitter.Listener bulletListener =
            new Emitter.Listener() {
                // Gated on entered. Unlike most listeners here, this body has no try block, so an
                // exception from the cast goes back to the emitter that called it.
                @Override
                public void call(Object... args) {
                    if (!entered) {
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) args[0];

                    // The code separates two kinds of message on one event name: 200 or 400 yields
                    // a BulletResponse about this client's own send (error fields, diamonds), and
                    // any other value, including a missing code read as 0, is taken as someone's
                    // bullet and posted as socket_barrage_send.
                    int code = jsonObject.optInt("code");
                    if ((code == 200) || (code == 400)) {
                        BulletResponse r = new BulletResponse();
                        r.setCode(code);
                        r.setErr_code(jsonObject.optInt("err_code", 0));
                        r.setErr_msg(jsonObject.optString("err_msg"));

                        r.setDiamonds(jsonObject.optInt("diamonds", 0));
                        r.setIr(jsonObject.optInt("ir", 0));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_barrage_response", r));
                    } else {
                        Bullet bullet = new Bullet();
                        bullet.setAvatar(jsonObject.optString("avatar"));
                        bullet.setContent(jsonObject.optString("content"));
                        bullet.setLoginid(jsonObject.optString("loginid"));
                        bullet.setLoginname(jsonObject.optString("loginname"));
                        bullet.setLevel(jsonObject.optInt("level"));
                        bullet.setIr(jsonObject.optInt("ir", 0));

                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_barrage_send", bullet));
                    }
                }
            };

    private Emitter.Listener giftListener =
            new Emitter.Listener() {
                // Gated on entered; like the bullet listener, it splits the "gift" event by code
                // into a reply to this client's send and a broadcast gift from another user.
                @Override
                public void call(Object... args) {
                    try {
                        if (!entered) {
                            return;
                        }

                        JSONObject jsonObject = (JSONObject) args[0];
                        Logger.debug("SocketManager", "onGift:" + jsonObject.toString());

                        int code = jsonObject.optInt("code");
                        if ((code == 200) || (code == 400)) {
                            GiftResponse response = new GiftResponse();
                            // The response branch carries the remaining diamonds and the host's
                            // coin total from "host_coins"; err_message and err_code are copied as
                            // given.
                            response.setDiamonds(jsonObject.optInt("diamonds"));
                            response.setCode(code);
                            response.setErr_message(jsonObject.optString("err_message"));
                            response.setError_code(jsonObject.optInt("err_code"));
                            response.setHost_conins(jsonObject.optInt("host_coins"));
                            response.setIr(jsonObject.optInt("ir", 0));

                            org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_gift_response", response));
                        } else {
                            GiftModel giftModel = new GiftModel();
                            giftModel.setContinuous(jsonObject.optInt("continuous"));
                            giftModel.setAvatar(jsonObject.optString("avatar"));
                            giftModel.setGiftcode(jsonObject.optString("giftcode"));
                            giftModel.setLoginid(jsonObject.optString("loginid"));
                            giftModel.setLoginname(jsonObject.optString("loginname"));
                            giftModel.setCoin(jsonObject.optInt("coins"));
                            giftModel.setLevel(jsonObject.optInt("level"));
                            giftModel.setIr(jsonObject.optInt("ir", 0));
                            // num defaults to 1, not 0, so a broadcast without a count is treated
                            // as a single gift; for example {"giftcode":"g","continuous":2} yields
                            // num 1 and continuous 2.
                            giftModel.setNum(jsonObject.optInt("num", 1));
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_send_gift", giftModel));
                        }
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };


    /**
     * Gated on entered; each chat line becomes an IM with sender id, name, level and the ir flag,
     * posted as socket_chat_send.
     */
    private Emitter.Listener imListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        if (!entered) {
                            return;
                        }

                        JSONObject jsonObject = (JSONObject) args[0];

                        IM im = new IM();
                        im.setContent(jsonObject.optString("content"));
                        im.setLoginid(jsonObject.optString("loginid"));
                        im.setLoginname(jsonObject.optString("loginname"));
                        im.setLevel(jsonObject.optInt("level"));
                        im.setIr(jsonObject.optInt("ir", 0));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_chat_send", im));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Gated on entered; a like from another viewer becomes a Zan with sender identity and level,
     * posted as socket_zan.
     */
    private Emitter.Listener zanListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        if (!entered) {
                            return;
                        }

                        JSONObject jsonObject = (JSONObject) args[0];
                        String loginid = jsonObject.optString("loginid");
                        String loginname = jsonObject.optString("loginname");

                        int level = jsonObject.optInt("level");

                        Zan z = new Zan();
                        z.setLevel(level);
                        z.setLoginid(loginid);
                        z.setLoginname(loginname);
                        z.setIr(jsonObject.optInt("ir", 0));

                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_zan", z));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Reply to requestAudiencePage. It posts only the parsed list, with no total or flags, as
     * socket_audience_page; a missing "current" array throws on length() and the catch logs it.
     */
    private Emitter.Listener audiencePageListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        if (!entered) {
                            return;
                        }

                        JSONObject jsonObject = (JSONObject) args[0];
                        List<Audience> audienceList = new ArrayList<>();

                        JSONArray jsonArray = jsonObject.optJSONArray("current");
                        Logger.debug("SocketManager", jsonObject.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject userJson = jsonArray.optJSONObject(i);

                            Audience a = new Audience();
                            a.setLoginid(userJson.optString("loginid"));
                            a.setAvatar(userJson.optString("avatar"));
                            a.setNum_exp(userJson.optInt("num_exp"));
                            a.setAction(userJson.optString("action"));
                            a.setIr(userJson.optInt("ir", 0));
                            // vip and rank are read without the explicit defaults used in the
                            // current listener, but optString and optInt already give "" and 0 for
                            // missing keys, so the results match.
                            a.setVip(userJson.optString("vip"));
                            a.setRank(userJson.optInt("rank"));

                            audienceList.add(a);
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_audience_page", audienceList));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Gated on entered. Only one system-message type produces an event; every other type is read
     * and then dropped with no event and no log.
     */
    private Emitter.Listener sysMessageListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        if (!entered) {
                            return;
                        }

                        JSONObject jsonObject = (JSONObject) args[0];

                        int type = jsonObject.optInt("type");
                        int is_signed = jsonObject.optInt("is_signed");
                        String content = jsonObject.optString("content");
                        // For type 41 the text and the is_signed flag travel in a Forbidden object
                        // posted as socket_forbidden, the same event that live_status uses for its
                        // own status 41.
                        if (type == 41) {
                            Forbidden forbidden = new Forbidden();
                            forbidden.setContent(content);
                            forbidden.setType(type);
                            forbidden.setIs_signed(is_signed);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_forbidden", forbidden));
                        }
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Not gated on entered, because this listener is one of the places that sets it. The payload's
     * status picks one of three events.
     */
    private Emitter.Listener liveStatusListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        int status = jsonObject.optInt("status");
                        int is_signed = jsonObject.optInt("is_signed");
                        Logger.debug(
                                "SocketManager",
                                "onLiveStatus, status: status");
                        // Trace: status 1 sets entered and posts socket_audience_enter; status 41
                        // posts socket_forbidden with empty content; any other value, including a
                        // missing status read as 0, posts socket_host_gone.
                        if (status == 1) { // 可以进入直播间
                            entered = true;
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_audience_enter", null));
                        } else {
                            if (status == 41) {
                                Forbidden forbidden = new Forbidden();
                                forbidden.setContent("");
                                forbidden.setType(status);
                                forbidden.setIs_signed(is_signed);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_forbidden", forbidden));
                            } else {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_host_gone", null));
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Not gated on entered, so mute notices are posted even before the room is joined; the Mute
     * names the muted user by id, name and level.
     */
    private Emitter.Listener muteListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        String loginid = jsonObject.optString("loginid");
                        String loginname = jsonObject.optString("loginname");

                        int level = jsonObject.optInt("level");

                        Mute m = new Mute();
                        m.setLevel(level);
                        m.setLoginid(loginid);
                        m.setLoginname(loginname);
                        m.setIr(jsonObject.optInt("ir", 0));

                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_mute", m));
                    } catch (Exception ex) {
                        Logger.error("SocketManager", ex.getMessage());
                    }
                }
            };

    /**
     * Server answer to sendHeartbeat. heartTime, interval_val and status are copied into a
     * HeartBeatEntity; missing values become 0.
     */
    private Emitter.Listener heartbeatListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        long heartTime = jsonObject.optLong("heartTime");
                        long interval_val = jsonObject.optLong("interval_val");

                        HeartBeatEntity heartBeatEntity = new HeartBeatEntity();
                        heartBeatEntity.setHeartTime(heartTime);
                        heartBeatEntity.setInterval_val(interval_val);
                        heartBeatEntity.setStatus(jsonObject.optInt("status"));

                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_heartbeat_resp", heartBeatEntity));
                    } catch (Exception ex) {
                        Logger.error("SocketManager", ex.getMessage());
                    }
                }
            };


    /**
     * Not gated on entered; another viewer's share is posted as socket_share with that viewer's
     * identity, level and ir flag.
     */
    private Emitter.Listener shareListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        String loginid = jsonObject.optString("loginid");
                        String loginname = jsonObject.optString("loginname");
                        int level = jsonObject.optInt("level");
                        int ir = jsonObject.optInt("ir", 0);

                        ShareEntity d = new ShareEntity();
                        d.setLevel(level);
                        d.setLoginid(loginid);
                        d.setLoginname(loginname);
                        d.setIr(ir);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_share", d));
                    } catch (Exception ex) {
                        Logger.error("SocketManager", ex.getMessage());
                    }
                }
            };

    /**
     * Same structure as the share listener, for a follow action, posted as socket_follow in a
     * FollowEntity.
     */
    private Emitter.Listener followListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        String loginid = jsonObject.optString("loginid");
                        String loginname = jsonObject.optString("loginname");
                        int level = jsonObject.optInt("level");

                        int ir = jsonObject.optInt("ir", 0);

                        FollowEntity d = new FollowEntity();
                        d.setLevel(level);
                        d.setLoginid(loginid);
                        d.setLoginname(loginname);
                        d.setIr(ir);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_follow", d));
                    } catch (Exception ex) {
                        Logger.error("SocketManager", ex.getMessage());
                    }
                }
            };

    /**
     * Forwards the live id and audio pull stream in a Bundle under the keys "liveid" and
     * "audio_pull_stream"; subscribers must read those exact keys.
     */
    private Emitter.Listener audioOnListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        Logger.debug("SocketManager", "onAudioOn");
                        JSONObject jsonObject = (JSONObject) args[0];
                        String liveid = jsonObject.optString("liveid");
                        String audio_pull_stream = jsonObject.optString("audio_pull_stream");

                        Bundle b = new Bundle();
                        b.putString("liveid", liveid);
                        b.putString("audio_pull_stream", audio_pull_stream);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_audio_on", b));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Both audio_off and audio_disconnect post the same socket_audio_off event with only the live
     * id, so subscribers cannot tell which server event caused it.
     */
    private Emitter.Listener audioOffListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        String liveid = jsonObject.optString("liveid");

                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_audio_off", liveid));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Same output as the audio_off listener: the live id string alone, as socket_audio_off.
     */
    private Emitter.Listener audioDisconnectListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        String liveid = jsonObject.optString("liveid");
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_audio_off", liveid));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };


    /**
     * Posts the bare live id string as socket_tv_off; sendTvOffResponse is the matching reply.
     */
    private Emitter.Listener tvOffListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        String liveid = jsonObject.optString("liveid");
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_tv_off", liveid));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Posts the bare live id string as socket_tv_on; sendTvOnResponse is the matching reply.
     */
    private Emitter.Listener tvOnListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        String liveid = jsonObject.optString("liveid");
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_tv_on", liveid));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Builds a LiveHouseAudience describing the current host (stream, revenue, hosting flag) and
     * nests a Current holding the audience list, then posts both as one socket_live_house_audience
     * object.
     */
    private Emitter.Listener liveHouseAudienceListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        LiveHouseAudience audience = new LiveHouseAudience();
                        audience.setLivename(jsonObject.optString("livename"));
                        audience.setAvatar(jsonObject.optString("avatar"));
                        audience.setTotal(jsonObject.optLong("total"));
                        audience.setLivelogo(jsonObject.optString("livelogo"));
                        audience.setLoginid(jsonObject.optString("loginid"));
                        audience.setLoginname(jsonObject.optString("loginname"));
                        audience.setNum_revenue(jsonObject.optLong("num_revenue"));
                        // The flag is read from the key "is_siged" as written; the audience
                        // entries below read "is_signed".
                        audience.setIs_signed(jsonObject.optInt("is_siged"));
                        audience.setLiveloginid(jsonObject.optString("liveloginid"));
                        audience.setLiveid(jsonObject.optString("liveid"));
                        audience.setIs_hosting(jsonObject.optInt("is_hosting"));
                        audience.setPull_stream(jsonObject.optString("pull_stream"));
                        Current current = new Current();
                        JSONArray jsonArray = jsonObject.optJSONArray("current");

                        List<Audience> audienceList = new ArrayList<>();

                        // A missing "current" array makes jsonArray null and this loop throws; the
                        // catch logs it and the whole event is dropped, host fields included.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject userJson = jsonArray.optJSONObject(i);

                            Audience a = new Audience();
                            a.setLoginid(userJson.optString("loginid"));
                            a.setAvatar(userJson.optString("avatar"));
                            a.setNum_exp(userJson.optInt("num_exp"));
                            a.setAction(userJson.optString("action"));
                            a.setIr(userJson.optInt("ir", 0));
                            a.setIs_signed(userJson.optInt("is_signed", 0));
                            a.setVip(userJson.optString("vip", ""));
                            a.setRank(userJson.optInt("rank", 0));
                            audienceList.add(a);
                        }
                        current.setContents(audienceList);
                        // The nested Current takes its total from the top-level "total", so both
                        // objects report the same count; for example total 120 with a three-entry
                        // array gives a Current with three contents and total 120.
                        current.setTotal(audience.getTotal());
                        audience.setCurrent(current);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_live_house_audience", audience));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener liveHouseListener =
            new Emitter.Listener() {
                // Only the live id is kept from this payload; the full JSON text is logged before
                // it is parsed.
                @Override
                public void call(Object... args) {
                    try {
                        Logger.debug("SocketManager", "onLiveHouse:" + args[0].toString());
                        JSONObject jsonObject = (JSONObject) args[0];
                        LiveHouse liveHouse = new LiveHouse();
                        liveHouse.setLiveid(jsonObject.optString("liveid"));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_live_house", liveHouse));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener liveHouseNewHostListener =
            new Emitter.Listener() {
                // Describes the host who takes over the live house: identity, avatar, revenue and
                // pull stream, posted as socket_house_new_host.
                @Override
                public void call(Object... args) {
                    try {
                        Logger.debug("SocketManager", "onLiveHouseNewHost:" + args[0].toString());

                        JSONObject jsonObject = (JSONObject) args[0];
                        LiveNewHost newHost = new LiveNewHost();
                        newHost.setLiveid(jsonObject.optString("liveid"));
                        newHost.setLoginname(jsonObject.optString("loginname"));
                        newHost.setLoginid(jsonObject.optString("loginid"));

                        newHost.setAvatar(jsonObject.optString("avatar"));
                        // Reads "is_siged" here too, the same key the live-house audience listener
                        // uses.
                        newHost.setIs_signed(jsonObject.optInt("is_siged"));
                        newHost.setNum_revenue(jsonObject.optLong("num_revenue"));
                        newHost.setPull_stream(jsonObject.optString("pull_stream"));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_house_new_host", newHost));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * 退出直播间。
     */
    private Emitter.Listener liveHouseExitListener =
            new Emitter.Listener() {
                // The payload is not read at all; subscribers get socket_live_house_exit with no
                // data.
                @Override
                public void call(Object... args) {
                    try {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_live_house_exit", null));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Key names change on the way through: the server's "andr_pull_stream" is stored as
     * "audio_pull_stream" and "loginid" as "login_id" in the Bundle, so subscribers must use the
     * Bundle keys.
     */
    private Emitter.Listener audioConnectedListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        Logger.debug("SocketManager", "onAudioConnected");
                        JSONObject jsonObject = (JSONObject) args[0];

                        String loginid = jsonObject.optString("loginid");
                        String audio_pull_stream = jsonObject.optString("andr_pull_stream");
                        String liveid = jsonObject.optString("liveid");

                        Bundle b = new Bundle();
                        b.putString("liveid", liveid);
                        b.putString("login_id", loginid);
                        b.putString("audio_pull_stream", audio_pull_stream);

                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_audio_connected", b));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener audioResponseListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            try {
                JSONObject jsonObject = (JSONObject) args[0];
                // getInt, not optInt: a missing or non-numeric "accept" throws a JSONException,
                // the catch logs it, and no socket_audio_response is posted. There is no default
                // value.
                int accept = jsonObject.getInt("accept");

                org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_audio_response", accept));
            } catch (Exception e) {
                Logger.error("SocketManager", e.getMessage());
            }
        }
    };


    /**
     * 请求连麦
     */
    private Emitter.Listener rtcRequestListener =
            new Emitter.Listener() {
                // Incoming co-streaming request. type defaults to 0, and the token is passed on so
                // it can later be sent back through sendRtcExit or sendRtcRequest.
                @Override
                public void call(Object... args) {
                    try {
                        Logger.debug("SocketManager", "on_rtc_request" + String.valueOf(args[0]));
                        JSONObject jsonObject = (JSONObject) args[0];
                        RequestRTC requestRTC = new RequestRTC();
                        requestRTC.setLoginid(jsonObject.optString("loginid"));
                        requestRTC.setAudience_info(jsonObject.optString("audience_info"));
                        requestRTC.setAvatar(jsonObject.optString("avatar"));
                        requestRTC.setType(jsonObject.optInt("type", 0));
                        requestRTC.setToken(jsonObject.optString("token"));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_rtc_request", requestRTC));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };
    /**
     * 响应连麦
     */
    private Emitter.Listener rtcResponseListener =
            new Emitter.Listener() {
                // Answer to a co-streaming request: code plus room name and room token, posted as
                // socket_rtc_response in a ResponseRTC.
                @Override
                public void call(Object... args) {
                    try {
                        Logger.debug("SocketManager", "on_rtc_response" + String.valueOf(args[0]));
                        JSONObject jsonObject = (JSONObject) args[0];
                        ResponseRTC responseRTC = new ResponseRTC();
                        responseRTC.setCode(jsonObject.optInt("code"));
                        responseRTC.setAvatar(jsonObject.optString("avatar"));
                        responseRTC.setHost_info(jsonObject.optString("host_info"));
                        responseRTC.setRoom_name(jsonObject.optString("room_name"));
                        responseRTC.setRoom_token(jsonObject.optString("room_token"));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_rtc_response", responseRTC));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };
    /**
     * 连麦退出
     */
    private Emitter.Listener rtcExitListener =
            new Emitter.Listener() {
                // Bundle keys differ from the JSON keys: "loginid" becomes "login_id" and "token"
                // becomes "rtc_token".
                @Override
                public void call(Object... args) {
                    try {
                        Logger.debug("SocketManager", "on_rtc_exit" + String.valueOf(args[0]));
                        JSONObject jsonObject = (JSONObject) args[0];
                        Bundle bundle = new Bundle();
                        bundle.putString("login_id", jsonObject.optString("loginid"));
                        bundle.putString("rtc_token", jsonObject.optString("token"));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_rtc_exit", bundle));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };
    /**
     * 连麦状态
     */
    private Emitter.Listener rtcStatusListener =
            new Emitter.Listener() {
                // rtc_status and rtc_success are parsed identically and both post
                // socket_rtc_status, so a subscriber sees the same RTCStatus shape for either
                // server event.
                @Override
                public void call(Object... args) {
                    try {
                        Logger.debug("SocketManager", "on_rtc_status" + String.valueOf(args[0]));
                        JSONObject jsonObject = (JSONObject) args[0];
                        RTCStatus rtcStatus = new RTCStatus();
                        rtcStatus.setAvatar(jsonObject.optString("avatar"));
                        rtcStatus.setLoginid(jsonObject.optString("loginid"));
                        rtcStatus.setLoginname(jsonObject.optString("loginname"));
                        rtcStatus.setStatus(jsonObject.optInt("status"));
                        rtcStatus.setType(jsonObject.optInt("type"));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_rtc_status", rtcStatus));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * 连麦成功
     */
    private Emitter.Listener rtcSuccessListener =
            new Emitter.Listener() {
                // Same parsing as the status listener and the same output event name; only the log
                // line shows that the source was rtc_success.
                @Override
                public void call(Object... args) {
                    try {
                        Logger.debug("SocketManager", "on_rtc_success" + String.valueOf(args[0]));
                        JSONObject jsonObject = (JSONObject) args[0];
                        RTCStatus rtcStatus = new RTCStatus();
                        rtcStatus.setAvatar(jsonObject.optString("avatar"));
                        rtcStatus.setLoginid(jsonObject.optString("loginid"));
                        rtcStatus.setLoginname(jsonObject.optString("loginname"));
                        rtcStatus.setStatus(jsonObject.optInt("status"));
                        rtcStatus.setType(jsonObject.optInt("type"));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_rtc_status", rtcStatus));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * 观众直接断开连麦
     */
    private Emitter.Listener rtcDisconnectListener =
            new Emitter.Listener() {
                // Same RTCStatus parsing as the two listeners above, but posted under its own
                // name, socket_rtc_disconnect.
                @Override
                public void call(Object... args) {
                    try {
                        Logger.debug("SocketManager", "on_rtc_disconnect" + String.valueOf(args[0]));
                        JSONObject jsonObject = (JSONObject) args[0];
                        RTCStatus rtcStatus = new RTCStatus();
                        rtcStatus.setAvatar(jsonObject.optString("avatar"));
                        rtcStatus.setLoginid(jsonObject.optString("loginid"));
                        rtcStatus.setLoginname(jsonObject.optString("loginname"));
                        rtcStatus.setStatus(jsonObject.optInt("status"));
                        rtcStatus.setType(jsonObject.optInt("type"));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_rtc_disconnect", rtcStatus));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * 多方PK开始
     */
    private Emitter.Listener startPkListener =
            new Emitter.Listener() {
                // The whole payload is converted back to JSON text with toString and mapped onto
                // Versus by Gson, so field names in Versus must match the server's JSON keys.
                @Override
                public void call(Object... args) {

                    try {
                        Logger.debug("SocketManager", "onStartPK");
                        Versus versus = new Gson().fromJson(args[0].toString(), Versus.class);
                        Logger.debug("SocketManager", "onStartPK end");
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_start_pk", versus));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * The "liveid" value is posted as the versus id string. Exceptions here go to printStackTrace,
     * not to Logger.
     */
    private Emitter.Listener stopPkListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                    try {
                        Logger.debug("SocketManager", "onStopPK");
                        JSONObject jsonObject = (JSONObject) args[0];
                        String versusid = jsonObject.optString("liveid");
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_stop_pk", versusid));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    /**
     * 多方PK投票开始
     */
    private Emitter.Listener startVoteListener =
            new Emitter.Listener() {
                // Same Gson mapping as the PK start; the Versus is posted as socket_start_vote.
                @Override
                public void call(Object... args) {

                    try {
                        Logger.debug("SocketManager", "onStartVote");
                        Versus versus = new Gson().fromJson(args[0].toString(), Versus.class);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_start_vote", versus));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Posts the "liveid" value as socket_stop_vote; like the PK stop listener it prints exceptions
     * instead of logging them.
     */
    private Emitter.Listener stopVoteListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                    try {
                        Logger.debug("SocketManager", "onStopVote");
                        JSONObject jsonObject = (JSONObject) args[0];
                        String versusid = jsonObject.optString("liveid");
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_stop_vote", versusid));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    /**
     * Status updates for an ongoing versus use the same Versus mapping as start_pk and start_vote.
     */
    private Emitter.Listener versusStatusListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                    try {
                        Logger.debug("SocketManager", "onVersusStatus");
                        Versus versus = new Gson().fromJson(args[0].toString(), Versus.class);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_versus_status", versus));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener voteListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        Logger.debug("SocketManager", "onVote");
                        VoteResult voteResult = new Gson().fromJson(args[0].toString(), VoteResult.class);
                        int code = voteResult.getCode();
                        // Codes 200, 400 and 401 mark a reply to this client's sendVote
                        // (socket_vote_resp); any other code, including an absent one, marks a
                        // vote broadcast (socket_vote_info).
                        if ((code == 200) || (code == 400) || (code == 401)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_vote_resp", voteResult));
                        } else {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_vote_info", voteResult));
                        }
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Red packet issued in the room, mapped by Gson onto RedPacket and posted as
     * socket_dispatch_red_packet.
     */
    private Emitter.Listener dispatchRedPacketListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        Logger.debug("SocketManager", "onDispatchRedPacket");
                        RedPacket packet = new Gson().fromJson(args[0].toString(), RedPacket.class);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_dispatch_red_packet", packet));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener redPacketStatusListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                    // No try block here: a payload that Gson cannot map throws back into the
                    // emitter's call instead of being logged.
                    Logger.debug("SocketManager", "onRedPacketStatus");
                    RedPacket packet = new Gson().fromJson(args[0].toString(), RedPacket.class);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_red_packet_status", packet));
                }
            };

    /**
     * 服务器的抢红包的整体返回事件回调接口。
     */
    private Emitter.Listener robRedPacketListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                    Logger.debug("SocketManager", "onRobRedPacket");

                    RedPacketEntity redPacketEntity = new Gson().fromJson(args[0].toString(), RedPacketEntity.class);
                    int code = redPacketEntity.getCode();
                    // Same split as gifts and bullets: code 200 or 400 is the reply to this
                    // client's sendRobRedPacket, and any other code is posted as room-wide
                    // information.
                    if ((code == 200) || (code == 400)) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_rob_red_packet_resp", redPacketEntity));
                    } else {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_rob_red_packet_info", redPacketEntity));
                    }
                }
            };

    private Emitter.Listener messageStatusListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        // Not gated on entered. The status is posted only when hasNewMessage
                        // reports true, and it is first stored in AccountManager so later readers
                        // see the same state.
                        Logger.debug("SocketManager", "onGlMessageStatus");
                        MsgSocketStatus status = new Gson().fromJson(args[0].toString(), MsgSocketStatus.class);

                        if (status.hasNewMessage()) {
                            AccountManager.getInstance().setSocketStatus(status);

                            org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_msg_new_message", status));
                        }
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener newMessageListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        Logger.debug("SocketManager", "onGlNewMessage:" + jsonObject.toString());

                        // optString gives "" for a missing category, and TextUtils.isEmpty turns
                        // that into an early return with no event.
                        String msgType = jsonObject.optString("category");
                        if (TextUtils.isEmpty(msgType)) {
                            return;
                        }
                        MsgSocketStatus status = new MsgSocketStatus();
                        // Each known category sets its one flag to 1 on a new MsgSocketStatus, so
                        // the stored status has exactly that flag set; for example "platformMsg"
                        // sets only platformMsg. An unknown category returns without storing or
                        // posting.
                        switch (msgType) {
                            case "myMsg":
                                status.setMyMsg(1);
                                break;
                            case "platformMsg": // 平台公告
                                status.setPlatformMsg(1);
                                break;
                            case "liveVideoMsg": //直播新消息
                                status.setLiveVideoMsg(1);
                                break;
                            case "shortVideoBehaviorMsg": // 短视频新消息
                                status.setShortVideoMsg(1);
                                break;
                            default:
                                return;
                        }

                        if (status.hasNewMessage()) {
                            AccountManager.getInstance().setSocketStatus(status);

                            org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_msg_new_message", status));
                        }
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };


    /**
     * The type on the parsed sticker is set locally to "add", whatever the payload holds, before
     * it is posted as socket_room_sticker_add.
     */
    private Emitter.Listener stickerAddListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Logger.debug("SocketManager", "onStickerAdd");
                    try {
                        RoomSticker sticker = new Gson().fromJson(args[0].toString(), RoomSticker.class);
                        sticker.setType("add");
                        Logger.debug("SocketManager", sticker.toString());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_room_sticker_add", sticker));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * Mirrors the add listener, with the local type "delete" and the event
     * socket_room_sticker_delete.
     */
    private Emitter.Listener stickerDeleteListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Logger.debug("SocketManager", "onStickerDelete");
                    try {
                        RoomSticker sticker = new Gson().fromJson(args[0].toString(), RoomSticker.class);
                        sticker.setType("delete");
                        Logger.debug("SocketManager", sticker.toString());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_room_sticker_delete", sticker));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener stickerStatusListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // The payload must be a JSON array; TypeToken gives Gson the generic
                    // List<RoomSticker> type. The list is posted before it is logged, and there is
                    // no try block, so a parse failure throws into the emitter.
                    Logger.debug("SocketManager", "onStickerStatus");
                    List<RoomSticker> stickers = new Gson().fromJson(args[0].toString(), new TypeToken<List<RoomSticker>>() {
                    }.getType());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_room_sticker_status", stickers));
                    Logger.debug("SocketManager", "sticker status:");
                    for (RoomSticker sticker : stickers) {
                        Logger.debug("SocketManager", sticker.toString());
                    }
                }
            };

    private Emitter.Listener newLetterListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // The letter is stored through the repository before the event is posted, and
                    // the event carries no payload, so subscribers must read letters from the
                    // repository.
                    Logger.debug("SocketManager", "onNewLetter");
                    Letter letter = new Gson().fromJson(args[0].toString(), Letter.class);
                    letterListener.receiveLetter(letter);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_new_letter", null));
                }
            };

    private Emitter.Listener sendLetterListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Logger.debug("SocketManager", "onSendLetter");
                    try {
                        JSONObject resp = (JSONObject) args[0];
                        // A missing code defaults to 400. getString throws if "letterid" is
                        // absent, in which case the catch logs it and no status is updated.
                        int code = resp.optInt("code", 400);
                        String letterId = resp.getString("letterid");
                        letterListener.updateStatus(letterId, code);
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener guessQuestionListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Guessing-game events are passed as raw JSON to the GuessGameManager
                    // singleton, which does the parsing; this listener only logs and forwards.
                    Logger.debug("SocketManager", "onGuessQuestion");
                    try {
                        JSONObject data = (JSONObject) args[0];
                        GuessGameManager.getInstance().addQuestion(data);
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener guessStatusListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Status payloads for the guessing game go to initStatus unchanged.
                    try {
                        Logger.debug("SocketManager", "onGuessStatus");
                        JSONObject data = (JSONObject) args[0];
                        GuessGameManager.getInstance().initStatus(data);
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener guessAnswerListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Answer payloads go to receiveAnswer unchanged.
                    try {
                        Logger.debug("SocketManager", "onGuessAnswer");
                        JSONObject data = (JSONObject) args[0];
                        GuessGameManager.getInstance().receiveAnswer(data);
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener guessResultListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        // Award results are parsed here into a GuessGameResult rather than passed
                        // to GuessGameManager, and are posted as socket_guess_result.
                        Logger.debug("SocketManager", "onGuessGameResult:" + args[0].toString());

                        JSONObject jsonObject = (JSONObject) args[0];

                        GuessGameResult result = new GuessGameResult();
                        result.setGameId(jsonObject.optString("millionid"));
                        result.setAvaPrize(jsonObject.optDouble("numPrize"));
                        result.setNumWinner(jsonObject.optLong("numWinner"));
                        result.setTotalPrize(jsonObject.optDouble("numPrize"));

                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_guess_result", result));

                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    /**
     * ping message
     */
    private Emitter.Listener pingListener =
            new Emitter.Listener() {
                // Keeps the server's ping round trip: each "pi" is answered on "po" with this
                // device's current time and the server's own timestamp echoed back.
                @Override
                public void call(Object... args) {
                    try {
                        Logger.debug("SocketManager", "onPing:" + args.toString());

                        JSONObject jsonObject = (JSONObject) args[0];
                        long pingAt = jsonObject.optLong("pis");
                        int type = jsonObject.optInt("type");

                        Logger.debug("SocketManager", "ping_at:" + pingAt + ", type:" + type);

                        JSONObject pongObj = new JSONObject();
                        // The reply takes milliseconds since the epoch from Date; for example a
                        // ping with pis 5000 answered at time T sends {"pos": T, "pis": 5000}. A
                        // ping without "pis" echoes 0.
                        long pongAt = (new Date()).getTime();
                        pongObj.put("pos", pongAt);
                        pongObj.put("pis", pingAt);
                        Logger.debug("SocketManager", "pong_at:" + pongAt);

                        // Uses the socket field directly; the listener is only attached after
                        // connect has assigned it.
                        socket.emit("po", pongObj);
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener onRevive =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        // Revive payloads go to GuessGameManager.revive unchanged.
                        Logger.debug("SocketManager", "onGuessRevive:" + args[0].toString());

                        JSONObject jsonObject = (JSONObject) args[0];
                        GuessGameManager.getInstance().revive(jsonObject);
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener userPacketResponseListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Handles the "user_redpacket" event: only code and diamonds are kept, in a
                    // Bundle under the keys "code" and "diamonds", posted as
                    // socket_user_packet_send_resp.
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        Logger.debug("SocketManager", "onUserPacketResponse:" + jsonObject.toString());
                        int code = jsonObject.optInt("code");
                        long diamonds = jsonObject.optLong("diamonds");

                        Bundle bundle = new Bundle();
                        bundle.putLong("diamonds", diamonds);
                        bundle.putInt("code", code);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_user_packet_send_resp", bundle));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener userPacketListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Handles incoming "send_user_redpacket" events. Unlike the other listeners it
                    // posts a RoomEvent, room_receive_user_red_packet, so SocketEvent subscribers
                    // do not receive it.
                    try {
                        Logger.debug("SocketManager", "onUserPacket:" + args[0].toString());
                        UserRedPacket item =
                                new Gson()
                                        .fromJson(args[0].toString(), UserRedPacket.class);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent("room_receive_user_red_packet", item));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener connectListener =
            new Emitter.Listener() {

                // Posts socket_connect_success but does not change the connected field; that field
                // only changes through setConnected.
                @Override
                public void call(Object... args) {
                    Logger.error("SocketManager", "onConnected");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_connect_success", null));
                }
            };

    /**
     * Declared after the listeners that read it, which works because each anonymous listener reads
     * the outer instance's field when called, not when it is created. It is set by
     * successListener, by live_status status 1 or by setEntered, and cleared only by close.
     */
    private boolean entered = false;

    private Emitter.Listener userPacketStatusListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // The list is ordered by RedPacketTimer.sortRedPackets before posting, so
                    // subscribers receive it already sorted; the posted event is a RoomEvent.
                    try {
                        Logger.debug("SocketManager", "onUserPacketStatus:" + args[0].toString());
                        List<UserRedPacket> items =
                                new Gson()
                                        .fromJson(
                                                args[0].toString(),
                                                new TypeToken<List<UserRedPacket>>() {
                                                }.getType());
                        RedPacketTimer.sortRedPackets(items);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent("room_receive_user_red_packet_list", items));
                    } catch (Exception e) {
                        Logger.error("SocketManager", e.getMessage());
                    }
                }
            };

    private Emitter.Listener connectErrorListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Logs and, when a status callback is set, reports "host path
                    // SIO_STATUS:failed"; no EventBus event is posted for a connect error.
                    Logger.error("SocketManager", "onConnectFailed");
                    if (statusCallback != null) {
                        String status = String.format("%s %s SIO_STATUS:%s", sioHost, sioPath, "failed");
                        statusCallback.onValueChanged(status);
                    }
                }
            };

    private Emitter.Listener connectTimeoutListener =
            new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    // Same as the error listener, but with "timeout" as the status word.
                    Logger.error("SocketManager", "onConnectTimeout");
                    if (statusCallback != null) {
                        String status = String.format("%s %s SIO_STATUS:%s", sioHost, sioPath, "timeout");
                        statusCallback.onValueChanged(status);
                    }
                }
            };

    private Emitter.Listener reconnectListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Only logs; reconnect counting happens on reconnect_attempt instead.
                    Logger.error("SocketManager", "onReconnect");
                }
            };

    /**
     * Counts reconnect attempts for this manager. The shown code only increments it, in
     * handleReconnectLimit.
     */
    private int reconnectCount = 0;
    /**
     * Set only through setConnected; it decides whether the reconnect-limit event is posted at
     * once or deferred.
     */
    private boolean connected = false;
    /**
     * True when the attempt limit was reached while connected was true; setConnected(false) then
     * posts the deferred event and clears this flag.
     */
    private boolean pendingMaxReconnect = false;

    /*
     * 第3次重连尝试时发送重连上限事件；
     * 若此时 connected 为 true，则只记下 pendingMaxReconnect，
     * 等 setConnected(false) 时再发送。
     */
    private void handleReconnectLimit() {
        // Trace: attempts 1 and 2 do nothing; attempt 3 either posts socket_reconnect_max or sets
        // pendingMaxReconnect; from attempt 4 on the equality test fails, so the event is never
        // posted twice from here.
        this.reconnectCount += 1;

        if (this.reconnectCount == 3) {
            if (connected)
                pendingMaxReconnect = true;
            else {
                org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_reconnect_max", null));
            }
        }
    }

    private Emitter.Listener reconnectAttemptListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Every reconnect_attempt from the client library feeds the counter; with
                    // reconnectionAttempts set to 3 in connect, the third attempt is the last one
                    // the library makes.
                    Logger.error("SocketManager", "onReconnectAttempt");

                    handleReconnectLimit();
                }
            };

    private Emitter.Listener reconnectingListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Logging only.
                    Logger.error("SocketManager", "onReconnecting");
                }
            };

    private Emitter.Listener reconnectErrorListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Logging only.
                    Logger.error("SocketManager", "onReconnectError");
                }
            };

    private Emitter.Listener reconnectFailedListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Logging only; the limit event comes from the attempt counter instead.
                    Logger.error("SocketManager", "onReconnectFailed");
                }
            };

    private Emitter.Listener commonIoListener =
            new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Generic "io" channel. After the entered gate, a payload whose type is
                    // missing or 0 is ignored.
                    Logger.debug("SocketManager", "onCommonIO");
                    if (!entered) {
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) args[0];

                    int type = jsonObject.optInt("type", 0);
                    if (type == 0) {
                        return;
                    }

                    String content = jsonObject.optString("content");
                    String loginid = jsonObject.optString("loginid");
                    String loginname = jsonObject.optString("loginname");
                    int level = jsonObject.optInt("level");
                    int is_robot = jsonObject.optInt("is_robot", 0);

                    // Only type 1 yields an event: content is treated as an emoticon id and
                    // wrapped in an IM with local type 10 and ir taken from is_robot. Any other
                    // non-zero type is read and then dropped.
                    if (type == 1) {
                        IM im = new IM();
                        im.setEmoticonid(content);
                        im.setType(10);
                        im.setLoginname(loginname);
                        im.setLoginid(loginid);
                        im.setLevel(level);
                        im.setIr(is_robot);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_send_emoticon", im));
                    }
                }
            };

    /**
     * Process-wide handle, filled only through setInstance; getInstance returns null until some
     * caller has set it.
     */
    private static SocketManager instance;

    /**
     * Returns whatever instance was last set, or null if none has been set.
     */
    public static SocketManager getInstance() {
        return instance;
    }

    /**
     * Replaces the shared handle; the previous manager, if any, is not closed here.
     */
    public static void setInstance(SocketManager instance) {
        SocketManager.instance = instance;
    }

    /**
     * 发送自己的红包
     *
     * @param amount
     * @param num
     * @param expireTime
     */
    public void sendUserPacket(int amount, int num, long expireTime) {
        // Emits send_user_redpacket with amount, count and expiry as given; the shown code does
        // not check them. A failed emit, such as one before connect, is caught and logged.
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("amount", amount);
            jsonObject.put("num", num);
            jsonObject.put("expire_time", expireTime);

            socket.emit("send_user_redpacket", jsonObject);

            Logger.debug(
                    "SocketManager",
                    String.format(
                            "sendUserPacket, amount:%d, num:%d, expire:%d", amount, num, expireTime));
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    public void connect(String token, String pull_stream) {
        // Builds a new socket each time, attaches every listener, and starts connecting.
        Logger.debug("SocketManager", "connect");

        // Options: websocket transport only, the token sent as the query string (for example token
        // "abc" gives "token=abc"), automatic reconnection with a 3000 ms delay capped at 5000 ms,
        // at most 3 attempts, forceNew so this socket does not share a manager, and a 15000 ms
        // connect timeout.
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};
        options.query = "token=" + token;
        options.reconnection = true;
        options.reconnectionDelayMax = 5000L;
        options.reconnectionDelay = 3000L;
        options.reconnectionAttempts = 3;
        options.forceNew = true;
        options.timeout = 15000L;

        try {
            if (TextUtils.isEmpty(pull_stream)) {
                String host = ApiConfig.sioServerUrl;
            }
            // Connects to the "/ios" namespace under ApiConfig.sioServerUrl regardless of
            // pull_stream; a malformed URL throws URISyntaxException, the catch prints it, and
            // socket keeps its previous value.
            socket = IO.socket(ApiConfig.sioServerUrl + "/ios", options);
            // connect() is called before the handlers below are attached.
            socket.connect();

            // Each server event name is bound to one listener field; close detaches the same name
            // and instance pairs, so any event added here needs a matching off call there.
            socket.on("success", successListener);
            socket.on("hostisgone", hostGoneListener);
            socket.on("current", currentListener);
            socket.on("audience", audienceListener);
            socket.on("bullet_curtain", bulletListener);
            socket.on("gift", giftListener);
            socket.on("im", imListener);
            socket.on("zan", zanListener);
            socket.on("audience_page", audiencePageListener);

            socket.on("sys_message", sysMessageListener);

            socket.on("live_status", liveStatusListener);
            socket.on("mute", muteListener);
            socket.on("heartbeat", heartbeatListener);
            socket.on("share", shareListener);
            socket.on("follow", followListener);

            socket.on("audio_on", audioOnListener);

            socket.on("audio_off", audioOffListener);
            socket.on("tv_on", tvOnListener);
            socket.on("tv_off", tvOffListener);

            socket.on("livehouse_audience", liveHouseAudienceListener);
            socket.on("livehouse", liveHouseListener);
            socket.on("livehouse_new_host", liveHouseNewHostListener);
            socket.on("livehouse_exit", liveHouseExitListener);
            socket.on("audio_connect", audioConnectedListener);

            socket.on("audio_response", audioResponseListener);
            socket.on("audio_disconnect", audioDisconnectListener);

            socket.on("request_rtc", rtcRequestListener);
            socket.on("response_rtc", rtcResponseListener);
            socket.on("exit_rtc", rtcExitListener);
            socket.on("rtc_status", rtcStatusListener);
            socket.on("rtc_success", rtcSuccessListener);
            socket.on("rtc_disconnect", rtcDisconnectListener);

            socket.on("start_pk", startPkListener);
            socket.on("stop_pk", stopPkListener);
            socket.on("start_vote", startVoteListener);
            socket.on("stop_vote", stopVoteListener);
            socket.on("versus_status", versusStatusListener);
            socket.on("vote", voteListener);
            socket.on("dispatch_redpacket", dispatchRedPacketListener);
            socket.on("redpacket_status", redPacketStatusListener);
            socket.on("rob_redpacket", robRedPacketListener);
            socket.on("message_status", messageStatusListener); // 消息中心
            socket.on("new_message", newMessageListener);
            socket.on("sticker_add", stickerAddListener);
            socket.on("sticker_remove", stickerDeleteListener);
            socket.on("sticker_status", stickerStatusListener);

            // Acknowledgements and deliveries of private letters both update the injected
            // repository.
            socket.on("send_letter", sendLetterListener);
            socket.on("new_letter", newLetterListener);

            socket.on("io", commonIoListener);

            // The guessing-game events go to GuessGameManager, except "award", which is parsed
            // here.
            socket.on("exam", guessQuestionListener);
            socket.on("million_status", guessStatusListener);
            socket.on("answer", guessAnswerListener);
            socket.on("award", guessResultListener);
            // Server ping; the listener answers on "po".
            socket.on("pi", pingListener);
            // The same event name is used by sendUserPacket to emit, and here to receive packets
            // from others.
            socket.on("send_user_redpacket", userPacketListener);
            socket.on("user_redpacket", userPacketResponseListener);
            socket.on("user_redpacket_status", userPacketStatusListener);
            socket.on("revive", onRevive);

            // Connection lifecycle events follow the room events; only connect_error and
            // connect_timeout report to statusCallback.
            socket.on("connect", connectListener);

            socket.on("connect_error", connectErrorListener);
            socket.on("connect_timeout", connectTimeoutListener);

            // 重连事件
            socket.on("reconnect", reconnectListener);
            // Only the attempt event does work; the other reconnect listeners just log.
            socket.on("reconnect_attempt", reconnectAttemptListener);
            socket.on("reconnecting", reconnectingListener);
            socket.on("reconnect_error", reconnectErrorListener);
            socket.on("reconnect_failed", reconnectFailedListener);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        // Requires a socket created by connect; socket is only assigned there, so close on a fresh
        // manager dereferences null.
        Logger.debug("SocketManager", "close");
        socket.off("success", successListener);
        socket.off("hostisgone", hostGoneListener);
        socket.off("current", currentListener);
        socket.off("audience", audienceListener);
        socket.off("bullet_curtain", bulletListener);
        socket.off("gift", giftListener);
        socket.off("im", imListener);
        socket.off("zan", zanListener);
        socket.off("audience_page", audiencePageListener);
        socket.off("sys_message", sysMessageListener);
        // The connect listener is detached in the middle of the room events here, unlike in
        // connect; order does not matter to off, only the name and instance pair does.
        socket.off("connect", connectListener);

        socket.off("live_status", liveStatusListener);
        socket.off("mute", muteListener);
        socket.off("heartbeat", heartbeatListener);
        socket.off("share", shareListener);
        socket.off("follow", followListener);

        socket.off("audio_on", audioOnListener);

        socket.off("audio_off", audioOffListener);

        socket.off("tv_on", tvOnListener);
        socket.off("tv_off", tvOffListener);

        socket.off("livehouse_audience", liveHouseAudienceListener);
        socket.off("livehouse", liveHouseListener);
        socket.off("livehouse_new_host", liveHouseNewHostListener);
        socket.off("livehouse_exit", liveHouseExitListener);
        socket.off("audio_connect", audioConnectedListener);
        socket.off("audio_response", audioResponseListener);

        socket.off("audio_disconnect", audioDisconnectListener);
        socket.off("request_rtc", rtcRequestListener);
        socket.off("response_rtc", rtcResponseListener);
        socket.off("exit_rtc", rtcExitListener);
        socket.off("rtc_status", rtcStatusListener);
        socket.off("rtc_success", rtcSuccessListener);
        socket.off("rtc_disconnect", rtcDisconnectListener);

        socket.off("start_pk", startPkListener);
        socket.off("stop_pk", stopPkListener);
        socket.off("start_vote", startVoteListener);
        socket.off("stop_vote", stopVoteListener);
        socket.off("versus_status", versusStatusListener);
        socket.off("vote", voteListener);
        socket.off("dispatch_redpacket", dispatchRedPacketListener);
        socket.off("redpacket_status", redPacketStatusListener);
        socket.off("rob_redpacket", robRedPacketListener);
        socket.off("message_status", messageStatusListener);
        socket.off("new_message", newMessageListener);
        socket.off("sticker_add", stickerAddListener);
        socket.off("sticker_remove", stickerDeleteListener);
        socket.off("sticker_status", stickerStatusListener);

        socket.off("send_letter", sendLetterListener);
        socket.off("new_letter", newLetterListener);

        socket.off("io", commonIoListener);
        socket.off("exam", guessQuestionListener);
        socket.off("million_status", guessStatusListener);
        socket.off("answer", guessAnswerListener);
        socket.off("award", guessResultListener);
        socket.off("pi", pingListener);
        socket.off("send_user_redpacket", userPacketListener);
        socket.off("user_redpacket", userPacketResponseListener);
        socket.off("user_redpacket_status", userPacketStatusListener);
        socket.off("revive", onRevive);

        socket.off("connect_error", connectErrorListener);
        socket.off("connect_timeout", connectTimeoutListener);

        // 重连事件
        socket.off("reconnect", reconnectListener);
        socket.off("reconnect_attempt", reconnectAttemptListener);
        socket.off("reconnecting", reconnectingListener);
        socket.off("reconnect_error", reconnectErrorListener);
        socket.off("reconnect_failed", reconnectFailedListener);
        // Disconnects after every listener has been removed, so none of this manager's handlers
        // run for the disconnect.
        socket.disconnect();
        // Clearing entered makes every gated sender a no-op until the room is entered again.
        entered = false;
    }

    public void sendCommonIo(int type, String content) {
        // Client side of the "io" channel; a type of 1 with an emoticon id as content matches what
        // commonIoListener turns into an emoticon IM when it comes back.
        Logger.debug("SocketManager", "sendCommonIO");
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            obj.put("content", content);

            socket.emit("io", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送私信
     *
     * @param letterId
     * @param toUserId
     * @param content
     */
    public void sendLetter(String letterId, String toUserId, String content) {
        // The letterid sent here is the key that the send_letter acknowledgement returns and that
        // sendLetterListener uses to update the repository.
        Logger.debug("SocketManager", "sendLetter");
        try {
            JSONObject obj = new JSONObject();
            obj.put("letterid", letterId);
            obj.put("receiverid", toUserId);
            obj.put("content", content);

            socket.emit("send_letter", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送添加贴纸
     *
     * @param sticker
     */
    public void addRoomSticker(RoomSticker sticker) {
        // The payload comes entirely from RoomSticker.convert; a thrown exception, including a
        // null socket, is caught and logged.
        Logger.debug("SocketManager", "addRoomSticker");
        try {
            JSONObject obj = sticker.convert();
            socket.emit("sticker_add", obj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    /**
     * 发送删除贴纸
     *
     * @param sticker
     */
    public void deleteRoomSticker(RoomSticker sticker) {
        // Removal only needs the sticker id and its ts value; other sticker fields are not sent.
        Logger.debug("SocketManager", "deleteRoomSticker");
        try {
            JSONObject obj = new JSONObject();
            obj.put("sticker_id", sticker.getSticker_id());
            obj.put("ts", sticker.getTs());
            socket.emit("sticker_remove", obj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    /**
     * Emits a bare "login" with no payload and no entered check, so it can be sent before any room
     * is joined.
     */
    public void sendMsgSocketLogin() {
        try {
            Logger.debug("SocketManager", "sendMsgSocketLogin");
            socket.emit("login");
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    /**
     * Emits with no payload; the reply comes back on rob_redpacket with code 200 or 400 and is
     * posted as socket_rob_red_packet_resp.
     */
    public void sendRobRedPacket() {
        try {
            Logger.debug("SocketManager", "sendRobRedPacket");
            socket.emit("rob_redpacket");
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    /**
     * Gated on entered. Keys are renamed for the server: player_id to "playerid", vs_type to
     * "vstype", versus_id to "versusid"; the reply arrives on "vote".
     */
    public void sendVote(String player_id, long tickets, int vs_type, String versus_id) {
        try {
            Logger.debug("SocketManager", "sendVote");
            if (!entered) {
                return;
            }

            JSONObject obj = new JSONObject();
            obj.put("playerid", player_id);
            obj.put("tickets", tickets);
            obj.put("vstype", vs_type);
            obj.put("versusid", versus_id);

            socket.emit("vote", obj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    /**
     * Gated on entered; emits rtc_disconnect with no payload.
     */
    public void sendRtcDisconnect() {
        try {
            Logger.debug("SocketManager", "send_rtc_disconnect");
            if (!entered) {
                return;
            }
            socket.emit("rtc_disconnect");
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    /**
     * Gated on entered; sends only the co-streaming type.
     */
    public void sendRtcSuccess(int type) {
        try {
            Logger.debug("SocketManager", "send_rtc_success");
            if (!entered) {
                return;
            }
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            socket.emit("rtc_success", obj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    /**
     * Gated on entered; the token is the one received in a co-streaming request or used in
     * sendRtcRequest.
     */
    public void sendRtcExit(String token) {
        try {
            Logger.debug("SocketManager", "send_rtc_exit");
            if (!entered) {
                return;
            }
            JSONObject obj = new JSONObject();
            obj.put("token", token);
            socket.emit("exit_rtc", obj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    public void sendRtcResponse(String loginid, String room_name, int code) {
        try {
            Logger.debug("SocketManager", "send_rtc_response");
            if (!entered) {
                return;
            }
            JSONObject obj = new JSONObject();
            obj.put("loginid", loginid);
            obj.put("room_name", room_name);
            obj.put("code", code);
            // Every response is tagged with rtc_version "v2" whatever the caller passes.
            obj.put("rtc_version", "v2");
            socket.emit("response_rtc", obj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    /**
     * Gated on entered; the answer arrives on response_rtc and is posted as socket_rtc_response.
     */
    public void sendRtcRequest(int type, String token) {
        try {
            Logger.debug("SocketManager", "send_rtc_request");
            if (!entered) {
                return;
            }
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            obj.put("token", token);

            socket.emit("request_rtc", obj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    /**
     * Gated on entered; emits audio_disconnect with no payload.
     */
    public void sendAudioDisconnect() {
        try {
            if (!entered) {
                return;
            }
            socket.emit("audio_disconnect");
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    public void sendRequestPushAudio(String audio_pull_stream) {
        Logger.debug("SocketManager", "sendRequestPushAudio");
        try {
            if (!entered) {
                return;
            }
            JSONObject obj = new JSONObject();
            // The stream is sent under "andr_pull_stream", the same key the audio_connect listener
            // reads back.
            obj.put("andr_pull_stream", audio_pull_stream);
            socket.emit("audio_connect", obj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    public void sendLiveHouseExit() {
        // Gated on entered; emits livehouse_exit with no payload.
        Logger.debug("SocketManager", "sendLiveHouseExit");
        try {
            if (!entered) {
                return;
            }
            socket.emit("livehouse_exit");
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    /**
     * 进入直播间。
     */
    public void sendLiveHouseEnter() {
        // Not gated on entered, unlike the exit call, so it can be sent before the room is
        // entered.
        Logger.debug("SocketManager", "sendLiveHouseEnter");
        try {
            socket.emit("livehouse_enter");
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    public void sendTvOnResponse(String liveid) {
        // Always answers with code 200 and the given live id; the caller cannot choose another
        // code.
        Logger.debug(
                "SocketManager", String.format("sendTvOnResponse, code:%d, liveid:%s", 200, liveid));
        try {
            JSONObject obj = new JSONObject();

            obj.put("code", 200);
            obj.put("liveid", liveid);
            socket.emit("tv_on", obj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    public void sendTvOffResponse(String liveid) {
        // Same fixed code 200 as the TV-on response.
        Logger.debug(
                "SocketManager", String.format("sendTvOffResponse, code:%d, liveid:%s", 200, liveid));
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", 200);
            obj.put("liveid", liveid);
            socket.emit("tv_off", obj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }


    public void sendAudioOffResponse(int code, String liveid) {
        // Unlike the TV responses, the caller supplies the code.
        Logger.debug("SocketManager", String.format("sendAudioOffResponse, code:%d, liveid:%s", code, liveid));
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            obj.put("liveid", liveid);

            socket.emit("audio_off", obj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }


    public void sendAudioResponse(int accept, String loginid) {
        // Gated on entered; accept is sent as given next to the user's loginid.
        try {
            if (!entered) {
                return;
            }

            JSONObject obj = new JSONObject();
            obj.put("loginid", loginid);
            obj.put("accept", accept);

            socket.emit("audio_response", obj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    public void sendAudioOn(int code, String liveid) {
        // Not gated on entered; sends the caller's code and live id on audio_on.
        try {
            JSONObject obj = new JSONObject();

            obj.put("code", code);
            obj.put("liveid", liveid);

            socket.emit("audio_on", obj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    /**
     * 设置连接状态
     *
     * @param connected
     */
    public void setConnected(boolean connected) {
        // Trace: if the third reconnect attempt happened while connected was true,
        // pendingMaxReconnect was set; a later setConnected(false) posts socket_reconnect_max once
        // and clears the flag. Setting true, or false with nothing pending, only stores the value.
        this.connected = connected;

        if (!this.connected && this.pendingMaxReconnect) {
            this.pendingMaxReconnect = false;
            org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_reconnect_max", null));
            return;
        }
    }

    /**
     * Overrides the flag directly, for callers that learn of entry outside the success and
     * live_status listeners; false silences every gated sender and listener.
     */
    public void setEntered(boolean entered) {

        this.entered = entered;
    }

    public void sendEnter() {
        // Not gated: this is the call that asks to enter, and entered is set later only by the
        // success or live_status listeners or by setEntered.
        Logger.debug("SocketManager", "enter");
        socket.emit("enter");
    }

    public void sendShare(String way) {
        // Gated on entered. The way string is sent under "share_way", and a JSON failure is logged
        // without emitting.
        Logger.debug("SocketManager", "share:" + way);
        if (!entered) {
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("share_way", way);

            socket.emit("share", obj);
        } catch (JSONException e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    public void sendFollow(String hostid) {
        // Gated on entered; the host id is sent under "hostid".
        Logger.debug("SocketManager", "follow:" + hostid);
        if (!entered) {
            return;
        }

        try {
            JSONObject hostid_json = new JSONObject();
            hostid_json.put("hostid", hostid);
            socket.emit("follow", hostid_json);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    public void sendExitLive() {
        // Not gated on entered, and entered is left as it is; close is what clears it.
        Logger.debug("SocketManager", "exit_live");
        socket.emit("exit_live");
    }

    public void sendHeartbeat(String token, String liveId) {
        // Gated on entered, so heartbeats stop after close. The token value is sent under the key
        // "heartTime" next to the live id.
        if (!entered) {
            return;
        }
        Logger.debug("SocketManager", "heartbeat, token:" + token);
        try {
            JSONObject heartObj = new JSONObject();
            heartObj.put("heartTime", token);
            heartObj.put("liveid", liveId);

            socket.emit("heartbeat", heartObj);
        } catch (Exception e) {
            Logger.error("SocketManager", e.getMessage());
        }
    }

    public void sendBullet(String content) {
        // Gated on entered. If building the JSON fails, the method returns without emitting; the
        // reply arrives through the bullet listener with code 200 or 400.
        if (!entered) {
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        socket.emit("bullet_curtain", obj);
    }

    public void sendMute(String loginid) {
        // Gated on entered. If building the JSON fails, the error is logged and nothing is
        // emitted.
        if (!entered) {
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("loginid", loginid);
        } catch (JSONException e) {
            Logger.error("SocketManager", e.getMessage());
            return;
        }
        socket.emit("mute", obj);
    }

    public void sendGift(String giftcode, String hostid, int continuous, int num) {
        // Gated on entered. The gift code goes under "code"; the reply comes back through the gift
        // listener's code 200 or 400 branch.
        if (!entered) {
            return;
        }

        Logger.debug("SocketManager", "sendGift");

        JSONObject obj = new JSONObject();
        try {
            obj.put("code", giftcode);
            obj.put("continuous", continuous);
            obj.put("num", num);
            obj.put("hostid", hostid);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        socket.emit("gift", obj);
    }

    public void sendIm(String content) {
        // Gated on entered; a JSON failure prints the stack trace and skips the emit.
        if (!entered) {
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        socket.emit("im", obj);
    }

    public void sendZan() {
        // Gated on entered; a like is an empty "zan" event.
        if (!entered) {
            return;
        }

        socket.emit("zan");
    }

    public void requestAudiencePage(int pageNum) {
        // Gated on entered. The server's page comes back on audience_page and is posted as a bare
        // list.
        if (!entered) {
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("pageNum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        socket.emit("audience_page", obj);
    }

    /**
     * 发送退出直播的socket
     */
    public void disconnect() {
        // Only acts while entered. It emits a "disconnect" event and posts socket_close, but
        // leaves the socket connected and entered unchanged; close does both of those.
        if (!entered) {
            return;
        }
        Logger.debug("SocketManager", "disconnect");
        socket.emit("disconnect");
        org.greenrobot.eventbus.EventBus.getDefault().post(new SocketEvent("socket_close", null));
    }
}
