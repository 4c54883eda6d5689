/*
 * Central static hub for vendor push. init picks a vendor from Build.BRAND and MANUFACTURER,
 * creates the notification channel and starts the matching vendor Provider class by reflection, so
 * a missing vendor SDK ends as a recorded error rather than a link failure. Vendor Providers
 * report back through onTokenReceived, onMessageReceived and onNotificationClick. These update the
 * shared static state (token, active vendor, last errors) and forward events as JSON strings to
 * the registered PushCallback. init must run before onMessageReceived, because showNotification
 * uses the appContext stored there. Notification clicks are also kept in a one-slot pending field
 * that the JS layer can poll.
 */
package com.garvitia.push.plugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * 统一离线推送插件入口
 *
 * 职责：
 *  1. 识别品牌 → 调用对应 ROM 厂商 SDK
 *  2. 统一对外回调（token、透传消息、通知点击）
 *  3. 点击跳转处理
 */
public class PushPlugin {

    private static final String TAG = "PushPlugin";

    /**
     * Assigned only in init; null before that, and both showNotification and
     * createNotificationChannel dereference it.
     */
    private static Context appContext;

    // 当前使用的推送通道
    private static String activeVendor;

    // 推送 Token
    private static String pushToken;

    // 上次错误信息
    private static String lastError;
    /**
     * Written through setLastTokenError; init and onTokenReceived reset it to null.
     */
    private static String lastTokenError;

    // init 调用时间戳
    private static long initTime;

    // init 是否已调用（多次调用防重入）
    private static boolean initCalled = false;

    // 上层注册的 JS 回调
    private static PushCallback jsCallback;

    // 默认通知渠道 ID
    private static final String AUTO_CHANNEL = "push_default";

    /**
     * PushPlugin 初始化 — 仅记录 appContext、创建通知渠道、识别厂商、调用 vendor Provider.init()
     */
    public static void init(Context context) {
        CrashLog.i("PushPlugin.init() entry, initCalled=" + initCalled);
        // initCalled is set once the steps that may throw are done, just before the vendor SDK
        // is started, so an init that throws before that can be called again.
        if (initCalled) {
            CrashLog.i("PushPlugin.init() already called, skip");
            Log.w(TAG, "init already called, skipping duplicate");
            return;
        }
        // The application context is stored instead of the caller's, so this static field does not
        // hold on to an Activity.
        appContext = context.getApplicationContext();
        initTime = System.currentTimeMillis();
        // Clears errors from earlier attempts so the status checks report only what this init
        // produced.
        lastError = null;
        lastTokenError = null;

        // 创建通知渠道（Android 8.0+）
        createNotificationChannel();

        // 识别品牌
        String vendor = detectVendor();
        activeVendor = vendor;
        CrashLog.i("PushPlugin.init() vendor=" + vendor + ", will tryInit for vendor");
        Log.i(TAG, "init vendor=" + vendor);

        initCalled = true;
        // 根据品牌初始化对应 SDK
        switch (vendor) {
            case "huawei":
                // Provider classes are looked up by fully qualified name at run time, so renaming
                // or moving one shows up only as a ClassNotFoundException recorded in lastError.
                tryInit("com.garvitia.push.plugin.HuaweiProvider", "init", context);
                break;
            case "honor":
                tryInit("com.garvitia.push.plugin.HonorProvider", "init", context);
                break;
            case "xiaomi":
                tryInit("com.garvitia.push.plugin.XiaomiProvider", "init", context);
                break;
            case "oppo":
                tryInit("com.garvitia.push.plugin.OppoProvider", "init", context);
                break;
            case "vivo":
                tryInit("com.garvitia.push.plugin.VivoProvider", "init", context);
                break;
            // Reached for "samsung" and "unknown": no vendor SDK is started, and since initCalled
            // is already true a later init call returns immediately.
            default:
                Log.w(TAG, "Unknown vendor, push may not work: " + vendor);
        }
    }

