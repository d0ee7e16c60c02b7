/*
 * Little-endian binary reader whose base primitives (readChunk, readInto, readByte, position,
 * seek) return empty or failing values. The final methods build multi-byte numbers, full-buffer
 * reads and position arithmetic on top of those primitives.
 */
package formula;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataReader extends DocumentLayoutHelper
{
    public boolean readChunk(FlagHolder aMore)
    {
        return false;
    }
    
    public int available()
    {
        return 0;
    }
    
    public int readInto(byte[] aBuffer, int aOffset, int aLength)
    {
        return -1;
    }
    
    public final boolean readFully(byte[] aBuffer, int aStart, int aRem, boolean aFail)
    {
        // Loops until aRem bytes are stored or a read yields nothing. Each pass calls readChunk
        // with a fresh flag; it throws only when readChunk fails, the flag stays clear and aFail
        // is set, and otherwise tries again.
        boolean done = true;
        while (aRem > 0 && done)
        {
            FlagHolder aMore = new FlagHolder(false);
            if (readChunk(aMore))
            {
                int aIncr = readInto(aBuffer, aStart, aRem);
                // A zero or negative count from readInto ends the loop with false and leaves the
                // buffer partly filled.
                if (aIncr > 0)
                {
                    aStart += aIncr;
                    aRem -= aIncr;
                }
                else
                    done = false;
            }
            else if (!aMore.enabled && aFail)
                throw new RuntimeException("Read Error");
        }
        return done;
    }
    
    public byte readByte()
    {
        return 0;
    }
    
    public final short readShort()
    {
        // Masking with 255 undoes the sign extension of the byte. The first byte is the low one,
        // so bytes 0x34 then 0x12 give 0x1234.
        int a = readByte() & 255;
        int b = readByte() & 255;
        return (short) (a | (b << 8));
    }
    
    public final char readChar()
    {
        int a = readByte() & 255;
        int b = readByte() & 255;
        return (char) (a | (b << 8));
    }
    
    public final int readIntLe()
    {
        int a = readByte() & 255;
        int b = readByte() & 255;
        int c = readByte() & 255;
        int d = readByte() & 255;
        // Four bytes, lowest first: 0x78, 0x56, 0x34, 0x12 yield 0x12345678.
        return a | (b << 8) | (c << 16) | (d << 24);
    }
    
    /**
     * Uses the same byte order as readIntLe.
     */
    public final int readInt()
    {
        int a = readByte() & 255;
        int b = readByte() & 255;
        int c = readByte() & 255;
        int d = readByte() & 255;
        return a | (b << 8) | (c << 16) | (d << 24);
    }
    
    public final long readLong()
    {
        // Each byte is widened to long before shifting, because an int shift by 32 or more would
        // wrap its shift count.
        long a = (long) readByte() & 255;
        long b = (long) readByte() & 255;
        long c = (long) readByte() & 255;
        long d = (long) readByte() & 255;
        long e = (long) readByte() & 255;
        long f = (long) readByte() & 255;
        long g = (long) readByte() & 255;
        long h = (long) readByte() & 255;
        return a | (b << 8) | (c << 16) | (d << 24)
                | (e << 32) | (f << 40) | (g << 48) | (h << 56);
    }
    
    public final float readFloat()
    {
        byte[] data = new byte[4];
        // Reads with aFail set, so a failed chunk read raises RuntimeException. The four bytes are
        // then decoded as an IEEE 754 float in little-endian order.
        readFully(data, 0, 4, true);
        return ByteBuffer.wrap(data, 0, 4)
                .order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }
    
    public final double readDouble()
    {
        byte[] data = new byte[8];
        readFully(data, 0, 8, true);
        return ByteBuffer.wrap(data, 0, 8)
                .order(ByteOrder.LITTLE_ENDIAN).getDouble();
    }
    
    public int position()
    {
        return 0;
    }
    
    public boolean seek(long aByteLoc)
    {
        return false;
    }
    
    public final int skip(int aCount)
    {
        // Seeks only for a positive count and returns the target position; a count of zero or less
        // returns the current position unchanged.
        int aPos = position();
        if (aCount > 0)
        {
            aPos += aCount;
            seek(aPos);
        }
        return aPos;
    }
    
    public final int alignTo(int aAlignOn)
    {
        int aOffset = position();
        if (aAlignOn > 0)
        {
            // The position moves back by whatever MathUtil.clampInt returns for the alignment and
            // the offset. A non-positive alignment leaves the position alone.
            int aRem = MathUtil.clampInt(aAlignOn, aOffset);
            aOffset -= aRem;
            seek(aOffset);
        }
        return aOffset;
    }
    
    public final int padTo(int w, char aBytesPerChar)
    {
        int aOffset = position();
        // The step is fixed at 2 bytes: an odd distance from w advances one byte, so offset 7 with
        // w 2 gives (7 - 2) % 2 = 1 and moves to 8.
        char aRem = (char) ((aOffset - w) % 2);
        if (aRem > '\0')
        {
            aOffset += (2 - aRem);
            seek(aOffset);
        }
        return aOffset;
    }
}
