/*
 * Static helpers that put text, colors, images, backgrounds and level badges onto Android views,
 * and that build styled SpannableString lines for a chat list. Colors, dimensions and strings are
 * read once into static fields when the class is first used. The span builders and shadow helpers
 * then use those fields instead of looking resources up again. Most view setters return silently
 * on a null view. getLevelBackgroundColor turns a level number into a background color, and both
 * the chat badge span and the TextView badge use it.
 */
package com.quaronia.tutulive.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.widget.LevelBadgeSpan;

import java.util.HashMap;

public class TextViewUtil {
    /**
     * These hold resolved color ints, not resource ids. whiteColor, whiteColorAlt and
     * whiteColorTwo load the same resource, as do blackColor and blackColorAlt, and pinkColor and
     * pinkColorAlt, so each group holds one value.
     */
    public static int pinkColor;
    public static int whiteColor;
    public static int whiteColorAlt;
    public static int blackColor;
    public static int whiteColorTwo;
    public static int shadowColor;
    public static int transparentColor;
    /**
     * Pixel sizes from getDimensionPixelSize, already scaled for screen density.
     */
    public static int chatListItemTextSize;
    public static int yellowColor;
    public static int blackColorAlt;
    public static int pinkColorAlt;
    public static int chatLevelLeftMargin;
    public static int blueColor;
    /**
     * Localized strings captured at first class use, so a later locale change is not reflected
     * here.
     */
    public static String sysNotifyText;
    public static String userInText;
    public static String followBroadcasterText;
    public static String muteByBroadcasterText;
    public static String liveMsgText;
    public static String zanBroadcasterText;
    public static String shareBroadcasterText;
    public static Point screenSize;
    /**
     * Three dp converted to pixels, passed as the padding of each chat-message level badge.
     */
    public static int iconPadding;
    private static HashMap<Integer, String> nameCache = new HashMap<>();

