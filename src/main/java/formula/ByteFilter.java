/*
 * Base class with empty defaults: transform leaves the destination untouched and readBytes returns
 * null unless a subclass overrides them.
 */
package formula;

public class ByteFilter extends DocumentLayoutHelper {
    public void transform(byte[] key, int keyOffset, int count, byte[] destination, int destinationOffset, byte[] source, int sourceOffset, int headerMode) {
    }

    public byte[] readBytes(StringValue password, int block) {
        return null;
    }
}
