/*
 * Exposes the SDK's VPN login, SMS second factor, logout and SPA configuration calls as script
 * methods. The constructor registers this instance as the SDK's auth, logout and notification
 * listener. Because of that, login, second-factor and logout outcomes reach the page only through
 * the contexts stored by startPasswordAuth and addLogoutListener. The auto-ticket and seed checks,
 * the SMS resend callback and the SPA callback reply directly with a status.
 */
package com.dorrobex.mtlvpn;

import com.dorrobex.mtlvpn.Utils.GsonUtils;
import com.dorrobex.mtlvpn.Utils.ModuleUtils;
import com.sangfor.sdk.SFUemSDK;
import com.sangfor.sdk.base.SFAuthType;
import com.sangfor.sdk.base.SFBaseMessage;
import com.sangfor.sdk.base.SFException;
import com.sangfor.sdk.base.SFRegetSmsListener;
import com.sangfor.sdk.base.SFSDKMode;
import com.sangfor.sdk.base.SFSetSpaConfigListener;
import com.sangfor.sdk.base.SFSmsMessage;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SangforModule extends ListenerModule {

    public SangforModule(UZWebView webView) {
        super(webView);
        /**
         * 绑定监听
         */
        mSFManager = SFUemSDK.getInstance();
        // If one registration throws, the ones after it are skipped and the exception is only
        // printed.
        try {
            mSFManager.setAuthResultListener(this);
            mSFManager.registerLogoutListener(this);
            mSFManager.setGenericNotificationListener(this);
        } catch (SFException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page is closing: this instance stops listening for logouts.
     */
    @Override
    protected void onClean() {
        super.onClean();
        // Only the logout listener is removed here; the auth and notification listeners set in the
        // constructor are left as they are.
        mSFManager.unregisterLogoutListener(this);
    }

    /**
     * 注册sdk
     */
    public void jsmethod_initSDK(UZModuleContext moduleContext) {
        // Relies on VPNDelegate.mContext, which is set in the delegate's onActivityCreate. This
        // method sends no reply to the page.
        SFUemSDK.getInstance().initSDK(VPNDelegate.mContext, SFSDKMode.MODE_SUPPORT_MUTABLE, 10, null);
    }

    /**
     * 密码登录
     *
     * @param moduleContext
     */
    public void jsmethod_startPasswordAuth(UZModuleContext moduleContext) {
        // Storing the context first lets onAuthSuccess, onAuthFailed and onAuthProgress answer
        // this call. The SDK reports the result later through those callbacks, not from
        // startPasswordAuth.
        loginContext = moduleContext;
        String vpnUrl = loginContext.optString("vpnUrl");
        String username = loginContext.optString("username");
        String password = loginContext.optString("password");
        SFUemSDK.getInstance().startPasswordAuth(vpnUrl, username, password);
    }

    /**
     * 自动单点
     *
     * @param moduleContext
     */
    public void jsmethod_startAutoTicket(UZModuleContext moduleContext){
        if (SFUemSDK.getInstance().startAutoTicket()){
            linkedHashMap.put("status", true);
        }else {
            linkedHashMap.put("status", false);
        }
        ModuleUtils.successResult(moduleContext, linkedHashMap);
        linkedHashMap.clear();
    }



    /**
     * 二次认证
     */
    public void jsmethod_doSecondaryAuth(UZModuleContext moduleContext) {
        // The SMS code goes under the key svpn_inputsms. The outcome comes back through the auth
        // listener to the context saved by startPasswordAuth, not to this call.
        String code = moduleContext.optString("smsCode");
        Map<String, String> res = new HashMap<String, String>();
        res.put("svpn_inputsms", code);
        SFUemSDK.getInstance().doSecondaryAuth(SFAuthType.AUTH_TYPE_SMS, res);
    }

    /**
     * 重新获取短信验证码
     */
    public void jsmethod_regetSmsCode(final UZModuleContext moduleContext) {
        SFUemSDK.getInstance().getSFAuth().regetSmsCode(new SFRegetSmsListener() {
            @Override
            public void onRegetSmsCode(boolean bIsReget, SFSmsMessage sfSmsMessage) {
                if (bIsReget) {
                    linkedHashMap.put("status", true);
                    // If the SMS message cannot be parsed as JSON, msg stays null and the reply
                    // carries status true with a null msg.
                    JSONObject msg = null;
                    try {
                        msg = new JSONObject(GsonUtils.toJson(sfSmsMessage));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    linkedHashMap.put("msg", msg);
                }else {
                    linkedHashMap.put("status", false);
                }
                ModuleUtils.successResult(moduleContext, linkedHashMap);
                linkedHashMap.clear();
            }
        });
    }

    /**
     * 监听登出信息
     */
    public void jsmethod_addLogoutListener(UZModuleContext moduleContext) {
        logoutContext = moduleContext;
    }

    /**
     * 主动登出
     */
    public void jsmethod_logout(UZModuleContext moduleContext) {
        // Logout runs only when there is an SDK handle and a live context, and any exception is
        // dropped. The result reaches the page through onLogout and the context set by
        // addLogoutListener.
        if (mSFManager != null) {
            if (context() != null) {
                try {
                    mSFManager.logout();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 设置SPA配置
     */
    public void jsmethod_setSPAConfig(final UZModuleContext moduleContext){
        String spaConfig = moduleContext.optString("spaConfig");
        SFUemSDK.setSpaConfig(spaConfig, new SFSetSpaConfigListener() {
            @Override
            public void onSetSpaConfig(String strSpaConfig, SFBaseMessage sfBaseMessage) {
                JSONObject msg = null;
                try {
                    msg = new JSONObject(GsonUtils.toJson(sfBaseMessage));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any nonzero mErrCode reports false, while mErrCode 0 gives succes(true, msg). In
                // both cases msg may be null if the message did not parse.
                if (sfBaseMessage.mErrCode != 0){
                    ModuleUtils.succes(moduleContext, false, msg);
                }else {
                    ModuleUtils.succes(moduleContext, true, msg);
                }
            }
        });
    }

    /**
     * 判断设备是否有种子码
     */
    public void jsmethod_isSpaSeedExist(UZModuleContext moduleContext){
        String url = moduleContext.optString("url");
        boolean seedExists = SFUemSDK.isSpaSeedExist(url);
        linkedHashMap.put("status", seedExists);
        ModuleUtils.successResult(moduleContext, linkedHashMap);
        linkedHashMap.clear();

    }
}
