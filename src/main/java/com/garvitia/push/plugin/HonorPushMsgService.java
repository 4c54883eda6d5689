/*
 * Receives token updates and data messages from the Honor push service and hands them to
 * PushPlugin under the channel name "honor".
 */
package com.garvitia.push.plugin;

import android.util.Log;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * 荣耀通道消息服务 - 接收 Token 和推送消息
 */
public class HonorPushMsgService extends HonorMessageService {

    private static final String TAG = "PushPlugin-Honor";

    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "New token: " + token);
        PushPlugin.onTokenReceived("honor", token);
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg message) {
        if (message == null) return;
        String data = message.getData();
        Log.i(TAG, "Message received: " + (data != null ? data : "null"));

        Map<String, String> extras = new HashMap<>();
        extras.put("rawData", data != null ? data : "");

        // Only getData() is read, so the id is built from the current time in milliseconds and the
        // title is fixed. A null payload becomes an empty body and an empty rawData.
        PushPlugin.onMessageReceived(
                "honor-msg-" + System.currentTimeMillis(),
                "荣耀推送",
                data != null ? data : "",
                extras
        );
    }
}
