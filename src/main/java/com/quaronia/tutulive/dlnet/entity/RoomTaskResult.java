package com.quaronia.tutulive.dlnet.entity;

/**
 * A room activity task shown as an image in the room or as the hot task banner. type 1 to 3 are
 * shown (2 is a vote, 3 a host activity); act 0 does nothing on tap, 1 opens url, 2 opens the
 * lottery list. max_votes caps the votes one user gives at a time. time is only filled in the
 * task of a candidate list: the milliseconds the vote still runs.
 */
public class RoomTaskResult {
    private String _id;
    private int type;
    private int act;
    private String title;
    private String url;
    private int max_votes;
    private long time;
    private TaskImage img;

    public String get_id() {
        return _id;
    }

    public int getType() {
        return type;
    }

    public int getAct() {
        return act;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getMax_votes() {
        return max_votes;
    }

    public long getTime() {
        return time;
    }

    public TaskImage getImg() {
        return img;
    }

    /**
     * The task's image. type is "static" or "dynamic" (animated). width and height are pixels;
     * when width_ratio and img_ratio are both set, the width is width_ratio of the screen's
     * shorter side and the height is the width divided by img_ratio.
     */
    public static class TaskImage {
        private String url;
        private String type;
        private int width;
        private int height;
        private float width_ratio;
        private float img_ratio;

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getWidth_ratio() {
            return width_ratio;
        }

        public float getImg_ratio() {
            return img_ratio;
        }
    }
}
