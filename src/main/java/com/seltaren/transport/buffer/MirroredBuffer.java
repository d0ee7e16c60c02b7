/*
 * One byte array serves both a reader and a writer, with the writer's count used as the shared
 * position. Every read copies the reader's new position into the writer, and every write calls
 * syncPositions. That call points the reader at the writer's array, which may have grown, and
 * moves the reader to the same position. The reader's count is the data length, and syncPositions
 * only ever raises it. Callers read and write through this object rather than through the two
 * streams.
 */
package com.seltaren.transport.buffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Mirrored Input and Output streams, sharing the same data and position state so that we don't have to copy data
 */
public abstract class MirroredBuffer implements DataInput, DataOutput
{
    /**
     * The writer's count is the current position that getPosition reports.
     */
    BufferOutputStream writer;

    /**
     * The reader's count is the data length, and its position mirrors the writer's count.
     */
    BufferInputStream reader;

    /**
     * Whether mirrored buffers are in use; always false.
     */
    public static boolean isEnabled()
    {
        return false;
    }

    public MirroredBuffer()
    {
        this(0);
    }

    public MirroredBuffer(int initialSize)
    {
        // The two streams share one array. With initialSize 0, it is empty and the first write
        // makes it grow.
        writer = new BufferOutputStream(initialSize);
        reader = new BufferInputStream(writer.getBuffer());
        reader.setLimit(initialSize);
        setPosition(0);
    }

    public void reset()
    {
        // Only the position moves. The data and its length stay as they were.
        setPosition(0);
    }

    public int getSize()
    {
        return reader.getCount();
    }

    /**
     * Append the available contents of another buffer to this buffer.
     * 
     * @param src buffer from which to append
     */
    public void append(MirroredBuffer src) throws IOException
    {
        appendPartial(src, src.getAvailable());
    }

    /**
     * Append a subset of another buffer to this buffer.
     * 
     * @param src Source buffer
     * @param available Number of bytes to append
     */
    public void appendPartial(MirroredBuffer src, int available) throws IOException
    {
        // This moves to the end of the data, so the new bytes are appended whatever the current
        // position is. For example, with 10 bytes held, position 4, and src at position 2 with 5
        // available, src bytes 2 to 6 go to 10 to 14, and both length and position become 15. The
        // position of src does not change.
        writer.setCount(reader.getCount());
        write(src.getBuffer(), src.getPosition(), available);
    }

    public byte[] getBuffer()
    {
        // After any write, this is the writer's current array, because syncPositions hands it to
        // the reader.
        return reader.getBuffer();
    }

    public byte[] toByteArray()
    {
        // Only the first length bytes are copied, not the whole array.
        int size = reader.getCount();
        byte[] buff = new byte[size];
        System.arraycopy(writer.getBuffer(), 0, buff, 0, size);
        return buff;
    }

    public void load(byte[] buffer)
    {
        writer.setBuffer(buffer);
        reader.setBuffer(buffer);
        // setLength also moves the writer's count, so the position is reset to 0 next.
        setLength(buffer.length);
        setPosition(0);
    }

    /**
     * Copies the range of bytes into a new array of its own, covering 0..length, and loads it.
     */
    public void loadRange(byte[] buffer, int offset, int length)
    {
        // The loaded array holds only the chosen range, so offset 0 in this buffer matches offset
        // in the source.
        byte[] copy = new byte[length];
        System.arraycopy(buffer, offset, copy, 0, length);
        load(copy);
    }

    public void setLength(int l)
    {
        // The reader's limit is clamped to the array length, but the writer's count, which is the
        // position, is set to l.
        reader.setLimit(l);
        writer.setLimit(l);
    }

    public void clear()
    {
        // Length and position both become zero, and the array is kept for reuse.
        reader.reset();
        writer.reset();
    }

    public int getPosition()
    {
        return writer.getCount();
    }

    public void setPosition(int p)
    {
        writer.setCount(p);
        reader.setPosition(p);
    }

    public int getAvailable()
    {
        // available is count minus pos. It goes negative if the position was set past the data
        // length, so it is clamped to 0.
        int avail = reader.available();
        return (avail < 0) ? 0 : avail;
    }

    @Override
    public boolean readBoolean() throws IOException
    {
        boolean toReturn = reader.readBoolean();
        // Copying the reader's position into the writer means that a write after this read lands
        // just after the bytes that were read.
        writer.setCount(reader.getPosition());
        return toReturn;
    }

    @Override
    public byte readByte() throws IOException
    {
        byte toReturn = reader.readByte();
        writer.setCount(reader.getPosition());
        return toReturn;
    }