    /**
     * 识别品牌
     */
    public static String detectVendor() {
        // Matches lower-cased substrings of either field, first hit wins; e.g. BRAND "Redmi" with
        // MANUFACTURER "Xiaomi" gives "xiaomi" through the manufacturer.
        String brand = Build.BRAND.toLowerCase();
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        // HONOR 必须在 HUAWEI 前面判断，避免被 HUAWEI 分支误拦
        if (brand.contains("honor") || manufacturer.contains("honor")) {
            return "honor";
        } else if (brand.contains("huawei") || manufacturer.contains("huawei")) {
            return "huawei";
        } else if (brand.contains("xiaomi") || manufacturer.contains("xiaomi")) {
            return "xiaomi";
        } else if (brand.contains("oppo") || manufacturer.contains("oppo")) {
            return "oppo";
        } else if (brand.contains("vivo") || manufacturer.contains("vivo")) {
            return "vivo";
        } else if (brand.contains("samsung") || manufacturer.contains("samsung")) {
            return "samsung";
        }
        return "unknown";
    }

    /**
     * 热刷新推送 Token。
     * token 为空时通过反射调对应 Provider 的 refreshToken/getToken。
     * 已有 token 则不做任何事。
     */
    public static void refreshToken(Context context) {
        if (pushToken != null) {
            CrashLog.i("refreshToken: already have token, skip");
            return;
        }
        String vendor = detectVendor();
        CrashLog.i("refreshToken: token lost, requesting for vendor=" + vendor);
        Log.w(TAG, "Token lost after background, re-requesting for vendor=" + vendor);
        // Huawei is asked through getToken while the others use refreshToken. Each Provider
        // therefore needs a public static method with exactly that name taking one Context, or
        // tryInvokeStatic logs a NoSuchMethodException.
        switch (vendor) {
            case "honor":
                tryInvokeStatic("com.garvitia.push.plugin.HonorProvider", "refreshToken", context);
                break;
            case "huawei":
                tryInvokeStatic("com.garvitia.push.plugin.HuaweiProvider", "getToken", context);
                break;
            case "xiaomi":
                tryInvokeStatic("com.garvitia.push.plugin.XiaomiProvider", "refreshToken", context);
                break;
            case "oppo":
                tryInvokeStatic("com.garvitia.push.plugin.OppoProvider", "refreshToken", context);
                break;
            case "vivo":
                tryInvokeStatic("com.garvitia.push.plugin.VivoProvider", "refreshToken", context);
                break;
            default:
                Log.w(TAG, "refreshToken: unknown vendor, cannot refresh");
                break;
        }
    }

    /**
     * 反射调用静态方法 — 用于 refreshToken() 路由到各 Provider
     */
    private static void tryInvokeStatic(String className, String methodName, Context context) {
        // Unlike tryInit, failures here are only written to CrashLog and leave lastError
        // untouched, and Errors are not caught. An exception thrown inside the target arrives
        // wrapped in InvocationTargetException and lands in the last catch.
        try {
            Class<?> cls = Class.forName(className);
            java.lang.reflect.Method m = cls.getMethod(methodName, Context.class);
            // A null receiver is passed because the target is a static method.
            m.invoke(null, context);
        } catch (ClassNotFoundException e) {
            CrashLog.e("tryInvokeStatic: class not found " + className, e);
        } catch (NoSuchMethodException e) {
            CrashLog.e("tryInvokeStatic: method not found " + className + "." + methodName, e);
        } catch (Exception e) {
            CrashLog.e("tryInvokeStatic: invoke failed " + className + "." + methodName, e);
        }
    }

    // ============================================================
    // Token 管理 — 各 Provider 在获取到 token 后调用
    // ============================================================

