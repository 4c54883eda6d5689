/*
 * Starts vivo push by reflection, looking up the SDK classes and methods by name at run time
 * instead of calling them directly. Both init and refreshToken get the PushClient instance and
 * call turnOnPush with a dynamic-proxy listener. When that listener sees state 0, it posts
 * fetchRegId 500 ms later on the main-thread Handler. fetchRegId then calls getRegId with a second
 * proxy listener, and a returned regId goes to PushPlugin.onTokenReceived under the "vivo" tag.
 * Failures are logged and stored with PushPlugin.setLastError or setLastTokenError instead of
 * being thrown.
 */
package com.garvitia.push.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Proxy;

/**
 * vivo 推送 SDK 接入
 *
 * 使用反射调用 vivo OpenAPI SDK。
 * 初始化时通过 PushConfig.Builder 调用 agreePrivacyStatement(true) 后再 build()。
 *
 * 错误处理原则：任何异常只记录日志、调用 PushPlugin.setLastError / setLastTokenError，
 * 不向外抛出。
 */
public class VivoProvider {

    private static final String TAG = "PushPlugin-Vivo";

    // 主线程 Handler，用于延迟获取 regId
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** 初始化 vivo 推送：initialize 后 turnOnPush，成功后获取 regId。 */
    public static void init(Context context) {
        Log.i(TAG, "Vivo Push initializing (reflection)...");

        // Any reflective failure in steps 1 to 4 lands in the catch below: ClassNotFoundException
        // when a class is absent, NoSuchMethodException when a signature differs, or
        // InvocationTargetException wrapping whatever the SDK threw.
        try {
            // 1. PushClient.getInstance(context)
            Class<?> pushClientClass = Class.forName("com.vivo.push.PushClient");
            Object pushClient = pushClientClass
                    .getMethod("getInstance", Context.class)
                    .invoke(null, context);

            // 2. 构建 PushConfig（含隐私合规声明）
            Class<?> builderClass = Class.forName("com.vivo.push.PushConfig$Builder");
            Object builder = builderClass.getConstructor().newInstance();
            // The builder returned by agreePrivacyStatement is the one passed to build(), so the
            // chain works whether the SDK returns the same builder or a new one.
            builder = builderClass.getMethod("agreePrivacyStatement", boolean.class)
                    .invoke(builder, true);
            Object pushConfig = builderClass.getMethod("build").invoke(builder);

            // 3. pushClient.initialize(pushConfig)
            pushClientClass.getMethod("initialize", Class.forName("com.vivo.push.PushConfig"))
                    .invoke(pushClient, pushConfig);

            // 4. turnOnPush(listener)
            Class<?> listenerInterface = Class.forName("com.vivo.push.IPushActionListener");
            Object listener = Proxy.newProxyInstance(
                    listenerInterface.getClassLoader(),
                    new Class<?>[]{ listenerInterface },
                    (proxy, method, args) -> {
                        // One handler serves every method called on the proxy, and it always reads
                        // args[0] as the int state.
                        int state = (int) args[0];
                        Log.i(TAG, "turnOnPush state: " + state);
                        // Only state 0 leads on to fetchRegId, which reuses the pushClient and
                        // class captured above. Any other state is stored as a token error; for
                        // example, state 7 gives "vivo: turnOnPush failed, state=7".
                        if (state == 0) {
                            sHandler.postDelayed(() -> fetchRegId(pushClient, pushClientClass), 500);
                        } else {
                            PushPlugin.setLastTokenError("vivo: turnOnPush failed, state=" + state);
                        }
                        return null;
                    }
            );

            pushClientClass.getMethod("turnOnPush", listenerInterface)
                    .invoke(pushClient, listener);

        } catch (Exception e) {
            // Reflective invoke wraps SDK exceptions in InvocationTargetException, so the cause
            // holds the real error. The message reads like "vivo init failed:
            // InvocationTargetException -> IllegalStateException: ...", or ends in "no cause" when
            // no cause is set.
            Throwable cause = e.getCause();
            String causeMsg = cause != null
                ? cause.getClass().getSimpleName() + ": " + (cause.getMessage() != null ? cause.getMessage() : "null")
                : "no cause";
            String msg = "vivo init failed: " + e.getClass().getSimpleName()
                + " -> " + causeMsg;
            Log.e(TAG, msg, e);
            PushPlugin.setLastError(msg);
        }
    }

