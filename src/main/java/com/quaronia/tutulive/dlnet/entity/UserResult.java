/*
 * Serializable record of a user profile: identity and display strings, counters, balances and a
 * follow flag. It implements FollowState through getLoginid, getIsfollow/setIsfollow,
 * isChangingFollow/setChangingFollow and copy. copy yields a new instance that holds only loginid
 * and isfollow. Experience is stored as a double and read back rounded to a long by getNum_exp,
 * with one setter for each numeric type. The remaining members store and return their field
 * unchanged.
 */
package com.quaronia.tutulive.dlnet.entity;

import com.quaronia.tutulive.dlnet.follow.FollowState;

import java.io.Serializable;

public class UserResult implements FollowState, Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible field changes. Altering it
     * breaks deserialization of older data.
     */
    private static final long serialVersionUID = -5972352250169531781L;
    private String loginid;//登陆ID
    private String pid;//用户ID
    private String loginname;//登陆昵称
    private String avatar;//用户头像
    private String email;//用户邮箱
    private String name;//登陆名
    private String cover;//用户封面
    private String signature;//个人签名
    private int sex;
    private int age;
    private String career;//职业
    private String location;//城市
    private String create_at;
    private String update_at;

    private int is_signed;
    private long diamond;
    private long coin;
    private long ball;
    private long fish;

    private int rtc;
    private int level;
    private String liveid;
    /**
     * Kept as double so either setter can store into it; callers only ever see the rounded long
     * from getNum_exp.
     */
    private double num_exp;//经验值

    private long ticket;

    private int is_forbid;
    private long num_revenue;
    private long num_following;
    private long num_follower;
    private long num_favvideo;
    private long num_playback;
    private long num_share;//分享数
    private long num_consume;
    private long num_revive;
    private int num_gift;//累计收礼个数
    private String play_length;
    private String refreshToken;//刷新token

    /**
     * Not marked transient, so it is serialized with the rest. copy() does not carry it, and a
     * copy starts at false.
     */
    private boolean isChangingFollow;
    private int isfollow;

    public long getNum_revive() {
        return num_revive;
    }

    public void setNum_revive(long num_revive) {
        this.num_revive = num_revive;
    }

    /**
     * Used only by copy(). Every field other than loginid and isfollow stays at its default of
     * null, 0 or false.
     */
    private UserResult(String loginid, int isfollow){
        this.loginid = loginid;
        this.isfollow = isfollow;
    }

    public UserResult(){

    }

    public long getTicket() {
        return ticket;
    }

    public void setTicket(long ticket) {
        this.ticket = ticket;
    }

    public int getRtc() {
        return rtc;
    }

    public void setRtc(int rtc) {
        this.rtc = rtc;
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public int getIs_signed() {
        return is_signed;
    }

    public void setIs_signed(int is_signed) {
        this.is_signed = is_signed;
    }

    /**
     * Overloads setNum_exp(long). A call with an int or long argument resolves to the long
     * version, and a float or double argument to this one. Both store into the same double field.
     */
    public void setNum_exp(double num_exp) {
        this.num_exp = num_exp;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getNum_gift() {
        return num_gift;
    }

    public void setNum_gift(int num_gift) {
        this.num_gift = num_gift;
    }

    public String getPlay_length() {
        return play_length;
    }

    public void setPlay_length(String play_length) {
        this.play_length = play_length;
    }

    public long getNum_revenue() {
        return num_revenue;
    }

    public void setNum_revenue(long num_revenue) {
        this.num_revenue = num_revenue;
    }

    /**
     * Part of FollowState; the same loginid is what copy() carries into the new instance.
     */
    @Override
    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getNum_playback() {
        return num_playback;
    }

    public void setNum_playback(long num_playback) {
        this.num_playback = num_playback;
    }

    public long getNum_favvideo() {
        return num_favvideo;
    }

    public void setNum_favvideo(long num_favvideo) {
        this.num_favvideo = num_favvideo;
    }

    public long getNum_follower() {
        return num_follower;
    }

    public void setNum_follower(long num_follower) {
        this.num_follower = num_follower;
    }

    public long getNum_following() {
        return num_following;
    }

    public void setNum_following(long num_following) {
        this.num_following = num_following;
    }

    /**
     * FollowState accessor; the value is stored as given, with no range check.
     */
    @Override
    public int getIsfollow() {
        return isfollow;
    }

    @Override
    public void setIsfollow(int isfollow){
        this.isfollow = isfollow;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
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

    public int getIs_forbid() {
        return is_forbid;
    }

    public void setIs_forbid(int is_forbid) {
        this.is_forbid = is_forbid;
    }

    /**
     * Math.round(double) returns a long and rounds half up. 12.5 gives 13, 12.4 gives 12, and
     * -12.5 gives -12.
     */
    public long getNum_exp() {
        return Math.round(num_exp);
    }

    /**
     * The long is widened to double. Values above 2^53 can lose precision, and getNum_exp may then
     * return a different long.
     */
    public void setNum_exp(long numExp) {
        this.num_exp = numExp;
    }

    public long getNum_share() {
        return num_share;
    }

    public void setNum_share(long num_share) {
        this.num_share = num_share;
    }

    public long getNum_consume() {
        return num_consume;
    }

    public void setNum_consume(long num_consume) {
        this.num_consume = num_consume;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    /**
     * Flag read and written only through these two FollowState methods. Nothing else in this class
     * changes it.
     */
    @Override
    public boolean isChangingFollow() {
        return isChangingFollow;
    }
    @Override
    public void setChangingFollow(boolean isChanging) {
        this.isChangingFollow = isChanging;
    }

    /**
     * Returns a fresh UserResult holding the same loginid and isfollow. Every other field is at
     * its default, so the copy carries no profile data.
     */
    @Override
    public FollowState copy() {
        return new UserResult(loginid, isfollow);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getBall() {
        return ball;
    }

    public void setBall(long ball) {
        this.ball = ball;
    }

    public long getFish() {
        return fish;
    }

    public void setFish(long fish) {
        this.fish = fish;
    }
}
