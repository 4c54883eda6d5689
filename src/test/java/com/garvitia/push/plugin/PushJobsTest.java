/*
 * Tests PushPlugin's timed and message paths with Robolectric's main looper clock. setUp clears
 * static state in PushPlugin, CrashLog and PushClient and builds a Js host whose events and
 * replies the tests read. Helpers set the device brand, advance the looper clock, start
 * PushInitProvider as the system would at app start, and clear the private static token. The tests
 * check auto init with its CrashLog steps and the final 25 s check, JS init, token info, an
 * unknown brand, one message per vendor component, taps and tap pending, and token recovery.
 */
package com.garvitia.push.plugin;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.heytap.msp.push.mode.DataMessage;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.huawei.hms.push.RemoteMessage;
import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import host.Js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private Js js;

    @Before
    public void setUp() throws Exception {
        Js.resetStatics(PushPlugin.class, CrashLog.class, PushClient.class);
        js = new Js();
    }

    /**
     * Sets brand and manufacturer alike, so detection sees the same vendor whichever field it
     * reads.
     */
    static void brand(String name) {
        ShadowBuild.setBrand(name);
        ShadowBuild.setManufacturer(name);
    }

    static void run(long ms) {
        // Runs only tasks due within ms of the looper clock; no real time passes.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The phone's system creating the app's providers at start, then ms passing. */
    static void appStart(long ms) {
        // Registering the provider runs its onCreate, which starts the automatic init as at a real
        // app start.
        Robolectric.setupContentProvider(PushInitProvider.class, "com.ixtarex.lantorfid.pushinit");
        run(ms);
    }

    static void loseToken() throws ReflectiveOperationException {
        Field token = PushPlugin.class.getDeclaredField("pushToken");
        token.setAccessible(true);
        // The field is static, so the target object is null; this leaves the plugin initialised
        // but without a token.
        token.set(null, null);
    }

    @Test
    public void autoInitAtAppStartGetsTheTokenAndLogsEachStep() throws Exception {
        brand("HUAWEI");

        // 26000 ms moves the clock past the final check the log stamps at 25 s.
        appStart(26000);

        assertEquals("huawei", PushPlugin.getActiveVendor());
        assertTrue(PushPlugin.getToken() != null);
        String log = new String(Files.readAllBytes(Paths.get(CrashLog.getLogPath())));
        for (String step : new String[]{"STEP-0", "STEP-1", "STEP-2", "STEP-3", "STEP-4", "STEP-6"}) {
            assertTrue(step, log.contains(step));
        }
        assertTrue(log.contains("@25s final: pushPlugin @25s: vendor=huawei token=YES"));
    }

    @Test
    public void jsInitAnswersThenTheTokenReachesJsAndASecondInitIsAlreadyDone() throws Exception {
        brand("OPPO");
        PushPluginModule module = new PushPluginModule(js.webView);

        module.jsmethod_init(js.call("{}"));
        // Running due tasks lets the token arrive and the tokenReady event reach JS before the
        // second init.
        run(0);
        module.jsmethod_init(js.call("{}"));

        assertEquals("initializing", js.replies.get(0).ret.getString("message"));
        assertEquals("already initialized", js.last().getString("message"));
        assertTrue(js.events.get(0).startsWith("tokenReady "));
        assertTrue(js.events.get(0).contains(PushPlugin.getToken()));
    }

    @Test
    public void getInfoAndGetTokenShowVendorTokenAndErrors() throws Exception {
        brand("Xiaomi");
        PushPluginModule module = new PushPluginModule(js.webView);
        // 2500 ms lets the token arrive; the error is then set directly so both getToken and
        // getInfo must report it.
        run(2500);
        PushPlugin.setLastTokenError("xiaomi: test error");

        module.jsmethod_getToken(js.call("{}"));
        JSONObject token = js.last();
        module.jsmethod_getInfo(js.call("{}"));
        JSONObject info = js.last();

        assertEquals("xiaomi", token.getString("vendor"));
        assertEquals(PushPlugin.getToken(), token.getString("token"));
        assertEquals("xiaomi: test error", token.getString("lastTokenError"));
        assertEquals("xiaomi", info.getString("push_vendor"));
        assertTrue(info.getBoolean("hasToken"));
        assertEquals("xiaomi: test error", info.getString("lastTokenError"));
    }

    @Test
    public void noKnownVendorGivesNoTokenAndTheFinalCheckSaysSo() throws Exception {
        // This brand matches no known vendor, so no token is requested and the final check logs
        // "vendor=unknown".
        brand("Nokia");

        appStart(26000);

        assertNull(PushPlugin.getToken());
        String log = new String(Files.readAllBytes(Paths.get(CrashLog.getLogPath())));
        assertTrue(log.contains("vendor=unknown token=NO | no errors reported"));
    }

    @Test
    public void eachVendorsMessagePostsANotificationAndReachesJs() throws Exception {
        PushPluginModule module = new PushPluginModule(js.webView);
        PushPlugin.init(js.activity);
        Context context = js.activity;

        // Services are built through Robolectric so their onCreate runs first; receivers are just
        // constructed, and each message is handed to its component directly.
        Robolectric.buildService(HonorPushMsgService.class).create().get()
                .onMessageReceived(new HonorPushDataMsg("{\"k\":\"1\"}"));
        Robolectric.buildService(HuaweiPushService.class).create().get()
                .onMessageReceived(new RemoteMessage("h1", "Huawei title", "hb", Collections.singletonMap("k", "2")));
        Robolectric.buildService(OppoPushService.class).create().get()
                .processMessage(context, new DataMessage("o1", "Oppo title", "ob", "{\"k\":\"3\"}"));
        new XiaomiPushReceiver().onNotificationMessageArrived(context,
                new MiPushMessage("x1", "Xiaomi title", "xb", Collections.singletonMap("k", "4")));
        new XiaomiPushReceiver().onReceivePassThroughMessage(context,
                new MiPushMessage("x2", "Pass title", "pb", Collections.singletonMap("k", "5")));

        // One event per message, in the order sent: the first vendor's data text becomes body, and
        // the second vendor's map is serialised into the extra string.
        assertEquals(5, js.events.size());
        JSONObject honor = new JSONObject(js.events.get(0).substring("messageReceived ".length()));
        assertEquals("{\"k\":\"1\"}", honor.getString("body"));
        JSONObject huawei = new JSONObject(js.events.get(1).substring("messageReceived ".length()));
        assertEquals("h1", huawei.getString("msgId"));
        assertEquals("Huawei title", huawei.getString("title"));
        assertEquals("{\"k\":\"2\"}", huawei.getString("extra"));
        assertTrue(js.events.get(2).contains("\"body\":\"ob\""));
        assertTrue(js.events.get(4).contains("\"title\":\"Pass title\""));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void tapsReachJsAndArePendingOnce() throws Exception {
        PushPluginModule module = new PushPluginModule(js.webView);
        Intent tap = new Intent(js.activity, PushClickActivity.class).putExtra("orderId", "1")
                .setData(Uri.parse("app://open?page=order"));

        // The extra and the URI's query parameter both land in the click data.
        Robolectric.buildActivity(PushClickActivity.class, tap).setup();

        assertTrue(js.events.get(0).startsWith("notificationClick "));
        module.jsmethod_getPendingNotificationClick(js.call("{}"));
        JSONObject data = js.last().getJSONObject("data");
        assertEquals("1", data.getString("orderId"));
        assertEquals("order", data.getString("page"));
        // The first call consumed the pending click, so a second call reports hasClick false.
        module.jsmethod_getPendingNotificationClick(js.call("{}"));
        assertFalse(js.last().getBoolean("hasClick"));

        new VivoPushReceiver().onNotificationMessageClicked(js.activity,
                new UPSNotificationMessage("t", Collections.singletonMap("v", "2")));
        new XiaomiPushReceiver().onNotificationMessageClicked(js.activity,
                new MiPushMessage("m", "t", "d", Collections.singletonMap("x", "3")));
        // Clicks through the vendor receivers also reach JS, as the second and third events.
        assertTrue(js.events.get(1).contains("\"v\":\"2\""));
        assertTrue(js.events.get(2).contains("\"x\":\"3\""));
    }

    @Test
    public void moduleBuiltAfterAnInitWithoutTokenRefreshesIt() throws Exception {
        brand("vivo");
        PushPlugin.init(js.activity);
        // 1000 ms is enough for the token to arrive before it is cleared.
        run(1000);
        loseToken();

        // Building a module after an init without a token requests it again; within 3000 ms a new
        // token and tokenReady event arrive.
        new PushPluginModule(js.webView);
        run(3000);

        assertTrue(PushPlugin.getToken() != null);
        assertTrue(js.events.get(js.events.size() - 1).startsWith("tokenReady "));
    }

    @Test
    public void huaweiWithNoTokenAt18sFallsBackToGetToken() throws Exception {
        brand("HUAWEI");
        appStart(4000);
        loseToken();

        // 4000 + 14500 puts the looper clock at 18500 ms, past the 18 s mark. The fallback
        // finishes off the main thread, so the loop polls in real time for up to 200 × 10 ms.
        run(14500);
        for (int i = 0; i < 200 && PushPlugin.getToken() == null; i++) {
            Thread.sleep(10);
        }

        assertTrue(PushPlugin.getToken() != null);
    }
}
