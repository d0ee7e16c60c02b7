/*
 * Node2 that carries a byte array and the count of bytes in use. LookupTable2 creates it empty and
 * reads it back through findData. toStream and toBytes expose the first length bytes.
 */
package formula;

public final class DataNode extends Node2 {
    public DataNode(byte[] bArr, int i, StringValue stringValue) {
        super(stringValue);
        this.data = null;
        this.length = 0;
        this.owned = false;
        // The array is stored as given, not copied. owned stays false, so onReleased leaves the
        // reference in place.
        this.data = bArr;
        this.length = i;
        this.owned = false;
    }

    public DataNode(byte[] bArr, int i, StringValue stringValue, boolean z) {
        super(stringValue, z);
        this.data = null;
        this.length = 0;
        this.owned = false;
        this.data = bArr;
        this.length = i;
        this.owned = false;
    }

    @Override // formula.Node2, formula.DocumentLayoutHelper
    public final void onReleased() {
        if (this.owned) {
            this.data = null;
        }
    }

    /**
     * Replaces the data and length and marks the node as owning the array, so onReleased will drop
     * it. The boolean argument is not read.
     */
    public final void setData(byte[] bArr, int i, boolean z) {
        if (this.owned) {
            this.data = null;
        }
        this.data = bArr;
        this.length = i;
        this.owned = true;
    }

    /**
     * Both views cover only the first length bytes, even when the array is longer.
     */
    public final ByteArraySource toStream() {
        return new ByteArraySource(this.data, this.length);
    }

    public final ByteBuffer2 toBytes() {
        return CurrencyData.toBuffer(this.data, 0, this.length);
    }
    public byte[] data;
    public int length;
    public boolean owned;
}
