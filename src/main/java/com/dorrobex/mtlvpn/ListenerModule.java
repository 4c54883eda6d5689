/*
 * Turns SDK authentication and logout callbacks into replies to the page. The static login and
 * logout contexts are set by the subclass's script methods, and until one is set the matching
 * callback sends nothing. Each callback passes its event name and the SDK message to loginBack or
 * logoutBack. Those methods serialize the message to JSON with Gson, put it in the shared result
 * map, send it as a success result and then clear the map.
 */
package com.dorrobex.mtlvpn;

import com.dorrobex.mtlvpn.Utils.GsonUtils;
import com.dorrobex.mtlvpn.Utils.ModuleUtils;
import com.sangfor.sdk.base.SFAuthResultListener;
import com.sangfor.sdk.base.SFAuthType;
import com.sangfor.sdk.base.SFBaseMessage;
import com.sangfor.sdk.base.SFGenericNotification;
import com.sangfor.sdk.base.SFGenericNotificationListener;
import com.sangfor.sdk.base.SFLogoutListener;
import com.sangfor.sdk.base.SFLogoutType;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class ListenerModule extends BaseModule implements SFAuthResultListener, SFLogoutListener, SFGenericNotificationListener {
    /**
     * Static, so the context from the latest login call on any instance receives all auth events.
     */
    static UZModuleContext loginContext;
    static UZModuleContext logoutContext;
    UZModuleContext notifyContext;
    UZModuleContext randCodeListener;
    public ListenerModule(UZWebView webView) {
        super(webView);
    }

    @Override
    public void onAuthSuccess(SFBaseMessage message) {
        if (loginContext != null) {
            loginBack(loginContext, "onAuthSuccess", message);
        }
    }

    @Override
    public void onAuthFailed(SFBaseMessage message) {
        if (loginContext != null) {
            loginBack(loginContext, "onAuthFailed", message);
        }
    }

    @Override
    public void onAuthProgress(SFAuthType nextAuth, SFBaseMessage message) {
        if (loginContext != null) {
            // The progress case also sends the next required auth type as its integer value under
            // nextAuthType, and the event name sent is onAuthProcess.
            loginBack(loginContext, "onAuthProcess", message, nextAuth.intValue());
        }
    }

    @Override
    public void onLogout(SFLogoutType type, SFBaseMessage message) {
        if (logoutContext != null) {
            logoutBack(logoutContext, "onLogout", message);
        }
    }

    @Override
    public void onNotify(SFGenericNotification genericNotification) {
//        通知事件
    }

    public void loginBack(UZModuleContext moduleContext, String type, SFBaseMessage message) {
        loginBack(moduleContext, type, message, null);
    }


    /**
     * The map is cleared after sending so that a key such as nextAuthType from a progress event
     * does not carry into the next reply. A null authType leaves that key out.
     */
    public void loginBack(UZModuleContext moduleContext, String type, SFBaseMessage message, Integer authType) {
        try {
            linkedHashMap.put("eventType", type);
            JSONObject msg = new JSONObject(GsonUtils.toJson(message));
            linkedHashMap.put("msg", msg);
            if (authType != null) {
                linkedHashMap.put("nextAuthType", authType);
            }
            ModuleUtils.successResult(moduleContext, linkedHashMap);
            linkedHashMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logoutBack(UZModuleContext moduleContext, String type, SFBaseMessage message){
        try {
            linkedHashMap.put("type", type);
            JSONObject msg = new JSONObject(GsonUtils.toJson(message));
            linkedHashMap.put("msg", msg);
            ModuleUtils.successResult(moduleContext, linkedHashMap);
            linkedHashMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
