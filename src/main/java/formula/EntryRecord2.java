/*
 * Reads and writes one entry: an index word, then a packed bit word, then an extension record when
 * the extension bit is set. readFrom unpacks the bit word into type, hidden, hasExtension and
 * style, and writeTo packs them back into the same bit positions.
 */
package formula;

// --------------------------------------------------------------------------------------------------------------------
// Entry Record
//
final class EntryRecord2 extends DocumentLayoutHelper {

    public int        index;
    public byte       type;
    public boolean    hidden;
    public boolean    hasExtension;
    private byte      style;
    public ExtendedRecord extension;             // extension, if present

    @Override
    public final void onReleased() {
        if(this.extension != null) {
            this.extension.release();
            this.extension = null;
        }
    }

    public EntryRecord2() {
        this.index = 0;
        this.type = 0;
        this.hidden = false;
        this.hasExtension = false;
        this.style = 0;
        this.extension = null;
    }

    // Read the entry record
    //-------------------------------------------------------------------------------------------------------------
    public final boolean readFrom(ByteArraySource reader) {
        boolean ret = true;
        this.index = CurrencyData.readUInt(reader);

        // Bit layout is type in bits 0–3, hidden in bit 4, hasExtension in bit 5 and style in bits
        // 6–13 (16320 is 0x3FC0). Example: bits = 101 (binary 1100101) gives type 5, hidden false,
        // hasExtension true and style 1.
        final int bits = CurrencyData.readUInt(reader);

        this.type = (byte) (bits & 15);
        this.hidden = (bits & 16) != 0;
        this.hasExtension = (bits & 32) != 0;
        this.style = (byte) ((bits & 16320) >>> 6);

        if (this.hasExtension) {
            this.extension = new ExtendedRecord();
            // If the extension read fails, the whole entry read reports false.
            ret = this.extension.readFrom(reader);
        }
        return ret;
    }

    // Write the entry record
    //-------------------------------------------------------------------------------------------------------------
    public final boolean writeTo(ByteArrayWriter pw) {
        boolean ret = true;

        ret = CurrencyData.writeUInt(pw, this.index) && ret;

            int a = 0;
            a = a | ((this.hidden ? 16 : 0));
            a = a | (this.type & 15);
            a = a | ((this.hasExtension ? 32 : 0));
            // style is masked to 8 bits and shifted to bit 6, which is the inverse of the read
            // mask and shift.
            a = a | ((this.style & 0xff) << 6);

            ret = ret && CurrencyData.writeUInt(pw, a);

        // The extension is written when the field is non-null, not when hasExtension is set, so
        // the flag and the field must agree for the output to read back the same way.
        if (this.extension != null) {
            ret = ret && this.extension.writeTo(pw);
        }
        return ret;
    }
}
