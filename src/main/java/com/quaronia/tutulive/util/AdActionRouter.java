/*
 * Turns an ad's action string into a screen launch. A lazily created single instance holds the
 * three action names it accepts. handleAction drops any other action, then switches to a private
 * opener. Each opener fills a Bundle and starts either ContainerActivity, which is given a
 * fragment's simple class name, or WebViewActivity. The user-page and web openers start nothing
 * when the login id or url they need is empty.
 */
package com.quaronia.tutulive.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.activity.WebViewActivity;
import com.quaronia.tutulive.dlnet.entity.ADResult;
import com.quaronia.tutulive.fragment.LotteryListFragment;
import com.quaronia.tutulive.fragment.UserProfileFragment;

import java.util.ArrayList;
import java.util.List;

public class AdActionRouter {
    private List<String> supportedActions;
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static AdActionRouter instance;

    /**
     * 构造函数,将所有支持的行为列入名单
     */
    private AdActionRouter() {
        supportedActions = new ArrayList<>();
        supportedActions.add("user_profile");
        supportedActions.add("web");
        supportedActions.add("lucky_drop");
    }

    public static AdActionRouter getInstance() {
        if (instance == null) {
            synchronized (AdActionRouter.class) {
                if (instance == null) {
                    instance = new AdActionRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Checked before the switch in handleAction, which matters because switching on a null String
     * throws; a null action is not in the list, so the method returns first.
     */
    public boolean isSupportedAction(String action) {
        return supportedActions.contains(action);
    }

    public void handleAction(Context context, ADResult adResult) {
        if (!isSupportedAction(adResult.getAction())) {
            return;
        }
        switch (adResult.getAction()) {
            case "user_profile": {
                openUserProfile(context, adResult);
                break;
            }
            case "web": {
                openWeb(context, adResult);
                break;
            }
            case "lucky_drop": {
                openLuckyDrop(context);
                break;
            }
        }
    }

    /**
     * 打开幸运掉落
     *
     * @param context context
     */
    private void openLuckyDrop(Context context) {
        Bundle args = new Bundle();
        // The target fragment is named by its simple class name under "fragment_name"; no other
        // arguments are passed for this action.
        args.putString("fragment_name", LotteryListFragment.class.getSimpleName());
        ContainerActivity.start(context, args);
    }

    /**
     * 查看对应用户个人主页
     *
     * @param context  context
     * @param adResult 广告信息内容
     */
    private void openUserProfile(Context context, ADResult adResult) {
        // An ad without a login id has no profile to show, so nothing is started.
        String loginId = adResult.getLoginid();
        if (TextUtils.isEmpty(loginId)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("fragment_name", UserProfileFragment.class.getSimpleName());
        args.putString("login_id", loginId);
        ContainerActivity.start(context, args);
    }

    /**
     * 打开网页
     *
     * @param context  context
     * @param adResult 广告信息内容
     */
    private void openWeb(Context context, ADResult adResult) {
        String url = adResult.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle args = new Bundle();
        // The ad's content text is passed as the page title, next to the url under "web_url".
        args.putString("web_title", adResult.getContent());
        args.putString("web_url", url);
        WebViewActivity.start(context, args);
    }

}
