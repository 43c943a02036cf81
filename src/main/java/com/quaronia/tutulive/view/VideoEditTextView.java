/*
 * Builds a horizontal strip of twelve text styles inside a caller's container and reports the
 * chosen style's values to a listener. The constructor inflates the layout into the container and
 * binds the list and panel height. It then fills the style list and gives that list to an
 * EditFeatureAdapter, with this object as the click listener. A click marks that position as
 * selected in the adapter. If a FeatureApplyListener has been set, the click also passes the
 * style's colors, sizes, insets and style type to it. attach and detach add the list view to the
 * container or remove it.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.adapter.EditFeatureAdapter;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.entity.FeatureItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Not a View itself: it owns a list placed inside someone else's container and serves as the
 * adapter's click callback.
 */
public class VideoEditTextView implements EditFeatureAdapter.OnFeatureClickListener {
    @BindView(R.id.filters_list)
    RecyclerView mTextList;

    /**
     * Pixel size of the item-height dimension, written during ButterKnife.bind in the constructor,
     * so it is only valid after binding; it becomes the adapter's panel height.
     */
    @BindDimen(R.dimen.video_edit_text_item_height) int PANEL_HEIGHT;
    /**
     * Kept so attach and detach can add the list to, or remove it from, the same parent the layout
     * was inflated into.
     */
    private RelativeLayout container;
    /**
     * Index in this list equals the adapter position reported by clicks, so the order built in
     * initFeatures decides which style each position applies.
     */
    private List<FeatureItem> features;
    private EditFeatureAdapter adapter;
    /**
     * Optional; while it is null, a click only changes the adapter's selection.
     */
    FeatureApplyListener listener;

    public VideoEditTextView(Context context, RelativeLayout container) {
        this.container = container;
        // Inflating with attachToRoot true puts the layout into the container at once, and binding
        // must happen before mTextList or PANEL_HEIGHT is used below.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.video_edit_filters_view, container, true));

        // Must run before the adapter is created, since the adapter is handed this list.
        initFeatures(context);
        // initialize filter recyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Spacing arguments are 0 and 9 passed through ScreenUtils.dp2px.
        mTextList.addItemDecoration(new BaseRecyclerAdapter.SpaceItemDecoration(0, ScreenUtils.dp2px(context, 9)));
        mTextList.setLayoutManager(layoutManager);
        adapter = new EditFeatureAdapter(features);
        adapter.setPanelSize(1f, PANEL_HEIGHT);
        // Item clicks come back to onFeatureClick on this object.
        adapter.setListener(this);
        mTextList.setAdapter(adapter);
    }

    /**
     * Both null checks turn this into a no-op when there is no list or no container.
     */
    public void attach() {
        if (mTextList != null && container != null)
            container.addView(mTextList);
    }

    /**
     * Guarded the same way as attach, so calling it without a list or container does nothing.
     */
    public void detach() {
        if (mTextList != null && container != null) {
            container.removeView(mTextList);
        }
    }

    /**
     * The cast holds because initFeatures adds only FeatureStyle entries, and position must fall
     * in 0 to 11 or get throws. Selection is updated before the listener runs. Example: position 3
     * selects the fourth entry, the red gradient, and sends styleType 2 with its 35 height and 167
     * content width.
     */
    @Override
    public void onFeatureClick(int position) {
        FeatureStyle item = (FeatureStyle) features.get(position);

        adapter.setSelectedPosition(position);

        if (listener != null) {
            // Argument order must match FeatureApplyListener.apply: right inset before left and
            // bottom before top, so change both together or values land in the wrong parameter.
            listener.apply(item.getTextColor(), item.getBackgroundColor(), item.getWidth(), item.getHeight(), item.getContentWidth(), item.getIconSize(), item.getInsetRight(), item.getInsetLeft(), item.getInsetBottom(), item.getInsetTop(), item.getStyleType());
        }
    }

    public void setListener(FeatureApplyListener listener) {
        this.listener = listener;
    }

