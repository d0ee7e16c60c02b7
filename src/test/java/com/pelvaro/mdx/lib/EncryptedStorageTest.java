package com.pelvaro.mdx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.mdx.StubAgentProvider;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// The layer opens its database once a process (CacheDatabaseHelper, held by AnalyticsTracker), and
// the test methods share one: the test of the data at rest runs first, on the first start's folder.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EncryptedStorageTest {

    @BeforeClass
    public static void agent() {
        // The agent app is on the device before the app starts, and hands over the app's vault key.
        StubAgentProvider.install("<Policies><CutAndCopy>Blocked</CutAndCopy></Policies>");
        StubAgentProvider.giveVaultKey("vault-key-of-this-app-0123456789".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void appsDataIsEncryptedAtRestAndReadsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A policy refresh: the app stores the agent's new policies in its data.
        StubAgentProvider.register("<Policies><CutAndCopy>Unrestricted</CutAndCopy></Policies>");
        CtxManagedApplication.refreshPolicies(context);
        // Its preferences, and its database of policy values (written by SQLite in native code).
        for (String name : new String[]{"shared_prefs/ctxmdx_policies.xml", "databases/_ctxmdx"}) {
            File stored = new File(context.getFilesDir().getParent(), name);
            assertTrue(name, new String(Files.readAllBytes(stored.toPath()), StandardCharsets.ISO_8859_1).contains("Unrestricted"));
            // The same file seen from outside the app's data folder: its bytes on disk.
            Path outside = Files.createTempDirectory("disk").resolve("file");
            Files.createSymbolicLink(outside, stored.toPath());
            assertFalse(name, new String(Files.readAllBytes(outside), StandardCharsets.ISO_8859_1).contains("Unrestricted"));
        }
    }

    @Test
    public void dataSealedWithTheAppKeyOpensOnlyWithThatKey() {
        Context context = RuntimeEnvironment.getApplication();
        byte[] entropy = "agent-key-half".getBytes(StandardCharsets.UTF_8);
        byte[] appKey = MDXEncryption.getUnhashedEncryptionKey(null, entropy, context, 1);
        // The key is the same on the next start (its salt is kept).
        assertArrayEquals(appKey, MDXEncryption.getUnhashedEncryptionKey(null, entropy, context, 1));

        byte[] secret = "user=alice;token=42".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = new MDXDictionaryEncryption(appKey).encrypt(secret);
        assertFalse(Arrays.equals(secret, Arrays.copyOfRange(sealed, 16, sealed.length)));
        assertArrayEquals(secret, new MDXDictionaryEncryption(appKey).decrypt(sealed));

        byte[] otherKey = MDXEncryption.getUnhashedEncryptionKey(null, "other".getBytes(StandardCharsets.UTF_8), context, 1);
        assertNull(new MDXDictionaryEncryption(otherKey).decrypt(sealed));
    }

    @Test
    public void damagedDataDoesNotOpen() {
        byte[] key = MDXDictionaryEncryption.generateStaticEncKey("com.seltaren.worxdesktop");
        byte[] sealed = new MDXDictionaryEncryption(key).encrypt("payload".getBytes(StandardCharsets.UTF_8));
        sealed[20] ^= 0x55; // inside the first encrypted block, which holds the header
        assertNull(new MDXDictionaryEncryption(key).decrypt(sealed));
    }
}
