/*
 * Holds the signed-in account as a plain mutable bean: each getter and setter reads or writes its
 * field directly, with no checks or conversion, and the full constructor fills every field in one
 * call.
 */
package com.quaronia.tutulive.dldb.entity;

/**
 * The signed-in account, stored in USER_INFO: identity, profile, tokens and balances. Fields
 * follow the table's 36 columns in order, as does the full constructor. loginId and
 * accessToken are NOT NULL columns, so a stored UserInfo must have both.
 */
public class UserInfo {
    /**
     * id is the only boxed number, so it alone among the numeric fields can be null; all other
     * numbers and the flag always hold a value, 0 or false by default.
     */
    private Long id;
    private String loginId;
    private String pid;
    private String userId;
    private String loginName;
    private String platform;
    private int sex;
    private String avatar;
    private String signature;
    private String location;
    private int level;
    private long numPlayback;
    private long numFavvideo;
    private long numFollowing;
    private long numFollower;
    private String createAt;
    private String updateAt;
    private String refreshToken;
    private String accessToken;
    /**
     * Stored as a primitive boolean, so an object made with the no-argument constructor has forbid
     * false until set.
     */
    private boolean forbid;
    private long numExp;
    private long numShare;
    private long numCosume;
    private long coin;
    private long diamonds;
    private String phoneNum;
    private String email;
    private String password;
    /**
     * isSigned is an int, not a boolean, so callers compare it as a number rather than testing it
     * as a flag.
     */
    private int isSigned;
    private int rtc;
    private long ticket;
    private String name;
    private String cover;
    private long ball;
    private long fish;
    private long revive;

    /**
     * Leaves every String null, every number 0 and forbid false; loginId and accessToken must be
     * set before the object is stored, since neither is filled here.
     */
    public UserInfo() {
    }

    /**
     * The parameters follow the field order exactly. Many neighbours share a type, such as
     * numFollowing and numFollower, refreshToken and accessToken, or coin and diamonds. Swapping
     * two of them still compiles but puts each value in the other's field, so check the order when
     * adding or moving a column.
     */
    public UserInfo(Long id, String loginId, String pid, String userId, String loginName,
            String platform, int sex, String avatar, String signature, String location, int level,
            long numPlayback, long numFavvideo, long numFollowing, long numFollower,
            String createAt, String updateAt, String refreshToken, String accessToken,
            boolean forbid, long numExp, long numShare, long numCosume, long coin, long diamonds,
            String phoneNum, String email, String password, int isSigned, int rtc, long ticket,
            String name, String cover, long ball, long fish, long revive) {
        // Assigns each argument as given; nothing here rejects a null loginId or accessToken, so
        // that case only fails when the row is written to the NOT NULL columns.
        this.id = id;
        this.loginId = loginId;
        this.pid = pid;
        this.userId = userId;
        this.loginName = loginName;
        this.platform = platform;
        this.sex = sex;
        this.avatar = avatar;
        this.signature = signature;
        this.location = location;
        this.level = level;
        this.numPlayback = numPlayback;
        this.numFavvideo = numFavvideo;
        this.numFollowing = numFollowing;
        this.numFollower = numFollower;
        this.createAt = createAt;
        this.updateAt = updateAt;
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.forbid = forbid;
        this.numExp = numExp;
        this.numShare = numShare;
        this.numCosume = numCosume;
        this.coin = coin;
        this.diamonds = diamonds;
        this.phoneNum = phoneNum;
        this.email = email;
        this.password = password;
        this.isSigned = isSigned;
        this.rtc = rtc;
        this.ticket = ticket;
        this.name = name;
        this.cover = cover;
        this.ball = ball;
        this.fish = fish;
        this.revive = revive;
    }

    /**
     * Returns null for an account built without an id, so unboxing this into a long throws.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginId() {
        return this.loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getNumPlayback() {
        return this.numPlayback;
    }

    public void setNumPlayback(long numPlayback) {
        this.numPlayback = numPlayback;
    }

    public long getNumFavvideo() {
        return this.numFavvideo;
    }

    public void setNumFavvideo(long numFavvideo) {
        this.numFavvideo = numFavvideo;
    }

    public long getNumFollowing() {
        return this.numFollowing;
    }

    public void setNumFollowing(long numFollowing) {
        this.numFollowing = numFollowing;
    }

    public long getNumFollower() {
        return this.numFollower;
    }

    public void setNumFollower(long numFollower) {
        this.numFollower = numFollower;
    }

    public String getCreateAt() {
        return this.createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getUpdateAt() {
        return this.updateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Read back exactly as last set; this class never refreshes or clears it itself.
     */
    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * Accepts null without complaint; the NOT NULL column turns a null token into a failure only
     * at write time.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Boolean getter named with the is- prefix, so the accessor pair is isForbid and setForbid
     * rather than a get form.
     */
    public boolean isForbid() {
        return this.forbid;
    }

    public void setForbid(boolean forbid) {
        this.forbid = forbid;
    }

    public long getNumExp() {
        return this.numExp;
    }

    public void setNumExp(long numExp) {
        this.numExp = numExp;
    }

    public long getNumShare() {
        return this.numShare;
    }

    public void setNumShare(long numShare) {
        this.numShare = numShare;
    }

    public long getNumCosume() {
        return this.numCosume;
    }

    public void setNumCosume(long numCosume) {
        this.numCosume = numCosume;
    }

    public long getCoin() {
        return this.coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public long getDiamonds() {
        return this.diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The getter keeps the field's own name, so it is getIsSigned rather than an is- form.
     */
    public int getIsSigned() {
        return this.isSigned;
    }

    public void setIsSigned(int isSigned) {
        this.isSigned = isSigned;
    }

    public int getRtc() {
        return this.rtc;
    }

    public void setRtc(int rtc) {
        this.rtc = rtc;
    }

    public long getTicket() {
        return this.ticket;
    }

    public void setTicket(long ticket) {
        this.ticket = ticket;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getBall() {
        return this.ball;
    }

    public void setBall(long ball) {
        this.ball = ball;
    }

    public long getFish() {
        return this.fish;
    }

    public void setFish(long fish) {
        this.fish = fish;
    }

    public long getRevive() {
        return this.revive;
    }

    /**
     * revive, like ball and fish, is a long that defaults to 0 and is stored as given, with no
     * range check here.
     */
    public void setRevive(long revive) {
        this.revive = revive;
    }
}
