package com.quamevio.viewer.message;

import com.quamevio.viewer.ViewerBase;
import java.io.DataInputStream;
import java.io.IOException;

public class CompressionConfigMsg extends Msg {
    int compressionLevel = 2;
    int compressionQuality = 75;
    int compressionEnabled = 1;

    public CompressionConfigMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        compressionLevel = i_in.readUnsignedByte();
        compressionQuality = i_in.readUnsignedByte();
        compressionEnabled = i_in.readUnsignedByte();
        i_in.readByte();
        i_in.readInt();
        i_in.readInt();
        i_in.readInt();
        state = Msg.STATE_BODY;
    }

    public int getSize() {
        return 16;
    }

    public void apply(ViewerBase viewer) {
        viewer.applyScroll(compressionLevel, compressionQuality, compressionEnabled != 0);
    }

    public String toString() {
        return "MsgConfigCompression";
    }
}
