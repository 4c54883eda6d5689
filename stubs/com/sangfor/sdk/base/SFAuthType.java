/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.base;

public enum SFAuthType {
    AUTH_TYPE_PASSWORD(1),
    AUTH_TYPE_SMS(2);

    private final int value;

    SFAuthType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /** The type with this value, or null. */
    public static SFAuthType valueOf(int value) {
        for (SFAuthType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
