package com.quaronia.tutulive.pay;

import android.content.Context;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The log of one pay screen's purchases. Each line goes to the app log at once and is kept with
 * its time; flush appends the kept lines to the pay log file, which DLFileService
 * ("report_paylog") sends to the server when the app config asks for pay logs. start and end
 * frame one purchase with the messages given at construction; end also flushes.
 */
public class PayLogger {

    private static final String TAG = "PayLogger";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String DIR_NAME = "paylog";
    private static final String LOG_FILE = "paylog.txt";
    private static final String REPORT_FILE = "paylog_report.txt";
    /**
     * A pay log file that has grown past this size (never reported) is started over.
     */
    private static final long MAX_FILE_SIZE = 512 * 1024;
    private static final Object FILE_LOCK = new Object();
    /**
     * Writes run one at a time, off the caller's thread, in the order they were asked for.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private final String startMessage;
    private final String endMessage;
    private final List<String> lines = new ArrayList<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public PayLogger() {
        this("Start Pay", "End Pay");
    }

    public PayLogger(String startMessage, String endMessage) {
        this.startMessage = startMessage;
        this.endMessage = endMessage;
    }

    /**
     * Marks the start of a purchase.
     */
    public void start() {
        log("========== " + startMessage + " ==========");
    }

    /**
     * Marks the end of a purchase and writes its lines to the pay log file.
     */
    public void end() {
        log("========== " + endMessage + " ==========");
        flush();
    }

    public void log(String message) {
        Logger.info(TAG, message);
        synchronized (lines) {
            lines.add(timeFormat.format(new Date()) + " " + message);
        }
    }

    /**
     * Appends the lines kept so far to the pay log file and forgets them.
     */
    public void flush() {
        final StringBuilder text = new StringBuilder();
        synchronized (lines) {
            for (String line : lines) {
                text.append(line).append('\n');
            }
            lines.clear();
        }
        if (text.length() == 0) {
            return;
        }
        final File dir = getLogDir();
        if (dir == null) {
            return;
        }
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (FILE_LOCK) {
                    File file = new File(dir, LOG_FILE);
                    boolean append = file.length() < MAX_FILE_SIZE;
                    try {
                        writeFile(file, text.toString(), append);
                    } catch (IOException e) {
                        Logger.error(TAG, "write pay log failed: " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * The pay log not yet reported, or null when there is none. The current log file joins what
     * an earlier report left unsent, so lines flushed from now on go to a new file.
     */
    public static String readPendingReport() {
        File dir = getLogDir();
        if (dir == null) {
            return null;
        }
        synchronized (FILE_LOCK) {
            File log = new File(dir, LOG_FILE);
            File report = new File(dir, REPORT_FILE);
            try {
                if (log.isFile()) {
                    writeFile(report, readFile(log), report.length() < MAX_FILE_SIZE);
                    log.delete();
                }
                if (!report.isFile() || report.length() == 0) {
                    return null;
                }
                return readFile(report);
            } catch (IOException e) {
                Logger.error(TAG, "read pay log failed: " + e.getMessage());
                return null;
            }
        }
    }

    /**
     * Forgets the pay log that readPendingReport returned, once the server has it.
     */
    public static void clearPendingReport() {
        File dir = getLogDir();
        if (dir == null) {
            return;
        }
        synchronized (FILE_LOCK) {
            new File(dir, REPORT_FILE).delete();
        }
    }

    private static File getLogDir() {
        Context context = DeeliveApplication.getInstance();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.error(TAG, "cannot create " + dir);
            return null;
        }
        return dir;
    }

    private static void writeFile(File file, String text, boolean append) throws IOException {
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(text.getBytes(UTF8));
        } finally {
            out.close();
        }
    }

    private static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(buffer, 0, read, UTF8);
        } finally {
            in.close();
        }
    }
}
