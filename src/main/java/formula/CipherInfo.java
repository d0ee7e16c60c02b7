package formula;

/**
 * Layout facts DocumentCipher needs about an RC4-encrypted stream: header.size is the size of the
 * unencrypted record header in front of each encrypted record body.
 */
public final class CipherInfo extends DocumentLayoutHelper
{
    public final Header header = new Header();

    public CipherInfo(int headerSize)
    {
        this.header.size = headerSize;
    }

    public static final class Header
    {
        public int size = 0;
    }
}
