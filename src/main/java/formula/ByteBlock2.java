/*
 * Holds a byte array for a layout helper. setDataLength copies the first length bytes into a new
 * array. setData and assignData keep the caller's array itself. Each setter first runs the base
 * class's asBase.
 */
package formula;

public class ByteBlock2 extends DocumentLayoutHelper {

    protected byte[] data = null;

    @Override
    public DocumentLayoutHelper asBase() {
        return reset();
    }

    public ByteBlock2() {
        data = null;
    }

    public ByteBlock2 reset() {
        super.asBase();
        return this;
    }

    public ByteBlock2 setDataLength(byte[] bytes, int length) {
        super.asBase();
        data = new byte[length];

        if (length > 0) {
            // Length zero gives an empty array, not null. bytes must hold at least length items,
            // or arraycopy throws.
            System.arraycopy(bytes, 0, this.data, 0, length);
        }

        return this;
    }


    public final ByteBlock2 setData(byte[] bytes) {
        super.asBase();
        data = bytes;
        return this;
    }

    public final ByteBlock2 assignData(byte[] bytes) {
        super.asBase();
        data = bytes;
        return this;
    }

    public int length() {
        return (data != null) ? data.length : 0;
    }

    public final byte[] getData() {
        return data;
    }

    public final void copyTo(byte[] dest) {
        System.arraycopy(data, 0, dest, 0, length());
    }
}
