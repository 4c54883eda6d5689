/*
 * Stand-in for Huawei's HMS push SDK (com.huawei.hms.*), not served from a registry: support follows the phone's
 * brand, the token is computed from the vendor and the app's package, and a new token reaches the app's service
 * declared under com.huawei.push.action.MESSAGING_EVENT.
 */
package com.huawei.hms.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.tasks.Task;

import java.util.List;

public class HmsMessaging {

    private final Context context;
    private boolean autoInit;

    private HmsMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInit = enabled;
    }

    /** Turns push on; with auto-init, the app's service then gets its token. */
    public Task<Void> turnOnPush() {
        if (!(Build.BRAND + " " + Build.MANUFACTURER).toLowerCase().contains("huawei")) {
            return new Task<>(null, new IllegalStateException("HMS Core is not available on this phone"));
        }
        if (autoInit) {
            String token = HmsInstanceId.getInstance(context).getToken();
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    service().onNewToken(token);
                } catch (ReflectiveOperationException | IndexOutOfBoundsException e) {
                    android.util.Log.e("HmsMessaging", "no push service declared: " + e);
                }
            });
        }
        return new Task<>(null, null);
    }

    private HmsMessageService service() throws ReflectiveOperationException {
        Intent intent = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        return (HmsMessageService) Class.forName(found.get(0).serviceInfo.name).getDeclaredConstructor().newInstance();
    }
}
