/*
 * Plain holder of an os code, a version string and several integer switches, with getters, setters
 * and a toString for logging. toString prints banner, income, exchange, withdraw, activity, os and
 * version. It leaves out million and host_activity, so adding or inspecting those needs the
 * getters.
 */
package com.quaronia.tutulive.dlnet.entity;

public class VersionConfigResult {
    private int os;
    private String version;

    private int banner;
    private int income;
    private int exchange;
    private int withdraw;
    private int activity;
    private int million;
    private int host_activity;

    public int getHost_activity() {
        return host_activity;
    }

    public void setHost_activity(int host_activity) {
        this.host_activity = host_activity;
    }

    public int getMillion() {
        return million;
    }

    public void setMillion(int million) {
        this.million = million;
    }

    public int getBanner() {
        return banner;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getExchange() {
        return exchange;
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    public int getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(int withdraw) {
        this.withdraw = withdraw;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Output looks like VersionConfigResult{banner=1, income=0, exchange=0, withdraw=0,
     * activity=1, os=2, version='x'}. version is wrapped in single quotes, so a null version
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "VersionConfigResult{" +
                "banner=" + banner +
                ", income=" + income +
                ", exchange=" + exchange +
                ", withdraw=" + withdraw +
                ", activity=" + activity +
                ", os=" + os +
                ", version='" + version + '\'' +
                '}';
    }
}
