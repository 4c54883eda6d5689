/*
 * Tests PushPlugin's rules without timing: vendor detection from brand and manufacturer, init
 * running only once, tryInit recording a missing provider class, JSON building, and click
 * handling. setUp clears the plugin's statics, builds a Js host and installs a JS callback that
 * collects each "event data" string into events, which the assertions read in order.
 */
package com.garvitia.push.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.push.PushClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import host.Js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    private Js js;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Js.resetStatics(PushPlugin.class, CrashLog.class, PushClient.class);
        js = new Js();
        PushPlugin.setJsCallback((event, data) -> events.add(event + " " + data));
    }

    /**
     * Both fields are set before detection, so each case decides the vendor from exactly these two
     * strings.
     */
    private static String vendor(String brand, String manufacturer) {
        ShadowBuild.setBrand(brand);
        ShadowBuild.setManufacturer(manufacturer);
        return PushPlugin.detectVendor();
    }

    @Test
    public void detectVendorChecksHonorBeforeHuaweiOnBrandOrManufacturer() {
        // Honor is detected before Huawei whichever field names it; the other vendors match on
        // either field, and a brand matching none gives "unknown".
        assertEquals("honor", vendor("HONOR", "HUAWEI"));
        assertEquals("honor", vendor("HUAWEI", "Honor"));
        assertEquals("huawei", vendor("Huawei", "HUAWEI"));
        assertEquals("xiaomi", vendor("Redmi", "Xiaomi"));
        assertEquals("oppo", vendor("OPPO", "x"));
        assertEquals("vivo", vendor("x", "vivo"));
        assertEquals("samsung", vendor("samsung", "x"));
        assertEquals("unknown", vendor("Nokia", "HMD"));
    }

    @Test
    public void initRunsOnce() {
        vendor("OPPO", "OPPO");
        PushPlugin.init(js.activity);
        vendor("vivo", "vivo");

        // The second init after the brand change is ignored, so the vendor stays the one the first
        // init detected.
        PushPlugin.init(js.activity);

        assertEquals("oppo", PushPlugin.getActiveVendor());
    }

    @Test
    public void tryInitRecordsAMissingProviderClass() throws Exception {
        Method tryInit = PushPlugin.class.getDeclaredMethod("tryInit", String.class, String.class, Context.class);
        tryInit.setAccessible(true);

        // Static method, so the target is null; the missing class is recorded in lastError with
        // its full name.
        tryInit.invoke(null, "com.garvitia.push.plugin.NoSuchProvider", "init", js.activity);

        assertEquals("Provider class not found: com.garvitia.push.plugin.NoSuchProvider", PushPlugin.getLastError());
    }

    @Test
    public void buildJsonLeavesOutNullsAndOddKeysAndGivesAnEmptyObjectForNoMap() throws Exception {
        PushPlugin.init(js.activity);
        // A null token is left out of the event JSON, leaving only the vendor.
        PushPlugin.onTokenReceived("oppo", null);
        // Null title and extra are left out of the message, except that extra becomes the string
        // "{}".
        PushPlugin.onMessageReceived("m1", null, "body", null);
        Method buildJson = PushPlugin.class.getDeclaredMethod("buildJson", String[].class);
        buildJson.setAccessible(true);

        assertEquals("tokenReady {\"vendor\":\"oppo\"}", events.get(0));
        assertEquals("messageReceived {\"msgId\":\"m1\",\"body\":\"body\",\"extra\":\"{}\"}", events.get(1));
        // Arguments alternate key and value; the trailing "b" without a value is dropped.
        assertEquals("{\"a\":\"1\"}", buildJson.invoke(null, (Object) new String[]{"a", "1", "b"}));
    }

    @Test
    public void clickSkipsUnderscoreKeysLetsUriParametersWinAndIgnoresAnEmptyIntent() throws Exception {
        // Keys starting with "_" are left out, and the URI's "page" parameter replaces the extra
        // of the same name.
        Intent tap = new Intent(js.activity, PushClickActivity.class).putExtra("_hidden", "x").putExtra("page", "extra")
                .putExtra("id", "7").setData(Uri.parse("app://open?page=uri"));

        Robolectric.buildActivity(PushClickActivity.class, tap).setup();

        JSONObject click = new JSONObject(events.get(0).substring("notificationClick ".length()));
        assertEquals("7", click.getString("id"));
        assertEquals("uri", click.getString("page"));
        assertFalse(click.has("_hidden"));
        PushPlugin.consumePendingNotificationClick();

        // An intent with no extras or data adds no event, and no click is left pending.
        Robolectric.buildActivity(PushClickActivity.class, new Intent(js.activity, PushClickActivity.class)).setup();

        assertEquals(1, events.size());
        assertNull(PushPlugin.consumePendingNotificationClick());
    }
}
