/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk;

import android.app.KeyguardManager;
import android.content.Context;

import com.sangfor.sdk.base.SFSDKOptions;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/** The SDK's options, and what it can tell of the phone's safety. */
public class SFConfig {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su"};

    final Map<SFSDKOptions, String> options = new EnumMap<>(SFSDKOptions.class);

    public void setOptions(SFSDKOptions key, String value) {
        options.put(key, value);
    }

    public String getOptions(SFSDKOptions key) {
        return options.get(key);
    }

    /** Rooted: an su binary on one of the usual paths. */
    public boolean isDeviceRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public boolean isKeyguardSecure(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }
}
