package com.quamevio.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Session variables are encrypted with the session key, except the exempted ones. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionFilterTest {
    private static EncryptionFilter filter(String key) {
        EncryptionFilter f = new EncryptionFilter(key);
        f.addSuffixExemption(".state");
        f.addPrefixExemption("commsrv.");
        return f;
    }

    @Test
    public void valuesRoundTripUnderTheSessionKeyAndExemptionsPassInClear() {
        EncryptionFilter viewer = filter("session-key-1");
        EncryptionFilter host = filter("session-key-1");

        String sent = viewer.encrypt("agent2.viewerInfo", "width=800&height=600 \u00e9");
        assertNotEquals("width=800&height=600 \u00e9", sent);
        assertEquals("width=800&height=600 \u00e9", host.decrypt("agent2.viewerInfo", sent));

        assertEquals("active", viewer.encrypt("agent2.state", "active"));
        assertEquals("join", viewer.encrypt("commsrv.agent1", "join"));
    }

    @Test
    public void aValueSealedWithAnotherKeyIsDropped() {
        String sent = filter("session-key-1").encrypt("agent2.viewerInfo", "width=800");
        assertEquals("WARNING - dropped corrupt message", filter("another-key").decrypt("agent2.viewerInfo", sent));
    }
}
