/*
 * A DataInputStream that reads typed values from a byte array. The array, the read position and
 * the readable limit stay open to change through the ExposedInputStream underneath it.
 */
package com.seltaren.transport.buffer;

import java.io.DataInputStream;

public class BufferInputStream extends DataInputStream 
{
    /**
     * The stream that DataInputStream reads through. The wrapper keeps it as its concrete type so
     * it can reach the position and limit.
     */
    ExposedInputStream buffer;
    
    public BufferInputStream(byte[] buffer) 
    {
        // The byte source is built only after super runs, so null is passed here and the protected
        // field in is assigned just after.
        super(null);
        this.buffer = new ExposedInputStream(buffer);
        in = this.buffer;
    }

    public BufferInputStream(byte[] buffer, int len) 
    {
        super(null);
        this.buffer = new ExposedInputStream(buffer, len);
        in = this.buffer;
    }

    public int getPosition() {
        return buffer.getPosition();
    }

    public void setPosition( int n ) {
        buffer.setPosition(n);
    }

    @Override
    public int available() {
        return buffer.available();
    }

    public void setBuffer( byte [] buf ) {
        buffer.setBuffer(buf);
    }

    public byte[] getBuffer() {
        return buffer.getBuffer();
    }

    public void setLimit( int n ) {
        buffer.setLimit(n);
    }

    /**
     * This does not return to a mark. It empties the stream by zeroing both its count and its
     * position.
     */
    @Override
    public void reset() {
        buffer.reset();
    }

    public int getCount() {
        return buffer.getCount();
    }

}
