/*
 * Serializes a record made of a 16-bit code, a nested FlagsRecord2 flag word and two 32-bit
 * integers. It has two paths: a byte-array path (acceptsBytes, fillBytes) that advances a shared
 * offset holder, and a stream path (readFrom, writeTo) through CurrencyData. Both paths keep the
 * same field order. getByteLength must match what fillBytes writes. attachTo copies every field
 * from another CellRecord, and canAttach compares them all.
 */
package formula;

final class CellRecord extends TextNode {
    public char code = 0;
    private FlagsRecord2 flagsRecord = null;
    private int valueA = 0;
    private int valueB = 0;

    public CellRecord() {
        this.code = 0;
        this.flagsRecord = new FlagsRecord2();
        this.valueA = 0;
        this.valueB = 0;
    }

    @Override
    public final void onReleased() {
        if (this.flagsRecord != null) {
            this.flagsRecord.release();
            this.flagsRecord = null;
        }
    }

    // Layout: 16-bit code, flag word, then two 32-bit little-endian values.
    @Override
    public final boolean acceptsBytes(byte[] buffer, IntHolder2 offset) {
        // Low byte first: the bytes 0x34 then 0x12 give the code 0x1234.
        this.code = (char) ((buffer[offset.value] & 255) + ((buffer[offset.value + 1] & 255) << 8));
        if (offset != null) {
            offset.value = offset.value + 2;
        }

        // The flag record advances the offset by its own two bytes. The two integers are read only
        // when it reports success.
        boolean result = this.flagsRecord.acceptsBytes(buffer, offset);

        if (result) {
            // The top byte is shifted by 24, so a set high bit gives a negative value: four 0xFF
            // bytes decode to -1.
            this.valueA = (buffer[offset.value] & 255) + ((buffer[offset.value + 1] & 255) << 8) + ((buffer[offset.value + 2] & 255) << 16) + ((buffer[offset.value + 3] & 255) << 24);
            if (offset != null) {
                offset.value = offset.value + 4;
            }
            this.valueB = (buffer[offset.value] & 255) + ((buffer[offset.value + 1] & 255) << 8) + ((buffer[offset.value + 2] & 255) << 16) + ((buffer[offset.value + 3] & 255) << 24);
            if (offset != null) {
                offset.value = offset.value + 4;
            }
        }

        return result;
    }

    public final boolean readFrom(DataReader reader) {
        this.code = CurrencyData.readChar(reader);
        this.flagsRecord.readFrom(reader);
        this.valueA = CurrencyData.readInt32(reader);
        this.valueB = CurrencyData.readInt32(reader);
        return true;
    }

    @Override
    public final int getByteLength() {
        // Two bytes of code plus eight for the two integers, plus the flag word's 2, gives 12
        // bytes in total.
        return this.flagsRecord.getByteLength() + 2 + 8;
    }

    @Override
    public final boolean fillBytes(byte[] buffer, IntHolder2 offset) {
        // The byte cast keeps only the low 8 bits. The next line stores the high 8 bits, mirroring
        // the read order in acceptsBytes.
        buffer[offset.value] = (byte) (short) this.code;
        buffer[offset.value + 1] = (byte) ((short) this.code >>> 8 & 255);
        if (offset != null) {
            offset.value = offset.value + 2;
        }

        boolean result = this.flagsRecord.fillBytes(buffer, offset);

        if (result) {
            buffer[offset.value] = (byte) this.valueA;
            buffer[offset.value + 1] = (byte) (this.valueA >>> 8 & 255);
            buffer[offset.value + 2] = (byte) (this.valueA >>> 16 & 255);
            // The mask keeps only the top byte before the signed shift. The byte cast then drops
            // any sign-extended bits, leaving bits 24 to 31.
            buffer[offset.value + 3] = (byte) ((this.valueA & -16777216) >> 24);
            if (offset != null) {
                offset.value = offset.value + 4;
            }
            buffer[offset.value] = (byte) this.valueB;
            buffer[offset.value + 1] = (byte) (this.valueB >>> 8 & 255);
            buffer[offset.value + 2] = (byte) (this.valueB >>> 16 & 255);
            buffer[offset.value + 3] = (byte) ((this.valueB & -16777216) >> 24);
            if (offset != null) {
                offset.value = offset.value + 4;
            }
        }

        return result;
    }

    public final boolean writeTo(BinaryOutput writer) {
        // The && chain stops at the first write that fails and returns false without writing the
        // later fields.
        return CurrencyData.writeChar(writer, this.code) && this.flagsRecord.writeTo(writer) && CurrencyData.writeInt32(writer, this.valueA) && CurrencyData.writeInt32(writer, this.valueB);
    }

    @Override
    public final TextNode createCopy() {
        return new CellRecord();
    }

    @Override
    public final void attachTo(TextNode node) {
        super.attachTo(node);
        // The cast throws ClassCastException if node is not a CellRecord. The nested flags are
        // copied through their own attachTo.
        CellRecord other = (CellRecord) node;
        this.code = other.code;
        this.flagsRecord.attachTo(other.flagsRecord);
        this.valueA = other.valueA;
        this.valueB = other.valueB;
    }

    @Override
    public final boolean canAttach(TextNode node) {
        CellRecord other = (CellRecord) node;
        // Two records match only when the code, the nested flag state and both integers are all
        // equal.
        return this.code == other.code && this.flagsRecord.canAttach(other.flagsRecord) && this.valueA == other.valueA && this.valueB == other.valueB;
    }
}
