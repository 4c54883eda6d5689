/*
 * Stand-in for OPPO's HeyTap push SDK (com.heytap.msp.push), not served from a registry: support follows the phone's
 * brand, and the token is computed from the vendor, the app's package and its app key.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    private static boolean initialized;

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    public static boolean isSupportPush(Context context) {
        return (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase().contains("oppo");
    }

    /** Registers the app: the callback gets the token, or an error before init or where push is not supported. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        boolean ready = initialized && isSupportPush(context);
        String token = UUID.nameUUIDFromBytes(("oppo|" + context.getPackageName() + "|" + appKey).getBytes()).toString();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready) {
                callback.onRegister(0, token);
            } else {
                callback.onError(-2, "push is not initialized or not supported");
            }
        });
    }
}
