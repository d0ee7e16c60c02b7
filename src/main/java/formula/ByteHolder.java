package formula;

// Holds a byte array.
public final class ByteHolder {
    /**
     * Null until assigned; nothing here constrains its length.
     */
    public byte[] bytes = null;
    
    /// Creates an empty `ByteHolder` with no bytes.
    public ByteHolder() {
        this.bytes = null;
    }
    
}
