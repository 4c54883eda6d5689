/*
 * Keeps a plain-text startup log for the plugin in one file, appending one timestamped line per
 * call. init() must run first. It picks the app's external files directory, or the internal one
 * when that is null or the lookup throws, and it deletes any log left from an earlier run. Until
 * init() has run, every write is silently dropped. i(), e() and deviceInfo() all go through the
 * synchronized write(), which opens, appends to and closes the file on each call, and flush() asks
 * the file system to sync the file to disk.
 */
package com.garvitia.push.plugin;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 最简启动日志 — 用 FileWriter 追加写入外部存储（不可用时退回内部存储）。
 * 通过 CrashLog.i() / CrashLog.e() 记录。
 */
public class CrashLog {
    /**
     * Produces stamps in the form month-day hour:minute:second.millis. It is only used inside the
     * synchronized write(), so calls to it are serialized.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    private static File logFile;

    public static void init(Context context) {
        // Later calls keep the first file, so the log is cleared only once while the class stays
        // loaded.
        if (logFile != null) return;
        try {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) dir = context.getFilesDir();
            logFile = new File(dir, "pushPlugin_startup.log");
            if (logFile.exists()) logFile.delete();
        } catch (Throwable e) {
            try { logFile = new File(context.getFilesDir(), "pushPlugin_startup.log"); } catch (Throwable ignored) {}
        }
    }

    public static void i(String tag) { write("INFO", tag); }
    public static void e(String tag, Throwable t) {
        StringWriter sw = new StringWriter();
        if (t != null) {
            sw.write(" | ");
            sw.write(t.getClass().getName()); sw.write(": ");
            String m = t.getMessage();
            if (m != null) sw.write(m);
            sw.write("\n");
            t.printStackTrace(new PrintWriter(sw));
        }
        write("ERROR", tag + sw.toString());
    }

    public static void deviceInfo() {
        write("INFO", "DEVICE: MANUFACTURER=" + Build.MANUFACTURER + " BRAND=" + Build.BRAND
                + " MODEL=" + Build.MODEL + " SDK=" + Build.VERSION.SDK_INT
                + " RELEASE=" + Build.VERSION.RELEASE);
    }

    public static void flush() {
        if (logFile == null) return;
        try (FileOutputStream fos = new FileOutputStream(logFile, true)) { fos.getFD().sync(); } catch (Throwable ignored) {}
    }

    public static String getLogPath() {
        return logFile != null ? logFile.getAbsolutePath() : "NOT_INITIALIZED";
    }

    private static synchronized void write(String level, String msg) {
        if (logFile == null) return;
        try {
            String ts = SDF.format(new Date());
            String line = ts + " [" + level + "] " + msg + "\n";
            try (FileWriter fw = new FileWriter(logFile, true)) {
                fw.write(line);
            }
        } catch (Throwable ignored) {}
    }
}
