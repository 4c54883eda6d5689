/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk), not served from a registry: support follows the phone's
 * brand, and the token is computed from the vendor and the app's package.
 */
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's service for Honor's new tokens and data messages. */
public class HonorMessageService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(HonorPushDataMsg message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
