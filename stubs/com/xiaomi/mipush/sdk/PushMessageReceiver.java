/*
 * Stand-in for Xiaomi's push SDK (com.xiaomi.mipush.sdk), not served from a registry: support follows the phone's
 * brand, the token is computed from the vendor, the app's package and its app id, and the register result reaches
 * the app's receiver declared under com.xiaomi.mipush.RECEIVE_MESSAGE.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The app's receiver for Xiaomi's register results, messages and clicks; the SDK calls these methods itself. */
public class PushMessageReceiver extends BroadcastReceiver {

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
