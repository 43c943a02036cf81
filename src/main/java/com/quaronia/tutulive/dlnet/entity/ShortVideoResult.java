/*
 * Carries the data of one short video between Android components as a Parcelable: ids, media URLs,
 * counters, location strings, frame size and author fields. Parcel reads values by position, so
 * writeToParcel and the Parcel constructor must keep the same field order and matching write/read
 * types. CREATOR is the entry point Android uses on the read side. Equality is decided by shortid
 * alone. The class also reports a fixed integer code through each of FollowTypeProvider and
 * UserProfileItemProvider.
 */
package com.quaronia.tutulive.dlnet.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaronia.tutulive.dlnet.follow.FollowTypeProvider;
import com.quaronia.tutulive.dlnet.follow.UserProfileItemProvider;

public class ShortVideoResult implements Parcelable, FollowTypeProvider, UserProfileItemProvider {
    /**
     * Identity key used by equals. Two instances with equal shortid are equal whatever their other
     * fields hold.
     */
    private String shortid;
    private String tags;
    private int status;
    /**
     * Counters are longs and are written and read with writeLong/readLong; switching one to int
     * would require changing both Parcel methods.
     */
    private long num_share;
    private String thumbnail;
    private String playback_url;
    private long num_zan;
    private long num_scan;
    private long num_comment;
    private String create_at;
    private String loginid;
    private String longitude;
    private String latitude;
    private int width;
    private int height;
    private String intro;
    private String loginname;
    private String avatar;

    private String hostname;
    private int level;
    private int show_geo;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPlayback_url() {
        return playback_url;
    }

    public void setPlayback_url(String playback_url) {
        this.playback_url = playback_url;
    }

    public long getNum_zan() {
        return num_zan;
    }

    public void setNum_zan(long num_zan) {
        this.num_zan = num_zan;
    }

    public long getNum_scan() {
        return num_scan;
    }

    public void setNum_scan(long num_scan) {
        this.num_scan = num_scan;
    }

    public long getNum_comment() {
        return num_comment;
    }

    public void setNum_comment(long num_comment) {
        this.num_comment = num_comment;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getShortid() {
        return shortid;
    }

    public void setShortid(String shortid) {
        this.shortid = shortid;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getNum_share() {
        return num_share;
    }

    public void setNum_share(long num_share) {
        this.num_share = num_share;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getShow_geo() {
        return show_geo;
    }

    public void setShow_geo(int show_geo) {
        this.show_geo = show_geo;
    }

    /**
     * Returns true only when this shortid is non-null and o is a ShortVideoResult whose shortid is
     * equal. An instance whose shortid is null equals nothing, itself included.
     */
    @Override
    public boolean equals(Object o) {
        if (shortid != null && o != null && o instanceof ShortVideoResult) {
            final ShortVideoResult result = (ShortVideoResult) o;
            return shortid.equals(result.getShortid());
        }
        return false;
    }

    /**
     * No file descriptors or other special objects are flattened, so 0 is returned as the contents
     * mask.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 21 fields in declaration order. Strings go through writeString, which accepts
     * null; ints and longs are written as primitives. flags is not consulted. Any new field has to
     * be added at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shortid);
        dest.writeString(this.tags);
        dest.writeInt(this.status);
        dest.writeLong(this.num_share);
        dest.writeString(this.thumbnail);
        dest.writeString(this.playback_url);
        dest.writeLong(this.num_zan);
        dest.writeLong(this.num_scan);
        dest.writeLong(this.num_comment);
        dest.writeString(this.create_at);
        dest.writeString(this.loginid);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.intro);
        dest.writeString(this.loginname);
        dest.writeString(this.avatar);
        dest.writeString(this.hostname);
        dest.writeInt(this.level);
        dest.writeInt(this.show_geo);
    }

    /**
     * Used outside the Parcel path; every field keeps its default of null or 0 until a setter
     * runs.
     */
    public ShortVideoResult() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. A mismatch in order or type, such as
     * readInt where writeLong was used, shifts every later field and corrupts the rest of the
     * object.
     */
    protected ShortVideoResult(Parcel in) {
        this.shortid = in.readString();
        this.tags = in.readString();
        this.status = in.readInt();
        this.num_share = in.readLong();
        this.thumbnail = in.readString();
        this.playback_url = in.readString();
        this.num_zan = in.readLong();
        this.num_scan = in.readLong();
        this.num_comment = in.readLong();
        this.create_at = in.readString();
        this.loginid = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.intro = in.readString();
        this.loginname = in.readString();
        this.avatar = in.readString();
        this.hostname = in.readString();
        this.level = in.readInt();
        this.show_geo = in.readInt();
    }

    /**
     * Android finds this static field by name when rebuilding instances. createFromParcel
     * delegates to the Parcel constructor, and newArray allocates a typed array whose slots are
     * all null.
     */
    public static final Creator<ShortVideoResult> CREATOR = new Creator<ShortVideoResult>() {
        @Override
        public ShortVideoResult createFromParcel(Parcel source) {
            return new ShortVideoResult(source);
        }

        @Override
        public ShortVideoResult[] newArray(int size) {
            return new ShortVideoResult[size];
        }
    };

    /**
     * Fixed code returned for every instance; no field affects it.
     */
    @Override
    public int getFollowType() {
        return 5;
    }

    /**
     * Fixed code returned for every instance, independent of its fields.
     */
    @Override
    public int getUserProfileItem() {
        return 3;
    }
}
