package com.garvitia.push.plugin;

import android.content.Context;
import android.os.Build;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送插件模块入口类
 *
 * 向 JS 提供推送初始化、Token 查询、通知点击等方法，并把推送事件转发给 JS。
 */
public class PushPluginModule extends UZModule implements PushPlugin.PushCallback {

    private static final String TAG = "PushPluginModule";

    private final UZWebView mWebView;

    private boolean initialized = false;

    /**
     * Registers the callback before anything else, so events raised during the 2000 ms delay below
     * still reach this instance. The SDK itself is started by the delayed task on the main looper,
     * unless jsmethod_init has started it first.
     */
    public PushPluginModule(UZWebView webView) {
        super(webView);
        mWebView = webView;

        // 立即在构造函数中注册 callback
        PushPlugin.setJsCallback(this);
        showToast("pushPlugin loaded, vendor=" + PushPlugin.detectVendor());

        // 延迟初始化推送 SDK
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A jsmethod_init that came first has already started the SDK; nothing is left
                // to do. Otherwise the flag is set before the context check, so a later
                // jsmethod_init answers "already initialized" if this task returns early; if
                // init throws, the flag is cleared again.
                if (initialized) return;
                initialized = true;
                PushPlugin.setJsCallback(PushPluginModule.this);
                try {
                    Context ctx = (mWebView != null) ? mWebView.getContext() : null;
                    if (ctx == null) {
                        showToast("ERROR: context is null");
                        return;
                    }

                    // 检测是否需要 refresh（之前 init 过但 token 丢了）
                    boolean wasInit = PushPlugin.wasInitCalled();
                    PushPlugin.init(ctx);

                    // Refresh only when an earlier init happened and there is still no token
                    // afterwards. On a first init, no refresh is requested.
                    if (wasInit && PushPlugin.getToken() == null) {
                        showToast("pushPlugin token lost, refreshing...");
                        PushPlugin.refreshToken(ctx);
                    }

                    // 冷启动可能带通知点击携带的数据，延迟投递给 JS。
                    deliverPendingNotificationClick();
                    showToast("pushPlugin init OK, vendor=" + PushPlugin.detectVendor()
                            + " hasToken=" + (PushPlugin.getToken() != null));
                } catch (Throwable t) {
                    initialized = false;
                    showToast("INIT ERROR: " + t.getClass().getSimpleName()
                            + " - " + (t.getMessage() != null ? t.getMessage() : ""));
                }
            }
        }, 2000);
    }

    /** 安全的 Toast 显示（仅 debug 模式） */
    private void showToast(String msg) {
        // Toasts appear only when PushPlugin.DEBUG is set. Any failure while showing one is
        // swallowed.
        if (!PushPlugin.DEBUG) return;
        try {
            Context ctx = (mWebView != null) ? mWebView.getContext() : null;
            if (ctx != null) android.widget.Toast.makeText(ctx, msg, android.widget.Toast.LENGTH_LONG).show();
        } catch (Throwable ignored) {}
    }

    /**
     * 初始化推送 SDK（已初始化时直接返回成功）
     * JS 调用: pushPlugin.init()
     *
     * @param uzModuleContext JS 回调上下文
     */
    public void jsmethod_init(UZModuleContext uzModuleContext) {
        try {
            // The constructor's delayed task reads this flag too, so after an earlier call to
            // this method it does not run PushPlugin.init again.
            if (initialized) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                    ret.put("message", "already initialized");
                    ret.put("vendor", PushPlugin.detectVendor());
                    uzModuleContext.success(ret, false);
                } catch (JSONException ignored) {}
                return;
            }
            // Set before init runs. If init throws, the flag is cleared, so a later call tries
            // again.
            initialized = true;
            PushPlugin.setJsCallback(this);
            try {
                PushPlugin.init(mWebView.getContext());
                deliverPendingNotificationClick();
            } catch (final Throwable t) {
                initialized = false;
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", false);
                    ret.put("message", "init crashed: " + t.getClass().getSimpleName()
                            + " - " + (t.getMessage() != null ? t.getMessage() : ""));
                } catch (JSONException ignored) {}
                uzModuleContext.error(ret, false);
                return;
            }
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", true);
                // "initializing" means the call returned, not that a token exists. The token
                // arrives later through onCallback.
                ret.put("message", "initializing");
                ret.put("vendor", PushPlugin.detectVendor());
                uzModuleContext.success(ret, false);
            } catch (JSONException ignored) {}
        } catch (Throwable t) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("message", "jsmethod_init异常: " + t.getClass().getSimpleName()
                        + " - " + (t.getMessage() != null ? t.getMessage() : ""));
            } catch (JSONException ignored) {}
            uzModuleContext.error(ret, false);
        }
    }

    /**
     * 获取设备和厂商信息（诊断用）
     * JS 调用: pushPlugin.getInfo()
     */
    public void jsmethod_getInfo(UZModuleContext uzModuleContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("manufacturer", Build.MANUFACTURER);
            ret.put("brand", Build.BRAND);
            ret.put("model", Build.MODEL);
            ret.put("android_sdk", Build.VERSION.SDK_INT);
            ret.put("push_vendor", PushPlugin.detectVendor());
            ret.put("hasToken", PushPlugin.getToken() != null);
            long initTime = PushPlugin.getInitTime();
            ret.put("initTime", initTime);
            // elapsedMs is present only after an init, for example initTime 1000 and now 4000 give
            // 3000.
            if (initTime > 0) {
                ret.put("elapsedMs", System.currentTimeMillis() - initTime);
            }
            if (PushPlugin.getLastError() != null) {
                ret.put("lastError", PushPlugin.getLastError());
            }
            if (PushPlugin.getLastTokenError() != null) {
                ret.put("lastTokenError", PushPlugin.getLastTokenError());
            }
            uzModuleContext.success(ret, false);
        } catch (JSONException e) {
            JSONObject err = new JSONObject();
            try { err.put("msg", "getInfo JSON error: " + e.getMessage()); } catch (JSONException ignored) {}
            uzModuleContext.error(err, false);
        }
    }

    /**
     * 获取设备推送 Token
     * JS 调用: pushPlugin.getToken()
     */
    public void jsmethod_getToken(UZModuleContext uzModuleContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("vendor", PushPlugin.detectVendor());
            // With org.json, putting a null value removes the key, so "token" is absent when there
            // is none. Use hasToken instead.
            ret.put("token", PushPlugin.getToken());
            ret.put("hasToken", PushPlugin.getToken() != null);
            if (PushPlugin.getLastTokenError() != null) {
                ret.put("lastTokenError", PushPlugin.getLastTokenError());
            }
            if (PushPlugin.getLastError() != null) {
                ret.put("lastError", PushPlugin.getLastError());
            }
            uzModuleContext.success(ret, false);
        } catch (JSONException e) {
            JSONObject err = new JSONObject();
            try { err.put("msg", "getToken JSON error: " + e.getMessage()); } catch (JSONException ignored) {}
            uzModuleContext.error(err, false);
        }
    }

    /**
     * 获取冷启动时缓存的通知点击数据（只消费一次）。
     * 没有时返回 hasClick=false。
     */
    public void jsmethod_getPendingNotificationClick(UZModuleContext uzModuleContext) {
        try {
            JSONObject ret = new JSONObject();
            String pending = PushPlugin.consumePendingNotificationClick();
            if (pending != null) {
                ret.put("hasClick", true);
                // The click is already consumed. If the payload is not a JSON object, the error
                // branch runs and the click is not offered again.
                ret.put("data", new JSONObject(pending));
            } else {
                ret.put("hasClick", false);
            }
            uzModuleContext.success(ret, false);
        } catch (JSONException e) {
            JSONObject err = new JSONObject();
            try { err.put("msg", "getPendingNotificationClick error: " + e.getMessage()); } catch (JSONException ignored) {}
            uzModuleContext.error(err, false);
        }
    }

    /** 将冷启动缓存的通知点击转发给 JS（通过 notificationClick 事件）。 */
    private void deliverPendingNotificationClick() {
        String pending = PushPlugin.consumePendingNotificationClick();
        if (pending == null) return;
        try {
            JSONObject data = new JSONObject(pending);
            // Overwrites any "event" field that the payload itself carried.
            data.put("event", "notificationClick");
            sendEventToHtml5("notificationClick", data);
        } catch (JSONException ignored) {}
    }

    // === PushPlugin.PushCallback 接口实现 ===
    // PushPlugin 在 token 到达/消息到达时通过此回调推送事件到 JS

    @Override
    public void onCallback(final String event, String data) {
        // data 是 JSON 字符串，解析失败时忽略该事件
        try {
            JSONObject eventData = new JSONObject(data);
            // The event name is copied into the payload, overwriting a field with the same name.
            eventData.put("event", event);
            sendEventToHtml5(event, eventData);
        } catch (JSONException ignored) {}
    }
}
