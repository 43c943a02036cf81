package com.quaronia.tutulive.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseListAdapter;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.entity.LiveQuality;
import com.quaronia.tutulive.event.RoomSettingEvent;
import com.quaronia.tutulive.util.AppConfigManager;
import com.quaronia.tutulive.util.TextViewUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The broadcaster's choice of stream quality, listed as the app config gives them, best first,
 * with the quality in use shown selected. Picks are allowed only while setSelectable(true) holds:
 * the stream turns them off during a change and on again once it runs. Picking another quality
 * closes the popup and posts room_setting_quality_changed with it.
 */
public class RoomLiveLevelPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private final ListView mListView;
    private final QualityAdapter adapter;
    private LiveQuality.Quality current;
    private boolean selectable;

    public RoomLiveLevelPopup(Context context) {
        // Same list layouts as the gift count picker: send_num_list holds the qualities.
        View view = LayoutInflater.from(context).inflate(R.layout.view_gift_send_num_layout, null);
        setContentView(view);
        mListView = (ListView) view.findViewById(R.id.send_num_list);
        LiveQuality liveQuality = AppConfigManager.getInstance().getLiveQuality();
        adapter = new QualityAdapter(context);
        adapter.setItems(liveQuality.getQualities());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // A stream starts at the high quality.
        current = liveQuality.getHighQuality();
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.room_setting_popup_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the quality the stream now runs at.
     */
    public void selectQuality(LiveQuality.Quality quality) {
        current = quality;
        adapter.notifyDataSetChanged();
    }

    /**
     * Lists the qualities again first, since a newer app config may have changed them.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        adapter.setItems(AppConfigManager.getInstance().getLiveQuality().getQualities());
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LiveQuality.Quality quality = adapter.getItem(position);
        if (!selectable || quality == null || isSame(quality, current)) {
            return;
        }
        Logger.info("RoomLiveLevelPopup", "quality picked:" + quality.getDes());
        dismiss();
        EventBus.getDefault().post(new RoomSettingEvent("room_setting_quality_changed", quality));
    }

    /**
     * Quality.equals compares description, bitrate and fps, and needs the receiver's description.
     */
    private static boolean isSame(LiveQuality.Quality quality, LiveQuality.Quality other) {
        return quality != null && other != null && quality.getDes() != null && quality.equals(other);
    }

    private class QualityAdapter extends BaseListAdapter<LiveQuality.Quality> {

        QualityAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_gift_send_num_item, parent, false);
            }
            LiveQuality.Quality quality = items.get(position);
            TextView nameView = (TextView) convertView.findViewById(R.id.continue_num);
            TextViewUtil.setTextOrEmpty(nameView, quality.getDes());
            nameView.setSelected(isSame(quality, current));
            nameView.setEnabled(selectable);
            return convertView;
        }
    }
}
