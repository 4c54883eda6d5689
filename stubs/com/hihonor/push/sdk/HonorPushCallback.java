/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk), not served from a registry: support follows the phone's
 * brand, and the token is computed from the vendor and the app's package.
 */
package com.hihonor.push.sdk;

public interface HonorPushCallback {
    void onSuccess(String token);

    void onFailure(int code, String message);
}
