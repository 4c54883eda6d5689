/*
 * Stand-in for OPPO's HeyTap push SDK (com.heytap.msp.push), not served from a registry: support follows the phone's
 * brand, and the token is computed from the vendor, the app's package and its app key.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onError(int code, String message);
}
