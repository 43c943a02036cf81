/*
 * Lets the user review a recorded short video, upload the video file and its cover image to Qiniu
 * storage, and then publish the post with a caption, tag and location choice. startUpload asks the
 * backend for one upload token per file and hands each to uploadFile. Each completion handler
 * builds a public URL, and only when both coverUploaded and videoUploaded are set does
 * onUploadSuccess turn the title bar's right button into a confirm button. Pressing it runs
 * publishVideo, which saves the record and switches that button to text mode, so the next press
 * runs cleanupAndExit. The uploading, uploadFailed and canceled flags are shared by all these
 * callbacks and decide what the toggles and the right button do.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlcommon.tool.FileUtils;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.api2.ReportClient;
import com.quaronia.tutulive.dlnet.api2.VideoClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.LiveTagResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.QiniuTokenResult;
import com.quaronia.tutulive.dlnet.entity.SaveVideoResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.fragment.BackPressFragment;
import com.quaronia.tutulive.fragment.PlayerFragment;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.login.BaseLogin;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ShareUtil;
import com.quaronia.tutulive.util.TagManager;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.SharePlatformGroup;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TagListDialog;
import com.quaronia.tutulive.widget.TitleBar;
import com.qiniu.android.utils.UrlSafeBase64;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the title bar's click listener for the back and right-hand buttons, and as the
 * BackPressListener that collects fragments which may take the back key before the exit dialog is
 * shown.
 */
public class VideoUploadActivity extends BaseFragmentActivity implements BackPressListener, TitleBar.OnBarClickListener {
    private static final String TAG = "VideoUploadActivity";

    @BindView(R.id.upload_title)
    TitleBar mTitleBar;
    @BindView(R.id.upload_cover)
    SimpleDraweeView mCover;
    @BindView(R.id.fg_container)
    FrameLayout mFgContainer;
    @BindView(R.id.save_phone)
    TextView mSaveToPhone;
    @BindView(R.id.save_location)
    TextView mLocation;
    @BindView(R.id.caption_input)
    EditText mCaptionEdit;
    @BindView(R.id.max_length)
    TextView mMaxInput;
    @BindView(R.id.video_tag)
    TextView mTag;
    @BindView(R.id.operation_process)
    ProgressBar mProgress;
    /**
     * These are the share group, its two divider lines and its label. All of them stay hidden
     * until a successful publish makes them visible together through ButterKnife.apply.
     */
    @BindViews({R.id.video_share_group, R.id.video_share_left_line, R.id.video_share_right_line, R.id.video_share_to})
    List<View> mShareViews;
    @BindView(R.id.video_share_group)
    SharePlatformGroup mPlatformGroup;

    @BindString(R.string.video_share_failed)
    String SHARE_VIDEO_FAILED;
    @BindString(R.string.video_upload_failed)
    String UPLOAD_VIDEO_FAILED;
    @BindString(R.string.choose_tag)
    String CHOOSE_TAG;
    @BindString(R.string.video_upload_warn)
    String UPLOAD_WARN;


    /**
     * True from startUpload until onUploadSuccess. While it is set, the tag, save-to-phone and
     * location taps are ignored. onUploadFailed leaves it set, so they stay blocked until a retry
     * succeeds.
     */
    private boolean uploading;
    /**
     * Set by any failed token request or upload. onImageSubClick reads it to turn the right button
     * into a retry instead of a publish.
     */
    private boolean uploadFailed;
    /**
     * Returned by the upload options' cancellation signal, so setting it stops transfers that are
     * still running. It is set on failure and on a confirmed exit, and cleared at the start of
     * every startUpload.
     */
    private boolean canceled;

    private String videoPath;
    private String coverPath;

    /**
     * There are two managers because the video and the cover are sent to different fixed storage
     * zones; see the configurations built in init.
     */
    private UploadManager videoUploader;
    private UploadManager coverUploader;

