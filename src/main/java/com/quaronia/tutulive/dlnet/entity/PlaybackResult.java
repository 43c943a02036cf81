/*
 * Describes one playback entry: order number, owner login id, name and avatar, playback address,
 * creation time, snapshot and liveid. It travels between Android components as a Parcelable. The
 * protected Parcel constructor and writeToParcel must agree on field order, and CREATOR hands the
 * former to the platform for unparceling. It also implements EventTypeProvider with a fixed
 * constant.
 */
package com.quaronia.tutulive.dlnet.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaronia.tutulive.dlnet.follow.EventTypeProvider;

public class PlaybackResult implements Parcelable, EventTypeProvider {
    private int order_no;
    private String loginid;
    private String loginname;
    private String avatar;
    private String playback_url;
    private String create_at;
    private String livesnapshot;
    private String liveid;
    /**
     * Android looks up a public static field with exactly this name to rebuild instances from a
     * Parcel. newArray only allocates an array whose slots are null.
     */
    public static final Parcelable.Creator<PlaybackResult> CREATOR
            = new Parcelable.Creator<PlaybackResult>() {

        @Override
        public PlaybackResult createFromParcel(Parcel source) {
            return new PlaybackResult(source);
        }

        @Override
        public PlaybackResult[] newArray(int size) {
            return new PlaybackResult[size];
        }
    };

    /**
     * Leaves every string null and order_no 0; fields are then filled through the setters.
     */
    public PlaybackResult() {

    }

    protected PlaybackResult(Parcel in) {
        // Reads in the exact order writeToParcel writes: the int, then loginid, loginname, avatar,
        // liveid, playback_url, create_at and livesnapshot. liveid is fourth in the stream
        // although it is declared last. Reordering one side alone shifts every later string into
        // the wrong field.
        order_no = in.readInt();
        loginid = in.readString();
        loginname = in.readString();
        avatar = in.readString();
        liveid = in.readString();
        playback_url = in.readString();
        create_at = in.readString();
        livesnapshot = in.readString();
    }



    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public int getOrder_no() {
        return order_no;
    }
    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }
    public String getLoginid() {
        return loginid;
    }
    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }
    public String getLoginname() {
        return loginname;
    }
    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getPlayback_url() {
        return playback_url;
    }
    public void setPlayback_url(String playback_url) {
        this.playback_url = playback_url;
    }
    public String getCreate_at() {
        return create_at;
    }
    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getLivesnapshot() {
        return livesnapshot;
    }

    public void setLivesnapshot(String livesnapshot) {
        this.livesnapshot = livesnapshot;
    }

    /**
     * Returns the same static CREATOR instance on every call.
     */
    public static Parcelable.Creator<PlaybackResult> getCREATOR() {
        return CREATOR;
    }
    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order_no);
        dest.writeString(loginid);
        dest.writeString(loginname);
        dest.writeString(avatar);
        dest.writeString(liveid);
        dest.writeString(playback_url);
        dest.writeString(create_at);
        dest.writeString(livesnapshot);
    }

    /**
     * The same event type constant is returned for every playback entry, regardless of its fields.
     */
    @Override
    public int getEventType() {
        return 3;
    }
}
