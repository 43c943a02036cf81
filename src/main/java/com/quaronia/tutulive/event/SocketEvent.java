/*
 * Checks, while constructing, that a socket event name is paired with the payload type expected
 * for it. The constructor hands both values to Event first, then switches on the name: a few names
 * take any payload, and the rest need a specific entity, a Bundle, a String, an Integer or a List.
 * A wrong type or an unknown name throws InvalidParameterException inside the try. The constructor
 * catches it there and sets the name to "unsupported_event", so callers always get an object back
 * and must inspect its name to see whether it was rejected.
 */
package com.quaronia.tutulive.event;

import android.os.Bundle;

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
import com.quaronia.tutulive.entity.Versus;
import com.quaronia.tutulive.entity.VoteResult;
import com.quaronia.tutulive.entity.Zan;

import java.security.InvalidParameterException;
import java.util.List;

/**
 * Apart from what Event holds, its only member is the checking constructor below.
 */
public class SocketEvent extends Event {

    /**
     * The param reaches super before any check, so a rejected event still carries it, and a failed
     * check only changes the name. For example, new SocketEvent("socket_zan", aBullet) fails
     * instanceof Zan, throws, and the catch calls setName("unsupported_event").
     */
    public SocketEvent(String event, Object param) {
        // Java requires the super call first, which is why the setName in the catch can overwrite
        // the name passed here.
        super(event, param);
        try {
            // A String switch compares with equals, so names are case-sensitive. If it is reached
            // with a null name it throws NullPointerException, which the catch below does not
            // take, so that exception leaves the constructor.
            switch (event) {
                // These names need no payload: param is never inspected, so null or any object is
                // accepted and the name is kept.
                case "socket_connect_success":
                case "socket_enter_success":
                case "socket_host_gone":
                case "socket_audience_enter":
                case "socket_reconnect_max":
                case "socket_close":
                case "socket_live_house_exit":
                case "socket_audio_connected":
                case "socket_new_letter":
                    break;
                case "socket_init_followers":
                    // instanceof is false for null, so this case and every typed case below reject
                    // a null payload.
                    if (!(param instanceof Current)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                // Adding and removing a user share the Audience payload, so only the name tells
                // the two apart.
                case "socket_add_user":
                case "socket_remove_user":
                    if (!(param instanceof Audience)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_barrage_send":
                    if (!(param instanceof Bullet)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_barrage_response":
                    if (!(param instanceof BulletResponse)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                // Sending chat text and sending an emoticon both carry an IM.
                case "socket_chat_send":
                case "socket_send_emoticon":
                    if (!(param instanceof IM)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_zan":
                    if (!(param instanceof Zan)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_send_gift":
                    if (!(param instanceof GiftModel)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_gift_response":
                    if (!(param instanceof GiftResponse)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_forbidden":
                    if (!(param instanceof Forbidden)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                // Only the raw List type is checked: element types are not inspected, and an empty
                // list passes.
                case "socket_audience_page":
                    if (!(param instanceof List)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_mute":
                    if (!(param instanceof Mute)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_heartbeat_resp":
                    if (!(param instanceof HeartBeatEntity)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_follow":
                    if (!(param instanceof FollowEntity)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_share":
                    if (!(param instanceof ShareEntity)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                // These five names take a Bundle; its keys and values are not checked here.
                case "socket_audio_on":
                case "socket_audio_on_response":
                case "socket_audio_off_response":
                case "socket_rtc_exit":
                case "socket_user_packet_send_resp":
                    if (!(param instanceof Bundle)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                // These names take a String; any string, empty included, passes because only the
                // type is checked.
                case "socket_audio_off":
                case "socket_tv_on":
                case "socket_tv_off":
                case "socket_send_im":
                case "socket_tv_off_response":
                case "socket_tv_on_response":
                case "socket_stop_pk":
                case "socket_stop_vote":
                    if (!(param instanceof String)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_live_house_audience":
                    if (!(param instanceof LiveHouseAudience)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_live_house":
                    if (!(param instanceof LiveHouse)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_house_new_host":
                    if (!(param instanceof LiveNewHost)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                // Needs a boxed Integer. A plain int argument autoboxes and passes, but a Long or
                // another Number is rejected.
                case "socket_audio_response":
                    if (!(param instanceof Integer)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_rtc_request":
                    if (!(param instanceof RequestRTC)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_rtc_response":
                    if (!(param instanceof ResponseRTC)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                // Both status and disconnect carry RTCStatus.
                case "socket_rtc_status":
                case "socket_rtc_disconnect":
                    if (!(param instanceof RTCStatus)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                // Starting a PK, starting a vote and versus status all share Versus, so the
                // payload alone cannot say which one happened.
                case "socket_start_pk":
                case "socket_start_vote":
                case "socket_versus_status":
                    if (!(param instanceof Versus)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                // Both the vote response and vote info carry a VoteResult.
                case "socket_vote_resp":
                case "socket_vote_info":
                    if (!(param instanceof VoteResult)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                // Dispatching a red packet and its status share RedPacket, while the rob response
                // and info below use RedPacketEntity instead.
                case "socket_dispatch_red_packet":
                case "socket_red_packet_status":
                    if (!(param instanceof RedPacket)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_rob_red_packet_resp":
                case "socket_rob_red_packet_info":
                    if (!(param instanceof RedPacketEntity)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_msg_new_message":
                    if (!(param instanceof MsgSocketStatus)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                // Adding and deleting a room sticker each carry one RoomSticker, while the status
                // case below takes a list.
                case "socket_room_sticker_add":
                case "socket_room_sticker_delete":
                    if (!(param instanceof RoomSticker)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                // This uses the same raw List check as socket_audience_page, so a list of any
                // element type, or an empty one, passes.
                case "socket_room_sticker_status":
                    if (!(param instanceof List)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_send_letter":
                    if (!(param instanceof Letter)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "socket_guess_result":
                    if (!(param instanceof GuessGameResult)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                // Any name not listed above, including a near-miss in case or spelling, lands here
                // and is treated like a payload of the wrong type.
                default:
                    throw new InvalidParameterException("Unsupported");
            }
        } catch (InvalidParameterException e) {
            // This replaces the name given to super; this class keeps no separate copy of the name
            // that was asked for.
            this.setName("unsupported_event");
        }
    }
}
