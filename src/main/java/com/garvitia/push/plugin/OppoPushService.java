/*
 * Receives OPPO data messages and forwards the id, title, content and the optional dataExtra
 * string to PushPlugin.onMessageReceived.
 */
package com.garvitia.push.plugin;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

import java.util.HashMap;
import java.util.Map;

/**
 * OPPO推送消息回调服务 - 接收推送消息
 */
public class OppoPushService extends DataMessageCallbackService {

    private static final String TAG = "PushPlugin-OPPO-Service";

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        try {
            // The title is logged before the null check, so a null message is still logged as
            // "null" and then dropped.
            Log.i(TAG, "Message received: " + (dataMessage != null ? dataMessage.getTitle() : "null"));
            if (dataMessage == null) return;

            Map<String, String> extras = new HashMap<>();
            if (dataMessage.getDataExtra() != null) {
                extras.put("dataExtra", dataMessage.getDataExtra());
            }

            PushPlugin.onMessageReceived(
                    dataMessage.getMessageID(),
                    dataMessage.getTitle(),
                    dataMessage.getContent(),
                    extras
            );
        } catch (Throwable e) {
            // Any failure from PushPlugin or from the message getters is only logged. Catching
            // Throwable keeps it from propagating back into the SDK's service callback.
            Log.e(TAG, "processMessage crashed: " + e.getClass().getSimpleName()
                    + " - " + (e.getMessage() != null ? e.getMessage() : ""), e);
        }
    }
}
