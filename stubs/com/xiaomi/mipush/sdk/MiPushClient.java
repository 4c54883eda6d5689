/*
 * Stand-in for Xiaomi's push SDK (com.xiaomi.mipush.sdk), not served from a registry: support follows the phone's
 * brand, the token is computed from the vendor, the app's package and its app id, and the register result reaches
 * the app's receiver declared under com.xiaomi.mipush.RECEIVE_MESSAGE.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    /** Registers the app; the receiver gets the token, or a failure with its reason where push is not supported. */
    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if ((Build.BRAND + " " + Build.MANUFACTURER).toLowerCase().contains("xiaomi")) {
            String token = UUID.nameUUIDFromBytes(("xiaomi|" + context.getPackageName() + "|" + appId).getBytes())
                    .toString();
            result = new MiPushCommandMessage(COMMAND_REGISTER, 0, Collections.singletonList(token), null);
        } else {
            result = new MiPushCommandMessage(COMMAND_REGISTER, 70000001, null, "push is not supported");
        }
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                ((PushMessageReceiver) Class.forName(found.get(0).activityInfo.name).getDeclaredConstructor()
                        .newInstance()).onReceiveRegisterResult(context, result);
            } catch (ReflectiveOperationException | IndexOutOfBoundsException e) {
                Log.e("MiPushClient", "no push receiver declared: " + e);
            }
        });
    }
}
