/*
 * Shows local videos in a grid, each cell with its duration, a cover and a play icon. One position
 * is marked as selected: its cover gets the selected state and its play icon is hidden. Each cell
 * shows whatever bitmap its ImageItem holds, or a default cover. onThumbnailLoaded schedules a
 * redraw on the main thread, so bitmaps that arrive later appear.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.util.ImageItem;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ThumbnailLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoAlbumGridAdapter extends BaseAdapter implements ThumbnailLoader.ThumbnailListener {
    private Context context;
    private List<ImageItem> videos;
    /**
     * Starts at 0, so the first cell counts as selected until setSelectedPosition is called; a
     * value outside the list selects no cell.
     */
    private int selectedPosition;

    public VideoAlbumGridAdapter(Context context, List<ImageItem> videos) {
        this.context = context;
        // The list is copied, so later changes to the caller's list do not reach the grid; the
        // argument must not be null.
        this.videos = new ArrayList<>(videos);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageItem video = videos.get(position);
        AlbumGridHolder albumGridHolder;
        // Only views that carry an AlbumGridHolder tag are reused; any other view is replaced by a
        // new inflation.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_album_grid_item, parent, false);
            albumGridHolder = new AlbumGridHolder(convertView);
            convertView.setTag(albumGridHolder);
        } else {
            albumGridHolder = (AlbumGridHolder) convertView.getTag();
        }

        TextViewUtil.setTextOrEmpty(albumGridHolder.mDuration, ViewUtils.formatDuration(video.getTimestamp()));
        albumGridHolder.mCover.setSelected(selectedPosition == position);
        // INVISIBLE rather than GONE keeps the cell's layout the same when the icon is hidden.
        albumGridHolder.mPlay.setVisibility(selectedPosition == position ? View.INVISIBLE : View.VISIBLE);
        // A video whose ImageItem has no bitmap yet shows the bundled default cover.
        if (video.getBitmap() == null) {
            TextViewUtil.setImageResourceSafe(albumGridHolder.mCover, R.drawable.fixed_default_cover);
        } else {
            TextViewUtil.setImageBitmapSafe(albumGridHolder.mCover, video.getBitmap());
        }

        return convertView;
    }

    @Override
    public void onThumbnailLoaded(String path, Bitmap bitmap) {
        // 在主线程刷新列表
        Observable.timer(0L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> notifyDataSetChanged(), throwable -> {});
    }

    static class AlbumGridHolder {
        @BindView(R.id.video_duration)
        TextView mDuration;
        @BindView(R.id.video_cover)
        ImageView mCover;
        @BindView(R.id.video_play)
        ImageView mPlay;

        AlbumGridHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