    /**
     * Private and reached only from the two turnOnPush listeners, after a state-0 result.
     */
    private static void fetchRegId(Object pushClient, Class<?> pushClientClass) {
        try {
            Class<?> queryListenerInterface = Class.forName(
                    "com.vivo.push.listener.IPushQueryActionListener");
            Object queryListener = Proxy.newProxyInstance(
                    queryListenerInterface.getClassLoader(),
                    new Class<?>[]{ queryListenerInterface },
                    (proxy, method, args) -> {
                        // Calls are told apart by method name. Any method other than onSuccess or
                        // onFail is ignored and gets null back.
                        String name = method.getName();
                        if ("onSuccess".equals(name)) {
                            // The first argument is read as the regId string on onSuccess and as
                            // an Integer error code on onFail.
                            String regId = (String) args[0];
                            Log.i(TAG, "getRegId SUCCESS: " + regId);
                            PushPlugin.onTokenReceived("vivo", regId);
                        } else if ("onFail".equals(name)) {
                            Integer errorCode = (Integer) args[0];
                            Log.e(TAG, "getRegId FAILED: code=" + errorCode);
                            PushPlugin.setLastTokenError("vivo: getRegId failed, code=" + errorCode);
                        }
                        return null;
                    }
            );

            pushClientClass.getMethod("getRegId", queryListenerInterface)
                    .invoke(pushClient, queryListener);
        } catch (Exception e) {
            // Failures here update only lastTokenError, while the init and refresh paths record
            // theirs in lastError.
            Log.e(TAG, "fetchRegId reflection failed", e);
            PushPlugin.setLastTokenError("vivo: fetchRegId: " + e.getMessage());
        }
    }

    /** vivo Receiver 通过此方法通知 token */
    public static void onTokenReceived(String token) {
        // Entry point for the receiver's regId callback, which gives the same result as the
        // getRegId query path.
        PushPlugin.onTokenReceived("vivo", token);
    }

    /** vivo Receiver 通过此方法通知错误 */
    public static void onTokenError(String error) {
        PushPlugin.setLastTokenError("vivo: " + error);
    }

    /**
     * 刷新 token
     *
     * 1. 再次调用 turnOnPush()
     * 2. 成功后再次调用 getRegId() 获取最新 token
     */
    public static void refreshToken(Context context) {
        // Repeats only the turnOnPush step of init, without building a PushConfig or calling
        // initialize again. A state-0 result then follows the same delayed fetchRegId path.
        Log.i(TAG, "Vivo refreshToken...");

        try {
            Class<?> pushClientClass = Class.forName("com.vivo.push.PushClient");
            Object pushClient = pushClientClass
                    .getMethod("getInstance", Context.class)
                    .invoke(null, context);

            Class<?> listenerInterface = Class.forName("com.vivo.push.IPushActionListener");
            Object listener = Proxy.newProxyInstance(
                    listenerInterface.getClassLoader(),
                    new Class<?>[]{ listenerInterface },
                    (proxy, method, args) -> {
                        int state = (int) args[0];
                        Log.i(TAG, "refreshToken turnOnPush state: " + state);
                        if (state == 0) {
                            sHandler.postDelayed(() -> fetchRegId(pushClient, pushClientClass), 500);
                        } else {
                            PushPlugin.setLastTokenError("vivo: refreshToken turnOnPush failed, state=" + state);
                        }
                        return null;
                    }
            );

            pushClientClass.getMethod("turnOnPush", listenerInterface)
                    .invoke(pushClient, listener);

        } catch (Exception e) {
            Log.e(TAG, "Vivo refreshToken failed: " + e.getMessage(), e);
            PushPlugin.setLastError("Vivo refreshToken failed: " + e.getMessage());
        }
    }
}
