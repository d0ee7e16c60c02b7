package formula;

/**
 * Byte filter for an encrypted document. It keeps the cipher info and key provider as given.
 */
public final class DocumentCipher extends ByteFilter
{
    private CipherInfo info = null;
    
    private DocumentLayoutHelper provider = null;
    
    public DocumentCipher(CipherInfo info, DocumentLayoutHelper provider)
    {
        this.info = info;
        this.provider = provider;
    }
    
    /**
     * RC4-decrypts count bytes of encryptedcontent into data_dst with the key data_src, whose key
     * stream starts nstream_src bytes into the block. A leading span stays unencrypted and is not
     * written: 68 bytes when count_source is 0 (the document's fixed header), the record header
     * size when 1, none otherwise; the key stream still runs over it. With count 100 and
     * count_source 0, bytes 68 to 99 are decrypted into both buffers' positions 68 on.
     */
    @Override public final void transform(byte[] data_src, int nstream_src, int count, byte[] data_dst, int nstream_dst, byte[] encryptedcontent, int encryptedcontent_offset, int count_source)
    {
        int i;
        if (count_source == 0)
            i = 68;
        else
        if (count_source == 1)
            i = info.header.size;
        else
            i = 0;
        
        byte[] stream = CurrencyData.rc4KeyStream(data_src, nstream_src, count);
        for (int j = i; j < count; j++)
            data_dst[nstream_dst + j] = (byte) (encryptedcontent[encryptedcontent_offset + j] ^ stream[j]);
    }
    
    /**
     * The key routine depends on the provider type. Any provider that is not EncryptionParams
     * must be a ByteBlockNode, or the cast throws ClassCastException.
     */
    @Override public final byte[] readBytes(StringValue password, int i)
    {
        byte[] abyte;
        if (provider instanceof EncryptionParams)
        {
            EncryptionParams info2 = (EncryptionParams)provider;
            IntHolder2 holder = new IntHolder2(20);
            abyte = CurrencyData.deriveKeyBytes(password, info2.ivParams.salt, 16, i, holder);
        }
        else
        {
            DocumentLayoutHelper service = provider;
            ByteBlockNode service2 = (ByteBlockNode)service;
            abyte = CurrencyData.deriveKey(password, service2.iv, i);
        }
        return abyte;
    }
}
