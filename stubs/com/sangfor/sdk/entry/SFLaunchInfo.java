/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.entry;

import android.os.Bundle;

import com.sangfor.sdk.base.SFLaunchReason;
import com.sangfor.sdk.base.SFOnlineType;
import com.sangfor.sdk.sandbox.masterslave.model.SubAppInfo;

/** What one app starts another with. */
public class SFLaunchInfo {
    SFOnlineType onlineType;
    String packageName;
    int srcSdkMode;
    Bundle bundle;
    SFLaunchReason launchReason;
    SubAppInfo subAppInfo;

    public void setOnlineType(SFOnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSrcSdkMode(int srcSdkMode) {
        this.srcSdkMode = srcSdkMode;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setLaunchReason(SFLaunchReason launchReason) {
        this.launchReason = launchReason;
    }

    public void setSubAppInfo(SubAppInfo subAppInfo) {
        this.subAppInfo = subAppInfo;
    }
}
