/*
 * Splits the chars in a LineBuffer into lines, and renders a buffer's bytes as hex.
 */
package com.seltaren.io;

import java.io.EOFException;
import java.io.IOException;

public class LineReader {
    public static String readLine(LineBuffer buffer) throws IOException {
        StringBuffer line = new StringBuffer();
        char lastChar = 0;
        boolean done = false;
        do {
            try {
                char ch = buffer.readChar();
                // Any run of CR and LF chars, blank lines included, ends one line; the line closes
                // at the first ordinary char after the run.
                if (ch == '\r' || ch == '\n') {
                    lastChar = ch;
                } else if (lastChar != 0) {
                    // first character of the next line: step back over it
                    buffer.setPosition(buffer.getPosition() - 2);
                    done = true;
                } else {
                    line.append(ch);
                }
            }
            catch (EOFException e) {
                // Running out of data ends the line, so the final line needs no terminator.
                done = true;
            }
        } while (!done);
        return line.toString();
    }

    public static String readRemainingHex(LineBuffer buffer) {
        return Hex.toHex(buffer.getBuffer(), 0, buffer.getSize(), "");
    }
}
