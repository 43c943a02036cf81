package com.quaronia.tutulive.dlnet.entity;

/**
 * A gift from gift/list, also rebuilt from the locally stored gifts. type 0 is a plain gift that
 * can be sent in a row, 1 a full-screen gift (width and height give its aspect, site 1 pins it to
 * the bottom, duration in milliseconds), and 100 the red packet entry the gift panel adds
 * itself. The md5 values check the downloaded gif and webp files.
 */
public class GiftResult {
    private String giftid;
    private String code;
    private String name;
    private int type;
    private int diamonds;
    private int exp;
    private String icon;
    private String cover;
    private String cover_gif;
    private String icon_webp;
    private String gif_md5;
    private String webp_md5;
    private int duration;
    private int width;
    private int height;
    private int position;
    private int site;

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover_gif() {
        return cover_gif;
    }

    public void setCover_gif(String cover_gif) {
        this.cover_gif = cover_gif;
    }

    public String getIcon_webp() {
        return icon_webp;
    }

    public void setIcon_webp(String icon_webp) {
        this.icon_webp = icon_webp;
    }

    public String getGif_md5() {
        return gif_md5;
    }

    public void setGif_md5(String gif_md5) {
        this.gif_md5 = gif_md5;
    }

    public String getWebp_md5() {
        return webp_md5;
    }

    public void setWebp_md5(String webp_md5) {
        this.webp_md5 = webp_md5;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }
}
