/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.base;

public enum SFSDKMode {
    MODE_VPN,
    MODE_SANDBOX,
    MODE_VPN_SANDBOX,
    MODE_SUPPORT_MUTABLE
}
