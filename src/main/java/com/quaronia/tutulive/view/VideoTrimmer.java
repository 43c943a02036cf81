/*
 * Shows a video-trimming strip: a horizontally scrolling row of thumbnails under a two-slider
 * range seeker, with dim covers outside the selection, a ruler and a playback marker. Pixel
 * positions become milliseconds through getTimeScale, which spreads at most 15 seconds across the
 * screen width minus padding. Setup is deferred: setVideoInfo and onSizeChanged both call
 * updateFrames, which binds the layout only once the view has a width and a video, and then sizes
 * the frames, ruler and seeker. Touch, scroll and slider callbacks keep trimStart and trimEnd
 * current and tell the TrimListener when a change begins and ends.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.util.ImageItem;
import com.quaronia.tutulive.util.VideoThumbnailRetriever;

public class VideoTrimmer extends RelativeLayout {
  @BindView(R.id.video_scroller) ThumbnailHorizontalScroller mFrameScroller;
  @BindView(R.id.video_frame_container) LinearBitmapContainer mFrameContainer;
  @BindView(R.id.ruler) RulerView mRuler;
  @BindView(R.id.left_dim_cover) ImageView mLeftDim;
  @BindView(R.id.right_dim_cover) ImageView mRightDim;
  @BindView(R.id.range_seeker) RangeSeeker mRangeSeeker;
  @BindView(R.id.progress_bar) ImageView mProgressBar;
  @BindView(R.id.ruler_root) View mRulerRoot;
  private VideoThumbnailRetriever frameRetriever;

  /**
   * Milliseconds covered by one thumbnail frame, unlike getTimeScale, which returns milliseconds
   * per pixel.
   */
  private float timeScale;
  private ImageItem videoInfo;
  private TrimListener trimListener;
  private int frameWidth;
  private int frameHeight;

  @BindDimen(R.dimen.horizontal_padding) int HORIZONTAL_PADDING;
  @BindDimen(R.dimen.slider_width) int SLIDER_WIDTH;
  @BindDimen(R.dimen.frame_height) int FRAME_HEIGHT;

  private int frameCount;
  /**
   * -1 marks the range as unset, and updateFrames then starts it at 0.
   */
  private long trimStart = -1L;
  private long trimEnd = -1L;
  /**
   * Left margin of the progress marker, moved to the left slider's center whenever either slider
   * changes.
   */
  private int progressOffset = 0;
  private Context context;

  public VideoTrimmer(Context context) {
    super(context);
    this.context = context;
  }

  public VideoTrimmer(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public VideoTrimmer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
  }

  public VideoTrimmer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
  }

  public void setTrimListener(TrimListener trimListener) {
    this.trimListener = trimListener;
  }

  /**
   * Works on a copy of the item. When the type is 90 or 270 and the width is larger, width and
   * height are swapped, so the frames are sized with the larger side as height.
   */
  public void setVideoInfo(ImageItem item) {
    videoInfo = item.copy();
    if ((videoInfo.getType() == 90 || videoInfo.getType() == 270)) {
      if (videoInfo.getWidth() > videoInfo.getHeight()) {
        int w = videoInfo.getWidth();
        videoInfo.setWidth(videoInfo.getHeight());
        videoInfo.setHeight(w);
      }
    }
    updateFrames();
  }

  public long getTrimStart() {
    return trimStart;
  }

  public long getTrimEnd() {
    return trimEnd;
  }

  private void initView(Context context) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View v = inflater.inflate(R.layout.video_trimer, this, true);
    ButterKnife.bind(this, v);

    progressOffset = getContext().getResources().getDimensionPixelSize(R.dimen.progress_bar_start_margin);

    mFrameScroller.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the scroller still handle the gesture after this hides the marker.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          mProgressBar.setVisibility(View.GONE);

          if (trimListener != null) {
            trimListener.onRangeChanging();
          }
        }
        return false;
      }
    });

    // Shared by both dim covers and the seeker. A press hides the marker and reports that a change
    // has started. A release or cancel recomputes both ends from the scroll plus the slider
    // positions and reports them. Returning false keeps the views' own touch handling.
    OnTouchListener dragTouchListener = new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            mProgressBar.setVisibility(View.GONE);

            if (trimListener != null) {
              trimListener.onRangeChanging();
            }

            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            mProgressBar.setVisibility(View.VISIBLE);
            trimStart = positionToTime(mFrameScroller.getScrollX(), mRangeSeeker.getStart());
            trimEnd = positionToTime(mFrameScroller.getScrollX(), mRangeSeeker.getEnd());

            if (trimListener != null) {
              trimListener.onRangeChanged(trimStart, trimEnd);
            }

            break;
        }
        return false;
      }
    };
    mLeftDim.setOnTouchListener(dragTouchListener);
    mRightDim.setOnTouchListener(dragTouchListener);
    mRangeSeeker.setOnTouchListener(dragTouchListener);

    mFrameScroller.setOnScrollListener(new ThumbnailHorizontalScroller.OnScrollListener() {
      @Override
      public void onDrawn() {
        mFrameContainer.invalidate();
      }

      @Override
      public void onScrolled(int oldScroll, int newScroll) {
        // These use the previous scroll offset; onScrollStopped recomputes them from the final
        // one.
        trimStart = positionToTime(oldScroll, mRangeSeeker.getStart());
        trimEnd = positionToTime(oldScroll, mRangeSeeker.getEnd());

        // The left cover depends on the scroll only while the strip's start lies inside the
        // seeker's left padding, as updateLeftDim shows.
        if (oldScroll < mRangeSeeker.getPaddingLeft() || newScroll < mRangeSeeker.getPaddingLeft()) {
          // left cover need refresh
          updateLeftDim();
        }
      }

      @Override
      public void onScrollStopped() {

        trimStart = positionToTime(mFrameScroller.getScrollX(), mRangeSeeker.getStart());
        trimEnd = positionToTime(mFrameScroller.getScrollX(), mRangeSeeker.getEnd());

        mProgressBar.setVisibility(View.VISIBLE);

        if (trimListener != null) {
          trimListener.onRangeChanged(trimStart, trimEnd);
        }
      }
    });

    // Any slider move relayouts that slider, so both covers are refitted to the slider edges.
    mRangeSeeker.mLeftSlider.addOnLayoutChangeListener(new OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateLeftDim();
        updateRightDim();
      }
    });

    mRangeSeeker.mRightSlider.addOnLayoutChangeListener(new OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateLeftDim();
        updateRightDim();
      }
    });

    mRangeSeeker.setOnRangeChangeListener(new RangeSeeker.OnRangeChangeListener() {
      @Override
      public void onLeftChanged(int start) {
        // Only the start is recomputed here; both ends are recomputed when the seeker's touch ends
        // in the drag listener.
        trimStart = positionToTime(mFrameScroller.getScrollX(), start);
        RelativeLayout.LayoutParams params = (LayoutParams) mProgressBar.getLayoutParams();
        // Center of the left slider in this view's coordinates: the slider's left plus the
        // seeker's padding plus half the slider width.
        progressOffset = mRangeSeeker.mLeftSlider.getLeft() + mRangeSeeker.getPaddingLeft() + mRangeSeeker.mLeftSlider.getWidth() / 2;
        params.leftMargin = progressOffset;

        mProgressBar.setVisibility(View.GONE);

        if (trimListener != null) {
          trimListener.onRangeChanging();
        }
      }

      @Override
      public void onRightChanged(int end) {
        RelativeLayout.LayoutParams params = (LayoutParams) mProgressBar.getLayoutParams();
        // The marker is pinned to the left slider's center here as well.
        progressOffset = mRangeSeeker.mLeftSlider.getLeft() + mRangeSeeker.getPaddingLeft() + mRangeSeeker.mLeftSlider.getWidth() / 2;
        params.leftMargin = progressOffset;

        mProgressBar.setVisibility(View.GONE);

        if (trimListener != null) {
          trimListener.onRangeChanging();
        }
      }

      @Override
      public void onDragFinished() {
        mProgressBar.setVisibility(View.VISIBLE);
        if (trimListener != null) {
          trimListener.onRangeChanged(trimStart, trimEnd);
        }
      }
    });
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // A first nonzero size can complete the deferred setup if a video has already been set.
    updateFrames();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The retriever exists only after updateFrames has run to its end.
    if (frameRetriever != null) {
      frameRetriever.release();
    }
  }

  /**
   * progress is a fraction of the seeker's content width: with an offset of 40, content of 600 and
   * progress 0.5, x is 340. Above 0.95 the marker moves back to half a slider width past the
   * offset.
   */
  public void setProgress(float progress) {
    mProgressBar.setVisibility(View.VISIBLE);
    int contentWidth = mRangeSeeker.getContentWidth();
    mProgressBar.setX(progressOffset + contentWidth * progress);
    if (progress > 0.95) {
      mProgressBar.setX(progressOffset + SLIDER_WIDTH / 2);
    }
  }

  private void updateFrames() {
    // A missing width, a missing video or a zero height (the divisor below) stops here. Once the
    // layout is bound, mRulerRoot is non-null, so later calls also return and the setup runs once.
    if (getWidth() <= 0) {
      return;
    }
    if (videoInfo == null || videoInfo.getHeight() == 0) {
      return;
    }
    if (mRulerRoot != null) {
      return;
    }

    initView(context);

    frameHeight = FRAME_HEIGHT;
    frameWidth = frameHeight * videoInfo.getWidth() / videoInfo.getHeight();

    float scale = getTimeScale();

    int totalWidth = ScreenUtils.getScreenWidth(getContext()) - 2 * HORIZONTAL_PADDING;

    // Example: 1000 px of usable width and 50 px frames give 20 frames across. A 60000 ms video is
    // capped at 15000, which gives 750 ms per frame, 80 frames and a 4000 px strip.
    float scaleWidth = totalWidth / (float)frameWidth;
    float scaleSquare = videoInfo.getTimestamp() > 15000 ? 15000 : videoInfo.getTimestamp();
    timeScale = scaleSquare / scaleWidth;
    frameCount = (int)(videoInfo.getTimestamp() / timeScale);

    mFrameContainer.getLayoutParams().width = frameWidth * frameCount;

    // 1000 / scale is pixels per second, about 66.7 in the example, so the first argument is the
    // length in seconds (60) and the second is the strip width in pixels.
    mRuler.setRuler(frameWidth * frameCount / (1000f / scale), frameWidth * frameCount);

    mRangeSeeker.setMaxWidth(totalWidth);
    // Minimum selection of 3 seconds: 50 * 3000 / 750 = 200 px, which at 15 ms per px is 3000 ms.
    // The maximum is the full usable width.
    mRangeSeeker.setMinWidth((int)(frameWidth * 3000 / timeScale));

    if (trimStart == -1) {
      trimStart = 0;
      trimEnd = positionToTime(0, mRangeSeeker.getEnd());
    } else {
      // A range kept from an earlier call is clamped to the video duration.
      trimStart = Math.min(trimStart, videoInfo.getTimestamp());
      trimEnd = Math.min(trimEnd, videoInfo.getTimestamp());
    }

    if (frameRetriever == null) {
      frameRetriever = new VideoThumbnailRetriever(videoInfo.getUrl(), mFrameContainer);
      frameRetriever.configure(frameWidth, frameHeight, frameCount, timeScale);
      mFrameContainer.setFrameRetriever(frameRetriever);
    }
  }

  /**
   * Scroll offset plus position, in pixels, times milliseconds per pixel: a scroll of 200 and a
   * position of 100 at 15 ms/px give 4500 ms.
   */
  private long positionToTime(int offset, int position) {
    return (long)((float)(offset + position) * getTimeScale());
  }

  /**
   * With 1000 px usable, a video of 15 s or longer gets 15 ms per px, while a 10 s video gets 10
   * ms per px and so fills the width exactly.
   */
  private float getTimeScale() {
    int totalWidth = ScreenUtils.getScreenWidth(getContext()) - 2 * HORIZONTAL_PADDING;
    if (videoInfo.getTimestamp() >= 15000) {
      return (float)15000 / (float)totalWidth;
    } else {
      return (float)videoInfo.getTimestamp() / (float)totalWidth;
    }
  }

  /**
   * Stretches the left cover from its x to the left slider's center, scaling from its left edge.
   * While the strip's start is visible (offset at or above 0), the cover starts at that offset and
   * is shortened by it.
   */
  private void updateLeftDim() {
    int[] location = new int[2];
    mRangeSeeker.mLeftSlider.getLocationOnScreen(location);
    int offset = -mFrameScroller.getScrollX() + mRangeSeeker.getPaddingLeft();
    int width = 0;
    int x = 0;
    if (offset < 0) {
      width = location[0] + mRangeSeeker.mLeftSlider.getWidth() / 2;
    } else {
      width = location[0] - offset + mRangeSeeker.mLeftSlider.getWidth() / 2;
      x += offset;
    }
    Logger.log("VideoTrimmer", String.format("paddingLeft:%d, width:%d", offset, width));
    mLeftDim.setX(x);
    mLeftDim.setPivotX(0); //把控件左上角作为缩放锚
    mLeftDim.setScaleX(width / (float)mLeftDim.getWidth());
  }

  /**
   * Places the right cover at the right slider's screen x and widens it rightward by scaling from
   * its left edge.
   */
  private void updateRightDim() {
    int[] location = new int[2];
    mRangeSeeker.mRightSlider.getLocationOnScreen(location);
    int w = getWidth() - location[0] + mRangeSeeker.mRightSlider.getWidth();
    mRightDim.setX(location[0]);
    mRightDim.setPivotX(0); //把控件左上角作为缩放锚
    mRightDim.setScaleX(w / (float)mRightDim.getWidth());
  }

  /**
   * onRangeChanging fires when a scroll or drag begins, and onRangeChanged delivers the new start
   * and end in milliseconds when it ends.
   */
  public interface TrimListener {
    void onRangeChanged(long start, long end);

    void onRangeChanging();
  }
}
