/*
 * Receives token updates and messages from the HMS push service and forwards them to PushPlugin
 * under the channel name "huawei".
 */
package com.garvitia.push.plugin;

import android.util.Log;
import android.widget.Toast;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 华为HMS推送服务 - 接收Token和推送消息
 */
public class HuaweiPushService extends HmsMessageService {

    private static final String TAG = "PushPlugin-Huawei";

    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "New token: " + token);
        PushPlugin.onTokenReceived("huawei", token);
        // When PushPlugin.DEBUG is set, the toast shows at most the first 20 characters plus
        // "...". A 64-character token shows characters 0 to 19, and an 8-character one shows all
        // 8. Any toast failure is swallowed.
        if (PushPlugin.DEBUG) {
            try {
                Toast.makeText(getApplicationContext(),
                        "pushPlugin TOKEN: " + token.substring(0, Math.min(20, token.length())) + "...",
                        Toast.LENGTH_LONG).show();
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Without a notification part, the title and body fall back to empty strings. The data map
        // entries are copied into extras.
        String title = remoteMessage.getNotification() != null
                ? remoteMessage.getNotification().getTitle() : "";
        String body = remoteMessage.getNotification() != null
                ? remoteMessage.getNotification().getBody() : "";

        Map<String, String> extras = new HashMap<>();
        if (remoteMessage.getData() != null) {
            extras.putAll(remoteMessage.getDataOfMap());
        }

        Log.i(TAG, "Message received: " + title);
        PushPlugin.onMessageReceived(
                remoteMessage.getMessageId(),
                title,
                body,
                extras
        );
    }
}
