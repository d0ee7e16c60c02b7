/*
 * Maps one 16-bit flag word to public boolean fields, one per bit, and back. readFlags fetches the
 * word through CurrencyData and tests each bit; writeFlags ORs the set fields into a word and
 * writes it through CurrencyData.
 */
package formula;

public class BitFlagsOne extends DocumentLayoutHelper {
    public boolean flag1;
    public boolean flag2;
    public boolean flag4;
    public boolean flag8;
    public boolean flag16;
    public boolean flag32;
    public boolean flag64;
    public boolean flag128;
    public boolean flag256;
    /**
     * There is no field for bit 0x200, so that bit is dropped on read and written as zero.
     */
    public boolean flag1024;
    public boolean flag2048;
    public boolean flag4096;
    public boolean flag8192;
    public boolean flag16384;
    public boolean flag32768;

    public BitFlagsOne() {
        this.flag1 = false;
        this.flag2 = false;
        this.flag4 = false;
        this.flag8 = false;
        this.flag16 = false;
        this.flag32 = false;
        this.flag64 = false;
        this.flag128 = false;
        this.flag256 = false;
        this.flag1024 = false;
        this.flag2048 = false;
        this.flag4096 = false;
        this.flag8192 = false;
        this.flag16384 = false;
        this.flag32768 = false;
    }

    @Override
    public void onReleased() {}

    /**
     * Example: a word of 0x8005 sets flag1, flag4 and flag32768 and clears the rest. The result is
     * true whatever word was read.
     */
    public boolean readFlags(ByteArraySource source) {
        boolean result = false;
        char flags = CurrencyData.readFlagWord(source);
        this.flag1 = (flags & 1) != 0;
        this.flag2 = (flags & 2) != 0;
        this.flag4 = (flags & 4) != 0;
        this.flag8 = (flags & 8) != 0;
        this.flag16 = (flags & 0x10) != 0;
        this.flag32 = (flags & 0x20) != 0;
        this.flag64 = (flags & 0x40) != 0;
        this.flag128 = (flags & 0x80) != 0;
        this.flag256 = (flags & 0x100) != 0;
        this.flag1024 = (flags & 0x400) != 0;
        this.flag2048 = (flags & 0x800) != 0;
        this.flag4096 = (flags & 0x1000) != 0;
        this.flag8192 = (flags & 0x2000) != 0;
        this.flag16384 = (flags & 0x4000) != 0;
        // result is still false here, so this is the same plain bit test as the lines above.
        this.flag32768 = (flags & 0x8000) != 0 ? true : result;
        result = true;
        return result;
    }

    /**
     * Example: flag2 and flag256 set give 2 | 256 = 0x102; the return is whatever writeFlagWord
     * reports.
     */
    public boolean writeFlags(ByteArrayWriter sink) {
        int packed = (this.flag1 ? 1 : 0) | (this.flag2 ? 2 : 0) | (this.flag4 ? 4 : 0)
            | (this.flag8 ? 8 : 0) | (this.flag16 ? 16 : 0) | (this.flag32 ? 32 : 0)
            | (this.flag64 ? 64 : 0) | (this.flag128 ? 128 : 0) | (this.flag256 ? 256 : 0)
            | (this.flag1024 ? 1024 : 0) | (this.flag2048 ? 2048 : 0)
            | (this.flag4096 ? 4096 : 0) | (this.flag8192 ? 8192 : 0) | (this.flag16384 ? 16384 : 0)
            | (this.flag32768 ? 32768 : 0);
        return CurrencyData.writeFlagWord(sink, (char)packed);
    }
}
