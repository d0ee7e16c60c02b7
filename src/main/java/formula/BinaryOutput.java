/*
 * Output sink whose base methods report nothing ready or written: false, -1 and position 0. padTo
 * and writePadding are final and build alignment on position and CurrencyData.writeRaw.
 */
package formula;

public class BinaryOutput extends DocumentLayoutHelper
{
    public boolean isReady()
    {
        return false;
    }
    
    public int writeFrom(byte[] aRawData, int aFrom, int aCapacity)
    {
        return -1;
    }
    
    public boolean writeByte(byte aValue)
    {
        return false;
    }
    
    public int position()
    {
        return 0;
    }
    
    public boolean writeFlag(int aValue)
    {
        return false;
    }
    
    public final boolean padTo(int me, int aBytesPerChar)
    {
        // Pads the distance from offset me to the current position up to a multiple of
        // aBytesPerChar; for example position 10, me 3 and width 4 give distance 7 and remainder
        // 3, so 1 zero byte is written.
        int aOffset = position();
        int d = aOffset - me;
        char rem = (char) (d % aBytesPerChar);
        if (rem > '\0')
            return writePadding(aBytesPerChar - rem);
        return true;
    }
    
    public final boolean writePadding(int aQuantity)
    {
        boolean result = true;
        // A zero or negative quantity writes nothing and reports success; otherwise one
        // zero-filled array goes out in a single writeRaw call, and a failed write becomes false.
        if (aQuantity > 0)
        {
            byte[] aFill = new byte[aQuantity];
            ArrayUtils.clearBytes(aFill, 0, aQuantity);
            if (!CurrencyData.writeRaw(this, aFill, 0, aQuantity))
                result = false;
        }
        return result;
    }
}
