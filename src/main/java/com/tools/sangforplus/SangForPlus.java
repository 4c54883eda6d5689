/*
 * Exposes the SDK's authentication, app-launch and configuration calls to a script layer. Each
 * public jsmethod_ method reads its arguments from a UZModuleContext and turns nested JSON objects
 * into the Map, Bundle or Intent the SDK call expects. The _sync methods hand back a ModuleResult
 * at once. The others reply later through sendMessage, which gives every reply the same status,
 * code, msg and eventType keys. Auth entry points first install a result listener bound to the
 * calling context, and launch entry points set an app-launch listener the same way, so events go
 * to the most recent caller.
 */
package com.tools.sangforplus;

import android.content.Intent;
import android.os.Bundle;

import com.sangfor.sdk.SFUemSDK;
import com.sangfor.sdk.base.SFAuthResultListener;
import com.sangfor.sdk.base.SFAuthStatus;
import com.sangfor.sdk.base.SFAuthType;
import com.sangfor.sdk.base.SFBaseMessage;
import com.sangfor.sdk.base.SFLaunchReason;
import com.sangfor.sdk.base.SFLogoutListener;
import com.sangfor.sdk.base.SFLogoutType;
import com.sangfor.sdk.base.SFOnlineType;
import com.sangfor.sdk.base.SFRegetRandCodeListener;
import com.sangfor.sdk.base.SFRegetSmsListener;
import com.sangfor.sdk.base.SFSDKExtras;
import com.sangfor.sdk.base.SFSDKMode;
import com.sangfor.sdk.base.SFSDKOptions;
import com.sangfor.sdk.base.SFSetSpaConfigListener;
import com.sangfor.sdk.base.SFSmsMessage;
import com.sangfor.sdk.entry.SFLaunchEntry;
import com.sangfor.sdk.entry.SFLaunchInfo;
import com.sangfor.sdk.sandbox.masterslave.model.SubAppInfo;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有的js方法格式均要求为jsmethod_方法名
 */
public class SangForPlus extends UZModule {


    private String TAG = "SangForPlus";

    /**
     * Only passes the web view to UZModule; this class keeps no per-instance state besides TAG.
     */
    public SangForPlus(UZWebView webView) {
        super(webView);
    }

