/*
 * Settings events from the live room. The face, flash, flip and sticker toggles take any data
 * unchecked, and room_setting_quality_changed needs a LiveQuality.Quality. Any other name, a wrong
 * quality payload or a null name, caught as NullPointerException, renames the event to
 * unsupported_event.
 */
package com.quaronia.tutulive.event;

import com.quaronia.tutulive.entity.LiveQuality;

import java.security.InvalidParameterException;

/**
 *
 * Room the setting event room 设置相关event
 */

public class RoomSettingEvent extends Event {

    public RoomSettingEvent(String name, Object data) {
        super(name, data);

        try {
            switch (name) {
                // Each toggle is an on/off pair of separate names, so the name itself carries the
                // state and no payload is needed.
                case "room_setting_face_off":
                case "room_setting_face_on":
                case "room_setting_flash_off":
                case "room_setting_flash_on":
                case "room_setting_flip":
                case "room_setting_sticker_hide":  //贴纸开关
                case "room_setting_sticker_show":
                    break;
                case "room_setting_quality_changed":
                    // The chosen LiveQuality.Quality, which the stream applies.
                    if (!(data instanceof LiveQuality.Quality)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                default:
                    // The data is kept even when the name is replaced.
                    throw new InvalidParameterException("Unsupported");
            }
        } catch (Exception e) {
            setName("unsupported_event");
        }
    }
}
