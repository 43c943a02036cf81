/*
 * Measures a TextureView that shows video, according to an aspect mode: 0 uses the raw video size,
 * 1 fits the video's own ratio inside the given box, 2 covers the box with that ratio and may
 * exceed it, and 3 and 4 fit 16:9 and 4:3. The setters store the mode or the video size and
 * request a layout. onMeasure then calls the static calculateAspectSize, which other views can
 * call too, and applies its result.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import com.quaronia.tutulive.dlcommon.log.Logger;

public class AspectTextureView extends TextureView {
  private int videoWidth;
  private int videoHeight;
  /**
   * Aspect mode from 0 to 4, starting at 1, the fit mode.
   */
  private int aspectMode = 1;

  public AspectTextureView(Context context) {
    super(context);
  }


  /**
   * Out-of-range values fall back to 1. The equality check runs before that clamp, so passing the
   * current valid mode skips the relayout.
   */
  public void setAspectRatio(int ratio) {
    if (ratio == aspectMode) {
      return;
    }

    if (ratio < 0 || ratio > 4) {
      ratio = 1;
    }

    aspectMode = ratio;
    requestLayout();
  }


  public void setVideoSize(int width, int height) {
    videoWidth = width;
    videoHeight = height;
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    AspectSize size = calculateAspectSize(
        this,
        aspectMode,
        widthMeasureSpec,
        heightMeasureSpec,
        videoWidth,
        videoHeight);
    Logger.log("DLTextureView", String.format("onMeasure->aspWidth:%d, aspHeight:%d", size.width, size.height));
    setMeasuredDimension(size.width, size.height);
  }

  /**
   * Computes the measured size of a video view for the given aspect mode.
   *
   * @param contextView  视图实例
   * @param aspectMode   模式
   */
  public static AspectSize calculateAspectSize(View contextView, int aspectMode, int widthSpec, int heightSpec, int videoWidth, int videoHeight) {
    // getDefaultSize yields the spec size for EXACTLY or AT_MOST and the video size for
    // UNSPECIFIED. These values stand when the video size is not yet positive.
    int defWidth = getDefaultSize(videoWidth, widthSpec);
    int defHeight = getDefaultSize(videoHeight, heightSpec);
    Logger.log("DLTextureView", String.format("calculateAspectRationSize, defWidth:%d, defHeight:%d", defWidth, defHeight));
    if (aspectMode == 0) {
      return new AspectSize(videoWidth, videoHeight);
    }

    if (videoWidth > 0 && videoHeight > 0) {
      int widthModel = MeasureSpec.getMode(widthSpec);
      int widthSize = MeasureSpec.getSize(widthSpec);
      int heightModel = MeasureSpec.getMode(heightSpec);
      int heightSize = MeasureSpec.getSize(heightSpec);
      Logger.log("DLTextureView", String.format("calculateAspectRationSize, widthModel:%d, heightModel:%d", widthModel, heightModel));
      // Only when both sides are fixed does the mode choose between fit and cover; otherwise the
      // video's own ratio decides.
      if (widthModel == MeasureSpec.EXACTLY && heightModel == MeasureSpec.EXACTLY) {
        float videoAspect = (float)videoWidth / (float)videoHeight;
        float wantAspect;
        float countAspect = (float)widthSize / (float)heightSize;
        switch (aspectMode) {
          case 4:
            wantAspect = 4.0f / 3.f;
            break;
          case 3:
            wantAspect = 16.0f / 9.f;
            break;
          case 2:
          case 1:
          default:
            wantAspect = videoAspect;
            break;
        }

        switch (aspectMode) {
          case 1:
          case 3:
          case 4:
            // Fit pins the side that would overflow. For a 1080x1920 box and a 1920x1080 video,
            // 1.778 > 0.5625, so the result is 1080x607.
            if (wantAspect > countAspect) {
              defHeight = (int)((float)widthSize / wantAspect);
              defWidth = widthSize;
            } else {
              defWidth = (int)((float)heightSize * wantAspect);
              defHeight = heightSize;
            }
            break;
          case 2:
            // Cover reverses that choice: the same input gives 3413x1920, which is wider than the
            // box.
            if (wantAspect > countAspect) {
              defWidth = (int)((float)heightSize * wantAspect);
              defHeight = heightSize;
            } else {
              defHeight = (int)((float)widthSize / wantAspect);
              defWidth = widthSize;
            }
            break;
        }
      } else {
        // One exact side fixes that dimension, and the other comes from the video ratio, clamped
        // to an AT_MOST bound. With neither side exact, the raw video size is returned.
        if (widthModel == MeasureSpec.EXACTLY) {
          defHeight = widthSize * videoHeight / videoWidth;
          if (heightModel == MeasureSpec.AT_MOST && defHeight > heightSize) {
            defHeight = heightSize;
          }
          defWidth = widthSize;
        } else {
          if (heightModel == MeasureSpec.EXACTLY) {
            defWidth = heightSize * videoWidth / videoHeight;
            if (widthModel == MeasureSpec.AT_MOST && defWidth > widthSize) {
              defWidth = widthSize;
            }
            defHeight = heightSize;
          } else {
            defWidth = videoWidth;
            defHeight = videoHeight;
          }
        }
      }
    }

    return new AspectSize(defWidth, defHeight);
  }

  /**
   * Immutable width and height pair returned by calculateAspectSize.
   */
  public static class AspectSize {
    public final int width;
    public final int height;

    public AspectSize(int width, int height) {
      this.width = width;
      this.height = height;
    }
  }
}
