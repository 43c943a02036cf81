/*
 * Builds a horizontal music picker inside a caller-supplied RelativeLayout and reports the raw
 * resource id of the tapped track. The constructor inflates and binds the shared list layout,
 * fills eight entries, and installs an EditFeatureAdapter that calls back into onFeatureClick.
 * That handler notifies the listener, then updates selectedIndex and the adapter highlight.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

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
 * 音乐
 */
public class VideoEditMusicView implements EditFeatureAdapter.OnFeatureClickListener {


    @BindView(R.id.filters_list)
    RecyclerView mMusicList;

    private RelativeLayout container;
    private List<FeatureItem> items;
    private EditFeatureAdapter adapter;
    private OnMusicSelectedListener listener;
    /**
     * Position in items of the current choice; 0 is the cancel entry.
     */
    private int selectedIndex = 0;

    public VideoEditMusicView(Context context, RelativeLayout container) {
        this.container = container;
        View view = LayoutInflater.from(context).inflate(R.layout.video_edit_filters_view, container, true);
        ButterKnife.bind(this, view);

        // Unlike the filter view, the items are built after binding; either order works as long as
        // it comes before the adapter is constructed.
        initMusic();

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMusicList.setLayoutManager(manager);
        mMusicList.addItemDecoration(new BaseRecyclerAdapter.SpaceItemDecoration(0, ScreenUtils.dp2px(context, 9)));

        adapter = new EditFeatureAdapter(items);
        adapter.setListener(this);

        mMusicList.setAdapter(adapter);
    }

    @Override
    public void onFeatureClick(int i) {
        // The cast holds because initMusic adds only MusicItem entries; for example i = 3 delivers
        // R.raw.video_music_3.
        MusicItem item = (MusicItem) items.get(i);
        if (listener != null) {
            // For the cancel entry this passes 0, which is never a valid Android resource id, so a
            // listener can treat 0 as no music.
            listener.onMusicSelected(item.musicResId);
        }
        setSelectedIndex(i);
    }

    public void show() {
        if (mMusicList != null && container != null) {
            container.addView(mMusicList);
        }
    }

    public void hide() {
        if (mMusicList != null && container != null) {
            container.removeView(mMusicList);
        }
    }

    public void setOnMusicSelectedListener(OnMusicSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Callers can use this to restore a choice; index should be a position in items, 0 to 7.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        adapter.setSelectedPosition(selectedIndex);
    }

    private void initMusic() {
        items = new ArrayList<>();

        // The cancel entry stays first so that index 0 and the default selectedIndex both mean no
        // music.
        MusicItem cancel = new MusicItem();
        cancel.setItemResId(R.drawable.icon_music_cancel);
        cancel.setMusicResId(0);
        items.add(cancel);

        MusicItem musicItem1 = new MusicItem();
        musicItem1.setItemResId(R.drawable.icon_video_music_1);
        musicItem1.setMusicResId(R.raw.video_music_1);
        items.add(musicItem1);

        MusicItem musicItem2 = new MusicItem();
        musicItem2.setMusicResId(R.raw.video_music_2);
        musicItem2.setItemResId(R.drawable.icon_video_music_2);
        items.add(musicItem2);

        MusicItem musicItem3 = new MusicItem();
        musicItem3.setMusicResId(R.raw.video_music_3);
        musicItem3.setItemResId(R.drawable.icon_video_music_3);
        items.add(musicItem3);

        MusicItem musicItem4 = new MusicItem();
        musicItem4.setMusicResId(R.raw.video_music_4);
        musicItem4.setItemResId(R.drawable.icon_video_music_4);
        items.add(musicItem4);

        MusicItem musicItem5 = new MusicItem();
        musicItem5.setMusicResId(R.raw.video_music_5);
        musicItem5.setItemResId(R.drawable.icon_video_music_5);
        items.add(musicItem5);

        MusicItem musicItem6 = new MusicItem();
        musicItem6.setMusicResId(R.raw.video_music_6);
        musicItem6.setItemResId(R.drawable.icon_video_music_6);
        items.add(musicItem6);

        MusicItem musicItem7 = new MusicItem();
        musicItem7.setMusicResId(R.raw.video_music_7);
        musicItem7.setItemResId(R.drawable.icon_video_music_7);
        items.add(musicItem7);
    }

    static class MusicItem extends FeatureItem {
        /**
         * Raw resource id handed to the listener, or 0 for the cancel entry; onFeatureClick reads
         * it directly through nested-class access.
         */
        private int musicResId;

        void setMusicResId(int resId) {
            musicResId = resId;
        }
    }

    public interface OnMusicSelectedListener {
        void onMusicSelected(int musicResId);
    }
}
