/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.base;

/** Extra settings an app may give initSDK. */
public enum SFSDKExtras {
    EXTRA_KEY_DEVICE_ID,
    EXTRA_KEY_APP_VERSION
}
