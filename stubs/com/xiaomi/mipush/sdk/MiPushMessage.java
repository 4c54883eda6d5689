/*
 * Stand-in for Xiaomi's push SDK (com.xiaomi.mipush.sdk), not served from a registry: support follows the phone's
 * brand, the token is computed from the vendor, the app's package and its app id, and the register result reaches
 * the app's receiver declared under com.xiaomi.mipush.RECEIVE_MESSAGE.
 */
package com.xiaomi.mipush.sdk;

import java.util.Map;

/** A message: its id, title, description and extra data. */
public class MiPushMessage {

    private final String messageId;
    private final String title;
    private final String description;
    private final Map<String, String> extra;

    public MiPushMessage(String messageId, String title, String description, Map<String, String> extra) {
        this.messageId = messageId;
        this.title = title;
        this.description = description;
        this.extra = extra;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
