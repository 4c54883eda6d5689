/*
 * Registers the OPPO HeyTap push channel through reflection and routes the result into PushPlugin.
 * init() calls HeytapPushManager.init, checks isSupportPush and then calls register with the app
 * key, the app secret and a proxy for ICallBackResultService. The token only arrives later,
 * through that proxy's onRegister. refreshToken() repeats only the register step, with its own
 * proxy. Progress and failures go to both Logcat and CrashLog. Every HeytapPushManager call here
 * is made on a static method, hence the null receivers.
 */
package com.garvitia.push.plugin;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Proxy;

/**
 * OPPO HeyTap Push 通道初始化 - 全部使用反射加载
 */
public class OppoProvider {

    private static final String TAG = "PushPlugin-OPPO";

    // OPPO 开发者后台获取的 AppKey 和 AppSecret
    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";

    public static void init(Context context) {
        // The CrashLog lines mark how far startup got, and they are dropped if CrashLog.init() has
        // not run.
        CrashLog.i("OppoProvider.init() entry");
        Log.i(TAG, "OPPO OPush initializing (reflection)...");
        try {
            Class<?> heytapCls = Class.forName("com.heytap.msp.push.HeytapPushManager");
            CrashLog.i("OppoProvider: HeytapPushManager loaded, calling init()");

            // HeytapPushManager.init(Context, boolean)
            heytapCls.getMethod("init", Context.class, boolean.class)
                    .invoke(null, context, true);
            CrashLog.i("OppoProvider: HeytapPushManager.init() OK");

            // isSupportPush(Context)
            boolean isSupport = (Boolean) heytapCls.getMethod("isSupportPush", Context.class)
                    .invoke(null, context);
            Log.i(TAG, "isSupportPush=" + isSupport);
            if (!isSupport) {
                PushPlugin.setLastError("OPPO push not supported on this device");
                return;
            }

            // 回调服务代理
            Class<?> cbResultCls = Class.forName("com.heytap.msp.push.callback.ICallBackResultService");
            Object callback = Proxy.newProxyInstance(
                    cbResultCls.getClassLoader(),
                    new Class[]{cbResultCls},
                    (proxy, method, args) -> {
                        // args 为 null 或空时忽略该回调
                        if (args == null || args.length == 0) {
                            Log.w(TAG, "Callback " + method.getName() + " received null/empty args, ignored");
                            return null;
                        }
                        String name = method.getName();
                        if ("onRegister".equals(name)) {
                            // The first argument is the result code. 0 means success, and the
                            // token is then expected as the second argument.
                            int code = (int) args[0];
                            if (code == 0) {
                                String tokenVal = null;
                                if (args.length > 1 && args[1] != null) tokenVal = (String) args[1];
                                Log.i(TAG, "Token received: " + tokenVal);
                                // A success code with a missing token is recorded as an error
                                // rather than forwarded, so this proxy never passes a null token
                                // to PushPlugin.
                                if (tokenVal != null) {
                                    PushPlugin.onTokenReceived("oppo", tokenVal);
                                } else {
                                    Log.e(TAG, "Register success but token is null");
                                    PushPlugin.setLastTokenError("oppo: register success but token null");
                                }
                            } else {
                                // A non-zero code, such as 5, is stored as "oppo: Register failed:
                                // code=5".
                                String err = "Register failed: code=" + code;
                                Log.e(TAG, err);
                                PushPlugin.setLastTokenError("oppo: " + err);
                            }
                        } else if ("onUnRegister".equals(name)) {
                            // Unregistration is only logged, and PushPlugin is not called.
                            Log.i(TAG, "Unregistered: code=" + args[0]);
                        } else if ("onError".equals(name)) {
                            int code = (int) args[0];
                            // A missing message argument prints as the text "null".
                            String msg = args.length > 1 && args[1] != null ? (String) args[1] : "null";
                            String err = "Error: code=" + code + " msg=" + msg;
                            Log.e(TAG, err);
                            PushPlugin.setLastTokenError("oppo: " + err);
                        }
                        return null;
                    });

            // HeytapPushManager.register(Context, String, String, ICallBackResultService)
            heytapCls.getMethod("register", Context.class, String.class, String.class, cbResultCls)
                    .invoke(null, context, OPPO_APP_KEY, OPPO_APP_SECRET, callback);
            CrashLog.i("OppoProvider: register() OK, waiting for callback");

        } catch (Exception e) {
            // Reflective invocation wraps anything the SDK throws in InvocationTargetException, so
            // the cause carries the SDK's own error. For example, an IllegalStateException "x"
            // thrown by register yields "OPPO init failed: InvocationTargetException ->
            // IllegalStateException: x".
            Throwable cause = e.getCause();
            String causeDesc = "no cause";
            if (cause != null) {
                String cName = cause.getClass().getSimpleName();
                String cMsg = cause.getMessage() != null ? cause.getMessage() : "null";
                causeDesc = cName + ": " + cMsg;
            }
            // The message goes to CrashLog with the full stack trace, to Logcat, and to
            // PushPlugin.setLastError.
            String msg = "OPPO init failed: " + e.getClass().getSimpleName() + " -> " + causeDesc;
            CrashLog.e("OppoProvider: " + msg, e);
            Log.e(TAG, msg, e);
            PushPlugin.setLastError(msg);
        }
    }

