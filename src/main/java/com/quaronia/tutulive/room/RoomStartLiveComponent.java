/*
 * Runs the overlay shown before a broadcast starts. The user sets a title, a tag, a cover image, a
 * location flag and one share platform, and startLive then creates the live and posts
 * room_create_success with a bundle that holds the live id, push stream, socket token and share
 * list. The component talks to the room through EventBus RoomEvents: it registers in attach,
 * unregisters in detach, and handleRoomEvent reacts to show/hide, picked-cover and crop-result
 * events. Changing the cover runs in order: a permission request, then the gallery pick, then a
 * sticky crop request, then an upload once the crop succeeds. The starting flag blocks a second
 * start while a request is in flight.
 */
package com.quaronia.tutulive.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.api2.TokenClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.LiveTagResult;
import com.quaronia.tutulive.dlnet.entity.SocketIOResult;
import com.quaronia.tutulive.dlnet.entity.TokenResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.login.BaseLogin;
import com.quaronia.tutulive.service.DLFileService;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AppInfo;
import com.quaronia.tutulive.util.DialogUtil;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.PermissionManager;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TagManager;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.widget.StatusBarHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 开始直播，选择封面，标签的area
 */
public class RoomStartLiveComponent extends BaseRoomOverlay implements View.OnTouchListener {

    ///////////////////////////////////////////////////////////////////////////
    // inner class
    ///////////////////////////////////////////////////////////////////////////
    class TagAdapter extends RecyclerView.Adapter<TagHolder> {

        /**
         * Keeps the caller's list reference rather than a copy; showTags only builds an adapter
         * around a non-empty list.
         */
        List<LiveTagResult> tags;

        TagAdapter(List<LiveTagResult> content) {
            tags = content;
        }

