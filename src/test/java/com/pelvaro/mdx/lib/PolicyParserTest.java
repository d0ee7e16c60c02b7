package com.pelvaro.mdx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class PolicyParserTest {

    @Test
    public void policiesComeFromTheDocumentAndTheLastOneIsKeptForTheNextStart() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ctxmdx_policies", Context.MODE_PRIVATE);
        PolicyParser parser = new PolicyParser(prefs,
                "<Policies>\n  <CutAndCopy> Blocked </CutAndCopy>\n  <MaxOfflinePeriod>72</MaxOfflinePeriod>\n</Policies>", "device-1");
        assertEquals("Blocked", parser.getString("CutAndCopy"));
        assertEquals(72, parser.getInt("MaxOfflinePeriod"));
        assertEquals(-1, parser.getInt("Unset"));

        // With no document from the agent, the last one received is used.
        assertEquals("Blocked", new PolicyParser(prefs, null, "device-1").getString("CutAndCopy"));
    }

    @Test
    public void externalEntitiesInThePolicyDocumentAreNotRead() throws Exception {
        File secret = File.createTempFile("secret", ".txt");
        try (FileWriter w = new FileWriter(secret)) {
            w.write("top-secret");
        }
        String xml = "<?xml version=\"1.0\"?><!DOCTYPE Policies [<!ENTITY x SYSTEM \"" + secret.toURI() + "\">]>"
                + "<Policies><SecurityGroup>&x;</SecurityGroup></Policies>";
        PolicyParser parser = new PolicyParser(null, xml, null);
        String value = parser.getString("SecurityGroup");
        assertFalse(value != null && value.contains("top-secret"));
        secret.delete();
    }
}
