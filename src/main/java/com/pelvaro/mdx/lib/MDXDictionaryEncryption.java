/*
 * Encrypts and decrypts byte blobs with AES-CBC under a caller-supplied key, and builds the raw
 * key material and key names that go with them. A blob is a random 16-byte IV followed by the
 * ciphertext of the magic header, the version bytes and the payload. decrypt strips the IV and
 * decrypts. It returns the payload only when the header and version match exactly, so a wrong key
 * or a corrupt blob gives null.
 */
package com.pelvaro.mdx.lib;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MDXDictionaryEncryption {
    protected static String logTag = "MDXDictionaryEncryption";

    // Magic header "MDXDictionary!", followed by the version bytes.
    protected static final byte[] magicHeader = new byte[]{77 /* 0x4d */, 68 /* 0x44 */, 88 /* 0x58 */, 68 /* 0x44 */, 105 /* 0x69 */, 99 /* 0x63 */, 116 /* 0x74 */, 105 /* 0x69 */, 111 /* 0x6f */, 110 /* 0x6e */, 97 /* 0x61 */, 114 /* 0x72 */, 121 /* 0x79 */, 33 /* 0x21 */ };

    protected static final byte[] version = ByteArray.fromInt(1);

    private static final byte[] defaultKeyBytes = "STATIC_KEY_PLACEHOLDER".getBytes();

    /**
     * Null when no key was found; encrypt and decrypt then log and return null without touching
     * the data.
     */
    protected byte[] key = null;

    public MDXDictionaryEncryption(byte[] key) {
        this.key = key;
    }

    /**
     * Passes the parts to ByteArray.combine in the fixed order device id, user key, encryption
     * key. A null device id or encryption key counts as empty, and an empty or null user key is
     * left out entirely rather than added as zero bytes.
     */
    private static byte[] combineKeyParts(String UserKey, byte[] hashedDeviceID, byte[] encryptionKey) {
        if (encryptionKey == null) {
            encryptionKey = new byte[0];
        }

        if (hashedDeviceID == null) {
            hashedDeviceID = new byte[0];
            Log.i(MDXDictionaryEncryption.logTag, "The half key is null so we're going to fall back to using security group and salt.");
        }

        byte[] keyData = null;
        if (TextUtils.isEmpty(UserKey)) {
            keyData = ByteArray.combine(hashedDeviceID, encryptionKey);
        } else {
            keyData = ByteArray.combine(hashedDeviceID, UserKey.getBytes(), encryptionKey);
        }

        return keyData;
    }

    public static byte[] buildKey(byte[] hashedDeviceID, byte[] encryptionKey, String BuildVersionKey) {
        if (BuildVersionKey == null) {
            BuildVersionKey = "";
        }

        // No hashing happens here; the result is the raw combination, and a null version key
        // counts as empty and is therefore omitted.
        byte[] unhashedKeyData = combineKeyParts(BuildVersionKey, hashedDeviceID, encryptionKey);

        if (unhashedKeyData == null) {
            Log.e(MDXDictionaryEncryption.logTag, "Failed to get unhashed encryption key.");
            return unhashedKeyData;
        }
        return unhashedKeyData;
    }

    public static byte[] generateStaticEncKey(String securityGroup) {
        // Starts from the default key bytes padded with zeros to 256 bytes, then overwrites the
        // front with the group's bytes; the group's byte length must not exceed 256.
        byte[] key = Arrays.copyOf(defaultKeyBytes, 256);
        byte[] securityGroupbyte = securityGroup.getBytes();
        System.arraycopy(securityGroupbyte, 0, key, 0, securityGroupbyte.length);
        return key;
    }

    public static String keyName(String securityGroup) {
        if (securityGroup == null) {
            throw new IllegalArgumentException("Bad security group");
        }
        // Trimming and lower-casing make the name independent of spacing and case: " Sales "
        // becomes Mam_Encryption_Key2-vault-secgroup:sales.
        String normalizedGroup = "secgroup:" + securityGroup.trim().toLowerCase();
        String KeyIdentifier = "Mam_Encryption_Key2-vault";
        return KeyIdentifier + "-" + normalizedGroup;
    }

    public byte[] decrypt(byte[] data) {
        byte[] result = null;

        if (this.key == null) {
            Log.e(MDXDictionaryEncryption.logTag, "Looking up encryption key failed!");
            return result;
        }

        // Anything shorter than one IV cannot be a blob written by encrypt.
        if (data.length < 16) {
            Log.e(MDXDictionaryEncryption.logTag, "Decrypted data is not valid!");
            return null;    // invalid or corrupt
        }
        byte[] iv = Arrays.copyOfRange(data, 0, 16);  // first 16bytes
        byte[] payload_data = Arrays.copyOfRange(data, iv.length, data.length);
        result = Encryption.aesCbcDecrypt(payload_data, this.key, iv);

        boolean isValidData = false;
        int headerOffset = MDXDictionaryEncryption.magicHeader.length + MDXDictionaryEncryption.version.length;
        // The strict greater-than means the plaintext must hold at least one byte after the header
        // and version, so a blob made from an empty array also decrypts to null.
        if (result != null && result.length > headerOffset) {
            byte[] header = Arrays.copyOfRange(result, 0, MDXDictionaryEncryption.magicHeader.length);
            byte[] v = Arrays.copyOfRange(result, MDXDictionaryEncryption.magicHeader.length, headerOffset);
            isValidData = Arrays.equals(MDXDictionaryEncryption.magicHeader, header) && Arrays.equals(MDXDictionaryEncryption.version, v);
        } else {
            Log.wtf(MDXDictionaryEncryption.logTag, "Decrypting failed!");
            return null;
        }

        if (isValidData == false) {
            // Decrypted data is not valid format.
            Log.e(MDXDictionaryEncryption.logTag, "Decrypted data is not valid!");
            return null;    // invalid or corrupt
        }
        int payloadOffset = MDXDictionaryEncryption.magicHeader.length + MDXDictionaryEncryption.version.length;
        return Arrays.copyOfRange(result, payloadOffset, result.length);
    }

    public byte[] encrypt(byte[] data) {
        byte[] result = null;
        if (this.key == null) {
            Log.wtf(MDXDictionaryEncryption.logTag, "Looking up encryption key failed!");
            return result;
        }

        // A fresh random IV for each call, stored in clear in front of the ciphertext so decrypt
        // can read it back from the first 16 bytes.
        byte[] iv = new byte[16];
        if (!Encryption.fillWithRandomBytes(iv)) {
            Log.e(MDXDictionaryEncryption.logTag, "Failed to initialize random vector!");
            return null;
        }

        // Putting the header and version in front of the data before encryption is what lets
        // decrypt detect a wrong key.
        byte[] newData = ByteArray.combine(ByteArray.combine(MDXDictionaryEncryption.magicHeader, MDXDictionaryEncryption.version), data);
        byte[] encryptedData = Encryption.aesCbcEncrypt(newData, this.key, iv);

        if (encryptedData != null) {
            result = ByteArray.combine(iv, encryptedData);
        } else {
            Log.wtf(MDXDictionaryEncryption.logTag, "Encrypting failed!");
        }
        return result;
    }
}
