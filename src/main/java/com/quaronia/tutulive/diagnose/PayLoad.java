package com.quaronia.tutulive.diagnose;

/**
 * Data of a diagnose report. Each part is a nested holder filled by its collector (OS by OSInfo)
 * and handed to that collector's listener. Field names are the report's keys, so a Gson dump of a
 * holder is the part as it is sent.
 */
public class PayLoad {

    /**
     * The device and the app's use of it: system version, platform, model and device name, battery
     * level in percent (-1 when unknown), free disk and total and free memory in MB, the app's CPU
     * share as text (e.g. "0.12") and the app id.
     */
    public static class OS {
        private String version;
        private String platform;
        private String model;
        private String device;
        private int battery;
        private long diskleft;
        private long mem;
        private long memleft;
        private String appcpu;
        private String appid;

        public void setVersion(String version) {
            this.version = version;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setBattery(int battery) {
            this.battery = battery;
        }

        public void setDiskleft(long diskleft) {
            this.diskleft = diskleft;
        }

        public void setMem(long mem) {
            this.mem = mem;
        }

        public void setMemleft(long memleft) {
            this.memleft = memleft;
        }

        public void setAppcpu(String appcpu) {
            this.appcpu = appcpu;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }
    }
}
