/*
 * Stand-in for vivo's push SDK (com.vivo.push), not served from a registry: support follows the phone's brand, the
 * regId is computed from the vendor and the app's package, and a new regId reaches the app's receiver declared
 * under com.vivo.pushclient.action.RECEIVE.
 */
package com.vivo.push.model;

import java.util.Map;

/** A notification vivo showed: its title and the params it carries. */
public class UPSNotificationMessage {

    private final String title;
    private final Map<String, String> params;

    public UPSNotificationMessage(String title, Map<String, String> params) {
        this.title = title;
        this.params = params;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
