/*
 * Hooks the app's activity lifecycle to prepare the VPN SDK. onActivityCreate stores the
 * application context in the static mContext, which SangforModule's initSDK later reads, and
 * initializes the SDK with the same mode and arguments. The other hooks only log or defer to the
 * superclass.
 */
package com.dorrobex.mtlvpn;

import android.app.Activity;
import android.content.Context;

import com.dorrobex.mtlvpn.Utils.LogUtil;
import com.sangfor.sdk.SFUemSDK;
import com.sangfor.sdk.base.SFSDKMode;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

import java.util.LinkedHashMap;

public class VPNDelegate extends ApplicationDelegate {
    private LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<String, Object>();
    public static Context mContext;

    @Override
    public void onActivityCreate(Activity activity, AppInfo info) {
        super.onActivityCreate(activity, info);
        LogUtil.logd("[VPNDelegate] onActivityCreate----");
        // Set before initSDK here so that a later script call to initSDK has a context to pass.
        mContext = activity.getApplicationContext();
        SFUemSDK.getInstance().initSDK(activity.getApplicationContext(),  SFSDKMode.MODE_SUPPORT_MUTABLE, 10, null);
    }


    @Override
    public void onActivityResume(Activity activity, AppInfo info) {
        super.onActivityResume(activity, info);
        LogUtil.logd("[VPNDelegate] onActivityResume----");
    }

    @Override
    public void onActivityPause(Activity activity, AppInfo info) {
        super.onActivityPause(activity, info);
        LogUtil.logd("[VPNDelegate] onActivityPause----");
    }

    @Override
    public void attachBaseContext(Context base) {
        LogUtil.logd("[VPNDelegate] attachBaseContext----");
    }

    @Override
    public void onActivityFinish(Activity activity, AppInfo info) {
        super.onActivityFinish(activity, info);
    }



}
