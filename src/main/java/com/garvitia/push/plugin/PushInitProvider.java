/*
 * Starts the push plugin with no call from app code: the system creates this ContentProvider and
 * runs onCreate before the Application's own onCreate. onCreate first sets up CrashLog. It then
 * puts a default uncaught-exception handler in front of whatever handler was already installed.
 * Finally it posts four main-thread timers: PushPlugin.init at 3 s, a token status check at 8 s, a
 * Huawei-only getToken retry at 18 s if no token has arrived, and a final report at 25 s. Each
 * stage writes a STEP-n line to CrashLog and, when PushPlugin.DEBUG is set, shows a toast. The
 * provider serves no data.
 */
package com.garvitia.push.plugin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * 自动初始化 — ContentProvider 在 Application.onCreate 之前被系统调用。
 */
public class PushInitProvider extends ContentProvider {

    private static final String TAG = "PushPlugin-Init";

    @Override
    public boolean onCreate() {
        Context ctx = getContext();
        // Without a Context nothing can be logged or started, so returning here also schedules
        // none of the timers below.
        if (ctx == null) return false;

        // 初始化持久化日志
        CrashLog.init(ctx);
        // CrashLog.init runs before every other CrashLog call in this method, so the device info
        // and STEP lines follow it.
        CrashLog.deviceInfo();
        CrashLog.i("STEP-0 PushInitProvider.onCreate() start");

        // ====== 全局崩溃捕获：任何未被 catch 的异常都写入日志 ======
        final Thread.UncaughtExceptionHandler oldHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        // The previous default handler is captured first and called after logging, so whatever
        // crash handling was installed before this provider still runs.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                CrashLog.e("FATAL CRASH on thread=" + t.getName(), e);
                // Flushed before delegating because the previous handler may end the process, and
                // unflushed lines would be lost.
                CrashLog.flush();
                if (oldHandler != null) {
                    oldHandler.uncaughtException(t, e);
                }
            }
        });
        CrashLog.i("STEP-0 global exception handler installed");

        Log.i(TAG, "Auto-init starting... vendor=" + PushPlugin.detectVendor());
        CrashLog.i("STEP-1 detectVendor=" + PushPlugin.detectVendor());
        showToast("pushPlugin starting, vendor=" + PushPlugin.detectVendor());

        // 延迟 3 秒调用 init
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CrashLog.i("STEP-2 PushInitProvider 3s timer fired, calling PushPlugin.init()");
                try {
                    // Every Throwable from init, Errors included, is caught here, so a failing
                    // vendor start is reported in the log and as a toast instead of crashing the
                    // main thread.
                    PushPlugin.init(ctx.getApplicationContext());
                    CrashLog.i("STEP-3 PushPlugin.init() completed OK");
                    Log.i(TAG, "init() completed");
                } catch (Throwable e) {
                    CrashLog.e("STEP-3 PushPlugin.init() CRASHED", e);
                    // Example: a NullPointerException with no message gives "pushPlugin ERR:
                    // NullPointerException: " with nothing after the colon.
                    String errMsg = "pushPlugin ERR: " + e.getClass().getSimpleName() + ": "
                            + (e.getMessage() != null ? e.getMessage() : "");
                    Log.e(TAG, errMsg, e);
                    showToast(errMsg);
                }
            }
        }, 3000);

        // 8 秒后第一次检查
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A token counts as present once a vendor Provider has passed a non-null token to
                // PushPlugin.onTokenReceived; the error fields are appended only when it is
                // absent.
                boolean hasToken = PushPlugin.getToken() != null;
                String msg = "pushPlugin @8s: vendor=" + PushPlugin.detectVendor()
                        + " token=" + (hasToken ? "YES" : "NO");
                if (!hasToken) {
                    String tkErr = PushPlugin.getLastTokenError();
                    String err = PushPlugin.getLastError();
                    if (tkErr != null) msg += " | tkErr=" + tkErr;
                    if (err != null) msg += " | err=" + err;
                }
                CrashLog.i("STEP-4 @8s check: " + msg);
                Log.i(TAG, msg);
                showToast(msg);
            }
        }, 8000);

        // 18 秒如果还没有 token，主动调用 getToken (Huawei fallback)
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only Huawei gets a direct retry; for other vendors this timer just logs and
                // toasts. HuaweiProvider is referenced directly here, not through reflection, so
                // that class must be on the compile classpath.
                if (PushPlugin.getToken() == null) {
                    String vendor = PushPlugin.detectVendor();
                    CrashLog.i("STEP-5 @18s no token yet, vendor=" + vendor);
                    Log.w(TAG, "No token after 18s, fallback getToken for vendor=" + vendor);
                    showToast("pushPlugin: no token yet, fallback getToken...");
                    if ("huawei".equals(vendor)) {
                        HuaweiProvider.getToken(ctx.getApplicationContext());
                    }
                }
            }
        }, 18000);

        // 25 秒最终检查
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean hasToken = PushPlugin.getToken() != null;
                String msg = "pushPlugin @25s: vendor=" + PushPlugin.detectVendor()
                        + " token=" + (hasToken ? "YES" : "NO");
                if (!hasToken) {
                    String tkErr = PushPlugin.getLastTokenError();
                    String err = PushPlugin.getLastError();
                    if (tkErr != null) msg += " | tkErr=" + tkErr;
                    if (err != null) msg += " | err=" + err;
                    // The marker separates "no token and no cause reported" from a missing token
                    // that has a cause, and the log line also carries the log file path for
                    // retrieval.
                    if (tkErr == null && err == null) {
                        msg += " | no errors reported";
                    }
                }
                CrashLog.i("STEP-6 @25s final: " + msg + " | logPath=" + CrashLog.getLogPath());
                Log.i(TAG, msg);
                showToast(msg);
            }
        }, 25000);

        CrashLog.i("STEP-0 PushInitProvider.onCreate() end — timers scheduled");
        return false;
    }

    /**
     * Does nothing unless PushPlugin.DEBUG is true; any Throwable from Toast is swallowed, so a
     * debug message cannot abort onCreate or a timer.
     */
    private void showToast(String msg) {
        if (!PushPlugin.DEBUG) {
            return;
        }
        try {
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        } catch (Throwable ignored) {
        }
    }

    /**
     * The provider exists only for its onCreate hook; these data methods return 0 or null and
     * touch no storage.
     */
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
