package com.quamevio.viewer.message;

import com.quamevio.viewer.ViewerBase;
import java.io.DataInputStream;
import java.io.IOException;

public class TileCacheConfigMsg extends Msg {
    int tileCacheWidth;
    int tileCacheHeight;

    public TileCacheConfigMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        tileCacheWidth = i_in.readShort();
        tileCacheHeight = i_in.readShort();
        i_in.readInt();
        i_in.readInt();
        i_in.readInt();
        state = Msg.STATE_BODY;
    }

    public int getSize()
    {
        return 16;
    }

    public void apply(ViewerBase viewer) {
        viewer.zoomAt(tileCacheWidth, tileCacheHeight);
    }

    public String toString() {
        return "MsgConfigTileCache";
    }
}
