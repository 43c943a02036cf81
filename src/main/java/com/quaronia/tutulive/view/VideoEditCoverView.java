/*
 * Drives an editing panel with three tabs picked by a radio group: a horizontal strip of video
 * frame thumbnails for choosing a cover, a list of text styles, and a list of stickers.
 * setupCovers reads the video's width and height, creates one empty cover item per 500 ms of
 * duration, and asks VideoThumbnailRetriever for every frame. Each frame that arrives is moved
 * onto the main thread and stored in the cover adapter, and the first one is also reported as the
 * selected bitmap. The text and sticker tabs share one RecyclerView. Each tab's adapter is built
 * the first time that tab is checked and is swapped in on every later check. All picks go out
 * through a single CoverActionListener, which must be set before feature clicks have any effect.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.adapter.EditCoverAdapter;
import com.quaronia.tutulive.adapter.EditFeatureAdapter;
import com.quaronia.tutulive.entity.CoverItem;
import com.quaronia.tutulive.entity.FeatureItem;
import com.quaronia.tutulive.util.VideoThumbnailRetriever;
import com.quaronia.tutulive.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Video editing cover selection view.
 */
public class VideoEditCoverView implements EditCoverAdapter.OnCoverClickListener,
        EditFeatureAdapter.OnFeatureClickListener, LinearBitmapContainer.OnFrameClickListener {

    // Default frame interval (milliseconds) for thumbnails.
    private final int frameIntervalMs = 500;
    /**
     * Shared list for text styles and stickers; onRadioChecked replaces its adapter each time one
     * of those two tabs is checked, and hides it for the cover tab.
     */
    @BindView(R.id.textsticker_list)
    RecyclerView mStickersList;
    /**
     * Thumbnail strip; it stays empty until setupCovers has given it a layout manager and
     * extractFrames has given it an adapter.
     */
    @BindView(R.id.cover_list)
    RecyclerView mCoverList;
    @BindView(R.id.cover_radio_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.cover_root)
    LinearLayout mCoverRoot;
    /**
     * Pixel height handed to both feature adapters through setPanelSize.
     */
    @BindDimen(R.dimen.video_edit_text_item_height)
    int ITEM_HEIGHT;
    /**
     * Pixel height of one cover thumbnail; combined with the video's aspect ratio it gives
     * coverItemWidth.
     */
    @BindDimen(R.dimen.video_edit_cover_item_height)
    int COVER_ITEM_HEIGHT;
    private RelativeLayout parentLayout;
    private EditFeatureAdapter textAdapter;
    private EditFeatureAdapter stickerAdapter;
    private EditCoverAdapter coverAdapter;
    private ArrayList<FeatureItem> textFeatures;
    private List<FeatureItem> stickerFeatures;
    private ArrayList<CoverItem> coverItems;
    /**
     * Number of thumbnails, one per frameIntervalMs of video; the same count sizes coverItems and
     * configures the retriever.
     */
    private int frameCount;
    private int coverItemWidth;
    private VideoThumbnailRetriever frameExtractor;
    /**
     * Set by the first frame delivered to frameCallback and never cleared, so only that first
     * frame is pushed to the listener as the initial cover.
     */
    private boolean bitmapReported = false;
    /**
     * May stay null; every use checks it, and with no listener feature clicks are ignored
     * entirely.
     */
    private CoverActionListener listener;

    // Frame listener
    private VideoThumbnailRetriever.FrameListener frameCallback = new VideoThumbnailRetriever.FrameListener() {

        @Override
        public void onFrameReady(final Bitmap bitmap, final int position) {

            // A zero-delay timer on the Android main-thread scheduler runs the body on the main
            // thread, so adapter changes happen there whatever thread delivered the frame.
            Observable.timer(0L,
                    TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(l -> {
                        if (coverAdapter != null) {
                            // The first frame to arrive is reported, whichever index it has, so
                            // the panel starts with a cover already chosen.
                            if (!bitmapReported) {
                                bitmapReported = true;
                                if (listener != null) {
                                    listener.onBitmapSelected(bitmap);
                                }
                            }

                            // position is the frame index passed to getFrame, which matches the
                            // CoverItem created with the same index in extractFrames.
                            coverAdapter.setCoverBitmap(bitmap, position);
                            // The whole list is redrawn for every frame, not only the changed
                            // item.
                            coverAdapter.notifyDataSetChanged();
                        }
                    }, throwable -> {
                        // A failure here is logged and that frame is not shown.
                        com.quaronia.tutulive.dlcommon.log.Logger.error("VideoEditCoverView", throwable.getMessage());
                    });
        }
    };

    /**
     * Constructor: inflates the panel into parent and binds the views, and sets up only the text
     * and sticker list; the cover strip needs a later setupCovers call.
     */
    public VideoEditCoverView(Context context, RelativeLayout parent) {
        super();

        parentLayout = parent;
        // attachToRoot is true, so the panel is already a child of parent when the constructor
        // returns; showCover relies on this and adds it again only when parent is empty.
        View view = LayoutInflater.from(context).inflate(R.layout.video_edit_cover_layout, parent, true);
        // Fills the annotated fields; they are null before this line, so nothing above may touch
        // them.
        ButterKnife.bind(this, view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mStickersList.setLayoutManager(layoutManager);
        // Spacing between feature items is 9 dp, converted to pixels for the current screen.
        mStickersList.addItemDecoration(new BaseRecyclerAdapter.SpaceItemDecoration(0, com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(context, 9)));
        mRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            onRadioChecked(radioGroup, i);
        });
    }

    /**
     * Handles a tap in the shared list by reading the currently checked tab to decide whether
     * position indexes textFeatures or stickerFeatures. Those are the lists backing the adapter on
     * screen, so the index matches. With no listener, the tap does not even move the selection
     * highlight.
     */
    @Override
    public void onFeatureClick(int position) {

        if (listener == null) {
            return;
        }

        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.cover_radio_text:
                // The cast holds because initTextFeatures puts only FeatureStyle objects in the
                // list.
                VideoEditTextView.FeatureStyle textStyle = (VideoEditTextView.FeatureStyle) textFeatures.get(position);
                textAdapter.setSelectedPosition(position);
                // Arguments go out in the interface's order, with colors passed as the resource
                // ids stored by initTextFeatures.
                listener.onTextStyleSelected(textStyle.getTextColor(), textStyle.getBackgroundColor(),
                        textStyle.getWidth(), textStyle.getHeight(), textStyle.getContentWidth(),
                        textStyle.getIconSize(), textStyle.getInsetRight(), textStyle.getInsetLeft(),
                        textStyle.getInsetBottom(), textStyle.getInsetTop(), textStyle.getStyleType());
                break;

            case R.id.cover_radio_stickers:
                // The sticker listener receives only the drawable resource id of the tapped
                // sticker.
                VideoEditFaceView.StickerItem stickerItem = (VideoEditFaceView.StickerItem) stickerFeatures.get(position);
                listener.onItemSelected(stickerItem.getItemResId());
                stickerAdapter.setSelectedPosition(position);
                break;
        }
    }


    /**
     * Called when a thumbnail in the cover strip is tapped; its stored bitmap becomes the chosen
     * cover. If that frame has not arrived yet, the bitmap passed on is whatever CoverItem holds.
     */
    @Override
    public void onCoverSelected(CoverItem coverItem) {
        if (listener != null) {
            listener.onBitmapSelected(coverItem.getBitmap());
        }
    }

    /**
     * Cover category selected
     */
    private void onRadioChecked(RadioGroup group, int i) {
        // Checking the cover tab only toggles visibility, while the other two tabs also set the
        // shared list's adapter; any other id is ignored.
        switch (i) {
            case R.id.cover_radio_cover:
                mStickersList.setVisibility(View.GONE);
                mCoverList.setVisibility(View.VISIBLE);
                break;

            case R.id.cover_radio_text:
                // The style list and its adapter are built on the first check only, so the text
                // selection survives switching tabs.
                if (textAdapter == null) {
                    initTextFeatures(group.getContext());
                    textAdapter = new EditFeatureAdapter(textFeatures);
                    textAdapter.setPanelSize(1.0f, ITEM_HEIGHT);
                    textAdapter.setListener(VideoEditCoverView.this);
                }
                // The cached adapter is set again on every check because the sticker tab may have
                // replaced it in the meantime.
                mStickersList.setAdapter(textAdapter);
                mStickersList.setVisibility(View.VISIBLE);
                mCoverList.setVisibility(View.GONE);
                break;

            case R.id.cover_radio_stickers:
                // The sticker adapter is built lazily in the same way and kept for later checks.
                if (stickerAdapter == null) {
                    initStickerFeatures();
                    stickerAdapter = new EditFeatureAdapter(stickerFeatures);
                    stickerAdapter.setPanelSize(1.0f, ITEM_HEIGHT);
                    stickerAdapter.setListener(VideoEditCoverView.this);
                }
                mStickersList.setAdapter(stickerAdapter);
                mStickersList.setVisibility(View.VISIBLE);
                mCoverList.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Extract frame thumbnails.
     */
    public void setupCovers(Context context, String videoPath, long duration, int width, int
            height) {
        // The cover strip needs a horizontal layout manager before extractFrames gives it an
        // adapter.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCoverList.setLayoutManager(layoutManager);
        extractFrames(videoPath, duration, width, height);
    }

    /**
     * Builds the cover strip and requests every frame; any exception in these steps, such as
     * missing or non-numeric metadata, a zero height or a retriever error, is caught and logged.
     * Whatever was assigned before the failure stays as it is.
     */
    private void extractFrames(String videoPath, long duration, int width, int height) {

        try {
            // width and height are passed on to the retriever, but the strip's aspect ratio comes
            // from the video file's own metadata read here.
            final int vw = Integer.valueOf(ViewUtils.getVideoMetadata(videoPath,
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            final int vh = Integer.valueOf(ViewUtils.getVideoMetadata(videoPath,
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            // Integer math keeps the video's aspect ratio: a 60 px item height and a 720x1280
            // video give 60 * 720 / 1280 = 33 px wide, the 33.75 truncated.
            coverItemWidth = COVER_ITEM_HEIGHT * vw / vh;

            // Truncating division: 10,250 ms gives 20 thumbnails, and a video shorter than 500 ms
            // gives 0, which leaves an empty strip and no frame requests.
            frameCount = (int) (duration / frameIntervalMs);
            coverItems = new ArrayList<>(frameCount);

            // Each item gets its index now so it can later be matched with the frame delivered for
            // that position.
            for (int i = 0; i < frameCount; i++) {
                CoverItem item = new CoverItem();
                item.setFrameIndex(i);
                coverItems.add(item);
            }

            // The adapter is assigned before any frame is requested, so frameCallback's null check
            // does not drop frames from this run.
            coverAdapter = new EditCoverAdapter(coverItems, coverItemWidth);
            mCoverList.setAdapter(coverAdapter);
            coverAdapter.setListener(VideoEditCoverView.this);

            frameExtractor = new VideoThumbnailRetriever(videoPath, frameCallback);
            // The retriever is given the same count and interval used to build coverItems, so
            // frame indices line up with item positions.
            frameExtractor.configure(width, height, frameCount, frameIntervalMs);
            // Extract video frames.
            for (int i = 0; i < frameCount; ++i) {
                // One request per item, in order; results come back through frameCallback.
                frameExtractor.getFrame(i);
            }
        } catch (Exception e) {
            com.quaronia.tutulive.dlcommon.log.Logger.error("VideoEditCoverView", e.getMessage());
        }
    }

    /**
     * Display cover adjustment panel.
     */
    public void showCover() {
        // Adds the panel only when parent has no children, so repeated calls never add it twice;
        // if parent holds any other view, nothing is added.
        if (mCoverRoot != null && parentLayout != null && parentLayout
                .getChildCount() == 0) {
            parentLayout.addView(mCoverRoot);
        }
    }

    /**
     * Hide cover adjustment panel.
     */
    public void hideCover() {
        if (mCoverRoot != null && parentLayout != null) {
            // Detaches the panel but keeps all adapters and state, so a later showCover brings it
            // back unchanged.
            parentLayout.removeView(mCoverRoot);
        }
    }

    /**
     * May be set or replaced at any time; calls made while it is null are ignored.
     */
    public void setListener(CoverActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for cover action events.
     */
    public interface CoverActionListener {
        /**
         * Receives the drawable resource id of the tapped sticker.
         */
        void onItemSelected(int itemResId);

        /**
         * Receives a bitmap from three places: the first extracted frame, a tapped cover item, and
         * onFrameClick.
         */
        void onBitmapSelected(Bitmap bitmap);

        /**
         * Colors arrive as the resource ids given to the style setters, not as resolved color
         * values.
         */
        void onTextStyleSelected(int textColor, int bgColor, int width, int height,
                                 int contentWidth, int iconSize, int insetRight, int insetLeft, int insetBottom,
                                 int insetTop, int style);
    }

    /**
     * Forwards a bitmap from LinearBitmapContainer the same way a cover tap is forwarded.
     */
    @Override
    public void onFrameClick(Bitmap bitmap) {
        if (listener != null) {
            listener.onBitmapSelected(bitmap);
        }
    }

    /**
     * Builds the twelve text styles in display order; a style's list position is the index
     * onFeatureClick receives. All sizes are converted from dp to pixels with the given context.
     */
    private void initTextFeatures(Context c) {
        textFeatures = new ArrayList<>();

        VideoEditTextView.FeatureStyle feature1 = new VideoEditTextView.FeatureStyle();
        // The first three styles share a 37 dp icon and one 5 dp inset set through setInsets, and
        // the third sets no background.
        feature1.setItemResId(R.drawable.icon_video_edit_text_item_black);
        feature1.setTextColor(R.color.color_ffffff);
        feature1.setBackgroundColor(R.color.color_99000000);
        feature1.setWidth(-1);
        feature1.setHeight(-2);
        feature1.setIconSize(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 37));
        feature1.setInsets(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 5));
        feature1.setStyleType(0);
        textFeatures.add(feature1);

        VideoEditTextView.FeatureStyle feature2 = new VideoEditTextView.FeatureStyle();
        feature2.setItemResId(R.drawable.icon_video_edit_text_item_blue);
        feature2.setTextColor(R.color.color_ffffff);
        feature2.setBackgroundColor(R.color.color_995c7bed);
        feature2.setWidth(-1);
        feature2.setHeight(-2);
        feature2.setIconSize(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 37));
        feature2.setInsets(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 5));
        feature2.setStyleType(0);
        textFeatures.add(feature2);

        VideoEditTextView.FeatureStyle feature3 = new VideoEditTextView.FeatureStyle();
        feature3.setItemResId(R.drawable.icon_video_edit_text_item_transparent);
        feature3.setTextColor(R.color.color_ffffff);
        feature3.setWidth(-1);
        feature3.setHeight(-2);
        feature3.setIconSize(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 37));
        feature3.setInsets(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 5));
        feature3.setStyleType(0);
        textFeatures.add(feature3);

        VideoEditTextView.FeatureStyle feature4 = new VideoEditTextView.FeatureStyle();
        feature4.setItemResId(R.drawable.icon_video_edit_text_item_gradient_red);
        feature4.setTextColor(R.color.color_ffffff);
        // Here the background slot holds a drawable resource id instead of a color id, through the
        // same setter.
        feature4.setBackgroundColor(R.drawable.icon_video_edit_text_bg_gradient_red);
        feature4.setWidth(-2);
        feature4.setHeight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 35));
        feature4.setContentWidth(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 167));
        feature4.setInsetRight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 25));
        feature4.setInsetBottom(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 25));
        feature4.setInsetLeft(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 2));
        feature4.setInsetTop(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 2));
        feature4.setStyleType(2);
        textFeatures.add(feature4);

        VideoEditTextView.FeatureStyle feature5 = new VideoEditTextView.FeatureStyle();
        feature5.setItemResId(R.drawable.icon_video_edit_text_item_gradient_blue);
        feature5.setTextColor(R.color.color_ffffff);
        feature5.setBackgroundColor(R.drawable.icon_video_edit_text_bg_gradient_blue);
        feature5.setWidth(-2);
        feature5.setHeight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 35));
        feature5.setContentWidth(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 167));
        feature5.setInsetRight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 25));
        feature5.setInsetBottom(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 25));
        feature5.setInsetLeft(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 2));
        feature5.setInsetTop(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 2));
        feature5.setStyleType(2);
        textFeatures.add(feature5);

        VideoEditTextView.FeatureStyle feature6 = new VideoEditTextView.FeatureStyle();
        feature6.setItemResId(R.drawable.icon_video_edit_text_item_green);
        feature6.setBackgroundColor(R.drawable.icon_video_edit_text_bg_green);
        feature6.setTextColor(R.color.color_ffffff);
        feature6.setWidth(-2);
        feature6.setHeight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 35));
        feature6.setContentWidth(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 127));
        feature6.setInsetRight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 13));
        feature6.setInsetBottom(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 13));
        feature6.setInsetLeft(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 2));
        feature6.setInsetTop(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 2));
        feature6.setStyleType(2);
        textFeatures.add(feature6);

        VideoEditTextView.FeatureStyle feature7 = new VideoEditTextView.FeatureStyle();
        feature7.setItemResId(R.drawable.icon_video_edit_text_item_bubble_green);
        feature7.setTextColor(R.color.color_ffffff);
        feature7.setBackgroundColor(R.drawable.icon_video_edit_text_bg_bubble_green);
        // The bubble styles use fixed dp sizes and four separate insets per bubble.
        feature7.setWidth(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 122));
        feature7.setHeight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 77));
        feature7.setInsetLeft(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 10));
        feature7.setInsetTop(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 8));
        feature7.setInsetRight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 21));
        feature7.setInsetBottom(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 26));
        feature7.setStyleType(3);
        textFeatures.add(feature7);

        VideoEditTextView.FeatureStyle feature8 = new VideoEditTextView.FeatureStyle();
        feature8.setItemResId(R.drawable.icon_video_edit_text_item_bubble_yellow);
        feature8.setTextColor(R.color.colorBackground);
        feature8.setBackgroundColor(R.drawable.icon_video_edit_text_bg_bubble_yellow);
        feature8.setWidth(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 122));
        feature8.setHeight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 80));
        feature8.setInsetLeft(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 6));
        feature8.setInsetTop(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 22));
        feature8.setInsetRight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 5));
        feature8.setInsetBottom(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 5));
        feature8.setStyleType(3);
        textFeatures.add(feature8);

        VideoEditTextView.FeatureStyle feature9 = new VideoEditTextView.FeatureStyle();
        feature9.setItemResId(R.drawable.icon_video_edit_text_item_bubble_purple);
        feature9.setTextColor(R.color.color_ffffff);
        feature9.setBackgroundColor(R.drawable.icon_video_edit_text_bg_bubble_purple);
        feature9.setWidth(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 97));
        feature9.setHeight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 109));
        feature9.setInsetLeft(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 4));
        feature9.setInsetTop(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 16));
        feature9.setInsetRight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 5));
        feature9.setInsetBottom(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 5));
        feature9.setStyleType(3);
        textFeatures.add(feature9);

        VideoEditTextView.FeatureStyle feature10 = new VideoEditTextView.FeatureStyle();
        feature10.setItemResId(R.drawable.icon_video_edit_text_item_bubble_oval_white);
        feature10.setTextColor(R.color.colorBackground);
        feature10.setBackgroundColor(R.drawable.icon_video_edit_text_bg_bubble_oval_white);
        feature10.setWidth(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 135));
        feature10.setHeight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 115));
        feature10.setInsetLeft(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 17));
        feature10.setInsetTop(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 36));
        feature10.setInsetRight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 18));
        feature10.setInsetBottom(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 18));
        feature10.setStyleType(3);
        textFeatures.add(feature10);

        VideoEditTextView.FeatureStyle feature11 = new VideoEditTextView.FeatureStyle();
        feature11.setItemResId(R.drawable.icon_video_edit_text_item_bubble_rect_white);
        feature11.setTextColor(R.color.colorBackground);
        feature11.setBackgroundColor(R.drawable.icon_video_edit_text_bg_bubble_rect_white);
        feature11.setWidth(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 108));
        feature11.setHeight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 93));
        feature11.setInsetLeft(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 10));
        feature11.setInsetTop(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 24));
        feature11.setInsetRight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 12));
        feature11.setInsetBottom(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 12));
        feature11.setStyleType(3);
        textFeatures.add(feature11);

        VideoEditTextView.FeatureStyle feature12 = new VideoEditTextView.FeatureStyle();
        feature12.setItemResId(R.drawable.icon_video_edit_text_item_bubble_texture_white);
        feature12.setTextColor(R.color.colorBackground);
        feature12.setBackgroundColor(R.drawable.icon_video_edit_text_bg_bubble_texture_white);
        feature12.setWidth(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 103));
        feature12.setHeight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 88));
        feature12.setInsetLeft(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 6));
        feature12.setInsetTop(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 25));
        feature12.setInsetRight(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 7));
        feature12.setInsetBottom(com.quaronia.tutulive.dlcommon.tool.ScreenUtils.dp2px(c, 14));
        feature12.setStyleType(3);
        textFeatures.add(feature12);
    }

    /**
     * Builds the 24 stickers in display order; only the drawable id is set, and the position in
     * this list is what onFeatureClick reads.
     */
    private void initStickerFeatures() {
        stickerFeatures = new ArrayList<>();
        VideoEditFaceView.StickerItem sticker1 = new VideoEditFaceView.StickerItem();
        sticker1.setItemResId(R.drawable.icon_video_sticker_dead);
        stickerFeatures.add(sticker1);

        VideoEditFaceView.StickerItem sticker2 = new VideoEditFaceView.StickerItem();
        sticker2.setItemResId(R.drawable.icon_video_sticker_happiness);
        stickerFeatures.add(sticker2);

        VideoEditFaceView.StickerItem sticker3 = new VideoEditFaceView.StickerItem();
        sticker3.setItemResId(R.drawable.icon_video_sticker_inlove);
        stickerFeatures.add(sticker3);

        VideoEditFaceView.StickerItem sticker4 = new VideoEditFaceView.StickerItem();
        sticker4.setItemResId(R.drawable.icon_video_sticker_moustache);
        stickerFeatures.add(sticker4);

        VideoEditFaceView.StickerItem sticker5 = new VideoEditFaceView.StickerItem();
        sticker5.setItemResId(R.drawable.icon_video_sticker_quiet);
        stickerFeatures.add(sticker5);

        VideoEditFaceView.StickerItem sticker6 = new VideoEditFaceView.StickerItem();
        sticker6.setItemResId(R.drawable.icon_video_sticker_sad);
        stickerFeatures.add(sticker6);

        VideoEditFaceView.StickerItem sticker7 = new VideoEditFaceView.StickerItem();
        sticker7.setItemResId(R.drawable.icon_video_sticker_scared);
        stickerFeatures.add(sticker7);

        VideoEditFaceView.StickerItem sticker8 = new VideoEditFaceView.StickerItem();
        sticker8.setItemResId(R.drawable.icon_video_sticker_sunglasses);
        stickerFeatures.add(sticker8);

        VideoEditFaceView.StickerItem sticker9 = new VideoEditFaceView.StickerItem();
        sticker9.setItemResId(R.drawable.icon_video_sticker_tongue);
        stickerFeatures.add(sticker9);

        VideoEditFaceView.StickerItem sticker10 = new VideoEditFaceView.StickerItem();
        sticker10.setItemResId(R.drawable.icon_video_sticker_poach);
        stickerFeatures.add(sticker10);

        VideoEditFaceView.StickerItem sticker11 = new VideoEditFaceView.StickerItem();
        sticker11.setItemResId(R.drawable.icon_video_sticker_egg);
        stickerFeatures.add(sticker11);

        VideoEditFaceView.StickerItem sticker12 = new VideoEditFaceView.StickerItem();
        sticker12.setItemResId(R.drawable.icon_video_sticker_octopus);
        stickerFeatures.add(sticker12);

        VideoEditFaceView.StickerItem sticker13 = new VideoEditFaceView.StickerItem();
        sticker13.setItemResId(R.drawable.icon_video_sticker_lollipop);
        stickerFeatures.add(sticker13);

        VideoEditFaceView.StickerItem sticker14 = new VideoEditFaceView.StickerItem();
        sticker14.setItemResId(R.drawable.icon_video_sticker_drink);
        stickerFeatures.add(sticker14);

        VideoEditFaceView.StickerItem sticker15 = new VideoEditFaceView.StickerItem();
        sticker15.setItemResId(R.drawable.icon_video_sticker_aims);
        stickerFeatures.add(sticker15);

        VideoEditFaceView.StickerItem sticker16 = new VideoEditFaceView.StickerItem();
        sticker16.setItemResId(R.drawable.icon_video_sticker_candle);
        stickerFeatures.add(sticker16);

        VideoEditFaceView.StickerItem sticker17 = new VideoEditFaceView.StickerItem();
        sticker17.setItemResId(R.drawable.icon_video_sticker_deer);
        stickerFeatures.add(sticker17);

        VideoEditFaceView.StickerItem sticker18 = new VideoEditFaceView.StickerItem();
        sticker18.setItemResId(R.drawable.icon_video_sticker_snow);
        stickerFeatures.add(sticker18);

        VideoEditFaceView.StickerItem sticker19 = new VideoEditFaceView.StickerItem();
        sticker19.setItemResId(R.drawable.icon_video_sticker_smile);
        stickerFeatures.add(sticker19);

        VideoEditFaceView.StickerItem sticker20 = new VideoEditFaceView.StickerItem();
        sticker20.setItemResId(R.drawable.icon_video_sticker_cloud);
        stickerFeatures.add(sticker20);

        VideoEditFaceView.StickerItem sticker21 = new VideoEditFaceView.StickerItem();
        sticker21.setItemResId(R.drawable.icon_video_sticker_snowing);
        stickerFeatures.add(sticker21);

        VideoEditFaceView.StickerItem sticker22 = new VideoEditFaceView.StickerItem();
        sticker22.setItemResId(R.drawable.icon_video_sticker_lightning);
        stickerFeatures.add(sticker22);

        VideoEditFaceView.StickerItem sticker23 = new VideoEditFaceView.StickerItem();
        sticker23.setItemResId(R.drawable.icon_video_sticker_rainbow);
        stickerFeatures.add(sticker23);

        VideoEditFaceView.StickerItem sticker24 = new VideoEditFaceView.StickerItem();
        sticker24.setItemResId(R.drawable.icon_video_sticker_sun);
        stickerFeatures.add(sticker24);

    }
}
