/*
 * Loads two pieces of startup data from the server, and retries each one separately until a
 * response arrives. start fires both requests. The version config is copied into preferences only
 * when its version equals the running app's version name, and RoomTaskMgr reads its activity
 * switches from there. The IP lists become "ip:port" strings stored in ApiConfig.hostCache, keyed
 * by the host of the API or socket server URL. Each failed request waits 30 seconds on the io
 * scheduler and then fetches again.
 */
package com.quaronia.tutulive.util;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.api2.StartupClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.IPResult;
import com.quaronia.tutulive.dlnet.entity.VersionConfigResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;

import io.reactivex.Observable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StartupConfigMgr {
    /**
     * Created lazily in getInstance, with a null check both outside and inside the class lock.
     */
    private static StartupConfigMgr instance;

    /**
     * Set on any response, including one for another version, and cleared on error, and retries
     * run only while it is false.
     */
    private boolean versionLoaded = false;
    private boolean ipLoaded = false;

    private StartupConfigMgr() {
        // disable
    }

    public static StartupConfigMgr getInstance() {
        if (instance == null) {
            synchronized (StartupConfigMgr.class) {
                if (instance == null) {
                    instance = new StartupConfigMgr();
                }
            }
        }

        return instance;
    }

    public void start() {
        fetchIpList();
        fetchVersionConfig();
    }

    private void fetchVersionConfig() {
        StartupClient.getInstance().fetchVersionConfig(AppInfo.getVersionName(), 1, new NetSubscriber<VersionConfigResult>() {
            @Override
            public void handleResult(VersionConfigResult result) {
                Logger.debug("StartupConfigMgr", result.toString());
                versionLoaded = true;
                // A config for another version is ignored and leaves the stored preferences
                // unchanged, and since versionLoaded is already true no retry follows.
                if (! AppInfo.getVersionName().equals(result.getVersion())) {
                    return;
                }
                DLPreference.getInstance().put(DLPreference.PrefID.PREF_VER_CONFIG_BANNER, result.getBanner());
                DLPreference.getInstance().put(DLPreference.PrefID.PREF_VER_CONFIG_INCOME, result.getIncome());
                DLPreference.getInstance().put(DLPreference.PrefID.PREF_VER_CONFIG_EXCHANGE, result.getExchange());
                DLPreference.getInstance().put(DLPreference.PrefID.PREF_VER_CONFIG_WITHDRAW, result.getWithdraw());
                DLPreference.getInstance().put(DLPreference.PrefID.PREF_VER_CONFIG_ACTIVITY, result.getActivity());
                DLPreference.getInstance().put(DLPreference.PrefID.PREF_VER_CONFIG_MILLION, result.getMillion());
                DLPreference.getInstance().put(DLPreference.PrefID.PREF_VER_CONFIG_HOST_ACTIVITY, result.getHost_activity());
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error("StartupConfigMgr", e.getErrorMsg());
                versionLoaded = false;
                retryVersionConfig();
            }
        });
    }

    private void retryVersionConfig() {
        if (versionLoaded) {
            return;
        }

        // Starts a single 30-second timer, and a failed refetch comes back through handleError, so
        // retries repeat every 30 seconds until a response arrives.
        Observable.timer(30000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                fetchVersionConfig();
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error("StartupConfigMgr", throwable.getMessage());
            }
        });
    }

    private void fetchIpList() {
        StartupClient.getInstance().fetchIp(0, new NetSubscriber<IPResult>() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(IPResult result) {
                // Marked as loaded before the lists are checked, so a response with an empty list
                // is not retried.
                ipLoaded = true;

                List<IPResult.IP> one = result.getOneList();
                List<IPResult.IP> two = result.getTwoList();
                List<IPResult.IP> three = result.getThreeList();

                Logger.debug("StartupConfigMgr", "one = " + one + "\n" + "two = " + two + "\n" + "three" + three);

                // All three lists must be non-empty, and if sizeOf reports 0 for any of them
                // nothing is cached.
                if (ListUtils.sizeOf(one) == 0 || ListUtils.sizeOf(two) == 0 || ListUtils.sizeOf(three) == 0) {
                    return;
                }

                List<String> ipList = new ArrayList<String>();
                for (IPResult.IP ip : one) {
                    // For example, ip A with port 8080 becomes "A:8080".
                    ipList.add(ip.getIp() + ":" + ip.getPort());
                }
                // Each put is skipped when hostCache is null, and a malformed URL is only logged.
                if (ApiConfig.hostCache != null) {
                    try {
                        ApiConfig.hostCache.put(new java.net.URL(ApiConfig.getApiUrl()).getHost(), ipList);
                    } catch (MalformedURLException e) {
                        Logger.error("StartupConfigMgr", e.getMessage());
                    }
                }

                List<String> ipList2 = new ArrayList<String>();
                for (IPResult.IP ip : two) {
                    ipList2.add(ip.getIp() + ":" + ip.getPort());
                }
                if (ApiConfig.hostCache != null) {
                    try {
                        // Uses the same API host key as the first list.
                        ApiConfig.hostCache.put(new java.net.URL(ApiConfig.getApiUrl()).getHost(), ipList2);
                    } catch (MalformedURLException e) {
                        Logger.error("StartupConfigMgr", e.getMessage());
                    }
                }

                List<String> ipList3 = new ArrayList<String>();
                for (IPResult.IP ip : three) {
                    ipList3.add(ip.getIp() + ":" + ip.getPort());
                }
                if (ApiConfig.hostCache != null) {
                    try {
                        // The third list is keyed by the host of ApiConfig.sioServerUrl instead of
                        // the API URL.
                        ApiConfig.hostCache.put(new URL(ApiConfig.sioServerUrl).getHost(), ipList3);
                    } catch (MalformedURLException e) {
                        Logger.error("StartupConfigMgr", e.getMessage());
                    }
                }
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error("StartupConfigMgr", e.getErrorMsg());
                ipLoaded = false;
                retryIpList();
            }
        });
    }

    private void retryIpList() {
        if (ipLoaded) {
            return;
        }

        // Runs the same 30-second retry loop as the version config, driven by the IP handler's
        // error path.
        Observable.timer(30000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                fetchIpList();
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error("StartupConfigMgr", throwable.getMessage());
            }
        });
    }
}