    @Override
    public char readChar() throws IOException
    {
        char toReturn = reader.readChar();
        writer.setCount(reader.getPosition());
        return toReturn;
    }

    @Override
    public double readDouble() throws IOException
    {
        double toReturn = reader.readDouble();
        writer.setCount(reader.getPosition());
        return toReturn;
    }

    @Override
    public float readFloat() throws IOException
    {
        float toReturn = reader.readFloat();
        writer.setCount(reader.getPosition());
        return toReturn;
    }

    @Override
    public void readFully(byte[] toFill) throws IOException
    {
        // DataInputStream throws EOFException if fewer bytes remain than the array needs, and the
        // position is then not synced.
        reader.readFully(toFill);
        writer.setCount(reader.getPosition());
    }

    @Override
    public void readFully(byte[] toFill, int off, int len) throws IOException
    {
        reader.readFully(toFill, off, len);
        writer.setCount(reader.getPosition());
    }

    @Override
    public int readInt() throws IOException
    {
        int toReturn = reader.readInt();
        writer.setCount(reader.getPosition());
        return toReturn;
    }

    @Override
    public long readLong() throws IOException
    {
        long toReturn = reader.readLong();
        writer.setCount(reader.getPosition());
        return toReturn;
    }

    @Override
    public short readShort() throws IOException
    {
        short toReturn = reader.readShort();
        writer.setCount(reader.getPosition());
        return toReturn;
    }

    @Override
    public String readUTF() throws IOException
    {
        String toReturn = reader.readUTF();
        writer.setCount(reader.getPosition());
        return toReturn;
    }

    @Override
    public int readUnsignedByte() throws IOException
    {
        int toReturn = reader.readUnsignedByte();
        writer.setCount(reader.getPosition());
        return toReturn;
    }

    @Override
    public int readUnsignedShort() throws IOException
    {
        int toReturn = reader.readUnsignedShort();
        writer.setCount(reader.getPosition());
        return toReturn;
    }

    @Override
    public int skipBytes(int n) throws IOException
    {
        // Fewer than n bytes may be skipped near the end. The position follows whatever was
        // actually skipped.
        int toReturn = reader.skipBytes(n);
        writer.setCount(reader.getPosition());
        return toReturn;
    }

    @Override
    public void write(int b) throws IOException
    {
        writer.write(b);
        // This is needed after every write, or the reader would keep an old array and position.
        syncPositions();
    }

    @Override
    public void write(byte[] b) throws IOException
    {
        writer.write(b);
        syncPositions();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        writer.write(b, off, len);
        syncPositions();
    }

    @Override
    public void writeBoolean(boolean v) throws IOException
    {
        writer.writeBoolean(v);
        syncPositions();
    }

    @Override
    public void writeByte(int v) throws IOException
    {
        writer.writeByte(v);
        syncPositions();
    }

    @Override
    public void writeBytes(String s) throws IOException
    {
        // This uses the platform default charset through String.getBytes, so the number of bytes
        // written can differ from the number of chars.
        writer.write(s.getBytes());
        syncPositions();
    }

    @Override
    public void writeChar(int v) throws IOException
    {
        writer.writeChar(v);
        syncPositions();
    }

    @Override
    public void writeChars(String s) throws IOException
    {
        writer.writeChars(s);
        syncPositions();
    }

    @Override
    public void writeDouble(double v) throws IOException
    {
        writer.writeDouble(v);
        syncPositions();
    }

    @Override
    public void writeFloat(float v) throws IOException
    {
        writer.writeFloat(v);
        syncPositions();
    }

    @Override
    public void writeInt(int v) throws IOException
    {
        writer.writeInt(v);
        syncPositions();
    }

    @Override
    public void writeLong(long v) throws IOException
    {
        writer.writeLong(v);
        syncPositions();
    }

    @Override
    public void writeShort(int v) throws IOException
    {
        writer.writeShort(v);
        syncPositions();
    }

    @Override
    public void writeUTF(String s) throws IOException
    {
        writer.writeUTF(s);
        syncPositions();
    }

    // The writer may have grown its array; point the reader at it and move it to the write position.
    private void syncPositions()
    {
        int smallPos = writer.getCount();
        reader.setBuffer(writer.getBuffer());
        // The length grows only when a write goes past it. Overwriting in the middle, say writeInt
        // at position 2 of 10 bytes, leaves the length at 10 and the position at 6.
        if (smallPos > reader.getCount()) reader.setLimit(smallPos);
        reader.setPosition(smallPos);

    }

}
