/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.base;

/** Why one app starts another; the started app gets it as the extra "launchReason". */
public enum SFLaunchReason {
    LAUNCH_REASON_NORMAL(0),
    LAUNCH_REASON_AUTH(1);

    private final int value;

    SFLaunchReason(int value) {
        this.value = value;
    }

    /** The reason with this value, or null. */
    public static SFLaunchReason ValueOf(int value) {
        for (SFLaunchReason reason : values()) {
            if (reason.value == value) {
                return reason;
            }
        }
        return null;
    }
}
