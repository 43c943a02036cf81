/*
 * Shows a centred profile card for one room member, named by the login_id argument, and lets the
 * viewer follow them, open a private chat, open their detail page or follower lists, or report and
 * mute them. newInstance reads the argument Bundle before onCreate inflates the layout, binds the
 * views and starts the profile request. The fetched UserResult is kept in userResult: the follow
 * toggle reads it, and update() changes it when FollowManager reports a follow change. The
 * observer is registered in onStart and removed in onStop. Most actions post an EventBus event and
 * then dismiss the dialog.
 */
package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.fragment.TalkFragment;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.DialogUtil;
import com.quaronia.tutulive.util.FollowManager;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements OnFollowClickListener so the following and follower counters inside UserInfoDynamic
 * call back here, and Observer so FollowManager can push FollowState objects into update().
 */
public class AudienceDialog extends Dialog implements UserInfoDynamic.OnFollowClickListener,
        Observer {

    /**
     * Horizontal margin in pixels, filled from a dimension resource by the binding; in portrait
     * the window width is the screen width minus twice this value.
     */
    @BindDimen(R.dimen.live_audience_dlg_margin)
    int MARGIN;
    @BindView(R.id.user_info_dynamic)
    UserInfoDynamic mInfoRoot;
    @BindView(R.id.avatar)
    SimpleDraweeView mAvatar;
    @BindView(R.id.dlg_loading)
    ProgressBar mLoading;
    @BindView(R.id.gender)
    ImageView mGender;
    @BindView(R.id.dlg_user_name)
    TextView mUserName;
    @BindView(R.id.user_level)
    TextView mLevel;
    @BindView(R.id.user_id)
    TextView mUserID;
    @BindView(R.id.signature)
    TextView mSignature;
    @BindView(R.id.follow)
    TextView mAddFollow;
    @BindView(R.id.private_letter)
    TextView mLetter;
    @BindView(R.id.vip)
    ImageView mVFlag;
    @BindView(R.id.chat_image)
    ImageView mChatImage;
    @BindView(R.id.follow_image)
    ImageView mFollowImage;
    @BindView(R.id.manage_root)
    View mManageRoot;

    @BindString(R.string.add_follow)
    String ADD_FOLLOW;
    @BindString(R.string.stop_follow)
    String STOP_FOLLOW;

    /**
     * Hidden while the profile loads and revealed together once the request succeeds; the vip
     * flag, signature and manage button are not in this list.
     */
    @BindViews({R.id.avatar, R.id.dlg_user_name, R.id.gender, R.id.user_level, R.id.user_id,
            R.id.user_info_dynamic, R.id.follow, R.id.private_letter})
    List<View> mViews;
    /**
     * Containers of the follow and chat actions, enabled or disabled as a pair depending on
     * whether the profile is the viewer's own.
     */
    @BindViews({R.id.follow_root, R.id.chat_root})
    List<View> mOperateViews;

    /**
     * The next six fields are copied from the argument Bundle in readArguments; loginId is the
     * member shown and hostLoginId is the room's host.
     */
    private String liveId;
    private String hostLoginId;
    private String loginId;
    private boolean isHost;
    private boolean isPolice;
    private boolean isLandscape;

    // 静音操作是否已发送
    private boolean muteSent = false;
    /**
     * Null until the profile request succeeds; update() ignores follow notifications until then.
     */
    private UserResult userResult;

    /**
     * Private so callers go through newInstance, which reads the arguments before the dialog is
     * shown.
     */
    private AudienceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Reads the arguments right after construction, so loginId and isLandscape are set before
     * show() runs onCreate.
     */
    public static AudienceDialog newInstance(Context context, Bundle arguments) {
        AudienceDialog dlg = new AudienceDialog(context, R.style.audienceDialog);
        dlg.readArguments(arguments);
        return dlg;
    }

    /**
     * Missing keys fall back to the Bundle defaults, null for strings and false for flags; the
     * report action later passes login_id, liveid and is_landscape on under the same keys.
     */
    private void readArguments(Bundle arguments) {
        loginId = arguments.getString("login_id");
        hostLoginId = arguments.getString("host_login_id");
        isHost = arguments.getBoolean("is_host");
        isPolice = arguments.getBoolean("is_police");
        liveId = arguments.getString("liveid");
        isLandscape = arguments.getBoolean("is_landscape");
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Paired with onStop so FollowManager only holds this observer while the dialog is visible and
     * does not keep notifying a dismissed one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FollowManager.getInstance().registerObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FollowManager.getInstance().unregisterObserver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audience);
        // Must follow setContentView, because binding looks up the views in the inflated layout.
        ButterKnife.bind(this);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Landscape takes half the screen width; portrait takes the full width less MARGIN on each
        // side, e.g. a 1080 px screen with a 40 px margin gives 1000 px.
        if (isLandscape) {
            attributes.width = ScreenUtils.getScreenWidth(getContext()) / 2;
        } else {
            attributes.width = ScreenUtils.getScreenWidth(getContext()) - 2 * MARGIN;
        }
        // Writing the attributes back is what applies the new width to the window.
        window.setAttributes(attributes);

        setupViews();
    }

    /**
     * Hides the profile views until loadUserInfo fills them, then shows the manage button only
     * when the profile belongs to someone other than the signed-in user.
     */
    private void setupViews() {
        ButterKnife.apply(mViews, ViewUtils.VISIBILITY_SETTER, View.INVISIBLE);

        loadUserInfo();

        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Without a signed-in account the manage button visibility and the counter listener are
        // left as the layout set them.
        if (userInfo == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift for
        // the viewer's own profile.
        if (userInfo.getLoginId().equals(loginId)) {
            mManageRoot.setVisibility(View.INVISIBLE);
        } else {
            mManageRoot.setVisibility(View.VISIBLE);
        }

        mInfoRoot.setOnFollowClickListener(this);
    }

    /**
     * Shows the spinner and requests the profile with the account's access token; on success the
     * callback stores the result, hides the spinner, reveals mViews and fills every field. On
     * error only a log line is written, so the spinner stays visible and the profile views stay
     * hidden.
     */
    private void loadUserInfo() {
        mLoading.setVisibility(View.VISIBLE);
        UserClient.getInstance().showUser(AccountManager.getInstance().getUserInfo().getAccessToken(),
                loginId, new NetSubscriber<UserResult>() {
                    @Override
                    public void handleResult(UserResult result) {
                        userResult = result;
                        mLoading.setVisibility(View.GONE);
                        ButterKnife.apply(mViews, ViewUtils.VISIBILITY_SETTER, View.VISIBLE);

                        // 头像
                        DLImageLoader.loadDefaultAvatar(mAvatar, result.getAvatar());

                        // 用户名
                        TextViewUtil.setTextOrEmpty(mUserName, result.getLoginname());

                        // 性别
                        TextViewUtil.setGenderIcon(mGender, result.getSex());

                        // 等级
                        TextViewUtil.setLevelBadge(result.getLevel(), mLevel);

                        // PID
                        TextViewUtil.setTextOrEmpty(mUserID, String.format("TuTu ID %s", result.getPid()));

                        // 签名
                        String signature = TextUtils.isEmpty(result.getSignature()) ?
                                "I love TuTu Live !" : result.getSignature();

                        TextViewUtil.setTextOrEmpty(mSignature, signature);

                        // Arguments go in the order following, follower, consume, revenue.
                        mInfoRoot.setCounts(result.getNum_following(), result.getNum_follower(),
                                result.getNum_consume(), result.getNum_revenue());

                        // An is_signed value of 1 shows the vip flag; any other value removes it
                        // with GONE.
                        mVFlag.setVisibility(result.getIs_signed() == 1 ? View.VISIBLE : View.GONE);

                        // 本人时禁用关注和私信，否则显示是否已经关注
                        if (AccountManager.getInstance().getUserInfo().getLoginId().equals(loginId)) {
                            // The containers in mOperateViews and the text views inside them are
                            // switched separately, because setEnabled on a parent view does not
                            // reach its children.
                            ButterKnife.apply(mOperateViews, ViewUtils.ENABLED_SETTER, false);
                            mAddFollow.setEnabled(false);
                            mLetter.setEnabled(false);
                            // 关注和聊天显示为禁用样式
                            mFollowImage.setImageResource(R.drawable.icon_room_follow_disable);
                            mChatImage.setImageResource(R.drawable.icon_audience_dlg_chat_disable);
                            TextViewUtil.setTextColorRes(mAddFollow, R.color.color_272727);
                            TextViewUtil.setTextColorRes(mLetter, R.color.color_272727);
                        } else {
                            ButterKnife.apply(mOperateViews, ViewUtils.ENABLED_SETTER, true);
                            mAddFollow.setEnabled(true);
                            mLetter.setEnabled(true);
                            // An isfollow value of 1 means the viewer already follows this member,
                            // so the button offers unfollowing in the 777777 colour; otherwise it
                            // offers following in the cc1177 colour.
                            if (result.getIsfollow() == 1) {
                                mAddFollow.setText(STOP_FOLLOW);
                                TextViewUtil.setTextColorRes(mAddFollow, R.color.color_777777);
                                mFollowImage.setImageResource(R.drawable.icon_audience_dlg_followed);
                            } else {
                                mAddFollow.setText(ADD_FOLLOW);
                                TextViewUtil.setTextColorRes(mAddFollow, R.color.color_cc1177);
                                mFollowImage.setImageResource(R.drawable.icon_audience_dlg_follow);
                            }
                            // Yields the same label the branch above chose; later changes to
                            // label, colour and icon are made together in update().
                            mAddFollow.setText(result.getIsfollow() == 1 ?
                                    STOP_FOLLOW : ADD_FOLLOW);
                            mChatImage.setImageResource(R.drawable.icon_audience_dlg_chat);
                            TextViewUtil.setTextColorRes(mLetter, R.color.color_cc1177);
                        }
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        Logger.error("AudienceDialog", e.getMessage());
                    }
                });
    }

    /**
     * Does nothing without a signed-in account. The label and follower count are not touched here;
     * they change only in update(), when a FollowState for this member arrives.
     */
    @OnClick(R.id.follow)
    public void addFollow() {
        if (AccountManager.getInstance().getUserInfo() == null) {
            return;
        }
        FollowManager.getInstance().toggleFollow(userResult);
    }

    /**
     * Passes the member's login id to whichever receiver handles room_show_user_detail, then
     * closes the dialog.
     */
    @OnClick(R.id.avatar)
    public void clickAvatar() {
        EventBus.getDefault().post(
                new RoomEvent("room_show_user_detail", loginId)
        );
        dismiss();
    }

    /**
     * Packs what the chat screen needs into a Bundle and posts it as show_letter_dialog, naming
     * TalkFragment as the fragment to open. The values come from userResult; the letter button is
     * in mViews, so it stays invisible and cannot be tapped until the profile has loaded.
     */
    @OnClick(R.id.private_letter)
    public void clickLetter() {
        Bundle letterInfo = new Bundle();
        letterInfo.putString("fragment_name", TalkFragment.class.getSimpleName());

        letterInfo.putString("user_name", userResult.getLoginname());
        letterInfo.putString("login_id", loginId);
        letterInfo.putString("avatar", userResult.getAvatar());
        letterInfo.putInt("user_gender", userResult.getSex());
        letterInfo.putInt("level", userResult.getLevel());
        // The receiver expects portrait orientation, so the flag is the inverse of isLandscape.
        letterInfo.putBoolean("is_screen_portrait", !isLandscape);

        EventBus.getDefault().post(
                new FragmentEvent("show_letter_dialog", letterInfo)
        );
        dismiss();
    }

    /**
     * Applies a follow change to the local copy. A null state, a state for another member, or a
     * notification before the profile loads is ignored, and a state equal to the stored isfollow
     * returns early, so duplicate notifications cannot change the follower count twice.
     */
    @Override
    public void update(Observable o, Object arg) {
        FollowState state = (FollowState) arg;
        if (state != null && userResult != null && userResult.getLoginid().equals(state.getLoginid())) {
            if (userResult.getIsfollow() == state.getIsfollow()) {
                return;
            }
            // The stored value picks the direction: a stored 1 becomes 0, and any other value
            // becomes 1.
            if (userResult.getIsfollow() == 1) {
                // 取消关注
                userResult.setIsfollow(0);
                // The follower count is decremented but clamped at zero, e.g. 0 stays 0 instead of
                // becoming -1.
                userResult.setNum_follower(userResult.getNum_follower() - 1 >= 0L ? userResult.getNum_follower() - 1 : 0L);
                mInfoRoot.setFansCount(userResult.getNum_follower());
                mAddFollow.setText(ADD_FOLLOW);
                TextViewUtil.setTextColorRes(mAddFollow, R.color.color_cc1177);
                mFollowImage.setImageResource(R.drawable.icon_audience_dlg_follow);
            } else {
                // 关注
                userResult.setIsfollow(1);
                userResult.setNum_follower(userResult.getNum_follower() + 1);
                mInfoRoot.setFansCount(userResult.getNum_follower());
                mAddFollow.setText(STOP_FOLLOW);
                TextViewUtil.setTextColorRes(mAddFollow, R.color.color_777777);
                mFollowImage.setImageResource(R.drawable.icon_audience_dlg_followed);
                // Only a new follow is announced to the room; unfollowing posts no event.
                EventBus.getDefault().post(
                        new RoomEvent("room_user_follow", loginId)
                );
            }
        }
    }

    @OnClick(R.id.close_dlg)
    public void close() {
        dismiss();
    }

    /**
     * Builds the action list from the viewer's role, closes this dialog and shows the list in its
     * place. Choices are matched back by their string text; cancel is always last and matches no
     * branch, so picking it only closes the list.
     */
    @OnClick(R.id.manage_root)
    public void manage() {
        List<String> items = new ArrayList<>();

        // 非本人都可以举报
        if (!loginId.equals(AccountManager.getInstance().getUserInfo().getLoginId())) {
            items.add(getContext().getString(R.string.report));
        }

        // 主播（对非本人）或警察可以禁言
        if ((isHost && !loginId.equals(AccountManager.getInstance().getUserInfo().getLoginId()))
                || isPolice) {
            items.add(getContext().getString(R.string.mute));
        }

        // 没有可用的操作时不显示
        if (items.size() == 0) {
            return;
        }

        items.add(getContext().getString(R.string.cancel));
        // Dismissed before the list appears, so the menu does not stack on top of this card.
        dismiss();

        DialogUtil.showListDialog(getContext(), items,
                (dialogInterface, which) -> {
                    if (items.get(which).equals(getContext().getString(R.string.mute))) {
                        // Checks the role again, and muteSent lets only one mute event through for
                        // each instance of this dialog.
                        if (!isHost && !isPolice) return;
                        if (muteSent) return;
                        muteSent = true;

                        EventBus.getDefault().post(
                                new RoomEvent("room_user_muted", loginId)
                        );
                    } else if (items.get(which).equals(getContext().getString(R.string.report))) {
                        Bundle arguments = new Bundle();
                        arguments.putString("login_id", loginId);
                        // Here is_host tells the report dialog whether the reported member is the
                        // room's host, not whether the viewer is.
                        arguments.putBoolean("is_host",
                                loginId.equals(hostLoginId));
                        arguments.putString("liveid", liveId);
                        arguments.putBoolean("is_landscape", isLandscape);
                        ReportDialog.newInstance(getContext(), arguments).show();
                    }
                });
    }

    /**
     * An is_followers value of false selects the accounts this member follows; the dialog is
     * dismissed before the event is posted.
     */
    @Override
    public void onFollowingClick() {
        dismiss();
        Bundle param = new Bundle();
        param.putString("login_id", loginId);
        param.putBoolean("is_followers", false);
        EventBus.getDefault().post(
                new RoomEvent("room_show_following_rank", param)
        );
    }

    /**
     * Counterpart of onFollowingClick for the fans list, with is_followers true and a separate
     * event name.
     */
    @Override
    public void onFollowerClick() {
        dismiss();
        Bundle param = new Bundle();
        param.putString("login_id", loginId);
        param.putBoolean("is_followers", true);
        EventBus.getDefault().post(
                new RoomEvent("room_show_fans_rank", param)
        );
    }
}
