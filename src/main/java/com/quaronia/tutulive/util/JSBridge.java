/*
 * Receives calls from JavaScript in a WebView page and turns them into native navigation, sharing
 * and photo picking. invoke dispatches on an action name to a handler that parses the JSON
 * argument with org.json or Gson. Several handlers branch on the host activity: inside a
 * RoomActivity they post an EventBus event carrying a Bundle, and elsewhere they start
 * ContainerActivity, which picks a fragment by the "fragment_name" key. The host supplies the
 * Activity, WebView and Fragment. The share dialog is kept between calls, and the host must
 * forward onActivityResult so the dialog receives results and the page is refreshed.
 */
package com.quaronia.tutulive.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.activity.RecordVideoActivity;
import com.quaronia.tutulive.activity.RoomActivity;
import com.quaronia.tutulive.activity.RoomAudienceActivity;
import com.quaronia.tutulive.activity.RoomStreamingActivity;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.entity.FollowData;
import com.quaronia.tutulive.entity.JSShareData;
import com.quaronia.tutulive.entity.LiveRoomData;
import com.quaronia.tutulive.entity.RecordLiveData;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.fragment.FeedbackFragment;
import com.quaronia.tutulive.fragment.LotteryDetailFragment;
import com.quaronia.tutulive.fragment.LotteryListFragment;
import com.quaronia.tutulive.fragment.UserProfileFragment;
import com.quaronia.tutulive.fragment.WithdrawFragment;
import com.quaronia.tutulive.login.BaseLogin;
import com.quaronia.tutulive.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    /**
     * Implemented by the screen that owns the WebView; handlers read these getters on every call
     * rather than caching their results.
     */
    public interface JSBridgeHost {

        Activity getActivity();

        WebView getWebView();

        Fragment getFragment();
    }

    private JSBridgeHost host;

    public JSBridge(JSBridgeHost host) {
        this.host = host;
    }

    /**
     * Built on the first successful share call and reused afterwards, so later share calls show
     * the dialog configured from the first call's data.
     */
    private ShareDialog shareDialog;

    @JavascriptInterface
    public void invoke(String action, String json) {
        Logger.debug("JSBridge", String.format("invoke, action:%s, json:%s", action, json));
        switch (action) {
            case "follow":
                follow(json);
                break;
            case "live":
                openLiveRoom(json);
                break;
            case "share":
                share(json);
                break;
            case "Photo":
                openPhotoPicker();
                break;
            case "withdraw":
                openWithdraw(json);
                break;
            case "lucky_drop":
                openLuckyDrop(json);
            case "lucky_product":
                openLotteryDetail(json);
                break;
            case "record_live":
                openRecordLive(json);
                break;
        }
    }

    /**
     * Needs a non-empty "activityid"; "hostid" may be missing and is then passed as "". Inside a
     * room the args go to the room through a room_show_lucky_product event; elsewhere
     * ContainerActivity opens LotteryDetailFragment.
     */
    private void openLotteryDetail(String json) {
        if (host == null || host.getActivity() == null) {
            return;
        }
        try {
            JSONObject jsonArgs = new JSONObject(json);
            String activityId = jsonArgs.optString("activityid");
            String hostId = jsonArgs.optString("hostid");
            if (TextUtils.isEmpty(activityId)) {
                return;
            }

            Bundle args = new Bundle();
            args.putString("fragment_name", LotteryDetailFragment.class.getSimpleName());
            args.putString("lottery_activity_id", activityId);
            args.putString("host_login_id", hostId);
            if (isRoomActivity(host.getActivity())) {
                EventBus.getDefault().post(new RoomEvent("room_show_lucky_product", args));
            } else {
                ContainerActivity.start(host.getActivity(), args);
            }
        } catch (JSONException e) {
            Logger.error("JSBridge", e.getMessage());
        }
    }

    /**
     * Decides whether a request is shown inside the current room via EventBus or opened in a new
     * container screen.
     */
    private boolean isRoomActivity(Activity activity) {
        return activity instanceof RoomActivity;
    }

    /**
     * Like openLotteryDetail but opens LotteryListFragment, needs only "hostid", and uses the
     * room_show_lucky_drop event.
     */
    private void openLuckyDrop(String json) {
        if (host == null || host.getActivity() == null) {
            return;
        }
        try {
            JSONObject jsonArgs = new JSONObject(json);
            String hostId = jsonArgs.optString("hostid");
            Bundle args = new Bundle();
            args.putString("fragment_name", LotteryListFragment.class.getSimpleName());
            args.putString("host_login_id", hostId);
            if (isRoomActivity(host.getActivity())) {
                EventBus.getDefault().post(new RoomEvent("room_show_lucky_drop", args));
            } else {
                ContainerActivity.start(host.getActivity(), args);
            }
        } catch (JSONException e) {
            Logger.error("JSBridge", e.getMessage());
        }
    }

    /**
     * Validates the amounts before opening WithdrawFragment. Example: withdraw 50, min 100, max
     * 1000 shows the formatted forbidden toast with 100 and stops. min 100 with max 50 is rejected
     * silently. Missing keys read as 0, so an empty object passes both checks with all values 0.
     */
    private void openWithdraw(String json) {
        if (host == null || host.getActivity() == null) {
            return;
        }
        try {
            JSONObject jsonArgs = new JSONObject(json);
            long cashNum = jsonArgs.optLong("withdraw");
            int minCash = jsonArgs.optInt("min");
            int maxCash = jsonArgs.optInt("max");
            if (maxCash < minCash) {
                return;
            }

            // Only the lower bound is checked against the requested amount; the maximum is passed
            // on to the fragment.
            if (cashNum < minCash) {
                String text = TextViewUtil.getFormattedString(R.string.withdraw_cash_forbidden, new Object[]{minCash});
                ToastUtil.show(text, true);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("fragment_name", WithdrawFragment.class.getSimpleName());
            bundle.putLong("cash_num", cashNum);
            bundle.putInt("min_cash", minCash);
            bundle.putInt("max_cash", maxCash);
            ContainerActivity.start(host.getActivity(), bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a two-item list (take picture, then photo) whose selection goes to the host fragment.
     * The cast requires that fragment to be a FeedbackFragment, otherwise a ClassCastException is
     * thrown.
     */
    private void openPhotoPicker() {
        if (host == null || host.getActivity() == null) {
            return;
        }
        List<String> listDialogItems = new ArrayList<>();
        listDialogItems.add(host.getActivity().getString(R.string.take_picture));
        listDialogItems.add(host.getActivity().getString(R.string.photo));
        DialogUtil.showListDialog(host.getActivity(), listDialogItems, (FeedbackFragment) host.getFragment());

    }

    /**
     * Parses a JSShareData with Gson and shows a ShareDialog limited to the requested platforms.
     * Platform names must equal the BaseLogin.Platform enum names exactly, e.g. "FACEBOOK".
     * Nothing is shown when no platforms are listed or no user is logged in. Any exception is
     * logged.
     */
    private void share(String json) {
        if (host == null || host.getActivity() == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            JSShareData shareData = gson.fromJson(json, JSShareData.class);
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            // sizeOf treats a null platform list as empty, so a payload without "platforms" also
            // returns here.
            if (ListUtils.sizeOf(shareData.getPlatforms()) == 0 || userInfo == null) {
                return;
            }
            if (shareDialog == null) {
                ShareDialog.Builder builder = new ShareDialog.Builder(host.getActivity())
                        .setShowGooglePlus(shareData.getPlatforms().contains(BaseLogin.Platform.GOOGLE.name()))
                        .setShowFacebook(shareData.getPlatforms().contains(BaseLogin.Platform.FACEBOOK.name()))
                        .setShowInstagram(shareData.getPlatforms().contains(BaseLogin.Platform.INSTAGRAM.name()))
                        .setShowLine(shareData.getPlatforms().contains(BaseLogin.Platform.LINE.name()))
                        .setShowTwitter(shareData.getPlatforms().contains(BaseLogin.Platform.TWITTER.name()))
                        .setShowWechat(shareData.getPlatforms().contains(BaseLogin.Platform.WECHAT.name()))
                        .setUseFacebookSdk(false)
                        .setIncludeImage(true)
                        .setSubject(userInfo.getAvatar())
                        .setUrl(userInfo.getLoginId())
                        .setShareType(ShareUtil.ShareType.SHARE_LIVE)
                        .setListener(new BaseLogin.LoginListener() {
                            @Override
                            public void onSuccess(BaseLogin login, BaseLogin.Platform platform, BaseLogin.Action action) {
                                String text = TextViewUtil.getStringWithArg(R.string.share_success, platform.name());
                                ToastUtil.show(text, true);
                            }

                            @Override
                            public void onError(BaseLogin login, BaseLogin.Platform platform, BaseLogin.Action action, String errorMessage) {
                                String text = TextViewUtil.getStringWithArg(R.string.share_failed, platform.name());
                                ToastUtil.show(text, true);
                            }

                            @Override
                            public void onCancel2(BaseLogin login, BaseLogin.Platform platform, BaseLogin.Action action) {

                            }
                        });
                // The subject defaults to the user's avatar and is replaced by the page's link
                // when one is given.
                if (!TextUtils.isEmpty(shareData.getLink())) {
                    builder.setSubject(shareData.getLink());
                }
                // Custom share text is used only when both content and url are non-empty; title
                // may still be empty.
                if (!TextUtils.isEmpty(shareData.getContent()) && !TextUtils.isEmpty(shareData.getUrl())) {
                    builder.setShareContent(shareData.getTitle(), shareData.getContent(), shareData.getUrl());
                }
                shareDialog = builder.build();
            }
            shareDialog.show();
        } catch (Exception e) {
            Logger.error("JSBridge", e.getMessage());
        }
    }

    /**
     * Must be called from the host's own onActivityResult. It forwards the result to the cached
     * share dialog, then calls the page's JavaScript refresh() function. host is not null-checked
     * here, so it must be set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareDialog != null) {
            shareDialog.forwardActivityResult(requestCode, resultCode, data);
        }
        if (host.getWebView() != null) {
            host.getWebView().loadUrl("javascript:refresh()");
        }
    }

    /**
     * Opens the profile of the "loginid" user. Inside a room it swaps fragments through a
     * change_fragment FragmentEvent; elsewhere it starts ContainerActivity with push_rebuild set
     * to 1. A parse error or a null host activity is caught and logged.
     */
    private void follow(String json) {
        try {
            Gson gson = new Gson();
            FollowData data = gson.fromJson(json, FollowData.class);
            Bundle bundle = new Bundle();
            bundle.putString("fragment_name", UserProfileFragment.class.getSimpleName());
            bundle.putString("login_id", data.getLoginid());
            if (host.getActivity() instanceof RoomActivity) {
                EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
            } else {
                bundle.putInt("push_rebuild", 1);
                ContainerActivity.start(host.getActivity(), bundle);
            }
        } catch (Exception e) {
            Logger.error("JSBridge", e.getMessage());
        }
    }

    /**
     * Opens RoomAudienceActivity for the given live id and avatar with type 102. It does nothing
     * while the streaming screen is on top, so the broadcaster's own session is not left for
     * another room.
     */
    private void openLiveRoom(String json) {
        try {
            Gson gson = new Gson();
            LiveRoomData data = gson.fromJson(json, LiveRoomData.class);
            Activity activity = host.getActivity();
            if (activity == null) {
                return;
            }
            if (activity instanceof RoomStreamingActivity) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("liveid", data.getLiveid());
            bundle.putString("avatar", data.getAvatar());
            bundle.putInt("type", 102);
            bundle.putInt("push_rebuild", 1);
            RoomAudienceActivity.start(activity, bundle);
        } catch (Exception e) {
            Logger.error("JSBridge", e.getMessage());
        }
    }

    /**
     * Opens RecordVideoActivity with the live id, avatar and stream path, under the same
     * null-activity and streaming-screen guards as openLiveRoom.
     */
    private void openRecordLive(String json) {
        try {
            Gson gson = new Gson();
            RecordLiveData data = gson.fromJson(json, RecordLiveData.class);
            Activity activity = host.getActivity();
            if (activity == null) {
                return;
            }
            if (activity instanceof RoomStreamingActivity) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("liveid", data.getLiveid());
            bundle.putString("avatar", data.getAvatar());
            bundle.putString("stream_path", data.getStream_path());
            Logger.debug("JSBridge","json"+json);
            Logger.debug("JSBridge","data:"+data.toString());
            RecordVideoActivity.start(activity, bundle);
        } catch (Exception e) {
            Logger.error("JSBridge", e.getMessage());
        }
    }
}
