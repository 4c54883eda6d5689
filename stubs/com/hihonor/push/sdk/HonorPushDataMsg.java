/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk), not served from a registry: support follows the phone's
 * brand, and the token is computed from the vendor and the app's package.
 */
package com.hihonor.push.sdk;

/** A data message: its data as text. */
public class HonorPushDataMsg {

    private final String data;

    public HonorPushDataMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
