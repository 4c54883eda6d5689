/*
 * Robolectric tests for the LantoRFID module, driving it through the reader singleton returned by
 * RFIDWithUHFUARTUAE.getInstance_2() and collecting its callback results in Js.replies. Each test
 * powers the reader with init() where it needs power. Some tests then put EPCs in the reader's
 * range and check what the page receives. Scan results arrive from another thread through the main
 * looper, so awaitReplies polls and idles the looper until the expected number of replies exists.
 * The reader is one static instance for the whole process, so setUp returns it to the unpowered,
 * empty state first.
 */
package com.ixtarex.lantorfid;

import android.app.Dialog;
import android.media.SoundPool;

import com.custom.RFIDWithUHFUARTUAE;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import host.Js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LantoRFIDTest {

    private Js js;
    private LantoRFID module;

    @Before
    public void setUp() {
        // free() switches off both power and inventory on the shared reader, so a scan or power-on
        // left by an earlier test cannot leak into this one.
        RFIDWithUHFUARTUAE.getInstance_2().free();
        RFIDWithUHFUARTUAE.getInstance_2().setTagsInRange(Collections.emptyList());
        js = new Js();
        module = new LantoRFID(js.webView);
    }

    /** Runs the main looper until the callbacks have had n results, for at most two seconds. */
    private void awaitReplies(int n) throws InterruptedException {
        // Up to 200 passes of 10 ms each. Idling the main looper on each pass lets callbacks that
        // were posted from the scan thread run. The final assertEquals also fails if more than n
        // replies arrived.
        for (int i = 0; i < 200 && js.replies.size() < n; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(n, js.replies.size());
    }

    private void init() throws InterruptedException {
        module.jsmethod_init(js.call("{}"));
        // Waits for one reply more than already exists, so this helper also works after other
        // calls have already replied.
        awaitReplies(js.replies.size() + 1);
    }

    @Test
    public void initShowsProgressThenAnswersOnceTheReaderIsOn() throws Exception {
        module.jsmethod_init(js.call("{}"));
        // The progress dialog must already be showing when jsmethod_init returns, before any reply
        // has arrived.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        awaitReplies(1);

        assertTrue(js.last().getBoolean("success"));
        assertFalse(dialog.isShowing());
        assertEquals("true", module.jsmethod_isPowerOn_sync(js.call("{}")).toString());
    }

    @Test
    public void initWhenPoweredAnswersAtOnce() throws Exception {
        init();
        // When the reader is already on, the second init must reply synchronously: no
        // awaitReplies, yet the count is already 2, and that reply has no msg.
        module.jsmethod_init(js.call("{}"));
        assertEquals(2, js.replies.size());
        assertFalse(js.last().has("msg"));
    }

    @Test
    public void beepSoundsAreInTheResources() throws Exception {
        for (int id : new int[]{R.raw.barcodebeep, R.raw.serror}) {
            try (InputStream sound = js.activity.getResources().openRawResource(id)) {
                // read() returns -1 only at the end of the stream, so a non-negative byte shows
                // that each raw resource is present and not empty.
                assertTrue(sound.read() >= 0);
            }
        }
    }

    @Test
    public void setPowerIsClampedAndRefusedWhenUnpowered() throws Exception {
        // Before init, the reader's setPower refuses every value because powerOn is false, and the
        // module reports that as false.
        assertEquals("false", module.jsmethod_setPower_sync(js.call("{\"power\":20}")).toString());
        init();

        // The reader accepts only 5..30 and otherwise keeps its old level. Reading back 30 after
        // 40, and 5 after 0, shows that the module clamps the value into that range before it
        // calls the reader.
        module.jsmethod_setPower_sync(js.call("{\"power\":40}"));
        assertEquals("30", module.jsmethod_getPower_sync(js.call("{}")).toString());
        module.jsmethod_setPower_sync(js.call("{\"power\":0}"));
        assertEquals("5", module.jsmethod_getPower_sync(js.call("{}")).toString());
    }

    @Test
    public void inventoryIsRefusedAndStopIsTrueWhenUnpowered() throws Exception {
        module.jsmethod_startInventoryTag(js.call("{}"));
        assertFalse(js.last().getBoolean("success"));
        assertEquals("RFID模块未通电", js.last().getString("msg"));

        // Stopping while unpowered still reports success, with the same not-powered message that
        // start gives.
        module.jsmethod_stopInventoryTag(js.call("{}"));
        assertTrue(js.last().getBoolean("success"));
        assertEquals("RFID模块未通电", js.last().getString("msg"));
    }

    @Test
    public void inventorySendsEachTagInRangeThenFinishes() throws Exception {
        init();
        RFIDWithUHFUARTUAE.getInstance_2().setTagsInRange(Arrays.asList("E2801160600002084A6F0001", "AB12", "CD34"));

        module.jsmethod_startInventoryTag(js.call("{}"));
        // Four replies: one from init plus one for each of the three tags. Index 1 is therefore
        // the first tag, the 24-digit EPC.
        awaitReplies(4);
        JSONObject tag = js.replies.get(1).ret.getJSONObject("tag");
        module.jsmethod_stopInventoryTag(js.call("{}"));
        // Stopping adds two replies, the stop message and a finish flag. The scan thread and this
        // call race each other, so their order is not fixed, and the lines below pick whichever
        // reply carries msg.
        awaitReplies(6);

        assertEquals("E2801160600002084A6F0001", tag.getString("epc"));
        assertEquals("3000", tag.getString("pc"));
        assertTrue(tag.has("ant") && tag.has("rssi") && tag.has("user"));
        JSONObject fifth = js.replies.get(4).ret;
        JSONObject sixth = js.replies.get(5).ret;
        JSONObject stopped = fifth.has("msg") ? fifth : sixth;
        assertEquals("连续扫描关闭成功", stopped.getString("msg"));
        assertTrue((stopped == fifth ? sixth : fifth).getBoolean("finish"));
        // soundPool is private, so reflection reads it to check through the SoundPool shadow that
        // the barcode beep played for the tags read.
        Field soundPool = LantoRFID.class.getDeclaredField("soundPool");
        soundPool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) soundPool.get(module)).wasResourcePlayed(R.raw.barcodebeep));
    }

    @Test
    public void cleaningTheModuleEndsARunningScan() throws Exception {
        init();
        // No tags are in range, so the scan stays running and sends nothing until clean() ends it.
        // The only replies are init's and the finish reply.
        module.jsmethod_startInventoryTag(js.call("{}"));

        module.clean();

        awaitReplies(2);
        assertTrue(js.last().getBoolean("finish"));
        assertEquals("false", module.jsmethod_isPowerOn_sync(js.call("{}")).toString());
    }

    @Test
    public void freeTurnsTheReaderOffAndIsTrueWhenAlreadyOff() throws Exception {
        // The reader's free() returns true whether or not it was on, so freeing an unpowered
        // reader also answers true.
        assertEquals("true", module.jsmethod_free_sync(js.call("{}")).toString());
        init();

        assertEquals("true", module.jsmethod_free_sync(js.call("{}")).toString());
        assertEquals("false", module.jsmethod_isPowerOn_sync(js.call("{}")).toString());
    }
}