    /**
     * startUpload checks these to decide between requesting a fresh token and reusing one.
     */
    private String coverUploadToken;
    private String videoUploadToken;
    /**
     * Each holds that file's weighted share of the overall percentage, so their sum runs from 0 to
     * 100.
     */
    private int videoProgress;
    private int coverProgress;

    /**
     * Each completion handler sets its own flag. Whichever file finishes second finds both flags
     * true and calls onUploadSuccess.
     */
    private boolean videoUploaded;
    private boolean coverUploaded;

    /**
     * Built from the key returned by storage, then sent to saveShortVideo as the published cover
     * and video addresses.
     */
    private String videoUrl;
    private String coverUrl;

    private boolean saveToPhoneEnabled = true;
    private boolean locationEnabled = true;

    /**
     * Fragments register here through onBackPress. onKeyDown offers the back key to them in
     * registration order, and onMessage removes the first entry.
     */
    private List<BackPressFragment> fragments = new ArrayList<>();

    /**
     * The bundle should carry video_path_key and video_cover. readIntentExtras reads both and
     * calls getString on the extras without a null check.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, VideoUploadActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unregistered in onDestroy. Because handleRoomEvent is sticky, a share event that was
        // already posted is delivered as soon as this call registers.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);
        StatusBarHelper.setTranslucentStatusBar(this);
        // Binding must come before init, because init reads the bound views and string resources
        // right away.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Runs first so that videoPath and coverPath are set before the cover URI is built and the
        // upload starts.
        readIntentExtras();
        // Returning true consumes every touch on the progress bar.
        mProgress.setOnTouchListener((v, event) -> true);

        mLocation.setSelected(locationEnabled);
        mSaveToPhone.setSelected(saveToPhoneEnabled);

        // The location toggle is shown only when a stored address exists. Otherwise it keeps the
        // visibility set in the layout.
        String address = DLPreference.getInstance().getString(DLPreference.PrefID.PERF_LOCAL_ADDRESS);
        if (!TextUtils.isEmpty(address)) {
            mLocation.setVisibility(View.VISIBLE);
            TextViewUtil.setTextOrEmpty(mLocation, address);
        }

        // Tags load only when the cache is empty. If loading fails nothing changes, and the tag
        // view keeps its layout visibility.
        if (ListUtils.sizeOf(TagManager.getInstance().getTags()) == 0) {
            TagManager.getInstance().loadTags(false, new TagManager.TagListener() {
                @Override
                public void onLoaded(List<LiveTagResult> result) {
                    updateTagVisibility();
                }
                @Override
                public void onFailure() {

                }
            });
        } else {
            updateTagVisibility();
        }

        mTitleBar.setOnWidgetClickListener(this);

        // The two configurations differ only in zone. With a null recorder, no upload record is
        // kept for resuming.
        Configuration videoConfig = new Configuration.Builder()
                .zone(com.qiniu.android.common.FixedZone.zone0)
                .recorder(null, null)
                .build();

        Configuration coverConfig = new Configuration.Builder()
                .zone(com.qiniu.android.common.FixedZone.zone1)
                .recorder(null, null)
                .build();

        videoUploader = new UploadManager(videoConfig);
        coverUploader = new UploadManager(coverConfig);

        // The cover is loaded from a file URI built from the local cover path.
        Uri uri = new Uri.Builder().scheme("file").path(coverPath).build();
        // Opens PlayerFragment over fg_container only when the video file exists. The fragment's
        // toString is used as both its argument and its back stack name.
        mCover.setOnClickListener(v -> {
            if (TextUtils.isEmpty(videoPath)) {
                return;
            }
            if (!new File(videoPath).exists()) {
                return;
            }
            mFgContainer.setVisibility(View.VISIBLE);
            Fragment fragment = new PlayerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("video_path_key", videoPath);
            bundle.putString("fragment_back_state", fragment.toString());
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fg_container, fragment);
            transaction.addToBackStack(bundle.getString("fragment_back_state"));
            transaction.commit();
        });
        DLImageLoader.loadVideoCover(mCover, uri.toString());

        // The upload starts as soon as the screen opens, before the user has typed a caption.
        startUpload();

        mCaptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 150. For example, 12 typed characters display
                // as "12/150". No limit is enforced here.
                TextViewUtil.setTextOrEmpty(mMaxInput, String.format("%d/150", mCaptionEdit.getText().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The share group is registered only while the activity is started, paired with unregister
        // in onStop.
        mPlatformGroup.register();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlatformGroup.unregister();
    }

    /**
     * Only ever hides the tag entry when no tags exist; nothing here makes it visible again.
     */
    private void updateTagVisibility() {
        if (ListUtils.sizeOf(TagManager.getInstance().getTags()) == 0) {
            mTag.setVisibility(View.GONE);
        }
    }

