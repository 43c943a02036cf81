/*
 * Bottom-sheet dialog that pages through pending real-time-call requests with a ViewPager and a
 * circle indicator, and keeps those pages in step with socket and room events. newInstance stores
 * the request list, and setupContent inflates the layout and builds the adapter from that list.
 * The dialog listens on the default EventBus only between show and dismiss. New requests are
 * inserted at their sorted position, exits and refusals are removed by login id, and an accepted
 * call closes the dialog.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.RTCPageAdapter;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.entity.RequestRTC;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RTCRequestDialog extends BaseBottomSheetDialog {

    @BindView(R.id.view_pager) ViewPager mViewPager;
    @BindView(R.id.viewpager_indicator) CirclePageIndicator mIndicator;

    private List<RequestRTC> requestList;
    private RTCPageAdapter pageAdapter;

    /**
     * Private, so instances come from newInstance, which sets requestList before setupContent
     * hands it to the adapter.
     */
    private RTCRequestDialog(Context context) {
        super(context);
    }

    public static RTCRequestDialog newInstance (Context context, List<RequestRTC> requestList) {
        RTCRequestDialog dialog = new RTCRequestDialog(context);

        dialog.requestList = requestList;
        return dialog;
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.view_rtc_req_dlg);
        // Binding must run before initViewPager, which uses mViewPager and mIndicator.
        ButterKnife.bind(this);

        initViewPager();
    }

    private void initViewPager() {
        pageAdapter = new RTCPageAdapter(requestList, getContext(),1,4);
        mViewPager.setAdapter(pageAdapter);
        mIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Registered on show and unregistered on dismiss, so events reach the handlers only while
        // the dialog is showing.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSocketEvent(SocketEvent event) {
        switch (event.getName()) {
            case "socket_rtc_request":
                Logger.debug("RTCRequestDialog", "socket_request_rtc");
                RequestRTC request = (RequestRTC) event.getData();
                // Relies on RequestRTC equality, so a request already in the list is ignored.
                if (requestList.contains(request)) {
                    break;
                }
                // Find the position the new request takes in sorted order
                List<RequestRTC> list = new ArrayList<>(requestList);
                // Sorting a copy with the new entry added, using RequestRTC's natural ordering,
                // gives the insertion index without reordering requestList itself; e.g. if the
                // sorted copy is [A, new, B], the adapter inserts at index 1.
                list.add(request);
                Collections.sort(list);
                pageAdapter.addRequest(list.indexOf(request), request);
                break;
            case "socket_rtc_exit":
                Logger.debug("RTCRequestDialog", "socket_rtc_exit");
                Bundle data = (Bundle) event.getData();
                String loginId = data.getString("login_id");
                // The exit payload is a Bundle whose login_id names the request to drop.
                pageAdapter.removeRequest(loginId);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent (RoomEvent event) {
        switch (event.getName()) {
            case "room_refuse_rtc_request":
                RequestRTC requestRTC = (RequestRTC)event.getData();
                pageAdapter.removeRequest(requestRTC.getLoginid());
                break;
            case "room_host_rtc_accept":
                // Accepting any call closes the dialog, and onDismiss then unregisters it from the
                // EventBus.
                dismiss();
                break;
        }
    }

}