        @Override
        public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_start_live_tag_item, parent, false);
            return new TagHolder(viewItem);
        }

        @Override
        public void onBindViewHolder(TagHolder holder, int pos) {
            LiveTagResult bean = tags.get(pos);
            // Adds a "#" prefix only if the content has no "#" anywhere. For example "music"
            // becomes "#music", while "a#b" stays as it is.
            String tag = bean.getContent().contains("#") ? bean.getContent() : "#" + bean.getContent();
            TextViewUtil.setTextOrEmpty(holder.mTagName, tag);
            // The click writes this text into the add-tag label, and startLive later reads that
            // label back as the tag to send.
            holder.mTagName.setOnClickListener(v -> applyTag(tag));
        }


        @Override
        public int getItemCount() {
            return ListUtils.sizeOf(tags);
        }
    }

    class TagHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tag_name)
        TextView mTagName;

        public TagHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class TagSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets 2*HOR_MARGIN on the left and right and VER_MARGIN on top and bottom.
            // Neighbours in a row are therefore 4*HOR_MARGIN apart, and rows are 2*VER_MARGIN
            // apart.
            outRect.set(HOR_MARGIN * 2, VER_MARGIN, HOR_MARGIN * 2, VER_MARGIN);
        }
    }

    /**
     * Set from the create-live response inside startLive's flatMap.
     */
    private String liveId;
    /**
     * This is the fixed crop destination, created lazily in pickCover. It stays null until the
     * first pick, and both startCrop and the crop-result handler read it.
     */
    private Uri coverUri;
    /**
     * The same Bundle collects keys across the whole start flow and is reused on every attempt, so
     * a retry overwrites the earlier values.
     */
    private Bundle liveBundle = new Bundle();
    @BindView(R.id.start_live)
    TextView mStartLive;
    @BindView(R.id.share_root)
    ConstraintLayout mStartRoot;
    @BindView(R.id.live_location)
    LinearLayout mLocationRoot;
    @BindView(R.id.location_image)
    ImageView mLocationImage;
    @BindView(R.id.location_text)
    TextView mLocationText;

    // add tag
    @BindView(R.id.add_tag)
    TextView mAddTag;
    @BindView(R.id.tag_list)
    RecyclerView mTagList;
    @BindView(R.id.change_cover)
    SimpleDraweeView mChangeCover;
    @BindView(R.id.title_edit)
    EditText mTitleEdit;
    /**
     * These views are hidden while the tag list is open; applyTag and closeTag make them visible
     * again.
     */
    @BindViews({R.id.start_live, R.id.share_root, R.id.add_tag})
    List<View> mTagHideViews;
    @BindView(R.id.tag_list_root)
    RelativeLayout mTagRoot;
    // share
    @BindView(R.id.share_line)
    ImageView mShareLine;
    @BindView(R.id.share_googleplus)
    ImageView mShareGoogle;
    @BindView(R.id.share_facebook)
    ImageView mShareFb;
    @BindView(R.id.share_twitter)
    ImageView mShareTwitter;
    @BindView(R.id.share_wechat)
    ImageView mShareWechat;
    /**
     * These pixel sizes are read only by TagSpacingDecoration.
     */
    @BindDimen(R.dimen.default_10_dp)
    int VER_MARGIN;
    @BindDimen(R.dimen.default_15dp)
    int HOR_MARGIN;
    LoadingDialog2 loadingDialog;
    /**
     * This is the add-tag label's placeholder; startLive sends an empty tag while the label still
     * shows it.
     */
    @BindString(R.string.choose_tag)
    String CHOOSE_TAG;

    @BindString(R.string.loading_data)
    String LOADING;

    @BindString(R.string.sure)
    String SURE;

    @BindString(R.string.cancel)
    String CANCEL;

    /**
     * Holds platform enum names. Each selector clears every other entry before adding its own, so
     * at most one platform is stored.
     */
    private Set<String> sharePlatforms = new HashSet<>();
    /**
     * The value 1 shows the location and 0 hides it. showAddress toggles it, and startLive sends
     * it unchanged to createLiveObservable.
     */
    private int addressMode = 1;
    /**
     * Re-entrancy guard for startLive. It is cleared when the request succeeds or fails, or when
     * no user is logged in.
     */
    private boolean starting = false;

    @Override
    protected void applyLandscapeLayout() {
        if (rootView == null) {
            return;
        }
        rootView.setVisibility(View.GONE);
    }

    @Override
    protected void applyPortraitLayout() {

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    public void attach(Context context, RelativeLayout parent, RoomOrientation orientation, boolean immersive) {
        super.attach(context, parent, orientation, immersive);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog2(context, LOADING);

        // With attachToRoot set to true, inflate returns parent itself, so the bind and the root
        // lookup search the whole parent.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_start_live, parent, true);
        ButterKnife.bind(this, dialogView);
        rootView = dialogView.findViewById(R.id.room_start_live_root);
        rootView.setOnTouchListener(this);
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void detach() {
        // Only stops event delivery; the views and the dialog stay as they are.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.start_live)
    public void startLive() {
        Logger.info("RoomStartLiveComponent", "startLive:" + starting);

        if (starting) {
            return;
        }
        starting = true;
        TextViewUtil.hideKeyboard(mTitleEdit);
        mStartLive.setEnabled(false);
        loadingDialog.show();
        setStartRootVisible(false);
        UserInfo user = AccountManager.getInstance().getUserInfo();
        if (user == null) {
            loadingDialog.dismiss();
            setStartRootVisible(true);
            mStartLive.setEnabled(true);
            starting = false;
            return;
        }
        String tag = mAddTag.getText().toString();
        // Treats the untouched placeholder as no tag.
        tag = tag.equals(CHOOSE_TAG) ? "" : tag;
        // The token request needs the live id from the create response, so flatMap chains the two
        // calls in sequence. Results come back on the main thread because the handlers touch
        // views.
        LiveApi.getInstance().createLiveObservable(user.getAccessToken(), mTitleEdit.getText().toString().trim(),
                AppInfo.getVersionCode(),
                AppInfo.getVersionName(),
                AppInfo.getDeviceId(),
                addressMode, tag).flatMap(result -> {
            liveId = result.getLiveid();
            Logger.info("RoomStartLiveComponent", "liveid:" + liveId);
            liveBundle.putString("liveid", liveId);
            liveBundle.putString("push_stream", result.getPush_stream());
            return TokenClient.getInstance().observeToken(user.getLoginId(), "host", liveId, "1_0_0");
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetSubscriber<TokenResult>(ErrorHandlerFactory.createEmailErrorHandler()) {
            @Override
            public void handleResult(TokenResult tokenResult) {
                // 再检测一次登录状态
                if (AccountManager.getInstance().getUserInfo() == null) {
                    loadingDialog.dismiss();
                    setStartRootVisible(true);
                    mStartLive.setEnabled(true);
                    starting = false;
                    return;
                }
                liveBundle.putString("socket_token", tokenResult.getToken());
                // Passes null, so socket_io_key is stored as null in the bundle.
                onSocketReady(null);
                starting = false;
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                loadingDialog.dismiss();
                setStartRootVisible(true);
                mStartLive.setEnabled(true);
                org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent("room_create_failed", null));
                if (callback != null) {
                    callback.checkCode(e.getErrorCode());
                }
                starting = false;
            }
        });
    }

    private void onSocketReady(SocketIOResult socketIOResult) {
        // hide
        setStartRootVisible(false);
        mStartLive.setEnabled(false);

        // share
        ArrayList<String> shares = new ArrayList<>();
        for (String share : sharePlatforms) {
            shares.add(share);
        }
        liveBundle.putStringArrayList("share_platforms", shares);
        liveBundle.putSerializable("socket_io_key", socketIOResult);
        // change status
        StatusBarHelper.setStatusBarColor2((Activity) contextRef.get(), Color.TRANSPARENT);
        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent("room_create_success", liveBundle));

    }

    @Override
    public boolean isToolbarVisible() {
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent("room_create_live_close", null));
            return true;
        }

        return false;
    }

    private void setStartRootVisible(boolean visible) {
        if (visible) {
            mStartRoot.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the row's layout space, so the views around it do not shift.
            mStartRoot.setVisibility(View.INVISIBLE);
        }

    }

    @OnClick(R.id.share_line)
    public void selectShareLine() {
        if (!ViewUtils.isLineInstalled(contextRef.get())) {
            ToastUtil.show(R.string.line_not_install, true);
            return;
        }
        if (sharePlatforms.contains(BaseLogin.Platform.LINE.name())) {
            sharePlatforms.remove(BaseLogin.Platform.LINE.name());
            mShareLine.setImageResource(R.drawable.icon_start_live_line);
        } else {
            clearOtherShares(BaseLogin.Platform.LINE.name());
            sharePlatforms.add(BaseLogin.Platform.LINE.name());
            mShareLine.setImageResource(R.drawable.icon_start_live_line_select);
        }
    }

    @OnClick(R.id.share_googleplus)
    public void selectShareGoogle() {
        // Google sharing requires both a Google login and a non-null API client; otherwise an
        // alert is shown.
        if (!AccountManager.getInstance().getGoogleLogin() || AccountManager.getInstance().getGoogleApiClient() == null) {
            DialogUtil.showAlert(contextRef.get(), 0, R.string.no_google_service);
            return;
        }
        if (sharePlatforms.contains(BaseLogin.Platform.GOOGLE.name())) {
            sharePlatforms.remove(BaseLogin.Platform.GOOGLE.name());
            mShareGoogle.setImageResource(R.drawable.icon_start_live_g);
        } else {
            clearOtherShares(BaseLogin.Platform.GOOGLE.name());
            sharePlatforms.add(BaseLogin.Platform.GOOGLE.name());
            mShareGoogle.setImageResource(R.drawable.icon_start_live_g_select);
        }
    }

    @OnClick(R.id.share_twitter)
    public void selectShareTwitter() {
        if (sharePlatforms.contains(BaseLogin.Platform.TWITTER.name())) {
            sharePlatforms.remove(BaseLogin.Platform.TWITTER.name());
            mShareTwitter.setImageResource(R.drawable.icon_start_live_twitter);
        } else {
            clearOtherShares(BaseLogin.Platform.TWITTER.name());
            sharePlatforms.add(BaseLogin.Platform.TWITTER.name());
            mShareTwitter.setImageResource(R.drawable.icon_start_live_twitter_select);
        }
    }

    @OnClick(R.id.location_close)
    public void showAddress() {
        // check
        addressMode = (addressMode == 1) ? 0 : 1;
        if (addressMode == 1) {
            TextViewUtil.setImageResourceSafe(mLocationImage, R.drawable.icon_location);
        } else {
            TextViewUtil.setImageResourceSafe(mLocationImage, R.drawable.icon_location_cancel);
        }
    }

    @OnClick(R.id.share_facebook)
    public void selectShareFb() {
        if (sharePlatforms.contains(BaseLogin.Platform.FACEBOOK.name())) {
            sharePlatforms.remove(BaseLogin.Platform.FACEBOOK.name());
            mShareFb.setImageResource(R.drawable.icon_start_live_fb);
        } else {
            clearOtherShares(BaseLogin.Platform.FACEBOOK.name());
            sharePlatforms.add(BaseLogin.Platform.FACEBOOK.name());
            mShareFb.setImageResource(R.drawable.icon_start_live_fb_select);
        }
    }

    @OnClick(R.id.share_wechat)
    public void selectShareWechat() {
        // WeChat sharing needs the WeChat app installed; otherwise a toast is shown and nothing
        // changes.
        if (!DeeliveApplication.getInstance().getWxApi().isWXAppInstalled()) {
            ToastUtil.show(R.string.no_wechat, true);
            return;
        }

        if (sharePlatforms.contains(BaseLogin.Platform.WECHAT.name())) {
            sharePlatforms.remove(BaseLogin.Platform.WECHAT.name());
            mShareWechat.setImageResource(R.drawable.icon_start_live_wechat);
        } else {
            clearOtherShares(BaseLogin.Platform.WECHAT.name());
            sharePlatforms.add(BaseLogin.Platform.WECHAT.name());
            mShareWechat.setImageResource(R.drawable.icon_start_live_wechat_select);
        }
    }

    private void clearOtherShares(String keep) {
        // Resets the icon of every stored platform except keep, then empties the whole set. The
        // caller adds its own platform afterwards. The set is cleared after the loop so it is not
        // modified while being iterated.
        if (sharePlatforms.size() == 0) {
            return;
        }
        for (String shared : sharePlatforms) {
            if (shared.equals(keep)) {
                continue;
            }
            if (shared.equals(BaseLogin.Platform.TWITTER.name())) {
                mShareTwitter.setImageResource(R.drawable.icon_start_live_twitter);
            } else if (shared.equals(BaseLogin.Platform.LINE.name())) {
                mShareLine.setImageResource(R.drawable.icon_start_live_line);
            } else if (shared.equals(BaseLogin.Platform.FACEBOOK.name())) {
                mShareFb.setImageResource(R.drawable.icon_start_live_fb);
            } else if (shared.equals(BaseLogin.Platform.GOOGLE.name())) {
                mShareGoogle.setImageResource(R.drawable.icon_start_live_g);
            } else if (shared.equals(BaseLogin.Platform.WECHAT.name())) {
                mShareWechat.setImageResource(R.drawable.icon_start_live_wechat);
            }
        }
        sharePlatforms.clear();
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleRoomEvent(RoomEvent event) {
        // Events are ignored once the context is gone.
        if (event == null || contextRef.get() == null) {
            return;
        }
        switch (event.getName()) {
            case "room_create_success":
                closeRoom();
                break;
            case "room_show_start_live":
                // The data must be a non-null Boolean, since unboxing null throws.
                boolean show = (boolean) event.getData();
                if (show) {
                    rootView.setVisibility(View.VISIBLE);
                    UserInfo user = AccountManager.getInstance().getUserInfo();
                    // Without a user the overlay still appears, but the location, tags and cover
                    // are not refreshed.
                    if (user == null) {
                        return;
                    }
                    refreshLocation();
                    loadTags();
                    String image = "";
                    // Falls back to the avatar when the user has no cover.
                    if (TextUtils.isEmpty(user.getCover())) {
                        image = user.getAvatar();
                    } else {
                        image = user.getCover();
                    }
                    DLImageLoader.loadLiveCover(mChangeCover, image);

                } else {
                    rootView.setVisibility(View.GONE);
                }
                break;
            case "room_take_cover_result":
                // A picked gallery image arrives here and goes straight to cropping.
                Uri path = (Uri) event.getData();
                startCrop(path);
                break;
            case "room_crop_result":
                Bundle bundle = (Bundle) event.getData();
                boolean ok = bundle.getBoolean("is_crop_success");
                if (ok) {
                    // The crop always writes to the same coverUri. Evicting the cached entry makes
                    // Fresco reload the new file instead of showing the old one, and the file path
                    // is then sent to DLFileService for upload.
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(coverUri);
                    mChangeCover.setImageURI(coverUri);
                    Bundle coverBundle = new Bundle();
                    coverBundle.putString("video_cover", coverUri.getPath());
                    DLFileService.startWithExtras(contextRef.get(),
                            "action_upload_live_cover", coverBundle);
                }
                break;
        }
    }

    private void startCrop(Uri coverUri) {
        // The parameter shadows the field: it is the crop source, while this.coverUri is the save
        // target. A sticky post lets a subscriber that registers later still receive the request.
        Bundle bundle = new Bundle();
        bundle.putParcelable("cover_uri", coverUri);
        bundle.putParcelable("cover_save_uri", this.coverUri);
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new RoomEvent("room_show_crop_photo", bundle));
    }

    private void refreshLocation() {
        // An empty stored address hides the location row but keeps its space.
        String location = DLPreference.getInstance().getString(DLPreference.PrefID.PERF_LOCAL_ADDRESS);
        if (TextUtils.isEmpty(location)) {
            mLocationRoot.setVisibility(View.INVISIBLE);
        } else {
            TextViewUtil.setTextOrEmpty(mLocationText, location);
            mLocationRoot.setVisibility(View.VISIBLE);
        }
    }

    private void loadTags() {

        List<LiveTagResult> tags = TagManager.getInstance().getTags();
        if (ListUtils.sizeOf(tags) == 0) {
            TagManager.getInstance().loadTags(false, new TagManager.TagListener() {
                @Override
                public void onLoaded(List<LiveTagResult> tagList) {
                    if (rootView == null || rootView.getVisibility() != View.VISIBLE || ListUtils.sizeOf(tagList) == 0) {
                        return;
                    }
                    showTags(tagList);
                }

                @Override
                public void onFailure() {
                    Logger.warn("RoomStartLiveComponent", "requestTagFailed");
                    mAddTag.setVisibility(View.INVISIBLE);
                }
            });
        }
        showTags(tags);

    }

    private void showTags(List<LiveTagResult> tags) {
        // Builds the two-column grid only once. While an adapter with items exists, later lists
        // are ignored, and this also stops extra spacing decorations from stacking up.
        if (ListUtils.sizeOf(tags) == 0) {
            return;
        }
        if (mTagList.getAdapter() == null || mTagList.getAdapter().getItemCount() <= 0) {
            TagAdapter adapter = new TagAdapter(tags);
            GridLayoutManager manager = new GridLayoutManager(contextRef.get(), 2);
            mTagList.setLayoutManager(manager);
            mTagList.addItemDecoration(new TagSpacingDecoration());
            mTagList.setAdapter(adapter);
        }
    }

    private void closeRoom() {
        // Runs on room_create_success; it dismisses the dialog that startLive left showing.
        if (contextRef.get() == null || rootView == null) {
            return;
        }
        loadingDialog.dismiss();
        rootView.setVisibility(View.GONE);
    }

    @OnClick(R.id.change_cover)
    public void changeCover() {
        PermissionManager.getInstance().requestCameraStorage((Activity) rootView.getContext(),
                1104, new PermissionManager.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        pickCover();
                    }

                    @Override
                    public void onDenied() {
                        Logger.info("RoomStartLiveComponent", "requestFailed");
                    }
                });

    }

    private void pickCover() {
        // Creates the fixed save target on the first pick. The gallery result goes back to the
        // activity under request code 4002.
        if (coverUri == null) {
            coverUri = getCoverUri();
        }
        Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        albumIntent.setType("image/*");
        ((Activity) rootView.getContext()).startActivityForResult(albumIntent, 4002);
    }

    @OnClick(R.id.add_tag)
    public void selectTag() {
        if (mTagList.getAdapter() == null || mTagList.getAdapter().getItemCount() == 0) {
            return;
        }
        ButterKnife.apply(mTagHideViews, ViewUtils.VISIBILITY_SETTER, View.INVISIBLE);
        mTagRoot.setVisibility(View.VISIBLE);
    }

    private void applyTag(String tag) {
        // Undoes selectTag and shows the chosen tag in the label.
        ButterKnife.apply(mTagHideViews, ViewUtils.VISIBILITY_SETTER, View.VISIBLE);
        mTagRoot.setVisibility(View.GONE);
        TextViewUtil.setTextOrEmpty(mAddTag, tag);
    }

    private Uri getCoverUri() {
        // Every crop overwrites the same livecover.jpeg file in the cover directory.
        return Uri.fromFile(new File(DLDirMgr.getInstance().getDir(DLDirMgr.WorkDir.COVER_IMG) + "/livecover.jpeg"));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewUtils.hideKeyboard(rootView.getContext(), rootView);
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean dispatchTouch(MotionEvent event) {
        ViewUtils.hideKeyboard(mTitleEdit);
        return super.dispatchTouch(event);
    }

    @OnClick(R.id.close_tag_root)
    public void closeTag() {
        ButterKnife.apply(mTagHideViews, ViewUtils.VISIBILITY_SETTER, View.VISIBLE);
        mTagRoot.setVisibility(View.GONE);
    }
}
