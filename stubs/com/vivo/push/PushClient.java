/*
 * Stand-in for vivo's push SDK (com.vivo.push), not served from a registry: support follows the phone's brand, the
 * regId is computed from the vendor and the app's package, and a new regId reaches the app's receiver declared
 * under com.vivo.pushclient.action.RECEIVE.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.List;
import java.util.UUID;

public class PushClient {

    private static PushClient instance;
    private final Context context;
    private PushConfig config;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize(PushConfig config) {
        this.config = config;
    }

    /**
     * Turns push on: state 0 and a new regId for the app's receiver, or 101 where it is not supported or the
     * privacy statement was not agreed to at initialize.
     */
    public void turnOnPush(IPushActionListener listener) {
        boolean ok = config != null && config.agreed
                && (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase().contains("vivo");
        Handler main = new Handler(Looper.getMainLooper());
        if (ok && regId == null) {
            regId = UUID.nameUUIDFromBytes(("vivo|" + context.getPackageName()).getBytes()).toString();
            String id = regId;
            main.post(() -> {
                try {
                    receiver().onReceiveRegId(context, id);
                } catch (ReflectiveOperationException | IndexOutOfBoundsException e) {
                    Log.e("PushClient", "no push receiver declared: " + e);
                }
            });
        }
        main.post(() -> listener.onStateChanged(ok ? 0 : 101));
    }

    public void getRegId(IPushQueryActionListener listener) {
        String id = regId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id != null) {
                listener.onSuccess(id);
            } else {
                listener.onFail(1001);
            }
        });
    }

    private OpenClientPushMessageReceiver receiver() throws ReflectiveOperationException {
        Intent intent = new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return (OpenClientPushMessageReceiver) Class.forName(found.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
    }
}
