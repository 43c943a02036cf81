/*
 * Builds a column of task images inside a room's RelativeLayout and handles taps on them. The
 * first show2 inflates the root layout into the container, places it against the anchor with the
 * given rule, and adds one image for each task of type 1, 2 or 3 that passes the act, image-type
 * and preference checks. Later show2, resume and pause calls only toggle visibility, and resume
 * also reloads animated images while pause stops them. A tap opens a vote dialog for type 2, or
 * opens a web page or lottery list for act 1 or 2, either through the listener or by posting a
 * fragment change on the EventBus.
 */
package com.quaronia.tutulive.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.RoomTaskResult;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.fragment.LotteryListFragment;
import com.quaronia.tutulive.fragment.WebViewFragment;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.room.RoomComponentRegistry;
import com.quaronia.tutulive.widget.VoteDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoomTaskMgr {
    /**
     * Holds only tasks whose image type is dynamic, so that resume and pause can restart or stop
     * their animation, while static images are loaded once and not tracked.
     */
    private Map<RoomTaskResult, SimpleDraweeView> viewMap;
    private List<RoomTaskResult> tasks;
    private Context context;
    private int anchorId;
    private int layoutRule;
    private RelativeLayout container;
    private LinearLayout rootView;
    private String hostLoginId;
    private OnTaskClickListener listener;

    /**
     * Lists the act codes that isValidAct accepts, so a task with any other act is neither shown
     * nor handled on tap.
     */
    private static List<Integer> validActs = new ArrayList<Integer>();
    /**
     * Lists the image types that isValidType accepts, and any other type keeps a task from being
     * shown.
     */
    private static List<String> validTypes;
    static {
        validActs.add(0);
        validActs.add(1);   // 打开网页
        validActs.add(2);   // 抽奖详情

        validTypes = new ArrayList<String>();
        validTypes.add("static");
        validTypes.add("dynamic");
    }

    public RoomTaskMgr(Context context, RelativeLayout container, int anchorId, List<RoomTaskResult> tasks,
                       String hostLoginId) {
        // Places the task column below the anchor view by default.
        this(context, container, anchorId, RelativeLayout.BELOW, tasks, hostLoginId);
    }

    public RoomTaskMgr(Context context, RelativeLayout container, int anchorId, int layoutRule,
                       List<RoomTaskResult> tasks, String hostLoginId) {
        this.tasks = tasks;
        this.context = context;
        this.container = container;
        this.anchorId = anchorId;
        this.hostLoginId = hostLoginId;
        this.layoutRule = layoutRule;
        viewMap = new ArrayMap<>(10);
    }

    public void setListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    public void show2() {
        if (rootView == null) {
            // Views are built only once, and after destroy clears rootView the next call inflates
            // them again.
            inflateViews(anchorId);
        }
        else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void resume() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            for (Map.Entry<RoomTaskResult, SimpleDraweeView> entry : viewMap.entrySet()) {
                RoomTaskResult task = entry.getKey();
                // Parses the image URL again and reloads it each time, which restarts the dynamic
                // images that pause stopped.
                DLImageLoader.loadUri(viewMap.get(task), Uri.parse(task.getImg().getUrl()));
            }
        }
    }

    public void pause() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            for (Map.Entry<RoomTaskResult, SimpleDraweeView> entry : viewMap.entrySet()) {
                RoomTaskResult task = entry.getKey();
                DLImageLoader.stopAnimation(viewMap.get(task));
            }
        }
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    public void destroy() {
        if (container != null && rootView != null) {
            container.removeView(rootView);
            // With rootView null, resume and pause do nothing until show2 builds the views again.
            rootView = null;
        }
    }

    private void inflateViews(int anchorId) {
        // Inflating with attachToRoot set to true adds the layout to the container and returns the
        // container, so the root is looked up by its id.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_room_task, container, true)
                .findViewById(R.id.room_task_root);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        // An anchorId of 0 means the rule is applied on its own, against the parent. Otherwise the
        // rule positions the column relative to the anchor view.
        if (anchorId == 0) {
            lp.addRule(layoutRule);
        }
        else {
            lp.addRule(layoutRule, anchorId);
        }

        // The index counts only tasks of type 1 to 3, so the first such task gets a top margin of
        // 0 and each later one gets 10. For example, types 4, 1, 3 skip the type-4 task and give
        // margins of 0 and 10.
        int index = 0;  // 程序化添加view
        for (RoomTaskResult roomTaskResult : tasks) {
            switch (roomTaskResult.getType()) {
                case 1:
                case 2:
                case 3:
                    index++;
                    addTaskView(roomTaskResult, index == 1 ? 0 : 10);
                    break;
            }
        }
    }

    private void addTaskView(final RoomTaskResult task, int topMarginDip) {
        if (!isValidAct(task) || !isValidType(task)) {
            return;
        }

        // 判断该任务是否可用
        if ((task.getType() <= 2 && DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_ACTIVITY) == 1)
                ||(task.getType() == 3 && DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_HOST_ACTIVITY) == 1)) {
            // A preference value of 1 hides tasks: the activity switch hides types up to 2, and
            // the host-activity switch hides type 3.
            return;
        }

        Logger.debug("RoomTaskMgr", "title:" + task.getTitle());

        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        draweeView.setScaleType(ImageView.ScaleType.FIT_XY);

        int width = task.getImg().getWidth();
        int height = task.getImg().getHeight();

        // When both ratios are non-zero, the size follows the screen: the width is the shorter
        // screen side times width_ratio, and the height is that width divided by img_ratio. For
        // example, a shorter side of 1080, width_ratio 0.2 and img_ratio 2 give 216 by 108.
        // Otherwise the raw width and height from the image are used.
        if (task.getImg().getWidth_ratio() != 0 && task.getImg().getImg_ratio() != 0) {
            width = (int) (Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)) * task.getImg().getWidth_ratio());
            height = (int) (width / task.getImg().getImg_ratio());
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.topMargin = topMarginDip;
        rootView.addView(draweeView, lp);

        // Static images load now, while dynamic ones are only recorded in viewMap and load when
        // resume runs.
        if (task.getImg().getType().equals("static")) {
            DLImageLoader.setImageWithOption(draweeView, task.getImg().getUrl(), null);
        }
        else if (task.getImg().getType().equals("dynamic")) {
            viewMap.put(task, draweeView);
        }

        // The task is kept as the view tag and read back from the tapped view inside the click
        // handler.
        draweeView.setTag(task);
        draweeView.setOnClickListener(v -> {
            // While the registry flag isEnabled is set, a viewer who is not the broadcaster cannot open them.
            if (!RoomComponentRegistry.isBroadcaster && RoomComponentRegistry.isEnabled) {
                return;
            }
            try {
                RoomTaskResult task1 = (RoomTaskResult) v.getTag();
                if (task1 != null) {
                    onTaskClick(task1);
                }
            }
            catch (Exception e) {
                // Any exception from handling the tap is logged here instead of being passed on.
                Logger.error("RoomTaskMgr", e.getMessage());
            }
        });
    }

    private void onTaskClick(RoomTaskResult task) {
        // Type 2 tasks also need a valid act before the vote dialog opens.
        if (!isValidAct(task)) {
            return;
        }

        if (task.getType() == 2) {
            int voteType;
            // Maps the room type to a vote type: 0 and 1 stay the same while 2 and 3 swap, and any
            // other room type opens nothing.
            switch (RoomComponentRegistry.roomType){
                case 0:
                    voteType = 0;
                    break;
                case 1:
                    voteType = 1;
                    break;
                case 2:
                    voteType = 3;
                    break;
                case 3:
                    voteType = 2;
                    break;
                default:
                    return;
            }
            VoteDialog voteDialog = VoteDialog.newInstance(context, task, voteType, hostLoginId);
            voteDialog.show();
            return;
        }

        // Act 1 needs a non-empty URL, and without a listener it posts a WebViewFragment change
        // with zoom turned off for type 3 tasks. Act 0 passes the validity check but does nothing
        // on tap.
        if (task.getAct() == 1 && !TextUtils.isEmpty(task.getUrl())) {
            if (listener == null) {
                Bundle bundle = new Bundle();
                bundle.putString("fragment_name", WebViewFragment.class.getSimpleName());
                bundle.putString("web_title", task.getTitle());
                bundle .putString("web_url", task.getUrl());
                bundle.putString("host_login_id", hostLoginId);
                if (task.getType() == 3) {
                    bundle.putBoolean("web_zoom", false);
                }

                org.greenrobot.eventbus.EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
            }
            else {
                listener.onTaskAction(task);
            }
        }
        else if (task.getAct() == 2) {
            // Act 2 does not look at the URL, and without a listener it requests the lottery list
            // fragment instead.
            if (listener == null) {
                Bundle bundle = new Bundle();
                bundle.putString("host_login_id", hostLoginId);
                bundle.putString("fragment_name", LotteryListFragment.class.getSimpleName());
                org.greenrobot.eventbus.EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
            }
            else {
                listener.onTaskAction(task);
            }
        }
    }

    private boolean isValidAct(RoomTaskResult task) {
        // getAct is boxed to an Integer for contains, so the check compares values rather than
        // references.
        return validActs.contains(task.getAct());
    }

    private boolean isValidType(RoomTaskResult task) {
        // Uses String equals, so the image type must match "static" or "dynamic" exactly,
        // including case.
        return validTypes.contains(task.getImg().getType());
    }

    public static interface OnTaskClickListener {
        void onTaskAction(RoomTaskResult task);
    }
}
