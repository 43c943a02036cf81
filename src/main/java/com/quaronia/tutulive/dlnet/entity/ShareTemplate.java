/*
 * Holds several share slots, each mapping a language key to a ShareInfo of strings, and resolves
 * the ShareInfo for a requested language. Each lang-taking helper returns null when its slot is
 * unset; otherwise it delegates to ShareObject.getTemplate. That method tries the exact key, then
 * the "en" key, then gives null. Callers must therefore handle a null result from every lookup.
 * The other getters and setters simply store and return the slot references.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.util.Map;

public class ShareTemplate {

    public ShareObject getShare_million_result() {
        return share_million_result;
    }

    public void setShare_million_result(ShareObject share_million_result) {
        this.share_million_result = share_million_result;
    }

    public ShareObject getShare_million() {
        return share_million;
    }

    public void setShare_million(ShareObject share_million) {
        this.share_million = share_million;
    }

    public ShareObject getShare_video() {
        return share_video;
    }

    public void setShare_video(ShareObject share_video) {
        this.share_video = share_video;
    }

    private ShareObject share_hint;

    // share_video 短视频分享
    private ShareObject share_video;

    // share_million 竞猜分享
    private ShareObject share_million;

    // share_million_result 竞猜结果分享
    private ShareObject share_million_result;

    private ShareObject share_live;

    private ShareObject share_link;

    // share_rec_video 推荐短视频分享
    private ShareObject share_rec_video;

    public ShareObject getShare_hint() {
        return share_hint;
    }

    public void setShare_hint(ShareObject share_hint) {
        this.share_hint = share_hint;
    }

    /**
     * Null-safe: an unset share_hint slot yields null without calling getTemplate; the other lang
     * helpers below follow the same pattern for their own slot.
     */
    public ShareInfo getShareHintTemplate(String lang) {
        return share_hint == null ? null : share_hint.getTemplate(lang);
    }

    public ShareObject getShare_live() {
        return share_live;
    }

    public ShareInfo getShareLiveInfo(String lang) {
        return share_live == null ? null : share_live.getTemplate(lang);
    }

    public void setShare_live(ShareObject share_live) {
        this.share_live = share_live;
    }

    public ShareObject getShare_link() {
        return share_link;
    }

    public ShareInfo getShareLinkTemplate(String lang) {
        return share_link == null ? null : share_link.getTemplate(lang);
    }

    public void setShare_link(ShareObject share_link) {
        this.share_link = share_link;
    }

    public ShareObject getShare_rec_video() {
        return share_rec_video;
    }

    public ShareInfo getShareRecVideoTemplate(String lang) {
        return share_rec_video == null ? null : share_rec_video.getTemplate(lang);
    }

    public void setShare_rec_video(ShareObject share_rec_video) {
        this.share_rec_video = share_rec_video;
    }

    public ShareInfo getShareVideoTemplate(String lang) {
        return share_video == null ? null : share_video.getTemplate(lang);
    }

    /**
     * Reads the share_million slot. The getShareGuessResult helper below reads
     * share_million_result, so the method names do not follow the field names.
     */
    public ShareInfo getShareGuess(String lang) {
        return share_million == null ? null : share_million.getTemplate(lang);
    }

    public ShareInfo getShareGuessResult(String lang) {
        return share_million_result == null ? null : share_million_result.getTemplate(lang);
    }

    /**
     * One share slot: info maps a language key to the ShareInfo for that language.
     */
    public static class ShareObject {
        private Map<String, ShareInfo> info;

        public Map<String, ShareInfo> getInfo() {
            return info;
        }

        public void setInfo(Map<String, ShareInfo> info) {
            this.info = info;
        }

        /**
         * Lookup order is the exact lang key, then "en", then null. With keys "en" and "zh", lang
         * "fr" returns the "en" entry. With only "zh", lang "fr" returns null. info is
         * dereferenced without a check, so it must be set before calling. How a null lang behaves
         * depends on the Map implementation behind info.
         */
        public ShareInfo getTemplate(String lang) {
            // containsKey is used rather than a null check on get. A key that is present but
            // mapped to null therefore returns null and does not fall back to "en".
            if (info.containsKey(lang)) {
                return info.get(lang);
            } else {
                if (info.containsKey("en")) {
                    return info.get("en");
                }
            }
            return null;
        }
    }

    /**
     * Holder of the strings for one language of a share slot. Every field starts null and changes
     * only through its setter.
     */
    public static class ShareInfo {
        private String jump;
        private String content;
        private String link;
        private String title;
        private String audience;

        private String host;

        public String getJump() {
            return jump;
        }

        public void setJump(String jump) {
            this.jump = jump;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAudience() {
            return audience;
        }

        public void setAudience(String audience) {
            this.audience = audience;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }
}
