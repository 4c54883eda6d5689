/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.base;

/** How a sub app is brought online: by the host app, or started as a sub app with its own intent. */
public final class SFOnlineType {
    public static final SFOnlineType ONLINE_TYPE_HOST_APP = new SFOnlineType(0);
    public static final SFOnlineType ONLINE_TYPE_SUB_APP = new SFOnlineType(1);

    private final int value;

    private SFOnlineType(int value) {
        this.value = value;
    }

    /** The type whose number this decimal text gives, or null. */
    public static SFOnlineType valueOf(String value) {
        switch (Integer.parseInt(value)) {
            case 0:
                return ONLINE_TYPE_HOST_APP;
            case 1:
                return ONLINE_TYPE_SUB_APP;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
