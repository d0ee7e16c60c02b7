package com.quamevio.viewer.message;

import com.quamevio.viewer.ViewerBase;
import java.io.DataInputStream;
import java.io.IOException;

public class StartMsg extends Msg {
    short left;
    short top;
    short right;
    short bottom;

    public StartMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        left = i_in.readShort();
        top = i_in.readShort();
        right = i_in.readShort();
        bottom = i_in.readShort();
        state = Msg.STATE_COMPLETE;
    }

    public int getSize() {
        return 8;
    }

    public void apply(ViewerBase viewer) {
        viewer.setRect(left, top, right, bottom);
        viewer.onTileDone(left, top, right, bottom);
    }

    public String toString() {
        return "MsgStart:";
    }
}
