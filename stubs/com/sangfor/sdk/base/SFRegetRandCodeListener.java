/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.base;

public interface SFRegetRandCodeListener {
    void onRegetRandCode(boolean success, byte[] randCode, int randCodeLength);
}
