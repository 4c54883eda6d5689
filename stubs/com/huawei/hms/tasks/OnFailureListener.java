/*
 * Stand-in for Huawei's HMS push SDK (com.huawei.hms.*), not served from a registry: support follows the phone's
 * brand, the token is computed from the vendor and the app's package, and a new token reaches the app's service
 * declared under com.huawei.push.action.MESSAGING_EVENT.
 */
package com.huawei.hms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