    /**
     * Fires the cover request and the video request one after the other, without waiting between
     * them. Inputs stay disabled until both finish, and a missing user fails at once.
     */
    private void startUpload() {
        canceled = false;
        uploading = true;
        setInputEnabled(false);

        mProgress.setVisibility(View.VISIBLE);
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            onUploadFailed();
            return;
        }

        if (TextUtils.isEmpty(coverUploadToken)) {
            // The cover token comes from getQiniuToken as a stream that is subscribed to here. The
            // video token below uses getQiniuMediaToken, which takes the subscriber as an
            // argument.
            OtherApiClient.getInstance().getQiniuToken(userInfo.getAccessToken()).subscribe(new NetSubscriber<QiniuTokenResult>() {
                @Override
                public void handleResult(QiniuTokenResult data) {
                    uploadFile(data.getUptoken(), false);
                }

                @Override
                public void handleError(DLNetException exception, ResultCallback callback) {
                    onUploadFailed();
                }
            });
        } else if (!coverUploaded){
            uploadFile(coverUploadToken, false);
        }

        if (TextUtils.isEmpty(videoUploadToken)) {
            OtherApiClient.getInstance().getQiniuMediaToken(userInfo.getAccessToken(), new NetSubscriber<QiniuTokenResult>() {
                @Override
                public void handleResult(QiniuTokenResult data) {
                    uploadFile(data.getUptoken(), true);
                }

                @Override
                public void handleError(DLNetException exception, ResultCallback callback) {
                    onUploadFailed();
                }
            });
        } else if (!videoUploaded){
            uploadFile(videoUploadToken, true);
        }
    }

    /**
     * The local path is used to build the File to send. Passing a null key to put lets the storage
     * side choose the name, which is then read back from the response's key field.
     */
    private void uploadFile(String token, boolean video) {
        try {
            String key = video ? videoPath : coverPath;
            File file = new File(key);
            Map<String, String> map = new HashMap<>();
            // Any exception while building the request, such as a null user info, lands in the
            // outer catch and marks the upload as failed.
            map.put("x:loginid", AccountManager.getInstance().getUserInfo().getLoginId());
            // The arguments are the custom parameters, no MIME type, CRC checking off, a progress
            // handler, and a cancellation signal that reads canceled.
            UploadOptions option = new UploadOptions(map, null, false, (key1, percent) -> {
                Logger.debug(TAG, String.format("key:%s, percent:%f", key1, percent));

                // the video counts for 90% of the overall progress, the cover for 10%
                if (video) {
                    // Video is weighted 90 and the cover 10. Video at 0.5 gives
                    // (int)(0.5*100*0.9)=45, a finished cover gives 10, and the bar shows 55.
                    videoProgress = (int) (percent * 100 * 0.9);
                } else {
                    coverProgress = (int) (percent * 100 * 0.1);
                }
                mProgress.setProgress(videoProgress + coverProgress);
            } , () -> canceled) ;

            if (video) {
                videoUploader.put(file, null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        Logger.debug(TAG, String.format("key:%s, info:%s", key, info));

                        // A response that is not OK marks the whole upload as failed, which also
                        // sets canceled and so stops the other transfer.
                        if (!info.isOK()) {
                            onUploadFailed();
                            return;
                        }

                        try {
                            String fileName = response.getString("key");
                            videoUrl = "http://s1.live.example/" + fileName;
                            if (TextUtils.isEmpty(videoUrl)) {
                                onUploadFailed();
                                return;
                            }
                            videoUploaded = true;
                            // Success is reported only once both files are in place, whichever
                            // handler runs last.
                            if (coverUploaded && videoUploaded) {
                                onUploadSuccess();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, option);
            } else {
                // Same flow as the video branch, but through coverUploader and with the image host
                // prefix.
                coverUploader.put(file, null, token, (key2, info, response) -> {
                    Logger.debug(TAG, String.format("key:%s, info:%s", key2, info));

                    if (!info.isOK()) {
                        onUploadFailed();
                        return;
                    }

                    try {
                        String fileName = response.getString("key");
                        coverUrl = "http://i1.live.example/" + fileName;
                        coverUploaded = true;
                        if (coverUploaded && videoUploaded) {
                            onUploadSuccess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, option);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            onUploadFailed();
        }
    }

    /**
     * Clears the flags and re-enables the inputs. The confirm icon means the next right-button
     * press goes to publishVideo through onImageSubClick.
     */
    private void onUploadSuccess() {
        uploadFailed = false;
        setInputEnabled(true);
        uploading = false;
        mProgress.setVisibility(View.GONE);
        mTitleBar.getImgSub().setImageResource(R.drawable.icon_sure);
    }

    /**
     * The refresh icon together with uploadFailed makes the next right-button press call
     * startUpload. Setting canceled makes the cancellation signal stop any transfer that is still
     * running.
     */
    private void onUploadFailed() {
        mTitleBar.getImgSub().setImageResource(R.drawable.icon_video_refresh);
        uploadFailed = true;
        mProgress.setVisibility(View.VISIBLE);
        canceled = true;
    }

    /**
     * Covers the caption, save-to-phone and location views. The tag entry is gated by the
     * uploading flag instead.
     */
    private void setInputEnabled(boolean enabled) {
        mCaptionEdit.setEnabled(enabled);
        mSaveToPhone.setEnabled(enabled);
        mLocation.setEnabled(enabled);
        mSaveToPhone.setEnabled(enabled);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Both paths stay as given: videoPath feeds the player, the uploader, the metadata reader
        // and the cleanup, and coverPath feeds the cover image and the cover upload.
        videoPath = bundle.getString("video_path_key");
        coverPath = bundle.getString("video_cover");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration at the start of onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        videoUploader = null;
    }

    /**
     * On confirm, sets canceled to stop any transfer and deletes the preview and cover work
     * folders. The video file is deleted regardless of the save-to-phone toggle, and then the
     * activity finishes. A null negative listener just closes the dialog.
     */
    private void showExitDialog() {
        TextViewUtil.showConfirmDialog(this, UPLOAD_WARN, (dialog, which) -> {
            canceled = true;

            String tmpPath = DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.VIDEO_PRE);
            DLDirMgr.getInstance().deleteDir(tmpPath, true);
            String coverPath = DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.VIDEO_COVER);
            DLDirMgr.getInstance().deleteDir(coverPath, true);
            DLDirMgr.getInstance().deleteFile(this.videoPath);
            finish();
        }, null);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Registered fragments, such as the player, get the back key first in registration order.
        // Otherwise the key is consumed and the exit dialog opens, so back never closes the screen
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (BackPressFragment fragment : fragments) {
                if (fragment.handleBackPress()) {
                    return true;
                }
            }
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uploading without a failure means the press is ignored. A failure means retry. Anything else
     * means both files are in, so the post is published.
     */
    public void onImageSubClick() {
        if (uploading && uploadFailed != true) {
            return;
        }

        if (uploadFailed) {
            startUpload();
        } else {
            publishVideo();
        }
    }

    /**
     * Width, height and duration come from the local file's metadata, and size from the file
     * itself. All of them are sent along with the uploaded URLs.
     */
    private void publishVideo() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);

        int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        long duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        long size = FileUtils.getFileSize(new File(videoPath));

        // The progress bar is set full and stays visible while the save request runs.
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setProgress(100);

        // Sent as 1 when the location toggle is on and 0 when it is off.
        int securityType = locationEnabled ? 1 : 0;
        String tagText = mTag.getText().toString();
        // The tag view still shows the placeholder when nothing was picked, so the tag is sent as
        // empty.
        if (CHOOSE_TAG.equals(tagText)) {
            tagText = "";
        }

        VideoClient.getInstance().saveShortVideo(userInfo.getAccessToken(), 1, width, height, "mp4", size, userInfo.getLoginId(), "", mCaptionEdit.getText().toString() , duration, tagText, coverUrl, videoUrl, securityType, new NetSubscriber<SaveVideoResult>() {
            @Override
            public void handleResult(SaveVideoResult data) {
                mProgress.setVisibility(View.GONE);
                // Switching to text mode routes the next right-button press through onSubClick to
                // cleanupAndExit.
                mTitleBar.setSubType(TitleBar.SubType.TEXT);
                setInputEnabled(false);
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                if (userInfo == null) {
                    return;
                }

                // The share target is identified by the id returned from the save, and the local
                // video path is passed for sharing.
                mPlatformGroup.getBuilder().setShareType(ShareUtil.ShareType.SHARE_VIDEO)
                        .setShareFlag(false)
                        .setShareTitle(coverPath)
                        .setSharedId(data.getShortid())
                        .setSharedPath(videoPath)
                        .setFacebookVisible(true)
                        .setTwitterVisible(true)
                        .setInstagramVisible(true).showWhatsApp(true)
                        .showMessenger(false)
                        .setLineVisible(true).
                        showCopyLink(true)
                        .build();
                ButterKnife.apply(mShareViews, ViewUtils.VISIBILITY_SETTER, View.VISIBLE);

                ToastUtil.show(R.string.published_successfully, true);
            }

            @Override
            public void handleError(DLNetException exception, ResultCallback callback) {
                // On error the right button keeps its confirm icon, so pressing it again repeats
                // the publish. The progress bar is hidden after 5 seconds on the main thread.
                ToastUtil.show(SHARE_VIDEO_FAILED, true);
                Observable.timer(5000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(aLong -> mProgress.setVisibility(View.GONE));
            }
        });
    }

    /**
     * Deletes the preview and cover work folders. When save-to-phone is on, it asks the media
     * scanner to index the kept video so it shows up in the gallery; otherwise the video is
     * deleted. Then it opens MainActivity and finishes.
     */
    public void cleanupAndExit() {
        String tmpPath = DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.VIDEO_PRE);
        DLDirMgr.getInstance().deleteDir(tmpPath, true);
        String coverPath = DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.VIDEO_COVER);
        DLDirMgr.getInstance().deleteDir(coverPath, true);
        if (!saveToPhoneEnabled) {
            DLDirMgr.getInstance().deleteFile(this.videoPath);
        } else {
            //刷新相册
            try {
                File file = new File(this.videoPath);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        MainActivity.start(this, null);
        finish();
    }

    /**
     * Ignored while uploading or when fewer than two tags exist. The picked tag is shown as the
     * view's text, and publishVideo reads it back from there.
     */
    @OnClick(R.id.video_tag)
    public void selectTag() {
        if (uploading) {
            return;
        }

        if (ListUtils.sizeOf(TagManager.getInstance().getTags()) < 2) {
            return;
        }
        TagListDialog dialog = TagListDialog.create(VideoUploadActivity.this, result -> {
            mTag.setSelected(true);
            TextViewUtil.setTextOrEmpty(mTag, result.getContent());
        });
        dialog.show();
    }

    /**
     * Toggling only flips the flag and the selected state. cleanupAndExit applies it when deciding
     * whether to keep the video.
     */
    @OnClick(R.id.save_phone)
    public void saveToPhone() {
        if (uploading) {
            return;
        }
        saveToPhoneEnabled = !saveToPhoneEnabled;
        mSaveToPhone.setSelected(saveToPhoneEnabled);
    }

    /**
     * The flag becomes the securityType sent by publishVideo.
     */
    @OnClick(R.id.save_location)
    public void reportLocation() {
        if (uploading) {
            return;
        }
        locationEnabled = !locationEnabled;
        mLocation.setSelected(locationEnabled);
    }

    /**
     * Adds each fragment only once, so repeated calls do not make it handle the back key twice.
     */
    @Override
    public void onBackPress(BackPressFragment fragment) {
        if (fragments != null && !fragments.contains(fragment)) {
            fragments.add(fragment);
        }
    }

    /**
     * Removes the first registered fragment, leaves fullscreen and pops the player off the back
     * stack.
     */
    @Override
    public void onMessage(String message) {
        fragments.remove(0);
        ViewUtils.exitFullscreen(this);
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackClick() {
        showExitDialog();
    }

    @Override
    public void onSubClick() {
        // The image mode means upload or publish through onImageSubClick. The text mode appears
        // only after a successful publish and leads to cleanup and exit.
        switch (mTitleBar.getSubType()) {
            case IMG:
                onImageSubClick();
                break;
            case TEXT:
                cleanupAndExit();
                break;
        }
    }

    /**
     * Handles both share success names the same way. Each success shows a toast and reports the
     * share against the shared id from mPlatformGroup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleRoomEvent(RoomEvent event) {
        switch (event.getName()) {
            case "room_share_rec_success":
            case "room_share_success":
                String platform = (String) event.getData();
                UserInfo user = AccountManager.getInstance().getUserInfo();
                if (user == null || platform == null) {
                    return;
                }

                // Only Twitter and Instagram events are removed from the sticky store. Others stay
                // sticky and are delivered again on a later registration.
                if (platform.equals(BaseLogin.Platform.TWITTER.name())
                        || platform.equals(BaseLogin.Platform.INSTAGRAM.name())) {
                    EventBus.getDefault().removeStickyEvent(event);
                }

                ToastUtil.show(TextViewUtil.getStringWithArg(R.string.share_success, platform), true);
                ReportClient.getInstance().reportVideo(user.getAccessToken(), user.getLoginId(), 5, mPlatformGroup.getSharedId(), platform, new NetSubscriber<NetResult>() {
                    @Override
                    public void handleResult(NetResult data) {
                        Logger.debug(TAG, "report success");
                    }

                    @Override
                    public void handleError(DLNetException exception, ResultCallback callback) {
                        Logger.debug(TAG, "report failed");
                    }
                });
                break;
        }
    }

    /**
     * Passes results on so the share group can complete platform sign-in or share flows it
     * started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPlatformGroup != null) {
            mPlatformGroup.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a key from the given key, the separator "_._" and the file's reversed absolute path.
     * For "abc" and "/a/b.mp4" it gives "abc_._4pm.b/a/".
     */
    private KeyGenerator keyGenerator = new KeyGenerator() {

        @Override
        public String gen(String s, File file) {
            String key = s + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();

            Logger.debug(TAG, "key path:" + key);

            // Looks beside the file for a record named by the URL-safe Base64 of the key, and logs
            // each of its lines when it exists. A missing file is only logged.
            File recordFile = new File(file.getParent(), UrlSafeBase64.encodeToString(key));
            // read local file, and print it out to logcat if exists
            try {
                BufferedReader reader = new BufferedReader(new FileReader(recordFile));
                int count = 1;
                try {
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }

                        Logger.debug(TAG, "line " + count + ": " + line);
                        count++;
                    }
                } catch (IOException e) {
                    Logger.error(TAG, e.getMessage());
                } finally {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                Logger.error(TAG, e.getMessage());
            }
            Logger.debug(TAG, "key gen:" + key);
            return key;
        }
    };
}