    static {
        // Runs once, on first use of the class, so DeeliveApplication.getInstance() must already
        // return a live application or class initialization throws.
        Context context = DeeliveApplication.getInstance().getApplicationContext();
        sysNotifyText = context.getResources().getString(R.string.chat_sys_notify);
        pinkColor = context.getResources().getColor(R.color.color_e3007f);
        whiteColor = context.getResources().getColor(R.color.color_ffffff);
        whiteColorAlt = context.getResources().getColor(R.color.color_ffffff);
        blueColor = context.getResources().getColor(R.color.color_5cb1eb);
        whiteColorTwo = context.getResources().getColor(R.color.color_ffffff);
        blackColor = context.getResources().getColor(R.color.color_000000);
        followBroadcasterText = context.getResources().getString(R.string.follow_broadcaster);
        blackColorAlt = context.getResources().getColor(R.color.color_000000);
        pinkColorAlt = context.getResources().getColor(R.color.color_e3007f);
        shadowColor = context.getResources().getColor(R.color.color_b2000000);
        transparentColor = context.getResources().getColor(R.color.transparent);
        yellowColor = context.getResources().getColor(R.color.color_fffe00);
        chatLevelLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.chat_level_left_margin);
        muteByBroadcasterText = context.getResources().getString(R.string.mute_by_broadcaster);
        liveMsgText = context.getResources().getString(R.string.live_msg);
        userInText = context.getResources().getString(R.string.user_in);
        chatListItemTextSize = context.getResources().getDimensionPixelSize(R.dimen.chat_list_item_text);
        zanBroadcasterText = context.getResources().getString(R.string.zan_broadcaster);
        shareBroadcasterText = context.getResources().getString(R.string.share_broadcaster);
        iconPadding = ScreenUtils.dp2px(context, 3);
    }

    public static void setTextOrEmpty(TextView view, String text) {
        if (view == null) {
            return;
        }
        // Null and empty text both end as an empty string, so a reused view never keeps stale
        // text.
        if (TextUtils.isEmpty(text)) {
            view.setText("");
        } else {
            view.setText(text);
        }
    }

    public static String getStringWithArg(int resId, String arg) {
        // Formats the resource pattern with the single argument through Context.getString(int,
        // Object...).
        return DeeliveApplication.getInstance().getApplicationContext().getString(resId, arg);
    }

    /**
     * The varargs array is passed through as the format arguments, so each element fills one
     * placeholder in order.
     */
    public static String getFormattedString(int resId, Object... arg) {
        return DeeliveApplication.getInstance().getApplicationContext().getString(resId, arg);
    }

    public static String getStringRes(int resId) {
        return DeeliveApplication.getInstance().getApplicationContext().getString(resId);
    }

    public static void setTextFromRes(TextView view, int resId) {
        String text = DeeliveApplication.getInstance().getApplicationContext().getResources().getString(resId);
        setTextOrEmpty(view, text);
    }

    public static void setGenderIcon(ImageView view, int gender) {
        if (view == null) {
            return;
        }

        // Gender 0 hides the icon and 1 shows the male icon. Any other value, including negatives,
        // shows the female icon.
        if (gender == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (gender == 1) {
                setImageResourceSafe(view, R.drawable.icon_male);
            } else {
                setImageResourceSafe(view, R.drawable.icon_female);
            }
        }
    }

    public static void setTextColorValue(TextView view,int color ) {
        if (view == null) {
            return;
        }
        view.setTextColor(color);
    }

    public static void setTextColorRes(TextView view,int colorRes ) {
        if (view == null) {
            return;
        }
        int color = DeeliveApplication.getInstance().getResources().getColor(colorRes);
        setTextColorValue(view, color);
    }

    public static void setImageResourceSafe(ImageView imageView,int res) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(res);
    }

    public static void hideKeyboard(EditText input) {
        // Any exception is caught and logged, including the NullPointerException from a null
        // input, so a call never throws.
        try {
            Context context = input.getContext();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(input.getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
            Logger.error("TextViewUtil", e.getMessage());
        }
    }

    public static void setBackgroundSafe(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // A null drawable removes the current background.
        view.setBackgroundDrawable(drawable);
    }

    public static void setBackgroundRes(View view, int resId) {
        // The drawable is loaded before setBackgroundSafe checks the view, so an invalid id throws
        // even when view is null.
        Drawable drawable = DeeliveApplication.getInstance().getResources().getDrawable(resId);
        setBackgroundSafe(view, drawable);
    }

    public static int getLevelBackgroundColor(int level) {
        Context context = DeeliveApplication.getInstance().getApplicationContext();
        // Bands are upper-inclusive steps of 16. Level 40 fails <=16 and <=32, then matches <=48,
        // giving color_32_47_bg. Level 130 gives color_144_159_bg. Zero and negative levels take
        // the first band, and anything above 144 takes the last.
        if (level <= 16) {
            return context.getResources().getColor(R.color.color_1_15_bg);
        } else if (level <= 32) {
            return context.getResources().getColor(R.color.color_16_31_bg);
        } else if (level <= 48) {
            return context.getResources().getColor(R.color.color_32_47_bg);
        } else if (level <= 64) {
            return context.getResources().getColor(R.color.color_48_63_bg);
        } else if (level <= 80) {
            return context.getResources().getColor(R.color.color_64_79_bg);
        } else if (level <= 96) {
            return context.getResources().getColor(R.color.color_80_95_bg);
        } else if (level <= 112) {
            return context.getResources().getColor(R.color.color_96_111_bg);
        } else if (level <= 128) {
            return context.getResources().getColor(R.color.color_112_127_bg);
        } else if (level <= 144) {
            return context.getResources().getColor(R.color.color_144_159_bg);
        } else {
            return context.getResources().getColor(R.color.color_160_bg);
        }
    }

    public static SpannableString buildSysNotify(String message) {
        // One pink span covers prefix and message together, e.g. a 4-character prefix plus "hi"
        // gives one span over 0..6.
        String text = sysNotifyText + message;
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(pinkColor);
        spannableString.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Two spans split at the prefix length. The prefix gets whiteColor; the name, a space and the
     * mute text get whiteColorAlt. Both come from the same color resource.
     */
    public static SpannableString buildMuteNotify(String name) {
        SpannableString spannableString = new SpannableString(sysNotifyText + name + " " + muteByBroadcasterText);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(whiteColor);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(whiteColorAlt);
        spannableString.setSpan(whiteSpan, 0, sysNotifyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, sysNotifyText.length(), (sysNotifyText + name + " " + muteByBroadcasterText).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static void setSpannableText(Spannable spannable, TextView metaTextView) {
        if (spannable == null || metaTextView == null) {
            return;
        }
        metaTextView.setText(spannable);
    }

    public static void clearShadow(TextView textView) {
        if (textView == null) {
            return;
        }
        // A zero radius turns the shadow layer off.
        textView.setShadowLayer(0, 0, 0, transparentColor);
    }

    public static void applyShadow(TextView textView) {
        if (textView == null) {
            return;
        }
        // Radius 3 with a 3-pixel offset right and down, in the translucent shadow color.
        textView.setShadowLayer(3f, 3f, 3f, shadowColor);
    }

    public static SpannableString buildChatMessage(int level, String name, String content, ClickableSpan nameClickableSpan,
                                                   ClickableSpan levelSpan) {
        // The layout is level digits, then name plus ": ", then content. For level 5, name "Ann"
        // and content "hi", the text is "5Ann: hi": badge 0..1, blue name 1..6, white content
        // 6..8. A null name or content is concatenated as the text "null".
        String levelText = level + "";
        String nameText = name + ": ";
        String commentText = levelText + nameText + content;
        SpannableString spannableString = new SpannableString(commentText);
        // nameClickableSpan is attached to the content range (6..8 in the example). levelSpan
        // covers level and name together (0..6).
        if (nameClickableSpan != null) {
            spannableString.setSpan(nameClickableSpan, (levelText + nameText).length(), commentText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (levelSpan != null) {
            spannableString.setSpan(levelSpan, 0, (levelText + nameText).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The badge span gets the level text, that level's band color, white and the dp-derived
        // padding, and covers only the digits.
        LevelBadgeSpan levelSpanImpl = new LevelBadgeSpan(levelText, getLevelBackgroundColor(level),
                Color.WHITE,
                iconPadding);
        spannableString.setSpan(levelSpanImpl, 0, levelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(blueColor);
        ForegroundColorSpan contentColorSpan = new ForegroundColorSpan(Color.WHITE);
        spannableString.setSpan(nameColorSpan, levelText.length(), levelText.length() + nameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(contentColorSpan, (levelText + nameText).length(), commentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString buildChatMessageSimple(int level, String name, String content) {
        return buildChatMessage(level, name, content, null, null);
    }

    public static SpannableString buildLevelMessage(int level, String nickname) {
        // Empty content gives the white content span zero length at the end of the text.
        return buildChatMessage(level, nickname, "", null, null);
    }

    public static SpannableString buildHighlightMessage(int level, String nickname, String content) {
        // Only nickname and content form the text, all in yellow, with no level badge.
        String commentText = nickname + ": " + content;
        SpannableString spannableString = new SpannableString(commentText);
        ForegroundColorSpan contentColorSpan = new ForegroundColorSpan(yellowColor);
        spannableString.setSpan(contentColorSpan, 0, commentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String buildResUri(int res) {
        // The resource id is appended as a decimal number after the fixed package prefix.
        return "res://com.quaronia.tutulive/" + res;
    }

    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener sureListener, DialogInterface.OnClickListener
            cancelListener) {
        // The builder uses the given context, so it must be one that can host a dialog window with
        // an AppCompat theme, such as an Activity. The button labels come from R.string.sure and
        // R.string.cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        String okText = context.getResources().getString(R.string.sure);
        String cancelText = context.getResources().getString(R.string.cancel);
        builder.setPositiveButton(okText, sureListener);
        builder.setNegativeButton(cancelText, cancelListener);
        builder.create().show();
    }

    public static void setImageBitmapSafe(ImageView imageView, Bitmap image) {
        // A null bitmap leaves the current image in place instead of clearing it.
        if (imageView == null || image == null) {
            return;
        }
        imageView.setImageBitmap(image);
    }

    public static void setLevelBadge(int level, TextView badge) {
        // The default corner radius is 10 pixels.
        setLevelBadgeWithRadius(level, badge, 10);
    }

    public static void setLevelBadgeWithRadius(int level, TextView badge, float radius) {
        if (badge == null) {
            return;
        }
        // Each call makes a new GradientDrawable, so badges do not share drawable state. Level 12
        // shows "Lv 12" on its band color.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radius);
        gd.setColor(getLevelBackgroundColor(level));
        badge.setBackgroundDrawable(gd);
        setTextOrEmpty(badge, "Lv " + level);
    }
}
