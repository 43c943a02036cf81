/*
 * Hosts the video editing screen: the clip named in the launch extras loops in mGlContainer while
 * a five-tab toolbar switches between filter, music, text, image-sticker and cover editors. Each
 * show*Tab method sets its own tab flag, hides or detaches the other editors and creates its own
 * editor the first time. The cover tab releases the player and shows mCoverContainer instead, and
 * restoreGlContainer rebuilds the player on the way back. Stickers are added to both containers,
 * tracked in three lists and share one touch listener. The title bar's sub button runs
 * exportVideo, which builds a FilterGroup, encodes in an AsyncTask, saves a cover and opens
 * VideoUploadActivity on success.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.util.BitmapUtil;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.video.BasePlayer;
import com.quaronia.tutulive.video.FilterController;
import com.quaronia.tutulive.video.Rotation;
import com.quaronia.tutulive.video.VideoControl;
import com.quaronia.tutulive.video.VideoDecodeEncoder;
import com.quaronia.tutulive.video.VideoPlayer;
import com.quaronia.tutulive.video.filter.BaseGlFilter;
import com.quaronia.tutulive.video.filter.DrawBitmapFilter;
import com.quaronia.tutulive.video.filter.FilterGroup;
import com.quaronia.tutulive.video.filter.FlatOESFilter;
import com.quaronia.tutulive.view.StickerTouchListener;
import com.quaronia.tutulive.view.StickerView;
import com.quaronia.tutulive.view.StickerView.StickerType;
import com.quaronia.tutulive.view.VideoEditCoverView;
import com.quaronia.tutulive.view.VideoEditCoverView.CoverActionListener;
import com.quaronia.tutulive.view.VideoEditFaceView;
import com.quaronia.tutulive.view.VideoEditFilterView;
import com.quaronia.tutulive.view.VideoEditMusicView;
import com.quaronia.tutulive.view.VideoEditTextView;
import com.quaronia.tutulive.widget.LoadingDialog;
import com.quaronia.tutulive.widget.StickerInputDialog;
import com.quaronia.tutulive.widget.TitleBar;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as tab, player and title bar listener; the player callbacks it has no use for
 * are left empty at the end of the class.
 */
public class VideoPostProcessActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, VideoPlayer.VideoPlayerListener, TitleBar.OnBarClickListener {

  /**
   * Extras are copied only when non-null, yet readIntentExtras reads video_path_key,
   * video_width_key and video_height_key from them, so callers pass a bundle holding those keys.
   */
  public static void start(Context context, Bundle extras) {
    Intent intent = new Intent(context, VideoPostProcessActivity.class);
    if (null != extras) {
      intent.putExtras(extras);
    }
    context.startActivity(intent);
  }

  @BindView(R.id.edit_function_container) RelativeLayout mEditContainer;
  @BindView(R.id.gl_container) FrameLayout mGlContainer;
  @BindView(R.id.cover_container) FrameLayout mCoverContainer;
  @BindView(R.id.edit_toolbar) TabLayout mToolBar;
  @BindView(R.id.edit_title) TitleBar mTitleBar;
  @BindView(R.id.cover_image) ImageView mCoverImage;
  @BindView(R.id.video_loading) ProgressBar mLoading;

  /**
   * Each show*Tab method that gets past its guard sets its own flag and clears the other four, so
   * at most one is true and selecting the open tab again returns early.
   */
  private boolean filterTabActive = false;
  private boolean musicTabActive = false;
  private boolean textTabActive = false;
  private boolean stickerTabActive = false;
  private boolean coverTabActive = false;
  /**
   * -1 means no music chosen; 0 keeps the clip's own sound in the preview; any other value is used
   * as a raw resource id by MediaPlayer.create and setResourceId.
   */
  private int musicIndex = -1;
  /**
   * Stickers in export order: the touch listener moves a touched sticker to the end of its list,
   * and a deleted sticker is removed from all three.
   */
  private List<StickerView> faceStickers = new ArrayList<>();
  private List<StickerView> textStickers = new ArrayList<>();
  private List<StickerView> coverStickers = new ArrayList<>();

  private VideoPlayer videoPlayer;
  private MediaPlayer musicPlayer;
  private String videoPath;
  private String outputPath;
  private String coverPath;
  private long videoDuration;
  /**
   * processing is written by the encoder callback and becomes the AsyncTask result; exporting
   * blocks a second export while one runs and is cleared in onPostExecute.
   */
  private boolean processing = false;
  private boolean exporting = false;
  /**
   * Set only when the cover tab pauses the music, so the next tab other than music restarts it
   * from the beginning; every tab clears it.
   */
  private boolean resumeMusicOnTab = false;
  private int videoWidth;
  private int videoHeight;

