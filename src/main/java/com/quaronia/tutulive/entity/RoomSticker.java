/*
 * Describes one sticker placed in a room: its id, type, scale, text content, the top-left and
 * bottom-right corners of its box, and a timestamp. convert writes every field except type into a
 * JSONObject; getResById maps the part of the id before its underscore to a drawable resource; and
 * equals compares id, content and the box corners within a small tolerance.
 */
package com.quaronia.tutulive.entity;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomSticker {
    private String sticker_id;
    private String type;
    /**
     * Written by convert but neither printed by toString nor compared by equals.
     */
    private float scale;
    private String content;
    private float top_left_x;
    private float top_left_y;
    private float bottom_right_x;
    private float bottom_right_y;
    private long  ts;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSticker_id() {
        return sticker_id;
    }

    public void setSticker_id(String sticker_id) {
        this.sticker_id = sticker_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getTop_left_x() {
        return top_left_x;
    }

    public void setTop_left_x(float top_left_x) {
        this.top_left_x = top_left_x;
    }

    public float getTop_left_y() {
        return top_left_y;
    }

    public void setTop_left_y(float top_left_y) {
        this.top_left_y = top_left_y;
    }

    public float getBottom_right_x() {
        return bottom_right_x;
    }

    public void setBottom_right_x(float bottom_right_x) {
        this.bottom_right_x = bottom_right_x;
    }

    public float getBottom_right_y() {
        return bottom_right_y;
    }

    public void setBottom_right_y(float bottom_right_y) {
        this.bottom_right_y = bottom_right_y;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    /**
     * Floats print with the six decimals of %f and ts with %d; scale is left out.
     */
    @Override
    public String toString() {
       return String.format("type:%s, sticker_id:%s, content:%s, top_left_x:%f, top_left_y:%f, bottom_right_x:%f, bottom_right_y:%f, ts:%d",
                            getType(),
                            getSticker_id(),
                            getContent(),
                            getTop_left_x(),
                            getTop_left_y(),
                            getBottom_right_x(),
                            getBottom_right_y(),
                            getTs());
    }

    /**
     * Keys match the field names. Every put sits in one try block, so a JSONException, such as one
     * from a NaN or infinite float, skips the remaining puts, is logged, and the partly filled
     * object is still returned.
     */
    public JSONObject convert() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sticker_id", sticker_id);
            jsonObject.put("content", content);
            jsonObject.put("top_left_x", top_left_x);
            jsonObject.put("top_left_y", top_left_y);
            jsonObject.put("bottom_right_x", bottom_right_x);
            jsonObject.put("bottom_right_y", bottom_right_y);
            jsonObject.put("ts", ts);
            jsonObject.put("scale", scale);
        } catch (JSONException e) {
            Logger.error("RoomSticker", e.getMessage());
        }

        return jsonObject;
    }

    /**
     * Only ids that split on underscores into exactly two parts reach the switch, and the first
     * part picks the resource: "5_12" yields the resource for case 5, while "9_1", "5" and "5_1_2"
     * all yield 0.
     */
    public int getResById() {
        String[] arrStr = sticker_id.split("_");
        if (arrStr != null && arrStr.length == 2) {
            switch (arrStr[0]) {
                case "1":
                    return R.drawable.icon_room_sticker_line;

                case "2":
                    return R.drawable.icon_room_sticker_instagram;

                case "3":
                    return R.drawable.icon_room_sticker_facebook;

                case "4":
                    return R.drawable.icon_room_sticker_twitter;

                case "5":
                    return R.drawable.icon_room_sticker_taidibear;

                case "6":
                    return R.drawable.icon_room_sticker_mascot;

                case "7":
                    return R.drawable.icon_room_sticker_aircraft;

                case "8":
                    return R.drawable.icon_room_sticker_steamship;

                default:
                    return 0;
            }
        }

        return 0;
    }

    /**
     * Two stickers match when id and content are equal and each of the four corner coordinates
     * differs by no more than 0.001, so x values 0.5 and 0.5008 count as equal; type, scale and ts
     * are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        RoomSticker st = (RoomSticker)obj;
        if (!sticker_id.equals(st.getSticker_id()))
            return false;

        if (!content.equals(st.getContent()))
            return false;

        if (Math.abs(top_left_x - st.getTop_left_x()) > 0.001F)
            return false;

        if (Math.abs(top_left_y - st.getTop_left_y()) > 0.001F)
            return false;

        if (Math.abs(bottom_right_x - st.getBottom_right_x()) > 0.001F)
            return false;

        if (Math.abs(bottom_right_y - st.getBottom_right_y()) > 0.001F)
            return false;

        return true;
    }
}
