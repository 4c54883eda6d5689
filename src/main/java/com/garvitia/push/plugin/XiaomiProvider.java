/*
 * Registers with Xiaomi MiPush by calling MiPushClient.registerPush through reflection, using the
 * app id and key constants below. Nothing comes back from the call itself. The registration result
 * arrives later through the receiver, which calls onTokenReceived or onTokenError, and both
 * forward to PushPlugin under the "xiaomi" tag. refreshToken makes the same registerPush call
 * again. Errors are logged and stored with PushPlugin.setLastError, never thrown.
 */
package com.garvitia.push.plugin;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 小米推送 SDK 接入（反射版）
 *
 * 使用反射调用 MiPushClient.registerPush。
 * 错误处理原则：任何异常只记录日志、调用 PushPlugin.setLastError，
 * 不向外抛出。
 */
public class XiaomiProvider {

    private static final String TAG = "PushPlugin-Xiaomi";

    // 小米推送的 AppID / AppKey
    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    /**
     * 初始化小米推送（反射版）
     */
    public static void init(Context context) {
        Log.i(TAG, "Xiaomi MiPush initializing (reflection)...");

        try {
            Class<?> clientClass = Class.forName("com.xiaomi.mipush.sdk.MiPushClient");
            // getMethod needs the exact parameter types (Context, String, String). The method is
            // invoked with a null target, as a static call.
            Method registerPush = clientClass.getMethod(
                    "registerPush", Context.class, String.class, String.class);
            registerPush.invoke(null, context, XIAOMI_APP_ID, XIAOMI_APP_KEY);
            Log.i(TAG, "MiPushClient.registerPush OK");
        } catch (Exception e) {
            // The message names the exception class. For example, when the SDK class is absent it
            // reads "Xiaomi init failed: ClassNotFoundException -
            // com.xiaomi.mipush.sdk.MiPushClient".
            String msg = "Xiaomi init failed: " + e.getClass().getSimpleName()
                + " - " + e.getMessage();
            Log.e(TAG, msg, e);
            PushPlugin.setLastError(msg);
        }
    }

    /** 小米 Receiver 通过此方法通知 token */
    public static void onTokenReceived(String token) {
        PushPlugin.onTokenReceived("xiaomi", token);
    }

    /** 小米 Receiver 通过此方法通知错误 */
    public static void onTokenError(String error) {
        PushPlugin.setLastTokenError("xiaomi: " + error);
    }

    /**
     * 刷新 token：重新调用 registerPush()，token 通过 Receiver 返回。
     */
    public static void refreshToken(Context context) {
        Log.i(TAG, "Xiaomi refreshToken...");

        try {
            Class<?> clientClass = Class.forName("com.xiaomi.mipush.sdk.MiPushClient");
            Method registerPush = clientClass.getMethod(
                    "registerPush", Context.class, String.class, String.class);
            registerPush.invoke(null, context, XIAOMI_APP_ID, XIAOMI_APP_KEY);
            Log.i(TAG, "MiPushClient.registerPush OK (refresh)");
        } catch (Exception e) {
            String msg = "Xiaomi refreshToken failed: " + e.getClass().getSimpleName()
                + " - " + e.getMessage();
            Log.e(TAG, msg, e);
            PushPlugin.setLastError(msg);
        }
    }
}
