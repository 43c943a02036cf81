/*
 * Detail-view model of one short video. getFromShortVideo builds it from a ShortVideoResult, and
 * refreshData later overwrites it field by field from another VideoDetailResult. mResult keeps a
 * reference to the source ShortVideoResult. The four counter setters write the new count to that
 * object as well as to this one. isZan and isfollow exist only here and are filled by refreshData
 * or their setters, never by getFromShortVideo.
 */
package com.quaronia.tutulive.dlnet.entity;

public class VideoDetailResult {
    /**
     * This is the same object passed to getFromShortVideo, not a copy, and the counter setters
     * mutate it. Those setters need it non-null.
     */
    private ShortVideoResult mResult;
    private String shortid;
    private String thumbnail;
    private String playback_url;
    private long num_zan;
    private long num_scan;
    private long num_comment;
    private long num_share;
    private String longitude;
    private String latitude;
    private String create_at;

    private String loginname;
    private String loginid;
    private String avatar;
    private String intro;
    private int width;
    private int height;
    private int isZan;
    private int isfollow;


    /**
     * Copies 16 values from result by direct field assignment, bypassing the setters, so nothing
     * is written back into result. isZan and isfollow stay 0. hostname, tags, status, level and
     * show_geo are not carried over. result must be non-null, since its getters are called without
     * a check.
     */
    public static VideoDetailResult getFromShortVideo(ShortVideoResult result) {
        final VideoDetailResult videoDetailResult = new VideoDetailResult();
        videoDetailResult.mResult = result;
        videoDetailResult.shortid = result.getShortid();
        videoDetailResult.thumbnail = result.getThumbnail();
        videoDetailResult.playback_url = result.getPlayback_url();
        videoDetailResult.num_zan = result.getNum_zan();
        videoDetailResult.num_scan = result.getNum_scan();
        videoDetailResult.num_comment = result.getNum_comment();
        videoDetailResult.num_share = result.getNum_share();
        videoDetailResult.width = result.getWidth();
        videoDetailResult.height = result.getHeight();
        videoDetailResult.intro = result.getIntro();
        videoDetailResult.loginname = result.getLoginname();
        videoDetailResult.loginid = result.getLoginid();
        videoDetailResult.avatar = result.getAvatar();
        videoDetailResult.longitude = result.getLongitude();
        videoDetailResult.latitude = result.getLatitude();
        videoDetailResult.create_at = result.getCreate_at();
        return videoDetailResult;
    }

    /**
     * Copies every field except mResult from result, including isZan and isfollow. Only num_zan is
     * routed through its setter and so also reaches mResult. num_scan, num_comment and num_share
     * update this object alone. Both result and mResult must be non-null.
     */
    public void refreshData(VideoDetailResult result) {
        this.shortid = result.getShortid();
        this.thumbnail = result.getThumbnail();
        this.playback_url = result.getPlayback_url();
        // This setter call writes num_zan into mResult as well, so it throws if mResult is null.
        this.setNum_zan(result.getNum_zan());
        this.num_zan = result.getNum_zan();
        this.num_scan = result.getNum_scan();
        this.num_comment = result.getNum_comment();
        this.num_share = result.getNum_share();
        this.isZan = result.getIsZan();
        this.width = result.getWidth();
        this.height = result.getHeight();
        this.intro = result.getIntro();
        this.loginname = result.getLoginname();
        this.loginid = result.getLoginid();
        this.avatar = result.getAvatar();
        this.longitude = result.getLongitude();
        this.latitude = result.getLatitude();
        this.create_at = result.getCreate_at();
        this.isfollow = result.getIsfollow();
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public int getIsZan() {
        return isZan;
    }

    public void setIsZan(int isZan) {
        this.isZan = isZan;
    }

    public String getShortid() {
        return shortid;
    }

    public void setShortid(String shortid) {
        this.shortid = shortid;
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

    /**
     * Writes mResult first, then this field. If mResult is null, the call throws before this field
     * changes.
     */
    public void setNum_zan(long num_zan) {
        mResult.setNum_zan(num_zan);
        this.num_zan = num_zan;
    }

    public long getNum_scan() {
        return num_scan;
    }

    /**
     * Same write-through to mResult as setNum_zan, with the same need for mResult to be non-null.
     */
    public void setNum_scan(long num_scan) {
        mResult.setNum_scan(num_scan);
        this.num_scan = num_scan;

    }

    public long getNum_comment() {
        return num_comment;
    }

    /**
     * Same write-through to mResult as setNum_zan; the count in both objects ends up equal.
     */
    public void setNum_comment(long num_comment) {
        mResult.setNum_comment(num_comment);
        this.num_comment = num_comment;

    }

    public long getNum_share() {
        return num_share;
    }

    /**
     * Same write-through to mResult as setNum_zan, with the same need for mResult to be non-null.
     */
    public void setNum_share(long num_share) {
        mResult.setNum_share(num_share);
        this.num_share = num_share;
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

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }


}
