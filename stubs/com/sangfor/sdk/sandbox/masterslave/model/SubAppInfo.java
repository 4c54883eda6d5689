/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.sandbox.masterslave.model;

import android.content.Intent;

/** The sub app a host starts: its package, its activity and the intent it gets. */
public class SubAppInfo {
    private String packageName = "";
    private String launchActivityName = "";
    private Intent intent;

    public String getSubAppPackageName() {
        return packageName;
    }

    public void setSubAppPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSubAppLaunchActivityName() {
        return launchActivityName;
    }

    public void setSubAppLaunchActivityName(String launchActivityName) {
        this.launchActivityName = launchActivityName;
    }

    public Intent getSubAppIntent() {
        return intent;
    }

    public void setSubAppIntent(Intent intent) {
        this.intent = intent;
    }
}
