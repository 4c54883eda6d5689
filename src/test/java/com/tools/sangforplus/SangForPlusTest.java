/*
 * Robolectric tests for the SangForPlus module, calling its jsmethod_ entry points by reflection
 * and reading the last reply or the _sync return value. setUp clears SFUemSDK's static state and
 * then initialises the SDK, so every test starts signed out with no options and that init reply
 * first in Js.replies. The tests cover password sign-in followed by a second SMS step, primary SMS
 * sign-in, cancel and logout, the auto ticket, launching host and sub apps as Intents recorded by
 * ShadowApplication, option storage, device checks, SPA configuration and clearing all of it.
 */
package com.tools.sangforplus;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.sangfor.sdk.SFUemSDK;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import host.Js;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SangForPlusTest {

    /**
     * A JSON object that is left open after the url member and its comma, so callers append the
     * remaining members and the closing brace.
     */
    private static final String URL = "{\"url\":\"https://vpn.example.com\",";

    private Js js;
    private SangForPlus module;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        // Resets every non-final static field of SFUemSDK to null, false or 0. Sign-in state,
        // options and SPA seeds therefore start empty in each test, as they would in a new
        // process.
        Js.resetStatics(SFUemSDK.class);
        js = new Js();
        app = shadowOf((Application) RuntimeEnvironment.getApplication());
        module = new SangForPlus(js.webView);
        // This reply stays first in js.replies. The version check reads it, and the sub-app test
        // discounts it.
        module.jsmethod_initSDK(js.call("{\"mode\":7,\"extraData\":{\"EXTRA_KEY_DEVICE_ID\":\"d1\"}}"));
    }

    private JSONObject run(String method, String params) throws Exception {
        // Resolves the async entry point by name at run time, so a misspelt method fails with
        // NoSuchMethodException instead of a compile error.
        SangForPlus.class.getMethod("jsmethod_" + method, UZModuleContext.class)
                .invoke(module, js.call(params));
        // One idle of the main looper delivers callbacks that the module posted. If the method
        // never replies, last() returns whatever reply came before it.
        ShadowLooper.idleMainLooper();
        return js.last();
    }

    private String sync(String method, String params) throws Exception {
        // The _sync variants return their value directly, and it is compared as text, so "true",
        // "0" and "30" stand for the returned value.
        return SangForPlus.class.getMethod("jsmethod_" + method + "_sync",
                UZModuleContext.class).invoke(module, js.call(params)).toString();
    }

    private JSONObject signIn(String username, String password) throws Exception {
        // Values are pasted into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        return run("startPasswordAuth", URL + "\"username\":\"" + username + "\",\"password\":\"" + password + "\"}");
    }

    @Test
    public void initSdkAnswersTheVersion() throws Exception {
        assertEquals("1.0.0", js.last().getJSONObject("result").getString("version"));
    }

    @Test
    public void authResultsFailProgressAndSucceedWithTheStatus() throws Exception {
        // A wrong password must fail at once with code 2 and status false.
        JSONObject failed = signIn("alice", "wrong");
        assertFalse(failed.getBoolean("status"));
        assertEquals("onFailed", failed.getString("eventType"));
        assertEquals(2, failed.getLong("code"));

        // This account does not finish signing in. It asks for a second SMS step, and the auth
        // status becomes 1 until doSecondaryAuth succeeds, after which it reads 2.
        JSONObject progress = signIn("dave", "dave-pass");
        assertEquals("onProgress", progress.getString("eventType"));
        assertEquals("AUTH_TYPE_SMS", progress.getJSONObject("result").getString("authTypeName"));
        assertEquals("1", sync("getAuthStatus", "{}"));

        JSONObject done = run("doSecondaryAuth", "{\"type\":2,\"authInfo\":{\"svpn_inputsms\":\"135791\"}}");
        assertEquals("onSuccess", done.getString("eventType"));
        assertEquals("2", sync("getAuthStatus", "{}"));
    }

    @Test
    public void secondaryAuthWithoutAuthInfoFailsAsAWrongCode() throws Exception {
        signIn("dave", "dave-pass");

        // The same second step without authInfo must fail with code 3 rather than throw.
        JSONObject failed = run("doSecondaryAuth", "{\"type\":2}");

        assertEquals("onFailed", failed.getString("eventType"));
        assertEquals(3, failed.getLong("code"));
    }

    @Test
    public void primarySmsAuthGivesCodesWhileUnderWayUntilCancelled() throws Exception {
        run("startPrimarySmsAuth", URL + "\"phoneNumber\":\"13800138000\"}");
        assertEquals("onProgress", js.last().getString("eventType"));
        assertTrue(run("regetSmsCode", "{}").getBoolean("status"));
        // A fresh random code is expected as a byte array of length 4.
        assertEquals(4, run("regetRandCode", "{}").getJSONObject("result").getJSONArray("bytes").length());

        // Cancelling must bring the status back to 0 and make both reget calls fail, because no
        // sign-in is in progress any more.
        module.jsmethod_cancelAuth(js.call("{}"));

        assertEquals("0", sync("getAuthStatus", "{}"));
        assertFalse(run("regetRandCode", "{}").getBoolean("status"));
        assertFalse(run("regetSmsCode", "{}").getBoolean("status"));
    }

    @Test
    public void autoTicketNeedsASignInAndLogoutEndsIt() throws Exception {
        // The auto ticket is refused before any sign-in and accepted once one has succeeded.
        assertEquals("false", sync("startAutoTicket", "{}"));
        signIn("bob", "bob-pass");
        assertEquals("true", sync("startAutoTicket", "{}"));

        JSONObject result = run("logout", "{}").getJSONObject("result");

        // Logout type 1 must be reported by the name LOGOUT_TYPE_USER, and it resets the auth
        // status to 0.
        assertEquals(1, result.getInt("logoutType"));
        assertEquals("LOGOUT_TYPE_USER", result.getString("logoutTypeName"));
        assertEquals("0", sync("getAuthStatus", "{}"));
    }

    @Test
    public void launchHostAppStartsItAndAnswers() throws Exception {
        JSONObject ret = run("launchHostApp",
                "{\"packageName\":\"com.example.host\",\"launchReasonType\":1,\"extraData\":{\"from\":\"sub\"}}");

        // The launch is checked on the recorded Intent: extraData becomes its extras, and
        // launchReasonType 1 arrives as the LAUNCH_REASON_AUTH name.
        Intent started = app.getNextStartedActivity();
        assertEquals("com.example.host", started.getPackage());
        assertEquals("sub", started.getStringExtra("from"));
        assertEquals("LAUNCH_REASON_AUTH", started.getStringExtra("launchReason"));
        assertEquals("onSuccess", ret.getString("eventType"));
    }

    @Test
    public void eachLaunchSubAppFormReachesTheSdkWithItsFields() throws Exception {
        // Form type 1 carries extraData and no reason, and the test expects the NORMAL reason for
        // it.
        run("launchSubApp", "{\"type\":1,\"params\":{\"packageName\":\"com.example.sub\",\"extraData\":{\"page\":\"home\"}}}");
        Intent first = app.getNextStartedActivity();
        assertEquals("com.example.sub", first.getPackage());
        assertEquals("home", first.getStringExtra("page"));
        assertEquals("LAUNCH_REASON_NORMAL", first.getStringExtra("launchReason"));

        // Form type 2 puts its extras in intentParams and carries an explicit launch reason.
        run("launchSubApp", "{\"type\":2,\"params\":{\"packageName\":\"com.example.sub\",\"launchReasonType\":1,"
                + "\"intentParams\":{\"page\":\"mail\"}}}");
        Intent second = app.getNextStartedActivity();
        assertEquals("mail", second.getStringExtra("page"));
        assertEquals("LAUNCH_REASON_AUTH", second.getStringExtra("launchReason"));

        // The third form has no type but an onlineType. It names the activity class, so the Intent
        // gets an explicit component, and both bundleData and intentParams end up in its extras.
        run("launchSubApp", "{\"onlineType\":1,\"packageName\":\"com.example.host\",\"bundleData\":{\"user\":\"bob\"},"
                + "\"subAppInfoData\":{\"packageName\":\"com.example.sub\",\"appLaunchActivityName\":\"com.example.sub.Main\","
                + "\"intentParams\":{\"page\":\"news\"}}}");
        Intent third = app.getNextStartedActivity();
        assertEquals("com.example.sub.Main", third.getComponent().getClassName());
        assertEquals("news", third.getStringExtra("page"));
        assertEquals("bob", third.getStringExtra("user"));
        // Subtracting the init reply leaves exactly one reply for each of the three launches.
        assertEquals(3, js.replies.size() - 1);
    }

    @Test
    public void checkAppAuthorizedSaysWhetherTheAppIsInstalled() throws Exception {
        // Installs the package into the shadow package manager. Authorisation is then judged by
        // whether the package is installed.
        Phone.installApp(js.activity, "com.example.sub", "1.0", 1, false);

        assertEquals("true", sync("checkAppAuthorized", "{\"packageName\":\"com.example.sub\"}"));
        assertEquals("false", sync("checkAppAuthorized", "{\"packageName\":\"com.example.missing\"}"));
    }

    @Test
    public void optionsAreKeptByKeyAndAnUnknownKeyIsTheTimeout() throws Exception {
        module.jsmethod_setOptions(js.call("{\"key\":\"OPTIONS_KEY_AUTH_LANGUAGE\",\"value\":\"zh_CN\"}"));
        // An unknown key is not rejected. Its value is kept under OPTIONS_KEY_AUTH_TIMEOUT, and
        // getOptions without a key also reads that timeout.
        module.jsmethod_setOptions(js.call("{\"key\":\"NO_SUCH_KEY\",\"value\":\"30\"}"));

        assertEquals("zh_CN", sync("getOptions", "{\"key\":\"OPTIONS_KEY_AUTH_LANGUAGE\"}"));
        assertEquals("30", sync("getOptions", "{\"key\":\"OPTIONS_KEY_AUTH_TIMEOUT\"}"));
        assertEquals("30", sync("getOptions", "{}"));
    }

    @Test
    public void rootAndKeyguardComeFromThePhone() throws Exception {
        // Robolectric's device reports not rooted by default. The keyguard answer follows what the
        // KeyguardManager shadow is set to.
        assertEquals("false", sync("isDeviceRooted", "{}"));
        shadowOf((KeyguardManager) js.activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        assertEquals("true", sync("isKeyguardSecure", "{}"));
    }

    @Test
    public void spaConfigAnswersItsUrlOrFails() throws Exception {
        // An empty spaConfig must fail, while a URL is echoed back in result.url.
        assertEquals("onFailed", run("setSpaConfig", "{\"spaConfig\":\"\"}").getString("eventType"));

        JSONObject ret = run("setSpaConfig", "{\"spaConfig\":\"https://vpn.example.com\"}");

        assertTrue(ret.getBoolean("status"));
        assertEquals("https://vpn.example.com", ret.getJSONObject("result").getString("url"));
    }

    @Test
    public void clearApplicationDataForgetsSignInOptionsAndSpa() throws Exception {
        signIn("bob", "bob-pass");
        module.jsmethod_setOptions(js.call("{\"key\":\"OPTIONS_KEY_LOG_REPORT\",\"value\":\"1\"}"));
        run("setSpaConfig", "{\"spaConfig\":\"https://vpn.example.com\"}");

        // This one call must undo all three setups above: sign-in, the stored option and the SPA
        // seed.
        module.jsmethod_clearApplicationData(js.call("{}"));

        assertEquals("0", sync("getAuthStatus", "{}"));
        assertEquals("false", sync("startAutoTicket", "{}"));
        assertEquals("null", sync("getOptions", "{\"key\":\"OPTIONS_KEY_LOG_REPORT\"}"));
        assertFalse(SFUemSDK.isSpaSeedExist("https://vpn.example.com"));
    }
}
