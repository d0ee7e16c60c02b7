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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.mdx.StubAgentProvider;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EncryptedStorageTest {

    @BeforeClass
    public static void agent() {
        // The agent app is on the device before the app starts, and hands over the app's vault key.
        StubAgentProvider.install("<Policies><CutAndCopy>Blocked</CutAndCopy></Policies>");
        StubAgentProvider.giveVaultKey("vault-key-of-this-app-0123456789".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void dataTheAppWritesIsEncryptedAtRestAndReadsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A policy refresh: the app stores the agent's new policies in its data.
        StubAgentProvider.register("<Policies><CutAndCopy>Unrestricted</CutAndCopy></Policies>");
        CtxManagedApplication.refreshPolicies(context);
        File stored = new File(context.getFilesDir().getParent(), "shared_prefs/ctxmdx_policies.xml");
        assertTrue(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8).contains("Unrestricted"));
        // The same file seen from outside the app's data folder: its bytes on disk.
        Path outside = Files.createTempDirectory("disk").resolve("policies.xml");
        Files.createSymbolicLink(outside, stored.toPath());
        assertFalse(new String(Files.readAllBytes(outside), StandardCharsets.ISO_8859_1).contains("Unrestricted"));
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
