/*
 * A ByteArrayOutputStream whose array and count can be read and set, so writes can go into a
 * caller-supplied array or start again at any offset.
 */
package com.seltaren.transport.buffer;

import java.io.ByteArrayOutputStream;

public class ExposedOutputStream extends ByteArrayOutputStream
{

    public ExposedOutputStream(byte[] buffer)
    {
        // Writes land in the caller's array until one needs more room. ByteArrayOutputStream then
        // copies the data into a larger array, which getBuffer returns from that point on.
        super(0);
        buf = buffer;
    }

    public ExposedOutputStream(int initialSize)
    {
        super(initialSize);
    }

    public ExposedOutputStream()
    {
        super(32);
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int n)
    {
        // The next write starts at offset n and overwrites anything already stored there.
        count = n;
    }

    public void setBuffer(byte[] buf)
    {
        this.buf = buf;
    }

    public byte[] getBuffer()
    {
        return buf;
    }

    public int getRemaining()
    {
        // Free bytes before the array has to grow. For example, 32 - 20 = 12.
        return buf.length - count;
    }

    public void setLimit(int n)
    {
        setCount(n);
    }
}
