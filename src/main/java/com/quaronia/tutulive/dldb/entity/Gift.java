/*
 * Holds one gift as a plain bean: twenty fields, each read and written directly by its getter and
 * setter, plus a constructor that fills all of them in one call. No method checks or converts a
 * value. Nulls, negative numbers and any int pass through unchanged, so validating them is left to
 * callers.
 */
package com.quaronia.tutulive.dldb.entity;

/**
 * A gift from the server's gift list, stored in GIFT and looked up by its code. Prices are in
 * diamonds; cover, coverGif and iconWebp are the addresses of its pictures and animations, with
 * the md5 sums the downloads are checked against.
 */
public class Gift {
    /**
     * The id is boxed so it can be null; every int field instead defaults to 0.
     */
    private Long id;
    private String giftId;
    private int exp;
    private int type;
    private String code;
    private int diamonds;
    private String icon;
    /**
     * Path of a local copy of the gift's files. The gift list stores null here.
     */
    private String localPath;
    private String name;
    private String cover;
    private int duration;
    private int width;
    private int height;
    private int position;
    private String coverGif;
    private int site;
    /**
     * Second copy of the icon address; the gift list fills it with the same value as icon.
     */
    private String thumbnail;
    private String iconWebp;
    private String webpMd5;
    private String gifMd5;

    /**
     * Leaves every String and the id null and every int at 0 until the setters are called.
     */
    public Gift() {
    }

    /**
     * The arguments are positional, in the same order as the fields. Several same-typed
     * neighbours, such as duration, width, height and position, or webpMd5 and gifMd5, still
     * compile when swapped. For example, passing height before width silently stores the values
     * the wrong way round, so check the order against the field list when changing calls.
     */
    public Gift(Long id, String giftId, int exp, int type, String code, int diamonds, String icon,
            String localPath, String name, String cover, int duration, int width, int height,
            int position, String coverGif, int site, String thumbnail, String iconWebp,
            String webpMd5, String gifMd5) {
        this.id = id;
        this.giftId = giftId;
        this.exp = exp;
        this.type = type;
        this.code = code;
        this.diamonds = diamonds;
        this.icon = icon;
        // The value is stored as given, null included, since the gift list passes null for it.
        this.localPath = localPath;
        this.name = name;
        this.cover = cover;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.position = position;
        this.coverGif = coverGif;
        this.site = site;
        this.thumbnail = thumbnail;
        this.iconWebp = iconWebp;
        this.webpMd5 = webpMd5;
        this.gifMd5 = gifMd5;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGiftId() {
        return this.giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getExp() {
        return this.exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDiamonds() {
        return this.diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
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

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCoverGif() {
        return this.coverGif;
    }

    public void setCoverGif(String coverGif) {
        this.coverGif = coverGif;
    }

    public int getSite() {
        return this.site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getIconWebp() {
        return this.iconWebp;
    }

    public void setIconWebp(String iconWebp) {
        this.iconWebp = iconWebp;
    }

    public String getWebpMd5() {
        return this.webpMd5;
    }

    public void setWebpMd5(String webpMd5) {
        this.webpMd5 = webpMd5;
    }

    public String getGifMd5() {
        return this.gifMd5;
    }

    public void setGifMd5(String gifMd5) {
        this.gifMd5 = gifMd5;
    }
}
