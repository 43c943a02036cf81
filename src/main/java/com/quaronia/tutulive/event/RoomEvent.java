/*
 * Room events are checked by name against an expected payload type. A matching name with the wrong
 * type, or an unknown name, throws InvalidParameterException internally and the event is renamed
 * to unsupported_event, with its original data kept. Unlike the other event classes, only that
 * exception is caught.
 */
package com.quaronia.tutulive.event;

import android.net.Uri;
import android.os.Bundle;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.entity.GiftModel;
import com.quaronia.tutulive.entity.IM;
import com.quaronia.tutulive.entity.LiveQuality;
import com.quaronia.tutulive.entity.Player;
import com.quaronia.tutulive.entity.RequestRTC;
import com.quaronia.tutulive.entity.RoomSticker;
import com.quaronia.tutulive.entity.UserRedPacket;
import com.quaronia.tutulive.view.RoomStickerView;

import java.security.InvalidParameterException;
import java.util.List;

/**
 *
 * 直播房间event
 */
@SuppressWarnings("WeakerAccess")
public class RoomEvent extends Event {

    public RoomEvent(String name, Object data) {
        super(name, data);
        // Logged before validation, so the log shows the name as passed, even for events later
        // renamed.
        Logger.debug("RoomEvent", "create room event:" + name);

        try {
            // A null name throws NullPointerException here, and the catch below does not handle
            // it, so the constructor throws to the caller instead of renaming the event.
            switch (name) {
                // 以下事件不需要带任何参数
                case "room_create_live_close":
                // Every name in this group accepts any data, including null, without a check.
                case "room_show_tag_page":
                case "room_create_failed":
                case "room_show_toolbar":
                case "room_gift_panel_show":
                case "room_gift_cache_completed":
                case "room_close":
                case "room_go_home":
                case "room_share_show":
                case "room_show_charge_diamond":
                case "room_user_forbidden":
                case "room_watch_next":
                case "room_show_rec_control_bar":
                case "room_click_rec":
                case "room_start_streaming":
                case "room_fragment_finish":
                case "room_add_fragment":
                case "room_fragment_clear":
                case "room_life_pause":
                case "room_life_resume":
                case "room_swipe_open":
                case "room_swipe_close":
                case "room_go_to_live_house":
                case "room_show_live_end":
                case "room_audio_disconnect":
                case "room_rtc_exit":
                case "room_rtc_user_leave":
                case "room_rtc_connect_success":
                case "room_rtc_connect_failed":
                case "room_hide_rtc_window":
                case "room_rtc_host_timeout":
                case "room_rtc_hide_remote_video_info":
                case "room_show_vote_buttons":
                case "room_start_vote":
                case "room_stop_vote":
                case "room_stop_pk":
                case "room_user_tickets_changed":
                case "room_send_rob_redpacket":
                case "room_start_red_packet":
                case "room_stop_red_packet":
                case "room_user_self_zan":
                case "room_cut_screen":
                case "room_crop_cover_result":
                case "room_show_emoticon":
                case "room_receive_question":
                case "room_receive_answer":
                case "room_only_watch":
                case "room_config_new_red_packet":
                case "room_guess_revive":
                    break;
                case "room_create_success":
                case "room_show_fans_rank": //显示粉丝排行榜
                case "room_show_following_rank": //显示关注的人排行榜
                case "room_show_user_contributor_rank": //显示贡献榜
                case "room_show_rtc_req_window":
                case "room_show_rtc_connect_window":
                case "room_rtc_show_req_dialog":
                case "room_show_rtc_remote_audio":
                case "room_show_crop_photo":
                case "room_crop_result":
                case "room_send_new_red_packet":
                case "room_show_lucky_drop": //显示lucky弹窗
                case "room_show_lucky_product"://显示幸运礼物
                    // instanceof fails on null, so each typed group below also rejects a null
                    // payload.
                    if (!(data instanceof Bundle)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_show_user_profile":
                case "room_show_user_detail":
                case "room_share":
                case "room_user_muted":
                case "room_user_follow":
                case "room_share_success":
                case "room_share_rec_fb":
                case "room_share_rec_twitter":
                case "room_share_rec_instagram":
                case "room_share_rec_success":
                case "room_share_screenshot_fb":
                case "room_share_screenshot_twitter":
                case "room_share_screenshot_instagram":
                case "room_share_screenshot_success":
                case "room_get_live_id":
                case "room_req_push_audio":
                case "room_rtc_request":
                case "room_show_rtc_audio_window":
                case "room_rtc_show_remote_video_info":
                case "room_share_rec":
                case "room_share_screenshot":
                case "room_show_input":
                    // For example, room_share with data "fb" passes, while room_share with an
                    // Integer becomes unsupported_event.
                    if (!(data instanceof String)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_gift_send":
                    if (!(data instanceof GiftModel)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_request_page_user":
                case "room_type_changed":
                case "room_sys_msg_read":
                case "room_adjust_rtc_remote_window_bottom":
                    // Only a boxed Integer passes. room_type_changed with data 2L (a Long) is
                    // renamed to unsupported_event.
                    if(!(data instanceof Integer)){
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_update_user":
                    if(!(data instanceof UserResult)){
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_im_click"://点击消息列表
                    // Clicking an item in the message list passes the IM entry that was clicked.
                    if(!(data instanceof IM)){
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_show_start_live":
                case "room_enable_set_quality": //设置清晰度
                case "room_loading_show": //显示loading的显示与隐藏
                case "room_show_button_rtc": //显示和隐藏开麦按钮
                case "room_live_end_change_room":
                case "room_video_play": //视频播放和暂停
                case "room_has_unread_message": //是否有消息未读
                    // Boolean flags for show/hide or on/off. A null Boolean is rejected like any
                    // null payload.
                    if(!(data instanceof Boolean)){
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_update_quality_state": //视频更改清晰度
                    if(!(data instanceof LiveQuality.Quality)){
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_update_audience_num": //直播间观众数量变化
                    // Only Long passes. An audience count autoboxed from an int, such as 120, is
                    // an Integer and is rejected, so pass 120L.
                    if (!(data instanceof Long)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_send_vote":
                    if(!(data instanceof Player)){
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_take_cover_result":
                    // The payload must be an android.net.Uri, not a String path.
                    if(!(data instanceof Uri)){
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_host_rtc_accept":
                case "room_refuse_rtc_request":
                    // Accept and refuse both carry the RequestRTC being answered.
                    if (!(data instanceof RequestRTC)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_sticker_clicked": //贴纸点击
                    // The payload is the sticker's view itself, not its RoomSticker model.
                    if(!(data instanceof RoomStickerView)){
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_sticker_add": //贴纸添加事件
                case "room_sticker_delete"://贴纸删除事件
                    // Add and delete both carry the RoomSticker model.
                    if(!(data instanceof RoomSticker)){
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_receive_user_red_packet"://抢到的新的现金红包
                    if(!(data instanceof UserRedPacket)){
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "room_receive_user_red_packet_list"://现金红包列表
                    // Only the container type is checked, so an empty list or a list of any
                    // element type passes.
                    if(!(data instanceof List)){
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                default:
                    // Any unlisted name, even a "room_" one, lands here. A new room event needs
                    // its own case or it will arrive as unsupported_event.
                    throw new InvalidParameterException("Unsupported");
            }
        } catch (InvalidParameterException e) {
            setName("unsupported_event");
        }
    }
}
