/*
 * Builds a horizontally scrolling sticker picker inside a caller-supplied RelativeLayout and
 * reports the drawable resource id of the sticker the user taps. The constructor inflates the
 * shared list layout, binds the RecyclerView and panel height through ButterKnife, fills the item
 * list, and installs an EditFeatureAdapter that calls back into onFeatureClick. That handler maps
 * the adapter position back to the list, notifies the listener if one is set, and moves the
 * adapter's highlight.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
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
 * 贴纸
 */
public class VideoEditFaceView implements EditFeatureAdapter.OnFeatureClickListener {


    /**
     * Filled by VideoEditFaceView_ViewBinding during ButterKnife.bind; it is null before the
     * constructor binds and again after an unbind.
     */
    @BindView(R.id.filters_list)
    RecyclerView mFaceList;

    /**
     * Pixel height read from the dimension resource at bind time, so it means nothing until
     * ButterKnife.bind has run.
     */
    @BindDimen(R.dimen.video_edit_text_item_height)
    int PANEL_HEIGHT;

    private RelativeLayout container;
    /**
     * Sticker entries in display order; an adapter position is used directly as an index here, so
     * positions 0 to 23 map to the 24 entries added in initItems.
     */
    private List<FeatureItem> items;
    private EditFeatureAdapter adapter;
    private OnStickerSelectedListener listener;

    public VideoEditFaceView(Context context, RelativeLayout container) {
        this.container = container;
        // With attachToRoot true the inflater returns container itself, so the binding below looks
        // up filters_list anywhere inside container.
        View view = LayoutInflater.from(context).inflate(R.layout.video_edit_filters_view, container, true);
        // Must run before mFaceList is configured and before the adapter setup reads PANEL_HEIGHT;
        // both fields are unset until here.
        ButterKnife.bind(this, view);

        // The list has to exist before the adapter is built, since the adapter is constructed from
        // items.
        initItems();

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFaceList.setLayoutManager(manager);
        mFaceList.addItemDecoration(new BaseRecyclerAdapter.SpaceItemDecoration(0, ScreenUtils.dp2px(context, 9)));

        adapter = new EditFeatureAdapter(items);
        adapter.setPanelSize(1.0F, PANEL_HEIGHT);
        adapter.setListener(this);

        mFaceList.setAdapter(adapter);
    }

    /**
     * The null checks cover a call made after an unbind has cleared mFaceList.
     */
    public void show() {
        if (mFaceList != null && container != null) {
            container.addView(mFaceList);
        }
    }

    public void hide() {
        if (mFaceList != null && container != null) {
            container.removeView(mFaceList);
        }
    }

    public void setOnStickerSelectedListener(OnStickerSelectedListener listener) {
        this.listener = listener;
    }

    private void initItems() {
        items = new ArrayList<>();

        // Each entry carries only its icon resource id, and onFeatureClick passes that same id to
        // the listener, so the icon doubles as the sticker's identity.
        StickerItem se1 = new StickerItem();
        se1.setItemResId(R.drawable.icon_video_sticker_dead);
        items.add(se1);

        StickerItem se2 = new StickerItem();
        se2.setItemResId(R.drawable.icon_video_sticker_happiness);
        items.add(se2);

        StickerItem se3 = new StickerItem();
        se3.setItemResId(R.drawable.icon_video_sticker_inlove);
        items.add(se3);

        StickerItem se4 = new StickerItem();
        se4.setItemResId(R.drawable.icon_video_sticker_moustache);
        items.add(se4);

        StickerItem se5 = new StickerItem();
        se5.setItemResId(R.drawable.icon_video_sticker_quiet);
        items.add(se5);

        StickerItem se6 = new StickerItem();
        se6.setItemResId(R.drawable.icon_video_sticker_sad);
        items.add(se6);

        StickerItem se7 = new StickerItem();
        se7.setItemResId(R.drawable.icon_video_sticker_scared);
        items.add(se7);

        StickerItem se8 = new StickerItem();
        se8.setItemResId(R.drawable.icon_video_sticker_sunglasses);
        items.add(se8);

        StickerItem se9 = new StickerItem();
        se9.setItemResId(R.drawable.icon_video_sticker_tongue);
        items.add(se9);

        StickerItem se10 = new StickerItem();
        se10.setItemResId(R.drawable.icon_video_sticker_aims);
        items.add(se10);

        StickerItem se11 = new StickerItem();
        se11.setItemResId(R.drawable.icon_video_sticker_candle);
        items.add(se11);

        StickerItem se12 = new StickerItem();
        se12.setItemResId(R.drawable.icon_video_sticker_deer);
        items.add(se12);

        StickerItem se13 = new StickerItem();
        se13.setItemResId(R.drawable.icon_video_sticker_cloud);
        items.add(se13);

        StickerItem se14 = new StickerItem();
        se14.setItemResId(R.drawable.icon_video_sticker_drink);
        items.add(se14);

        StickerItem se15 = new StickerItem();
        se15.setItemResId(R.drawable.icon_video_sticker_lightning);
        items.add(se15);

        StickerItem se16 = new StickerItem();
        se16.setItemResId(R.drawable.icon_video_sticker_lollipop);
        items.add(se16);

        StickerItem se17 = new StickerItem();
        se17.setItemResId(R.drawable.icon_video_sticker_octopus);
        items.add(se17);

        StickerItem se18 = new StickerItem();
        se18.setItemResId(R.drawable.icon_video_sticker_poach);
        items.add(se18);

        StickerItem se19 = new StickerItem();
        se19.setItemResId(R.drawable.icon_video_sticker_egg);
        items.add(se19);

        StickerItem se20 = new StickerItem();
        se20.setItemResId(R.drawable.icon_video_sticker_rainbow);
        items.add(se20);

        StickerItem se21 = new StickerItem();
        se21.setItemResId(R.drawable.icon_video_sticker_smile);
        items.add(se21);

        StickerItem se22 = new StickerItem();
        se22.setItemResId(R.drawable.icon_video_sticker_snowing);
        items.add(se22);

        StickerItem se23 = new StickerItem();
        se23.setItemResId(R.drawable.icon_video_sticker_snow);
        items.add(se23);

        StickerItem se24 = new StickerItem();
        se24.setItemResId(R.drawable.icon_video_sticker_sun);
        items.add(se24);

    }

    @Override
    public void onFeatureClick(int i) {
        // The cast holds because initItems adds only StickerItem instances; tapping the third icon
        // gives i = 2 and the inlove drawable id.
        StickerItem item = (StickerItem) items.get(i);
        if (listener != null) {
            listener.onStickerSelected(item.getItemResId());
        }
        // The listener is notified before the highlight moves, and the highlight moves even with
        // no listener set; selection is kept only in the adapter, not in this class.
        adapter.setSelectedPosition(i);
    }

    /**
     * Adds no members to FeatureItem; the cast in onFeatureClick relies on every entry being this
     * type.
     */
    static class StickerItem extends FeatureItem {
    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(int id);
    }
}
