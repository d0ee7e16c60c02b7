package formula;

public class ByteFilter extends DocumentLayoutHelper {
    /**
     * Base methods do nothing: transform leaves every array unchanged and readBytes returns null.
     */
    public void transform(byte[] bArr, int i, int i2, byte[] bArr2, int i3, byte[] bArr3, int i4, int i5) {
    }

    public byte[] readBytes(StringValue stringValue, int i) {
        return null;
    }
}