    /**
     * 各厂商 Provider 在获取到 token 后调用此方法
     */
    public static void onTokenReceived(String vendor, String token) {
        // Each call overwrites the token and the vendor chosen by init, even if the token is null.
        // initTime becomes the arrival time, and both error fields are cleared so a later success
        // hides earlier failures.
        pushToken = token;
        activeVendor = vendor;
        initTime = System.currentTimeMillis();
        lastError = null;
        lastTokenError = null;

        // Only a 10-character prefix is logged, e.g. "abcdefghijklmnop" logs as "abcdefghij..."; a
        // shorter token is logged whole, still followed by "...".
        Log.i(TAG, "Token received: vendor=" + vendor + " token=" + (token != null ? token.substring(0, Math.min(10, token.length())) + "..." : "null"));

        // Without a registered callback the token is only kept in pushToken for getToken and the
        // status timers.
        if (jsCallback != null) {
            jsCallback.onCallback("tokenReady", buildJson(
                "vendor", vendor,
                "token", token
            ));
        }
    }

    /**
     * 获取当前 Token
     */
    public static String getToken() { return pushToken; }

    /**
     * 获取当前通道
     */
    public static String getActiveVendor() { return activeVendor; }

    // 最后一次错误信息
    public static String getLastError() { return lastError; }
    /**
     * Holds the time of the last init or the last token arrival, whichever came later.
     */
    public static long getInitTime() { return initTime; }
    public static boolean wasInitCalled() { return initCalled; }
    public static String getLastTokenError() { return lastTokenError; }

    // 通知栏点击产生的待消费事件（由 JS 层主动拉取）
    private static String pendingNotificationClickJson = null;

    /**
     * 取出并消费待发送的通知点击事件，供 JS 层主动拉取。
     */
    public static String consumePendingNotificationClick() {
        // Read-and-clear: a second call returns null until onNotificationClick records another
        // click.
        String json = pendingNotificationClickJson;
        pendingNotificationClickJson = null;
        return json;
    }

    /**
     * 检查是否有待消费的通知点击事件（不消费）。
     */
    public static boolean hasPendingNotificationClick() {
        return pendingNotificationClickJson != null;
    }

    /**
     * 记录最后一次错误（供 JS 可见）
     */
    public static void setLastError(String error) {
        lastError = error;
    }

    /**
     * 记录最后一次 token 获取错误（供 JS 可见）
     */
    public static void setLastTokenError(String error) {
        lastTokenError = error;
    }

    public static void onMessageReceived(String msgId, String title, String body, Map<String, String> extra) {
        // The system notification is posted first, then JS is told. extra is serialised separately
        // and nested as a string value, so JS receives something like
        // {"msgId":"1","extra":"{\"k\":\"v\"}"} and must parse extra again.
        Log.i(TAG, "Message received: " + title);
        showNotification(title, body, extra);
        if (jsCallback != null) {
            String extraJson = buildJson(extra);
            jsCallback.onCallback("messageReceived", buildJson(
                "msgId", msgId, "title", title, "body", body, "extra", extraJson
            ));
        }
    }

    public static void onNotificationClick(Map<String, String> extra) {
        Log.i(TAG, "Notification clicked");
        CrashLog.i("onNotificationClick: jsCallback=" + (jsCallback != null ? "set" : "null"));
        // A null extra map gives "{}", because the resulting NullPointerException is caught inside
        // buildJson.
        String json = buildJson(extra);
        // The JSON is stored whether or not the callback exists, so a click already delivered here
        // can also be pulled once through consumePendingNotificationClick.
        if (jsCallback != null) {
            jsCallback.onCallback("notificationClick", json);
        }
        // 始终暂存，供 JS 层主动拉取
        pendingNotificationClickJson = json;
    }

    // ============================================================
    // 系统通知
    // ============================================================

