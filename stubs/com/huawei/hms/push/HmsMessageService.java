/*
 * Stand-in for Huawei's HMS push SDK (com.huawei.hms.*), not served from a registry: support follows the phone's
 * brand, the token is computed from the vendor and the app's package, and a new token reaches the app's service
 * declared under com.huawei.push.action.MESSAGING_EVENT.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's service for HMS's new tokens and messages. */
public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
