/*
 * Extends the base flags with a second 16-bit word in which every bit, including 0x200, has its
 * own field. Both methods handle the base word first and this word second, so the base word always
 * comes first in the stream.
 */
package formula;

public class BitFlagsTwo extends BitFlagsOne {
    public boolean extFlag1;
    public boolean extFlag2;
    public boolean extFlag4;
    public boolean extFlag8;
    public boolean extFlag16;
    public boolean extFlag32;
    public boolean extFlag64;
    public boolean extFlag128;
    public boolean extFlag256;
    public boolean extFlag512;
    public boolean extFlag1024;
    public boolean extFlag2048;
    public boolean extFlag4096;
    public boolean extFlag8192;
    public boolean extFlag16384;
    public boolean extFlag32768;

    public BitFlagsTwo() {
        this.extFlag1 = false;
        this.extFlag2 = false;
        this.extFlag4 = false;
        this.extFlag8 = false;
        this.extFlag16 = false;
        this.extFlag32 = false;
        this.extFlag64 = false;
        this.extFlag128 = false;
        this.extFlag256 = false;
        this.extFlag512 = false;
        this.extFlag1024 = false;
        this.extFlag2048 = false;
        this.extFlag4096 = false;
        this.extFlag8192 = false;
        this.extFlag16384 = false;
        this.extFlag32768 = false;
    }

    @Override
    public void onReleased() {}

    @Override
    public boolean readFlags(ByteArraySource source) {
        // The base read comes first so the source is positioned at the second word; only the base
        // read decides the returned value, and the shown base code makes that true.
        boolean result = super.readFlags(source);
        char flags = CurrencyData.readFlagWord(source);
        // Example: a second word of 0x0201 sets extFlag1 and extFlag512 and clears the other
        // extension flags.
        this.extFlag1 = (flags & 1) != 0;
        this.extFlag2 = (flags & 2) != 0;
        this.extFlag4 = (flags & 4) != 0;
        this.extFlag8 = (flags & 8) != 0;
        this.extFlag16 = (flags & 0x10) != 0;
        this.extFlag32 = (flags & 0x20) != 0;
        this.extFlag64 = (flags & 0x40) != 0;
        this.extFlag128 = (flags & 0x80) != 0;
        this.extFlag256 = (flags & 0x100) != 0;
        this.extFlag512 = (flags & 0x200) != 0;
        this.extFlag1024 = (flags & 0x400) != 0;
        this.extFlag2048 = (flags & 0x800) != 0;
        this.extFlag4096 = (flags & 0x1000) != 0;
        this.extFlag8192 = (flags & 0x2000) != 0;
        this.extFlag16384 = (flags & 0x4000) != 0;
        this.extFlag32768 = (flags & 0x8000) != 0;
        return result;
    }

    @Override
    public boolean writeFlags(ByteArrayWriter sink) {
        // Example: extFlag8 and extFlag512 set give 8 | 512 = 520 for the second word.
        boolean result = super.writeFlags(sink);
        int packed = (this.extFlag1 ? 1 : 0) | (this.extFlag2 ? 2 : 0) | (this.extFlag4 ? 4 : 0)
            | (this.extFlag8 ? 8 : 0) | (this.extFlag16 ? 16 : 0) | (this.extFlag32 ? 32 : 0)
            | (this.extFlag64 ? 64 : 0) | (this.extFlag128 ? 128 : 0) | (this.extFlag256 ? 256 : 0)
            | (this.extFlag512 ? 512 : 0) | (this.extFlag1024 ? 1024 : 0) | (this.extFlag2048 ? 2048 : 0)
            | (this.extFlag4096 ? 4096 : 0) | (this.extFlag8192 ? 8192 : 0) | (this.extFlag16384 ? 16384 : 0)
            | (this.extFlag32768 ? 32768 : 0);
        // && short-circuits, so if the base word fails to write, the extension word is never
        // written and false is returned.
        return result && CurrencyData.writeFlagWord(sink, (char)packed);
    }
}
