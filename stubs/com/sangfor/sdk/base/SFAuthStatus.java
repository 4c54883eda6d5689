/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.base;

public enum SFAuthStatus {
    AUTH_STATUS_NONE(0),
    AUTH_STATUS_AUTHING(1),
    AUTH_STATUS_AUTH_OK(2);

    private final int value;

    SFAuthStatus(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
