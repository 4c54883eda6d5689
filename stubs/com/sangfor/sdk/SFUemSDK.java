/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in/VPN service that is not rebuilt here. One singleton keeps
 * the state: mode, listeners, auth status, ticket and SPA seeds. The gateway's accounts come from
 * stubs/sangfor-accounts.properties (user=password, or user=password,phone,smsCode for an account whose sign-in then
 * asks for the SMS code that phone receives; "sending" a code writes it to the log). Listeners are called on the
 * main looper, as the SDK's are.
 */
package com.sangfor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sangfor.sdk.base.SFAuthResultListener;
import com.sangfor.sdk.base.SFAuthStatus;
import com.sangfor.sdk.base.SFAuthType;
import com.sangfor.sdk.base.SFBaseMessage;
import com.sangfor.sdk.base.SFGenericNotificationListener;
import com.sangfor.sdk.base.SFLogoutListener;
import com.sangfor.sdk.base.SFLogoutType;
import com.sangfor.sdk.base.SFSDKExtras;
import com.sangfor.sdk.base.SFSDKMode;
import com.sangfor.sdk.base.SFSetSpaConfigListener;
import com.sangfor.sdk.entry.SFLaunchEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SFUemSDK {

    private static final String TAG = "SFUemSDK";
    private static final Pattern URL = Pattern.compile("https?://[^\\s,;\"']+");
    private static SFUemSDK instance;

    private final Properties accounts = new Properties();
    private final List<SFLogoutListener> logoutListeners = new CopyOnWriteArrayList<>();
    private final SFAuth auth = new SFAuth(this);
    private final SFConfig config = new SFConfig();
    private SFLaunchEntry launch;
    final Map<String, String> spaSeeds = new HashMap<>();
    SFSDKMode mode;
    SFAuthResultListener authListener;
    SFGenericNotificationListener notificationListener;
    SFAuthStatus status = SFAuthStatus.AUTH_STATUS_NONE;
    String ticket;
    /** The sign-in waiting for its SMS code: user, url, phone, code. */
    String[] smsStep;

    private SFUemSDK() {
        try (InputStream in = SFUemSDK.class.getResourceAsStream("/sangfor-accounts.properties")) {
            accounts.load(in);
        } catch (IOException | NullPointerException e) {
            Log.e(TAG, "no accounts: " + e);
        }
    }

    public static synchronized SFUemSDK getInstance() {
        if (instance == null) {
            instance = new SFUemSDK();
        }
        return instance;
    }

    public void initSDK(Context context, SFSDKMode mode, int flags, Map<SFSDKExtras, String> extras) {
        this.mode = mode;
        if (launch == null) {
            launch = new SFLaunchEntry(context.getApplicationContext());
        }
        Log.i(TAG, "initSDK mode=" + mode + " flags=" + flags + " extras=" + extras);
    }

    public void setAuthResultListener(SFAuthResultListener listener) {
        authListener = listener;
    }

    public void registerLogoutListener(SFLogoutListener listener) {
        logoutListeners.add(listener);
    }

    /** Drops the listener; null drops every one. */
    public void unregisterLogoutListener(SFLogoutListener listener) {
        if (listener == null) {
            logoutListeners.clear();
        } else {
            logoutListeners.remove(listener);
        }
    }

    public void setGenericNotificationListener(SFGenericNotificationListener listener) {
        notificationListener = listener;
    }

    public SFAuth getSFAuth() {
        return auth;
    }

    public SFConfig getSFConfig() {
        return config;
    }

    public SFLaunchEntry getSFLaunch() {
        return launch;
    }

    /**
     * This stub answers the same fixed text whatever build is in use, while the SDK reports the
     * version of its own build.
     */
    public String getSdkVersion() {
        return "1.0.0";
    }

    public SFAuthStatus getAuthStatus() {
        return status;
    }

    public void startPasswordAuth(String url, String username, String password) {
        String[] account = account(username);
        if (url.isEmpty() || username.isEmpty() || password.isEmpty()) {
            failAuth(1, "url, username and password are needed");
        } else if (account == null || !account[0].equals(password)) {
            failAuth(2, "wrong username or password");
        } else if (account.length > 2) {
            askSmsCode(username, url, account[1], account[2]);
        } else {
            signIn(username, url);
        }
    }

    /** Signs in by a code sent to the phone of the account that has it. */
    public void startPrimarySmsAuth(String url, String phoneNumber) {
        for (String username : accounts.stringPropertyNames()) {
            String[] account = account(username);
            if (!url.isEmpty() && account.length > 2 && account[1].equals(phoneNumber)) {
                askSmsCode(username, url, phoneNumber, account[2]);
                return;
            }
        }
        failAuth(2, "no account for this phone");
    }

    public void cancelAuth() {
        if (status == SFAuthStatus.AUTH_STATUS_AUTHING) {
            status = SFAuthStatus.AUTH_STATUS_NONE;
            smsStep = null;
        }
    }

    /** Forgets what it keeps for this app: sign-in state and ticket, options and SPA configs. */
    public void clearApplicationData() {
        status = SFAuthStatus.AUTH_STATUS_NONE;
        ticket = null;
        smsStep = null;
        config.options.clear();
        spaSeeds.clear();
    }

    /** Sends the next step's SMS code to the phone, and asks the app for it. */
    private void askSmsCode(String username, String url, String phone, String code) {
        status = SFAuthStatus.AUTH_STATUS_AUTHING;
        smsStep = new String[]{username, url, phone, code};
        sendSms(phone, code);
        SFBaseMessage message = message(0, "SMS code sent to " + phone);
        SFBaseMessage.ServiceInfo sms = new SFBaseMessage.ServiceInfo();
        sms.authType = SFAuthType.AUTH_TYPE_SMS.intValue();
        sms.authName = "SMS";
        sms.description = "the code sent to " + phone;
        message.mNextServiceList = Collections.singletonList(sms);
        SFAuthResultListener listener = authListener;
        post(() -> {
            if (listener != null) {
                listener.onAuthProgress(SFAuthType.AUTH_TYPE_SMS, message);
            }
        });
    }

    public void doSecondaryAuth(SFAuthType type, Map<String, String> authInfo) {
        String[] step = smsStep;
        if (step == null) {
            failAuth(4, "no sign-in is waiting for a second step");
        } else if (type != SFAuthType.AUTH_TYPE_SMS || !step[3].equals(authInfo.get("svpn_inputsms"))) {
            failAuth(3, "wrong SMS code");
        } else {
            signIn(step[0], step[1]);
        }
    }

    private void signIn(String username, String url) {
        status = SFAuthStatus.AUTH_STATUS_AUTH_OK;
        smsStep = null;
        ticket = UUID.nameUUIDFromBytes((username + "@" + url).getBytes()).toString();
        SFBaseMessage message = message(0, "signed in");
        message.mServerInfo = url;
        message.mDisplayName = username;
        SFAuthResultListener listener = authListener;
        post(() -> {
            if (listener != null) {
                listener.onAuthSuccess(message);
            }
        });
    }

    private void failAuth(int code, String text) {
        status = SFAuthStatus.AUTH_STATUS_NONE;
        smsStep = null;
        SFBaseMessage message = message(code, text);
        SFAuthResultListener listener = authListener;
        post(() -> {
            if (listener != null) {
                listener.onAuthFailed(message);
            }
        });
    }

    /** Signs in again with the ticket a sign-in left; false when there is none. */
    public boolean startAutoTicket() {
        if (ticket == null) {
            return false;
        }
        status = SFAuthStatus.AUTH_STATUS_AUTH_OK;
        return true;
    }

    public void logout() {
        status = SFAuthStatus.AUTH_STATUS_NONE;
        ticket = null;
        smsStep = null;
        SFBaseMessage message = message(0, "logged out");
        for (SFLogoutListener listener : logoutListeners) {
            post(() -> listener.onLogout(SFLogoutType.LOGOUT_TYPE_USER, message));
        }
    }

    public static void setSpaConfig(String spaConfig, SFSetSpaConfigListener listener) {
        SFUemSDK sdk = getInstance();
        SFBaseMessage message;
        if (spaConfig == null || spaConfig.isEmpty()) {
            message = message(5, "SPA config is empty");
        } else {
            Matcher url = URL.matcher(spaConfig);
            while (url.find()) {
                sdk.spaSeeds.put(url.group(), Integer.toHexString((spaConfig + url.group()).hashCode()));
            }
            message = message(0, "SPA config set");
        }
        post(() -> listener.onSetSpaConfig(spaConfig, message));
    }

    public static boolean isSpaSeedExist(String url) {
        return getInstance().spaSeeds.containsKey(url);
    }

    /** The account's fields: password, then phone and SMS code where it has them; null for no account. */
    String[] account(String username) {
        String value = accounts.getProperty(username);
        return value == null ? null : value.split(",");
    }

    /** "Sends" the SMS code to the phone: the gateway's text goes to the log. */
    static void sendSms(String phone, String code) {
        Log.i(TAG, "SMS to " + phone + ": your code is " + code);
    }

    static SFBaseMessage message(long code, String text) {
        SFBaseMessage message = new SFBaseMessage();
        message.mErrCode = code;
        message.mErrStr = text;
        return message;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
