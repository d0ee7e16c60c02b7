package com.quamevio.viewer.message;

import com.quamevio.support.TraceLog;
import com.quamevio.viewer.ViewerBase;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TileCacheAosMsg extends Msg {
    short tileCount;

    public TileCacheAosMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        tileCount = i_in.readShort();
        bodyLength = tileCount * 2;
        state = Msg.STATE_BODY;
    }

    public int getSize()
    {
        return 2;
    }

    public void apply(ViewerBase viewer) {
        int i = 0;
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(body, 0, bodyLength));
        try {
            while (i < tileCount) {
                dis.readByte();
                dis.readByte();
                i++;
            }
        }
        catch (IOException ex) {
            TraceLog.logException(ex);
        }
    }

    public String toString() {
        return "MsgTileCacheAOS:";
    }
}
