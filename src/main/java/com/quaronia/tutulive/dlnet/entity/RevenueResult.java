/*
 * Holds one user's revenue entry (login id, coin amount, name, avatar, sex and level) together
 * with the follow state required by FollowState. The follow state has two parts: isfollow as an
 * int and isChangingFollow as a boolean. The entry passes through Android Parcels, where the
 * Parcel constructor reads fields in the same order writeToParcel writes them. copy produces a
 * reduced snapshot that carries only the id and isfollow.
 */
package com.quaronia.tutulive.dlnet.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaronia.tutulive.dlnet.follow.FollowState;

public class RevenueResult implements Parcelable, FollowState {

    private String loginid;
    private long coin;
    private String loginname;
    private String avatar;
    private int sex;
    private int isfollow;
    private boolean isChangingFollow;
    private int level;

    public RevenueResult() {

    }

    /**
     * Builds the reduced form used by copy: only loginid and isfollow are set, coin, sex and level
     * stay 0, the strings stay null, and isChangingFollow is false.
     */
    public RevenueResult(String loginid, int isfollow) {
        this.loginid = loginid;
        this.isfollow = isfollow;
    }

    protected RevenueResult(Parcel in) {
        // The order must match writeToParcel: loginid, coin, loginname, avatar, sex, level,
        // isfollow, then the boolean as one byte, where any non-zero value reads back as true.
        loginid = in.readString();
        coin = in.readLong();
        loginname = in.readString();
        avatar = in.readString();
        sex = in.readInt();
        level = in.readInt();
        isfollow = in.readInt();
        isChangingFollow = in.readByte() != 0;
    }

    public static final Creator<RevenueResult> CREATOR = new Creator<RevenueResult>() {
        @Override
        public RevenueResult createFromParcel(Parcel in) {
            return new RevenueResult(in);
        }

        @Override
        public RevenueResult[] newArray(int size) {
            return new RevenueResult[size];
        }
    };

    @Override
    public String getLoginid() {
        return loginid;
    }
    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }
    public long getCoin() {
        return coin;
    }
    public void setCoin(long coin) {
        this.coin = coin;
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
    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getIsfollow() {
        return isfollow;
    }
    @Override
    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    @Override
    public boolean isChangingFollow() {
        return isChangingFollow;
    }

    @Override
    public void setChangingFollow(boolean changing) {
        isChangingFollow = changing;
    }

    /**
     * The snapshot keeps only the id and isfollow, so it is not a full clone. For example, copying
     * an entry with coin 500 and isChangingFollow true yields coin 0 and false.
     */
    @Override
    public FollowState copy() {
        return new RevenueResult(this.loginid, this.isfollow);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginid);
        dest.writeLong(coin);
        dest.writeString(loginname);
        dest.writeString(avatar);
        dest.writeInt(sex);
        dest.writeInt(level);
        dest.writeInt(isfollow);
        // The boolean is written as a byte of 1 or 0, because the read side turns that byte back
        // into a boolean.
        dest.writeByte((byte) (isChangingFollow ? 1 : 0));
    }
}
