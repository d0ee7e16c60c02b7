package formula;

/**
 * RC4 for the byte filters: DocumentCipher's key stream, without its unencrypted leading span.
 */
final class CipherUtil {
    /** XORs count bytes of src from srcOffset with key's RC4 stream, started skip bytes in, into dst from dstOffset. */
    static void transform(byte[] key, int skip, int count, byte[] src, int srcOffset, byte[] dst, int dstOffset) {
        byte[] stream = CurrencyData.rc4KeyStream(key, skip, count);
        for (int j = 0; j < count; j++)
            dst[dstOffset + j] = (byte) (src[srcOffset + j] ^ stream[j]);
    }
}
