/*
 * Builds a vertical, centered placeholder with 10 dp of padding above and below, holding an icon
 * sized from a dimension resource and a grey text tip, both created in code. Layout attributes
 * decide whether the icon shows, which is off by default, and set the tip text. The text falls
 * back to a default string when the attribute is absent or empty.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

/**
 * view displayed when there is nothing to show
 *
 */
public class EmptyTipView extends LinearLayout {
  private ImageView icon;
  private TextView tip;

  public EmptyTipView(Context context) {
    this(context, null);
  }

  public EmptyTipView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EmptyTipView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setPadding(0, ScreenUtils.dp2px(getContext(), 10), 0, ScreenUtils.dp2px(getContext(), 10));
    setGravity(Gravity.CENTER);
    setOrientation(LinearLayout.VERTICAL);

    icon = new ImageView(getContext());
    int iconDiameter = ViewUtils.getDimenPixelSize(getContext(), R.dimen.icon_empty_view);
    LayoutParams lp = new LayoutParams(iconDiameter, iconDiameter);
    lp.bottomMargin = ScreenUtils.dp2px(getContext(), 10);
    icon.setLayoutParams(lp);
    icon.setImageResource(R.drawable.icon_default_error);
    addView(icon);

    tip = new TextView(getContext());
    LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    tip.setLayoutParams(lp2);
    TextViewUtil.setTextColorRes(tip, R.color.color_646464);
    addView(tip);

    // Index 0 is read as the icon-visibility boolean and index 1 as the tip string, so the
    // attribute order in the styleable must match.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmptyTipView);
    String tipStr = ta.getString(1);
    boolean showIcon = ta.getBoolean(0, false);
    ta.recycle();

    if (TextUtils.isEmpty(tipStr)) {
      tipStr = context.getString(R.string.def_no_data);
    }
    // GONE rather than INVISIBLE, so a hidden icon and its bottom margin take no space and the tip
    // stays centered alone.
    icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
    tip.setText(tipStr);
  }

  /**
   * The child views are exposed so callers can change the image or the text after construction.
   */
  public ImageView getIcon() {
    return icon;
  }

  public TextView getTip() {
    return tip;
  }
}
