/*
 * Shows the screen a user sees when a live room is forbidden, and fills it from a network request.
 * On activity creation it registers itself with the hosting activity for back presses, then reads
 * the room id, host flag and user name from the arguments. The host path ends the live session and
 * logs out. The viewer path only fetches the session details. Both paths share one callback that
 * draws the host avatar and the session length. Pressing back reports the fragment's back state
 * and posts a room event, while the return button closes the activity.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import org.greenrobot.eventbus.EventBus;

public class ForbiddenFragment extends BackPressFragment {
    @BindView(R.id.user_icon)
    SimpleDraweeView mUserIcon;
    @BindView(R.id.duration)
    TextView mDuration;
    @BindView(R.id.user_name)
    TextView mUserName;


    /**
     * Both fields come from the arguments in loadArguments and are read only by requestLiveStatus.
     */
    private String liveId;
    private boolean isHost;
    /*直播结束时间计算*/
    private NetSubscriber<LiveResult> resultCallback = new NetSubscriber<LiveResult>() {
        @Override
        public void handleResult(LiveResult result) {
            DLImageLoader.loadDefaultAvatar(mUserIcon, result.getHostavatar());
            // getIntervalTime is turned into display text by ViewUtils.formatDuration before it is
            // shown.
            TextViewUtil.setTextOrEmpty(mDuration, ViewUtils.formatDuration(result.getIntervalTime()));
        }

        @Override
        public void handleError(DLNetException e, ResultCallback result) {
            // On any request error the duration shows a zero clock rather than staying blank.
            TextViewUtil.setTextOrEmpty(mDuration, "00:00:00");
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so the bound views exist before loadArguments
        // writes the user name into them.
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forbidden, container, false);
        // Fills the @BindView fields and wires the return button through
        // ForbiddenFragment_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public boolean handleBackPress() {
        // Reports handled only when the activity implements BackPressListener, and in that case it
        // also broadcasts "room_user_forbidden" with no data.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            EventBus.getDefault().post(new RoomEvent("room_user_forbidden", null));
            return true;
        }
        return false;
    }

    private void loadArguments() {
        // Registers this fragment to receive back presses from the activity, which routes them to
        // handleBackPress.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        Bundle bundle = getArguments();
        // Assumes arguments were set; a missing bundle fails here.
        isHost = bundle.getBoolean("is_host");
        liveId = bundle.getString("liveid");
        TextViewUtil.setTextOrEmpty(mUserName, bundle.getString("user_name"));
        requestLiveStatus();

    }

    /**
     * 获取直播时间
     */
    private void requestLiveStatus() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // With no signed-in user no request is made, so the duration view keeps whatever it showed
        // before.
        if (userInfo == null) return;
        if (isHost) {
            // In the host path logout is called right after the request is issued, not after its
            // result arrives.
            LiveApi.getInstance().finishLive(userInfo.getAccessToken(), liveId, resultCallback);
            AccountManager.getInstance().logout();
        } else {
            LiveApi.getInstance().fetchLiveDetail(userInfo.getAccessToken(), liveId, resultCallback);
        }
    }

    @OnClick(R.id.return_home)
    public void close() {
        // Bound to the return_home button by the generated binding.
        getActivity().finish();
    }
}
