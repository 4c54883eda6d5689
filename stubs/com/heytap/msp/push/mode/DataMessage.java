/*
 * Stand-in for OPPO's HeyTap push SDK (com.heytap.msp.push), not served from a registry: support follows the phone's
 * brand, and the token is computed from the vendor, the app's package and its app key.
 */
package com.heytap.msp.push.mode;

/** A data message: its id, title, content, and its extra data as text. */
public class DataMessage {

    private final String messageId;
    private final String title;
    private final String content;
    private final String dataExtra;

    public DataMessage(String messageId, String title, String content, String dataExtra) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.dataExtra = dataExtra;
    }

    public String getMessageID() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDataExtra() {
        return dataExtra;
    }
}
