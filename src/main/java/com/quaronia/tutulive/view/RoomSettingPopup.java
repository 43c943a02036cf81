/*
 * Shows a popup window holding a vertical list of five setting icons. Tapping an icon posts a room
 * or setting event on the default EventBus, and toggle items also swap their own icon to record
 * their new state. After the tap, the popup refreshes that row and closes. The icon resource id
 * serves as both the item's identity and its state, and the click handler switches on it. The
 * popup also tracks camera facing across flip taps, which decides whether a flash tap does
 * anything.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.SettingItemClickListener;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.RoomSettingEvent;
import com.quaronia.tutulive.entity.SettingItem;
import com.quaronia.tutulive.util.ListUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RoomSettingPopup extends PopupWindow implements SettingItemClickListener {

    /**
     * Starts true and inverts on each flip tap; while it is true, flash taps post nothing and
     * leave the flash icon unchanged.
     */
    private boolean backCamera = true;


    @BindView(R.id.setting_list)
    RecyclerView mSettingList;


    /**
     * Both dimensions hold pixel values filled in by ButterKnife.bind in the constructor, before
     * setWidth and setHeight read them.
     */
    @BindDimen(R.dimen.room_setting_popup_width)
    int POPUP_WIDTH;
    @BindDimen(R.dimen.room_setting_popup_height)
    int POPUP_HEIGHT;


    private SettingAdapter adapter;

    public RoomSettingPopup(Context context) {
        List<SettingItem> items = new ArrayList<>(3);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_room_setting,
                null);
        // Must run before mSettingList or the dimension fields are used, since they stay unset
        // until binding.
        ButterKnife.bind(this, rootView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // 1 is LinearLayoutManager's vertical orientation, so the icons stack top to bottom.
        layoutManager.setOrientation(1);
        mSettingList.setLayoutManager(layoutManager);

        // The insertion order fixes the list positions: red packet is position 0 and beauty is
        // position 4.
        SettingItem item1 = new SettingItem();
        item1.setIconRes(R.drawable.icon_setting_red_packet);
        items.add(item1);

        SettingItem item2 = new SettingItem();
        item2.setIconRes(R.drawable.icon_setting_sticker);
        items.add(item2);

        SettingItem item3 = new SettingItem();
        item3.setIconRes(R.drawable.icon_setting_light_off);
        items.add(item3);

        SettingItem item4 = new SettingItem();
        item4.setIconRes(R.drawable.icon_setting_flip);
        items.add(item4);

        SettingItem item5 = new SettingItem();
        item5.setIconRes(R.drawable.icon_setting_beauty_on);
        items.add(item5);

        adapter = new SettingAdapter(context, items, this);
        mSettingList.setAdapter(adapter);

        setContentView(rootView);
        setWidth(POPUP_WIDTH);
        setHeight(POPUP_HEIGHT);
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        final Context context = getContentView().getContext();
        // The layout animation is reloaded on every show and the data set marked changed, so the
        // rows are laid out again and the entry animation replays each time the popup opens.
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_anim_setting_item_popup);

        mSettingList.setLayoutAnimation(controller);
        mSettingList.getAdapter().notifyDataSetChanged();
        mSettingList.scheduleLayoutAnimation();
    }

    @Override
    public void onSettingItemClick(SettingItem item, int position) {
        // The switch dispatches on the item's current icon, so a toggled item reaches the same
        // branch through either of its two icons.
        switch (item.getIconRes()) {
            case R.drawable.icon_setting_red_packet:
                EventBus.getDefault().post(new RoomEvent("room_config_new_red_packet", null));
                break;
            case R.drawable.icon_setting_sticker:
                EventBus.getDefault().post(new RoomSettingEvent("room_setting_sticker_show", null));
                break;
            case R.drawable.icon_setting_light_off:
            case R.drawable.icon_setting_light_on:
                // Example: with the initial back camera, a flash tap does nothing here; after one
                // flip tap, backCamera is false, and a tap on light_off posts
                // room_setting_flash_on and switches the item to light_on.
                if (backCamera) {
                    break;
                }
                if (item.getIconRes() == R.drawable.icon_setting_light_on) {
                    EventBus.getDefault().post(new RoomSettingEvent(
                            "room_setting_flash_off", null));
                    item.setIconRes(R.drawable.icon_setting_light_off);
                } else {
                    EventBus.getDefault().post(new RoomSettingEvent(
                            "room_setting_flash_on", null));
                    item.setIconRes(R.drawable.icon_setting_light_on);
                }
                break;
            case R.drawable.icon_setting_flip:
                EventBus.getDefault().post(new RoomSettingEvent("room_setting_flip", null));
                backCamera = !backCamera;
                break;
            case R.drawable.icon_setting_beauty_off:
            case R.drawable.icon_setting_beauty_on:
                // Example: the beauty item starts as beauty_on, so its first tap posts
                // room_setting_face_off and switches its icon to beauty_off; the next tap reverses
                // both.
                if (item.getIconRes() == R.drawable.icon_setting_beauty_on) {
                    EventBus.getDefault().post(new RoomSettingEvent(
                            "room_setting_face_off", null));
                    item.setIconRes(R.drawable.icon_setting_beauty_off);
                } else {
                    EventBus.getDefault().post(new RoomSettingEvent(
                            "room_setting_face_on", null));
                    item.setIconRes(R.drawable.icon_setting_beauty_on);
                }
                break;
        }
        // Runs after every tap, including ignored flash taps, so the row rebinds with any new icon
        // just before the popup closes.
        adapter.notifyItemChanged(position);
        dismiss();
    }


    /**
     * Holds the single icon view of one list row, which ButterKnife binds from the item view.
     */
    static class SettingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.setting_icon)
        ImageView mIcon;

        public SettingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }


    /**
     * Inflates one icon row per item and routes icon clicks back to the popup through the
     * listener.
     */
    static class SettingAdapter extends RecyclerView.Adapter<SettingViewHolder> {
        private Context context;
        private SettingItemClickListener listener;

        private List<SettingItem> items;

        SettingAdapter(Context context, List<SettingItem> items, SettingItemClickListener listener) {
            this.context = context;
            // Only the list is copied; the SettingItem objects stay shared with the caller, so
            // icon changes made in the click handler appear on the next bind.
            this.items = new ArrayList<>(items);
            this.listener = listener;
        }

        @Override
        public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView =
                    LayoutInflater.from(context).inflate(R.layout.view_room_setting_item, parent, false);
            return new SettingViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SettingViewHolder holder, final int position) {
            final SettingItem item = items.get(position);
            holder.mIcon.setImageResource(item.getIconRes());
            // Each bind replaces the click listener, so a recycled holder reports the item and
            // position it currently shows.
            holder.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSettingItemClick(item, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return ListUtils.sizeOf(items);
        }
    }
}
