/*
 * Lists the device's MP4 videos, shows them in a grid and previews the selected one in a looping
 * player inside a container view. The title bar's secondary action sends the selected video's
 * path, size, duration and rotation to the time-cut screen. A background thread fills albums from
 * MediaStore, then hands the grid setup to the main thread. The player is created lazily. It is
 * paused or resumed as visibility changes and released in onStop and onDestroyView. currentVideo
 * outlives the player, so onStart can rebuild playback for the same clip.
 */
package com.quaronia.tutulive.fragment;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.VideoTimeCutActivity;
import com.quaronia.tutulive.adapter.VideoAlbumGridAdapter;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.util.ImageItem;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ThumbnailLoader;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.video.BasePlayer;
import com.quaronia.tutulive.video.PlayerConfig;
import com.quaronia.tutulive.video.VideoPlayer;
import com.quaronia.tutulive.widget.TitleBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoAlbumFragment extends BaseFragment implements
    AdapterView.OnItemClickListener, VideoPlayer.VideoPlayerListener, TitleBar.OnBarClickListener {

  @BindDimen(R.dimen.video_album_grid_space)
  int GRID_SPACE;

  @BindString(R.string.camera_roll)
  String CAMERA_ROLL;

  @BindView(R.id.surface_container)
  FrameLayout mContainer;
  @BindView(R.id.photo_grid)
  GridView        mPhotoGrid;
  @BindView(R.id.album_title)
  TitleBar        mTitleBar;

  private VideoAlbumGridAdapter  albumAdapter;
  /**
   * The loader thread fills this list, and the main-thread block reads it after the timer hands
   * over.
   */
  private ArrayList<ImageItem> albums = new ArrayList<>();
  /**
   * The player is null until the first playable selection, and null again after onStop or
   * onDestroyView.
   */
  private VideoPlayer player;
  /**
   * currentVideo is set even when playVideo skips playback, and it is kept across player release.
   */
  private ImageItem currentVideo;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_video_album, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Loading starts here because loadAlbums needs getActivity() for its content resolver and the
    // views are already bound.
    startLoading();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (player != null) {
      player.release();
      player = null;
    }
    if (albumAdapter != null) {
      ThumbnailLoader.getInstance().removeListener(albumAdapter);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    Logger.debug("VideoAlbumFragment", "setUserVisibleHint:" + isVisibleToUser);
    if (!isVisibleToUser) {
      // Pause is called only while the player is playing. Becoming visible again resumes any
      // existing player.
      if (player != null && player.isPlaying()) {
        player.pause();
      }
    } else {
      if (player != null) {
        player.resume();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    Logger.debug("VideoAlbumFragment", "onPause");
    if (player != null) {
      player.pause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.debug("VideoAlbumFragment", "onResume");
    // isAdded keeps a fragment that is detached from its activity from resuming the player.
    if (player != null && isAdded()) {
      player.resume();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // onStop releases the player fully rather than pausing it. onStart later rebuilds it from
    // currentVideo.
    if (player != null) {
      player.release();
      player = null;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // When the fragment restarts, for example after the time-cut screen returns, player is null
    // and currentVideo is set. playVideo then recreates the player and reloads that clip.
    if (currentVideo != null && player == null) {
      playVideo(currentVideo);
    }
  }

  private void startLoading() {
    // The MediaStore query and the per-file metadata reads run on a separate thread named
    // LoadAlbum. The grid stays empty until the main-thread block sets its adapter.
    new Thread(loadRunnable, "LoadAlbum").start();
    mPhotoGrid.setOnItemClickListener(this);
    mTitleBar.setOnWidgetClickListener(this);
  }

  private Runnable loadRunnable = new Runnable() {
    @Override
    public void run() {
      loadAlbums(
          MediaStore.Video.Media.EXTERNAL_CONTENT_URI
      );
      // A zero-delay timer on the main-thread scheduler moves the UI work to the main thread. This
      // call returns at once, so the loader thread goes straight on to releaseAlbums.
      Observable.timer(0L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
          .subscribe(t -> {
            // With no matching videos, the title, grid and player are left untouched.
            if (ListUtils.sizeOf(albums) == 0) return;
            mTitleBar.setTitle(CAMERA_ROLL);
            albumAdapter = new VideoAlbumGridAdapter(getContext(), albums);
            ThumbnailLoader.getInstance().addListener(albumAdapter);
            mPhotoGrid.setAdapter(albumAdapter);
            mPhotoGrid.setSelection(0);
            // The first video is selected at the top of the grid and previewed automatically.
            playVideo(albums.get(0));
          });
      releaseAlbums();
    }
  };

  private void loadAlbums(Uri uri) {
    // The query has no projection and no filter, and sorts rows by title. Filtering happens per
    // row below.
    Cursor cursor = getActivity().getContentResolver().query(uri, null, null,
        null, MediaStore.Video.Media.TITLE);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      // Each row has its own try block. A missing column or a bad number logs an error and skips
      // only that row, because moveToNext sits outside the block.
      try {
        String albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.ALBUM));
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
        // A row is kept only if its duration is nonzero and its display name is non-empty and ends
        // in ".mp4". The check is case-sensitive, so ".MP4" is excluded.
        if (duration != 0 && !TextUtils.isEmpty(displayName) && displayName.endsWith(".mp4")) {
          ImageItem item = new ImageItem();
          item.setTitle(albumName);
          item.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE)));
          item.setLabel(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE)));
          String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
          item.setUrl(data);
          String resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION));
          // If the rotation metadata isn't a number, Integer.valueOf throws and the row is
          // skipped.
          int rotation = Integer.valueOf(ViewUtils.getVideoMetadata(data, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
          Logger.debug("VideoAlbumFragment", "resolution:" + resolution + ", rotation:" + rotation);
          // The rotation is stored in the type field, and openTimeCut later sends it as
          // video_rotation.
          item.setType(rotation);
          if (!TextUtils.isEmpty(resolution)) {
            // The resolution "1920x1080" with rotation 90 gives width 1080 and height 1920. Any
            // other rotation keeps 1920 by 1080. An empty resolution leaves width and height
            // unset.
            String[] split = resolution.split("x");
            int width, height;
            if (rotation == 90) { // rotated by 90 degrees: width and height are swapped
              width = Integer.parseInt(split[1]);
              height = Integer.parseInt(split[0]);
            } else {
              width = Integer.parseInt(split[0]);
              height = Integer.parseInt(split[1]);
            }
            item.setWidth(width);
            item.setHeight(height);
          }
          // The MediaStore duration, in milliseconds, is kept in the timestamp field and later
          // sent as video_duration_key.
          item.setTimestamp(duration);
          albums.add(item);
        }
      } catch (Exception e) {
        Logger.error("VideoAlbumFragment", e.getMessage());
      }
      cursor.moveToNext();
    }
    cursor.close();
  }

  private void releaseAlbums() {
    for (ImageItem item : albums) {
      item.release();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The selected position goes to the adapter first, then the item at that position is played.
    VideoAlbumGridAdapter adapter = (VideoAlbumGridAdapter) mPhotoGrid.getAdapter();
    adapter.setSelectedPosition(position);
    playVideo((ImageItem) adapter.getItem(position));
  }

  private void playVideo(ImageItem item) {
    try {
      // currentVideo is assigned before the size check, so openTimeCut sends this item even if it
      // cannot be previewed.
      currentVideo = item;

      int width = item.getWidth();
      int height = item.getHeight();
      // A zero width or height returns without stopping the player, so any earlier clip keeps
      // playing.
      if (width == 0 || height == 0) {
        return;
      }
      // The first call builds a looping player over mContainer with this fragment as listener.
      // Later calls stop the existing player and reuse it.
      if (player == null) {
        player = new VideoPlayer(getContext(), mContainer);
        player.setLooping(true);
        player.setListener(this);

        PlayerConfig config = new PlayerConfig(getContext());
        player.setPlayerConfig(config);
      } else {
        player.stop();
      }
      player.setVideoInfo(currentVideo);
      // Setting the source does not start playback. play is called from onPrepared.
      player.setDataSource(item.getUrl());
    } catch (Exception e) {
      Logger.error("VideoAlbumFragment", e.getMessage());
    }
  }

  private void openTimeCut() {
    // With nothing selected, the secondary title-bar action does nothing.
    if (currentVideo == null) return;

    Bundle bundle = new Bundle();
    bundle.putString("video_path_key", currentVideo.getUrl());
    bundle.putInt("video_height_key", currentVideo.getHeight());
    bundle.putInt("video_width_key", currentVideo.getWidth());
    bundle.putLong("video_duration_key", currentVideo.getTimestamp());
    bundle.putInt("video_rotation", currentVideo.getType());
    VideoTimeCutActivity.start(getActivity(), bundle);
  }

  // ------- VideoPlayer.VideoPlayerListener ------
  @Override
  public void onProgress(float percent) {
  }

  @Override
  public void onVideoSizeChanged(int width, int height) {
  }

  @Override
  public void onBufferingUpdate(int percent) {
  }

  @Override
  public void onPlayerInfo(BasePlayer.PlayerInfo info) {
  }

  @Override
  public void onPrepared() {
    // Playback starts on prepare only while isAdded() is true.
    if (isAdded()) {
      player.play();
    }
  }

  @Override
  public void onCompletion() {
  }

  // ------- TitleBar.OnBarClickListener  -------
  @Override
  public void onBackClick() {
    // Back finishes the host activity, not just this fragment.
    getActivity().finish();
  }

  @Override
  public void onSubClick() {
    openTimeCut();
  }
}
