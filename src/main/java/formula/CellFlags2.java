/*
 * Holds eighteen boolean cell flags and a 4-bit depth, packed into two 16-bit words that are read
 * and written through CurrencyData. readFlags decodes the first word's scattered bits and bits 10
 * to 13 as depth, then the second word's eleven low bits in order. writeFlags builds the same
 * layout, so a write followed by a read restores every field, and depth too when it lies in 0 to
 * 15.
 */
package formula;

/**
 * Provides layout specific storage for a collection of cell flags.
 */
final class CellFlags2
    extends DocumentLayoutHelper
{
    public boolean flag1 = false;
    public boolean flag2 = false;
    public boolean flag3 = false;
    public boolean flag4 = false;
    public boolean flag5 = false;
    public boolean flag6 = false;
    public boolean flag7 = false;
    public byte depth = (byte)0;
    public boolean flag8 = false;
    public boolean flag9 = false;
    public boolean flag10 = false;
    public boolean flag11 = false;
    public boolean flag12 = false;
    public boolean flag13 = false;
    public boolean flag14 = false;
    public boolean flag15 = false;
    public boolean flag16 = false;
    public boolean flag17 = false;
    public boolean flag18 = false;
    
    /**
     * Creates a new instance with all flags cleared.
     */
    public CellFlags2()
    {
        flag1 = false;
        flag2 = false;
        flag3 = false;
        flag4 = false;
        flag5 = false;
        flag6 = false;
        flag7 = false;
        depth = (byte)0;
        flag8 = false;
        flag9 = false;
        flag10 = false;
        flag11 = false;
        flag12 = false;
        flag13 = false;
        flag14 = false;
        flag15 = false;
        flag16 = false;
        flag17 = false;
        flag18 = false;
    }
    
    /**
     * releases allocated resources.
     */
    @Override
    public final void onReleased()
    {
    }
    
    /**
     * Reads cell flags from the provided stream.
     *
     * @param stream The stream to read from.
     * @return True if the read succeeded.
     */
    public final boolean readFlags(ByteArraySource stream)
    {
        boolean result;
        char w;
        
        w = CurrencyData.readFlagWord(stream);
        flag1 = (w & (char)0x1)!=0;
        flag2 = (w & (char)0x2)!=0;
        flag3 = (w & (char)0x4)!=0;
        // Bits 0x8, 0x40 and 0x100 of the first word map to no field, so they are dropped on read
        // and written as zero.
        flag4 = (w & (char)0x10)!=0;
        flag5 = (w & (char)0x20)!=0;
        flag6 = (w & (char)0x80)!=0;
        flag7 = (w & (char)0x200)!=0;
        // The mask keeps bits 10 to 13, giving 0 to 15; for example w = 0x1C01 yields depth 7 with
        // flag1 true.
        depth = (byte)((w & (char)0x3C00) >>> 10);
        
        // The second word must follow the first in the stream, matching the order writeFlags uses.
        w = CurrencyData.readFlagWord(stream);
        flag8 = (w & (char)0x1)!=0;
        flag9 = (w & (char)0x2)!=0;
        flag10 = (w & (char)0x4)!=0;
        flag11 = (w & (char)0x8)!=0;
        flag12 = (w & (char)0x10)!=0;
        flag13 = (w & (char)0x20)!=0;
        flag14 = (w & (char)0x40)!=0;
        flag15 = (w & (char)0x80)!=0;
        flag16 = (w & (char)0x100)!=0;
        flag17 = (w & (char)0x200)!=0;
        flag18 = (w & (char)0x400)!=0;
        
        result = true;
        
        return result;
    }
    
    /**
     * Writes cell flags to the provided stream.
     *
     * @param writer The stream to write to.
     * @return True if the write succeeded.
     */
    public final boolean writeFlags(ByteArrayWriter writer)
    {
        boolean b;
        boolean result;
        char w;
        w = (char)(flag1?1:0);
        w |= (char)(flag2?2:0);
        w |= (char)(flag3?4:0);
        w |= (char)(flag4?0x10:0);
        w |= (char)(flag5?0x20:0);
        w |= (char)(flag6?0x80:0);
        w |= (char)(flag7?0x200:0);
        // Only the low four bits of depth are written, so depth 17 is stored as 1; this matches
        // the 0x3C00 mask in readFlags.
        w |= (char)((depth & 0xf) << 10);
        b = CurrencyData.writeFlagWord(writer, w);
        
        w = (char)(flag8?1:0);
        w |= (char)(flag9?2:0);
        w |= (char)(flag10?4:0);
        w |= (char)(flag11?8:0);
        w |= (char)(flag12?16:0);
        w |= (char)(flag13?32:0);
        w |= (char)(flag14?64:0);
        w |= (char)(flag15?128:0);
        w |= (char)(flag16?256:0);
        w |= (char)(flag17?512:0);
        w |= (char)(flag18?1024:0);
        result = b?true:false;
        // The && short-circuits, so if the first word fails to write, the second is never written
        // and false is returned.
        result = result && CurrencyData.writeFlagWord(writer, w);
        
        return result;
    }
}
