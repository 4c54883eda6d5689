/*
 * Robolectric tests for MyAppInfo's app listing and its helper conversions. setUp installs one
 * user app and one system app into the shadow package manager, with the last argument of
 * installApp choosing system. getAppInfo is then called with isSys 0, 1, 2 or another value, and
 * the helper app() finds an entry by package name in the returned result array. Two further tests
 * check that drawableToByte and byteToDrawable round-trip a bitmap, and that DateUtils converts a
 * minute-precision date to seconds and back.
 */
package com.valnotix.module;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Js;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyAppInfoTest {

    private Js js;
    private MyAppInfo module;

    @Before
    public void setUp() throws Exception {
        js = new Js();
        module = new MyAppInfo(js.webView);
        Phone.installApp(js.activity, "com.example.notes", "2.1.0", 21, false);
        // Marked as a system app, so it is listed with appType 1 and is the only entry for isSys
        // 1.
        Phone.installApp(js.activity, "com.android.settings", "15", 35, true);
    }

    /**
     * A linear scan of the array. It returns null when the package is absent, which the filter
     * tests rely on.
     */
    private JSONObject app(JSONArray apps, String packageName) throws Exception {
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("packageName").equals(packageName)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void getAppInfoListsEveryAppWithItsPackageFile() throws Exception {
        module.jsmethod_getAppInfo(js.call("{\"isSys\":2}"));

        JSONObject ret = js.last();
        assertEquals(1, ret.getInt("status"));
        JSONObject notes = app(ret.getJSONArray("result"), "com.example.notes");
        // versionCode holds the version name string, while versionNum holds the integer version
        // code.
        assertEquals("2.1.0", notes.getString("versionCode"));
        assertEquals(21, notes.getInt("versionNum"));
        assertEquals("21.50 kB", notes.getString("appSize"));
        assertTrue(notes.getString("appDir").endsWith("com.example.notes.apk"));
        // The install time is formatted to the minute as yyyy-MM-dd HH:mm, so the test checks only
        // its shape and not a time.
        assertTrue(notes.getString("appDate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(0, notes.getInt("appType"));
        assertEquals(1, app(ret.getJSONArray("result"), "com.android.settings").getInt("appType"));
    }

    @Test
    public void isSysKeepsUserOrSystemAppsAndAnyOtherValueNone() throws Exception {
        module.jsmethod_getAppInfo(js.call("{\"isSys\":0}"));
        JSONArray user = js.last().getJSONArray("result");
        assertTrue(app(user, "com.example.notes") != null);
        assertTrue(app(user, "com.android.settings") == null);

        module.jsmethod_getAppInfo(js.call("{\"isSys\":1}"));
        JSONArray system = js.last().getJSONArray("result");
        assertEquals(1, system.length());
        assertEquals("com.android.settings", system.getJSONObject(0).getString("packageName"));

        // Any isSys value other than 0, 1 or 2 must answer status 0 and no result key.
        module.jsmethod_getAppInfo(js.call("{\"isSys\":7}"));
        assertEquals(0, js.last().getInt("status"));
        assertFalse(js.last().has("result"));
    }

    @Test
    public void drawableSurvivesBase64RoundTrip() {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        Drawable drawable = new BitmapDrawable(js.activity.getResources(), bitmap);

        Drawable back = module.byteToDrawable(module.drawableToByte(drawable));

        Bitmap decoded = ((BitmapDrawable) back).getBitmap();
        // The decoded size is compared with the drawable's intrinsic size, not with 6x4, so the
        // check holds whatever density scaling BitmapDrawable applies.
        assertEquals(drawable.getIntrinsicWidth(), decoded.getWidth());
        assertEquals(drawable.getIntrinsicHeight(), decoded.getHeight());
        // An opaque colour read from an inner pixel checks that the pixel data, and not just the
        // dimensions, survives the round trip.
        assertEquals(0xff336699, decoded.getPixel(1, 1));
    }

    @Test
    public void dateUtilsTurnsAMinuteIntoSecondsAndBack() {
        MyAppInfo.DateUtils dates = module.new DateUtils();

        // dateToTimestamp yields seconds. Appending "000" turns them into the milliseconds that
        // timestampToDate takes, and the result gains ":00" seconds. Comparing a round trip
        // instead of a fixed number keeps the test independent of the time zone.
        String seconds = dates.dateToTimestamp("2024-03-05 14:30");

        assertEquals("2024-03-05 14:30:00", dates.timestampToDate(seconds + "000"));
    }
}
