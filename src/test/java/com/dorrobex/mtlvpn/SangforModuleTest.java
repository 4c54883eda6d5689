/*
 * Exercises SangforModule through the Js test host. setUp clears static state in SFUemSDK and
 * ListenerModule, builds a fresh host, and lets VPNDelegate.onActivityCreate keep the app context.
 * It then initialises the SDK, so every test starts signed out. signIn posts a password sign-in
 * and returns the latest reply once the main looper runs. The tests cover a wrong then right
 * password, an account that needs an SMS code, auto ticket before and after sign-in, logout
 * reaching its listener, and SPA seeds per URL.
 */
package com.dorrobex.mtlvpn;

import com.sangfor.sdk.SFUemSDK;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import host.Js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SangforModuleTest {

    private Js js;
    private SangforModule module;

    @Before
    public void setUp() throws Exception {
        // Without this reset, one test's sign-in or listener would carry into the next through
        // statics.
        Js.resetStatics(SFUemSDK.class, ListenerModule.class);
        js = new Js();
        new VPNDelegate().onActivityCreate(js.activity, new AppInfo());
        module = new SangforModule(js.webView);
        // Every test method calls the module only after this init.
        module.jsmethod_initSDK(js.call("{}"));
    }

    private JSONObject signIn(String username, String password) {
        module.jsmethod_startPasswordAuth(js.call("{\"vpnUrl\":\"https://vpn.example.com\",\"username\":\"" + username
                + "\",\"password\":\"" + password + "\"}"));
        // The sign-in result is delivered through the main looper, so js.last() only holds it
        // after idling.
        ShadowLooper.idleMainLooper();
        return js.last();
    }

    @Test
    public void delegateKeepsTheAppContextForInitSdk() {
        assertSame(js.activity.getApplicationContext(), VPNDelegate.mContext);
    }

    @Test
    public void wrongPasswordFailsAndRightOneSignsIn() throws Exception {
        JSONObject failed = signIn("alice", "wrong");
        assertEquals("onAuthFailed", failed.getString("eventType"));
        // The failure carries error code 2 in msg; a success carries 0.
        assertEquals(2, failed.getJSONObject("msg").getInt("mErrCode"));

        JSONObject signedIn = signIn("alice", "alice-pass");
        assertEquals("onAuthSuccess", signedIn.getString("eventType"));
        assertEquals(0, signedIn.getJSONObject("msg").getInt("mErrCode"));
        // Index 1 is the second sign-in's reply; keep is true because the same callback stays open
        // for progress and result.
        assertTrue(js.replies.get(1).keep);
    }

    @Test
    public void smsAccountAsksForTheCodeThenSignsIn() throws Exception {
        JSONObject progress = signIn("carol", "carol-pass");
        assertEquals("onAuthProcess", progress.getString("eventType"));
        // The progress reply names the next step as auth type 2, the SMS code, instead of
        // succeeding.
        assertEquals(2, progress.getInt("nextAuthType"));

        module.jsmethod_regetSmsCode(js.call("{}"));
        ShadowLooper.idleMainLooper();
        assertTrue(js.last().getBoolean("status"));
        assertEquals("13800138000", js.last().getJSONObject("msg").getString("mPhoneNum"));

        module.jsmethod_doSecondaryAuth(js.call("{\"smsCode\":\"246810\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals("onAuthSuccess", js.last().getString("eventType"));
    }

    @Test
    public void autoTicketNeedsASignIn() throws Exception {
        // Without a signed-in session, auto ticket answers status false at once, with no looper
        // run needed.
        module.jsmethod_startAutoTicket(js.call("{}"));
        assertFalse(js.last().getBoolean("status"));

        signIn("bob", "bob-pass");
        module.jsmethod_startAutoTicket(js.call("{}"));
        assertTrue(js.last().getBoolean("status"));
    }

    @Test
    public void logoutReachesTheListeningContext() throws Exception {
        signIn("bob", "bob-pass");
        module.jsmethod_addLogoutListener(js.call("{}"));

        module.jsmethod_logout(js.call("{}"));
        ShadowLooper.idleMainLooper();

        assertEquals("onLogout", js.last().getString("type"));
        // Exactly two replies, the sign-in's and the onLogout event, so neither adding the
        // listener nor calling logout answers on its own context.
        assertEquals(2, js.replies.size());
    }

    @Test
    public void spaConfigSetsSeedsForItsUrlsAndAnEmptyOneFails() throws Exception {
        // An empty config answers status false; a URL config sets a seed only for that URL, so
        // another host reports none.
        module.jsmethod_setSPAConfig(js.call("{\"spaConfig\":\"\"}"));
        ShadowLooper.idleMainLooper();
        assertFalse(js.last().getBoolean("status"));

        module.jsmethod_setSPAConfig(js.call("{\"spaConfig\":\"https://vpn.example.com\"}"));
        ShadowLooper.idleMainLooper();
        assertTrue(js.last().getBoolean("status"));

        module.jsmethod_isSpaSeedExist(js.call("{\"url\":\"https://vpn.example.com\"}"));
        assertTrue(js.last().getBoolean("status"));
        module.jsmethod_isSpaSeedExist(js.call("{\"url\":\"https://other.example.com\"}"));
        assertFalse(js.last().getBoolean("status"));
    }
}
