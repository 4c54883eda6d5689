/*
 * Starts the Honor push channel entirely through reflection, so a missing SDK class shows up as
 * ClassNotFoundException and is stored through PushPlugin.setLastError. init() checks device
 * support, initializes the client singleton and asks for a token, while refreshToken() only asks
 * for a token again. Both wrap HonorPushCallback in a dynamic proxy. Its onSuccess forwards the
 * token to PushPlugin.onTokenReceived under the channel name "honor", and its onFailure records
 * the code and message through PushPlugin.setLastTokenError.
 */
package com.garvitia.push.plugin;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Proxy;

/**
 * Honor 推送通道初始化 - 使用反射加载
 */
public class HonorProvider {

    private static final String TAG = "PushPlugin-Honor";

    public static void init(Context context) {
        Log.i(TAG, "Honor Push initializing (reflection)...");
        try {
            // HonorPushClient.getInstance()
            Class<?> clientCls = Class.forName("com.hihonor.push.sdk.HonorPushClient");
            // getInstance is static, hence the null receiver.
            Object instance = clientCls.getMethod("getInstance").invoke(null);

            // checkSupportHonorPush — 检测设备是否支持
            boolean supported = (Boolean) clientCls.getMethod("checkSupportHonorPush", Context.class)
                    .invoke(instance, context.getApplicationContext());
            Log.i(TAG, "Honor push supported: " + supported);
            // On an unsupported device the method stops before init and the token request, leaving
            // only this error.
            if (!supported) {
                PushPlugin.setLastError("Honor Push not supported on this device");
                return;
            }

            // init(Context, boolean)
            clientCls.getMethod("init", Context.class, boolean.class)
                    .invoke(instance, context.getApplicationContext(), true);
            Log.i(TAG, "Honor Push initialized, requesting token...");

            // 反射代理 HonorPushCallback
            Class<?> callbackCls = Class.forName("com.hihonor.push.sdk.HonorPushCallback");
            // Every proxied method returns null, and only the two callback names below have any
            // effect.
            Object callback = Proxy.newProxyInstance(callbackCls.getClassLoader(),
                    new Class[]{callbackCls},
                    (proxy, method, args) -> {
                        if ("onSuccess".equals(method.getName())) {
                            String token = (String) args[0];
                            Log.i(TAG, "Token obtained: " + token);
                            PushPlugin.onTokenReceived("honor", token);
                        } else if ("onFailure".equals(method.getName())) {
                            // The raw argument values are concatenated. For example, code 8 with
                            // msg "x" is stored as "honor: getPushToken failed: code=8 msg=x".
                            String err = "getPushToken failed: code=" + args[0] + " msg=" + args[1];
                            Log.e(TAG, err);
                            PushPlugin.setLastTokenError("honor: " + err);
                        }
                        return null;
                    });
            clientCls.getMethod("getPushToken", callbackCls).invoke(instance, callback);

        } catch (Exception e) {
            // When the SDK itself throws, reflection wraps the error in InvocationTargetException.
            // The recorded simple name is then that wrapper, and its message part reads "null".
            String msg = "Honor init failed: " + e.getClass().getSimpleName() + " - " + e.getMessage();
            Log.e(TAG, msg, e);
            PushPlugin.setLastError(msg);
        }
    }

    /**
     * Requests a token again on the existing client singleton, without the support check or
     * init(). Results reach PushPlugin the same way as in init().
     */
    public static void refreshToken(Context context) {
        Log.i(TAG, "Honor refreshToken...");
        try {
            Class<?> clientCls = Class.forName("com.hihonor.push.sdk.HonorPushClient");
            Object instance = clientCls.getMethod("getInstance").invoke(null);
            Class<?> callbackCls = Class.forName("com.hihonor.push.sdk.HonorPushCallback");
            Object callback = Proxy.newProxyInstance(callbackCls.getClassLoader(),
                    new Class[]{callbackCls},
                    (proxy, method, args) -> {
                        if ("onSuccess".equals(method.getName())) {
                            String token = (String) args[0];
                            Log.i(TAG, "refreshToken success: " + token);
                            PushPlugin.onTokenReceived("honor", token);
                        } else if ("onFailure".equals(method.getName())) {
                            // The failure code is unboxed to an int here, while init() only
                            // concatenates it.
                            int code = (int) args[0];
                            String msg = (String) args[1];
                            Log.e(TAG, "refreshToken failed: code=" + code + " msg=" + msg);
                            PushPlugin.setLastTokenError("honor: refreshToken failed code=" + code + " " + msg);
                        }
                        return null;
                    });
            clientCls.getMethod("getPushToken", callbackCls).invoke(instance, callback);
        } catch (Exception e) {
            Log.e(TAG, "Honor refreshToken failed: " + e.getMessage(), e);
            PushPlugin.setLastError("Honor refreshToken failed: " + e.getMessage());
        }
    }
}
