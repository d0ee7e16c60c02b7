/*
 * Holds one int id and a fixed 64-byte block, which are read and written in that order.
 */
package formula;

final class BookmarkEntityAtom extends LineStyle {
    private int entityId = 0;
    private byte[] entityData = null;

    public BookmarkEntityAtom() {
        super((byte) 0, (char) 0, (char) RecordTypes.RT_BookmarkEntityAtom.code);
        this.entityId = 0;
        // The buffer is allocated once at 64 bytes; reads fill it in place, and writes always emit
        // all 64 bytes.
        this.entityData = new byte[64];
    }

    @Override
    public final void onReleased() {
        // Only the buffer is dropped; entityId keeps its value.
        this.entityData = null;
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter context) {
        this.entityId = CurrencyData.readIntFrom(source);
        return CurrencyData.readBytesInto(source, this.entityData, 0, 64, true);
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter context) {
        boolean result = true;
        result = result && CurrencyData.writeIntTo(writer, this.entityId);
        result = result && CurrencyData.writeBytes(writer, this.entityData, 0, 64);
        return result;
    }
}
