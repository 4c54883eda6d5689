/*
 * Robolectric tests for CallRecord's jsmethod_openCallRecord, which reads the call log and answers
 * with a CallRecord array. setUp registers the call log provider through Phone.serveCallLog before
 * the module is built, and each test adds rows with Phone.addCall. One test removes every provider
 * to check the error reply.
 */
package com.velnelia.callRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import host.Js;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CallRecordTest {

    private Js js;
    private CallRecord module;

    @Before
    public void setUp() {
        js = new Js();
        // Registers the call log content provider that addCall writes to and that the module
        // queries. Without it, the query fails, as the unserved test shows.
        Phone.serveCallLog();
        module = new CallRecord(js.webView);
    }

    @Test
    public void openCallRecordSendsEachCall() throws Exception {
        // The arguments are number, CallLog type (1 is incoming), date in epoch milliseconds,
        // duration in seconds, and cached name.
        Phone.addCall("13800138000", 1, 1700000000000L, 65, "Alice");

        module.jsmethod_openCallRecord(js.call("{}"));

        JSONObject ret = js.last();
        assertTrue(ret.getBoolean("status"));
        JSONObject call = ret.getJSONArray("CallRecord").getJSONObject(0);
        assertEquals("13800138000", call.getString("number"));
        assertEquals("呼入", call.getString("type"));
        // The expected time is formatted here with the same pattern and the default zone, not
        // hard-coded, so the test does not depend on the machine's time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L)),
                call.getString("time"));
        assertEquals("Alice", call.getString("name"));
        assertEquals("65", call.getString("duration"));
    }

    @Test
    public void anEmptyCallLogSendsAnEmptyList() throws Exception {
        module.jsmethod_openCallRecord(js.call("{}"));

        assertTrue(js.last().getBoolean("status"));
        assertEquals(0, js.last().getJSONArray("CallRecord").length());
    }

    @Test
    public void anUnservedCallLogSendsAnError() throws Exception {
        // Removes the provider that setUp registered, so the module's query has nothing to answer
        // it.
        ShadowContentResolver.reset();

        module.jsmethod_openCallRecord(js.call("{}"));

        // The failure shows both in the callback's success flag and in status false.
        assertFalse(js.replies.get(0).success);
        assertFalse(js.last().getBoolean("status"));
    }

    @Test
    public void typesGetTheirLabelsAndAnUnknownNameIsEmpty() throws Exception {
        // Rows come back in the order they were added. Types 2 and 3 get the outgoing and missed
        // labels, while both 5 (rejected) and 4 (voicemail) are expected to get the hung-up label.
        Phone.addCall("1", 2, 0, 0, "Bob");
        Phone.addCall("2", 3, 0, 0, "Carol");
        Phone.addCall("3", 5, 0, 0, null);
        Phone.addCall("4", 4, 0, 0, null);

        module.jsmethod_openCallRecord(js.call("{}"));

        JSONArray calls = js.last().getJSONArray("CallRecord");
        assertEquals("呼出", calls.getJSONObject(0).getString("type"));
        assertEquals("未接", calls.getJSONObject(1).getString("type"));
        assertEquals("挂断", calls.getJSONObject(2).getString("type"));
        assertEquals("挂断", calls.getJSONObject(3).getString("type"));
        // A null cached name is sent as an empty string rather than omitted.
        assertEquals("", calls.getJSONObject(2).getString("name"));
    }
}