    /**
     * Builds the four-key reply and hands it to the context. isKeep is passed straight to success:
     * listener replies for SMS, rand code, logout, launch and SPA pass true, while auth listener
     * replies pass false. If building throws, the stack trace is printed and the partly filled
     * object is still sent.
     */
    public void sendMessage(UZModuleContext moduleContext , boolean status , long code, String msg,
                               String eventType , boolean isKeep){
        //错误码，false则有错误码
        JSONObject ret = new JSONObject();
        try {
            ret.put("status",status);
            ret.put("code",code);
            ret.put("msg",msg);
            ret.put("eventType",eventType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, isKeep);
    }

    /**
     * Same reply shape plus a result key holding the caller's payload. For example, initSDK sends
     * {status:true, code:0, msg:"onSuccess", eventType:"onSuccess", result:{version:...}}. With
     * org.json, putting a null data leaves the result key out.
     */
    public void sendMessage(UZModuleContext moduleContext,boolean status , long code, String msg,
                            String eventType ,JSONObject data, boolean isKeep){
        //错误码，false则有错误码
        JSONObject ret = new JSONObject();
        try {
            ret.put("status",status);
            ret.put("code",code);
            ret.put("msg",msg);
            ret.put("eventType",eventType);
            ret.put("result",data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, isKeep);
    }





    /**
     * Reads mode (default 3) and extraData, starts the SDK in the mode chosen by the switch, then
     * replies onSuccess with the SDK version under result.version. The reply is sent no matter
     * what the init call did or whether one was made.
     */
    public void jsmethod_initSDK(UZModuleContext moduleContext) {

        //获取传入的值
        //配置SDK模式
        int mode = moduleContext.optInt("mode",3);


        //配置额外数据
        JSONObject extraData = moduleContext.optJSONObject("extraData");


        // Filled only from extraData and passed unchanged to whichever initSDK call the switch
        // makes; it stays empty when extraData is absent.
        Map<SFSDKExtras, String> extrasMap = new HashMap<>();


        if(extraData!=null){
            Iterator<String> iter = extraData.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    String value = extraData.getString(key);
                    // Each key must be spelled exactly as a constant of SFSDKExtras. A
                    // JSONException or an unknown key only skips that one key.
                    extrasMap.put(SFSDKExtras.valueOf(key),value);

                } catch (JSONException | IllegalArgumentException ignored) {
                }
            }
        }



        //配置debug
        boolean debug = moduleContext.optBoolean("debug" , false);


        //初始化SDK
        switch(mode) {
            // mode picks the SFSDKMode. For example, mode 2 gives MODE_SANDBOX with 8 as the third
            // argument, while modes 1, 3 and 7 pass 10. A mode outside 1, 2, 3 and 7 matches no
            // case, so no init call runs, yet the success reply below is still sent.
            case 1 :
                SFUemSDK.getInstance().initSDK(context(), SFSDKMode.MODE_VPN, 10, extrasMap);
                break;
            case 2 :
                SFUemSDK.getInstance().initSDK(context(), SFSDKMode.MODE_SANDBOX, 8, extrasMap);
                break;
            case 3 :
                SFUemSDK.getInstance().initSDK(context(), SFSDKMode.MODE_VPN_SANDBOX, 10, extrasMap);
                break;
            case 7 :
                SFUemSDK.getInstance().initSDK(context(), SFSDKMode.MODE_SUPPORT_MUTABLE, 10, extrasMap);
                break;
        }

        // The version is read after the switch, so it is fetched even when no init call was made.
        String sdkVersion = SFUemSDK.getInstance().getSdkVersion();

        JSONObject ret = new JSONObject();
        try {
            ret.put("version",sdkVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMessage(moduleContext, true, 0, "onSuccess","onSuccess",ret,false);




    }

    /**
     * Binds success, failure and progress events to the context of the auth call that started
     * them. It is shared by startPasswordAuth, startPrimarySmsAuth and doSecondaryAuth, so only
     * the latest of these calls receives auth events. All three replies use isKeep false.
     */
    private void setAuthResultListener(UZModuleContext moduleContext) {

        // Follows the pattern in the trailing comment: the old listener is deregistered with null
        // before the new one is registered.
        SFUemSDK.getInstance().setAuthResultListener(null);
        SFUemSDK.getInstance().setAuthResultListener(new SFAuthResultListener() {
            @Override
            public void onAuthSuccess(SFBaseMessage message) {
                // Success and failure both forward the SDK's own error code and string; only
                // status and eventType differ between them.
                sendMessage(moduleContext,true,message.mErrCode,message.mErrStr,"onSuccess",false);
            }

            @Override
            public void onAuthFailed(SFBaseMessage message) {
                sendMessage(moduleContext, false, message.mErrCode, message.mErrStr,"onFailed",false);
            }

            @Override
            public void onAuthProgress(SFAuthType authtype, SFBaseMessage message) {
                // Progress replies add result.authTypeName, the enum name of the auth step
                // reported by the SDK, and keep status true.
                JSONObject data = new JSONObject();
                try {
                    data.put("authTypeName",authtype.name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                sendMessage(moduleContext,true,message.mErrCode,message.mErrStr,"onProgress",data,false);
            }
        });//注册一次性监听器后使用setAuthResultListener(null)取消注册
    }


    //开始一重认证，用户名、密码认证
    public void jsmethod_startPasswordAuth(UZModuleContext moduleContext) {

        String url = moduleContext.optString("url");
        String username = moduleContext.optString("username");
        String password = moduleContext.optString("password");


        // The listener is set before the auth call, so whatever the SDK reports for this attempt
        // reaches this context.
        setAuthResultListener(moduleContext);
        SFUemSDK.getInstance().startPasswordAuth(url,username,password);

    }

    //开始短信一重认证
    public void jsmethod_startPrimarySmsAuth(UZModuleContext moduleContext) {

        String url = moduleContext.optString("url");
        String phoneNumber = moduleContext.optString("phoneNumber");

        // Same order as password auth: listener first, then the SMS request.
        setAuthResultListener(moduleContext);
        SFUemSDK.getInstance().startPrimarySmsAuth(url , phoneNumber);

    }

    //开启二重认证
    public void jsmethod_doSecondaryAuth(UZModuleContext moduleContext) {

        // type defaults to 1 and is turned into an auth type by SFAuthType.valueOf when the SDK is
        // called.
        int type = moduleContext.optInt("type",1);
        JSONObject authInfo = moduleContext.optJSONObject("authInfo");

        // Each authInfo value is copied as a string. A key whose read throws is skipped, and
        // without authInfo the SDK gets an empty map.
        Map<String , String> infoMap = new HashMap<>();
        // Without authInfo the SDK gets an empty map.
        Iterator<String> iter = authInfo != null ? authInfo.keys() : Collections.<String>emptyIterator();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                String value = authInfo.getString(key);
                infoMap.put(key,value);

            } catch (JSONException ignored) {
            }
        }




        setAuthResultListener(moduleContext);
        SFUemSDK.getInstance().doSecondaryAuth(SFAuthType.valueOf(type) ,infoMap);

    }


    //自动获取Ticket
    public ModuleResult jsmethod_startAutoTicket_sync(UZModuleContext moduleContext) {
        // Returns the SDK's boolean directly as the synchronous result, with no reply through
        // sendMessage.
        boolean isSucess = SFUemSDK.getInstance().startAutoTicket();
        return new ModuleResult(isSucess);
    }

    //重新获取短息验证码（二重认证时）
    public void jsmethod_regetSmsCode(final UZModuleContext moduleContext) {

        // Unlike the auth listener, this reply keeps the context (isKeep true), and both outcomes
        // carry the SDK message's code and string.
        SFUemSDK.getInstance().getSFAuth().regetSmsCode(new SFRegetSmsListener() {
            @Override
            public void onRegetSmsCode(boolean bIsReget, SFSmsMessage msg) {
                if (bIsReget) {
                    sendMessage(moduleContext, true, msg.mErrCode, msg.mErrStr,"onSuccess",true);
                } else {
                    sendMessage(moduleContext, false, msg.mErrCode, msg.mErrStr,"onFailed",true);
                }
            }
        });

    }

    //重新获取图形验证码（二重认证时）
    public void jsmethod_regetRandCode(final UZModuleContext moduleContext) {
        // On success the image goes out as result.bytes, built from the whole randCode array. Java
        // bytes are signed, so a byte 0xFF shows up as -1 in the JSON array.
        SFUemSDK.getInstance().getSFAuth().regetRandCode(new SFRegetRandCodeListener() {
            @Override
            public void onRegetRandCode(boolean bIsSuc, byte[] randCode, int randCodeLength) {
                if (bIsSuc) {
                    JSONObject data = new JSONObject();

                    try {
                        data.put("bytes",new JSONArray(randCode));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    sendMessage(moduleContext, true, 0, "onSuccess","onSuccess",data,true);

                } else {

                    // This listener receives no message object on failure, so the reply uses code
                    // 0 and the fixed text "onFailed".
                    sendMessage(moduleContext, false, 0, "onFailed","onFailed",true);
                }
            }
        });
    }

    // 获取当前认证状态
    public ModuleResult jsmethod_getAuthStatus_sync(UZModuleContext moduleContext) {
        // The script receives the status as its intValue, a number, not the enum name.
        SFAuthStatus status = SFUemSDK.getInstance().getAuthStatus();
        return new ModuleResult(status.intValue());
    }

    //取消认证
    public void jsmethod_cancelAuth(UZModuleContext moduleContext) {
        // No reply is sent; the context is never answered.
        SFUemSDK.getInstance().cancelAuth();
    }

    //退出登录
    public void jsmethod_logout(final UZModuleContext moduleContext) {
        // The listener is registered before logout() is called, so a logout event raised during
        // that call finds it. It replies once with the type as a number and a name, then
        // deregisters.
        SFUemSDK.getInstance().registerLogoutListener(new SFLogoutListener() {
            @Override
            public void onLogout(SFLogoutType logoutType , SFBaseMessage obj) {

                //退出类型
                JSONObject data = new JSONObject();
                try {
                    data.put("logoutType",logoutType.intValue());
                    data.put("logoutTypeName",logoutType.name());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                sendMessage(moduleContext, true, obj.mErrCode, obj.mErrStr,"onSuccess",data,true);

                SFUemSDK.getInstance().unregisterLogoutListener(null);
            }
        });
        SFUemSDK.getInstance().logout();
    }

    //宿主app和子app共用

    public void SFAppLaunchListener(final UZModuleContext moduleContext) {
        // This method has no jsmethod_ prefix, so per the class doc it is not a script method;
        // launchHostApp and launchSubApp call it. It replies onSuccess with code 0 and isKeep true
        // to the launching context and sends nothing from launchInfo.
        SFUemSDK.getInstance().getSFLaunch().setAppLaunchListener(new SFLaunchEntry.SFAppLaunchListener() {

            @Override
            public void onAppLaunched(SFLaunchInfo launchInfo) {
                sendMessage(moduleContext, true, 0, "onSuccess","onSuccess",true);
            }
        });
    }

    //子app拉起宿主app入口
    public void jsmethod_launchHostApp(final UZModuleContext moduleContext) {

        //包名
        String packageName = moduleContext.optString("packageName");

        //启动原因
        int launchReasonType =moduleContext.optInt("launchReasonType");


        //传递参数
        //额外数据
        JSONObject extraData = moduleContext.optJSONObject("extraData");

        // Values are read with getString, which in org.json turns numbers and booleans into their
        // text, so 5 becomes "5" in the Bundle.
        Bundle bundle = new Bundle();

        if(extraData!=null){
            Iterator<String> iter = extraData.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    String value = extraData.getString(key);
                    bundle.putString(key,value);
                } catch (JSONException ignored) {
                }
            }
        }




        // The launch listener is set before the launch call, as in launchSubApp.
        SFAppLaunchListener(moduleContext);
        SFLaunchEntry sfLaunch = SFUemSDK.getInstance().getSFLaunch();
        sfLaunch.launchHostApp(context(),packageName , SFLaunchReason.ValueOf(launchReasonType),bundle);

    }

    //宿主app拉起子app入口

    /**
     * type : 1  启动子APP，包名，启动原因，额外数据
     * type : 2  启动子APP，包名，启动原因，intent
     * type : 其他  启动子APP，SFLaunchInfo
     *
     */
    public void jsmethod_launchSubApp(UZModuleContext moduleContext) {

        // Types 1 and 2 read their fields from params. Any other type reads them from the
        // top-level arguments and never reads params.
        int type = moduleContext.optInt("type");
        JSONObject params = moduleContext.optJSONObject("params");
        
        //调用方法不同
        String packageName = "";
        int launchReasonType = 0;

        SFLaunchEntry sfLaunch = SFUemSDK.getInstance().getSFLaunch();
        // Set before the switch, so all three launch paths report to this context.
        SFAppLaunchListener(moduleContext);

        switch (type) {
            // Launch by package name, reason and a Bundle of string extras.
            case 1:
                //包名
                packageName = params.optString("packageName");

                //启动原因
                launchReasonType =params.optInt("launchReasonType");


                JSONObject extraData = params.optJSONObject("extraData");

                Bundle bundle = new Bundle();

                if(extraData!=null){
                    Iterator<String> iter = extraData.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        try {
                            String value = extraData.getString(key);
                            bundle.putString(key,value);
                        } catch (JSONException ignored) {
                        }
                    }
                }


                //调用方法
                sfLaunch.launchSubApp(context(),packageName , SFLaunchReason.ValueOf(launchReasonType),bundle);

                break;
            // Same package and reason, but the extras go into an Intent that is passed to the
            // Intent overload of launchSubApp.
            case 2:

                //包名
                packageName = params.optString("packageName");

                //启动原因
                launchReasonType =params.optInt("launchReasonType");


                JSONObject intentParams = params.optJSONObject("intentParams");

                Intent intent = new Intent();

                if(intentParams!=null){
                    Iterator<String> iter = intentParams.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        try {
                            String value = intentParams.getString(key);
                            intent.putExtra(key,value);
                        } catch (JSONException ignored) {
                        }
                    }
                }


                //调用方法
                sfLaunch.launchSubApp(context(),intent ,packageName ,  SFLaunchReason.ValueOf(launchReasonType));
                break;
            // Builds a full SFLaunchInfo from top-level arguments, field for field as
            // checkAppAuthorized_sync does.
            default:

                SFLaunchInfo hostAppLaunchInfo = new SFLaunchInfo();

                int onlineType = moduleContext.optInt("onlineType",0);

                //包名
                packageName = moduleContext.optString("packageName","");


                //srcsdk模式
                int srcsdkMode = moduleContext.optInt("srcSdkMode",0);

                JSONObject bundleData = moduleContext.optJSONObject("bundleData");
                Bundle launchInfoBundle = new Bundle();

                if(bundleData!=null){
                    Iterator<String> iter = bundleData.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        try {
                            String value = bundleData.getString(key);
                            launchInfoBundle.putString(key,value);
                        } catch (JSONException ignored) {
                        }
                    }
                }

                //启动原因
                launchReasonType =moduleContext.optInt("launchReasonType");

                SubAppInfo subAppInfo = new SubAppInfo();//SUB_APP启动时的Intent参数，仅ONLINE_TYPE_SUB_APP拉起方式有效

                JSONObject subAppInfoData = moduleContext.optJSONObject("subAppInfoData");

                if(subAppInfoData!=null){
                    subAppInfo.setSubAppPackageName(subAppInfoData.optString("packageName",""));//目标app的包名
                    subAppInfo.setSubAppLaunchActivityName(subAppInfoData.optString("appLaunchActivityName",""));//启动目标app的aciivity全类名

                    JSONObject subIntentParams = subAppInfoData.optJSONObject("intentParams");

                    Intent subAppIntent = new Intent();

                    if(subIntentParams!=null){
                        Iterator<String> iter = subIntentParams.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            try {
                                String value = subIntentParams.getString(key);
                                subAppIntent.putExtra(key,value);
                            } catch (JSONException ignored) {
                            }
                        }
                    }

                    // Set only when subAppInfoData is present; otherwise subAppInfo goes to the
                    // SDK with none of its setters called.
                    subAppInfo.setSubAppIntent(subAppIntent);
                }

