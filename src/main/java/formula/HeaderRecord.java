/*
 * Holds a fixed-layout header made of an int index, two unsigned words, three one-byte fields
 * (kind, flags, level) and a trailing byte. readFrom reads and discards the two words and the last
 * byte, and writeTo writes zeros in their places. Those three slots therefore do not survive a
 * round trip.
 */
package formula;

// --------------------------------------------------------------------------------------------------------------------
//    HeaderRecord structure
// --------------------------------------------------------------------------------------------------------------------
//
public final class HeaderRecord extends DocumentLayoutHelper {
    public int    index ;
    public byte   kind ;
    public byte   flags ;
    public byte   level ;

    public HeaderRecord() {
        index = 0;
        kind = 0;
        flags = 0;
        level = 0;
    }

    // Read the header record
    //---------------------------------------------------------------------------------------------------------
    public final boolean readFrom(ByteArraySource reader) {
        // The order of reads here must match the order of writes in writeTo exactly, because both
        // follow the same layout.
        this.index = CurrencyData.readInt(reader);
        CurrencyData.readUInt(reader);
        CurrencyData.readUInt(reader);
        this.kind = CurrencyData.readByte(reader);
        this.flags = CurrencyData.readByte(reader);
        this.level = CurrencyData.readByte(reader);
        CurrencyData.readByte(reader);
        // Returns true without checking any of the reads.
        return true;
    }

    // Write the header record
    //---------------------------------------------------------------------------------------------------------
    public final boolean writeTo(ByteArrayWriter pw) {
        return CurrencyData.writeInt(pw, this.index) &&
                CurrencyData.writeUInt(pw, 0)   &&
                CurrencyData.writeUInt(pw, 0)   &&
                CurrencyData.writeByte(pw, this.kind) &&
                CurrencyData.writeByte(pw, this.flags) &&
                CurrencyData.writeByte(pw, this.level) &&
                CurrencyData.writeByte(pw, (byte)0);
    }
}
