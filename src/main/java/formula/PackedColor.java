package formula;

public final class PackedColor extends DocumentLayoutHelper
{
    public byte red = 0;
    public byte green = 0;
    public byte blue = 0;
    
    public PackedColor()
    {
        this.red = 0;
        this.green = 0;
        this.blue = 0;

    }
    
    public final void onReleased()
    {
    }
    
    /**
     * Read a color type from the provided byte buffer.
     */
    public final int readFrom(byte[] buffer, int index)
    {
        int bgr = (buffer[index] & 0xff)| (buffer[index+1] & 0xff)<< 8;
        unpack((char)bgr);
        
        /* return the position */
        return index + 2;
    }
    
    /**
     * Write a color type to the provided byte buffer
     */
    public final int writeTo(byte[] buffer, int index)
    {
         // Bit layout: red in bits 0-4, green in bits 5-9, blue in bits 10-15 (6 bits). This must
         // match unpack, or a write and read back will not return the same color.
         char bgr = (char) ((red & 0x1f)|((green & 0x1f)<< 5)|(( blue & 0x3f)<<10)) ; 
        buffer[index] = (byte)bgr;
        buffer[index+1] = (byte)( (bgr >>> 8 )&0xFF);
        
        return index + 2;
    }
    
    /**
     * These are the maximum values of each field, so only a packed value of 0xFFFF counts as
     * white.
     */
    public final boolean isWhite()
    {
        return ((red == 31)&&(green == 31)&&(blue == 63));
    }
    
    /**
     * Example: 0xFFFF gives red 31, green 31, blue 63.
     */
    public final void unpack(char bgr)
    {
        this.red   = (byte)(bgr & 0x1f);
        this.green = (byte)((bgr & 0x3e0) >>> 5);
        this.blue  = (byte)((bgr & 0xFC00) >>> 10);
    }
 
    /**
     * Convert the 5 bits of green information into RGB format.
     * 
     * @return RGB color value
     */
    public final int greenRgb(int alpha)
    {
      return ColorUtil.channelValue(green , alpha);
    }

    /**
     * Convert the 5 bits of red information into RGB format.
     * 
     * @return RGB color value
     */
    public final int redRgb(int def)
    {
        return ColorUtil.channelValue(red, def);
    }
    
    public final boolean hasNoGreen()
    {
        return ((green & 0x1f) == 0);
    }
    
    public final boolean hasNoRed()
    {
        return ((red & 0x1f) == 0);
    }
    
    /**
     * The 6-bit blue field is passed on as a style index, not as a color channel.
     */
    public final PatternStyle toPatternStyle ()
    {
        return PatternStyle.fromCode(blue);
    }
}
