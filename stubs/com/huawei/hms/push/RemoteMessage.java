/*
 * Stand-in for Huawei's HMS push SDK (com.huawei.hms.*), not served from a registry: support follows the phone's
 * brand, the token is computed from the vendor and the app's package, and a new token reaches the app's service
 * declared under com.huawei.push.action.MESSAGING_EVENT.
 */
package com.huawei.hms.push;

import java.util.Map;

import org.json.JSONObject;

/** A message from the push server: its notification part, if any, and its data. */
public class RemoteMessage {

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final String messageId;
    private final Notification notification;
    private final Map<String, String> data;

    public RemoteMessage(String messageId, String title, String body, Map<String, String> data) {
        this.messageId = messageId;
        this.notification = title == null && body == null ? null : new Notification(title, body);
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The data as JSON text, or null. */
    public String getData() {
        return data == null ? null : new JSONObject(data).toString();
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }
}
