package com.pelvaro.mdx.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC cipher for small licence files. The key is SHA-256(key bytes), the IV the first 16 bytes of
 * SHA-256(id), so the same id and key always read back what they wrote.
 */
public class LicenseCipher
{
    private final SecretKeySpec key;
    private final IvParameterSpec iv;
    private Cipher cipher;

    public LicenseCipher(String id, byte[] keyBytes) throws GeneralSecurityException
    {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        key = new SecretKeySpec(sha256.digest(keyBytes), "AES");
        sha256.reset();
        iv = new IvParameterSpec(Arrays.copyOf(sha256.digest(id.getBytes(StandardCharsets.UTF_8)), 16));
    }

    /** Starts a pass in Cipher.ENCRYPT_MODE or DECRYPT_MODE; offset is where the data starts in the stream (unused for CBC from the start). */
    public void init(int mode, long offset) throws GeneralSecurityException
    {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, iv);
    }

    /** Runs length bytes of input through the cipher and writes the result to out; scratch is a work buffer. */
    public void update(byte[] input, int length, byte[] scratch, int scratchOffset, OutputStream out) throws IOException
    {
        byte[] result = cipher.update(input, 0, length);
        if (result != null)
            out.write(result);
    }

    public void doFinal(OutputStream out) throws IOException, GeneralSecurityException
    {
        out.write(cipher.doFinal());
    }

    /** Encrypts all of in into out. */
    public void transform(InputStream in, OutputStream out, long offset) throws IOException, GeneralSecurityException
    {
        init(Cipher.ENCRYPT_MODE, offset);
        byte[] buffer = new byte[4096];
        byte[] scratch = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0)
            update(buffer, read, scratch, 0, out);
        doFinal(out);
    }
}
