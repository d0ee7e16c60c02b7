/*
 * Keeps two 32-bit color values and a 16-bit mode, and moves them to and from a 10-byte
 * little-endian slice of a byte array. readFrom and writeTo both return the index just past those
 * 10 bytes. Both colors at 0xFF000000 with mode zero mark the unset state. The helpers below test
 * for that state and turn a stored color into an int with the byte order reversed and alpha 0xFF.
 */
package formula;

public final class ColorRef extends DocumentLayoutHelper
{
    public int firstColor = 0;
    
    public int secondColor = 0;
    
    public char colorMode = '\0';
    
    public ColorRef(){
    	// -16777216 is 0xFF000000, the value that isUnset, hasNoFirst and hasNoSecond treat as no
    	// color.
    	firstColor = -16777216;
        secondColor = -16777216;
        colorMode = 0 ;
    }
    
    @Override
    public final void onReleased()
    {
        
    }
    
    /**
     * Read both colors and the mode, little-endian, from the provided byte buffer
     */
	public final int readFrom(byte[] buffer, int index)
    {
        // Bytes are joined low byte first, so bytes 01 02 03 04 give 0x04030201.
        firstColor = (buffer[index] & 0xFF) + ((buffer[index + 1] & 0xFF) << 8)
                + ((buffer[index + 2] & 0xFF) << 16) + ((buffer[index + 3] & 0xFF) << 24);
        
        index += 4;
        secondColor = (buffer[index] & 0xFF) + ((buffer[index + 1] & 0xFF) << 8)
                + ((buffer[index + 2] & 0xFF) << 16) + ((buffer[index + 3] & 0xFF) << 24);
        
        index += 4;
        colorMode = (char) ((buffer[index] & 0xFF) + ((buffer[index + 1] & 0xFF) << 8));
     
        return index + 2;
    }
    
    /**
     * Write both colors and the mode, little-endian, to the provided byte buffer
     */
    public final int writeTo(byte[] buffer, int index)
    {
        {
        	buffer[index] =  (byte)(firstColor & 0xFF);
        	buffer[index + 1] = (byte)( (firstColor >>> 8) & 0xFF);
        	buffer[index + 2] = (byte)( (firstColor >>> 16) & 0xFF);
        	buffer[index + 3] = (byte) ( (firstColor & 0xFF000000) >> 24);
        	index += 4;
            buffer[index + 0] =  (byte)(secondColor & 0xFF);
        	buffer[index +  1] = (byte)( (secondColor >>> 8) & 0xFF);
        	buffer[index +  2] = (byte)( (secondColor >>> 16) & 0xFF);
        	buffer[index + 3] = (byte) ( (secondColor & 0xFF000000) >> 24);
            // The mode sits at offsets 8 and 9 after the two colors, so index advances by 6 here
            // after the earlier 4.
            buffer[index +  4] = (byte) colorMode;
            buffer[index + 5] = (byte) ((colorMode >>> 8) & 0xFF);
            index += 6;
        }
        
        return index;
    }
    
    public final boolean isUnset()
    {
        return (firstColor == -16777216 && secondColor ==  -16777216/*0xFF000000*/) && (colorMode == '\0');
    }
    public final boolean isAllSet()
    {
        // True only when both colors are -1, all bits on, and the mode is zero.
        return (firstColor == -1 && secondColor ==  -1) && (colorMode == '\0');
    }
    
    
    public final int colorFromSecond(int def)
    {
      // When a color is stored, its low three bytes are reversed into the top three and alpha is
      // set to 0xFF, so 0x00332211 becomes 0x112233FF. With no color the result is -256, which is
      // 0xFFFFFF00.
      return
      (
          isUnset() || secondColor == -16777216 ? -256 : 
          (((secondColor&0x000000FF)&0xff) << 24) |(((secondColor>>>8 &0x000000FF) & 0xff ) << 16)
          		| (((secondColor>>>16&0x000000FF)&0xff) << 8) | 0xFF
      );
    }
    
    public final int colorFromFirst(int def)
    {
      
      // Uses the same byte reversal as colorFromSecond, but the no-color result is 0xFF instead of
      // -256.
      return
      (
          isUnset() || firstColor == -16777216 ? 0xFF : 
          (((firstColor&0x000000FF)&0xff)<< 24) |(((firstColor>>>8 &0x000000FF)&0xff) << 16)
          		| (((firstColor>>>16&0x000000FF)&0xff) << 8) | 0xFF
      );
    }

    public final boolean hasNoFirst()
    {
        return isUnset() || firstColor == -16777216;
    }

    public final boolean hasNoSecond()
    {
        return isUnset() || secondColor == -16777216;
    }

}