                //开始拉起
                hostAppLaunchInfo.setOnlineType(SFOnlineType.valueOf(String.valueOf(onlineType)));
                hostAppLaunchInfo.setPackageName(packageName);
                hostAppLaunchInfo.setSrcSdkMode(srcsdkMode);
                hostAppLaunchInfo.setBundle(launchInfoBundle);

                hostAppLaunchInfo.setLaunchReason(SFLaunchReason.ValueOf(launchReasonType));
                hostAppLaunchInfo.setSubAppInfo(subAppInfo);

                // This is the launchSubApp overload that takes the assembled launch info.
                sfLaunch.launchSubApp(context(), hostAppLaunchInfo);



                break;

        }
       

    }

    //检查子APP身份合法性
    public ModuleResult jsmethod_checkAppAuthorized_sync(UZModuleContext moduleContext) {

        // Assembles the same launch info as the default branch of launchSubApp and returns the
        // SDK's check result synchronously. Nothing is launched, and no listener is set.
        SFLaunchInfo hostAppLaunchInfo = new SFLaunchInfo();

        int onlineType = moduleContext.optInt("onlineType",0);

        //包名
        String packageName = moduleContext.optString("packageName","");


        //srcsdk模式
        int srcsdkMode = moduleContext.optInt("srcSdkMode",0);

        JSONObject bundleData = moduleContext.optJSONObject("bundleData");
        Bundle launchInfoBundle = new Bundle();

        if(bundleData!=null){
            Iterator<String> iter = bundleData.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    String value = bundleData.getString(key);
                    launchInfoBundle.putString(key,value);
                } catch (JSONException ignored) {
                }
            }
        }

        //启动原因
        int launchReasonType =moduleContext.optInt("launchReasonType");

        SubAppInfo subAppInfo = new SubAppInfo();//SUB_APP启动时的Intent参数，仅ONLINE_TYPE_SUB_APP拉起方式有效

        // Without subAppInfoData, the SubAppInfo keeps only what its constructor gives it.
        JSONObject subAppInfoData = moduleContext.optJSONObject("subAppInfoData");

        if(subAppInfoData!=null){
            subAppInfo.setSubAppPackageName(subAppInfoData.optString("packageName",""));//目标app的包名
            subAppInfo.setSubAppLaunchActivityName(subAppInfoData.optString("appLaunchActivityName",""));//启动目标app的aciivity全类名

            JSONObject intentParams = subAppInfoData.optJSONObject("intentParams");

            Intent subAppIntent = new Intent();

            if(intentParams!=null){
                Iterator<String> iter = intentParams.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    try {
                        String value = intentParams.getString(key);
                        subAppIntent.putExtra(key,value);
                    } catch (JSONException ignored) {
                    }
                }
            }

            subAppInfo.setSubAppIntent(subAppIntent);
        }

        // onlineType is passed through its decimal text, so the default 0 becomes "0" before
        // SFOnlineType.valueOf(String) resolves it.
        hostAppLaunchInfo.setOnlineType(SFOnlineType.valueOf(String.valueOf(onlineType)));
        hostAppLaunchInfo.setPackageName(packageName);
        hostAppLaunchInfo.setSrcSdkMode(srcsdkMode);
        hostAppLaunchInfo.setBundle(launchInfoBundle);

        hostAppLaunchInfo.setLaunchReason(SFLaunchReason.ValueOf(launchReasonType));
        hostAppLaunchInfo.setSubAppInfo(subAppInfo);


        SFLaunchEntry sfLaunch = SFUemSDK.getInstance().getSFLaunch();
        // The boolean is returned to the script as is, with no reply through sendMessage.
        boolean isSucess = sfLaunch.checkAppAuthorized(hostAppLaunchInfo);

        return new ModuleResult(isSucess);

    }


    //设置vpn配置参数
    //OPTIONS_KEY_AUTH_TIMEOUT          设置认证超时时间
    //OPTIONS_KEY_AUTH_LANGUAGE         设置认证界面语言
    //OPTIONS_KEY_LOG_REPORT            设置异常日志上报
    //OPTIONS_KEY_RAND_SDK              设置图形验证码SDK
    public void jsmethod_setOptions(UZModuleContext moduleContext) {

        // key and value default to OPTIONS_KEY_AUTH_TIMEOUT and "10", so a call with no arguments
        // sets the auth timeout option to "10".
        String key = moduleContext.optString("key","OPTIONS_KEY_AUTH_TIMEOUT");
        String value = moduleContext.optString("value","10");
        SFSDKOptions sfsdkOptions ;
        switch (key) {
            case "OPTIONS_KEY_AUTH_TIMEOUT" :
                sfsdkOptions = SFSDKOptions.OPTIONS_KEY_AUTH_TIMEOUT;
                break;
            case "OPTIONS_KEY_AUTH_LANGUAGE" :
                sfsdkOptions = SFSDKOptions.OPTIONS_KEY_AUTH_LANGUAGE;
                break;
            case "OPTIONS_KEY_LOG_REPORT" :
                sfsdkOptions = SFSDKOptions.OPTIONS_KEY_LOG_REPORT;
                break;
            case "OPTIONS_KEY_RAND_SDK" :
                sfsdkOptions = SFSDKOptions.OPTIONS_KEY_RAND_SDK;
                break;
            // Any other key string falls back to the auth timeout option. For example, key "X"
            // with value "30" writes "30" to OPTIONS_KEY_AUTH_TIMEOUT.
            default:
                sfsdkOptions = SFSDKOptions.OPTIONS_KEY_AUTH_TIMEOUT;

        }


        SFUemSDK.getInstance().getSFConfig().setOptions(sfsdkOptions, value);
    }

    //获取vpn配置参数 同 setOptions
    public ModuleResult jsmethod_getOptions_sync(UZModuleContext moduleContext) {
        // Uses the same key mapping and fallback as setOptions, so an unknown key reads the auth
        // timeout. The option string is returned unchanged.
        String key = moduleContext.optString("key","OPTIONS_KEY_AUTH_TIMEOUT");

        SFSDKOptions sfsdkOptions ;
        switch (key) {
            case "OPTIONS_KEY_AUTH_TIMEOUT" :
                sfsdkOptions = SFSDKOptions.OPTIONS_KEY_AUTH_TIMEOUT;
                break;
            case "OPTIONS_KEY_AUTH_LANGUAGE" :
                sfsdkOptions = SFSDKOptions.OPTIONS_KEY_AUTH_LANGUAGE;
                break;
            case "OPTIONS_KEY_LOG_REPORT" :
                sfsdkOptions = SFSDKOptions.OPTIONS_KEY_LOG_REPORT;
                break;
            case "OPTIONS_KEY_RAND_SDK" :
                sfsdkOptions = SFSDKOptions.OPTIONS_KEY_RAND_SDK;
                break;
            default:
                sfsdkOptions = SFSDKOptions.OPTIONS_KEY_AUTH_TIMEOUT;
        }

        String value = SFUemSDK.getInstance().getSFConfig().getOptions(sfsdkOptions);
        return new ModuleResult(value);
    }


    //是否设备已经root
    public ModuleResult jsmethod_isDeviceRooted_sync(UZModuleContext moduleContext) {
        // The SDK's root check result is passed through as the synchronous result.
        boolean isRoot = SFUemSDK.getInstance().getSFConfig().isDeviceRooted();
        return new ModuleResult(isRoot);
    }

    //判断用户是否设置了【设备安全】
    public ModuleResult jsmethod_isKeyguardSecure_sync(UZModuleContext moduleContext) {
        // Passes the module's context to the SDK and returns its boolean unchanged.
        boolean flag = SFUemSDK.getInstance().getSFConfig().isKeyguardSecure(context());
        return new ModuleResult(flag);
    }

    //设置SPA配置
    public void jsmethod_setSpaConfig(final UZModuleContext moduleContext) {

        String spa = moduleContext.optString("spaConfig");

        // A static SDK call, unlike the other calls here, which go through getInstance().
        SFUemSDK.setSpaConfig( spa, new SFSetSpaConfigListener() {
            @Override
            public void onSetSpaConfig(String strSpaConfig, SFBaseMessage obj) {
                // mErrCode 0 counts as success and echoes the config string the listener received
                // under result.url. Any other code replies onFailed with the SDK's code and
                // message. Both replies keep the context.
                if (obj.mErrCode == 0) {

                    JSONObject data = new JSONObject();

                    try {
                        data.put("url",strSpaConfig);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    sendMessage(moduleContext, true, obj.mErrCode, obj.mErrStr,"onSuccess",data,true);
                } else {
                    sendMessage(moduleContext, false, obj.mErrCode, obj.mErrStr,"onFailed",true);
                }
            }
        });

    }


    /**
     * No reply is sent, so the script gets no completion signal from this call.
     */
    public void jsmethod_clearApplicationData(UZModuleContext moduleContext) {
        SFUemSDK.getInstance().clearApplicationData();
    }




}