    /**
     * Requests a token again by calling register with a fresh callback, without calling init() or
     * checking support first.
     */
    public static void refreshToken(Context context) {
        CrashLog.i("OppoProvider.refreshToken() entry");
        Log.i(TAG, "OPPO refreshToken...");
        try {
            Class<?> heytapCls = Class.forName("com.heytap.msp.push.HeytapPushManager");
            Class<?> cbResultCls = Class.forName("com.heytap.msp.push.callback.ICallBackResultService");
            Object callback = Proxy.newProxyInstance(
                    cbResultCls.getClassLoader(),
                    new Class[]{cbResultCls},
                    (proxy, method, args) -> {
                        // This proxy handles only onRegister and onError. onUnRegister and any
                        // other call fall through to null.
                        if (args == null || args.length == 0) {
                            Log.w(TAG, "refreshToken callback " + method.getName() + " received null args, ignored");
                            return null;
                        }
                        String name = method.getName();
                        if ("onRegister".equals(name)) {
                            int code = (int) args[0];
                            if (code == 0) {
                                String tokenVal = null;
                                if (args.length > 1 && args[1] != null) tokenVal = (String) args[1];
                                Log.i(TAG, "refreshToken token received: " + tokenVal);
                                if (tokenVal != null) {
                                    PushPlugin.onTokenReceived("oppo", tokenVal);
                                } else {
                                    PushPlugin.setLastTokenError("oppo: refreshToken register success but token null");
                                }
                            } else {
                                PushPlugin.setLastTokenError("oppo: refreshToken register failed code=" + code);
                            }
                        } else if ("onError".equals(name)) {
                            // For example, onError(3, null) is stored as "oppo: refreshToken error
                            // code=3 null".
                            PushPlugin.setLastTokenError("oppo: refreshToken error code=" + args[0]
                                    + " " + ((args.length > 1 && args[1] != null) ? args[1] : "null"));
                        }
                        return null;
                    });
            heytapCls.getMethod("register", Context.class, String.class, String.class, cbResultCls)
                    .invoke(null, context, OPPO_APP_KEY, OPPO_APP_SECRET, callback);
            CrashLog.i("OppoProvider.refreshToken: register() OK");
        } catch (Exception e) {
            // The cause is unwrapped the same way as in init(), so a wrapped SDK error reads "OPPO
            // refreshToken failed: InvocationTargetException -> " followed by the cause.
            Throwable cause = e.getCause();
            String causeDesc = "no cause";
            if (cause != null) {
                String cName = cause.getClass().getSimpleName();
                String cMsg = cause.getMessage() != null ? cause.getMessage() : "null";
                causeDesc = cName + ": " + cMsg;
            }
            String msg = "OPPO refreshToken failed: " + e.getClass().getSimpleName() + " -> " + causeDesc;
            CrashLog.e("OppoProvider.refreshToken: " + msg, e);
            Log.e(TAG, msg, e);
            PushPlugin.setLastError(msg);
        }
    }
}
