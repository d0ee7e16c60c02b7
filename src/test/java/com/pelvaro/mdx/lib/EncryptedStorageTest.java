package com.pelvaro.mdx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EncryptedStorageTest {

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
