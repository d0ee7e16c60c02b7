package com.quamevio.viewer.message;

import com.quamevio.support.TraceLog;
import com.quamevio.viewer.ViewerBase;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TileToCacheMsg extends Msg {
    short tileCount;

    public TileToCacheMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        tileCount = i_in.readShort();
        bodyLength = tileCount * 5;
        state = Msg.STATE_BODY;
    }

    public int getSize()
    {
        return 2;
    }

    public void apply(ViewerBase viewer) {
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(body, 0, bodyLength));
            for (int i = 0; i < tileCount; i++) {
                boolean cache = dis.readByte() != 0;
                byte x = dis.readByte();
                byte y = dis.readByte();
                byte w = dis.readByte();
                byte h = dis.readByte();
                viewer.syncWith(viewer, cache, x, y, w, h);
            }
        }
        catch (IOException ex) {
            TraceLog.logException(ex);
        }
    }

    public String toString() {
        return "MsgTileToCache:";
    }

}
