package com.quaronia.tutulive.util;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaronia.tutulive.dlnet.entity.RoomTaskResult;

import java.util.List;

/**
 * The live room's task strip: the room's task images stacked under an anchor view in the room
 * layout. Tapping one opens its vote, web page or lottery list for the room's host. The strip is
 * built by a RoomTaskMgr, which init creates and destroy removes.
 */
public class RoomTaskView {
    private final Context context;
    private final RelativeLayout container;
    private final int anchorId;
    private final List<RoomTaskResult> tasks;
    private final String hostLoginId;
    private RoomTaskMgr taskMgr;

    /**
     * anchorId is the id of the view in container that the strip goes below.
     */
    public RoomTaskView(Context context, RelativeLayout container, int anchorId, List<RoomTaskResult> tasks,
                        String hostLoginId) {
        this.context = context;
        this.container = container;
        this.anchorId = anchorId;
        this.tasks = tasks;
        this.hostLoginId = hostLoginId;
    }

    /**
     * Must run before show. Without a listener the task manager itself opens what a task leads to.
     */
    public void init() {
        if (taskMgr != null) {
            taskMgr.destroy();
        }
        taskMgr = new RoomTaskMgr(context, container, anchorId, tasks, hostLoginId);
    }

    /**
     * Adds the strip to the container on the first call and shows it, with its animated images
     * running.
     */
    public void show() {
        if (taskMgr == null) {
            return;
        }
        taskMgr.show2();
        taskMgr.resume();
    }

    /**
     * Hides the strip and stops its animated images; show brings it back.
     */
    public void hide() {
        if (taskMgr != null) {
            taskMgr.pause();
        }
    }

    /**
     * Removes the strip from the container. The view can't be shown again without a new init.
     */
    public void destroy() {
        if (taskMgr != null) {
            taskMgr.destroy();
            taskMgr = null;
        }
    }

    /**
     * The strip's root inside the container, or null before the first show.
     */
    public LinearLayout getRootView() {
        return taskMgr == null ? null : taskMgr.getRootView();
    }
}
