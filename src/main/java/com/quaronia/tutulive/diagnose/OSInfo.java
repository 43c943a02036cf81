/*
 * Collects a diagnostics snapshot of the device and this app into a PayLoad.OS object and passes
 * it to a listener. execute fills, in order, free disk space, the app's CPU share, a fixed app id,
 * total and free memory, and device and battery data, then calls the listener. Any exception stops
 * the sequence and is only logged, so the listener is not called. CPU and memory figures come from
 * shell commands run through readProcessData, which returns the first regex match in the command
 * output, or null.
 */
package com.quaronia.tutulive.diagnose;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.DLDevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OSInfo {
    private OSInfoListener mListener;
    private WeakReference<Context> mContext;
    private PayLoad.OS mOsData;
    private static OSInfo _instance;
    private static final String TAG = "OSInfo";
    /**
     * Matches the digits just before a percent sign, so "12%" in a top line gives "12".
     */
    private static final String CPU_PATTERN = "\\d+(?=%)";
    /**
     * The lookbehind has a bounded whitespace count, as Java requires, so only the number after
     * "MemTotal:" is matched.
     */
    private static final String MEM_TOTAL_PATTERN = "(?<=MemTotal:\\s{0,50})\\d+";
    private static final String MEM_FREE_PATTERN = "(?<=MemFree:\\s{0,50})\\d+";
    private static final int MB = 1024 * 1024;
    private static final int KB = 1024;

    public OSInfo(OSInfoListener listener) {
        this.mListener = listener;
    }

    public void execute(Context context) {
        // The context is held weakly, so getBatteryLevel returns 0 once it has been collected.
        this.mContext = new WeakReference(context);
        this.mOsData = new PayLoad.OS();

        try {
            // 获取磁盘剩余量
            this.getDiskSize(mOsData);
            // 获取CPU占用率
            this.getCpuInfo(mOsData);
            // app id
            this.mOsData.setAppid("com.quaronia.tutulive");
            // 获取内存容量和使用量
            this.getMemInfo(mOsData);
            // 获取手机信息
            this.getDeviceInfo(mOsData);

            // 回调数据
            if (null != mListener)
                mListener.onGetOsInfoFinished(this.mOsData);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    private void getDeviceInfo(PayLoad.OS os) {
        os.setVersion(DLDevice.SystemInfo.getVersion());
        os.setPlatform("android");
        os.setModel(DLDevice.Hardware.getDeviceModel(mContext.get()));
        os.setDevice(DLDevice.DeviceInfo.getDevice(mContext.get()));
        os.setBattery(this.getBatteryLevel());
    }

    private int getBatteryLevel() {
        Context context = mContext.get();

        if (null == context)
            return 0;

        // Registering with a null receiver only reads the last sticky battery broadcast.
        Intent intent = context.registerReceiver(
                null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        );

        // Returns the raw level extra, or -1 when the extra is absent.
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }


    private void getDiskSize(PayLoad.OS os) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

        // Before API 18, the block count is cast to long before the multiply, so 1,000,000 blocks
        // of 4096 bytes (4,096,000,000) does not overflow int.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            os.setDiskleft(stat.getAvailableBytes() / MB);
        } else {
            os.setDiskleft((long) stat.getAvailableBlocks() * stat.getBlockSize() / MB);
        }
    }

    private void getCpuInfo(PayLoad.OS os) {
        // The match runs from the start of the line up to the package name, so a percent value
        // earlier on that line stays in the returned text.
        String data = this.readProcessData("/system/bin/top -n 1", ".*com.quaronia.tutulive");
        double cpuVal = 0.0;

        if (TextUtils.isEmpty(data)) {
            os.setAppcpu("0.0");
            return;
        }

        Pattern pattern = Pattern.compile(CPU_PATTERN);
        Matcher matcher = pattern.matcher(data);

        if (matcher != null && matcher.find()) {
            // A reading of "25" becomes 0.25 and is stored as "0.25".
            cpuVal = Integer.parseInt(matcher.group()) / 100d;
            os.setAppcpu(String.format("%.2f", cpuVal));
        } else
            os.setAppcpu("0.0");

    }

    private void getMemInfo(PayLoad.OS os) {
        // /proc/meminfo reports kB, so dividing by KB gives MB: 3,906,250 kB becomes 3814.
        String memStr = this.readProcessData("/system/bin/cat /proc/meminfo", MEM_TOTAL_PATTERN);

        if (TextUtils.isEmpty(memStr)) {
            os.setMem(0L);
            return;
        }

        os.setMem(Long.parseLong(memStr) / KB);
        memStr = this.readProcessData("/system/bin/cat /proc/meminfo", MEM_FREE_PATTERN);

        // If MemFree is missing, the total already set is reset, leaving both at zero.
        if (TextUtils.isEmpty(memStr)) {
            os.setMem(0L);
            os.setMemleft(0L);
            return;
        }

        os.setMemleft(Long.parseLong(memStr) / KB);
    }


    private String readProcessData(String command, String pattern) {
        Process process = null;
        BufferedReader bufferedReader = null;
        String data = null;

        try {
            process = Runtime.getRuntime().exec(command);
            bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            Pattern patt = Pattern.compile(pattern);
            Matcher matcher = null;

            // Stops at the first matching line; if no line matches, data ends up null after the
            // last read.
            while (null != (data = bufferedReader.readLine())) {
                matcher = patt.matcher(data);

                if (null != matcher && matcher.find())
                    break;
            }

            // no line matched
            if (null == data)
                matcher = null;

            bufferedReader.close();
            process.waitFor();

            // Takes the matched text from the last successful find, not the whole line.
            data = matcher == null ? null : matcher.group();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Cleanup errors are ignored so that a failed close or destroy cannot change the
            // result.
            try {
                if (null != bufferedReader)
                    bufferedReader.close();

                process.destroy();
            } catch (Exception e) {
            }
        }

        return data;
    }


    /**
     * 获取信息的监听器
     */
    public interface OSInfoListener {
        public void onGetOsInfoFinished(PayLoad.OS os);
    }
}
