/*
 * Stand-in for Huawei's HMS push SDK (com.huawei.hms.*), not served from a registry: support follows the phone's
 * brand, the token is computed from the vendor and the app's package, and a new token reaches the app's service
 * declared under com.huawei.push.action.MESSAGING_EVENT.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** The app's push token; fails on a phone that is not Huawei's. */
    public String getToken() {
        if (!(Build.BRAND + " " + Build.MANUFACTURER).toLowerCase().contains("huawei")) {
            throw new IllegalStateException("HMS Core is not available on this phone");
        }
        return UUID.nameUUIDFromBytes(("huawei|" + context.getPackageName()).getBytes()).toString();
    }
}
