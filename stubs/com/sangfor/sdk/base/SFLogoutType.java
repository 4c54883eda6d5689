/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.base;

public enum SFLogoutType {
    LOGOUT_TYPE_USER(1);

    private final int value;

    SFLogoutType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
