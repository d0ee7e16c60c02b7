/*
 * Reads and writes one 8-byte run record through CurrencyData: a packed 16-bit level and index, a
 * 16-bit value, and a 32-bit count. readFrom and canWrite use the same field order.
 */
package formula;

public class CharRunProperties extends DocumentLayoutHelper {

    public byte level;
    public char index, value;
    public int count;

    @Override
    public void onReleased() {

    }

    public CharRunProperties() {
        level = 0;
        index = 0;
        value = 0;
        count = 0;
    }

    public final void copyFrom(CharRunProperties charRunProperties) {
        // count is copied apart from the others, because setProperties sets only level, index and
        // value.
        setProperties(charRunProperties.level, charRunProperties.index, charRunProperties.value);
        this.count = charRunProperties.count;
    }

    public final void setProperties(byte level, char index, char value) {
        this.level = level;
        this.index = index;
        this.value = value;
    }

    public final boolean readFrom(ByteArraySource byteArraySource) {
        char readCharFrom = CurrencyData.readCharFrom(byteArraySource);
        char readCharFrom2 = CurrencyData.readCharFrom(byteArraySource);
        int readIntFrom = CurrencyData.readIntFrom(byteArraySource);
        // low 4 bits hold the level, the upper 12 bits the index
        this.level = (byte) (readCharFrom & 15);
        this.index = (char) ((65520 & readCharFrom) >>> 4);
        this.value = readCharFrom2;
        this.count = readIntFrom;
        // Always returns true, whatever the reads produced.
        return true;
    }

    public final boolean canWrite(ByteArrayWriter byteArrayWriter) {
        // Packs the reverse way: index 3 and level 2 give (3 << 4) | 2 = 50. Only 12 bits of index
        // survive, so index 4096 is written as 0. The && chain stops at the first write that fails
        // and returns false.
        return (CurrencyData.writeChar(byteArrayWriter, (char) ((this.index & 4095) << 4 | (this.level & 15))) && CurrencyData.writeChar(byteArrayWriter, this.value)) && CurrencyData.writeInt32(byteArrayWriter, this.count);
    }
}
