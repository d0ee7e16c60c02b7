package com.quamevio.viewer.message;

import com.quamevio.viewer.ViewerBase;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class ClipboardMsg extends Msg {
    int length = 0;
    byte[] data = null;

    public ClipboardMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        length = i_in.readInt();
    }

    public int getSize() {
        return 4;
    }

    @Override
    public int getBodyLength() {
        return length;
    }

    public void readData(DataInputStream dataInputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int n = dataInputStream.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        data = out.toByteArray();
    }

    public void apply(ViewerBase viewer) {
        viewer.onError(data != null ? new String(data, 0) : "");
    }

    public String toString() {
        return "MsgClipboard containing " + length + " bytes of data.";
    }
}
