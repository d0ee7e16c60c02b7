/*
 * A DataOutputStream that writes typed values into a byte array. The array and the write count
 * stay open, so a caller can rewind, overwrite or swap the array.
 */
package com.seltaren.transport.buffer;

import java.io.DataOutputStream;

public class BufferOutputStream extends DataOutputStream 
{
    /**
     * Kept as its concrete type so count and buffer changes reach the same stream that
     * DataOutputStream writes into.
     */
    private ExposedOutputStream buffer;

    public BufferOutputStream(int initialSize) 
    {
        // The target stream is built only after super runs, so null is passed here and the
        // protected field out is assigned just after.
        super(null);
        buffer = new ExposedOutputStream(initialSize);
        out = buffer;
    }

    public BufferOutputStream( byte[] buf )
    {
        super(null);
        buffer = new ExposedOutputStream(buf);
        out = buffer;
    }

    public BufferOutputStream() 
    {
        super(null);
        buffer = new ExposedOutputStream();
        out = buffer;
    }

    /**
     * This reports the byte array stream's count, which setCount and setLimit can move.
     * DataOutputStream.size() is a separate counter that these calls do not adjust.
     */
    public int getCount() 
    {
        return buffer.getCount();
    }

    public void setCount(int n) 
    {
        buffer.setCount(n);
    }

    public int getRemaining() 
    {
        return buffer.getRemaining();
    }

    public void setBuffer( byte[] buf )
    {
        buffer.setBuffer(buf);
    }

    public byte[] getBuffer() 
    {
        return buffer.getBuffer();
    }

    public void setLimit( int n ) 
    {
        buffer.setLimit(n);
    }

    /**
     * This sets the array stream's count to zero, so later writes start again at offset 0 of the
     * same array.
     */
    public void reset()
    {
        buffer.reset();
    }
}
