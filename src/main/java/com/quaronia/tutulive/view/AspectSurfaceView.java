/*
 * Sizes a SurfaceView to a stored width-to-height ratio inside the space its parent offers:
 * setAspectRatio stores the ratio and requests a layout, and onMeasure applies it.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class AspectSurfaceView extends SurfaceView {
  private float aspectRatio;

  public AspectSurfaceView(Context context) {
    super(context);
  }

  /**
   * Also replaces the layout params with centered match-parent FrameLayout params, so the reduced
   * surface sits in the middle of its parent.
   */
  public void setAspectRatio(int width, int height) {
    aspectRatio = (float)width / (float)height;

    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    lp.gravity = Gravity.CENTER;

    setLayoutParams(lp);
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int sourceWidth = MeasureSpec.getSize(widthMeasureSpec);
    int sourceHeight = MeasureSpec.getSize(heightMeasureSpec);

    // A ratio still at 0, meaning never set, or one below the threshold keeps the parent's full
    // size.
    if (aspectRatio - 0 < 0.00001f) {
      setMeasuredDimension(sourceWidth, sourceHeight);
    } else {
      int targetWidth, targetHeight;
      // Wide ratios keep the full width: at 16:9 and 1080 px wide, the height is 1080 / 1.778 =
      // 607.
      if (aspectRatio > 1.0) {
        targetWidth = sourceWidth;
        targetHeight = (int)((float)targetWidth / aspectRatio);
      } else {
        targetHeight = sourceHeight;
        targetWidth = (int)((float)targetHeight * aspectRatio);
      }

      setMeasuredDimension(targetWidth, targetHeight);
    }
  }
}