    private static void showNotification(String title, String body, Map<String, String> data) {
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // 构造默认跳转 Intent（启动主 Activity），透传携带推送数据以便点击事件正确识别
        Intent intent = appContext.getPackageManager()
                .getLaunchIntentForPackage(appContext.getPackageName());
        // The extras mark the launch as a push click and copy every data entry as a string extra,
        // so the launched activity receives the message payload.
        if (intent != null) {
            intent.putExtra("__pushPluginEvent", "notificationClick");
            intent.putExtra("__pushTitle", title != null ? title : "");
            intent.putExtra("__pushBody", body != null ? body : "");
            if (data != null) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }

        // The request code comes from the current time cut to int. Each notification therefore
        // gets its own PendingIntent, rather than FLAG_UPDATE_CURRENT rewriting the extras of an
        // earlier one.
        PendingIntent pi = PendingIntent.getActivity(
                appContext,
                (int) System.currentTimeMillis(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // The channel-id constructor exists from Android 8.0; older versions have no channels.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(appContext, AUTO_CHANNEL) : new Notification.Builder(appContext);
        Notification notification = builder
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build();

        // A time-based id gives each message its own entry; two notifications in the same
        // millisecond share an id and the second replaces the first.
        nm.notify((int) System.currentTimeMillis(), notification);
    }

    private static void createNotificationChannel() {
        // Channels exist only from Android 8.0. Creating one whose ID already exists is allowed,
        // so repeated init attempts can call this again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    AUTO_CHANNEL, "系统通知", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("业务消息推送");
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);
        }
    }

    // ============================================================
    // 回调
    // ============================================================

    public interface PushCallback {
        /**
         * event is one of "tokenReady", "messageReceived" or "notificationClick"; jsonData is a
         * JSON object serialised to a string.
         */
        void onCallback(String event, String jsonData);
    }

    public static void setJsCallback(PushCallback callback) {
        // Replaces any earlier callback; passing null stops forwarding, though clicks are still
        // stored for polling.
        jsCallback = callback;
    }

    // ============================================================
    // 反射初始化各厂商 SDK（避免强依赖）
    // ============================================================

    private static void tryInit(String className, String methodName, Context context) {
        // The target must be a public static method taking one Context. Every failure is written
        // to lastError, where the status timers in PushInitProvider can show it.
        try {
            CrashLog.i("tryInit: Class.forName(" + className + ")");
            Class<?> cls = Class.forName(className);
            CrashLog.i("tryInit: invoking " + className + "." + methodName + "()");
            java.lang.reflect.Method m = cls.getMethod(methodName, Context.class);
            m.invoke(null, context);
            CrashLog.i("tryInit: " + className + " OK");
            Log.i(TAG, "Provider loaded: " + className);
        } catch (ClassNotFoundException e) {
            String cnfMsg = "Provider class not found: " + className;
            CrashLog.e("tryInit: " + cnfMsg, e);
            Log.w(TAG, cnfMsg);
            lastError = cnfMsg;
        } catch (Exception e) {
            // Reflective calls wrap the Provider's own exception in InvocationTargetException, so
            // its cause is appended, e.g. "Provider init failed: ...HuaweiProvider |
            // java.lang.reflect.InvocationTargetException -> java.lang.IllegalStateException:
            // ...".
            String causeMsg = "";
            Throwable cause = e.getCause();
            if (cause != null) {
                causeMsg = " -> " + cause.toString();
            }
            String errMsg = "Provider init failed: " + className + " | " + e.toString() + causeMsg;
            CrashLog.e("tryInit: " + errMsg, e);
            Log.e(TAG, errMsg, e);
            lastError = errMsg;
        } catch (Error e) {
            // UnsatisfiedLinkError 等 Error 类也要捕获，防止整个进程被打死
            String errMsg = "Provider fatal error: " + className + " | " + e.getClass().getSimpleName() + " - " + e.getMessage();
            CrashLog.e("tryInit: " + errMsg, e);
            Log.e(TAG, errMsg, e);
            lastError = errMsg;
        }
    }

    // ============================================================
    // JSON 构建工具
    // ============================================================

    // 调试 Toast 开关
    public static boolean DEBUG = false;

    /**
     * Takes alternating keys and values. With an odd count, the index past the end throws and is
     * caught, keeping earlier pairs: ("a","1","b") gives {"a":"1"}. A null value, such as a null
     * token, leaves that key out, because Android's JSONObject.put removes a name mapped to null.
     */
    private static String buildJson(String... kv) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                json.put(kv[i], kv[i + 1]);
            }
        } catch (Exception ignored) {}
        return json.toString();
    }

    /**
     * A null map throws on entrySet and the catch returns "{}"; the same holds for
     * onMessageReceived's extra.
     */
    private static String buildJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (Exception ignored) {}
        return json.toString();
    }
}
