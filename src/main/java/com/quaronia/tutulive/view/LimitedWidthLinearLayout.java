/*
 * A LinearLayout that caps its measured width at maxWidth and leaves the title and active state to
 * subclasses. Subclasses can be built through the reflective create factory.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 限定最大宽度的layout
 */
public abstract class LimitedWidthLinearLayout extends LinearLayout {
  protected int maxWidth;

  /**
   * Position value kept for callers; nothing in this class reads it.
   */
  protected int index = 0;

  public LimitedWidthLinearLayout(Context context, int maxWidth) {
    super(context);
    this.maxWidth = maxWidth;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // A second pass with an EXACTLY spec at the cap makes the children lay out within it. A
    // maxWidth of zero or less turns the cap off.
    if (maxWidth > 0 && getMeasuredWidth() > maxWidth) {
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * The subclass needs a public constructor taking (Context, int). Any reflection failure is
   * logged and null is returned, so callers must check for null.
   */
  public static LimitedWidthLinearLayout create(Class<? extends LimitedWidthLinearLayout> clazz,
                                                Context context, int maxWidth) {
    try {
      Constructor<? extends LimitedWidthLinearLayout> constructor
          = clazz.getConstructor(Context.class, int.class);
      return constructor.newInstance(context, maxWidth);
    } catch (NoSuchMethodException e) {
      Logger.log(clazz.getSimpleName(), e.getMessage());
    } catch (IllegalAccessException e) {
      Logger.log(clazz.getSimpleName(), e.getMessage());
    } catch (InstantiationException e) {
      Logger.log(clazz.getSimpleName(), e.getMessage());
    } catch (InvocationTargetException e) {
      Logger.log(clazz.getSimpleName(), e.getMessage());
    }
    return null;
  }

  public abstract void setTitle(String title);

  public abstract void setActive(boolean active);

  public abstract String getTitle();
}
