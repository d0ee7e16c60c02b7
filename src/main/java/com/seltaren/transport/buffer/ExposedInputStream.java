/*
 * A ByteArrayInputStream whose array, read position and readable count can be read and replaced
 * directly.
 */
package com.seltaren.transport.buffer;

import java.io.ByteArrayInputStream;

public class ExposedInputStream extends ByteArrayInputStream
{
    public ExposedInputStream(byte[] buffer)
    {
        super(buffer);
    }

    public ExposedInputStream(byte[] buffer, int len)
    {
        // Only the first len bytes are readable at the start.
        super(buffer, 0, len);
    }

    public int getPosition()
    {
        return pos;
    }

    public void setPosition(int n)
    {
        // No bounds check is made here. ByteArrayInputStream reads return -1 once pos reaches
        // count.
        pos = n;
    }

    public void setBuffer(byte[] buf)
    {
        this.buf = buf;
    }

    public byte[] getBuffer()
    {
        return buf;
    }

    public void setLimit(int n)
    {
        // The limit is clamped to the array length. For example, n = 50 on a 32-byte array gives
        // 32.
        count = Math.min(n, buf.length);
    }

    @Override
    public void reset()
    {
        // Unlike ByteArrayInputStream.reset, which returns to the mark, this leaves nothing
        // readable until setLimit is called.
        count = 0;
        pos = 0;
    }

    public int getCount()
    {
        return count;
    }
}
