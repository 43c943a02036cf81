/*
 * Shows the room's task list for the current user. A room_update_user event carrying a UserResult
 * triggers a fetch of tasks for that live id, with the role taken from the immersive flag. The
 * result is stored and the current orientation is reapplied, which rebuilds the task view through
 * the layout hooks. Each hook replaces any earlier view and anchors the new one left in portrait
 * or right in landscape. Other room events hide or reshow the view, and detach unregisters from
 * EventBus before releasing it.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.RoomTaskResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.RoomTaskView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomTaskComponent extends BaseRoomOverlay {
    private List<RoomTaskResult> taskList;
    private String liveId;
    private String loginId;
    private RoomTaskView taskView;

    @Override
    public void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean isBroadcaster) {
        super.attach(context, parentLayout, orientation, isBroadcaster);
        // Paired with the unregister in detach; events that arrive before tasks load fall through
        // the null checks.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void applyPortraitLayout() {
        // Yields no view until both the task list and the login id are known, so the layout
        // changes below are skipped until then.
        createTaskView();
        if (taskView == null) return;
        RelativeLayout.LayoutParams lpUserList = (RelativeLayout.LayoutParams) taskView.getRootView().getLayoutParams();
        lpUserList.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpUserList.setMargins(10,10 , 0, 0);
    }

    @Override
    protected void applyLandscapeLayout() {
        createTaskView();
        if (taskView == null) return;
        RelativeLayout.LayoutParams lpUserList = (RelativeLayout.LayoutParams) taskView.getRootView().getLayoutParams();
        lpUserList.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpUserList.setMargins(0, 10, 10, 0);
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        release();
    }

    @Override
    public void release() {
        if(taskView!=null)
        {
            taskView.destroy();
            taskView = null;
        }

        // Clearing the ids lets the next room_update_user reload tasks, even for the same live id.
        liveId = null;
        loginId = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(RoomEvent event) {
        // For room_update_user the data is cast to UserResult without a type check.
        if (event == null || TextUtils.isEmpty(event.getName())) return;
        switch (event.getName()) {
            case "room_update_user":
                loadTaskList((UserResult) event.getData());
                break;
            case "room_show_input":
                refreshTasks();
                break;
            case "room_show_toolbar":
                showTasks();
                break;
        }
    }

    private void showTasks() {
        if (taskView == null) return;
        taskView.show();
    }

    private void refreshTasks() {
        if (taskView == null) return;
        taskView.hide();
    }

    private void loadTaskList(UserResult userResult) {

        if (userResult == null) return;
        // A live id is loaded only once. liveId is stored before the request, so a repeat event
        // during the request or after a failed one is also ignored until release clears it.
        if (userResult.getLiveid().equals(liveId)) return;
        try {
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo == null) return;
            liveId = userResult.getLiveid();
            loginId = userResult.getLoginid();
            // immersive is inherited from BaseRoomOverlay and selects the role sent with the
            // request.
            String role = immersive ? "host" : "audience";
            OtherApiClient.getInstance().getTaskList(userInfo.getAccessToken(), role, liveId, new NetSubscriber<List<RoomTaskResult>>() {
                @Override
                public void handleResult(List<RoomTaskResult> result) {
                    taskList = result;
                    // Re-apply the current orientation so the task view gets built and positioned
                    setOrientation2(orientation);
                }

                @Override
                public void handleError(DLNetException exception, ResultCallback callback) {
                    Logger.error("RoomTaskComponent", exception.getMessage());
                }
            });

        } catch (Exception e) {
            Logger.error("RoomTaskComponent", e.getMessage());
        }
    }

    private void createTaskView() {
        // Requires a live context, at least one task and a login id; otherwise any existing view
        // is left as it is.
        if (contextRef.get() == null || ListUtils.sizeOf(taskList) == 0
                || TextUtils.isEmpty(loginId)) {
            return;
        }
        if(taskView!=null)
        {
            // Destroyed before rebuilding, so each orientation change replaces the view instead of
            // adding a second one.
            taskView.destroy();
        }

        // Portrait anchors the view to user_info_root, and any other orientation anchors it to
        // follower_list.
        if (orientation == RoomOrientation.PORTRAIT) {
            taskView = new RoomTaskView(contextRef.get(), parentLayout, R.id.user_info_root, taskList, loginId);
        } else {
            taskView = new RoomTaskView(contextRef.get(), parentLayout, R.id.follower_list, taskList, loginId);
        }
        taskView.init();
        taskView.show();

    }
}
