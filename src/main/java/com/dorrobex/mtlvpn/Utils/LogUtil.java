/*
 * Wraps Android logging under one tag and adds a timing helper and an append-to-file logger. The
 * level methods concatenate the message into a string, so a null message logs as the text null.
 * writeToFile also logs at verbose level and appends a time-stamped line to a file in external
 * storage, unless setDebug(false) has switched it off.
 */
package com.dorrobex.mtlvpn.Utils;

import android.util.Log;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    private static final String TAG = "uz_mtlVPN";

    private static final boolean DEBUG = true;

    public static void log(String tag, String log) {
        Log.i(tag, "" + log);
    }

    public static void logi(String log) {
        Log.i(TAG, "" + log);
    }

    public static void logd(String log) {
        Log.d(TAG, "" + log);
    }

    public static void logw(String log) {
        Log.w(TAG, "" + log);
    }

    public static void loge(String log) {
        Log.e(TAG, "" + log);
    }

    public static void logv(String log) {
        Log.v(TAG, "" + log);
    }

    static long sLastTimeCamp = System.currentTimeMillis();

    public static void logTimeCamp(String msg) {
        long now = System.currentTimeMillis();
        // Counts whole seconds since the previous call, truncated, so 2500 ms gives 2s. The stamp
        // then moves to now, and the first call measures from class loading.
        int costSec = (int) ((now - sLastTimeCamp) / 1000);
        sLastTimeCamp = now;
        Log.v(TAG, costSec + "s, " + msg);
    }

    private static DateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH-mm-ss", Locale.getDefault());

    private static String nowTimeFormatStr() {
        return formatter.format(new Date());
    }

    private static boolean IN_DEBUG = true;

    public static void setDebug(boolean isDebug) {
        IN_DEBUG = isDebug;
    }

    public static final void writeToFile(String str) {
        if (!IN_DEBUG) {
            return;
        }
        logv(str);
        try {
            // Lines go to info.log in a .timer folder under the external storage path, in the form
            // yyyy-MM-dd HH-mm-ss:message. Missing folders are created, and any failure is only
            // printed.
            String sdcardPath = UZUtility.getExternaStoragePath() + ".timer/";
            File file = new File(sdcardPath, "info.log");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(file, true)) {
                fos.write((nowTimeFormatStr() + ":" + str + "\n").getBytes());
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
