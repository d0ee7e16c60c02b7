package com.quamevio.viewer.message;

import com.quamevio.viewer.ViewerBase;
import java.io.DataInputStream;
import java.io.IOException;

public class GlyphsToLibAltMsg extends Msg {
    int glyphCount = 0;
    private int libraryHandle;

    public GlyphsToLibAltMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        bodyLength = i_in.readInt();
        state = Msg.STATE_BODY;
    }

    public void readBody(DataInputStream i_in) throws IOException {
        if (body == null) {
            if (i_in.available() >= 4) {
                libraryHandle = i_in.readInt();
                bodyLength -= 4;
            } else {
                libraryHandle = 0;
                return;
            }
        }
        super.readBody(i_in);
    }

    public int getSize() {
        return 4;
    }

    public void apply(ViewerBase viewer) {
        if (libraryHandle != 0) {
            viewer.sendPayload(libraryHandle, body);
        }
    }

    public String toString() {
        return "MsgGlyphsToLib:";
    }

}
