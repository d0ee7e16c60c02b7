/*
 * Holds a 16-bit version followed by a fixed block of 64 chars, read and written in that order
 * under the RT_RtfDateTimeMetaCharAtom header type.
 */
package formula;

final class CharBufferRecord extends LineStyle {
    private int version = 0;
    private char[] buffer = null;
    
    public CharBufferRecord() {
        super((byte)0, (char)0, (char)RecordTypes.RT_RtfDateTimeMetaCharAtom.code);
        version = 0;
        buffer = new char[64];
    }
    
    @Override
    public final void onReleased() {
        // After release the buffer is null, so readBody or writeBody must not be called again.
        buffer = null;
    }
    
    @Override
    public final boolean readBody(final ByteArraySource source, final IdCounter counter) {
        version = CurrencyData.readUShort(source);
        // Exactly 64 chars are read into the buffer allocated in the constructor.
        CurrencyData.readChars(source, buffer, 64);
        return true;
    }
    
    @Override
    public final int getCount() {
        // The 128 covers the 64 chars of the buffer at two bytes each, added on top of the header
        // count.
        return super.getCount() + 4 + 128;
    }
    
    @Override
    public final boolean writeBody(final ByteArrayWriter dest, final IdCounter counter) {
        return (CurrencyData.writeUInt16(dest, version) && CurrencyData.writeChars(dest, buffer, 0, 64));
    }
}
