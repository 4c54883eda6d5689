/*
 * Turns on the Huawei HMS push channel through reflection. init() gets the HmsMessaging instance,
 * enables auto-init and calls turnOnPush, then attaches proxy listeners to the returned task. The
 * success listener only logs, because the token is expected later through the onNewToken callback,
 * and the failure listener stores the error with PushPlugin.setLastTokenError. getToken() fetches
 * a token directly on a new thread and forwards it under "huawei". Errors from any reflective
 * step, including missing SDK classes, are caught as Throwable and stored rather than thrown.
 */
package com.garvitia.push.plugin;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Proxy;

/**
 * Huawei HMS Push 通道初始化 - 使用反射加载
 */
public class HuaweiProvider {

    private static final String TAG = "PushPlugin-Huawei";

    public static void init(Context context) {
        Log.i(TAG, "Huawei HMS Push initializing (reflection)...");
        try {
            Class<?> hmsMsgCls = Class.forName("com.huawei.hms.push.HmsMessaging");
            Object hmsMessaging = hmsMsgCls.getMethod("getInstance", Context.class)
                    .invoke(null, context);

            hmsMsgCls.getMethod("setAutoInitEnabled", boolean.class)
                    .invoke(hmsMessaging, true);
            Log.i(TAG, "HmsMessaging.setAutoInitEnabled OK");

            // turnOnPush with success/failure listeners to surface the real error
            Object pushTask = hmsMsgCls.getMethod("turnOnPush").invoke(hmsMessaging);

            Class<?> successListenerCls = Class.forName("com.huawei.hms.tasks.OnSuccessListener");
            Object successListener = Proxy.newProxyInstance(
                    successListenerCls.getClassLoader(),
                    new Class[]{successListenerCls},
                    (proxy, method, args) -> {
                        Log.i(TAG, "turnOnPush SUCCESS — waiting for onNewToken system callback");
                        return null;
                    });
            // The method is looked up on the task's runtime class with getMethod, so it must be
            // public there.
            pushTask.getClass().getMethod("addOnSuccessListener", successListenerCls)
                    .invoke(pushTask, successListener);

            Class<?> failListenerCls = Class.forName("com.huawei.hms.tasks.OnFailureListener");
            Object failListener = Proxy.newProxyInstance(
                    failListenerCls.getClassLoader(),
                    new Class[]{failListenerCls},
                    (proxy, method, args) -> {
                        // Only an Exception argument is reported, and any other argument shape is
                        // ignored silently.
                        if (args != null && args.length > 0 && args[0] instanceof Exception) {
                            Exception e = (Exception) args[0];
                            String err = "turnOnPush FAILED: " + e.getClass().getSimpleName()
                                    + ": " + e.getMessage();
                            Log.e(TAG, err, e);
                            PushPlugin.setLastTokenError(err);
                        }
                        return null;
                    });
            pushTask.getClass().getMethod("addOnFailureListener", failListenerCls)
                    .invoke(pushTask, failListener);

        } catch (Throwable e) {
            Log.w(TAG, "HmsMessaging init via reflection failed: " + e.toString());
            PushPlugin.setLastError("Huawei init failed: " + e.getClass().getSimpleName()
                    + ": " + e.getMessage());
        }
    }

    public static void getToken(Context context) {
        // The reflective getToken() call and the delivery of its result run on this new thread.
        // The caller returns at once, and the token arrives later on a different thread.
        new Thread(() -> {
            try {
                Class<?> idCls = Class.forName("com.huawei.hms.aaid.HmsInstanceId");
                Object instanceId = idCls.getMethod("getInstance", Context.class)
                        .invoke(null, context);
                // The returned string is passed on as is, even if it is null.
                String token = (String) idCls.getMethod("getToken").invoke(instanceId);
                Log.i(TAG, "Token obtained via getToken(): " + token);
                PushPlugin.onTokenReceived("huawei", token);
            } catch (Throwable e) {
                String errMsg = "getToken failed: " + e.getClass().getSimpleName()
                        + " - " + e.getMessage();
                Log.e(TAG, errMsg, e);
                PushPlugin.setLastTokenError(errMsg);
            }
        }).start();
    }
}
