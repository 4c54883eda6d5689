/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.entry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sangfor.sdk.base.SFLaunchReason;
import com.sangfor.sdk.base.SFOnlineType;
import com.sangfor.sdk.sandbox.masterslave.model.SubAppInfo;

/**
 * Starts a host or sub app: the target package's activity with the given extras and the reason as the extra
 * "launchReason", then tells the launch listener.
 */
public class SFLaunchEntry {

    public interface SFAppLaunchListener {
        void onAppLaunched(SFLaunchInfo launchInfo);
    }

    private final Context context;
    private SFAppLaunchListener listener;

    public SFLaunchEntry(Context context) {
        this.context = context;
    }

    public void setAppLaunchListener(SFAppLaunchListener listener) {
        this.listener = listener;
    }

    public void launchHostApp(Context context, String packageName, SFLaunchReason reason, Bundle extras) {
        launch(context, new Intent(), packageName, null, reason, extras);
    }

    public void launchSubApp(Context context, String packageName, SFLaunchReason reason, Bundle extras) {
        launch(context, new Intent(), packageName, null, reason, extras);
    }

    public void launchSubApp(Context context, Intent intent, String packageName, SFLaunchReason reason) {
        launch(context, intent, packageName, null, reason, null);
    }

    /** A sub app online type with a sub app named starts that sub app, with its own intent; else the package. */
    public void launchSubApp(Context context, SFLaunchInfo info) {
        SubAppInfo sub = info.subAppInfo;
        if (info.onlineType == SFOnlineType.ONLINE_TYPE_SUB_APP && sub != null && !sub.getSubAppPackageName().isEmpty()) {
            Intent intent = sub.getSubAppIntent() != null ? sub.getSubAppIntent() : new Intent();
            launch(context, intent, sub.getSubAppPackageName(), sub.getSubAppLaunchActivityName(), info.launchReason,
                    info.bundle);
        } else {
            launch(context, new Intent(), info.packageName, null, info.launchReason, info.bundle);
        }
    }

    /** Whether the app is installed on the phone. */
    public boolean checkAppAuthorized(SFLaunchInfo info) {
        try {
            context.getPackageManager().getPackageInfo(info.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void launch(Context context, Intent intent, String packageName, String activity, SFLaunchReason reason,
                        Bundle extras) {
        if (activity != null && !activity.isEmpty()) {
            intent.setClassName(packageName, activity);
        } else {
            intent.setAction(Intent.ACTION_MAIN).setPackage(packageName);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("launchReason", String.valueOf(reason));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.i("SFUemSDK", "startActivity " + intent + " " + intent.getExtras());
        context.startActivity(intent);
        SFLaunchInfo launched = new SFLaunchInfo();
        launched.setPackageName(packageName);
        launched.setLaunchReason(reason);
        launched.setBundle(intent.getExtras());
        SFAppLaunchListener listener = this.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAppLaunched(launched);
            }
        });
    }
}