    /**
     * Receives raw FeatureStyle values: colors are resource ids, width and height may be the
     * MATCH_PARENT or WRAP_CONTENT constants, and any field a style never set arrives as 0.
     */
    public interface FeatureApplyListener {
        void apply(int textColor, int backgroundColor, int width, int height, int contentWidth, int iconSize, int insetRight, int insetLeft, int insetBottom, int insetTop, int styleType);
    }

    /**
     * Creates twelve styles in fixed display order, grouped by styleType: 0 for entries 1 to 3, 2
     * for entries 4 to 6, and 3 for entries 7 to 12. Every size goes through ScreenUtils.dp2px
     * with the given context.
     */
    private void initFeatures(Context context) {
        features = new ArrayList<>();
        FeatureStyle item1 = new FeatureStyle();
        FeatureStyle item2 = new FeatureStyle();
        FeatureStyle item3 = new FeatureStyle();
        FeatureStyle item4 = new FeatureStyle();
        FeatureStyle item5 = new FeatureStyle();
        FeatureStyle item6 = new FeatureStyle();
        FeatureStyle item7 = new FeatureStyle();
        FeatureStyle item8 = new FeatureStyle();
        FeatureStyle item9 = new FeatureStyle();
        FeatureStyle item10 = new FeatureStyle();
        FeatureStyle item11 = new FeatureStyle();
        FeatureStyle item12 = new FeatureStyle();

        item1.setItemResId(R.drawable.icon_video_edit_text_item_black);
        // Text and background are stored as resource ids, not resolved color values.
        item1.setTextColor(R.color.color_ffffff);
        item1.setBackgroundColor(R.color.color_99000000);
        // StyleType 0 entries fill the width and wrap their height, and they are the only ones
        // with an iconSize, which is 37, plus uniform insets of 5.
        item1.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        item1.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        item1.setIconSize(ScreenUtils.dp2px(context, 37));
        item1.setInsets(ScreenUtils.dp2px(context, 5));
        item1.setStyleType(0);
        features.add(item1);

        item2.setItemResId(R.drawable.icon_video_edit_text_item_blue);
        item2.setTextColor(R.color.color_ffffff);
        item2.setBackgroundColor(R.color.color_995c7bed);
        item2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        item2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        item2.setIconSize(ScreenUtils.dp2px(context, 37));
        item2.setInsets(ScreenUtils.dp2px(context, 5));
        item2.setStyleType(0);
        features.add(item2);

        // This entry sets no background, so its backgroundColor stays at the int default of 0.
        item3.setItemResId(R.drawable.icon_video_edit_text_item_transparent);
        item3.setTextColor(R.color.color_ffffff);
        item3.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        item3.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        item3.setIconSize(ScreenUtils.dp2px(context, 37));
        item3.setInsets(ScreenUtils.dp2px(context, 5));
        item3.setStyleType(0);
        features.add(item3);

        // Entries 4 to 6 wrap their width but fix the height at 35 and set a contentWidth. Their
        // right and bottom insets are larger than their left and top ones, and their background is
        // a drawable id rather than a color id.
        item4.setItemResId(R.drawable.icon_video_edit_text_item_gradient_red);
        item4.setTextColor(R.color.color_ffffff);
        item4.setBackgroundColor(R.drawable.icon_video_edit_text_bg_gradient_red);
        item4.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        item4.setHeight(ScreenUtils.dp2px(context, 35));
        item4.setContentWidth(ScreenUtils.dp2px(context, 167));
        item4.setInsetRight(ScreenUtils.dp2px(context, 25));
        item4.setInsetBottom(ScreenUtils.dp2px(context, 25));
        item4.setInsetLeft(ScreenUtils.dp2px(context, 2));
        item4.setInsetTop(ScreenUtils.dp2px(context, 2));
        item4.setStyleType(2);
        features.add(item4);

        item5.setItemResId(R.drawable.icon_video_edit_text_item_gradient_blue);
        item5.setTextColor(R.color.color_ffffff);
        item5.setBackgroundColor(R.drawable.icon_video_edit_text_bg_gradient_blue);
        item5.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        item5.setHeight(ScreenUtils.dp2px(context, 35));
        item5.setContentWidth(ScreenUtils.dp2px(context, 167));
        item5.setInsetRight(ScreenUtils.dp2px(context, 25));
        item5.setInsetBottom(ScreenUtils.dp2px(context, 25));
        item5.setInsetLeft(ScreenUtils.dp2px(context, 2));
        item5.setInsetTop(ScreenUtils.dp2px(context, 2));
        item5.setStyleType(2);
        features.add(item5);

        item6.setItemResId(R.drawable.icon_video_edit_text_item_green);
        item6.setBackgroundColor(R.drawable.icon_video_edit_text_bg_green);
        item6.setTextColor(R.color.color_ffffff);
        item6.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        item6.setHeight(ScreenUtils.dp2px(context, 35));
        item6.setContentWidth(ScreenUtils.dp2px(context, 127));
        item6.setInsetRight(ScreenUtils.dp2px(context, 13));
        item6.setInsetBottom(ScreenUtils.dp2px(context, 13));
        item6.setInsetLeft(ScreenUtils.dp2px(context, 2));
        item6.setInsetTop(ScreenUtils.dp2px(context, 2));
        item6.setStyleType(2);
        features.add(item6);

        // Entries 7 to 12 give each bubble its own fixed width, height and four separate insets.
        // They set neither iconSize nor contentWidth, so both stay 0.
        item7.setItemResId(R.drawable.icon_video_edit_text_item_bubble_green);
        item7.setTextColor(R.color.color_ffffff);
        item7.setBackgroundColor(R.drawable.icon_video_edit_text_bg_bubble_green);
        item7.setWidth(ScreenUtils.dp2px(context, 122));
        item7.setHeight(ScreenUtils.dp2px(context, 77));
        item7.setInsetLeft(ScreenUtils.dp2px(context, 10));
        item7.setInsetTop(ScreenUtils.dp2px(context, 8));
        item7.setInsetRight(ScreenUtils.dp2px(context, 21));
        item7.setInsetBottom(ScreenUtils.dp2px(context, 26));
        item7.setStyleType(3);
        features.add(item7);

        item8.setItemResId(R.drawable.icon_video_edit_text_item_bubble_yellow);
        item8.setTextColor(R.color.colorBackground);
        item8.setBackgroundColor(R.drawable.icon_video_edit_text_bg_bubble_yellow);
        item8.setWidth(ScreenUtils.dp2px(context, 122));
        item8.setHeight(ScreenUtils.dp2px(context, 80));
        item8.setInsetLeft(ScreenUtils.dp2px(context, 6));
        item8.setInsetTop(ScreenUtils.dp2px(context, 22));
        item8.setInsetRight(ScreenUtils.dp2px(context, 5));
        item8.setInsetBottom(ScreenUtils.dp2px(context, 5));
        item8.setStyleType(3);
        features.add(item8);

        item9.setItemResId(R.drawable.icon_video_edit_text_item_bubble_purple);
        item9.setTextColor(R.color.color_ffffff);
        item9.setBackgroundColor(R.drawable.icon_video_edit_text_bg_bubble_purple);
        item9.setWidth(ScreenUtils.dp2px(context, 97));
        item9.setHeight(ScreenUtils.dp2px(context, 109));
        item9.setInsetLeft(ScreenUtils.dp2px(context, 4));
        item9.setInsetTop(ScreenUtils.dp2px(context, 16));
        item9.setInsetRight(ScreenUtils.dp2px(context, 5));
        item9.setInsetBottom(ScreenUtils.dp2px(context, 5));
        item9.setStyleType(3);
        features.add(item9);

        item10.setItemResId(R.drawable.icon_video_edit_text_item_bubble_oval_white);
        item10.setTextColor(R.color.colorBackground);
        item10.setBackgroundColor(R.drawable.icon_video_edit_text_bg_bubble_oval_white);
        item10.setWidth(ScreenUtils.dp2px(context, 135));
        item10.setHeight(ScreenUtils.dp2px(context, 115));
        item10.setInsetLeft(ScreenUtils.dp2px(context, 17));
        item10.setInsetTop(ScreenUtils.dp2px(context, 36));
        item10.setInsetRight(ScreenUtils.dp2px(context, 18));
        item10.setInsetBottom(ScreenUtils.dp2px(context, 18));
        item10.setStyleType(3);
        features.add(item10);

        item11.setItemResId(R.drawable.icon_video_edit_text_item_bubble_rect_white);
        item11.setTextColor(R.color.colorBackground);
        item11.setBackgroundColor(R.drawable.icon_video_edit_text_bg_bubble_rect_white);
        item11.setWidth(ScreenUtils.dp2px(context, 108));
        item11.setHeight(ScreenUtils.dp2px(context, 93));
        item11.setInsetLeft(ScreenUtils.dp2px(context, 10));
        item11.setInsetTop(ScreenUtils.dp2px(context, 24));
        item11.setInsetRight(ScreenUtils.dp2px(context, 12));
        item11.setInsetBottom(ScreenUtils.dp2px(context, 12));
        item11.setStyleType(3);
        features.add(item11);

        item12.setItemResId(R.drawable.icon_video_edit_text_item_bubble_texture_white);
        item12.setTextColor(R.color.colorBackground);
        item12.setBackgroundColor(R.drawable.icon_video_edit_text_bg_bubble_texture_white);
        item12.setWidth(ScreenUtils.dp2px(context, 103));
        item12.setHeight(ScreenUtils.dp2px(context, 88));
        item12.setInsetLeft(ScreenUtils.dp2px(context, 6));
        item12.setInsetTop(ScreenUtils.dp2px(context, 25));
        item12.setInsetRight(ScreenUtils.dp2px(context, 7));
        item12.setInsetBottom(ScreenUtils.dp2px(context, 14));
        item12.setStyleType(3);
        features.add(item12);
    }

