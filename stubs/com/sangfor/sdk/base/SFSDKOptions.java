/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.base;

public enum SFSDKOptions {
    OPTIONS_KEY_AUTH_TIMEOUT,
    OPTIONS_KEY_AUTH_LANGUAGE,
    OPTIONS_KEY_LOG_REPORT,
    OPTIONS_KEY_RAND_SDK
}
