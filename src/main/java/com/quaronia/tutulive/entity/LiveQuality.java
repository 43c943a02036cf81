/*
 * Builds an ordered list of stream encoding presets from config entries and lets callers step
 * through it. The constructor parses each entry's semicolon-separated value into a Quality and
 * keeps the config order. Index 0 counts as the highest preset and the last index as the lowest.
 * getUpQuality and getDownQuality move one step toward either end. When nothing was parsed, the
 * high and low getters fall back to a built-in default.
 */
package com.quaronia.tutulive.entity;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.entity.AppConfigResult;
import com.quaronia.tutulive.util.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveQuality {

    private static final String TAG = "LiveQuality";
    /**
     * Fallback preset used when the parsed list is empty: des "high", 480 by 640, bitrate 800, 30
     * fps, beauty 0.8, and redden and whiten 0.6.
     */
    private Quality DEFAULT_QUALITY = new Quality("high", 480, 640, 800, 30, 0.8f, 0.6f,
            0.6f,0.6f);
    private List<Quality> mQualities;

    public LiveQuality(List<AppConfigResult.BitrateQuality> qualityList) {
        try {
            // The list is created before the null check, so a null config still leaves an empty
            // list; the high and low getters then return the default, and the step methods return
            // null.
            mQualities = new ArrayList<>();
            if (qualityList == null)
                return;
            // val format: width;height;bitrate;fps;beauty;redden;whiten
            for (AppConfigResult.BitrateQuality q : qualityList) {
                Quality quality = new Quality();
                quality.setDes(q.getDes());
                String[] sss = q.getVal().split(";");
                // An entry whose value does not split into exactly seven parts is skipped; for
                // example "640;480;1200;30;0.5;0.3;0.4" yields width 640, height 480, bitrate
                // 1200, fps 30, beauty 0.5, redden 0.3 and whiten 0.4.
                if (sss != null && sss.length == 7) {
                    quality.setEncodeWidth(Integer.parseInt(sss[0]));
                    quality.setEncodeHeight(Integer.parseInt(sss[1]));
                    quality.setBitrate(Integer.parseInt(sss[2]));
                    quality.setFps(Integer.parseInt(sss[3]));
                    quality.setBeauty(Float.parseFloat(sss[4]));
                    quality.setRedden(Float.parseFloat(sss[5]));
                    quality.setWhiten(Float.parseFloat(sss[6]));
                    // Every parsed preset gets a thresh of 0.6, because the config value carries
                    // no field for it.
                    quality.setThresh(0.6f);
                    // The preset is added only after all seven parts have parsed, so a half-filled
                    // Quality never enters the list.
                    mQualities.add(quality);
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

    }

    public Quality getHighQuality() {
        try {
            // If the list is empty the default is returned; otherwise the first parsed preset is
            // taken as the highest.
            return ListUtils.sizeOf(mQualities) == 0 ? DEFAULT_QUALITY : mQualities.get(0);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            return DEFAULT_QUALITY;
        }

    }

    public Quality getLowQuality() {
        // Mirrors getHighQuality but takes the last entry, giving the lowest preset or the default
        // when the list is empty.
        return ListUtils.sizeOf(mQualities) == 0 ? DEFAULT_QUALITY : mQualities.get(mQualities.size() - 1);
    }

    /**
     * 返回比当前清晰度高一档的清晰度
     *
     * @param curr
     * @return
     */
    public Quality getUpQuality(Quality curr) {
        // indexOf relies on Quality.equals, so any object with matching des, bitrate and fps is
        // found, not only the same instance; with the list [a, b, c], passing b returns a, and
        // passing a or an unknown preset returns null.
        int pos = mQualities.indexOf(curr);
        if (pos == -1 || pos == 0)
            return null;
        return mQualities.get(pos - 1);
    }

    /**
     * 返回比当前清晰度低一档的清晰度
     *
     * @param curr
     * @return
     */
    public Quality getDownQuality(Quality curr) {
        // Returns null at the lowest preset or for a preset not in the list; with three entries,
        // passing the one at index 0 returns the one at index 1.
        int pos = mQualities.indexOf(curr);
        if (pos == -1 || pos == mQualities.size() - 1)
            return null;
        return mQualities.get(pos + 1);
    }

    public List<Quality> getQualities() {
        // Returns a fresh list, so callers cannot add or remove presets here, though the Quality
        // objects inside are shared and can still be changed through their setters.
        return new ArrayList<>(mQualities);
    }

    /**
     * One encoding preset: output width and height, bitrate, frame rate, a thresh value and three
     * float settings named beauty, redden and whiten.
     */
    public static class Quality implements Serializable {

        private static final long serialVersionUID = 3646463067492760158L;
        private String des;
        private int encodeWidth;
        private int encodeHeight;
        private int bitrate;
        private int fps;
        private float thresh;
        private float beauty;
        private float redden;
        private float whiten;

        public Quality() {

        }

        /**
         * Arguments follow the order width, height, bitrate and fps, then beauty, redden and
         * whiten.
         */
        public Quality(String des, int width, int height, int bitrate, int
                fps, float beauty, float redden, float whiten, float thresh) {
            this.des = des;
            this.encodeWidth = width;
            this.encodeHeight = height;
            this.bitrate = bitrate;
            this.fps = fps;
            this.beauty = beauty;
            this.redden = redden;
            this.whiten = whiten;
        }

        public float getThresh() {
            return thresh;
        }

        public void setThresh(float thresh) {
            this.thresh = thresh;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }


        public int getEncodeWidth() {
            return encodeWidth;
        }

        public void setEncodeWidth(int encodeWidth) {
            this.encodeWidth = encodeWidth;
        }

        public int getEncodeHeight() {
            return encodeHeight;
        }

        public void setEncodeHeight(int encodeHeight) {
            this.encodeHeight = encodeHeight;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getFps() {
            return fps;
        }

        public void setFps(int fps) {
            this.fps = fps;
        }

        public float getBeauty() {
            return beauty;
        }

        public void setBeauty(float beauty) {
            this.beauty = beauty;
        }

        public float getRedden() {
            return redden;
        }

        public void setRedden(float redden) {
            this.redden = redden;
        }

        public float getWhiten() {
            return whiten;
        }

        public void setWhiten(float whiten) {
            this.whiten = whiten;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof Quality))
                return false;

            Quality other = (Quality) o;
            // Equality uses only des, bitrate and fps, so two presets that differ only in
            // resolution or in the float settings count as equal; des must be non-null on this
            // instance.
            return this.des.equals(other.des)
                    && this.bitrate == other.bitrate
                    && this.fps == other.fps;
        }
    }
}