  // tabs
  private VideoEditTextView textEditView;
  /**
   * Editors are created lazily by their tabs and afterwards only hidden, detached or shown again,
   * so their selections survive tab switches.
   */
  private VideoEditFaceView faceEditView;
  private VideoEditFilterView filterEditView;
  private VideoEditCoverView coverEditView;
  private VideoEditMusicView musicEditView;


  private StickerView selectedSticker;
  private StickerInputDialog stickerInputDialog;
  private StickerTouchListener stickerTouchListener;
  private FilterController filterController;
  private FilterGroup filterGroup;
  private BaseGlFilter selectedFilter;
  private LoadingDialog loadingDialog;
  private VideoDecodeEncoder videoProcessor;
  /**
   * Screen position of the first child of a container, shared by reference with
   * stickerTouchListener and updated in place on each layout.
   */
  private PointF screenLocation;

  @BindString(R.string.video_upload_warn) String BACK_WARN;
  @BindString(R.string.processing) String PROCESSING;
  @BindString(R.string.video_edit_failed) String VIDEO_EDIT_FAILED;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_post_process);
    // Views must be bound before initViews reads mLoading, mTitleBar and the containers.
    ButterKnife.bind(this);
    ViewUtils.enterFullscreen(this);
    initViews();
  }

  @Override protected void onPause() {
    super.onPause();
    if (null != videoPlayer) {
      videoPlayer.pause();
    }

    if (null != musicPlayer) {
      musicPlayer.pause();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (null != videoPlayer) {
      videoPlayer.resume();
    }

    if (null != musicPlayer) {
      musicPlayer.start();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (null != videoPlayer) {
      videoPlayer.release();
    }

    if (null != filterGroup) {
      filterGroup.destroy();
    }

    if (null != musicPlayer) {
      musicPlayer.release();
    }

    if (null != filterController) {
      filterController.release();
    }

    if (null != videoProcessor) {
      videoProcessor.cancel();
    }

    // Besides releasing players and filters, a running export is cancelled and the layout
    // listeners are detached so they no longer reach into this activity.
    mGlContainer.removeOnLayoutChangeListener(glLayoutListener);
    mCoverContainer.removeOnLayoutChangeListener(coverLayoutListener);
  }

  private void initViews() {
    // Extras are read first because loadVideoInfo and initPlayer both depend on videoPath and the
    // size fields.
    readIntentExtras();

    mLoading.setVisibility(View.VISIBLE);
    // Video loading and player creation wait one second on the main thread while the spinner
    // shows; the spinner is hidden only after both have run.
    Observable.timer(1000L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(obj -> {
          loadVideoInfo();
          initPlayer();
          mLoading.setVisibility(View.GONE);
        }, err -> {
        });

    // The filter tab opens first; the layout listeners keep the sticker touch origin in step with
    // wherever the containers are laid out.
    showFilterTab();
    mTitleBar.setOnWidgetClickListener(this);
    mToolBar.addOnTabSelectedListener(this);
    mGlContainer.addOnLayoutChangeListener(glLayoutListener);
    mCoverContainer.addOnLayoutChangeListener(coverLayoutListener);
  }

  private View.OnLayoutChangeListener glLayoutListener = new View.OnLayoutChangeListener() {
    @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      // Nothing to measure until the player or cover image has been added as the first child.
      if (mGlContainer.getChildCount() == 0) return;
      setupStickerTouch(mGlContainer.getChildAt(0));
    }
  };

  private View.OnLayoutChangeListener coverLayoutListener = new View.OnLayoutChangeListener() {
    @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      if (mCoverContainer.getChildCount() == 0) return;
      setupStickerTouch(mCoverContainer.getChildAt(0));
    }
  };

  /**
   * Reads the view's on-screen corner into screenLocation, then either builds the single touch
   * listener and installs it on both containers, or only hands the existing listener the updated
   * origin.
   */
  private void setupStickerTouch(View view) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    if (null == screenLocation) {
      screenLocation = new PointF(location[0], location[1]);
    }
    screenLocation.set(location[0], location[1]);
    if (null == stickerTouchListener) {
      stickerTouchListener = new StickerTouchListener(screenLocation) {
        // Moving the touched sticker to the end of whichever list holds it makes exportVideo,
        // which walks each list in order, add that sticker's filter after the others from the same
        // list.
        @Override protected void onStickerTouched(StickerView sticker) {
          selectedSticker = sticker;
          if (textStickers.indexOf(sticker) != -1) {
            textStickers.remove(sticker);
            textStickers.add(sticker);
          }
          if (faceStickers.indexOf(sticker) != -1) {
            faceStickers.remove(sticker);
            faceStickers.add(sticker);
          }
          if (coverStickers.indexOf(sticker) != -1) {
            coverStickers.remove(sticker);
            coverStickers.add(sticker);
          }
        }

        @Override protected void onStickerClicked(StickerView sticker) {
          selectedSticker = sticker;
          // Image stickers carry no text, so a click only closes any open input dialog; text
          // stickers open it prefilled with their current content.
          if (sticker.getStickerType() == StickerType.IMAGE) {
            dismissStickerInput();
          } else {
            showStickerInput(selectedSticker.getTextContent());
          }
        }

        // Removing from all three lists is harmless where the sticker is absent, and keeps a
        // deleted sticker out of export and reselection.
        @Override protected void onStickerDeleted(StickerView sticker) {
          textStickers.remove(sticker);
          faceStickers.remove(sticker);
          coverStickers.remove(sticker);
        }
      };
      mGlContainer.setOnTouchListener(stickerTouchListener);
      mCoverContainer.setOnTouchListener(stickerTouchListener);
    } else {
      stickerTouchListener.setOriginPoint(screenLocation);
    }
  }

  /**
   * Called again whenever the player has been released: by restoreGlContainer after the cover tab
   * and by onRestart after onStop; a new FilterController is made on each call.
   */
  private void initPlayer() {
    videoPlayer = new VideoPlayer(this, mGlContainer);
    videoPlayer.setUseCustomRenderer(true);
    videoPlayer.setLooping(true);
    videoPlayer.setListener(this);
    filterController = new FilterController(this);
    videoPlayer.setListener(filterController);
    videoPlayer.setVideoSize(videoWidth, videoHeight);
    videoPlayer.setDataSource(videoPath);
  }

  /**
   * getExtras returns null when the intent carries no extras; the keys must match those the caller
   * put in the bundle.
   */
  private void readIntentExtras() {
    Bundle extras = getIntent().getExtras();
    videoPath = extras.getString("video_path_key");
    videoWidth = extras.getInt("video_width_key");
    videoHeight = extras.getInt("video_height_key");
  }

  /**
   * A missing file throws here, and Integer.valueOf or Long.valueOf throw when a metadata value is
   * absent or not numeric; every failure lands in the catch, which logs and closes the screen.
   */
  private void loadVideoInfo() {
    try {
      File file = new File(videoPath);
      if (!file.exists()) {
        throw new Exception("Bad File");
      }

      if (0 != videoWidth || 0 != videoHeight) {
        videoWidth = Integer.valueOf(ViewUtils.getVideoMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoHeight = Integer.valueOf(ViewUtils.getVideoMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
      }

      // MediaMetadataRetriever reports duration in milliseconds; the value is later handed to the
      // cover editor.
      videoDuration = Long.valueOf(ViewUtils.getVideoMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_DURATION));
    } catch (Exception e) {
      Logger.error("VideoPostProcessActivity", e.getMessage());
      finish();
    }
  }

  @Override public void onPrepared() {
    videoPlayer.play();
  }

  /**
   * On completion the video rewinds and plays again, and a chosen track (musicIndex not -1)
   * restarts from zero so music and video begin together each loop.
   */
  @Override public void onCompletion() {
    Logger.debug("VideoPostProcessActivity", "onComplete");
    videoPlayer.seekTo(0);
    videoPlayer.play();
    if (null != musicPlayer && musicIndex != -1) {
      musicPlayer.seekTo(0);
      musicPlayer.start();
    }
  }

  /**
   * restoreGlContainer runs before the editors are touched so the player exists again if the cover
   * tab had released it.
   */
  public void showFilterTab() {
    if (filterTabActive) {
      return;
    }
    mTitleBar.setTitle(getString(R.string.filter));
    // Restarts music only when the cover tab paused it; resumeMusicOnTab is cleared either way.
    if (null != musicPlayer && !musicPlayer.isPlaying() && resumeMusicOnTab) {
      musicPlayer.seekTo(0);
      musicPlayer.start();
    }
    resumeMusicOnTab = false;
    filterTabActive = true;
    coverTabActive = false;
    stickerTabActive = false;
    textTabActive = false;
    musicTabActive = false;
    restoreGlContainer();
    if (null != musicEditView) {
      musicEditView.hide();
    }

    if (null != textEditView) {
      textEditView.detach();
    }

    if (null != faceEditView) {
      faceEditView.hide();
    }

    if (null != coverEditView) {
      coverEditView.hideCover();
    }

    // resetStickerStates is tied to faceEditView existing, so it runs only once the sticker tab
    // has been opened.
    if (null != faceEditView) {
      resetStickerStates();
    }

    if (null == filterEditView) {
      filterEditView = new VideoEditFilterView(this, mEditContainer);
      // Only one colour filter is applied at a time: the previous one is removed from the
      // controller before the new one is added, and a null choice just clears it.
      filterEditView.setOnFilterSelectedListener(filter -> {
        if (null != selectedFilter) {
          filterController.removeFilter(selectedFilter);
        }
        if (null == filter) {
          selectedFilter = null;
        } else {
          filterController.addFilter(filter);
          selectedFilter = filter;
        }
      });
      // Applies the view's current selection again right after the listener is attached.
      filterEditView.setSelectedIndex(filterEditView.getSelectedIndex());
    } else {
      filterEditView.show();
    }
  }

  public void showMusicTab() {
    if (musicTabActive) {
      return;
    }
    mTitleBar.setTitle(getString(R.string.music));
    // Unlike the other tabs, music starts here without a seek and regardless of resumeMusicOnTab.
    if (null != musicPlayer && !musicPlayer.isPlaying()) {
      musicPlayer.start();
    }
    resumeMusicOnTab = false;
    musicTabActive = true;
    coverTabActive = false;
    stickerTabActive = false;
    textTabActive = false;
    filterTabActive = false;
    restoreGlContainer();

    if (null != filterEditView) {
      filterEditView.hide();
    }

    if (null != textEditView) {
      textEditView.detach();
    }

    if (null != faceEditView) {
      faceEditView.hide();
    }

    if (null != coverEditView) {
      coverEditView.hideCover();
    }

    if (null != faceEditView) {
      resetStickerStates();
    }

    if (null == musicEditView) {
      musicEditView = new VideoEditMusicView(this, mEditContainer);
      // Picking a track stops and resets the current player and rewinds the video. Index 0 gives
      // the video its own sound at 0.7 volume; any other index mutes the video and plays that
      // resource.
      musicEditView.setOnMusicSelectedListener(index -> {
        if (null != musicPlayer) {
          musicPlayer.stop();
          musicPlayer.reset();
        }
        musicIndex = index;
        videoPlayer.seekTo(0);
        if (index == 0) {
          videoPlayer.setVolume(0.7f, 0.7f);
        } else {
          videoPlayer.setVolume(0, 0);
          playMusic(index);
        }
      });
      musicEditView.setSelectedIndex(musicEditView.getSelectedIndex());
    } else {
      musicEditView.show();
    }
  }

  private void playMusic(int index) {
    try {
      if (null == musicPlayer) {
        musicPlayer = MediaPlayer.create(this, index);
        musicPlayer.setLooping(true);
        musicPlayer.setOnPreparedListener(mp -> {
          musicPlayer.start();
        });
      } else {
        Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/" + index);
        musicPlayer.setDataSource(this, uri);
        musicPlayer.prepareAsync();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    musicPlayer.setVolume(0.7f, 0.7f);
  }

  public void showTextTab() {
    if (textTabActive) {
      return;
    }
    mTitleBar.setTitle(getString(R.string.text));
    if (null != musicPlayer && !musicPlayer.isPlaying() && resumeMusicOnTab) {
      musicPlayer.seekTo(0);
      musicPlayer.start();
    }
    resumeMusicOnTab = false;
    textTabActive = true;
    coverTabActive = false;
    stickerTabActive = false;
    musicTabActive = false;
    filterTabActive = false;
    restoreGlContainer();

    if (null != filterEditView) {
      filterEditView.hide();
    }

    if (null != musicEditView) {
      musicEditView.hide();
    }

    if (null != faceEditView) {
      faceEditView.hide();
    }

    if (null != coverEditView) {
      coverEditView.hideCover();
    }

    if (null != faceEditView) {
      resetStickerStates();
    }

    if (null == textEditView) {
      textEditView = new VideoEditTextView(this, mEditContainer);
      // Edits the topmost selected sticker in mGlContainer if any, otherwise adds a new one sized
      // to the player view, centered, and records it in textStickers.
      textEditView.setListener((textColor, fontColor, selectedFont, fontType, shadowColor, bgColor, textStyleIndex, fontSize, fontPadding, bubbleType, stickerType) -> {
        StickerView newTextView = null;
        // Scans from the last child down so the most recently added selected sticker is the one
        // edited.
        for (int i = mGlContainer.getChildCount() - 1; i >= 0; i--) {
          if (mGlContainer.getChildAt(i) instanceof StickerView && ((StickerView)mGlContainer.getChildAt(i)).isStickerSelected()) {
            newTextView = (StickerView)mGlContainer.getChildAt(i);
            break;
          }
        }
        if (null == newTextView) {
          newTextView = new StickerView(this);
          LayoutParams params = new LayoutParams(videoPlayer.getViewWidth(), videoPlayer.getViewHeight());
          params.gravity = Gravity.CENTER;
          mGlContainer.addView(newTextView, params);
          textStickers.add(newTextView);
        }

        // stickerType 1, 2 and 3 map to normal, auto and bubble text; any other value keeps
        // NORMAL_TEXT.
        StickerType bubbleCircle = StickerType.NORMAL_TEXT;
        switch (stickerType) {
          case 1:
            bubbleCircle = StickerType.NORMAL_TEXT;
            break;
          case 2:
            bubbleCircle = StickerType.AUTO_TEXT;
            break;
          case 3:
            bubbleCircle = StickerType.BUBBLE_TEXT;
            break;
        }
        newTextView.configure(bubbleCircle, selectedFont, fontType, shadowColor, bgColor, textColor, fontColor, textStyleIndex, fontSize, fontPadding, bubbleType);
      });
    } else {
      textEditView.attach();
    }
  }

  /**
   * Calls select on every face and text sticker; showCoverTab does the same for cover stickers on
   * return visits.
   */
  private void resetStickerStates() {
    for (StickerView stickerView : faceStickers) {

      stickerView.select();
    }

    for (StickerView stickerView : textStickers) {
      stickerView.select();
    }
  }

  public void showStickerTab() {
    if (stickerTabActive) {
      return;
    }
    mTitleBar.setTitle(getString(R.string.stickers));
    if (null != musicPlayer && !musicPlayer.isPlaying() && resumeMusicOnTab) {
      musicPlayer.seekTo(0);
      musicPlayer.start();
    }
    resumeMusicOnTab = false;
    stickerTabActive = true;
    textTabActive = false;
    coverTabActive = false;
    musicTabActive = false;
    filterTabActive = false;
    restoreGlContainer();
    if (null != filterEditView) {
      filterEditView.hide();
    }

    if (null != musicEditView) {
      musicEditView.hide();
    }

    if (null != textEditView) {
      textEditView.detach();
    }

    if (null != coverEditView) {
      coverEditView.hideCover();
    }

    if (null == faceEditView) {
      faceEditView = new VideoEditFaceView(this, mEditContainer);
      faceEditView.setOnStickerSelectedListener(stickerResId -> {
        StickerView sticker = null;
        for (int i = mGlContainer.getChildCount() - 1; i >= 0; i--) {
          if (mGlContainer.getChildAt(i) instanceof StickerView && ((StickerView)mGlContainer.getChildAt(i)).isStickerSelected()) {
            sticker = (StickerView)mGlContainer.getChildAt(i);
            break;
          }
        }

        if (null == sticker) {
          sticker = new StickerView(this);
          LayoutParams params = new LayoutParams(videoPlayer.getViewWidth(), videoPlayer.getViewHeight());
          params.gravity = Gravity.CENTER;
          mGlContainer.addView(sticker, params);
          faceStickers.add(sticker);
        }
        // Image stickers carry only the resource id; the style arguments are passed as zero.
        sticker.configure(StickerType.IMAGE, 0, 0, 0, 0, 0, stickerResId, 0, 0, 0, 0);
      });
    } else {
      faceEditView.show();
      resetStickerStates();
    }
  }

  /**
   * Reached only through the tab listener. An empty video path shows a toast and returns before
   * any tab flag changes.
   */
  private void showCoverTab() {
    if (coverTabActive) {
      return;
    }
    mTitleBar.setTitle(getString(R.string.cover));
    if (TextUtils.isEmpty(videoPath)) {
      ToastUtil.show(R.string.wrong_video_file, true);
      return;
    }

    if (null != musicPlayer && musicPlayer.isPlaying()) {
      musicPlayer.pause();
    }
    // Pausing the music and setting resumeMusicOnTab lets the next tab restart it; the video
    // player is paused and released because the cover container replaces the GL view.
    resumeMusicOnTab = true;
    coverTabActive = true;
    stickerTabActive = false;
    textTabActive = false;
    musicTabActive = false;
    filterTabActive = false;

    if (null != videoPlayer) {
      videoPlayer.pausePlayerOnly();
      videoPlayer.release();
    }

    // The released player object is kept and still asked for its view size here and below.
    prepareCoverContainer();

    if (null != filterEditView) {
      filterEditView.hide();
    }

    if (null != musicEditView) {
      musicEditView.hide();
    }

    if (null != textEditView) {
      textEditView.detach();
    }

    if (null != faceEditView) {
      faceEditView.hide();
    }

    if (null == coverEditView) {
      coverEditView = new VideoEditCoverView(this, mEditContainer);
      coverEditView.setListener(new CoverActionListener() {
        @Override public void onBitmapSelected(Bitmap bitmap) {
          mCoverImage.setImageBitmap(bitmap);
        }

        @Override
        public void onTextStyleSelected(int textColor, int fontColor, int selectedFont, int fontType, int shadowColor, int bgColor, int textStyleIndex, int fontSize, int fontPadding, int bubbleType, int stickerType) {
          // Same lookup as the text tab, but in mCoverContainer, and new stickers are recorded in
          // coverStickers.
          StickerView newTextView = null;
          for (int i = mCoverContainer.getChildCount() - 1; i >= 0; i--) {
            if (mCoverContainer.getChildAt(i) instanceof StickerView && ((StickerView)mCoverContainer.getChildAt(i)).isStickerSelected()) {
              newTextView = (StickerView)mCoverContainer.getChildAt(i);
              break;
            }
          }
          if (null == newTextView) {
            newTextView = new StickerView(VideoPostProcessActivity.this);
            LayoutParams params = new LayoutParams(videoPlayer.getViewWidth(), videoPlayer.getViewHeight());
            params.gravity = Gravity.CENTER;
            mCoverContainer.addView(newTextView, params);
            coverStickers.add(newTextView);
          }
          StickerType bubbleCircle = StickerType.NORMAL_TEXT;
          switch (stickerType) {
            case 1:
              bubbleCircle = StickerType.NORMAL_TEXT;
              break;
            case 2:
              bubbleCircle = StickerType.AUTO_TEXT;
              break;
            case 3:
              bubbleCircle = StickerType.BUBBLE_TEXT;
              break;
          }
          newTextView.configure(bubbleCircle, selectedFont, fontType, shadowColor, bgColor, textColor, fontColor, textStyleIndex, fontSize, fontPadding, bubbleType);
        }

        @Override public void onItemSelected(int resId) {
          StickerView sticker = null;
          for (int i = mCoverContainer.getChildCount() - 1; i >= 0; i--) {
            if (mCoverContainer.getChildAt(i) instanceof StickerView && ((StickerView)mCoverContainer.getChildAt(i)).isStickerSelected()) {
              sticker = (StickerView)mCoverContainer.getChildAt(i);
              break;
            }
          }

          if (null == sticker) {
            sticker = new StickerView(VideoPostProcessActivity.this);
            LayoutParams params = new LayoutParams(videoPlayer.getViewWidth(), videoPlayer.getViewHeight());
            params.gravity = Gravity.CENTER;
            mCoverContainer.addView(sticker, params);
            coverStickers.add(sticker);
          }
          sticker.configure(StickerType.IMAGE, 0, 0, 0, 0, 0, resId, 0, 0, 0, 0);
        }
      });
      // videoDuration stays 0 until loadVideoInfo has set it, so it is read here when still
      // missing.
      if (0 == videoDuration) {
        videoDuration = Long.parseLong(ViewUtils.getVideoMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_DURATION));
      }
      // Thumbnails are requested at half the player view's width and height.
      coverEditView.setupCovers(this, videoPath, videoDuration, videoPlayer.getViewWidth() / 2, videoPlayer.getViewHeight() / 2);
    } else {
      coverEditView.showCover();
      // On return visits cover stickers are selected again, as resetStickerStates does for the
      // other two lists.
      for (StickerView textView : coverStickers) {
        textView.select();
      }
    }
  }

  /**
   * Only acts when leaving the cover tab: swaps the containers back, recreates the player released
   * in showCoverTab and closes the text input.
   */
  private void restoreGlContainer() {
    if (mCoverContainer.getVisibility() == View.VISIBLE) {
      mCoverContainer.setVisibility(View.GONE);
      mGlContainer.setVisibility(View.VISIBLE);
      initPlayer();
      dismissStickerInput();
    }
  }

  /**
   * Sizes the cover container and its image to the player's on-screen view so cover stickers are
   * placed in the same frame as the video.
   */
  private void prepareCoverContainer() {
    mGlContainer.setVisibility(View.GONE);
    mCoverContainer.getLayoutParams().width =
        mCoverImage.getLayoutParams().width = videoPlayer.getViewWidth();
    mCoverContainer.getLayoutParams().height =
        mCoverImage.getLayoutParams().height = videoPlayer.getViewHeight();
    mCoverContainer.setVisibility(View.VISIBLE);
  }

  /**
   * The hardware back key goes through the same confirmation as the title bar's back button.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackClick();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  // video process methods
  private void exportVideo() {
    // Filters go into the group in this order: the OES texture filter, the chosen colour filter,
    // one bitmap filter per face sticker, then one per text sticker, each sticker first written to
    // a PNG and placed by its rotation, scale and translation percents. Encoding starts before the
    // cover is saved and the loading dialog is shown.
    if (exporting) {
      return;
    }

    exporting = true;
    // For videoPath /x/y/clip.mp4 the output becomes the VIDEO directory plus /clip.mp4, and below
    // the cover becomes the VIDEO_COVER directory plus /clip.png.
    String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
    outputPath = DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.VIDEO) + "/" + fileName;

    filterGroup = new FilterGroup();
    FlatOESFilter textureFilter = new FlatOESFilter(this, Rotation.NORMAL, false, false);
    filterGroup.addFilter(textureFilter);
    if (null != selectedFilter) {
      filterGroup.addFilter(selectedFilter.createFilter(this));
    }

    // add face filters
    int count = 0;
    if (faceStickers.size() > 0) {
      for (StickerView stickerView : faceStickers) {
        // count is pre-incremented, so files are numbered from 1: face_sticker_1.png,
        // face_sticker_2.png; text stickers restart at text_sticker_1.png.
        String tmpFileName = String.format("face_sticker_%d.png", ++count);
        String tmpFilePath = DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.VIDEO_PRE) + "/" + tmpFileName;
        stickerView.commitEdit(tmpFilePath);
        DrawBitmapFilter stickerFilter = new DrawBitmapFilter(this);
        stickerFilter.setImagePath(tmpFilePath);
        stickerFilter.setRotation(stickerView.getRotateDegree());
        stickerFilter.setScale(stickerView.getScaleXPercent(), stickerView.getScaleYPercent());
        stickerFilter.setTranslation(stickerView.getTranslateXPercent(), stickerView.getTranslateYPercent());
        filterGroup.addFilter(stickerFilter);
      }
    }

    // add text filters
    if (textStickers.size() > 0) {
      count = 0;
      for (StickerView textView : textStickers) {
        String tmpFileName = String.format("text_sticker_%d.png", ++count);
        String tmpFilePath = DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.VIDEO_PRE) + "/" + tmpFileName;
        textView.commitEdit(tmpFilePath);
        DrawBitmapFilter textFilter = new DrawBitmapFilter(this);
        textFilter.setImagePath(tmpFilePath);
        textFilter.setRotation(textView.getRotateDegree());
        textFilter.setScale(textView.getScaleXPercent(), textView.getScaleYPercent());
        textFilter.setTranslation(textView.getTranslateXPercent(), textView.getTranslateYPercent());
        filterGroup.addFilter(textFilter);
      }
    }
    processVideo(outputPath);

    // Cover stickers are deselected before mCoverContainer is drawn into the cover bitmap.
    for (StickerView stickerView : coverStickers) {
      stickerView.updateSelection(false);
    }
    String coverName = fileName.substring(0, fileName.lastIndexOf(".")) + ".png";
    coverPath = DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.VIDEO_COVER) + "/" + coverName;
    // If the cover tab was never opened the cover is the frame at time 0 at the video's own size;
    // otherwise it is a snapshot of the cover container with its image and stickers.
    if (null == coverEditView) {
      try {
        int width = Integer.valueOf(ViewUtils.getVideoMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.valueOf(ViewUtils.getVideoMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        ViewUtils.saveVideoFrame(videoPath, coverPath, 0L, width, height);
      } catch (Exception e) {
        Logger.error("VideoPostProcessActivity", e.getMessage());
      }
    } else {
      Bitmap bitmap = BitmapUtil.createBitmapFromView(mCoverContainer);
      BitmapUtil.saveBitmap(bitmap, coverPath);
    }

    loadingDialog = new LoadingDialog(this, R.style.album_category_dialog_style);
    loadingDialog.setContentText(PROCESSING);
    loadingDialog.setCancelable(true);
    // Cancelling the dialog cancels the encoder that doInBackground created.
    loadingDialog.setCancelListener(() -> {
      if (null != videoProcessor) {
        videoProcessor.cancel();
      }
    });
    loadingDialog.show();
  }

  /**
   * One dialog is reused; its callback writes to whichever sticker is selected when the text is
   * confirmed.
   */
  private void showStickerInput(String initialText) {
    if (null == stickerInputDialog) {
      stickerInputDialog = StickerInputDialog.create(this, text -> {
        if (null != selectedSticker) {
          selectedSticker.setText(text);
        }
      });
    }
    stickerInputDialog.setText(initialText);
    stickerInputDialog.show();
  }

  private void dismissStickerInput() {
    if (null != stickerInputDialog && stickerInputDialog.isShowing()) {
      stickerInputDialog.dismiss();
    }
  }


  /**
   * Both players are released and nulled here so onRestart can rebuild them; onPause and onResume
   * only pause and resume them.
   */
  @Override protected void onStop() {
    super.onStop();
    Logger.debug("VideoPostProcessActivity", "onStop");
    if (null != videoPlayer) {
      videoPlayer.pausePlayerOnly();
      videoPlayer.release();
      videoPlayer = null;
    }

    if (null != musicPlayer) {
      musicPlayer.stop();
      musicPlayer.release();
      musicPlayer = null;
    }
  }

  @Override protected void onRestart() {
    super.onRestart();
    Logger.debug("VideoPostProcessActivity", "onRestart");
    if (null == videoPlayer) {
      initPlayer();
    }

    if (musicIndex == 0) {
      videoPlayer.setVolume(0, 0);
    } else if (null == musicPlayer && 0 < musicIndex) {
      playMusic(musicIndex);
    }
  }

  /**
   * The VideoControl callback feeds progress to the dialog and flips processing; on stop it posts
   * the failure toast and dialog dismissal through a zero-delay timer on the main thread, so that
   * UI work runs there whatever thread calls stop.
   */
  private void processVideo(String outputPath) {
    AsyncTask<String, Float, Boolean> mProcessTask = new AsyncTask<String, Float, Boolean>() {
      private VideoControl callback = new VideoControl() {
        @Override public void setSpeed(float speed) {
          publishProgress(speed);
        }

        @Override public void start() {
          processing = true;
        }

        @Override public void stop() {
          processing = false;
          Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(obj -> {
                ToastUtil.show(R.string.video_edit_failed, true);
                if (loadingDialog.isShowing()) {
                  loadingDialog.dismiss();
                }
              }, err -> {
              });
        }

        @Override public void release() {
          processing = false;
        }
      };

      @Override protected Boolean doInBackground(String... params) {
        String outputPath = params[0];
        videoProcessor = new VideoDecodeEncoder(VideoPostProcessActivity.this, videoPath, outputPath);
        videoProcessor.setCallback(callback);
        // musicIndex 0 turns encoder audio off, -1 leaves the encoder's audio settings untouched,
        // and any other value is passed as the music resource id.
        if (musicIndex == 0) {
          videoProcessor.setAudioEnabled(false);
        } else if (musicIndex != -1) {
          videoProcessor.setResourceId(musicIndex);
        }
        videoProcessor.start4(filterGroup);
        // The result is whatever processing holds after start4 returns: true after start, false
        // after stop or release, and false if start never ran.
        return processing;
      }

      @Override protected void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);
        loadingDialog.setProgress(values[0]);
      }

      @Override protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        exporting = false;
        loadingDialog.dismiss();
        // On success the output and cover paths go to the upload screen and this screen closes; on
        // failure only the dialog is dismissed and the user stays here.
        if (aBoolean) {
          Bundle args = new Bundle();
          args.putString("video_path_key", VideoPostProcessActivity.this.outputPath);
          args.putString("video_cover", VideoPostProcessActivity.this.coverPath);
          VideoUploadActivity.start(VideoPostProcessActivity.this, args);
          VideoPostProcessActivity.this.finish();
        }
      }
    };

    exporting = true;
    mProcessTask.execute(outputPath);
  }

  @Override public void onBackClick() {
    // Confirming discards the work: the cover and pre-processing directories are deleted, the
    // source video file is removed and the screen closes.
    TextViewUtil.showConfirmDialog(this, BACK_WARN, (dialog, which) -> {
      DLDirMgr.getInstance().deleteDir(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.VIDEO_COVER), false);
      DLDirMgr.getInstance().deleteDir(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.VIDEO_PRE), false);
      DLDirMgr.getInstance().deleteFile(videoPath);
      finish();
    }, null);
  }

  @Override public void onSubClick() {
    exportVideo();
  }

  @Override
  public void onTabSelected(TabLayout.Tab e) {
    // Positions 0 to 4 open filter, music, text, sticker and cover in toolbar order; any other
    // position does nothing.
    switch (e.getPosition()) {
      case 0:
        showFilterTab();
        break;
      case 1:
        showMusicTab();
        break;
      case 2:
        showTextTab();
        break;
      case 3:
        showStickerTab();
        break;
      case 4:
        showCoverTab();
        break;
    }
  }

  /**
   * Unselection and reselection need no handling because each show method guards against reopening
   * its own tab.
   */
  @Override public void onTabUnselected(TabLayout.Tab e) {

  }

  @Override public void onTabReselected(TabLayout.Tab e) {

  }

  /**
   * Progress, buffering, size and info events from the player are not used on this screen.
   */
  @Override public void onProgress(float progress) {

  }

  @Override public void onBufferingUpdate(int percent) {

  }

  @Override public void onVideoSizeChanged(int width, int height) {

  }

  @Override public void onPlayerInfo(BasePlayer.PlayerInfo info) {

  }
}
