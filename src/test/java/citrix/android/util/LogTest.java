package citrix.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    /** With no log mapper to redirect to, the wrapper writes to the platform log. */
    @Test
    public void writesToThePlatformLogWhenNotRedirected() {
        Log.e("WrapTag", "message");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("WrapTag").get(0);
        assertEquals(android.util.Log.ERROR, item.type);
        assertEquals("message", item.msg);
        assertTrue(ShadowLog.getLogsForTag("WrapTag").size() == 1);
    }
}
