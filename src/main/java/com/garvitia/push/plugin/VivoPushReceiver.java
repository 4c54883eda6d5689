/*
 * Takes vivo SDK callbacks and passes them on: a regId goes to VivoProvider.onTokenReceived, and a
 * notification click becomes a string map for PushPlugin.onNotificationClick.
 */
package com.garvitia.push.plugin;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * vivo 推送回调接收器：转发 regId 与通知点击。
 */
public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = "PushPlugin-Vivo-Receiver";

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.i(TAG, "Token received: " + regId);
        VivoProvider.onTokenReceived(regId);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        Log.i(TAG, "Notification clicked: " + message.getTitle());
        // Params are copied into a fresh HashMap, so a click without params still passes an empty
        // map, not null.
        Map<String, String> extras = new HashMap<>();
        if (message.getParams() != null) {
            extras.putAll(message.getParams());
        }
        PushPlugin.onNotificationClick(extras);
    }
}
