/*
 * Stand-in for vivo's push SDK (com.vivo.push), not served from a registry: support follows the phone's brand, the
 * regId is computed from the vendor and the app's package, and a new regId reaches the app's receiver declared
 * under com.vivo.pushclient.action.RECEIVE.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/** The app's receiver for vivo's regId and notification clicks; the SDK calls these methods itself. */
public class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
