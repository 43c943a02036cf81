/*
 * Shows a room's user red packets as a list that is visible only while packets are pending. Room
 * events from the event bus add packets, which are sorted and then drawn by refreshPacketList. A
 * one-second main-thread ticker redraws counting-down rows and prunes state-3 packets, rebuilding
 * the list whenever its size changes. Tapping a row opens either the rank dialog for a stored rob
 * result or an open dialog whose callbacks record results in robResults. The collections, adapter
 * and setting dialog are created in applyPortraitLayout, and release empties them without
 * discarding them.
 */
package com.quaronia.tutulive.room;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseListAdapter;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.entity.UserRedPacketRob;
import com.quaronia.tutulive.entity.UserRedPacket;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.RedPacketTimer;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.UserRedPacketOpenDialog;
import com.quaronia.tutulive.widget.UserRedPacketRankDialog;
import com.quaronia.tutulive.widget.UserRedPacketSettingDialog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class RoomNewRedPacketComponent extends BaseRoomComponent {
    /**
     * Hidden whenever no packets remain; refreshPacketList is the only place that makes it
     * visible.
     */
    @BindView(R.id.new_red_packet_root)
    ListView mPacketListView;
    /**
     * Re-sorted by RedPacketTimer after every insert, so index 0 is the packet whose reminder
     * delay decides when the ticker starts.
     */
    private List<UserRedPacket> packets;
    private PacketAdapter adapter;
    /**
     * At most one ticker runs: startCountDown disposes the previous one before subscribing, and
     * cancelCountDown nulls the field after disposing it.
     */
    private io.reactivex.disposables.Disposable countDownDisposable;
    private UserRedPacketSettingDialog settingDialog;
    /**
     * Rob outcomes keyed by red packet id, filled by the open dialog's success callback and read
     * when a row is tapped.
     */
    private ArrayMap<String, UserRedPacketRob> robResults;

    @Override
    public void attach(Context context, RelativeLayout rootView, RoomOrientation orientation, boolean liveRoom) {
        super.attach(context, rootView, orientation, liveRoom);
        // Registering here lets the subscriber methods below receive room and socket events until
        // detach unregisters the component.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        // the layout is attached to rootView, so the views are bound from rootView
        inflater.inflate(R.layout.view_room_new_red_packet, rootView, true);
        ButterKnife.bind(this, rootView);
        setOrientation2(orientation);
    }

    @Override
    public void detach() {
        // Release runs first, stopping the ticker and emptying the list, and only then does the
        // component stop receiving events.
        this.release();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void release() {
        // The adapter items, map and list are emptied rather than nulled, so code that later
        // dereferences them still finds objects.
        if (adapter != null) {
            adapter.clearItems();
        }
        mPacketListView.setVisibility(View.GONE);
        cancelCountDown();
        if (robResults != null) {
            robResults.clear();
        }

        if (packets != null) {
            packets.clear();
        }
    }

    @Override
    protected void applyPortraitLayout() {
        // Creates the setting dialog, an empty adapter, the packet list and the rob map; the event
        // handlers and row clicks dereference these without null checks.
        settingDialog = new UserRedPacketSettingDialog(contextRef.get(), R.style.audienceDialog);
        mPacketListView.setVisibility(View.GONE);
        adapter = new PacketAdapter(null, contextRef.get());
        mPacketListView.setAdapter(adapter);
        packets = new ArrayList<>();
        robResults = new ArrayMap<>();
    }

    @Override
    protected void applyLandscapeLayout() {
        mPacketListView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(RoomEvent event) {
        // The list event and the single-packet event both append, re-sort and redraw; the config
        // event opens the setting dialog, and any other name is ignored.
        switch (event.getName()) {
            case "room_config_new_red_packet":
                showDialog();
                break;
            case "room_receive_user_red_packet_list":
                List<UserRedPacket> data = (List<UserRedPacket>) event.getData();
                packets.addAll(data);
                RedPacketTimer.sortRedPackets(packets);
                refreshPacketList();
                break;
            case "room_receive_user_red_packet":
                UserRedPacket packet = (UserRedPacket) event.getData();
                packets.add(packet);
                RedPacketTimer.sortRedPackets(packets);
                refreshPacketList();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSocketEvent(SocketEvent event) {
        // The setting dialog is dismissed on every send response; code 200 copies the returned
        // diamond balance into the stored user info, 400 shows a failure toast, and any other code
        // only dismisses.
        switch (event.getName()) {
            case "socket_user_packet_send_resp":
                Bundle data = (Bundle) event.getData();
                int code = data.getInt("code");
                long diamond = data.getLong("diamonds");
                if (settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                if (code == 200) {
                    UserInfo info = AccountManager.getInstance().getUserInfo();
                    info.setDiamonds(diamond);
                    AccountManager.getInstance().setUserInfo(info);
                } else if (code == 400) {
                    ToastUtil.show(R.string.send_user_packet_failed, true);
                }
                break;
        }
    }

    private void showDialog() {
        settingDialog.show();
    }

    private void refreshPacketList() {
        // An empty list hides the view and returns before any ticker starts, which is why the tick
        // handler cancels its own ticker when the list empties.
        if ((ListUtils.sizeOf(packets)) == 0) {
            adapter.clearItems();
            mPacketListView.setVisibility(View.GONE);
            return;
        }
        // The head of the sorted list sets the reminder delay; a null head ends the refresh with
        // the list and view unchanged.
        UserRedPacket packet = packets.get(0);
        if (packet == null) {
            return;
        }
        // For example, a delay of 45000 ms starts ticking at once, while 90000 ms waits 90 seconds
        // before the first tick.
        long d = RedPacketTimer.getReminderDelay(packet);
        // less than a minute left: start ticking right away
        startCountDown(d < 60 * 1000 ? 0 : d);

        // Removes state-3 packets in place; stepping i back after a removal keeps the element that
        // slid into index i from being skipped, so adjacent state-3 packets at 0 and 1 are both
        // removed.
        for (int i = 0; i < packets.size(); i++) {
            int status = RedPacketTimer.getRedPacketState(packets.get(i));
            if (status == 3) {
                packets.remove(i);
                i--;
            }
        }

        // A fresh adapter is set on every refresh instead of notifying the existing one.
        adapter = new PacketAdapter(packets, contextRef.get());
        mPacketListView.setAdapter(adapter);
        mPacketListView.setVisibility(View.VISIBLE);
    }

    private void startCountDown(long initialDelay) {
        Logger.debug("RoomNewRedPacketComponent", "startCountDownTimer:" + initialDelay);

        // Cancelling first means a refresh triggered from inside a tick replaces the running
        // ticker rather than stacking a second one.
        cancelCountDown();
        countDownDisposable = Observable
                .interval(initialDelay, 1000L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    Logger.debug("RoomNewRedPacketComponent", "startCountDownTimer");
                    // The size is captured before pruning so that any removal in this tick can
                    // trigger a full refresh.
                    int size = packets.size();
                    for (int i = 0; i < packets.size(); i++) {
                        int status = RedPacketTimer.getRedPacketState(packets.get(i));
                        // Rows in states 1 and 2 are redrawn every second; notifyDataSetChanged
                        // runs once for each such packet in the tick.
                        if (status == 1 || status == 2) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else if (status == 3) {
                            packets.remove(i);
                            i--;
                        }
                    }
                    // refreshPacketList restarts the ticker for the new head packet, but for an
                    // empty list it returns without touching the ticker, so this one is cancelled
                    // here.
                    if (size != packets.size()) {
                        refreshPacketList();
                        if (packets.size() == 0) {
                            cancelCountDown();
                        }
                    }
                });
    }

    private void cancelCountDown() {
        // Does nothing when there is no ticker or it is already disposed.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
    }

    private void showRankDialog(UserRedPacket packet, UserRedPacketRob rob) {
        // Passes the user's login name and avatar, the component's name as live id, the packet id
        // and the rob result, which is null when reached from onShowRank; without stored user info
        // no dialog opens.
        UserInfo info = AccountManager.getInstance().getUserInfo();
        if (info == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("user_name", info.getLoginName());
        data.putString("avatar", info.getAvatar());
        data.putString("liveid", name);
        data.putString("red_packet_id", packet.getRedpacketid());
        data.putSerializable("rob_result", rob);
        Dialog dialog = UserRedPacketRankDialog.newInstance(contextRef.get(), data);
        dialog.show();
    }

    private UserRedPacketRob findRobResult(String redPacketId) {
        // An id with no stored result yields null, which makes the row click open the open dialog.
        if (!robResults.containsKey(redPacketId)) {
            return null;
        }
        return robResults.get(redPacketId);
    }

    /**
     * View holder kept in each row's tag so that recycled rows skip the view lookups.
     */
    static class PacketHolder {
        @BindView(R.id.packet_item_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.count_down)
        TextView mCountDown;

        PacketHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class PacketAdapter extends BaseListAdapter<UserRedPacket> {
        PacketAdapter(List<UserRedPacket> dataList, Context context) {
            super(dataList, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            UserRedPacket packet = items.get(position);
            PacketHolder holder;
            // A recycled view without a tag is inflated afresh, because only views created here
            // carry a holder.
            if (view == null || view.getTag() == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_red_packet_item, parent, false);
                holder = new PacketHolder(view);
                view.setTag(holder);
            } else {
                holder = (PacketHolder) view.getTag();
            }
            // State 0 shows the sender's avatar, state 1 hides the avatar while keeping its space
            // and shows the seconds left, and any other state shows a fixed packet icon.
            int status = RedPacketTimer.getRedPacketState(packet);
            if (status == 0) {
                holder.mAvatar.setVisibility(View.VISIBLE);
                holder.mCountDown.setVisibility(View.GONE);
                DLImageLoader.loadDefaultAvatar(holder.mAvatar, packet.getAvatar());
            } else if (status == 1) {
                holder.mAvatar.setVisibility(View.INVISIBLE);
                holder.mCountDown.setVisibility(View.VISIBLE);
                long c = RedPacketTimer.getSecondsLeft(packet);
                TextViewUtil.setTextOrEmpty(holder.mCountDown, String.valueOf(c));
            } else {
                holder.mAvatar.setVisibility(View.VISIBLE);
                holder.mCountDown.setVisibility(View.GONE);
                DLImageLoader.loadDefaultAvatar(holder.mAvatar, TextViewUtil.buildResUri(R.drawable.icon_user_packet_fish));
            }

            // The listener captures the state computed at bind time; a row bound in state 2 with a
            // stored rob result goes straight to the rank dialog, and every other tap opens the
            // open dialog.
            view.setOnClickListener(v -> {
                UserRedPacketRob rob = findRobResult(packet.getRedpacketid());
                if (status == 2 && rob != null) {
                    showRankDialog(packet, rob);
                } else {
                    UserRedPacketOpenDialog dialog = UserRedPacketOpenDialog.newInstance(parent.getContext(), packet,
                            new UserRedPacketOpenDialog.RedPacketActionListener() {
                                @Override
                                public void onRobSuccess(UserRedPacketRob rob, Dialog dialog) {
                                    // Only result types 302, 304 and 200 close the dialog, show
                                    // the rank and store the result, and other types leave the
                                    // dialog open; type 200 also writes the returned diamond
                                    // balance to the account.
                                    if (rob.getType() == 302 || rob.getType() == 304 || rob.getType() == 200) {
                                        if (rob.getType() == 302) {
                                            ToastUtil.show(R.string.all_robed, true);
                                        } else if (rob.getType() == 304) {
                                            ToastUtil.show(R.string.already_robed, true);
                                        } else if (rob.getType() == 200) {
                                            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                                            userInfo.setDiamonds(rob.getUserDiamond());
                                            AccountManager.getInstance().setUserInfo(userInfo);
                                        }
                                        dialog.dismiss();
                                        showRankDialog(packet, rob);
                                        // Stored after the rank dialog is shown, so a later tap on
                                        // the row while it is in state 2 reopens the rank
                                        // directly.
                                        robResults.put(packet.getRedpacketid(), rob);
                                    }
                                }

                                @Override
                                public void onRobFailed(Dialog dialog) {
                                    ToastUtil.show(R.string.rob_failed, true);
                                }

                                @Override
                                public void onShowRank(Dialog dialog) {
                                    showRankDialog(packet, null);
                                }
                            });
                    // The dialog receives the component's name as its live id.
                    dialog.setLiveId(name);
                    dialog.show();
                }
            });
            return view;
        }
    }

    @Override
    public String getViewName() {
        return "RoomNewRedPacketComponent";
    }

}
