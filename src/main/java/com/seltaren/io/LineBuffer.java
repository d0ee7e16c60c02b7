/*
 * Extends MirroredBuffer with lines read by LineReader, which moves this buffer's position, and
 * alias getters that forward to its size, available count and toByteArray.
 */
package com.seltaren.io;

import com.seltaren.transport.buffer.MirroredBuffer;

import java.io.IOException;

public class LineBuffer extends MirroredBuffer {
    public LineBuffer() {
    }

    public LineBuffer(int bufferSize) {
        super(bufferSize);
    }

    public int getLength() {
        return getSize();
    }

    public int getRemaining() {
        return getAvailable();
    }

    public byte[] getBytes() {
        return toByteArray();
    }

    @Override
    public String readLine() throws IOException {
        return LineReader.readLine(this);
    }
}