    /**
     * Extends FeatureItem with per-style layout values; setItemResId is the only inherited setter
     * used here. Every field is an int that stays 0 until set.
     */
    static class FeatureStyle extends FeatureItem {
        private int textColor;
        /**
         * Holds an R.color id for the first two entries and an R.drawable id for entries 4 to 12,
         * so its value alone does not say which resource kind it is.
         */
        private int backgroundColor;
        /**
         * Holds either a ViewGroup.LayoutParams constant or a ScreenUtils.dp2px result; height
         * follows the same rule.
         */
        private int width;
        private int height;
        private int iconSize;
        private int contentWidth;
        private int styleType;

        private int insetLeft;
        private int insetTop;
        private int insetRight;
        private int insetBottom;

        /**
         * Sets all four sides to one value, as the styleType 0 entries do; a later per-side setter
         * changes only that side.
         */
        public void setInsets(int insets) {
            this.insetLeft = insets;
            this.insetTop = insets;
            this.insetBottom = insets;
            this.insetRight = insets;
        }

        public int getInsetLeft() {
            return insetLeft;
        }

        public void setInsetLeft(int insetLeft) {
            this.insetLeft = insetLeft;
        }

        public int getInsetTop() {
            return insetTop;
        }

        public void setInsetTop(int insetTop) {
            this.insetTop = insetTop;
        }

        public int getInsetRight() {
            return insetRight;
        }

        public void setInsetRight(int insetRight) {
            this.insetRight = insetRight;
        }

        public int getInsetBottom() {
            return insetBottom;
        }

        public void setInsetBottom(int insetBottom) {
            this.insetBottom = insetBottom;
        }

        public int getStyleType() {
            return styleType;
        }

        public void setStyleType(int styleType) {
            this.styleType = styleType;
        }

        public int getIconSize() {
            return iconSize;
        }

        public void setIconSize(int iconSize) {
            this.iconSize = iconSize;
        }

        public int getContentWidth() {
            return contentWidth;
        }

        public void setContentWidth(int contentWidth) {
            this.contentWidth = contentWidth;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }
    }
}
