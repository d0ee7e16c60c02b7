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
     * Copies bytes unchanged, skipping a leading span: 68 bytes when count_source is 0, the header
     * size when 1, none otherwise. With count 100 and count_source 0, 32 bytes are copied starting
     * 68 bytes into both buffers.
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
        
        ArrayUtils.copyBytesRange(encryptedcontent, encryptedcontent_offset + i, data_dst, nstream_dst + i, count - i);
    }
    
    /**
     * The key routine depends on the provider type. Any provider that is not AgileEncryptionInfo
     * must be a ByteBlockNode, or the cast throws ClassCastException.
     */
    @Override public final byte[] readBytes(StringValue password, int i)
    {
        byte[] abyte;
        if (provider instanceof AgileEncryptionInfo)
        {
            AgileEncryptionInfo info2 = (AgileEncryptionInfo)provider;
            IntHolder2 holder = new IntHolder2(20);
            abyte = ColorUtil.deriveKeyBytes(password, info2.ivParams.salt, 16, i, holder);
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
