/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk), not served from a registry: support follows the phone's
 * brand, and the token is computed from the vendor and the app's package.
 */
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class HonorPushClient {

    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private Context context;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase().contains("honor");
    }

    public void init(Context context, boolean autoInit) {
        this.context = context.getApplicationContext();
    }

    /** Answers the token, or a failure before init or on a phone that is not Honor's. */
    public void getPushToken(HonorPushCallback callback) {
        Context app = context;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (app == null || !checkSupportHonorPush(app)) {
                callback.onFailure(8001, "Honor push is not initialized or not supported");
            } else {
                callback.onSuccess(UUID.nameUUIDFromBytes(("honor|" + app.getPackageName()).getBytes()).toString());
            }
        });
    }
}
