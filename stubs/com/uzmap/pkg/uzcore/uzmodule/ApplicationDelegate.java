/*
 * Stand-in for the hybrid-app engine: a module's hook that the engine calls on its activity's lifecycle.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

public class ApplicationDelegate {

    public void attachBaseContext(Context base) {
    }

    public void onActivityCreate(Activity activity, AppInfo info) {
    }

    public void onActivityResume(Activity activity, AppInfo info) {
    }

    public void onActivityPause(Activity activity, AppInfo info) {
    }

    public void onActivityFinish(Activity activity, AppInfo info) {
    }
}
