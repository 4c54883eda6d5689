/*
 * Takes MiPush callbacks and passes them on. A registration result becomes either a token or a
 * token error through XiaomiProvider. Arrived notifications and pass-through messages both go to
 * PushPlugin.onMessageReceived with the same four fields, and a click passes the message extras to
 * PushPlugin.onNotificationClick.
 */
package com.garvitia.push.plugin;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送回调接收器：转发注册结果、消息到达、通知点击和透传消息。
 */
public class XiaomiPushReceiver extends PushMessageReceiver {

    private static final String TAG = "PushPlugin-Xiaomi-Receiver";

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage msg) {
        String command = msg.getCommand();
        // A token is accepted only when the result code is 0 and at least one command argument
        // exists; the first argument is taken as the token. Every other case, including code 0
        // with an empty list, is reported as an error like "Register failed: command=... code=0
        // reason=...".
        if (msg.getResultCode() == 0 && msg.getCommandArguments() != null
                && msg.getCommandArguments().size() > 0) {
            String token = msg.getCommandArguments().get(0);
            Log.i(TAG, "Token received: " + token);
            XiaomiProvider.onTokenReceived(token);
        } else {
            String reason = "Register failed: command=" + command
                + " code=" + msg.getResultCode()
                + " reason=" + msg.getReason();
            Log.e(TAG, reason);
            XiaomiProvider.onTokenError(reason);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.i(TAG, "Message arrived: " + message.getTitle());
        PushPlugin.onMessageReceived(
                message.getMessageId(),
                message.getTitle(),
                message.getDescription(),
                message.getExtra()
        );
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.i(TAG, "Notification clicked: " + message.getTitle());
        PushPlugin.onNotificationClick(message.getExtra());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.i(TAG, "Pass-through message: " + message.getTitle());
        PushPlugin.onMessageReceived(
                message.getMessageId(),
                message.getTitle(),
                message.getDescription(),
                message.getExtra()
        );
    }
}
