/*
 * Acts as a trampoline for notification taps. On each creation or new intent it turns the Intent's
 * extras and the data URI's query parameters into a string map and hands it to
 * PushPlugin.onNotificationClick. It then starts the host app's launcher activity and finishes
 * itself. It never sets a content view, and finish() runs even if starting the host fails.
 */
package com.garvitia.push.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 推送通知点击跳转中转 Activity
 *   1. 解析 Intent extras 与 data URI 的 query 参数 -> 调用 PushPlugin.onNotificationClick()
 *   2. 拉起宿主 App 的启动 Activity
 *   3. finish() 自己
 */
public class PushClickActivity extends Activity {

    private static final String TAG = "PushClickActivity";
    private static final String FLAG_HANDLED = "_pcaHandled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        relaunchHostAndFinish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return this newer Intent afterwards.
        setIntent(intent);
        handleIntent(intent);
        relaunchHostAndFinish();
    }

    private void handleIntent(Intent intent) {
        try {
            if (intent == null) {
                Log.w(TAG, "intent is null, skip");
                return;
            }
            // 防重入：同一 Intent 只处理一次
            if (intent.getBooleanExtra(FLAG_HANDLED, false)) {
                Log.i(TAG, "intent already handled, skip");
                return;
            }
            // The flag is set before any parsing, so if this same Intent object is handled again
            // it stops at the check above. The flag itself is left out of the payload.
            intent.putExtra(FLAG_HANDLED, true);

            Map<String, String> payload = new HashMap<>();

            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    if (key == null) continue;
                    // 跳过内部标记
                    if (key.startsWith("_") || FLAG_HANDLED.equals(key)) continue;
                    Object val = extras.get(key);
                    // Non-string values are stringified, so an int 5 becomes "5", and null values
                    // are skipped.
                    if (val != null) payload.put(key, String.valueOf(val));
                }
            }

            // 同时解析 data URI 里的 query 参数
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    Set<String> names = uri.getQueryParameterNames();
                    for (String n : names) {
                        String v = uri.getQueryParameter(n);
                        // Query parameters are added after the extras, so they win on a shared
                        // key. An extra id=1 plus a URI with ?id=2 gives id "2".
                        if (v != null) payload.put(n, v);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "parse uri query failed: " + e.getMessage());
                }
                payload.put("intentUri", uri.toString());
            }

            // An ordinary launch with no extras or URI reports nothing, yet the host is still
            // relaunched.
            if (payload.isEmpty()) {
                Log.i(TAG, "no push data in intent (normal launch?), skip");
                return;
            }

            // The event marker is added after the emptiness check, so it cannot turn an empty
            // payload into a click.
            payload.put("event", "notificationClick");
            Log.i(TAG, "deliver notificationClick, keys=" + payload.keySet()
                    + ", logId=" + payload.get("logId"));
            PushPlugin.onNotificationClick(payload);

        } catch (Throwable t) {
            Log.e(TAG, "handleIntent crashed: " + t.getClass().getSimpleName()
                    + " - " + t.getMessage(), t);
        }
    }

    /**
     * 拉起主 Activity（让 App 回到前台），然后 finish 自己。
     */
    private void relaunchHostAndFinish() {
        try {
            PackageManager pm = getPackageManager();
            String pkg = getPackageName();
            Intent launch = pm.getLaunchIntentForPackage(pkg);
            if (launch != null) {
                // NEW_TASK with SINGLE_TOP brings the host's task forward. If the launcher
                // activity is already on top, it is reused instead of a copy being stacked.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(launch);
            } else {
                Log.w(TAG, "launch intent for package is null");
            }
        } catch (Throwable e) {
            Log.e(TAG, "relaunchHost failed: " + e.getMessage(), e);
        } finally {
            finish();
        }
    }
}
