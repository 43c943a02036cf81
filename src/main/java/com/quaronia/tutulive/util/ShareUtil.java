/*
 * Builds share titles, texts and urls from the ShareTemplate held by AppConfigManager, picking
 * each type's entry for the current app language. Every public method returns an empty string when
 * the template or the entry for the type is missing. Guess types use shared content text and an
 * unchanged jump url. Other types choose host or audience text, and their url gets a code, id or
 * pid appended.
 */
package com.quaronia.tutulive.util;

import android.net.Uri;
import android.text.TextUtils;

import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.entity.ShareTemplate;

public class ShareUtil {

    /**
     * REC_HINT has text but no share object, so its urls are empty; SHARE_PHOTO has neither, so
     * all four public methods give empty strings for it.
     */
    public enum ShareType {
        SHARE_LIVE,
        SHARE_LINK,
        SHARE_REC_VIDEO,
        REC_HINT,
        SHARE_VIDEO,
        SHARE_PHOTO,
        SHARE_GUESS,
        SHARE_GUESS_RESULT
    }

    public static String getShareTitle(ShareType type) {
        ShareTemplate.ShareInfo info = findShareInfo(type);
        if (info == null) {
            return "";
        }
        return info.getTitle();
    }

    /**
     * isHostUser is ignored for the two guess types, which have one shared content text.
     */
    public static String getShareText(ShareType type, boolean isHostUser) {
        ShareTemplate.ShareInfo info = findShareInfo(type);
        if (info == null) {
            return "";
        }
        if (type == ShareType.SHARE_GUESS||type==ShareType.SHARE_GUESS_RESULT){
            return info.getContent();
        }
        if (isHostUser) {
            return info.getHost();
        }
        return info.getAudience();
    }

    /**
     * The jump url gets codeOrId as a last path segment, with a slash added only if missing: "a/b"
     * with 42 gives "a/b/42", and so does "a/b/".
     */
    public static String buildShareUrl(ShareType type, String codeOrId) {
        ShareTemplate.ShareObject shareObject = findShareObject(type);
        if (shareObject == null) {
            return "";
        }
        // Guess urls are returned as configured; codeOrId is not used.
        if (type == ShareType.SHARE_GUESS||type==ShareType.SHARE_GUESS_RESULT){
            return shareObject.getTemplate(ViewUtils.getAppLanguage()).getJump();
        }
        if (shareObject.getTemplate(ViewUtils.getAppLanguage()).getJump().endsWith("/")) {
            return shareObject.getTemplate(ViewUtils.getAppLanguage()).getJump() + codeOrId;
        } else {
            return shareObject.getTemplate(ViewUtils.getAppLanguage()).getJump() + '/' + codeOrId;
        }
    }

    /**
     * Returns an empty string when no user is logged in, even though only pid is used. pid goes in
     * as a query parameter: "p" gives "p?pid=7" and "p?x=1" gives "p?x=1&pid=7".
     */
    public static String buildShareUrlWithPid(ShareType type, String pid) {
        ShareTemplate.ShareObject shareObject = findShareObject(type);
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (shareObject == null || userInfo == null) {
            return "";
        }
        final Uri uri = Uri.parse(shareObject.getTemplate(ViewUtils.getAppLanguage()).getJump());
        final String query = uri.getQuery();
        String fmt = "%s" + (TextUtils.isEmpty(query) ? "?" : "&") + "pid=%s";
        return String.format(fmt, shareObject.getTemplate(ViewUtils.getAppLanguage()).getJump(), pid);
    }

    /**
     * SHARE_PHOTO has no case here, so it falls through to null.
     */
    private static ShareTemplate.ShareInfo findShareInfo(ShareType type) {
        ShareTemplate shareTemplate = AppConfigManager.getInstance().getShareTemplate();
        if (shareTemplate != null) {
            switch (type) {
                case SHARE_LIVE:
                    return shareTemplate.getShareLiveInfo(ViewUtils.getAppLanguage());
                case SHARE_LINK:
                    return shareTemplate.getShareLinkTemplate(ViewUtils.getAppLanguage());
                case SHARE_REC_VIDEO:
                    return shareTemplate.getShareRecVideoTemplate(ViewUtils.getAppLanguage());
                case REC_HINT:
                    return shareTemplate.getShareHintTemplate(ViewUtils.getAppLanguage());
                case SHARE_VIDEO:
                    return shareTemplate.getShareVideoTemplate(ViewUtils.getAppLanguage());
                case SHARE_GUESS:
                    return shareTemplate.getShareGuess(ViewUtils.getAppLanguage());
                case SHARE_GUESS_RESULT:
                    return shareTemplate.getShareGuessResult(ViewUtils.getAppLanguage());
            }
        }
        return null;
    }

    /**
     * REC_HINT and SHARE_PHOTO have no branch and return null; the guess types read the
     * getShare_million entries.
     */
    private static ShareTemplate.ShareObject findShareObject(ShareType type) {
        ShareTemplate shareTemplate = AppConfigManager.getInstance().getShareTemplate();
        if (shareTemplate == null) {
            return null;
        }
        if (type == ShareType.SHARE_LIVE) {
            return shareTemplate.getShare_live();
        } else if (type == ShareType.SHARE_LINK) {
            return shareTemplate.getShare_link();
        } else if (type == ShareType.SHARE_REC_VIDEO) {
            return shareTemplate.getShare_rec_video();
        } else if (type == ShareType.SHARE_VIDEO) {
            return shareTemplate.getShare_video();
        } else if (type == ShareType.SHARE_GUESS) {
            return shareTemplate.getShare_million();
        } else if (type == ShareType.SHARE_GUESS_RESULT) {
            return shareTemplate.getShare_million_result();
        }
        return null;
    }
}
