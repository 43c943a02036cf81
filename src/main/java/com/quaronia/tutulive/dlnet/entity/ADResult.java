/*
 * Plain data holder for an advertisement payload: content, image, link, action and login id
 * strings plus the integer fields sensitive, count_down and is_forbid, each with a matching getter
 * and setter and no other logic.
 */
package com.quaronia.tutulive.dlnet.entity;

public class ADResult {
    private String content;
    private String img;
    private String url;
    private String action;
    private String loginid;
    /**
     * These ints carry no range checks here; an instance whose fields are never set keeps 0 for
     * each.
     */
    private int sensitive;
    private int count_down;

    /**
     * Underscored names are kept as they stand; if a reflective mapper such as Gson fills this
     * class, renaming a field changes which key it reads.
     */
    private int is_forbid;

    public int getCount_down() {
        return count_down;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }

    public int getSensitive() {
        return sensitive;
    }

    public void setSensitive(int sensitive) {
        this.sensitive = sensitive;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getIs_forbid() {
        return is_forbid;
    }

    public void setIs_forbid(int is_forbid) {
        this.is_forbid = is_forbid;
    }

    /**
     * Prints only content, img and url; action, loginid, sensitive, count_down and is_forbid never
     * appear in this string.
     */
    @Override
    public String toString() {
        return "ADResult{" +
                "content='" + content + '\'' +
                ", img='" + img + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
