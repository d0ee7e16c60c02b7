package com.pelvaro.MAM.Android.AuthSSO.MITM;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplitTunnelRulesTest {

    @Test
    public void routesExclusionsAndSuffixesDecideWhatIsTunneled() {
        SplitTunnelRules rules = new SplitTunnelRules(Arrays.asList("10.0.0.0/8"), Arrays.asList("127.0.0.1/8", "10.9.0.0/16"),
                Arrays.asList(".corp.example"), false, null);
        assertTrue(rules.canTunnel("10.1.2.3"));
        assertFalse(rules.canTunnel("10.9.1.1"));      // excluded route inside a tunneled one
        assertFalse(rules.canTunnel("127.0.0.1"));     // loopback never leaves the device
        assertFalse(rules.canTunnel("192.168.1.1"));   // outside every route
        assertTrue(rules.canTunnel("wiki.corp.example"));
        assertFalse(rules.canTunnel("www.example.org"));
    }
}
