/*
 * Checks two helpers under Robolectric. The first is that SFBaseMessageBean.parseMessage copies an
 * SDK message's error code as text, its error string and each next-service entry, and gives an
 * empty list when the message has none. The second is that LogUtil.writeToFile appends one
 * timestamped line per call to info.log in the external storage path's .timer folder.
 */
package com.dorrobex.mtlvpn;

import com.dorrobex.mtlvpn.Utils.LogUtil;
import com.sangfor.sdk.base.SFBaseMessage;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageAndLogTest {

    @Test
    public void parseMessageCopiesTheServiceList() {
        SFBaseMessage message = new SFBaseMessage();
        message.mErrCode = 7;
        message.mErrStr = "next";
        SFBaseMessage.ServiceInfo sms = new SFBaseMessage.ServiceInfo();
        sms.authId = "id1";
        sms.authType = 2;
        sms.description = "the code";
        message.mNextServiceList = Collections.singletonList(sms);

        SFBaseMessageBean bean = new SFBaseMessageBean().parseMessage(message);

        // The integer code 7 comes back as the string "7".
        assertEquals("7", bean.getErrCode());
        assertEquals("next", bean.getErrStr());
        assertEquals(1, bean.getNextServiceList().size());
        assertEquals("id1", bean.getNextServiceList().get(0).getAuthId());
        assertEquals(2, bean.getNextServiceList().get(0).getAuthType());
        assertEquals("the code", bean.getNextServiceList().get(0).getDesc());
        assertTrue(new SFBaseMessageBean().parseMessage(new SFBaseMessage()).getNextServiceList().isEmpty());
    }

    @Test
    public void writeToFileAppendsAStampedLine() throws Exception {
        File log = new File(UZUtility.getExternaStoragePath() + ".timer/info.log");
        // Removing the file first makes the count of two lines cover only this test's writes.
        log.delete();

        LogUtil.writeToFile("first");
        LogUtil.writeToFile("second");

        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(2, lines.size());
        // Each line is a stamp of digits in date and hyphen-separated time form, a colon, then the
        // text exactly as written.
        assertTrue(lines.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d:second"));
    }
}
